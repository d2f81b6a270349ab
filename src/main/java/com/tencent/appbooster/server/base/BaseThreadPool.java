/*
 * Runs plugin tasks on a four-thread executor and tracks each task by its Runnable. submit records
 * IDLE and stores the Future; the wrapper moves the state to RUNNING, then to DONE or FAILED, and
 * drops the Future, so futures holds just the queued and running tasks. cancel and removeTask
 * change the same maps under the states lock. States outlive completion until removeTask, so
 * isFinished keeps answering afterwards.
 */
package com.tencent.appbooster.server.base;

import com.tencent.pluginsdk.PluginExecutor;

import java.util.HashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool for plugin tasks. Each task's state is kept by its Runnable until it is removed.
 */
public class BaseThreadPool extends PluginExecutor {

	/**
	 * Last known state per task; a Runnable not in the map reads as IDLE.
	 */
	private final HashMap<Runnable, Integer> states = new HashMap<Runnable, Integer>();

	/**
	 * Holds a task only while it is queued or running; hasRunningTasks and isQueued depend on
	 * this.
	 */
	private final HashMap<Runnable, Future<?>> futures = new HashMap<Runnable, Future<?>>();

	/**
	 * Core and maximum size are both 4 with an unbounded queue, so at most four tasks run at once
	 * and the rest wait; with allowCoreThreadTimeOut, threads end after 30 idle seconds.
	 */
	private final ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					return createThread(r);
				}
			});

	public BaseThreadPool() {
		executor.allowCoreThreadTimeOut(true);
	}

	@Override
	public void submit(final Runnable command, int oneStartFlags, final String threadName) {
		// Holding the lock across executor.submit keeps the wrapper's setState from running before
		// the Future is stored; otherwise its futures.remove could come first and leave a finished
		// task in futures.
		synchronized (states) {
			states.put(command, PluginExecutorFlags.STATE_IDLE);
			futures.put(command, executor.submit(new Runnable() {
				@Override
				public void run() {
					setState(command, PluginExecutorFlags.STATE_RUNNING);
					Throwable error = null;
					try {
						command.run();
					} catch (RuntimeException e) {
						error = e;
					}
					setState(command, error == null ? PluginExecutorFlags.STATE_DONE : PluginExecutorFlags.STATE_FAILED);
					afterExecute(command, error);
				}
			}));
		}
	}

	private void setState(Runnable command, int state) {
		synchronized (states) {
			// The containsKey check keeps a task dropped by removeTask from reappearing when its
			// run ends.
			if (states.containsKey(command)) {
				states.put(command, state);
			}
			// Any state other than RUNNING takes the task out of futures.
			if (state != PluginExecutorFlags.STATE_RUNNING) {
				futures.remove(command);
			}
		}
	}

	@Override
	public void submitNamed(Runnable command, String threadName) {
		submit(command, 0, threadName);
	}

	@Override
	public void execute(Runnable command, String threadName) {
		submit(command, 0, threadName);
	}

	public void post(Runnable command, String threadName) {
		submit(command, 0, threadName);
	}

	@Override
	public boolean cancel(Runnable command) {
		synchronized (states) {
			Future<?> f = futures.remove(command);
			// cancel(false) never interrupts a thread; on success the task is marked CANCELLED.
			if (f != null && f.cancel(false)) {
				states.put(command, PluginExecutorFlags.STATE_CANCELLED);
				return true;
			}
			return false;
		}
	}

	@Override
	public void removeTask(Runnable command) {
		// Cancelling first keeps a pending task from running after its state is dropped; a task
		// still running then finds no entry and adds none.
		cancel(command);
		synchronized (states) {
			states.remove(command);
		}
	}

	private int stateOf(Runnable command) {
		synchronized (states) {
			Integer s = states.get(command);
			// Unknown tasks read as IDLE, so isRunning and isFinished are false for them.
			return s == null ? PluginExecutorFlags.STATE_IDLE : s;
		}
	}

	@Override
	public boolean isQueued(Runnable command) {
		synchronized (states) {
			// stateOf takes the same lock again, which Java monitors allow; membership in futures
			// separates a queued task from an unknown one, as both read IDLE.
			return futures.containsKey(command) && stateOf(command) == PluginExecutorFlags.STATE_IDLE;
		}
	}

	@Override
	public boolean isRunning(Runnable command) {
		return stateOf(command) == PluginExecutorFlags.STATE_RUNNING;
	}

	@Override
	public boolean isFinished(Runnable command) {
		return stateOf(command) == PluginExecutorFlags.STATE_DONE;
	}

	/**
	 * True while any task is queued or running.
	 */
	public boolean hasRunningTasks() {
		synchronized (states) {
			return !futures.isEmpty();
		}
	}

	public boolean isBusy() {
		return hasRunningTasks();
	}

	@Override
	protected Thread createThread(Runnable command) {
		// Threads are named after the runtime subclass, e.g. "BackgroundExecutor".
		return new Thread(command, getClass().getSimpleName());
	}

	/**
	 * Hook run on the pool thread after each task, with the RuntimeException it threw or null.
	 */
	protected void afterExecute(Runnable r, Throwable t) {
	}
}

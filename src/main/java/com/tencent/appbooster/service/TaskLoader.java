/*
 * Runs queued BaseItems through the subclass's processTask on one worker thread. The constructor
 * starts the worker and waits until it has set running. addTask adds an item that is not already
 * queued and wakes the worker. The worker waits on the thread's monitor, then removes items from
 * the end of the queue until it is empty. stop clears the queue and sets running false, so the
 * next wait check ends the loop and onWorkerStopped runs.
 */
package com.tencent.appbooster.service;

import com.tencent.appbooster.model.BaseItem;

import java.util.ArrayList;

public abstract class TaskLoader {
	private static final String TAG = "TaskLoaderService";
	private WorkerLoop worker = new WorkerLoop();
	private final ArrayList<BaseItem> queue = new ArrayList<BaseItem>();
	private boolean running = false;
	private Thread thread;
	private int workerTid;
	private boolean pending = false;

	public TaskLoader() {
	    thread = new Thread(worker);
	    thread.start();
	    // Returns only after the worker has set running; without this, pollTask could see running
	    // false and skip queued items.
	    waitUntilStarted();
	}
	
	public TaskLoader(String name){
		thread = new Thread(worker, name);
		thread.start();
		waitUntilStarted();
	}

	private void waitUntilStarted() {
		boolean started = false;

		do {
			synchronized (thread) {
				started = thread.isAlive() && running;
			}
			if (!started)
				Thread.yield();
		} while (!started);
	}

	public abstract void processTask(BaseItem item);

	protected void setWorkerPriority() {
		try {
			// Uses the tid stored by the worker; any failure to set the priority is ignored.
			android.os.Process.setThreadPriority(workerTid, android.os.Process.THREAD_PRIORITY_BACKGROUND);
		} catch (Exception e) {
		}
	}

	private BaseItem pollTask() {
		BaseItem task = null;
		synchronized (queue) {
			int remains = queue.size();
			if (remains > 0 && running) {
				// Takes the last item, so the most recently added item is processed first.
				task = queue.remove(remains - 1);
			}
		}
		return task;
	}

	public boolean addTask(BaseItem item) {
		boolean added = false;
		synchronized (queue) {
			// Duplicates are judged by BaseItem.equals; a rejected item returns false and does not
			// wake the worker.
			if (!queue.contains(item)) {
				queue.add(item);
				added = true;
				wakeWorker();
			}
		}
		return added;
	}

	public void clearTasks() {
		synchronized (queue) {
			queue.clear();
		}
	}

	public void onWorkerStarted() {
	}

	public void stop() {
		try {
			clearTasks();
			synchronized (thread) {
				running = false;
				if (thread.isAlive()) {
					thread.notify();
				}

			}
		} catch (Exception e) {
		}
	}

	protected void onWorkerStopped() {
	}

	protected void wakeWorker() {
		synchronized (thread) {
			try {
				// A finished worker is replaced by a new thread running the same WorkerLoop.
				if (thread.getState().equals(Thread.State.TERMINATED)) {
					thread = new Thread(worker);
					thread.start();
				}
				pending = true;
				thread.notify();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private boolean waitForTask() {
		boolean vacant;
		synchronized (thread) {
			if (running) {
				try {
					// pending records a wake that came before the wait, so that notify is not
					// lost.
					if (!pending) {
						thread.wait();
					}
				} catch (InterruptedException e) {
				}
				pending = false;
				vacant = true;
			} else {
				vacant = false;
			}
		}
		return vacant;
	}

	private class WorkerLoop implements Runnable {
		public void run() {
			BaseItem task;

			workerTid = android.os.Process.myTid();
			synchronized (thread) {
				running = true;
			}

			onWorkerStarted();

			while (waitForTask()) {
				while ((task = pollTask()) != null) {
					TaskLoader.this.processTask(task);
				}
			}

			onWorkerStopped();
		}
	}

	public interface TaskCallback {
		void onTaskCompleted(BaseItem task);
	}

}

/*
 * Measures this process's share of total CPU time over a fixed window and reports it, with the
 * app's memory use, at most about once a day, separately for a screen-on case and a screen-off
 * case. A sample call stores baseline counters on a worker thread and posts to the handler, which
 * starts a one-shot timer. When the timer fires, the handler starts another thread that rereads
 * the counters and posts the ratio back, and the handler then reports and stamps the report time.
 * The static baselines are written and read on different worker threads, while the timers and
 * usage fields are changed only inside handler callbacks.
 */
package app.assistant;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tencent.appbooster.dao.AppConfigDao;
import com.tencent.appbooster.service.ProcessManager;
import com.tencent.tmsecure.common.TMSApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CpuStandbyMonitor {

    /**
     * Delay of the screen-off timer: 10 × 60 × 1000 = 600,000 ms (10 minutes), which is also the
     * length of the window the screen-off CPU share covers.
     */
    private final long screenOffDelayMs = 10 * 60 * 1000;

    /**
     * Screen-on counterpart of screenOffDelayMs: 3 × 60 × 1000 = 180,000 ms.
     */
    private final long screenOnDelayMs = 3 * 60 * 1000;

    /**
     * Each timer is created anew when its start message is handled and is cancelled in the
     * matching report method; it is scheduled with a single delay, so it fires once.
     */
    private Timer screenOnTimer;

    private Timer screenOffTimer;

    /**
     * These are final ints set from constants, so they are compile-time constants, which lets the
     * handler's switch use them as case labels.
     */
    private final int screenOnCpuWhat = 1;

    private final int screenOffCpuWhat = 2;

    private final int screenOnFetchWhat = 3;

    private final int screenOffFetchWhat = 4;

    private final int startScreenOnTimerWhat = 5;

    private final int startScreenOffTimerWhat = 6;

    /**
     * Latest ratio from a fetch thread, or -1.0 when the counters did not both advance; the report
     * methods skip both reports on -1.
     */
    private double screenOnCpuUsage;

    private double screenOffCpuUsage;

    private String screenOnMem = "";

    private String screenOffMem = "";

    /**
     * Counter baselines are taken by the sample methods on worker threads and read later by the
     * fetch threads; being static, they are shared by every instance.
     */
    public static long screenOnTotalCpuBase;

    public static long screenOnProcCpuBase;

    public static long screenOffTotalCpuBase;

    public static long screenOffProcCpuBase;

    /**
     * This process's id, captured at construction; both the baseline reading and the later reading
     * query CPU time for it.
     */
    public int pid = android.os.Process.myPid();

    /**
     * Built with no explicit Looper, so it binds to the looper of the thread that constructs the
     * monitor, and every message below is handled on that thread; constructing the monitor on a
     * thread without a looper throws.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Result of the screen-on fetch; a null obj keeps the previous value, and the
                // report runs either way.
                case screenOnCpuWhat:
                    if (msg.obj != null) {
                        screenOnCpuUsage = (Double) msg.obj;
                    }
                    reportScreenOnCpu();
                    break;
                case screenOffCpuWhat:
                    if (msg.obj != null) {
                        screenOffCpuUsage = (Double) msg.obj;
                    }
                    reportScreenOffCpu();
                    break;
                // The counters are read on a new thread so the looper thread does not wait on
                // them, and the result comes back as a screenOnCpuWhat message.
                case screenOnFetchWhat:
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            long totalCpu = ProcessManager.getInstance().getTotalCpuTime();
                            long procCpu = ProcessManager.getInstance()
                                    .getProcessCpuTime(pid);
                            long totalDur = totalCpu - screenOnTotalCpuBase;
                            long procDur = procCpu - screenOnProcCpuBase;
                            Message msg = mHandler.obtainMessage(screenOnCpuWhat);
                            // Ratio of process CPU time to total CPU time since the baseline: for
                            // example, 300 process units over 6,000 total units gives 0.05. If
                            // either delta is zero or negative, -1.0 marks the sample as invalid.
                            if (totalDur > 0 && procDur > 0) {
                                msg.obj = procDur * 1.0 / totalDur;
                            } else {
                                msg.obj = -1.0;
                            }
                            mHandler.sendMessage(msg);
                        }
                    }, "getlastcpuinfoscreenon").start();
                    break;
                case screenOffFetchWhat:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            long totalCpu = ProcessManager.getInstance()
                                    .getTotalCpuTime();
                            long procCpu = ProcessManager.getInstance()
                                    .getProcessCpuTime(pid);
                            long totalDur = totalCpu - screenOffTotalCpuBase;
                            long procDur = procCpu - screenOffProcCpuBase;
                            Message msg = mHandler.obtainMessage(screenOffCpuWhat);
                            if (totalDur > 0 && procDur > 0) {
                                msg.obj = procDur * 1.0 / totalDur;
                            } else {
                                msg.obj = -1.0;
                            }
                            mHandler.sendMessage(msg);

                        }
                    }, "getlastcpuinfoscreenoff").start();
                    break;
                // Opens the measuring window: after screenOnDelayMs the timer thread posts
                // screenOnFetchWhat, so the second reading is triggered from the handler.
                case startScreenOnTimerWhat:
                    screenOnTimer = new Timer();
                    screenOnTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            Message msg = mHandler.obtainMessage(screenOnFetchWhat);
                            mHandler.sendMessage(msg);
                        }
                    }, screenOnDelayMs);

                    break;
                case startScreenOffTimerWhat:
                    screenOffTimer = new Timer();
                    screenOffTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            Message msg = mHandler.obtainMessage(screenOffFetchWhat);
                            mHandler.sendMessage(msg);
                        }
                    }, screenOffDelayMs);
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, and for a plain
            // Handler that method does nothing.
            return false;
        }
    });

    public void sampleScreenOnCpu() {
        // 间隔一天进行统计
        long duration = AppConfigDao.getInstance().getScreenOnReportTime()
                + 24 * 60
                * 60 * 1000;
        // Daily gate: the last screen-on report time plus 86,400,000 ms (24 hours, small enough to
        // compute as an int before it is widened to long) must already be in the past. For
        // example, a report at 1,000,000 ms allows a new sample only after 87,400,000 ms;
        // otherwise the call does nothing.
        if (duration < System.currentTimeMillis()) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // The baselines are stored before the start message is sent, so the timer
                    // window begins only after both of them exist.
                    screenOnTotalCpuBase = ProcessManager.getInstance()
                            .getTotalCpuTime();
                    screenOnProcCpuBase = ProcessManager.getInstance().getProcessCpuTime(pid);

                    mHandler.sendEmptyMessage(startScreenOnTimerWhat);
                }
            }, "getcpuinfoscreenon").start();
        }
    }

    public void sampleScreenOffCpu() {
        // 间隔一天进行统计
        long duration = AppConfigDao.getInstance().getScreenOffReportTime()
                + 24 * 60 * 60 * 1000;
        // Same gate as sampleScreenOnCpu, but measured from the screen-off report time.
        if (duration < System.currentTimeMillis()) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    screenOffTotalCpuBase = ProcessManager.getInstance()
                            .getTotalCpuTime();
                    screenOffProcCpuBase = ProcessManager.getInstance().getProcessCpuTime(pid);
                    mHandler.sendEmptyMessage(startScreenOffTimerWhat);
                }
            }, "getcpuinfoscreenoff").start();
        }
    }

    private void reportScreenOffCpu() {
        // The report time is stamped before the -1 check, so an invalid sample still delays the
        // next screen-off sample by a day.
        AppConfigDao.getInstance().setScreenOffReportTime(System.currentTimeMillis());
        // The null check guards against a timer that was never created; purge and cancel stop the
        // timer's thread.
        if (null != screenOffTimer) {
            screenOffTimer.purge();
            screenOffTimer.cancel();
        }
        StatReporter report = new StatReporter();
        HashMap<String,String> extras = new HashMap<String,String>();
        // Memory is read and reported only when the CPU share is valid, and each report gets its
        // own extras map.
        if (screenOffCpuUsage != -1) {
            extras.put("CPU", String.valueOf(screenOffCpuUsage));
            report.report("SECURE_CPU_STANDBY_SCREEN_OFF", true, 0, extras);
            extras = new HashMap<String,String>();
            screenOffMem = "" + getProcessMemory();
            extras.put("MEM", screenOffMem);
            report.report("SECURE_MEM_STANDBY_SCREEN_OFF", true, 0, extras);
        }
    }

    private void reportScreenOnCpu() {
        // As in reportScreenOffCpu, the stamp comes first, so even an invalid screen-on sample
        // restarts the one-day gate.
        AppConfigDao.getInstance().setScreenOnReportTime(System.currentTimeMillis());
        if (null != screenOnTimer) {
            screenOnTimer.purge();
            screenOnTimer.cancel();
        }
        StatReporter report = new StatReporter();
        HashMap<String,String> extras = new HashMap<String,String>();
        if (screenOnCpuUsage != -1) {
            extras.put("CPU", String.valueOf(screenOnCpuUsage));
            report.report("SECURE_CPU_STANDBY_SCREEN_ON", true, 0, extras);
            extras = new HashMap<String,String>();
            screenOnMem =""+getProcessMemory();
            extras.put("MEM", screenOnMem);
            report.report("SECURE_MEM_STANDBY_SCREEN_ON", true, 0, extras);
        }
    }

    /**
     * Sums, through ProcessManager.getPidMemory, the memory of every running process whose package
     * list contains this app's package name; returns 0 when the running-process list is null or
     * empty.
     */
    private long getProcessMemory() {
        ActivityManager mActivityManager = (ActivityManager)TMSApplication.getApplicaionContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> listInfo = mActivityManager.getRunningAppProcesses();
        if (listInfo == null || listInfo.size() == 0) {
            return 0L;
        }
        long mem = 0;
        for (ActivityManager.RunningAppProcessInfo info : listInfo) {
            // This local pid shadows the field, so here it holds each listed process's id rather
            // than this process's.
            int pid = info.pid;
            String[] pkgs = info.pkgList;
            for (String pkg : pkgs) {
                if (pkg.equals(TMSApplication.getApplicaionContext().getPackageName())) {
                    mem+=ProcessManager.getInstance().getPidMemory(pid);
                }
            }
        }
        return mem;
    }
}

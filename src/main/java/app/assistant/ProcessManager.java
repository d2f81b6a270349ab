package app.assistant;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.tmsecure.common.BaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 进程管理功能的接口类。
 *
 * @note 当 {@link #isDisabled()} 返回 true 时，本类的方法均无任何效果，也可参看 {@link AppManager} 类的介绍。
 * 方法清单：
 * 1. {@link #getCleaner()}         进程清理控制器
 * 2. {@link #getMonitor()}         任务状态监控
 * 3. {@link #getRunningProcesses} 获取运行中的进程
 * 4. {@link #restartPackage}       重启三方程序
 * 5. {@link #restartPackages}      批量重启三方程序
 */
public final class ProcessManager extends BaseManager {
/* === Members === */

    private ProcessCleanerGuard cleanerGuard;
    private TaskMonitorGuard monitorGuard;

    private ProcessManagerImpl impl;

/* === Public Methods === */

    /**
     * 获取三方应用的清理控制接口
     */
    public synchronized PackageStatsService getCleaner() {
        // When disabled, one guard is built around the cleaner from that first call and returned
        // from then on. When enabled, the implementation's cleaner is returned directly.
        // synchronized keeps two threads from building two guards.
        final PackageStatsService c = impl.getCleaner();
        if (isDisabled()) {
            if (null == cleanerGuard) {
                cleanerGuard = new ProcessCleanerGuard(c);
            }
            return cleanerGuard;
        }
        return impl.getCleaner();
    }

    /**
     * 获取任务状态监控控制接口
     */
    public synchronized TaskMonitor getMonitor() {
        // This follows the same pattern as getCleaner: one TaskMonitorGuard is created lazily and
        // reused while disabled.
        final TaskMonitor m = impl.getMonitor();
        if (isDisabled()) {
            if (null == monitorGuard) {
                monitorGuard = new TaskMonitorGuard(m);
            }
            return monitorGuard;
        }

        return impl.getMonitor();
    }

    /**
     * 重启指定的程序
     *
     * @param pkgName
     *        需要重启的程序的包名
     * @param force
     *        是否强制重启
     * @param checkNB
     *        为 true 时按当前状态决定重启方式
     * @return 重启成功返回 true
     * @throws PackageManager.NameNotFoundException
     */
    public boolean restartPackage(String pkgName, boolean force, boolean checkNB)
        throws PackageManager.NameNotFoundException {
        if (isDisabled()) {
            return false;
        }
        return impl.restartPackage(pkgName, force, checkNB);
    }

    /**
     * 重启多个应用程序
     *
     * @param processes
     *        程序
     */
    public boolean restartPackages(List<String> processes)
        throws PackageManager.NameNotFoundException {
        if (isDisabled()) {
            return false;
        }
        return impl.restartPackages(processes);
    }

    /**
     * 获取运行中的进程
     *
     * @param checkIsSystem
     *        是否包含系统程序
     * @return 返回执行项表
     */
    public ArrayList<RunningProcess> getRunningProcesses(boolean checkIsSystem) {
        // Each call builds a new list, so callers may modify the empty result.
        if (isDisabled()) {
            return new ArrayList<RunningProcess>();
        }
        return impl.getRunningProcesses(checkIsSystem);
    }

    /**
     * 默认的重启三方程序接口
     *
     * @param pkgName
     *        重启的包名
     * @return 成功重启返回 true
     * @throws PackageManager.NameNotFoundException
     */
    public boolean restartPackageDefault(String pkgName)
        throws PackageManager.NameNotFoundException {
        if (isDisabled()) {
            return false;
        }
        return impl.restartPackageDefault(pkgName);
    }

    /**
     * 批量重启程序
     *
     * @param pkgsList
     *        程序列表
     * @param force
     *        是否强制重启
     * @param needChk
     *        为 true 时按当前状态决定重启方式
     */
    public boolean restartPackagesEx(
        List<String> pkgsList, boolean force, boolean needChk)
            throws PackageManager.NameNotFoundException {
        if (isDisabled()) {
            return false;
        }
        return impl.restartPackagesEx(pkgsList, force, needChk);
    }

    @Override
    public void onCreate(Context ctx) {
        // This must run before any other method, since impl is null until here. impl.onCreate runs
        // before attachImpl so the attached object already holds its context and system services.
        impl = new ProcessManagerImpl();
        impl.onCreate(ctx);
        attachImpl(impl);
    }
}

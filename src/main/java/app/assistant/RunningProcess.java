package app.assistant;

/**
 * 后台进程执行项。
 */
public class RunningProcess {
    /**
     * 程序的包名。
     */
    public String packageName;                  //!< 程序包名

    /**
     * 进程名。
     */
    public String processName;                  //!< 进程名

    /**
     * 进程的pid值。
     */
    public int pid;                             //!< 进程Id

    /**
     * 进程对应的oom_adj值。
     */
    public int oomAdj;                          //!< oom调整值

    /**
     * 进程当前的执行级别。
     */
    public int level;                           //!< 运行级别
}

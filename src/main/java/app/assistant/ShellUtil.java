/*
 * Static root-shell helpers. The shell state comes from NetworkUtil's root state, and commands run
 * through su. No process filter or shell preference is configured.
 */
package app.assistant;

/**
 * The root shell: usable (state 0) only where an su binary is installed.
 */
public final class ShellUtil {

    /**
     * No filter is installed in this app, so packages are restarted by ProcessManagerImpl itself.
     */
    public static ProcessFilter getProcessFilter() {
        return null;
    }

    /**
     * 0 when a root shell can be had (an executable su), 1 otherwise.
     */
    public static int getShellState() {
        // Root state 1 maps to 0; every other value maps to 1.
        return NetworkUtil.getRootState() == 1 ? 0 : 1;
    }

    /**
     * The app restarts packages through ActivityManager unless told to force the shell.
     */
    public static boolean isShellPreferred() {
        return false;
    }

    /**
     * Runs cmd in a root shell and waits for it; true when it exits with 0.
     */
    public static boolean execute(String cmd) {
        try {
            // Blocks the calling thread until su exits. A missing su, an IO error or an interrupt
            // ends in the catch and gives false.
            return Runtime.getRuntime().exec(new String[] {"su", "-c", cmd}).waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }
}

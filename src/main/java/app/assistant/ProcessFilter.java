/*
 * Optional hook through which a package restart can be taken over.
 */
package app.assistant;

/**
 * Takes over restarting packages when installed (see ShellUtil.getProcessFilter()).
 */
public interface ProcessFilter {

    boolean restartPackage(String packageName);
}

/*
 * Declares two empty inner classes and four consecutive kill IDs, 9633793 to 9633796, which are
 * the private BASE_ID 9633792 plus 1 to 4.
 */
package app.assistant;

public class ProcessKillConfig {
    public final class ProcessKillPlaceholder {}
    public final class ProcessKillPlaceholder2 {}
    public final class ProcessKillIds {
        public static final int PROCESS_KILL_ID_1 = 9633793;
        public static final int PROCESS_KILL_ID_2 = 9633794;
        public static final int PROCESS_KILL_ID_3 = 9633795;
        public static final int PROCESS_KILL_ID_4 = 9633796;
    }

    private static final int BASE_ID = 9633792;
}

/*
 * Declares nine consecutive progress state codes, 1 to 9, inside an inner class; the outer class
 * is final, so it cannot be subclassed.
 */
package app.assistant;

public final class ProgressStatus {
    public final class ProgressStateIds {
        public static final int STATE_1 = 1;
        public static final int STATE_2 = 2;
        public static final int STATE_3 = 3;
        public static final int STATE_4 = 4;
        public static final int STATE_5 = 5;
        public static final int STATE_6 = 6;
        public static final int STATE_7 = 7;
        public static final int STATE_8 = 8;
        public static final int STATE_9 = 9;
    }
}

/*
 * Groups plain int constants under three headings: scanning modes 0 to 2, levels 1 and 2, and
 * return codes -2 to 2. AppManager.getAppState also returns the value -2 when the manager is
 * disabled.
 */
package app.assistant;

/**
 * 应用程序扫描所使用的数据定义
 */
public class ScanConstants {
/* === Scanning Mode === */

    public static final int MODE_NONE = 0;

    public static final int MODE_ONE = 1;

    public static final int MODE_TWO = 2;

/* === Scanning Level === */

    public static final int LEVEL_ONE = 1;

    public static final int LEVEL_TWO = 2;

/* === Return Code Definitions === */

    public static final int CODE_MINUS_TWO = -2;

    public static final int CODE_MINUS_ONE = -1;

    public static final int CODE_ZERO = 0;

    public static final int CODE_ONE = 1;

    public static final int CODE_TWO = 2;
}

/*
 * Declares the download task table name, string keys and int IDs in inner classes. Its BASE_ID of
 * 10682368 is public, so other classes can read it, unlike the private BASE_ID in the sibling
 * config classes. The state IDs and codes are literals just above that base, not expressions of
 * it.
 */
package app.assistant;

/**
 * Download task status and ID definitions.
 */
public class DownloadTask {
    /**
     * The table name ends in "_v2"; every reader and writer must use this exact name.
     */
    public final class DownloadTaskTable {
        public static final String TABLE_NAME = "tb_download_task_v2";
    }
    public final class DownloadTaskKeys {
        public static final String SERVICE_CONNECTION = "serviceConnection";
        public static final String NETWORK_LOAD_TASK = "networkLoadTask";
        public static final String NETWORK_LOAD_TASK_LIST = "networkLoadTaskList";
        public static final String IS_DELETE_FILE = "isDeleteFile";
        public static final String TASK = "task";
        public static final String TASKS = "tasks";
        public static final String RESULT = "result";
        public static final String FAILD_REASON = "faildReason";
    }
    /**
     * STATE_1 to STATE_15 are base + 1 to base + 15. STATE_16 jumps to base + 17 (10682385),
     * skipping 10682384, and STATE_20 ends at base + 21.
     */
    public final class DownloadTaskStateIds {
        public static final int STATE_1 = 10682369;
        public static final int STATE_2 = 10682370;
        public static final int STATE_3 = 10682371;
        public static final int STATE_4 = 10682372;
        public static final int STATE_5 = 10682373;
        public static final int STATE_6 = 10682374;
        public static final int STATE_7 = 10682375;
        public static final int STATE_8 = 10682376;
        public static final int STATE_9 = 10682377;
        public static final int STATE_10 = 10682378;
        public static final int STATE_11 = 10682379;
        public static final int STATE_12 = 10682380;
        public static final int STATE_13 = 10682381;
        public static final int STATE_14 = 10682382;
        public static final int STATE_15 = 10682383;
        public static final int STATE_16 = 10682385;
        public static final int STATE_17 = 10682386;
        public static final int STATE_18 = 10682387;
        public static final int STATE_19 = 10682388;
        public static final int STATE_20 = 10682389;
    }
    /**
     * Small IDs 11 to 15, outside the base range.
     */
    public final class DownloadTaskIds {
        public static final int TASK_ID_1 = 11;
        public static final int TASK_ID_2 = 12;
        public static final int TASK_ID_3 = 13;
        public static final int TASK_ID_4 = 14;
        public static final int TASK_ID_5 = 15;
    }
    /**
     * CODE_1 and CODE_2 equal STATE_1 and STATE_2.
     */
    public final class DownloadTaskCodes {
        public static final int CODE_1 = 10682369;
        public static final int CODE_2 = 10682370;
    }
    public final class DownloadTaskPlaceholder {}
    public final class DownloadTaskPlaceholder2 {}

    /**
     * Public, unlike the private bases elsewhere, yet the IDs above are literals that don't change
     * with it.
     */
    public static final int BASE_ID = 10682368;
}

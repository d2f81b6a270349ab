/*
 * Declares running process constants: an inner class of thirty consecutive int IDs above the
 * private BASE_ID of 9699328, and a set of lowercase snake_case string keys for process lists,
 * counts, memory, root and whitelist flags. The IDs are literals from 9699329 (base + 1) to
 * 9699358 (base + 30), so none of them depend on BASE_ID.
 */
package app.assistant;

/**
 * Keys for running process management.
 */
public class RunningProcessKeys {
    // Values: IDs for running process features
    public final class RunningProcessIds {
        /**
         * RUNNING_PROCESS_ID_n is base + n for every n from 1 to 30, with no gaps; e.g. 9699328 +
         * 17 = 9699345 for RUNNING_PROCESS_ID_17.
         */
        public static final int RUNNING_PROCESS_ID_1 = 9699329;
        public static final int RUNNING_PROCESS_ID_2 = 9699330;
        public static final int RUNNING_PROCESS_ID_3 = 9699331;
        public static final int RUNNING_PROCESS_ID_4 = 9699332;
        public static final int RUNNING_PROCESS_ID_5 = 9699333;
        public static final int RUNNING_PROCESS_ID_6 = 9699334;
        public static final int RUNNING_PROCESS_ID_7 = 9699335;
        public static final int RUNNING_PROCESS_ID_8 = 9699336;
        public static final int RUNNING_PROCESS_ID_9 = 9699337;
        public static final int RUNNING_PROCESS_ID_10 = 9699338;
        public static final int RUNNING_PROCESS_ID_11 = 9699339;
        public static final int RUNNING_PROCESS_ID_12 = 9699340;
        public static final int RUNNING_PROCESS_ID_13 = 9699341;
        public static final int RUNNING_PROCESS_ID_14 = 9699342;
        public static final int RUNNING_PROCESS_ID_15 = 9699343;
        public static final int RUNNING_PROCESS_ID_16 = 9699344;
        public static final int RUNNING_PROCESS_ID_17 = 9699345;
        public static final int RUNNING_PROCESS_ID_18 = 9699346;
        public static final int RUNNING_PROCESS_ID_19 = 9699347;
        public static final int RUNNING_PROCESS_ID_20 = 9699348;
        public static final int RUNNING_PROCESS_ID_21 = 9699349;
        public static final int RUNNING_PROCESS_ID_22 = 9699350;
        public static final int RUNNING_PROCESS_ID_23 = 9699351;
        public static final int RUNNING_PROCESS_ID_24 = 9699352;
        public static final int RUNNING_PROCESS_ID_25 = 9699353;
        public static final int RUNNING_PROCESS_ID_26 = 9699354;
        public static final int RUNNING_PROCESS_ID_27 = 9699355;
        public static final int RUNNING_PROCESS_ID_28 = 9699356;
        public static final int RUNNING_PROCESS_ID_29 = 9699357;
        public static final int RUNNING_PROCESS_ID_30 = 9699358;
    }
    // Values: RUNNING_PROCESSES_LIST, RUNNING_PROCESSES_COUNT, etc.
    public static final String RUNNING_PROCESSES_LIST = "running_processes_list";
    /**
     * The count key is a string distinct from RUNNING_PROCESSES_LIST, so the list and its count
     * occupy separate entries.
     */
    public static final String RUNNING_PROCESSES_COUNT = "running_processes_count";
    /**
     * PROCESS_SHOULD_KILL_COUNT and PROCESS_SHOULD_KILL_SIZE differ only in their last word, so
     * each must be picked with care.
     */
    public static final String PROCESS_SHOULD_KILL_COUNT = "process_should_kill_count";
    public static final String PROCESS_SHOULD_KILL_SIZE = "process_should_kill_size";
    public static final String IS_GET_NOT_SHOW_PROCESSES = "is_get_not_show_processes";
    public static final String IS_GET_RAM_INFO = "is_get_ram_info";
    public static final String CLEAN_PROCESSES_LIST = "clean_processes_list";
    public static final String MEMORY_USAGE = "memory_usage";
    public static final String IS_REACH_WARNNING = "is_reach_warnning";
    public static final String IS_APP_SHOULD_KILL = "is_app_should_kill";
    public static final String IS_APP_SHOULD_SHOW = "is_app_should_show";
    public static final String APPINFO = "appinfo";
    public static final String IS_FROZEN = "is_frozen";
    /**
     * "pkgname" matches CacheCleanConfig.CacheTableColumns.PKG_NAME but not
     * AntivirusNotification's "pkg.name", so these keys aren't interchangeable.
     */
    public static final String PKG_NAME = "pkgname";
    /**
     * IS_USER_WHITELIST_APP and IS_USER_RECORD_WHITELIST are different strings and address
     * separate entries.
     */
    public static final String IS_USER_WHITELIST_APP = "is_user_whitelist_app";
    public static final String IS_USE_ROOTKILL = "is_use_rootkill";
    public static final String HAS_ROOT = "has_root";
    public static final String IS_IN_USER_OPER_RECORD_LIST = "is_in_user_oper_record_list";
    public static final String IS_USER_RECORD_WHITELIST = "is_user_record_whitelist";
    public static final String HAS_APP_CAN_KILL = "has_app_can_kill";
    public static final String GET_ALL_WHITE_LIST_APP = "get_all_white_list_app";

    /**
     * The literal IDs don't derive from this field; changing it moves none of them.
     */
    private static final int BASE_ID = 9699328;
}

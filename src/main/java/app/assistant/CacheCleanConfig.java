/*
 * Declares cache-clean constants: four small type codes at the top level, then inner classes that
 * hold extra keys, int IDs around the private BASE_ID of 7798784, and the table and column names
 * of a cache_temp table. Several groups share values; for example, CacheCleanFlagIds.FLAG_1,
 * CacheCleanStateIds.STATE_1 and CacheCleanTypeIds.TYPE_1 are all 7798785, so an int alone doesn't
 * say which group it belongs to.
 */
package app.assistant;

/**
 * Configuration for cache cleaning features.
 */
public class CacheCleanConfig {
    /**
     * Types 0 to 3 are small ints far below the base range, so they can't collide with the ID
     * groups in this class.
     */
    public static final int CACHE_CLEAN_TYPE_0 = 0;
    public static final int CACHE_CLEAN_TYPE_1 = 1;
    public static final int CACHE_CLEAN_TYPE_2 = 2;
    public static final int CACHE_CLEAN_TYPE_3 = 3;
    /**
     * Values mix lowercase and upper-case strings; key matching is case-sensitive, so each value
     * must be used exactly as written.
     */
    public final class CacheCleanExtras {
        public static final String EXTRA_TITLE = "extra_title";
        public static final String TIME = "time";
        public static final String DEFAULT_TAB = "default_tab";
        public static final String EXTRA_URL = "extra_url";
        public static final String VIRUS_TEXT = "virus_text";
        public static final String NETWORK_TEXT = "network_text";
        public static final String PRIVACE_TEXT = "privace_text";
        public static final String SPACE_TEXT = "space_text";
        public static final String PICKPROOF_TEXT = "pickproof_text";
        public static final String IS_FORM_PHONE_CHECK = "is_form_phone_check";
        public static final String NOTIFY_TYPE = "NOTIFY_TYPE";
        public static final String NOTIFY_KEY_SDCARD_CLEAN_SIZE = "NOTIFY_KEY_SDCARD_CLEAN_SIZE";
        public static final String NOTIFY_KEY_SDCARD_CLEAN_PACKAGE = "NOTIFY_KEY_SDCARD_CLEAN_PACKAGE";
        public static final String NOTIFY_KEY_SDCARD_CLEAN_TYPE1 = "NOTIFY_KEY_SDCARD_CLEAN_TYPE1";
        public static final String NOTIFY_KEY_SDCARD_CLEAN_TYPE2 = "NOTIFY_KEY_SDCARD_CLEAN_TYPE2";
        public static final String NOTIFY_KEY_LOCK_STATUS = "NOTIFY_KEY_LOCK_STATUS";
    }
    public final class CacheCleanFlagIds {
        /**
         * Hides the outer BASE_ID inside this class; both hold 7798784, and FLAG_1 is that value
         * plus 1.
         */
        private static final int BASE_ID = 7798784;
        public static final int FLAG_1 = 7798785;
    }
    /**
     * STATE_1 to STATE_10 are base + 1 to base + 10; STATE_11 to STATE_14 start at base + 256,
     * e.g. 7798784 + 256 = 7799040.
     */
    public final class CacheCleanStateIds {
        public static final int STATE_1 = 7798785;
        public static final int STATE_2 = 7798786;
        public static final int STATE_3 = 7798787;
        public static final int STATE_4 = 7798788;
        public static final int STATE_5 = 7798789;
        public static final int STATE_6 = 7798790;
        public static final int STATE_7 = 7798791;
        public static final int STATE_8 = 7798792;
        public static final int STATE_9 = 7798793;
        public static final int STATE_10 = 7798794;
        public static final int STATE_11 = 7799040;
        public static final int STATE_12 = 7799041;
        public static final int STATE_13 = 7799042;
        public static final int STATE_14 = 7799043;
    }
    /**
     * TYPE_1 to TYPE_9 equal STATE_1 to STATE_9, value for value.
     */
    public final class CacheCleanTypeIds {
        public static final int TYPE_1 = 7798785;
        public static final int TYPE_2 = 7798786;
        public static final int TYPE_3 = 7798787;
        public static final int TYPE_4 = 7798788;
        public static final int TYPE_5 = 7798789;
        public static final int TYPE_6 = 7798790;
        public static final int TYPE_7 = 7798791;
        public static final int TYPE_8 = 7798792;
        public static final int TYPE_9 = 7798793;
    }
    /**
     * Plain 101 and 102, outside the base range.
     */
    public final class CacheCleanIds {
        public static final int CLEAN_ID_1 = 101;
        public static final int CLEAN_ID_2 = 102;
    }
    /**
     * These are base + 81 and base + 82, e.g. 7798784 + 81 = 7798865.
     */
    public final class CacheTableIds {
        public static final int TABLE_ID_1 = 7798865;
        public static final int TABLE_ID_2 = 7798866;
    }
    /**
     * PKG_NAME's value "pkgname" is the same string as RunningProcessKeys.PKG_NAME.
     */
    public final class CacheTableColumns {
        public static final String ID = "_id";
        public static final String PKG_NAME = "pkgname";
        public static final String CACHE_SIZE = "cachesize";
        public static final String CACHE_TIMES = "cachetimes";
    }
    public final class CacheTempTable {
        public static final String TABLE_NAME = "cache_temp";
    }

    /**
     * The literals elsewhere aren't derived from this field, so editing it moves no ID.
     */
    private static final int BASE_ID = 7798784;
}

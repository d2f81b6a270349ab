/*
 * Declares string keys for app, time, space, APK and rubbish data as top-level constants, plus
 * three inner classes of int IDs just above the private BASE_ID of 9502720. The ID groups overlap:
 * CacheIds.CACHE_ID_1 and SpaceCleanIds.SPACE_CLEAN_ID_1 are both 9502721, and RUBBISH_ID_2 to
 * RUBBISH_ID_9 equal SPACE_CLEAN_ID_2 to SPACE_CLEAN_ID_9. As a result, one int can match names in
 * several groups.
 */
package app.assistant;

/**
 * Keys relating to application information and app lists.
 */
public class AppInfoKeys {
    public final class AppInfoPlaceholder {}
    // Values: "app_name", "SoftwareManagerImpl", etc.
    // App info
    public static final String APP_NAME_KEY = "app_name";
    /**
     * Unlike the other keys, this value is CamelCase with no underscores; lookups compare exact
     * strings.
     */
    public static final String SOFTWARE_MANAGER_KEY = "SoftwareManagerImpl";
    // Time
    public static final String FIRST_ENTER_TIME_KEY = "first_enter_time";
    public static final String LAST_CLEAN_TIME_KEY = "last_clean_time";
    // Space info
    public static final String SPACE_INFO_KEY = "space_info";
    /**
     * SPACE_INFO_KEY and SPACE_INFO_2_KEY differ only by the "_2" suffix, so mixing them up reads
     * the other entry without any error.
     */
    public static final String SPACE_INFO_2_KEY = "space_info_2";
    // APK
    public static final String APK_NAME_KEY = "apk_name";
    // Rubbish
    public static final String RUBBISH_SIZE_KEY = "rubbish_size";
    // Boolean flags
    public static final String TRUE_OR_FALSE_KEY = "true_or_false";
    // General app info container
    public static final String APP_INFO_KEY = "app_info";
    /**
     * Offsets from 9502720 come in runs: IDs 2 to 9 are +2 to +9, IDs 10 to 19 are +16 to +25, IDs
     * 20 to 29 are +32 to +41, and IDs 30 to 32 are +48 to +50. For example, RUBBISH_ID_10 =
     * 9502720 + 16 = 9502736.
     */
    public final class RubbishCleanIds {
        public static final int RUBBISH_ID_2 = 9502722;
        public static final int RUBBISH_ID_3 = 9502723;
        public static final int RUBBISH_ID_4 = 9502724;
        public static final int RUBBISH_ID_5 = 9502725;
        public static final int RUBBISH_ID_6 = 9502726;
        public static final int RUBBISH_ID_7 = 9502727;
        public static final int RUBBISH_ID_8 = 9502728;
        public static final int RUBBISH_ID_9 = 9502729;
        public static final int RUBBISH_ID_10 = 9502736;
        public static final int RUBBISH_ID_11 = 9502737;
        public static final int RUBBISH_ID_12 = 9502738;
        public static final int RUBBISH_ID_13 = 9502739;
        public static final int RUBBISH_ID_14 = 9502740;
        public static final int RUBBISH_ID_15 = 9502741;
        public static final int RUBBISH_ID_16 = 9502742;
        public static final int RUBBISH_ID_17 = 9502743;
        public static final int RUBBISH_ID_18 = 9502744;
        public static final int RUBBISH_ID_19 = 9502745;
        public static final int RUBBISH_ID_20 = 9502752;
        public static final int RUBBISH_ID_21 = 9502753;
        public static final int RUBBISH_ID_22 = 9502754;
        public static final int RUBBISH_ID_23 = 9502755;
        public static final int RUBBISH_ID_24 = 9502756;
        public static final int RUBBISH_ID_25 = 9502757;
        public static final int RUBBISH_ID_26 = 9502758;
        public static final int RUBBISH_ID_27 = 9502759;
        public static final int RUBBISH_ID_28 = 9502760;
        public static final int RUBBISH_ID_29 = 9502761;
        public static final int RUBBISH_ID_30 = 9502768;
        public static final int RUBBISH_ID_31 = 9502769;
        public static final int RUBBISH_ID_32 = 9502770;
    }

    /**
     * Its single value, 9502721, also belongs to SpaceCleanIds.SPACE_CLEAN_ID_1.
     */
    public final class CacheIds {
        public static final int CACHE_ID_1 = 9502721;
    }

    /**
     * Twelve consecutive IDs, 9502721 to 9502732, that is base + 1 to base + 12.
     */
    public final class SpaceCleanIds {
        public static final int SPACE_CLEAN_ID_1 = 9502721;
        public static final int SPACE_CLEAN_ID_2 = 9502722;
        public static final int SPACE_CLEAN_ID_3 = 9502723;
        public static final int SPACE_CLEAN_ID_4 = 9502724;
        public static final int SPACE_CLEAN_ID_5 = 9502725;
        public static final int SPACE_CLEAN_ID_6 = 9502726;
        public static final int SPACE_CLEAN_ID_7 = 9502727;
        public static final int SPACE_CLEAN_ID_8 = 9502728;
        public static final int SPACE_CLEAN_ID_9 = 9502729;
        public static final int SPACE_CLEAN_ID_10 = 9502730;
        public static final int SPACE_CLEAN_ID_11 = 9502731;
        public static final int SPACE_CLEAN_ID_12 = 9502732;
    }

    /**
     * The IDs above are literals, not expressions of this field, so changing it shifts none of
     * them.
     */
    private static final int BASE_ID = 9502720;
}

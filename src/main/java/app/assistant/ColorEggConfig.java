/*
 * Groups string keys, config names and int IDs for the color egg feature into inner classes, with
 * IDs just above the private BASE_ID of 7929856. COLOR_EGG_ID, VIEW_ID and TYPE_ID share values,
 * and each group's ID_1 is 7929857. Code comparing raw ints must therefore already know which
 * group the value comes from.
 */
package app.assistant;

/**
 * Configuration for color egg (easter egg) features.
 */
public class ColorEggConfig {
    /**
     * Some values are upper-case and some lowercase; lookups need an exact, case-sensitive match.
     */
    public final class ColorEggExtras {
        public static final String VIEW_ID_KEY = "VIEW_ID_KEY";
        public static final String DESK_ASSISTANT_SWITCH = "DESK_ASSISTANT_SWITCH";
        public static final String SHOW_LOCATION_SWITCH = "SHOW_LOCATION_SWITCH";
        public static final String KEY_FROM_PLUGIN_ID = "key_from_plugin_id";
        public static final String ACTIVITY_ID = "activityid";
        public static final String MSG = "msg";
        public static final String COUNT = "count";
        public static final String RAM = "ram";
        public static final String SHARE_MSG = "share_msg";
        /**
         * The same string "url" as ColorEggKeys.URL, so both names address one entry in any
         * string-keyed map.
         */
        public static final String URL = "url";
    }
    /**
     * Seven consecutive IDs, base + 1 to base + 7.
     */
    public final class ColorEggIds {
        public static final int COLOR_EGG_ID_1 = 7929857;
        public static final int COLOR_EGG_ID_2 = 7929858;
        public static final int COLOR_EGG_ID_3 = 7929859;
        public static final int COLOR_EGG_ID_4 = 7929860;
        public static final int COLOR_EGG_ID_5 = 7929861;
        public static final int COLOR_EGG_ID_6 = 7929862;
        public static final int COLOR_EGG_ID_7 = 7929863;
    }
    /**
     * ID is "id", the same string as GalleryScanConfig.GalleryImageKeys.ID.
     */
    public final class ColorEggKeys {
        public static final String TRACK = "track";
        public static final String URL = "url";
        public static final String CHECK_URL = "check_url";
        public static final String END_TIME = "end_time";
        public static final String PRIZE_ID = "prize_id";
        public static final String IS_HAD_SHOW = "is_had_show";
        public static final String ID = "id";
        public static final String TIPS_ID = "tips_id";
        public static final String VALUE_N = "value_n";
        public static final String BITMAP_URL = "bitmap_url";
        public static final String IS_HAS_BITMAP = "is_has_bitmap";
        public static final String TOAST = "toast";
        public static final String IS_SHARE_WEIBO = "is_share_weibo";
        public static final String WEIBO_SHARE_WORDING = "weibo_share_wording";
        public static final String WEIBO_SHARE_CONTENT = "weibo_share_content";
        public static final String GET_PRIZE_URL = "get_prize_url";
    }
    /**
     * VIEW_ID_1 to VIEW_ID_3 equal COLOR_EGG_ID_1 to COLOR_EGG_ID_3.
     */
    public final class ColorEggViewIds {
        public static final int VIEW_ID_1 = 7929857;
        public static final int VIEW_ID_2 = 7929858;
        public static final int VIEW_ID_3 = 7929859;
    }
    /**
     * TYPE_ID_1 to TYPE_ID_7 repeat the COLOR_EGG_ID values; TYPE_ID_8 and TYPE_ID_9 continue to
     * base + 8 and base + 9.
     */
    public final class ColorEggTypeIds {
        public static final int TYPE_ID_1 = 7929857;
        public static final int TYPE_ID_2 = 7929858;
        public static final int TYPE_ID_3 = 7929859;
        public static final int TYPE_ID_4 = 7929860;
        public static final int TYPE_ID_5 = 7929861;
        public static final int TYPE_ID_6 = 7929862;
        public static final int TYPE_ID_7 = 7929863;
        public static final int TYPE_ID_8 = 7929864;
        public static final int TYPE_ID_9 = 7929865;
    }
    /**
     * Config name strings, each distinct from the keys above.
     */
    public final class ColorEggConfigNames {
        public static final String NORMAL_CONFIG_NAME = "normal_color_egg_config";
        public static final String LOTTERY_CONFIG_NAME = "lottery_color_egg_config";
        public static final String ACTIVITY_CONFIG_NAME = "color_egg_activity_config";
        public static final String SWITCH_POSITION_CONFIG = "switch_position_config";
    }

    /**
     * The IDs are literals, so this value doesn't feed them; COLOR_EGG_ID_1 stays 7929857 if it
     * changes.
     */
    private static final int BASE_ID = 7929856;
}

/*
 * Declares file safe constants in inner classes: flag, state, type and code IDs plus string keys.
 * The state and code values sit just above the private BASE_ID of 8060928.
 */
package app.assistant;

/**
 * Configuration for file safe features.
 */
public class FileSafeConfig {
    public final class FileSafePlaceholder {}
    public final class FileSafeBasePlaceholder {}
    public final class FileSafeGroupPlaceholder {}
    /**
     * FLAG_NONE is -1, so it can't equal FLAG_1.
     */
    public final class FileSafeFlagIds {
        public static final int FLAG_NONE = -1;
        public static final int FLAG_1 = 1;
    }
    /**
     * Consecutive values, base + 1 to base + 5.
     */
    public final class FileSafeStateIds {
        public static final int STATE_1 = 8060929;
        public static final int STATE_2 = 8060930;
        public static final int STATE_3 = 8060931;
        public static final int STATE_4 = 8060932;
        public static final int STATE_5 = 8060933;
    }
    public final class FileSafeTypeIds {
        public static final int TYPE_UNKNOWN = -1;
        public static final int TYPE_OTHER = -1;
    }
    /**
     * Every value begins with "key_".
     */
    public final class FileSafeKeys {
        public static final String GET_FILE_SAFE_PSW = "key_get_file_safe_psw";
        public static final String REGISTER_NEXT_VIEW_ID = "key_register_next_view_id";
        public static final String LOGIN_TYPE = "key_login_type";
        public static final String APP_UNLOCK_PACKAGENAME = "key_app_unlock_packagename";
        public static final String FORGOT_PASSWORD_ACTION = "key_forgot_password_action";
    }
    /**
     * The same values as STATE_1 to STATE_3.
     */
    public final class FileSafeCodeIds {
        public static final int CODE_1 = 8060929;
        public static final int CODE_2 = 8060930;
        public static final int CODE_3 = 8060931;
    }

    /**
     * The literals above don't derive from it.
     */
    private static final int BASE_ID = 8060928;
}

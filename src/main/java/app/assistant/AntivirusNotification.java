/*
 * Collects constant keys and numeric IDs in nested holder classes: NotificationKeys with its own
 * nested groups, plus AppAssistantIds, AppAssistantKeys and AppAssistantConfig. There are no
 * methods and no instance state, so callers read values by full name, such as
 * AntivirusNotification.NotificationKeys.FROM_NT. Every String and int here is a compile-time
 * constant, so Java copies its value into each class that uses it, and changing a value means
 * recompiling those users. The large IDs sit just above the private BASE_ID of 7995392 but are
 * written as literals, not computed from it.
 */
package app.assistant;

/**
 * Keys and IDs for antivirus notifications and the app assistant.
 */
public class AntivirusNotification {
    /**
     * Declares no members; it only names a type.
     */
    public final class AntivirusPlaceholder {}

    /**
     * Each nested class here is an inner (non-static) class. It may hold static fields only
     * because each is a constant variable, so on Java releases before 16 adding a static field
     * that isn't a compile-time constant would fail to compile.
     */
    public final class NotificationKeys {
        public static final String FROM_NT = "from.nt";
        public static final String TO_ANTIVIRUS = "to.antivirus";
        /**
         * This class is nested one level deeper, so its full name is
         * AntivirusNotification.NotificationKeys.NotificationFixKeys.FIX_NT. Its value uses an
         * underscore, while FROM_NT and TO_ANTIVIRUS use dots.
         */
        public final class NotificationFixKeys {
            public static final String FIX_NT = "fix_nt";
        }
        /**
         * States 0, 1 and 2 are consecutive, so a range test 0 <= s && s <= 2 covers all three.
         */
        public final class NotificationStateIds {
            public static final int STATE_0 = 0;
            public static final int STATE_1 = 1;
            public static final int STATE_2 = 2;
        }
        /**
         * Short lowercase key strings; string matching is case-sensitive, so "Title" would not
         * equal TITLE.
         */
        public final class NotificationIntentKeys {
            public static final String INTENT = "intent";
            public static final String TITLE = "title";
            public static final String TYPE = "type";
            public static final String AVAIL = "avail";
        }
        /**
         * ACTION_ID_NONE is -1, below the positive IDs 1 to 3, so it can't collide with a real
         * action ID.
         */
        public final class NotificationActionIds {
            public static final int ACTION_ID_NONE = -1;
            public static final int ACTION_ID_1 = 1;
            public static final int ACTION_ID_2 = 2;
            public static final int ACTION_ID_3 = 3;
        }
        /**
         * NONE is 5, not 0 or -1, and it lies between TYPE_ID_4 and TYPE_ID_6. Code that tests for
         * no type must compare with 5, and a new type given the value 5 would read as NONE.
         */
        public final class NotificationTypeIds {
            public static final int NONE = 5;
            public static final int TYPE_ID_1 = 1;
            public static final int TYPE_ID_2 = 2;
            public static final int TYPE_ID_3 = 3;
            public static final int TYPE_ID_4 = 4;
            public static final int TYPE_ID_6 = 6;
            public static final int TYPE_ID_7 = 7;
        }
        /**
         * Every value is lowercase, dot-separated when it has several words, and no two are equal,
         * so each names a distinct entry when used as a map key.
         */
        public final class NotificationExtraKeys {
            public static final String PROGRESS = "progress";
            public static final String PKG_NAME = "pkg.name";
            public static final String SOURCE = "source";
            public static final String NEED_SCAN = "need.scan";
            public static final String RUN_TYPE = "run.type";
            public static final String TICKER_TEXT = "ticker.text";
            public static final String NT_ID = "nt.id";
            public static final String ICON_STR = "icon.str";
            public static final String LEFT_IMG_URI = "left.img.uri";
            public static final String TITLE_LEFT = "title.left";
            public static final String CONTENT = "content";
            public static final String NT_INTENT = "nt.intent";
            public static final String JUMP_DEST = "jump.dest";
            public static final String JUMP_TYPE = "jump.type";
            public static final String PENDING_TYPE = "pending.type";
            public static final String PENDING_FLAG = "pending.flag";
            public static final String IS_SHOW_TIME = "is.show.time";
            public static final String NOTIFICATION = "notification";
            public static final String WARN_TYPE = "warn.type";
            public static final String WARN_NUM = "warn.num";
            public static final String IS_WARN = "is.warn";
            public static final String STATE = "state";
            public static final String ACTION_PASS = "action.pass";
        }
        /**
         * Run IDs 0 to 3 overlap numerically with the state, action and type IDs above, so an int
         * alone doesn't tell which group it came from.
         */
        public final class NotificationRunIds {
            public static final int RUN_ID_0 = 0;
            public static final int RUN_ID_1 = 1;
            public static final int RUN_ID_2 = 2;
            public static final int RUN_ID_3 = 3;
        }
        public final class NotificationLevelIds {
            public static final int LEVEL_1 = 1;
            public static final int LEVEL_2 = 2;
        }
        public final class NotificationPriorityIds {
            public static final int PRIORITY_ID_1 = 1;
            public static final int PRIORITY_ID_3 = 3;
        }
        public final class NotificationChannelIds {
            /**
             * This field hides the outer class's BASE_ID inside this class, though both hold
             * 7995392. Each channel ID is that base plus 1 to 4, e.g. 7995392 + 1 = 7995393.
             */
            private static final int BASE_ID = 7995392;
            public static final int CHANNEL_ID_1 = 7995393;
            public static final int CHANNEL_ID_2 = 7995394;
            public static final int CHANNEL_ID_3 = 7995395;
            public static final int CHANNEL_ID_4 = 7995396;
        }
    }

    /**
     * Values aren't ordered by suffix: APP_ASSISTANT_ID_1 is base + 5 (7995397), while IDs 2 to 5
     * are base + 1 to 4 and equal CHANNEL_ID_1 to CHANNEL_ID_4. A single switch can't list a
     * channel ID and its equal assistant ID as separate cases, since duplicate case labels don't
     * compile.
     */
    public final class AppAssistantIds {
        public static final int APP_ASSISTANT_ID_1 = 7995397;
        public static final int APP_ASSISTANT_ID_2 = 7995393;
        public static final int APP_ASSISTANT_ID_3 = 7995394;
        public static final int APP_ASSISTANT_ID_4 = 7995395;
        public static final int APP_ASSISTANT_ID_5 = 7995396;
        public static final int APP_ASSISTANT_ID_6 = 7995398;
        public static final int APP_ASSISTANT_ID_7 = 7995399;
        public static final int APP_ASSISTANT_ID_8 = 7995400;
        public static final int APP_ASSISTANT_ID_9 = 7995401;
        /**
         * Jumps to base + 16 after APP_ASSISTANT_ID_9 at base + 9, skipping 7995402 to 7995407.
         */
        public static final int APP_ASSISTANT_ID_10 = 7995408;
        /**
         * IDs 11 to 24 run consecutively from 8024064 to 8024077.
         */
        public static final int APP_ASSISTANT_ID_11 = 8024064;
        public static final int APP_ASSISTANT_ID_12 = 8024065;
        public static final int APP_ASSISTANT_ID_13 = 8024066;
        public static final int APP_ASSISTANT_ID_14 = 8024067;
        public static final int APP_ASSISTANT_ID_15 = 8024068;
        public static final int APP_ASSISTANT_ID_16 = 8024069;
        public static final int APP_ASSISTANT_ID_17 = 8024070;
        public static final int APP_ASSISTANT_ID_18 = 8024071;
        public static final int APP_ASSISTANT_ID_19 = 8024072;
        public static final int APP_ASSISTANT_ID_20 = 8024073;
        public static final int APP_ASSISTANT_ID_21 = 8024074;
        public static final int APP_ASSISTANT_ID_22 = 8024075;
        public static final int APP_ASSISTANT_ID_23 = 8024076;
        public static final int APP_ASSISTANT_ID_24 = 8024077;
        /**
         * IDs 25 to 28 restart 256 above ID_11, at 8024320 to 8024323.
         */
        public static final int APP_ASSISTANT_ID_25 = 8024320;
        public static final int APP_ASSISTANT_ID_26 = 8024321;
        public static final int APP_ASSISTANT_ID_27 = 8024322;
        public static final int APP_ASSISTANT_ID_28 = 8024323;
        /**
         * IDs 29 to 31 sit around 8028160, and that value itself is skipped.
         */
        public static final int APP_ASSISTANT_ID_29 = 8028159;
        public static final int APP_ASSISTANT_ID_30 = 8028161;
        public static final int APP_ASSISTANT_ID_31 = 8028162;
    }
    /**
     * PKG_LIST shares the prefix "appassistant_" with AppAssistantConfig.CONFIG_NAME, while the
     * other keys here don't.
     */
    public final class AppAssistantKeys {
        public static final String SPACE_STATUS_KEY = "key_space_status";
        public static final String SAFE_STATUS_KEY = "key_safe_status";
        public static final String SHOW = "show";
        public static final String RISK_SOFTWARE_TITLE = "risk_software_title";
        public static final String PKG_LIST = "appassistant_pkg_list";
    }
    public final class AppAssistantConfig {
        public static final String CONFIG_NAME = "appassistant_config";
    }

    /**
     * The IDs above are literals, so editing this number doesn't shift them; APP_ASSISTANT_ID_2
     * stays 7995393 regardless.
     */
    private static final int BASE_ID = 7995392;
}

/*
 * Declares risk record constants as plain static fields: int risk types, handled types, states and
 * levels, followed by string keys. The handled, state and level constants are defined from
 * RISK_TYPE_0 to RISK_TYPE_6, so they share numbers. For example, STATE_3 and LEVEL_3 both equal
 * RISK_TYPE_3, which is 3.
 */
package app.assistant;

/**
 * Keys and constants for risk record (threat history) features.
 */
public class RiskRecordKeys {
    // Values: RISK_TYPE_*, HANDLED_TYPE_*, STATE_*, LEVEL_*
    public static final int ACTION_CANCEL = 7;
    /**
     * Consecutive codes 0 to 7; ACTION_CANCEL above is also 7, so it equals RISK_TYPE_7.
     */
    public static final int RISK_TYPE_0 = 0;
    public static final int RISK_TYPE_1 = 1;
    public static final int RISK_TYPE_2 = 2;
    public static final int RISK_TYPE_3 = 3;
    public static final int RISK_TYPE_4 = 4;
    public static final int RISK_TYPE_5 = 5;
    public static final int RISK_TYPE_6 = 6;
    public static final int RISK_TYPE_7 = 7;
    /**
     * These alias the RISK_TYPE values, so changing RISK_TYPE_0 to RISK_TYPE_2 changes the handled
     * types too.
     */
    public static final int HANDLED_TYPE_0 = RISK_TYPE_0;
    public static final int HANDLED_TYPE_1 = RISK_TYPE_1;
    public static final int HANDLED_TYPE_2 = RISK_TYPE_2;
    public static final int STATE_0 = RISK_TYPE_0;
    public static final int STATE_1 = RISK_TYPE_1;
    public static final int STATE_2 = RISK_TYPE_2;
    public static final int STATE_3 = RISK_TYPE_3;
    public static final int STATE_4 = RISK_TYPE_4;
    public static final int STATE_5 = RISK_TYPE_5;
    /**
     * LEVEL_0 to LEVEL_6 track RISK_TYPE_0 to RISK_TYPE_6 in the same way.
     */
    public static final int LEVEL_0 = RISK_TYPE_0;
    public static final int LEVEL_1 = RISK_TYPE_1;
    public static final int LEVEL_2 = RISK_TYPE_2;
    public static final int LEVEL_3 = RISK_TYPE_3;
    public static final int LEVEL_4 = RISK_TYPE_4;
    public static final int LEVEL_5 = RISK_TYPE_5;
    public static final int LEVEL_6 = RISK_TYPE_6;
    /**
     * LEVEL_8 is a literal 8, not an alias, and no RISK_TYPE has that value.
     */
    public static final int LEVEL_8 = 8;
    public static final String RISK_RECORD_KEY = "record";
    public static final String RISK_DESC_KEY = "risk_desc";
    public static final String FROM_KEY = "from";
    public static final String HANDLED_KEY = "handled";
    public static final String HANDLED_ACTION_KEY = "handled_action";
    public static final String CONTENT_KEY = "content";
    public static final String POSITIVE_ACTION_KEY = "positive_action";
    public static final String NEGATIVE_ACTION_KEY = "negative_action";
    public static final String DANGER_COUNT_KEY = "danger_count";
    /**
     * The package name and display name of one specific app, compared as exact strings.
     */
    public static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";
    public static final String WECHAT_NAME_CN = "微信";
    public static final String TITLE_KEY = "title";

    /**
     * A public no-argument constructor, so the class can be instantiated even though it holds only
     * static constants.
     */
    public RiskRecordKeys() {}
}

package com.tencent.appbooster.model;

/**
 * Column names of the sms log table.
 * 
 */
public final class SmsLogColumns {

    /**
     * main id.
     */
    public static final String COLUMN_ID = "id";

    /**
     * sms log date.
     */
    public static final String SMS_LOG_DATE_COLUMN = "sms_log_date";

    /**
     * sys date.
     */
    public static final String SYS_LOG_DATE_COLUMN = "sys_log_date";

    /**
     * sms.
     */
    public static final String SMS_COLUMN = "sms";

    /**
     * sms type.
     */
    public static final String SMS_TYPE_COLUMN = "sms_type";

    /**
     * sms content type.
     */
    public static final String SMS_CONTENT_TYPE_COLUMN = "sms_content_type";

    /**
     * sender.
     */
    public static final String SENDER_COLUMN = "sender";

    /**
     * match time.
     */
    public static final String MATCH_TIME_COLUMN = "match_time";

    /**
     * match final action.
     */
    public static final String MATCH_FINAL_ACTION_COLUMN = "match_final_action";

    /**
     * hit rules.
     */
    public static final String VEC_HIT_RULES_COLUMN = "vec_hit_ruels";

    /**
     * vec user action.
     */
    public static final String VEC_USER_ACTION_COLUMN = "vec_user_action";

    /**
     * minus mark.
     */
    public static final String MINUS_MARK_COLUMN = "minus_mark";

    /**
     * column action reason.
     */
    public static final String COLUMN_ACTION_REASON_COLUMN = "column_action_reason";

    /**
     * comment.
     */
    public static final String COMMENT_COLUMN = "comment";

}

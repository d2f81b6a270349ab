package com.tencent.appbooster.model;

/**
 * Column names of the call log table.
 * 
 */
public final class CallLogColumns {

    /**
     * main id.
     */
    public static final String COLUMN_ID = "id";

    /**
     * phone number.
     */
    public static final String PHONE_NUMBER_COLUMN = "phone_number";

    /**
     * call time.
     */
    public static final String CALL_TIME_COLUMN = "call_time";

    /**
     * talk time.
     */
    public static final String TALK_TIME_COLUMN = "talk_time";

    /**
     * phone type.
     */
    public static final String TEL_TYPE_COLUMN = "tel_type";

    /**
     * tag type.
     */
    public static final String TAG_TYPE_COLUMN = "tag_type";

    /**
     * user action.
     */
    public static final String USER_ACTION_COLUMN = "user_action";

    /**
     * client logic.
     */
    public static final String CLIENT_LOGIC_COLUMN = "client_logic";

}

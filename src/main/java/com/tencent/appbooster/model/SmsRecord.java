package com.tencent.appbooster.model;

/**
 * The constants are key strings. ID, TYPE, ADDRESS and DATE lack the _KEY suffix but serve the
 * same role.
 */
public final class SmsRecord {
    
    public static final int DIRECTION_IN = 0;

    public static final int DIRECTION_OUT = 1;

    public static final String ID = "id";

    public static final String HASHCODE_KEY = "hashcode";

    public static final String REALREPORT_KEY = "realreport";

    public static final String SMSBODY_KEY = "smsbody";

    public static final String COMPLETEPHONENUM_KEY = "completephonenum";
    
    public static final String TYPE = "type";
    
    public static final String ADDRESS = "address";
    
    public static final String DATE = "date";
    
    /**
     * Sms message type.
     */
    public int type;
    
    /**
     * Stored as given. Nothing here normalizes it or checks it for null.
     */
    public String phoneNumber;

    /**
     * sms type in the system log.
     */
    public int sysLogType;

    /**
     * sms time.
     */
    public long smsTime;

    /**
     * report flag.
     */
    public int reportFlag;

    /**
     * how many rules matched.
     */
    public int matchCount;

    /**
     * SMS body.
     */
    public String body;

    /**
     * record id.
     */
    public int id;

}

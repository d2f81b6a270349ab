package com.tencent.appbooster.model;

/**
 * Information about a supported language.
 * 
 */
public class LanguageInfo {

    /**
     * These are key strings for the fields below. The language type values run A=1, B=0, C=2, so
     * their names do not follow numeric order.
     */
    public static final String LANGUAGE_KEY = "Language";

    public static final String LANG_SHORT_KEY = "lang-short";

    public static final String NAME_KEY = "name";

    public static final String STATUS_KEY = "status";

    public static final String ORDER_KEY = "order";

    /**
     * Language type 1.
     */
    public static final int LANG_TYPE_A = 1;

    /**
     * Language type 0.
     */
    public static final int LANG_TYPE_B = 0;

    /**
     * Language type 2.
     */
    public static final int LANG_TYPE_C = 2;
    
    /**
     * language name.
     */
    public String langName;

    /**
     * language code.
     */
    public String langCode;

    /**
     * language status, value is from LANG_TYPE_XX.
     */
    public int status;

    /**
     * display order.
     */
    public int order;

}

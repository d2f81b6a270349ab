/*
 * Gives each cloud request an int id and maps that id to a pair of a service name and a method
 * name. The ids are public constants. A static initializer fills a SparseArray keyed by them when
 * the class loads, and forId then pairs an id with its looked-up ServiceMethod in a
 * RequestDescriptor.
 */
package app.assistant;

import android.util.SparseArray;

public final class CloudRequests {
    public static final int REPORT_USER_COMMENT = 0;
    public static final int REPORT_CHANNEL_INFO = 1;
    public static final int GET_VIRUS_INFOS = 2;
    public static final int GET_CATEGORY_LIST = 3;
    public static final int GET_SOFT_LIST = 4;
    public static final int GET_MY_SOFT_LIST = 5;
    public static final int GET_ANALYSE_INFO = 6;
    public static final int GET_UPDATES_V2 = 7;
    public static final int GET_ADS = 8;
    public static final int GET_GUID = 9;
    public static final int GET_HOT_WORD = 10;
    public static final int GET_CONFIG_V3_CPT = 11;
    public static final int REPORT_SMS = 12;
    public static final int REPORT_TEL = 13;
    public static final int REPORT_SOFT_FEATURE = 14;
    public static final int GET_TRAFFIC_TEMPLATE = 15;
    public static final int GET_QUERY_INFO = 16;
    public static final int CHECK_URL = 17;
    public static final int CHECK_URL_EXT = 18;
    public static final int BROWSER_CHECK = 19;
    public static final int GET_LICENCE_DATE = 20;
    // Has no entry in the method table below.
    public static final int UNREGISTERED_REQUEST = 21;
    public static final int GET_RECOMMEND_LIST = 22;
    /**
     * Lies far above the other ids, so the key range has a gap from 23 to 998. SparseArray stores
     * only the keys that are present, so the gap takes no space.
     */
    public static final int GET_MAIN_TIPS = 999;

    /**
     * Keyed by the request constants above, and each value names the remote service and the method
     * to call on it. The field is package-visible and not final, so code in this package can read
     * or replace entries.
     */
    static SparseArray<ServiceMethod> requestTypes = new SparseArray<ServiceMethod>();
    static {
        requestTypes.append(REPORT_USER_COMMENT, new ServiceMethod("info", "reportUserComment"));
        requestTypes.append(REPORT_CHANNEL_INFO, new ServiceMethod("info", "reportChannelInfo"));
        requestTypes.append(GET_VIRUS_INFOS, new ServiceMethod("info", "getVirusInfos"));
        requestTypes.append(GET_CATEGORY_LIST, new ServiceMethod("softinfo", "getCategoryList"));
        requestTypes.append(GET_SOFT_LIST, new ServiceMethod("softinfo", "getSoftList"));
        requestTypes.append(GET_MY_SOFT_LIST, new ServiceMethod("softinfo", "getMySoftList"));
        requestTypes.append(GET_ANALYSE_INFO, new ServiceMethod("cloudcheck", "getAnalyseInfo"));
        requestTypes.append(GET_UPDATES_V2, new ServiceMethod("info", "getUpdatesV2"));
        requestTypes.append(GET_ADS, new ServiceMethod("softinfo", "getADs"));
        requestTypes.append(GET_GUID, new ServiceMethod("info", "getGuid"));
        requestTypes.append(GET_HOT_WORD, new ServiceMethod("softinfo", "getHotWord"));
        // SparseArray.append expects increasing keys, but BROWSER_CHECK (19) comes after key 10
        // and before keys 11 to 18. For such an out-of-order key, append falls back to a sorted
        // insert, so lookups still find every entry.
        requestTypes.append(BROWSER_CHECK, new ServiceMethod("info", "browerCheck"));

        requestTypes.append(GET_CONFIG_V3_CPT, new ServiceMethod("conf", "getConfigV3CPT"));

        requestTypes.append(REPORT_SMS, new ServiceMethod("sms", "reportSms"));
        requestTypes.append(REPORT_TEL, new ServiceMethod("sms", "reportTel"));
        requestTypes.append(REPORT_SOFT_FEATURE, new ServiceMethod("sms", "reportSoftFeature"));

        requestTypes.append(GET_TRAFFIC_TEMPLATE, new ServiceMethod("traffic", "getTrafficTemplate"));
        requestTypes.append(GET_QUERY_INFO, new ServiceMethod("traffic", "getQueryInfo"));

        requestTypes.append(CHECK_URL, new ServiceMethod("check", "checkUrl"));
        requestTypes.append(CHECK_URL_EXT, new ServiceMethod("check", "checkUrlExt"));
        requestTypes.append(GET_LICENCE_DATE, new ServiceMethod("check", "getlicencedate"));
        requestTypes.append(GET_RECOMMEND_LIST, new ServiceMethod("softlock", "getRecommendList"));
        requestTypes.append(GET_MAIN_TIPS, new ServiceMethod("tipsmain", "getMainTips"));
    }

    /**
     * SparseArray.get returns null for an id with no entry, such as UNREGISTERED_REQUEST (21) or
     * any unlisted number. In that case the descriptor carries a null ServiceMethod instead of the
     * call failing.
     */
    public static RequestDescriptor forId(int requestId) {
        return new RequestDescriptor(requestId, requestTypes.get(requestId));
    }
}

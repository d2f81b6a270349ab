/*
 * Constants for querying the Android MMS content provider: three content URIs plus column key
 * strings. The URIs are parsed once when the class loads and then shared by every caller. Uri
 * objects are immutable, so sharing them needs no copying. Several key strings repeat values also
 * found in MmsColumns, such as "m_id" and "ct_t".
 */
package com.tencent.appbooster.model;

import android.net.Uri;

/**
 * MMS content URIs and column names.
 * 
 */
public class MmsUris {
    /**
     * Base URI of the provider; the inbox and sent URIs below are its subpaths.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://mms");

    public static final Uri INBOX_URI = Uri.parse("content://mms/inbox");

    public static final Uri SENT_URI = Uri.parse("content://mms/sent");

    public static final String MSG_BOX_KEY = "msg_box";

    public static final String READ_KEY = "read";

    public static final String M_ID_KEY = "m_id";

    public static final String SUB_KEY = "sub";

    public static final String CT_L_KEY = "ct_l";

    public static final String FROM_KEY = "from";

    public static final String TO_KEY = "to";

    public static final String M_CLS_KEY = "m_cls";

    public static final String M_TYPE_KEY = "m_type";

    public static final String VERSION_KEY = "v";

    public static final String M_SIZE_KEY = "m_size";

    public static final String RESP_TXT_KEY = "resp_txt";

    public static final String STATUS = "st";

    public static final String STORE_KEY = "store";

    public static final String MM_ST_KEY = "mm_st";

    public static final String MM_FLG_TOK_KEY = "mm_flg_tok";

    public static final String MM_FLG_KEY = "mm_flg";

    public static final String STORE_ST_KEY = "store_st";

    public static final String STORE_ST_TXT_KEY = "store_st_txt";

    public static final String THREAD_ID_KEY = "thread_id";

    public static final String CONTENT_TYPE = "ct_t";

    public static final String DATE = "date";
}

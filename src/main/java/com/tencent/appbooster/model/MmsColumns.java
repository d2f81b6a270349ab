package com.tencent.appbooster.model;

/**
 * Column names of MMS records.
 * 
 */
public final class MmsColumns {

    /**
     * main id.
     */
    public static final String ID = "id";

    /**
     * msg thread id.
     */
    public static final String THREAD_ID_COLUMN = "thread_id";

    /**
     * read.
     */
    public static final String READ_COLUMN = "read";

    /**
     * mms id.
     */
    public static final String M_ID_COLUMN = "m_id";

    /**
     * subject.
     */
    public static final String SUB_COLUMN = "sub";

    /**
     * subject charset.
     */
    public static final String SUB_CS_COLUMN = "sub_cs";

    /**
     * msg box column.
     */
    public static final String MSG_BOX_COLUMN = "msg_box";

    /**
     * date.
     */
    public static final String DATE = "date";

    /**
     * to address.
     */
    public static final String TO_ADDR_COLUMN = "to_addr";

    /**
     * CC Addr.
     */
    public static final String CC_ADDR_COLUMN = "cc_addr";

    /**
     * BCC Addr.
     */
    public static final String BCC_ADDR_COLUMN = "bcc_addr";

    /**
     * f c column.
     */
    public static final String F_C_COLUMN = "f_c";

    /**
     * seen column.
     */
    public static final String SEEN_COLUMN = "seen";

    /**
     * content type.
     */
    public static final String CONTENT_TYPE = "ct_t";

    /**
     * CT L column.
     */
    public static final String CT_L_COLUMN = "ct_l";

    /**
     * pri column.
     */
    public static final String PRIORITY = "pri";

    /**
     * response text column.
     */
    public static final String RESP_TXT_COLUMN = "resp_txt";

    /**
     * sl id column.
     */
    public static final String SL_ID_COLUMN = "sl_id";

    /**
     * m cnt column.
     */
    public static final String M_CNT_COLUMN = "m_cnt";

    /**
     * start column.
     */
    public static final String START_COLUMN = "start";

    /**
     * d ind column.
     */
    public static final String D_IND_COLUMN = "d_ind";

    /**
     * e des column.
     */
    public static final String E_DES_COLUMN = "e_des";

    /**
     * expiry column.
     */
    public static final String EXP_COLUMN = "exp";

    /**
     * cls column.
     */
    public static final String M_CLS_COLUMN = "m_cls";

    /**
     * rr column.
     */
    public static final String RR_COLUMN = "rr";

    /**
     * rpt a column.
     */
    public static final String RPT_A_COLUMN = "rpt_a";

    /**
     * response status column.
     */
    public static final String RESP_ST_COLUMN = "resp_st";

    /**
     * status column.
     */
    public static final String STATUS = "st";

    /**
     * transaction id column.
     */
    public static final String TR_ID_COLUMN = "tr_id";

    /**
     * retr status column.
     */
    public static final String RETR_ST_COLUMN = "retr_st";

    /**
     * retr txt column.
     */
    public static final String RETR_TXT_COLUMN = "retr_txt";

    /**
     * retr txt cs column.
     */
    public static final String RETR_TXT_CS_COLUMN = "retr_txt_cs";

    /**
     * read status column.
     */
    public static final String READ_STATUS_COLUMN = "read_status";

    /**
     * ct cls column.
     */
    public static final String CT_CLS_COLUMN = "ct_cls";

    /**
     * d rpt column.
     */
    public static final String D_RPT_COLUMN = "d_rpt";

    /**
     * d tm tok column.
     */
    public static final String D_TM_TOK_COLUMN = "d_tm_tok";

    /**
     * d tm column.
     */
    public static final String D_TM_COLUMN = "d_tm";

    /**
     * totals column.
     */
    public static final String TOTALS_COLUMN = "totals";

    /**
     * mb t column.
     */
    public static final String MB_T_COLUMN = "mb_t";

    /**
     * mb t tok column.
     */
    public static final String MB_T_TOK_COLUMN = "mb_t_tok";

    /**
     * qt column.
     */
    public static final String QT_COLUMN = "qt";

    /**
     * mb qt column.
     */
    public static final String MB_QT_COLUMN = "mb_qt";

    /**
     * mb qt tok column.
     */
    public static final String MB_QT_TOK_COLUMN = "mb_qt_tok";

    /**
     * m size column.
     */
    public static final String M_SIZE_COLUMN = "m_size";

    /**
     * limit column.
     */
    public static final String LIMIT_COLUMN = "limit";

    /**
     * m type column.
     */
    public static final String M_TYPE_COLUMN = "m_type";

    /**
     * version column.
     */
    public static final String VERSION_COLUMN = "v";

    /**
     * r r mod column.
     */
    public static final String R_R_MOD_COLUMN = "r_r_mod";

    /**
     * r r mod txt column.
     */
    public static final String R_R_MOD_TXT_COLUMN = "r_r_mod_txt";

    /**
     * st txt column.
     */
    public static final String ST_TXT_COLUMN = "st_txt";

    /**
     * application id column.
     */
    public static final String APL_ID_COLUMN = "apl_id";

    /**
     * reply application id column.
     */
    public static final String R_APL_ID_COLUMN = "r_apl_id";

    /**
     * aux application id column.
     */
    public static final String AUX_APL_ID_COLUMN = "aux_apl_id";

    /**
     * drm column.
     */
    public static final String DRM_C_COLUMN = "drm_c";

    /**
     * adp a column.
     */
    public static final String ADP_A_COLUMN = "adp_a";

    /**
     * repl id column.
     */
    public static final String REPL_ID_COLUMN = "repl_id";

    /**
     * cl id column.
     */
    public static final String CL_ID_COLUMN = "cl_id";

    /**
     * cl st column.
     */
    public static final String CL_ST_COLUMN = "cl_st";

    /**
     * locked column.
     */
    public static final String LOCKED_COLUMN = "locked";

    /**
     * meta data column.
     */
    public static final String META_DATA_COLUMN = "meta_data";

    /**
     * pn cs column.
     */
    public static final String PN_CS_COLUMN = "pn_cs";

}

/*
 * A plain public-field holder for one counted statistics record, together with the fixed list of
 * ids that may appear in type.
 */
package com.tencent.appbooster.model;

/**
 * One locally counted statistics record: the id, when it happened, how often, an optional detail
 * and an error code (0 for none).
 */
public class CacheRecord {

    /** The statistics ids the app records, read back by StatsManager. */
    public static final int[] TYPES = {
            29259, 29260, 29261, 29263, 29264, 29270, 29271, 29272, 29273, 29274,
            29275, 29276, 29277, 29278, 29279, 29280, 29281, 29282, 29285, 29286,
            29287, 29289, 29290, 29293, 29294, 29295, 29296, 29297, 29298, 29299,
            29300, 29301, 29302, 29303, 29304, 29305, 29306, 29307, 29315, 29316,
            29317, 29318, 29319, 29320, 29321, 29322, 29333, 29334, 29335, 29336,
            29337, 29338, 29339, 29340, 29341, 29342 };

    /**
     * Nothing in this class checks type against TYPES, so callers must pick a valid id.
     */
    public int type;
    public long time;
    public int count;
    public String detail;
    public int errorCode;
}

/*
 * Four byte-sized mode codes, 0 through 3, for callers that store a mode in a byte.
 */
package com.tencent.appbooster.model;

public final class ModeConstants {
    public static final byte MODE_A = 0;

    public static final byte MODE_B = 1;

    public static final byte MODE_C = 2;
    
    public static final byte MODE_D = 3;
}

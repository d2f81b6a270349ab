/*
 * Single-bit values from 1 to 64, each a distinct power of two, so several can be combined with
 * bitwise OR and tested with AND.
 */
package com.tencent.appbooster.model;

public final class Flags {

    public static final int FLAG_1 = 1;

    public static final int FLAG_2 = 1 << 1;
    
    public static final int FLAG_4 = 1 << 2;
    
    public static final int FLAG_8 = 1 << 3;
    
    public static final int FLAG_16 = 1 << 4;
    
    public static final int FLAG_32 = 1 << 5;
    
    public static final int FLAG_64 = 1 << 6;
}

package com.tencent.appbooster.service;

/**
 * The OEM type of this device for PlatformFactory. No table of OEMs ships with the app, so every
 * device counts as DEFAULT.
 */
public class PlatformInfo {

    public static final class Oem {
        public static final int DEFAULT = 0;
        public static final int ONE = 1;
        public static final int TWO = 2;
        public static final int THREE = 3;
        public static final int FOUR = 4;
        public static final int FIVE = 5;
        public static final int SIX = 6;
        public static final int SEVEN = 7;
        public static final int EIGHT = 8;
        public static final int NINE = 9;
        public static final int TEN = 10;
        public static final int ELEVEN = 11;
        public static final int TWELVE = 12;
        public static final int THIRTEEN = 13;
        public static final int FOURTEEN = 14;
        public static final int FIFTEEN = 15;
    }

    private static final PlatformInfo instance = new PlatformInfo();

    public static PlatformInfo getInstance() {
        return instance;
    }

    public int getOemType() {
        return Oem.DEFAULT;
    }
}

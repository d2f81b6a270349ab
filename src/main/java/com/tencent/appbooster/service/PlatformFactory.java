package com.tencent.appbooster.service;

public class PlatformFactory {

    private static PlatformHandler platformHandler;

    /**
     * The handler is chosen from the OEM type on the first call and cached, so later calls return
     * the same object. An unknown type throws, and because nothing is cached the exception repeats
     * on every later call.
     */
    public static PlatformHandler getPlatformHandler(){
        if(platformHandler == null){
            int typePlatform = PlatformInfo.getInstance().getOemType();
            if (typePlatform == PlatformInfo.Oem.DEFAULT) {
                platformHandler = new DefaultPlatformHandler();
            } else if (typePlatform == PlatformInfo.Oem.ELEVEN) {
                platformHandler = new PlatformEleven();
            } else if (typePlatform == PlatformInfo.Oem.TEN) {
                platformHandler = new PlatformTen();
            } else if (typePlatform == PlatformInfo.Oem.NINE) {
                platformHandler = new PlatformNine();
            } else if (typePlatform == PlatformInfo.Oem.EIGHT) {
                platformHandler = new PlatformEight();
            } else if (typePlatform == PlatformInfo.Oem.SEVEN) {
                platformHandler = new PlatformSeven();
            } else if (typePlatform == PlatformInfo.Oem.SIX) {
                platformHandler = new PlatformSix();
            } else if (typePlatform == PlatformInfo.Oem.THIRTEEN) {
                platformHandler = new PlatformThirteen();
            } else if (typePlatform == PlatformInfo.Oem.TWELVE) {
                platformHandler = new PlatformTwelve();
            } else if (typePlatform == PlatformInfo.Oem.FIVE) {
                platformHandler = new PlatformFive();
            } else if (typePlatform == PlatformInfo.Oem.FOUR) {
                platformHandler = new PlatformFour();
            } else if (typePlatform == PlatformInfo.Oem.TWO) {
                platformHandler = new PlatformTwo();
            } else if (typePlatform == PlatformInfo.Oem.ONE) {
                platformHandler = new PlatformOne();
            } else if (typePlatform == PlatformInfo.Oem.FOURTEEN) {
                platformHandler = new PlatformFourteen();
            } else if (typePlatform == PlatformInfo.Oem.FIFTEEN) {
                platformHandler = new PlatformFifteen();
            } else if (typePlatform == PlatformInfo.Oem.THREE) {
                platformHandler = new PlatformThree();
            } else {
                throw new RuntimeException("^^ no such PLATFORM_OEM");
            }
        }

        return platformHandler;
    }

    public interface PlatformHandler {
        boolean isAvailable();
    }

    /**
     * Base for every handler and the handler for the DEFAULT type. Reports available.
     */
    private static class DefaultPlatformHandler implements PlatformHandler{

        @Override
        public boolean isAvailable() {
            return true;
        }

    }

    /**
     * The only handler that reports itself unavailable. Every other type inherits true.
     */
    private static class PlatformEleven extends DefaultPlatformHandler{

        @Override
        public boolean isAvailable() {
            return false;
        }
    }

    private static class PlatformTen extends DefaultPlatformHandler {

    }

    private static class PlatformNine extends DefaultPlatformHandler {

    }

    private static class PlatformEight extends DefaultPlatformHandler {

    }

    /**
     * Extends PlatformTen rather than the default, so any override added to PlatformTen also
     * applies here.
     */
    private static class PlatformSeven extends PlatformTen {

    }

    private static class PlatformSix extends DefaultPlatformHandler {

    }

    private static class PlatformFive extends DefaultPlatformHandler {

    }

    private static class PlatformFour extends DefaultPlatformHandler {

    }

    private static class PlatformThree extends DefaultPlatformHandler {

    }

    private static class PlatformTwo extends DefaultPlatformHandler {

    }

    private static class PlatformOne extends DefaultPlatformHandler {

    }

    private static class PlatformTwelve extends DefaultPlatformHandler {

    }

    private static class PlatformThirteen extends DefaultPlatformHandler {

    }

    private static class PlatformFourteen extends DefaultPlatformHandler {

    }

    private static class PlatformFifteen extends DefaultPlatformHandler {

    }
}

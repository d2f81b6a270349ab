/*
 * Maps the error codes to kinds: the three network codes give NETWORK and everything else gives
 * OTHER; getErrorType never returns CANCEL.
 */
package app.assistant;

/**
 * Error codes of the cloud calls and downloads, and their kinds.
 */
public class ErrorCodes {
    public static final int ERR_NO_NETWORK = -6050;
    public static final int ERR_CONNECT = -6051;
    public static final int ERR_HTTP = -6052;
    public static final int ERR_NO_METHOD = -6070;

    public enum ErrorType { NETWORK, CANCEL, OTHER }

    /**
     * Example: -6052 gives NETWORK, while -6070 and 0 both fall to OTHER.
     */
    public static ErrorType getErrorType(int err) {
        switch (err) {
        case ERR_NO_NETWORK:
        case ERR_CONNECT:
        case ERR_HTTP:
            return ErrorType.NETWORK;
        default:
            return ErrorType.OTHER;
        }
    }
}

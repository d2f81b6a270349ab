/*
 * Checked exception that carries one of the ErrorCodes values next to the message.
 */
package app.assistant;

/**
 * A failed HTTP exchange and its error code (ErrorCodes).
 */
public class HttpResponseException extends Exception {
    private final int errorCode;

    public HttpResponseException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

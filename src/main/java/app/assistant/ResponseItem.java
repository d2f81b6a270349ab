/*
 * Both fields are set only in the constructor. getData hands back the stored array, not a copy.
 */
package app.assistant;

import java.io.Serializable;

/**
 * One item of a server answer: its code (200 = ok) and payload.
 */
public class ResponseItem implements Serializable {
    private int code;
    private byte[] data;

    public ResponseItem(int code, byte[] data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public byte[] getData() {
        return data;
    }
}

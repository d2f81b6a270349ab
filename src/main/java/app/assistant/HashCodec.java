/*
 * Base64 without line breaks over UTF-8 bytes, so decode(encode(s)) gives s back.
 */
package app.assistant;

import android.content.Context;
import android.util.Base64;

/**
 * Codec of the stored security question record ("key+++answerHash"). Reversible, because the
 * question key is read back from it.
 */
public class HashCodec {

    public static String encode(Context context, String value) {
        try {
            return Base64.encodeToString(value.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            // Wraps the checked encoding exception; UTF-8 is always supported, so this path is not
            // reached in practice.
            throw new IllegalStateException(e);
        }
    }

    public static String decode(Context context, String value) {
        try {
            return new String(Base64.decode(value, Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            // Malformed Base64 gives null instead of an exception, so callers must check for null.
            return null;
        }
    }
}

/*
 * Turns a string into the MD5 digest of its UTF-8 bytes as 32 lower-case hex characters.
 * hashPassword only forwards to hash, so values stored by either compare equal as strings.
 */
package app.assistant;

import java.security.MessageDigest;

/**
 * One-way hash of a numeric code or an encoded pattern: MD5 as lower-case hex. Stored hashes
 * and inputs are compared as strings, so both names must stay the same function.
 */
public class PasswordHasher {

    public static String hash(String input) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes the byte unsigned and %02x pads it: byte -1 gives "ff",
                // byte 10 gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Every failure, including the NullPointerException a null input raises, is rethrown
            // as an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    public static String hashPassword(String input) {
        return hash(input);
    }
}

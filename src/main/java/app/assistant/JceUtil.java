/*
 * Null-safe equality: two nulls are equal, and null is never equal to a non-null value.
 */
package app.assistant;

public final class JceUtil {

    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}

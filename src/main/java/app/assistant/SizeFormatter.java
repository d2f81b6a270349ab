/*
 * Both scaling loops divide by 1024 until the value is under 1024 or TB is reached. format and
 * formatFileSize are aliases of formatSize.
 */
package app.assistant;

import java.util.Locale;

/**
 * Byte counts as text. formatSize keeps two decimals ("1.50 MB"), formatShortSize none ("2M");
 * spaced puts a space before the unit of the short form.
 */
public class SizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static String formatSize(long size, boolean spaced) {
        // Zero and negative sizes both give "0 B".
        if (size <= 0) {
            return "0 B";
        }
        double value = size;
        int unit = 0;
        // Example: 1,572,864 bytes becomes 1536 KB, then 1.5 MB. TB caps the loop, so 2^50 bytes
        // prints "1024.00 TB".
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // Below 1024 bytes the count prints as a whole number, e.g. "512 B".
        if (unit == 0) {
            return size + " B";
        }
        // Locale.US keeps a dot as the decimal separator whatever the device locale.
        return String.format(Locale.US, "%.2f %s", value, UNITS[unit]);
    }

    public static String formatShortSize(long size, boolean spaced) {
        double value = Math.max(size, 0);
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // Only the unit's first letter is kept, so 1536 gives "2K". Rounding after scaling can
        // reach 1024: 1,048,064 bytes is 1023.5 KB and prints "1024K".
        return Math.round(value) + (spaced ? " " : "") + UNITS[unit].charAt(0);
    }

    public static String format(long size, boolean spaced) {
        return formatSize(size, spaced);
    }

    public static String formatFileSize(long size, boolean spaced) {
        return formatSize(size, spaced);
    }
}

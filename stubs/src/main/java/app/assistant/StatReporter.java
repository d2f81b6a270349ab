package app.assistant;

import java.util.HashMap;

/**
 * Stand-in for the stats upload channel: events are counted by name in memory and flush drops
 * them, as an upload would. Nothing leaves the device.
 */
public class StatReporter {
    private static final HashMap<String, Integer> counts = new HashMap<String, Integer>();

    public static synchronized void report(String event, boolean realTime, long value1, long value2,
            Object extra, boolean immediate) {
        Integer n = counts.get(event);
        counts.put(event, n == null ? 1 : n + 1);
    }

    public void report(String event, boolean realTime, int value, HashMap<String, String> extra) {
        report(event, realTime, value, -1L, extra, true);
    }

    public static synchronized void flush() {
        counts.clear();
    }
}

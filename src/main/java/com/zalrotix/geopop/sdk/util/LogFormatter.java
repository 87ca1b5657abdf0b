/*
 * Builds debug log lines that start with the current device time, formatted as yyyy-MM-dd HH:mm:ss
 * in the default time zone, followed by [Geopop] and the event.
 */
package com.zalrotix.geopop.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the geopop debug log lines.
 */
public final class LogFormatter {

    private LogFormatter() {
    }

    private static String format(long time) {
        // A new SimpleDateFormat per call, since one instance is not safe to share between
        // threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    /** @return The line prefix: the current time. */
    public static String prefix() {
        return format(System.currentTimeMillis());
    }

    public static String formatError(String message) {
        // formatError("timeout") gives "<time> [Geopop] error:timeout".
        return String.format(Locale.US, "%s [Geopop] error:%s", prefix(), message);
    }

    public static String formatProfile(String popinfoId, int statusCode, String body) {
        return String.format(Locale.US, "%s [Geopop] profile popinfoId:%s status:%d body:%s", prefix(), popinfoId, statusCode, body);
    }

    public static String formatLastUpdate(long lastUpdate) {
        return String.format(Locale.US, "%s [Geopop] eca last update:%s", prefix(), format(lastUpdate));
    }

    public static String formatLastModified(long time) {
        // No prefix: just the given time in the same pattern.
        return format(time);
    }

    public static String formatPushDate(long time) {
        return format(time);
    }
}

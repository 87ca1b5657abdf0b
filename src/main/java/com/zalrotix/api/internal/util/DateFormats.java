package com.zalrotix.api.internal.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The date formats of the push server.
 */
public final class DateFormats {

    private DateFormats() {
    }

    /**
     * @return A new format of push send times ("yyyy-MM-dd HH:mm:ss", Japan time).
     */
    public static DateFormat getSendTimeFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        return format;
    }
}

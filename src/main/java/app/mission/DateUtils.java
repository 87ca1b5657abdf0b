package app.mission;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import util.DateFormatter;

/**
 * Date utility class.
 */
public final class DateUtils {

    /**
     * Gets current timestamp with Asia/Tokyo time zone.
     *
     * @return String (date format) e.g., 20160304191559778
     */
    public static String currentTimestamp() {
        final Date date = Calendar.getInstance().getTime();
        // Seventeen digits down to milliseconds, e.g. 20160304191559778, always in Tokyo time
        // whatever the device zone.
        final DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.JAPAN);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        return sdf.format(date);
    }

    /**
     * Formats timestamp.
     *
     * @param dateString timestamp (e.g. 20160304191559778)
     * @return string (format yyyy/MM/dd HH:mm:ss)
     */
    public static String formatTimestamp(final String dateString) {
        if (dateString == null) {
            return "";
        }

        Date date;
        String formattedDate = "";

        // input date format
        final SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.JAPAN);

        try {
            // Unparsable input logs a warning and returns an empty string; null input does the
            // same, so the result is never null.
            date = inputFormat.parse(dateString);
        } catch (ParseException e) {
            Logger.logWarn("m", "date format is invalid : " + e.getMessage());
            return "";
        }

        // Parse and format share one instance and time zone, so the digits stay unchanged and only
        // milliseconds drop: 20160304191559778 becomes 2016/03/04 19:15:59.
        if (date != null) {
            // to Date format
            inputFormat.applyPattern("yyyy/MM/dd HH:mm:ss");
            formattedDate = inputFormat.format(date);
        }

        return formattedDate;
    }

    /**
     * Parses a date text into milliseconds since the epoch, in the default time zone.
     *
     * @param dateString                  text to parse (e.g. 20160304191559778)
     * @param pattern                     SimpleDateFormat pattern (e.g. yyyyMMddHHmmssSSS)
     * @param patternForDateTimeFormatter DateTimeFormatter pattern (e.g. uuuuMMddHHmmssSSS)
     * @return the time, or -1 when the text is null or does not match the pattern
     */
    public static long parseMillis(final String dateString, final String pattern,
            final String patternForDateTimeFormatter) {
        try {
            return DateFormatter.create(pattern, patternForDateTimeFormatter, Locale.JAPAN)
                    .parse(dateString).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

}

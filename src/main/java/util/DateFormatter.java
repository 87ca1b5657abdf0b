package util;

import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.time.temporal.TemporalQueries;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date parsers and formatters. A parser is made from two forms of one pattern: the
 * {@link SimpleDateFormat} form ("yyyyMMdd...") and the {@link DateTimeFormatter} form
 * ("uuuuMMdd..."). Where java.time is available (API 26 and later) text is parsed with the
 * DateTimeFormatter form, so strict parsing rejects out-of-range fields; before that, and for
 * formatting, the SimpleDateFormat form is used.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    /**
     * Makes a parser from both forms of one pattern.
     *
     * @param pattern                     SimpleDateFormat pattern, e.g. "yyyyMMddHHmmss"
     * @param patternForDateTimeFormatter DateTimeFormatter pattern, e.g. "uuuuMMddHHmmss"
     * @param locale                      locale of the text
     * @return a new parser in the default time zone
     */
    public static Parser create(final String pattern, final String patternForDateTimeFormatter,
            final Locale locale) {
        return new Parser(pattern, patternForDateTimeFormatter, locale);
    }

    /**
     * Makes a formatter (and SimpleDateFormat parser) for one pattern.
     *
     * @param pattern SimpleDateFormat pattern, e.g. "yyyy/MM/dd"
     * @param locale  locale of the text
     * @return a new formatter in the default time zone
     */
    public static Parser getInstance(final String pattern, final Locale locale) {
        return new Parser(pattern, null, locale);
    }

    /**
     * Parses and formats dates with one pattern. Not thread-safe.
     */
    public static final class Parser {

        private final SimpleDateFormat format;
        private final String patternForDateTimeFormatter;
        private final Locale locale;
        private ResolverStyle resolverStyle = ResolverStyle.SMART;

        private Parser(final String pattern, final String patternForDateTimeFormatter,
                final Locale locale) {
            this.format = new SimpleDateFormat(pattern, locale);
            this.patternForDateTimeFormatter = patternForDateTimeFormatter;
            this.locale = locale;
        }

        /**
         * Sets the time zone the text is read and written in.
         *
         * @param timeZone time zone
         */
        public void setTimeZone(final TimeZone timeZone) {
            format.setTimeZone(timeZone);
        }

        /**
         * Sets whether out-of-range fields (month 13, day 32, ...) are accepted.
         *
         * @param lenient false for strict parsing
         */
        public void setLenient(final boolean lenient) {
            format.setLenient(lenient);
            resolverStyle = lenient ? ResolverStyle.LENIENT : ResolverStyle.STRICT;
        }

        /**
         * Parses the whole text. Fields the pattern lacks take their lowest value (day 1,
         * 00:00:00.000).
         *
         * @param text text to parse
         * @return the date
         * @throws ParseException when the text is null or does not match the pattern
         */
        public Date parse(final String text) throws ParseException {
            if (text == null) {
                throw new ParseException("text is null", 0);
            }
            if (patternForDateTimeFormatter == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return format.parse(text);
            }
            try {
                final TemporalAccessor parsed = DateTimeFormatter
                        .ofPattern(patternForDateTimeFormatter, locale)
                        .withResolverStyle(resolverStyle)
                        .parse(text);
                final LocalDateTime dateTime = LocalDateTime.of(
                        (int) parsed.getLong(ChronoField.YEAR),
                        (int) field(parsed, ChronoField.MONTH_OF_YEAR, 1),
                        (int) field(parsed, ChronoField.DAY_OF_MONTH, 1),
                        (int) hourOfDay(parsed),
                        (int) field(parsed, ChronoField.MINUTE_OF_HOUR, 0),
                        (int) field(parsed, ChronoField.SECOND_OF_MINUTE, 0),
                        (int) field(parsed, ChronoField.NANO_OF_SECOND, 0));
                ZoneId zone = parsed.query(TemporalQueries.zone());
                if (zone == null) {
                    zone = format.getTimeZone().toZoneId();
                }
                return new Date(dateTime.atZone(zone).toInstant().toEpochMilli());
            } catch (DateTimeParseException e) {
                throw new ParseException(e.getMessage(), e.getErrorIndex());
            } catch (RuntimeException e) {
                // DateTimeException or ArithmeticException: fields missing or out of range.
                throw new ParseException(text, 0);
            }
        }

        /**
         * Formats a date.
         *
         * @param date date to format
         * @return the text
         */
        public String format(final Date date) {
            return format.format(date);
        }

        /**
         * Formats a time given in milliseconds since the epoch.
         *
         * @param timeMillis time to format
         * @return the text
         */
        public String format(final long timeMillis) {
            return format.format(new Date(timeMillis));
        }

        private static long field(final TemporalAccessor parsed, final ChronoField field,
                final long defaultValue) {
            return parsed.isSupported(field) ? parsed.getLong(field) : defaultValue;
        }

        /** The hour of day, also from a 12-hour field ("hh") read with or without "a". */
        private static long hourOfDay(final TemporalAccessor parsed) {
            if (parsed.isSupported(ChronoField.HOUR_OF_DAY)) {
                return parsed.getLong(ChronoField.HOUR_OF_DAY);
            }
            long hour = 0;
            if (parsed.isSupported(ChronoField.HOUR_OF_AMPM)) {
                hour = parsed.getLong(ChronoField.HOUR_OF_AMPM);
            } else if (parsed.isSupported(ChronoField.CLOCK_HOUR_OF_AMPM)) {
                hour = parsed.getLong(ChronoField.CLOCK_HOUR_OF_AMPM) % 12;
            }
            return hour + 12 * field(parsed, ChronoField.AMPM_OF_DAY, 0);
        }
    }
}

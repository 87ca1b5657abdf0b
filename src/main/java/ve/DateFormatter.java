package ve;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoField;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formatting and parsing. A parser is made from two forms of one pattern: the
 * {@link SimpleDateFormat} form (with {@code yyyy}) and the java.time form (with {@code uuuu});
 * strict parsing uses java.time, lenient parsing uses SimpleDateFormat.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    /**
     * Parses date texts of one pattern.
     */
    public static final class Parser {
        private final String pattern;
        private final String javaTimePattern;
        private final Locale locale;
        private TimeZone timeZone = TimeZone.getDefault();
        private boolean lenient = true;

        private Parser(String pattern, String javaTimePattern, Locale locale) {
            this.pattern = pattern;
            this.javaTimePattern = javaTimePattern;
            this.locale = locale;
        }

        /**
         * @param timeZone zone the texts are read in
         */
        public void setTimeZone(TimeZone timeZone) {
            this.timeZone = timeZone;
        }

        /**
         * @param lenient false rejects out-of-range fields such as month 13
         */
        public void setLenient(boolean lenient) {
            this.lenient = lenient;
        }

        /**
         * @param text date text
         * @return the parsed date
         * @throws ParseException when the text does not match the pattern
         */
        public Date parse(String text) throws ParseException {
            if (text == null) {
                throw new ParseException("null text", 0);
            }
            if (lenient) {
                SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
                format.setTimeZone(timeZone);
                return format.parse(text);
            }
            DateTimeFormatter formatter = new DateTimeFormatterBuilder()
                    .appendPattern(javaTimePattern)
                    .parseDefaulting(ChronoField.DAY_OF_MONTH, 1)
                    .parseDefaulting(ChronoField.HOUR_OF_DAY, 0)
                    .parseDefaulting(ChronoField.MINUTE_OF_HOUR, 0)
                    .parseDefaulting(ChronoField.SECOND_OF_MINUTE, 0)
                    .toFormatter(locale)
                    .withResolverStyle(ResolverStyle.STRICT);
            try {
                LocalDateTime dateTime = LocalDateTime.parse(text, formatter);
                return Date.from(dateTime.atZone(timeZone.toZoneId()).toInstant());
            } catch (DateTimeParseException e) {
                throw new ParseException(text, e.getErrorIndex());
            }
        }
    }

    /**
     * @param pattern SimpleDateFormat pattern
     * @param javaTimePattern the same pattern for java.time
     * @param locale locale of the texts
     * @return a new parser
     */
    public static Parser create(String pattern, String javaTimePattern, Locale locale) {
        return new Parser(pattern, javaTimePattern, locale);
    }

    /**
     * @param pattern SimpleDateFormat pattern
     * @param locale locale
     * @return a new formatter for the pattern
     */
    public static DateFormat getInstance(String pattern, Locale locale) {
        return new SimpleDateFormat(pattern, locale);
    }
}

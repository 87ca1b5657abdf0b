package app.mission;

/**
 * Utility class for HTML entities.
 */
public final class HtmlEntityUtils {

    /**
     * Replaces HTML entities "&amp;" with "&".
     *
     * @param str HTML string
     *
     * @return String {@code null} if the string is {@code null},
     * the replaced string if not {@code null}.
     */
    public static String unescapeAmpersand(final String str) {
        if (str != null) {
            // One pass only: "&amp;amp;" becomes "&amp;", not "&". The pattern contains no regex
            // metacharacters.
            return str.replaceAll("&amp;", "&");
        }
        return null;
    }

}

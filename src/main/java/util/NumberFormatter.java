package util;

/**
 * Number helpers for numeric values that the APIs deliver as text.
 */
public final class NumberFormatter {

    private NumberFormatter() {
    }

    /**
     * Reads a decimal integer from text, ignoring surrounding blanks.
     *
     * @param text text such as "12"; may be null
     * @return the value, or 0 when the text is null, empty or not an integer
     */
    public static int parseInt(final String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

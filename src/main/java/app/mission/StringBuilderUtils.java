package app.mission;

/**
 * Utility class for creating {@link StringBuilder} instance.
 */
public final class StringBuilderUtils {

    /**
     * Creates a new {@link StringBuilder} with the specified string.
     * If the string is {@code null}, the result string will be "null".
     *
     * @param str the specified string
     * @return new {@link StringBuilder} instance
     */
    public static StringBuilder newStringBuilder(final String str) {
        // Each call returns a new builder, so appending to the result never changes another
        // caller's string.
        return new StringBuilder().append(str);
    }

}

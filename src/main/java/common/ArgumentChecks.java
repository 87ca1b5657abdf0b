package common;

import android.text.TextUtils;

/**
 * Argument checks of the sign-in SDK. Each returns the checked argument.
 */
public final class ArgumentChecks {
    private ArgumentChecks() {
    }

    /**
     * @throws NullPointerException with the message if the value is null
     */
    public static <T> T requireNonNull(T value, Object message) {
        if (value == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return value;
    }

    /**
     * @throws IllegalArgumentException with the message if the value is null or empty
     */
    public static String requireNotEmpty(String value, Object message) {
        requireNonNull(value, message);
        requireArgument(!TextUtils.isEmpty(value), message);
        return value;
    }

    /**
     * @throws IllegalArgumentException with the message if the value is empty (null is accepted)
     */
    public static String requireNullOrNotEmpty(String value, Object message) {
        if (value != null) {
            requireNotEmpty(value, message);
        }
        return value;
    }

    /**
     * @throws IllegalArgumentException with the message if the condition is false
     */
    public static void requireArgument(boolean condition, Object message) {
        if (!condition) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }

    /** Same as {@link #requireArgument}. */
    public static void checkArgument(boolean condition, Object message) {
        requireArgument(condition, message);
    }
}

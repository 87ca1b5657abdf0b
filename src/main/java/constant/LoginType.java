package constant;

/**
 * How the SDK's login was asked for; passed in intents as the boolean {@link #getValue()}.
 */
public enum LoginType {
    /** The SDK logs in by itself (e.g. when the card is shown). */
    LOGIN_AUTOMATICALLY(false),
    /** The user asked for the login. */
    LOGIN_MANUALLY(true);

    private final boolean value;

    LoginType(boolean value) {
        this.value = value;
    }

    /** @return the value passed in intents */
    public boolean getValue() {
        return value;
    }

    /** @return the type used when none is given */
    public static LoginType getDefault() {
        return LOGIN_AUTOMATICALLY;
    }

    /**
     * @param value a value from {@link #getValue()}
     * @return the matching type
     */
    public static LoginType fromValue(boolean value) {
        return value ? LOGIN_MANUALLY : LOGIN_AUTOMATICALLY;
    }
}

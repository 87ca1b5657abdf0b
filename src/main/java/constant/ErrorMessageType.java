package constant;

/**
 * Which screen an API error is shown on; it picks the dialog title and message of an
 * {@code result.ApiResult}. Passed between activities as {@link #getValue()}.
 */
public enum ErrorMessageType {
    /** Errors of the card and the point update. */
    NORMAL_ERROR_MESSAGE_TYPE(0),
    /** Errors of the points club login. */
    CLUB_LOGIN_ERROR_TYPE(1),
    /** Errors of the point use limit release. */
    RELEASE_LIMIT_POINT(2);

    private final int value;

    ErrorMessageType(int value) {
        this.value = value;
    }

    /** @return the value passed in intents */
    public int getValue() {
        return value;
    }

    /** @return the type used when none is given */
    public static ErrorMessageType getDefault() {
        return NORMAL_ERROR_MESSAGE_TYPE;
    }

    /**
     * @param value a value from {@link #getValue()}
     * @return the matching type, or {@link #getDefault()}
     */
    public static ErrorMessageType fromValue(int value) {
        for (ErrorMessageType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return getDefault();
    }
}

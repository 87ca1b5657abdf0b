package constant;

/**
 * Result codes of the points API (the {@code result_code} of a response). The codes are the SDK's own numbering.
 */
public enum ApiResultCode {
    /** Success. */
    API_RESULT_OK("0000"),
    /** Success for a business premium member. */
    API_RESULT_OK_BUSINESS_PREMIUM("0001"),
    /** Request parameter error. */
    ERR_PARAMETER("1001"),
    /** The calling site is not permitted. */
    ERR_UN_PERMITTED_SITE("1002"),
    /** Returned by the backup center. */
    ERR_BACKUP_CENTER_RETURN("2001"),
    /** The session was disconnected. */
    ERR_SESSION_DISCONNECTED("2002"),
    /** User authentication failed. */
    ERR_FAILURE_AUTH_USER("2003"),
    /** Point information unavailable (user error). */
    ERR_USER("2004"),
    /** Point information unavailable (system error). */
    ERR_SYSTEM("2005"),
    /** Under maintenance. */
    ERR_MAINTENANCE("2006"),
    /** Getting the user information failed. */
    ERR_GET_USER("2007"),
    /** Not authenticated. */
    ERR_NO_AUTH("2017"),
    /** Not a points club member. */
    ERR_NO_MEMBER("3001"),
    /** Business premium member (not supported). */
    ERR_BUSINESS_PREMIUM("3002"),
    /** The card number of the online card and the registered card differ. */
    ERR_MIXED_CARD_NUMBER("3003"),
    /** The member has no online card. */
    ERR_NO_ONLINE_CARD("3004"),
    /** Any other error. */
    ERR_OTHER("9999");

    private final String value;

    ApiResultCode(String value) {
        this.value = value;
    }

    /**
     * @return the value used by the server or in intents
     */
    public String getValue() {
        return value;
    }

    /**
     * @return the code as the server sends it (same as {@link #getValue()})
     */
    public String getCode() {
        return value;
    }

    /**
     * @param value a value from {@link #getValue()}
     * @return the matching constant, or null when nothing matches
     */
    public static ApiResultCode from(String value) {
        for (ApiResultCode type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }

    /**
     * @param code the result code as a number
     * @return the matching constant, or null when nothing matches
     */
    public static ApiResultCode fromCode(int code) {
        return from(String.format(java.util.Locale.US, "%04d", code));
    }
}

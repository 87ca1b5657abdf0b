package constant;

/**
 * Authentication state reported by the access information API ({@code authinfo}).
 */
public enum AuthInfo {
    /** The user is not authenticated. */
    UNAUTHENTICATED("0"),
    /** The user is authenticated. */
    AUTHENTICATED("1");

    private final String value;

    AuthInfo(String value) {
        this.value = value;
    }

    /**
     * @return the value used by the server or in intents
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value a value from {@link #getValue()}
     * @return the matching constant, or null when nothing matches
     */
    public static AuthInfo from(String value) {
        for (AuthInfo type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}

package apiresult;

/**
 * {@code AUTH_TYPE} of the affiliated card API: how the user was authenticated.
 */
public enum AuthType {
    /** Not authenticated. */
    NONE("0"),
    /** Authenticated. */
    AUTH("1"),
    /** Authenticated with identification. */
    IDENTIFICATION_AUTHENTICATED("2");

    private final String value;

    AuthType(String value) {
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
    public static AuthType fromValue(String value) {
        for (AuthType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }

    /**
     * @return true when the user is not authenticated
     */
    public boolean isNone() {
        return this == NONE;
    }
}

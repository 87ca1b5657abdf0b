package identification;

/**
 * Which page the identification (login) flow opens; passed to the login screen as an int extra.
 */
public enum IdentificationUrlType {
    /** The ordinary account login page. */
    NORMAL(0),
    /** Login with another account than the current one. */
    OTHER_ACCOUNT(1),
    /** Re-identification of the current account. */
    REIDENTIFICATION(2);

    private final int value;

    IdentificationUrlType(int value) {
        this.value = value;
    }

    /**
     * @return the value carried in intents
     */
    public int getValue() {
        return value;
    }

    /**
     * @return the type used when none is given
     */
    public static IdentificationUrlType getDefault() {
        return NORMAL;
    }

    /**
     * @param value a value from {@link #getValue()}
     * @return the matching type, or the default for an unknown value
     */
    public static IdentificationUrlType fromValue(int value) {
        for (IdentificationUrlType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return getDefault();
    }
}

package apiresult;

/**
 * {@code RESULT_CODE} of the affiliated card API.
 */
public enum ResultCode {
    /** Success. */
    API_RESULT_OK("0"),
    /** Failure. */
    API_RESULT_ERROR("1");

    private final String value;

    ResultCode(String value) {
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
    public static ResultCode fromValue(String value) {
        for (ResultCode type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}

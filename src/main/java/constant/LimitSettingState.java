package constant;

/**
 * State of the limited usable point setting ({@code limit_avail_d_pt_state}).
 */
public enum LimitSettingState {
    /** No limit is set. */
    NOT_USE("0"),
    /** A limit is set. */
    SET("1"),
    /** A special limit is set. */
    SPECIAL("2");

    private final String value;

    LimitSettingState(String value) {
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
    public static LimitSettingState toEnum(String value) {
        for (LimitSettingState type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}

package constant;

/**
 * What happens when an SDK screen is closed; passed in intents as {@link #getValue()}.
 */
public enum CloseType {
    /** The screen just closes. */
    FINISH(0),
    /** The points card is shown again. */
    BACK_TO_CARD(1);

    private final int value;

    CloseType(int value) {
        this.value = value;
    }

    /** @return the value passed in intents */
    public int getValue() {
        return value;
    }

    /** @return the type used when none is given */
    public static CloseType getDefault() {
        return FINISH;
    }

    /**
     * @param value a value from {@link #getValue()}
     * @return the matching type, or {@link #getDefault()}
     */
    public static CloseType fromValue(int value) {
        for (CloseType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return getDefault();
    }
}

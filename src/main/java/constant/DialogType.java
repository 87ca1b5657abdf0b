package constant;

/**
 * Which dialog an SDK screen shows; passed to the login screen as {@link #getValue()}.
 */
public enum DialogType {
    /** The login dialog. */
    LOGIN(0),
    /** The explanation for business premium members. */
    BUSINESS_PREMIUM_MEMBER_EXPLAIN(1),
    /** The explanation for users who are not points club members. */
    NO_MEMBER_EXPLAIN(2),
    /** The confirmation before the card registration is cancelled. */
    CANCEL_REGISTRATION_D_POINT_CARD(3);

    private final int value;

    DialogType(int value) {
        this.value = value;
    }

    /** @return the value passed in intents */
    public int getValue() {
        return value;
    }

    /** @return the type used when none is given */
    public static DialogType getDefault() {
        return LOGIN;
    }

    /**
     * @param value a value from {@link #getValue()}
     * @return the matching type, or {@link #getDefault()}
     */
    public static DialogType fromValue(int value) {
        for (DialogType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return getDefault();
    }
}

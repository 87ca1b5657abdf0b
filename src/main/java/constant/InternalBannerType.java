package constant;

/**
 * Type of the SDK internal banner of a store banner.
 */
public enum InternalBannerType {
    /** No internal banner. */
    NONE(0),
    /** Shown as an overlay over the card. */
    OVERLAY(1);

    private final int value;

    InternalBannerType(int value) {
        this.value = value;
    }

    /**
     * @return the value used by the server or in intents
     */
    public int getValue() {
        return value;
    }

    /**
     * @param value a value from {@link #getValue()}
     * @return the matching constant, or NONE when nothing matches
     */
    public static InternalBannerType from(int value) {
        for (InternalBannerType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NONE;
    }
}

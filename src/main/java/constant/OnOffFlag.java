package constant;

/**
 * On/off flag of the server ({@code rem_limit_avail_state} and the like).
 */
public enum OnOffFlag {
    /** Off. */
    OFF("0"),
    /** On. */
    ON("1");

    private final String value;

    OnOffFlag(String value) {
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
    public static OnOffFlag toEnum(String value) {
        for (OnOffFlag type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}

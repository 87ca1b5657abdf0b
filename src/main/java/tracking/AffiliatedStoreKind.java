package tracking;

/**
 * Affiliated store kinds sent as the "AffiliatedStoreKind" dimension.
 */
public enum AffiliatedStoreKind {
    REAL("Real"),
    BATCH("Batch");

    private final String value;

    AffiliatedStoreKind(final String value) {
        this.value = value;
    }

    /**
     * @return the value sent to analytics
     */
    public String getValue() {
        return value;
    }

    /**
     * Returns the kind with the given value.
     *
     * @param value value such as "Real"
     * @return the kind, or null when no kind has that value
     */
    public static AffiliatedStoreKind fromValue(final String value) {
        for (final AffiliatedStoreKind kind : values()) {
            if (kind.value.equals(value)) {
                return kind;
            }
        }
        return null;
    }
}

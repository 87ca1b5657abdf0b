package analytics;

/**
 * Card kinds sent to analytics.
 */
public enum CardType {
    MOBILE_CARD("MobileCard"),
    PROVISIONAL_MOBILECARD("ProvisionalMobilecard"),
    UNSET("Unset");

    private final String value;

    CardType(final String value) {
        this.value = value;
    }

    /**
     * @return the value sent to analytics
     */
    public String getValue() {
        return value;
    }
}

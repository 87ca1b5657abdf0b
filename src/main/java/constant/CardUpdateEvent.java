package constant;

/**
 * Result of an affiliated card update, sent as its ordinal in the
 * {@code affiliatedCardUpdateResult} extra.
 */
public enum CardUpdateEvent {
    /** The card information was updated. */
    SUCCESS,
    /** The affiliated card number changed. */
    AFFILIATED_CARD_NUMBER_CHANGED,
    /** Authentication failed. */
    AUTH_FAILED,
    /** An error that is not reported to the host (e.g. a transient network failure). */
    IGNORED_ERROR;

    /**
     * @return true when the event is not broadcast to the host
     */
    public boolean isSilent() {
        return this == IGNORED_ERROR;
    }
}

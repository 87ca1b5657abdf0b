package state;

/**
 * Whether a mission or stamp card has been achieved, with the value it is written to a parcel as.
 */
public enum AchievementStatus {
    /** Not achieved yet. */
    NOT_YET(0),
    /** Achieved. */
    ACHIEVED(1);

    private final int value;

    AchievementStatus(final int value) {
        this.value = value;
    }

    /** @return the value written to a parcel */
    public int getValue() {
        return value;
    }

    /**
     * @param value a value from {@link #getValue()}
     * @return its status; NOT_YET for an unknown value
     */
    public static AchievementStatus fromValue(final int value) {
        for (final AchievementStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return NOT_YET;
    }
}

package constant;

/**
 * Outcome of a point / points club information update. The code is the
 * {@code dpointClubInfoUpdateState} extra of the club info update broadcast
 * (see {@code DpointSdkContextInterface.DPOINT_CLUB_INFO_UPDATE_STATE_*}).
 */
public enum PointUpdateReason {
    /** The update succeeded. */
    UPDATE_SUCCESS(0),
    /** Authentication failed. */
    FAILED_AT_AUTH(1),
    /** The user is no longer a club member. */
    CHANGED_TO_NO_MEMBER(2),
    /** The user became a business member. */
    CHANGED_TO_BUSINESS(3),
    /** The club number changed. */
    CLUB_NUMBER_CHANGED(4),
    /** The card number changed. */
    CARD_NUMBER_CHANGED(5),
    /** The card became registered. */
    CHANGED_TO_REGISTERED(6),
    /** Authentication failed with a server error. */
    FAILED_AT_AUTH_SERVER_ERROR(7);

    private static volatile PointUpdateReason currentReason = UPDATE_SUCCESS;

    private final int code;

    PointUpdateReason(int code) {
        this.code = code;
    }

    /**
     * @return the code sent with the broadcast
     */
    public int getCode() {
        return code;
    }

    /**
     * @return the reason of the last finished update
     */
    public static PointUpdateReason getCurrentReason() {
        return currentReason;
    }

    /**
     * @param reason the reason of the update that just finished
     */
    public static void setCurrentReason(PointUpdateReason reason) {
        if (reason != null) {
            currentReason = reason;
        }
    }
}

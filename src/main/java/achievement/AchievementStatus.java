package achievement;

/**
 * Result codes of a reward exchange that the reward result error screen
 * ({@code RewardResultReturnValueErrorDialogActivity}) tells apart.
 */
public enum AchievementStatus {
    /** The exchange was refused because the member ID did not match: the app reopens its top instead of a dialog. */
    NG_UNMATCH_ID(1);

    private final int code;

    AchievementStatus(final int code) {
        this.code = code;
    }

    /**
     * @return the result code the reward API returns
     */
    public int getCode() {
        return code;
    }
}

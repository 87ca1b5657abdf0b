package stage;

import android.graphics.drawable.Drawable;

import com.ixvano.android.dpointsdk.localinterface.DpointClubStageStatus;

/**
 * A member's point rank as the receipt modal shows it: the rank's logo and how many times the
 * base points the rank grants.
 */
public class RankStageInfo {

    private final DpointClubStageStatus status;
    private final Drawable logoDrawable;
    private final int pointTimes;

    /**
     * @param status       the rank
     * @param logoDrawable logo of the rank
     * @param pointTimes   point multiplier of the rank
     */
    public RankStageInfo(final DpointClubStageStatus status, final Drawable logoDrawable, final int pointTimes) {
        this.status = status;
        this.logoDrawable = logoDrawable;
        this.pointTimes = pointTimes;
    }

    /** @return the rank */
    public DpointClubStageStatus getStatus() {
        return status;
    }

    /** @return logo of the rank */
    public Drawable getLogoDrawable() {
        return logoDrawable;
    }

    /** @return point multiplier of the rank */
    public int getPointTimes() {
        return pointTimes;
    }
}

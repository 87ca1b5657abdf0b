package rank;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.ixvano.android.dpoint.util.DisplayUtils;
import com.ixvano.android.dpointsdk.localinterface.DpointClubStageStatus;

import session.UserSession;
import stage.RankStageInfo;

/**
 * Finds the point rank of a member stage. Only the star ranks ({@code ONE_STAR} to
 * {@code FIVE_STARS}) are point ranks; their multiplier is their star count. The period stages
 * (first to fourth, platinum) and members outside the club have none.
 */
public class PointRankChecker {

    /** Size of the rank logo in dp. */
    private static final int LOGO_SIZE_DP = 34;

    /**
     * @param context any context
     * @return true when the signed-in member's stage is a point rank, false without a session
     */
    public boolean check(final Context context) {
        final UserSession session = UserSession.getInstance();
        if (session == null || session.getDpointInfo() == null) {
            return false;
        }
        return findRankStage(context, session.getDpointInfo().getDpointClubMemberStage()) != null;
    }

    /**
     * @param context any context
     * @param status  the member's stage (null: none)
     * @return the point rank of the stage, or null when the stage is no point rank
     */
    public RankStageInfo findRankStage(final Context context, final DpointClubStageStatus status) {
        if (status == null) {
            return null;
        }
        final int stars;
        switch (status) {
            case ONE_STAR:
                stars = 1;
                break;
            case TWO_STARS:
                stars = 2;
                break;
            case THREE_STARS:
                stars = 3;
                break;
            case FOUR_STARS:
                stars = 4;
                break;
            case FIVE_STARS:
                stars = 5;
                break;
            default:
                return null;
        }
        final GradientDrawable logo = new GradientDrawable();
        logo.setShape(GradientDrawable.OVAL);
        logo.setColor(Color.rgb(0xCC, 0x00, 0x33));
        final int size = DisplayUtils.dpToPx(context, LOGO_SIZE_DP);
        logo.setSize(size, size);
        return new RankStageInfo(status, logo, stars);
    }
}

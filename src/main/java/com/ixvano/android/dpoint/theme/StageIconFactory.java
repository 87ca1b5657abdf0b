package com.ixvano.android.dpoint.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.ixvano.android.dpoint.theme.stage.StageIcon;
import com.ixvano.android.dpoint.util.DisplayUtils;
import com.ixvano.android.dpointsdk.datamodel.pointInfo.normal.CommonStageInfo;
import com.ixvano.android.dpointsdk.datamodel.pointInfo.normal.StageInfo;
import com.ixvano.android.dpointsdk.localinterface.DpointClubStageStatus;

/**
 * Makes the stage icon of PointView from a member's stage: a 34dp badge in the stage's colour
 * (first to fourth stage and platinum; the star ranks above platinum share platinum's colour).
 */
public class StageIconFactory {

    /**
     * @param context   any context
     * @param stageInfo the member's stage (null: none)
     * @return the icon of the current stage, or null when the stage code is missing or unknown
     */
    public StageIcon create(final Context context, final StageInfo stageInfo) {
        if (stageInfo == null) {
            return null;
        }
        return create(context, stageInfo.getCurrentDStageCode());
    }

    /**
     * @param context any context
     * @param stage   the member's stage as the SDK's point information gives it (null: none)
     * @return the icon of the stage, or null when the stage is missing or unknown
     */
    public StageIcon create(final Context context, final DpointClubStageStatus stage) {
        return stage == null ? null : create(context, stage.getValue());
    }

    private StageIcon create(final Context context, final String stageCode) {
        final CommonStageInfo.StageCode code = CommonStageInfo.StageCode.toEnum(stageCode);
        if (code == null) {
            return null;
        }
        final GradientDrawable badge = new GradientDrawable();
        badge.setShape(GradientDrawable.OVAL);
        badge.setColor(colorOf(code));
        final int size = DisplayUtils.dpToPx(context, 34);
        badge.setSize(size, size);
        return new StageIcon(badge);
    }

    private static int colorOf(final CommonStageInfo.StageCode code) {
        switch (code) {
            case FIRST:
                return Color.rgb(0xCC, 0x00, 0x33);
            case SECOND:
                return Color.rgb(0xB0, 0x72, 0x3A);
            case THIRD:
                return Color.rgb(0x9E, 0x9E, 0x9E);
            case FORTH:
                return Color.rgb(0xC9, 0xA0, 0x2C);
            default:
                return Color.rgb(0x5C, 0x6B, 0x7A);
        }
    }
}

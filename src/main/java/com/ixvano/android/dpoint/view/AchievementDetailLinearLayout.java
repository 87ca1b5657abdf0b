/*
 * Fills itself with one inflated row per non-null mission achievement detail. Each row shows a
 * condition title, the current and required counts formatted as points, a unit, and a percentage
 * progress bar. Callers pass a whole list, which replaces the rows already shown.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.widget.recyclerview.data.MissionAchievementDetailData;

import java.util.List;

public class AchievementDetailLinearLayout extends LinearLayout {

    /**
     * Context used to inflate rows and to format the count strings.
     */
    private Context mContext;

    public AchievementDetailLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    private void setContext(Context context) {
        mContext = context;
    }

    /**
     * Rows are inflated without attaching, and addDetails adds them.
     */
    private View createDetailView(final MissionAchievementDetailData detailData, final boolean setEllipsisAndLine) {
        View childItem = LayoutInflater.from(mContext).inflate(R.layout.item_achievement_detail, this, false);
        TextView title = childItem.findViewById(R.id.tv_progressbar_title);
        TextView current = childItem.findViewById(R.id.tv_progressbar_current_value);
        TextView max = childItem.findViewById(R.id.tv_progressbar_max_value);
        ProgressBar progressBar = childItem.findViewById(R.id.pb_achievement_detail);
        TextView unit = childItem.findViewById(R.id.tv_unit);

        String titleString = detailData.getOperateConditionName();
        // An empty condition name hides the title instead of showing a blank line.
        if (TextUtils.isEmpty(titleString)) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(titleString);
            title.setVisibility(View.VISIBLE);
            // When false, the ellipsis and line limit are removed so the full title wraps.
            if (!setEllipsisAndLine) {
                title.setEllipsize(null);
                title.setMaxLines(Integer.MAX_VALUE);
            }
        }

        long currentValue = detailData.getOperateNum();
        long maxValue = detailData.getRequiredNum();
        // Caps the shown count at the required count, so 7 of 5 shows as 5 of 5 with a full bar.
        if (currentValue > maxValue) {
            currentValue = maxValue;
        }

        String unitString = detailData.getUnit();

        current.setText(mContext.getString(R.string.point_format, currentValue));
        max.setText(mContext.getString(R.string.point_format, maxValue));
        progressBar.setMax(100);
        // The percentage is truncated toward zero, so 2 of 3 gives 66. With both counts 0, 0.0/0
        // is NaN and the int cast yields 0.
        progressBar.setProgress((int) ((double) currentValue / maxValue * 100));
        unit.setText(unitString);
        return childItem;
    }

    public void addDetails(final List<MissionAchievementDetailData> details, final boolean setEllipsisAndLine) {
        if (details == null) {
            return;
        }
        // Existing rows are cleared before rebuilding, but a null list returns earlier and leaves
        // them in place.
        this.removeAllViews();
        for (MissionAchievementDetailData detail : details) {
            if (detail == null) {
                continue;
            }
            this.addView(createDetailView(detail,setEllipsisAndLine));
        }
    }

    public void setDetails(final List<MissionAchievementDetailData> details) {
        // Same as addDetails with the title ellipsis and line limit left as inflated.
        addDetails(details,true);
    }

}

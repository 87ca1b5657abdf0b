package com.ixvano.android.dpoint.enumerate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.data.AffiliatedCardDisplayData;

/**
 * Affiliated point cards shown by the affiliated card view: logo, the card and point areas
 * shown for the card, and the colour of the border between them.
 */
public enum CardType {
    /** L.POINT card */
    LOTTE(R.drawable.logo_affiliated_card_lotte, R.id.affiliated_card_area_lotte, R.id.affiliated_card_point_area_lotte, R.color.affiliated_card_border_lotte),
    /** HAPPY GO card */
    HAPPY_GO(R.drawable.logo_affiliated_card_happy_go, R.id.affiliated_card_area_happy_go, R.id.affiliated_card_point_area_happy_go, R.color.affiliated_card_border_happy_go);

    private final int logoRes;
    private final int cardAreaId;
    private final int pointAreaId;
    private final int borderColorResId;

    CardType(final int logoRes, final int cardAreaId, final int pointAreaId, final int borderColorResId) {
        this.logoRes = logoRes;
        this.cardAreaId = cardAreaId;
        this.pointAreaId = pointAreaId;
        this.borderColorResId = borderColorResId;
    }

    /**
     * @param context any context
     * @return the card logo
     */
    public Drawable getLogo(final Context context) {
        return ContextCompat.getDrawable(context, logoRes);
    }

    /**
     * @param context     any context
     * @param displayData what the card is used for on the screen
     * @return "earn" for the primary use, "use" otherwise
     */
    public String getStateMainText(final Context context, final AffiliatedCardDisplayData displayData) {
        return context.getString(displayData != null && displayData.isPrimary()
                ? R.string.affiliated_card_state_main_accumulate : R.string.affiliated_card_state_main_use);
    }

    /**
     * @return id of the view showing the card
     */
    public int getCardAreaId() {
        return cardAreaId;
    }

    /**
     * @return id of the view showing the card's points
     */
    public int getPointAreaId() {
        return pointAreaId;
    }

    /**
     * @return colour of the border between card and points
     */
    public int getBorderColorResId() {
        return borderColorResId;
    }
}

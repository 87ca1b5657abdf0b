package com.ixvano.android.dpointsdk.model;

import com.ixvano.android.dpointsdk.R;

/**
 * The tabs of the renewed points card: recommended campaigns and favourite coupons.
 */
public enum RenewalCardTab {
    /** Recommended campaigns. */
    TAB_RECOMMEND(0, R.drawable.sdk_ic_renewal_card_tab_recommend, R.string.dpointsdk_renewal_card_tab_recommend),
    /** Favourite coupons. */
    TAB_FAVORITE_COUPON(1, R.drawable.sdk_ic_renewal_card_tab_coupon, R.string.dpointsdk_renewal_card_tab_coupon);

    private final int position;
    private final int iconResId;
    private final int title;

    RenewalCardTab(int position, int iconResId, int title) {
        this.position = position;
        this.iconResId = iconResId;
        this.title = title;
    }

    /** @return the tab's position in the tab layout */
    public int getPosition() {
        return position;
    }

    /** @return the tab's icon */
    public int getIconResId() {
        return iconResId;
    }

    /** @return the tab's title (string resource) */
    public int getTitle() {
        return title;
    }

    /**
     * @param position a position from {@link #getPosition()}
     * @return the tab at the position; the first tab for an unknown position
     */
    public static RenewalCardTab fromPosition(int position) {
        for (RenewalCardTab tab : values()) {
            if (tab.position == position) {
                return tab;
            }
        }
        return TAB_RECOMMEND;
    }
}

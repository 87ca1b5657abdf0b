package com.ixvano.android.dpoint.enumerate;

import android.content.Context;
import com.ixvano.android.dpoint.R;

/**
 * Sort orders of the campaign list. The key is the one-based {@code view_kind} value and indexes
 * {@code R.string.campaign_item_display_order_all_list}.
 */
public enum OrderType {
    /** most popular first */
    POPULARITY("1"),
    /** newest first */
    NEW_ARRIVAL("2"),
    /** ending soonest first */
    NEAR_THE_END("3");

    /** Smallest valid {@code view_kind}. */
    public static final int MIN_VALUE = 1;
    /** Largest valid {@code view_kind}. */
    public static final int MAX_VALUE = 3;

    private final String key;

    OrderType(final String key) {
        this.key = key;
    }

    /**
     * @return the {@code view_kind} value of the order
     */
    public String getKey() {
        return key;
    }

    /**
     * @param context any context
     * @return the label of the order, taken from the order list resource
     */
    public String getLabel(final Context context) {
        final String[] labels = context.getString(R.string.campaign_item_display_order_all_list).split(",");
        final int index = Integer.parseInt(key) - 1;
        return index < labels.length ? labels[index] : "";
    }
}

package com.ixvano.android.dpoint.enumerate;

import android.content.Context;
import com.ixvano.android.dpoint.R;

/**
 * Tabs of the campaign list. The value is the zero-based tab position; {@code view_kind} in a
 * link is one-based.
 */
public enum FilterTabType {
    /** campaigns running now */
    IN_SESSION(0, R.string.campaign_list_tab_in_session, "InSession"),
    /** campaigns the member entered */
    ENTRY(1, R.string.campaign_list_tab_entry, "Entry"),
    /** finished campaigns */
    FINISHED(2, R.string.campaign_list_tab_finished, "Finished");

    private final int value;
    private final int titleRes;
    private final String name;

    FilterTabType(final int value, final int titleRes, final String name) {
        this.value = value;
        this.titleRes = titleRes;
        this.name = name;
    }

    /**
     * @return the tab position
     */
    public int getValue() {
        return value;
    }

    /**
     * @return the tab position (same as {@link #getValue()})
     */
    public int getCode() {
        return value;
    }

    /**
     * @param context any context
     * @return the tab title shown on the screen
     */
    public String getTitle(final Context context) {
        return context.getString(titleRes);
    }

    /**
     * @param context any context (unused; the name is not localised)
     * @return the tab name appended to the analytics screen name
     */
    public String getName(final Context context) {
        return name;
    }

    /**
     * @param value a tab position
     * @return the tab at that position, or null
     */
    public static FilterTabType fromValue(final int value) {
        for (final FilterTabType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }

    /**
     * @param position a tab position
     * @return the tab at that position, or null
     */
    public static FilterTabType fromTabPosition(final int position) {
        return fromValue(position);
    }
}

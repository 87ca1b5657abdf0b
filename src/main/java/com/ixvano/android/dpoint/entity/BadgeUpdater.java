package com.ixvano.android.dpoint.entity;

import android.content.Context;

import com.ixvano.android.dpoint.preference.BadgeHelper;

/**
 * Has the badges recounted: the running screens are told at once and screens made later find the
 * flag ({@link BadgeHelper}).
 */
public class BadgeUpdater {

    private final Context context;

    /**
     * @param context any context
     */
    public BadgeUpdater(final Context context) {
        this.context = context;
    }

    /**
     * Asks for the badges to be recounted.
     */
    public void update() {
        BadgeHelper.updateBadge(context, true);
    }
}

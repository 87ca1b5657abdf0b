package com.ixvano.android.dpoint.data;

import android.text.TextUtils;

/**
 * A display result to send for a target shown on screen: the target's tracking id and the place it
 * is shown at (a display key, or a screen name with an extra parameter).
 */
public class SendTargetDisplayResult {

    private final String targetId;
    private final String displayKey;

    /**
     * @param trackingId the target's tracking id
     * @param displayKey key of the place the target is shown at
     */
    public SendTargetDisplayResult(final String trackingId, final String displayKey) {
        this.targetId = trackingId;
        this.displayKey = displayKey;
    }

    /**
     * @param targetId   the target's id
     * @param screenName the screen showing the target
     * @param extraParam what tells the place apart on that screen (may be empty)
     */
    public SendTargetDisplayResult(final String targetId, final String screenName, final String extraParam) {
        this(targetId, keyOf(screenName, extraParam));
    }

    /**
     * @param screenName the screen showing a target
     * @param extraParam what tells the place apart on that screen (may be empty)
     * @return the display key of that place
     */
    public static String keyOf(final String screenName, final String extraParam) {
        return TextUtils.isEmpty(extraParam) ? screenName : screenName + "/" + extraParam;
    }

    /** @return the target's tracking id */
    public String getTargetId() {
        return targetId;
    }

    /** @return key of the place the target is shown at */
    public String getDisplayKey() {
        return displayKey;
    }
}

package com.ixvano.android.dpoint.enumerate;

import com.ixvano.android.dpoint.R;

/**
 * Status of the beginner mission list.
 */
public enum MissionStatus {
    /** no mission done */
    START(R.string.mission_status_start_title, R.string.mission_status_start_message, 8, R.drawable.btn_tutorial_mission_start),
    /** some done */
    ONGOING(R.string.mission_status_ongoing_title, R.string.mission_status_ongoing_message, 8, R.drawable.btn_tutorial_mission_ongoing),
    /** all done */
    MISSION_STATUS_COMPLETE(R.string.mission_status_complete_title, R.string.mission_status_complete_message, 0, R.drawable.btn_tutorial_mission_ongoing),
    /** data could not be read */
    MISSION_STATUS_DATA_ERROR(R.string.mission_status_data_error_title, R.string.mission_status_data_error_message, 0, R.drawable.btn_tutorial_mission_ongoing);

    private final int titleResId;
    private final int messageResId;
    private final int highlightIndex;
    private final int buttonBackgroundResId;

    MissionStatus(final int titleResId, final int messageResId, final int highlightIndex, final int buttonBackgroundResId) {
        this.titleResId = titleResId;
        this.messageResId = messageResId;
        this.highlightIndex = highlightIndex;
        this.buttonBackgroundResId = buttonBackgroundResId;
    }

    /**
     * @return the status title
     */
    public int getTitleResId() {
        return titleResId;
    }

    /**
     * @return index of the character of the message shown highlighted (the count of missions left)
     */
    public int getHighlightIndex() {
        return highlightIndex;
    }

    /**
     * @return background of the start button
     */
    public int getButtonBackgroundResId() {
        return buttonBackgroundResId;
    }

    /**
     * @return the status message; START and ONGOING take the number of missions left
     */
    public int getMessageResId() {
        return messageResId;
    }
}

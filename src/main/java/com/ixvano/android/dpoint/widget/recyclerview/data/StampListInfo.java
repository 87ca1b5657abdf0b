package com.ixvano.android.dpoint.widget.recyclerview.data;

/**
 * Display state of a stamp card list section: whether the section is shown.
 */
public class StampListInfo {

    private final boolean visible;

    /**
     * @param visible whether the stamp card list section is shown
     */
    public StampListInfo(final boolean visible) {
        this.visible = visible;
    }

    /** @return whether the stamp card list section is shown */
    public boolean isVisible() {
        return visible;
    }
}

package com.ixvano.android.dpoint.types;

/**
 * What tapping an entry of the link list (LinkListView) is about.
 */
public enum LinkAction {
    /** an entry about earning points */
    ACCUMULATE,
    /** an entry about using points */
    USE
}

package com.ixvano.android.dpoint.enumerate;

/**
 * Card dress regions; the tab colour arrays are indexed by ordinal.
 */
public enum DressType {
    /** points */
    DPOINT,
    /** poinco */
    POINCO;

    /**
     * @return the value sent to analytics for this dress (its name)
     */
    public String getValue() {
        return name();
    }
}

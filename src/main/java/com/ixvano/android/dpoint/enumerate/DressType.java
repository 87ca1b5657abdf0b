package com.ixvano.android.dpoint.enumerate;

/**
 * Card dress regions; the tab colour arrays are indexed by ordinal.
 */
public enum DressType {
    /** points */
    DPOINT,
    /** poinco */
    POINCO;
}

package com.ixvano.android.dpoint.enumerate;

/**
 * Affiliated point cards that can be linked in the app.
 */
public enum CardAffiliation {
    /** L.POINT card */
    LOTTE,
    /** HAPPY GO card */
    HAPPY_GO;
}

package com.ixvano.android.dpoint.enumerate;

/**
 * points club stages.
 */
public enum StageType {
    /** regular member */
    REGULAR,
    BRONZE,
    SILVER,
    GOLD,
    PLATINUM;
}

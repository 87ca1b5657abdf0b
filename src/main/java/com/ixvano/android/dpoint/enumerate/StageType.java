package com.ixvano.android.dpoint.enumerate;

/**
 * d POINT club stages.
 */
public enum StageType {
    /** regular member */
    REGULAR,
    BRONZE,
    SILVER,
    GOLD,
    PLATINUM;
}

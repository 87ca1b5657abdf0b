package com.ixvano.android.dpoint.enumerate;

/**
 * Category of a campaign in a list; the list shows a status icon for NEW and NEAR_THE_END.
 * Parcelled by its constant name.
 */
public enum CampaignCategory {
    /** no mark */
    NORMAL,
    /** new campaign */
    NEW,
    /** ends soon */
    NEAR_THE_END;
}

package com.ixvano.android.dpoint.json.model;

import androidx.annotation.Nullable;

import b.f.c.x.c_2;

/**
 * Holds a single display label for a campaign.
 */
public class CampaignDisplaySettingJsonModel {

    @c_2("label")
    private String mLabel;

    /**
     * Starts null, so callers must handle a missing label.
     */
    public CampaignDisplaySettingJsonModel() {
        mLabel = null;
    }

    public @Nullable
    String getLabel() {
        return mLabel;
    }
}

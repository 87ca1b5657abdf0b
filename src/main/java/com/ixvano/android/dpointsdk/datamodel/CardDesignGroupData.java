package com.ixvano.android.dpointsdk.datamodel;

import java.util.List;

import app.util.AppLogger;

import com.google.gson.annotations.SerializedName;

/**
 * Class that defines the basic information of the card design group and the information related to the card design belonging to the group.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class CardDesignGroupData extends BaseCardDesignGroupData{
    // Each entry is validated through BaseCardDesignData.isValid.
    @SerializedName("card_design_list")
    private List<BaseCardDesignData> mCardDesignDataList = null;

    @Override
    public boolean isValid() {
        // The group's own fields are checked first, so list problems are reported only for groups
        // that pass those checks.
        if (!super.isValid()) {
            return false;
        }

        // A group needs at least one design, so a null or empty list fails.
        if (getCardDesignDataList() == null || getCardDesignDataList().isEmpty()) {
            AppLogger.warn(TAG, "card design list is empty");
            return false;
        }

        // One invalid design rejects the whole group, not just that entry.
        for (BaseCardDesignData baseCardDesignData: getCardDesignDataList()) {
            if (!baseCardDesignData.isValid()) {
                AppLogger.warn(TAG, "card design list is invalid");
                return false;
            }
        }

        return true;
    }

    /**
     * The card design data list.
     *
     * @return java.util.List
     *          card design data list
     */
    public List<BaseCardDesignData> getCardDesignDataList(){
        return mCardDesignDataList;
    }

    private static final String TAG = "CardDesignGroupData";
}

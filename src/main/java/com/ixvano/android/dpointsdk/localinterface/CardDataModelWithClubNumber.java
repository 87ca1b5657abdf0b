/*
 * Extends the stored card model with a current and a legacy club number; these two fields carry no
 * @SerializedName, so Gson uses their field names as keys.
 */
package com.ixvano.android.dpointsdk.localinterface;

/**
 * カードNoと会員番号のデータクラス
 *
 */
public class CardDataModelWithClubNumber extends CardDataModel {
    private String mClubNumberOfCard = null;

    private String mLegacyClubNumberOfCard = null;

    public String getClubNumberOfCard() {
        return mClubNumberOfCard;
    }

    public String getLegacyClubNumberOfCard() {
        return mLegacyClubNumberOfCard;
    }

    public void setClubNumberOfCard(final String clubNumberOfCard) {
        this.mClubNumberOfCard = clubNumberOfCard;
    }

    public void setLegacyClubNumberOfCard(String legacyClubNumberOfCard) {
        this.mLegacyClubNumberOfCard = legacyClubNumberOfCard;
    }
}

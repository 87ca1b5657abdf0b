/*
 * Holds up to five benefit entries, each a title string and a detail string under its own JSON
 * key, mapped by Gson and read through separate getters. There is no list or count, so a caller
 * must check each of the five pairs. An absent pair leaves both of its getters returning null.
 */
package com.ixvano.android.dpoint.json.model.sub;

import com.google.gson.annotations.SerializedName;

/**
 * ｄポイントクラブ特典情報
 */

public class DpointClubBenefits {

    /**
     * Each pair shares an ordinal suffix, first to fifth, in both the field name and the JSON key.
     * The explicit null initializers match Java's default.
     */
    @SerializedName("dpointclub_benefits_title_first")
    private String mDpointClubBenefitsTitleFirst = null;
    @SerializedName("dpointclub_benefits_detail_first")
    private String mDpointClubBenefitsDetailFirst = null;
    @SerializedName("dpointclub_benefits_title_second")
    private String mDpointClubBenefitsTitleSecond = null;
    @SerializedName("dpointclub_benefits_detail_second")
    private String mDpointClubBenefitsDetailSecond = null;
    @SerializedName("dpointclub_benefits_title_third")
    private String mDpointClubBenefitsTitleThird = null;
    @SerializedName("dpointclub_benefits_detail_third")
    private String mDpointClubBenefitsDetailThird = null;
    @SerializedName("dpointclub_benefits_title_fourth")
    private String mDpointClubBenefitsTitleFourth = null;
    @SerializedName("dpointclub_benefits_detail_fourth")
    private String mDpointClubBenefitsDetailFourth = null;
    @SerializedName("dpointclub_benefits_title_fifth")
    private String mDpointClubBenefitsTitleFifth = null;
    @SerializedName("dpointclub_benefits_detail_fifth")
    private String mDpointClubBenefitsDetailFifth = null;

    /**
     * The getters are ordered alphabetically rather than by entry, so the title and detail of one
     * entry are not next to each other.
     */
    public String getDpointClubBenefitsDetailFifth() {
        return mDpointClubBenefitsDetailFifth;
    }

    public String getDpointClubBenefitsDetailFirst() {
        return mDpointClubBenefitsDetailFirst;
    }

    public String getDpointClubBenefitsDetailFourth() {
        return mDpointClubBenefitsDetailFourth;
    }

    public String getDpointClubBenefitsDetailSecond() {
        return mDpointClubBenefitsDetailSecond;
    }

    public String getDpointClubBenefitsDetailThird() {
        return mDpointClubBenefitsDetailThird;
    }

    public String getDpointClubBenefitsTitleFifth() {
        return mDpointClubBenefitsTitleFifth;
    }

    public String getDpointClubBenefitsTitleFirst() {
        return mDpointClubBenefitsTitleFirst;
    }

    public String getDpointClubBenefitsTitleFourth() {
        return mDpointClubBenefitsTitleFourth;
    }

    public String getDpointClubBenefitsTitleSecond() {
        return mDpointClubBenefitsTitleSecond;
    }

    public String getDpointClubBenefitsTitleThird() {
        return mDpointClubBenefitsTitleThird;
    }


}

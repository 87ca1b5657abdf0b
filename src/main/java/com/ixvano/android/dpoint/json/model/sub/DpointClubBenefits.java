package com.ixvano.android.dpoint.json.model.sub;

import ta.JsonField;

/**
 * ｄポイントクラブ特典情報
 */

public class DpointClubBenefits {

    /**
     * Five title and detail pairs, first to fifth, each under its own key. A pair missing from
     * JSON leaves its fields null, as they start null.
     */
    @JsonField("dpointclub_benefits_title_first")
    private String mDpointClubBenefitsTitleFirst = null;
    @JsonField("dpointclub_benefits_detail_first")
    private String mDpointClubBenefitsDetailFirst = null;
    @JsonField("dpointclub_benefits_title_second")
    private String mDpointClubBenefitsTitleSecond = null;
    @JsonField("dpointclub_benefits_detail_second")
    private String mDpointClubBenefitsDetailSecond = null;
    @JsonField("dpointclub_benefits_title_third")
    private String mDpointClubBenefitsTitleThird = null;
    @JsonField("dpointclub_benefits_detail_third")
    private String mDpointClubBenefitsDetailThird = null;
    @JsonField("dpointclub_benefits_title_fourth")
    private String mDpointClubBenefitsTitleFourth = null;
    @JsonField("dpointclub_benefits_detail_fourth")
    private String mDpointClubBenefitsDetailFourth = null;
    @JsonField("dpointclub_benefits_title_fifth")
    private String mDpointClubBenefitsTitleFifth = null;
    @JsonField("dpointclub_benefits_detail_fifth")
    private String mDpointClubBenefitsDetailFifth = null;

    /**
     * The getters are ordered alphabetically, not by rank. Match each title to its detail by the
     * ordinal in the name. This class is not Serializable.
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

package com.ixvano.android.dpoint.json.model.sub;

import java.util.ArrayList;
import java.util.List;

import ta.c_2;

/**
 * アプリ連携規定情報取得APIのレスポンス情報
 */
public class ApplicationProtocol {
    /**
     * Starts as an empty list, so a fresh instance returns an empty list rather than null. The
     * getter returns this same list, so changes made by callers affect this object.
     */
    @c_2("application_protocol_list")
    private List<ApplicationProtocolList> mApplicationProtocolList = new ArrayList<>();
    @c_2("contact")
    private String mContact;
    @c_2("supplement_transmit_info")
    private String mSupplementTransmitInfo;
    @c_2("verification_flag")
    private String mVerificationFlag;
    @c_2("link_type")
    private String mLinkType;
    @c_2("link_url")
    private String mLinkUrl;

    /**
     * アプリ連携規定リストを返します。<br>
     * @return アプリ連携規定リスト
     */
    public List<ApplicationProtocolList> getApplicationProtocolList() {
        return mApplicationProtocolList;
    }

    /**
     * お問い合わせ先を返します。<br>
     * @return お問い合わせ先
     */
    public String getContact() {
        return mContact;
    }

    public String getLinkType() {
        return mLinkType;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    /**
     * 補足情報を返します。<br>
     * @return 補足情報
     */
    public String getSupplementTransmitInfo() {
        return mSupplementTransmitInfo;
    }

    /**
     * 本人確認書類の提示要否を返します。<br>
     * @return 本人確認書類の提示要否
     */
    public String getVerificationFlag() {
        return mVerificationFlag;
    }
}

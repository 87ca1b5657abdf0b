/*
 * Response body of the app-linkage rules API. It holds a list of rule entries plus contact,
 * supplementary info, an ID verification flag, and a link type and URL. All of these are returned
 * as raw values without validation.
 */
package com.ixvano.android.dpoint.json.model.sub;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * アプリ連携規定情報取得APIのレスポンス情報
 */
public class ApplicationProtocol {
    /**
     * Starts as an empty ArrayList, and Gson keeps this default when the key is absent. An
     * explicit JSON null overwrites it with null, so readers should not assume the list is
     * non-null.
     */
    @SerializedName("application_protocol_list")
    private List<ApplicationProtocolList> mApplicationProtocolList = new ArrayList<>();
    @SerializedName("contact")
    private String mContact;
    @SerializedName("supplement_transmit_info")
    private String mSupplementTransmitInfo;
    @SerializedName("verification_flag")
    private String mVerificationFlag;
    @SerializedName("link_type")
    private String mLinkType;
    @SerializedName("link_url")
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

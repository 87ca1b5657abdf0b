/*
 * The type each element of ApplicationProtocol's list deserialises into, holding one
 * ApplicationProtocolInfo under the application_protocol_info key.
 */
package com.ixvano.android.dpoint.json.model.sub;

import com.google.gson.annotations.SerializedName;

/**
 * アプリ連携規定リストを表すJSONオブジェクトです。<br>
 */
public class ApplicationProtocolList {
    /**
     * アプリ連携規定情報
     */
    @SerializedName("application_protocol_info")
    private ApplicationProtocolInfo applicationProtocolInfo;

    /**
     * アプリ連携規定情報を取得します。<br>
     *
     * @return アプリ連携規定情報
     */
    public ApplicationProtocolInfo getApplicationProtocolInfo() {
        return applicationProtocolInfo;
    }
}

/*
 * Gson model for one service entry: its ID, title, and the icon URLs for the available and
 * unavailable states.
 */
package com.ixvano.android.dpoint.json.model.sub;

import com.google.gson.annotations.SerializedName;

public class ServiceType {

    /**
     * 利用可能時アイコン画像URL
     */
    @SerializedName("available_icon_url")
    private String mAvailableIconUrl;

    /**
     * サービスID
     */
    @SerializedName("service_id")
    private String mServiceId;

    /**
     * 対象サービス名
     */
    @SerializedName("service_title")
    private String mServiceTitle;

    /**
     * 利用不可時アイコン画像URL
     */
    @SerializedName("unavailable_icon_url")
    private String mUnavailableIconUrl;

    {
        // Runs whenever the public no-arg constructor is used, so keys missing from the JSON leave
        // these fields null.
        mAvailableIconUrl = null;
        mServiceId = null;
        mServiceTitle = null;
        mUnavailableIconUrl = null;
    }

    /**
     * デフォルトコンストラクタ
     */
    public ServiceType() {
    }

    public String getAvailableIconUrl() {
        return mAvailableIconUrl;
    }

    public String getServiceId() {
        return mServiceId;
    }

    public String getServiceTitle() {
        return mServiceTitle;
    }

    public String getUnavailableIconUrl() {
        return mUnavailableIconUrl;
    }

}

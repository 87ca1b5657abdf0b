/*
 * Holds the login screen title read by Gson from login_title; null when the key is missing.
 */
package com.ixvano.android.dpointsdk.datamodel.pointInfo.storeWording;

import com.google.gson.annotations.SerializedName;

/**
 * ログイン画面字句格納
 */
public class StoreWordingLoginMessage {

    // 見出し
    @SerializedName("login_title")
    private String mLoginTitle = null;

    public String getLoginTitle() {
        return mLoginTitle;
    }

}

/*
 * Holds the terms screen title and agree button label, read by Gson from tos_title and tos_agree;
 * each is null when its key is missing.
 */
package com.ixvano.android.dpointsdk.datamodel.pointInfo.storeWording;

import com.google.gson.annotations.SerializedName;

/**
 * 利用規約画面字句格納
 */
public class StoreWordingTosMessage {

    // タイトル
    @SerializedName("tos_title")
    private String mTosTitle = null;

    // 同意ボタン
    @SerializedName("tos_agree")
    private String mTosAgree = null;


    public String getTosAgree() {
        return mTosAgree;
    }

    public String getTosTitle() {
        return mTosTitle;
    }
}

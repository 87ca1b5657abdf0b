/*
 * Holds the texts of the first-use guide screen, read by Gson from the firstinfo block under
 * screen_list. The explanation comes as two keys, firstinfo_explain_1 and firstinfo_explain_2,
 * rather than one string with a line break, so each getter returns one line. Every getter returns
 * the raw string, or null when its key was missing.
 */
package com.ixvano.android.dpointsdk.datamodel.pointInfo.storeWording;

import com.google.gson.annotations.SerializedName;

/**
 * 初回利用案内画面字句格納
 */
public class StoreWordingFirstInfoMessage {

    // 見出し
    @SerializedName("firstinfo_caption")
    private String mFirstInfoCaption = null;

    // 1行目説明文言
    @SerializedName("firstinfo_explain_1")
    private String mFirstInfoExplain1 = null;

    // 2行目説明文言
    @SerializedName("firstinfo_explain_2")
    private String mFirstInfoExplain2 = null;

    // 次へボタン
    @SerializedName("firstinfo_next")
    private String mFirstInfoNext = null;

    // 別の方法でのログインボタン
    @SerializedName("firstinfo_anotherlogin")
    private String mFirstInfoAnotherLogin = null;

    // よくあるお問い合わせボタン
    @SerializedName("firstinfo_faq")
    private String mFirstInfoFaq = null;


    public String getFirstInfoAnotherLogin() {
        return mFirstInfoAnotherLogin;
    }

    public String getFirstInfoCaption() {
        return mFirstInfoCaption;
    }

    public String getFirstInfoExplain1() {
        return mFirstInfoExplain1;
    }

    public String getFirstInfoExplain2() {
        return mFirstInfoExplain2;
    }

    public String getFirstInfoFaq() {
        return mFirstInfoFaq;
    }

    public String getFirstInfoNext() {
        return mFirstInfoNext;
    }
}

/*
 * Holds the texts of the screen shown after the first login, read by Gson from the welcome block
 * under screen_list. The caption comes as two keys, one per line, and every getter returns its raw
 * string or null when that key was missing.
 */
package com.ixvano.android.dpointsdk.datamodel.pointInfo.storeWording;

import com.google.gson.annotations.SerializedName;

/**
 * 初回ログイン完了画面字句格納
 */
public class StoreWordingWelcomeMessage {

    // 1行目見出し
    @SerializedName("welcome_caption_1")
    private String mWelcomeCaption1 = null;

    // 2行目見出し
    @SerializedName("welcome_caption_2")
    private String mWelcomeCaption2 = null;

    // ポイントカード文言
    @SerializedName("welcome_pointcard")
    private String mWelcomePointCard = null;

    // FeliCa文言
    @SerializedName("welcome_felica")
    private String mWelcomeFelica = null;


    public String getWelcomeCaption1() {
        return mWelcomeCaption1;
    }

    public String getWelcomeCaption2() {
        return mWelcomeCaption2;
    }

    public String getWelcomeFelica() {
        return mWelcomeFelica;
    }

    public String getWelcomePointCard() {
        return mWelcomePointCard;
    }

}

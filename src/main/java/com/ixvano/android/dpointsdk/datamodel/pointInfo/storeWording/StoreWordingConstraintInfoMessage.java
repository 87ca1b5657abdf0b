/*
 * Holds the texts of one screen, read by Gson from the constraintinfo block under screen_list,
 * which StoreWordingScreenInfo exposes. Fields start as null and Gson overwrites only the keys
 * present in the JSON. Any getter may therefore return null, and a caller that shows the text
 * needs its own fallback.
 */
package com.ixvano.android.dpointsdk.datamodel.pointInfo.storeWording;

import com.google.gson.annotations.SerializedName;

/**
 * 信用情報表示画面字句格納
 */
public class StoreWordingConstraintInfoMessage {

    // 見出し
    @SerializedName("constraintinfo_caption")
    private String mConstraintInfoCaption = null;

    // ポイントカード文言
    @SerializedName("constraintinfo_pointcard")
    private String mConstraintInfoPointCard = null;

    // 説明文言
    @SerializedName("constraintinfo_explain")
    private String mConstraintInfoExplain = null;

    // 登録ボタン
    @SerializedName("constraintinfo_register")
    private String mConstraintInfoRegister = null;

    // 発行ボタン
    @SerializedName("constraintinfo_issue")
    private String mConstraintInfoIssue = null;

    public String getConstraintInfoCaption() {
        return mConstraintInfoCaption;
    }

    public String getConstraintInfoExplain() {
        return mConstraintInfoExplain;
    }

    public String getConstraintInfoIssue() {
        return mConstraintInfoIssue;
    }

    public String getConstraintInfoPointCard() {
        return mConstraintInfoPointCard;
    }

    public String getConstraintInfoRegister() {
        return mConstraintInfoRegister;
    }

}

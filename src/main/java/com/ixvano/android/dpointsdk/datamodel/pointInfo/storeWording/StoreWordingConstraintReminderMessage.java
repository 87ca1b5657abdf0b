/*
 * Holds the texts of the reminder dialog, read by Gson from the constraintreminder block. The
 * caption comes as two separate keys, one per line, and each getter returns its raw string or null
 * when that key is missing.
 */
package com.ixvano.android.dpointsdk.datamodel.pointInfo.storeWording;

import com.google.gson.annotations.SerializedName;

/**
 * 信用情報解除のお知らせダイアログ字句格納
 */
public class StoreWordingConstraintReminderMessage {

    // 見出し　1行目
    @SerializedName("constraintreminder_caption_1")
    private String mConstraintReminderCaption1 = null;

    // 見出し　2行目
    @SerializedName("constraintreminder_caption_2")
    private String mConstraintReminderCaption2 = null;

    // 登録ボタン
    @SerializedName("constraintreminder_register")
    private String mConstraintReminderRegister = null;

    public String getConstraintReminderCaption1() {
        return mConstraintReminderCaption1;
    }

    public String getConstraintReminderCaption2() {
        return mConstraintReminderCaption2;
    }

    public String getConstraintReminderRegister() {
        return mConstraintReminderRegister;
    }

}

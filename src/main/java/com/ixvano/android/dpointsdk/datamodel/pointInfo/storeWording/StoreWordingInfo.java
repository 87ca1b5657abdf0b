/*
 * Root of the store wording response. Gson maps message_list to the dialog texts and screen_list
 * to the screen texts, and either getter returns null when its key was missing.
 */
package com.ixvano.android.dpointsdk.datamodel.pointInfo.storeWording;

import com.google.gson.annotations.SerializedName;

/**
 * ストア文言情報取得に関しての情報を持つ
 *
 */
public class StoreWordingInfo {
    // メッセージ定義
    @SerializedName("message_list")
    private StoreWordingDialogInfo mStoreWordingDialogInfo = null;

    // 画面要素定義
    @SerializedName("screen_list")
    private StoreWordingScreenInfo mStoreWordingScreenInfo = null;

    public StoreWordingDialogInfo getStoreWordingDialogInfo() {
        return mStoreWordingDialogInfo;
    }

    public StoreWordingScreenInfo getStoreWordingScreenInfo() {
        return mStoreWordingScreenInfo;
    }
}

/*
 * Holds the screen_list block as one typed object per screen, each read by Gson from its own key.
 * A missing key makes that getter return null. Callers must check the screen object before reading
 * its texts, unlike StoreWordingCommon blocks, whose enum accepts null.
 */
package com.ixvano.android.dpointsdk.datamodel.pointInfo.storeWording;

import com.google.gson.annotations.SerializedName;

public class StoreWordingScreenInfo {
    // 初回利用案内画面
    @SerializedName("firstinfo")
    private StoreWordingFirstInfoMessage mStoreWordingFirstInfoMessage = null;

    // 利用規約画面
    @SerializedName("tos")
    private StoreWordingTosMessage mStoreWordingTosMessage = null;

    // ログイン画面
    @SerializedName("login")
    private StoreWordingLoginMessage mStoreWordingLoginMessage = null;

    // 信用情報表示画面
    @SerializedName("constraintinfo")
    private StoreWordingConstraintInfoMessage mStoreWordingConstraintInfoMessage = null;

    // 信用情報解除のお知らせダイアログ
    @SerializedName("constraintreminder")
    private StoreWordingConstraintReminderMessage mStoreWordingConstraintReminderMessage = null;

    // 初回ログイン完了画面
    @SerializedName("welcome")
    private StoreWordingWelcomeMessage mStoreWordingWelcomeMessage = null;

    // ポイントカード画面
    @SerializedName("pointcard")
    private StoreWordingPointCardMessage mStoreWordingPointCardMessage = null;

    public StoreWordingConstraintInfoMessage getStoreWordingConstraintInfoMessage() {
        return mStoreWordingConstraintInfoMessage;
    }

    /**
     * Returns the constraintreminder block; the reminder dialog and the constraintinfo screen are
     * separate keys with separate classes.
     */
    public StoreWordingConstraintReminderMessage getStoreWordingConstraintReminder() {
        return mStoreWordingConstraintReminderMessage;
    }

    public StoreWordingFirstInfoMessage getStoreWordingFirstInfoMessage() {
        return mStoreWordingFirstInfoMessage;
    }

    public StoreWordingLoginMessage getStoreWordingLoginMessage() {
        return mStoreWordingLoginMessage;
    }

    public StoreWordingPointCardMessage getStoreWordingPointCard() {
        return mStoreWordingPointCardMessage;
    }

    public StoreWordingTosMessage getStoreWordingTosMessage() {
        return mStoreWordingTosMessage;
    }

    /**
     * Returns the welcome block, whose class, like the reminder dialog and the first-use guide,
     * splits its caption or explanation into two keys.
     */
    public StoreWordingWelcomeMessage getStoreWordingWelcome() {
        return mStoreWordingWelcomeMessage;
    }
}

/*
 * Holds the message_list block as one StoreWordingCommon per dialog, each read by Gson from its
 * own key. Every field is a separate block of body and button texts, and callers take one text
 * from a block with StoreWordingCommon.StoreWordingCommonType. Fields start as null and Gson fills
 * only the keys present, so any getter may return null. Because parseValue already accepts null, a
 * getter can be passed straight into it without a check. The getters return the stored instances
 * themselves, not copies.
 */
package com.ixvano.android.dpointsdk.datamodel.pointInfo.storeWording;

import com.google.gson.annotations.SerializedName;

public class StoreWordingDialogInfo {
    // WebAPIエラー時表示情報
    @SerializedName("webapi_error")
    private StoreWordingCommon mWebApiErrorMessage = null;

    // webアプリ側タイムアウトエラー時表示情報
    @SerializedName("webapi_localtimeout")
    private StoreWordingCommon mWebApiLocalTimeoutMessage = null;

    // 画面キャプチャー禁止時表示情報
    @SerializedName("capture")
    private StoreWordingCommon mCaptureMessage = null;

    // ページ読込エラー時表示情報
    @SerializedName("webview_error")
    private StoreWordingCommon mWebViewErrorMessage = null;

    // ネットワーク接続エラー時表示情報
    @SerializedName("network_error")
    private StoreWordingCommon mNetworkErrorMessage = null;

    // 外部ブラウザ起動エラー時表示情報
    @SerializedName("launcher_browser_error")
    private StoreWordingCommon mLauncherBrowserErrorMessage = null;

    // d POINT CLUB起動エラー
    @SerializedName("launcher_dpcapp_error")
    private StoreWordingCommon mLauncherDpointAppErrorMessage = null;

    // カードデザイン変更 エラー時(オペレーションコード不正)表示情報
    @SerializedName("carddesign_change_error")
    private StoreWordingCommon mCardDesignChangeErrorMessage = null;

    // カードデザイン変更 変更済み接続時表示情報
    @SerializedName("carddesign_changed")
    private StoreWordingCommon mCardDesignChangedMessage = null;

    // カードデザイン変更 未契約エラー時表示情報
    @SerializedName("carddesign_uncontract")
    private StoreWordingCommon mCardDesignNotContractedErrorMessage = null;

    // カードデザイン変更 受付期間外接続時表示情報
    @SerializedName("carddesign_invalid")
    private StoreWordingCommon mCardDesignInvalidErrorMessage = null;

    // カードデザイン変更 契約変更日以降接続時表示情報
    @SerializedName("carddesign_contractchange")
    private StoreWordingCommon mCardDesignContractChangeErrorMessage = null;

    // カードデザイン変更 本人認証未実施エラー時表示情報
    @SerializedName("carddesign_uncertified")
    private StoreWordingCommon mCardDesignNotCertifiedErrorMessage = null;

    // 非会員の場合表示情報
    @SerializedName("nonmember")
    private StoreWordingCommon mNonMemberMessage = null;

    // BP会員の場合表示情報
    @SerializedName("bpmember")
    private StoreWordingCommon mBpMemberMessage = null;

    // 外部ブラウザ起動時表示情報
    @SerializedName("launcher_browser")
    private StoreWordingCommon mLauncherBrowserMessage = null;

    // d POINT CLUB起動時表示情報
    @SerializedName("launcher_dpcapp")
    private StoreWordingCommon mLaunchDpointAppMessage = null;

    // 再ログイン確認時表示情報
    @SerializedName("relogin")
    private StoreWordingCommon mReLoginMessage = null;

    // ストア起動時表示情報
    @SerializedName("launcher_store")
    private StoreWordingCommon mLauncherStoreMessage = null;

    // カード番号更新時表示情報
    @SerializedName("update_cardnumber")
    private StoreWordingCommon mUpdateCardNumberMessage = null;

    // お客様情報登録停止時表示情報
    @SerializedName("suspend_userinfo_reg")
    private StoreWordingCommon mSuspendUserInfoRegMessage = null;

    // dアカウントが利用禁止時表示情報 利用不可(無効)連携時エラー
    @SerializedName("unusable_account")
    private StoreWordingCommon mUnusableAccountMessage = null;

    // dアカウントが未契約、未登録時表示情報
    @SerializedName("unregistered_userinfo")
    private StoreWordingCommon mUnregisteredUserInfoMessage = null;

    // 信用情報解除確認表示情報
    @SerializedName("confirm_limit_release")
    private StoreWordingCommon mConfirmLimitReleaseMessage = null;

    // 信用情報解除未達時表示情報
    @SerializedName("limit_not_reach")
    private StoreWordingCommon mLimitNotReachMessage = null;

    public StoreWordingCommon getBpMemberMessage() {
        return mBpMemberMessage;
    }

    /**
     * The card design getters return five separate blocks, one per key, so each outcome can carry
     * its own body and button texts.
     */
    public StoreWordingCommon getCardDesignChangeErrorMessage() {
        return mCardDesignChangeErrorMessage;
    }

    public StoreWordingCommon getCardDesignChangedMessage() {
        return mCardDesignChangedMessage;
    }

    public StoreWordingCommon getCardDesignContractChangeErrorMessage() {
        return mCardDesignContractChangeErrorMessage;
    }

    public StoreWordingCommon getCardDesignInvalidErrorMessage() {
        return mCardDesignInvalidErrorMessage;
    }

    public StoreWordingCommon getCardDesignNotCertifiedErrorMessage() {
        return mCardDesignNotCertifiedErrorMessage;
    }

    public StoreWordingCommon getCardDesignNotContractedErrorMessage() {
        return mCardDesignNotContractedErrorMessage;
    }

    /**
     * The confirm_limit_release and limit_not_reach blocks are separate keys, so a missing one
     * gives null rather than falling back to the other.
     */
    public StoreWordingCommon getConfirmLimitReleaseMessage() {
        return mConfirmLimitReleaseMessage;
    }

    /**
     * The launcher_dpcapp and launcher_dpcapp_error blocks are separate, so a missing error block
     * gives null rather than the launch block.
     */
    public StoreWordingCommon getLaunchDpointAppMessage() {
        return mLaunchDpointAppMessage;
    }

    public StoreWordingCommon getLauncherBrowserErrorMessage() {
        return mLauncherBrowserErrorMessage;
    }

    /**
     * Reads launcher_browser; the failure text comes from launcher_browser_error through its own
     * getter.
     */
    public StoreWordingCommon getLauncherBrowserMessage() {
        return mLauncherBrowserMessage;
    }

    public StoreWordingCommon getLauncherDpointAppErrorMessage() {
        return mLauncherDpointAppErrorMessage;
    }

    /**
     * Reads launcher_store; this class holds no separate error block for the store.
     */
    public StoreWordingCommon getLauncherStoreMessage() {
        return mLauncherStoreMessage;
    }

    public StoreWordingCommon getLimitNotReachMessage() {
        return mLimitNotReachMessage;
    }

    /**
     * The network_error, webapi_error, webapi_localtimeout and webview_error blocks are four
     * distinct keys, so the caller chooses the one that fits the failure it saw.
     */
    public StoreWordingCommon getNetworkErrorMessage() {
        return mNetworkErrorMessage;
    }

    /**
     * The nonmember and bpmember blocks are separate, one per membership case.
     */
    public StoreWordingCommon getNonMemberMessage() {
        return mNonMemberMessage;
    }

    public StoreWordingCommon getReLoginMessage() {
        return mReLoginMessage;
    }

    public StoreWordingCommon getSuspendUserInfoRegMessage() {
        return mSuspendUserInfoRegMessage;
    }

    public StoreWordingCommon getUnregisteredUserInfoMessage() {
        return mUnregisteredUserInfoMessage;
    }

    /**
     * The unusable_account and unregistered_userinfo blocks are separate keys, and each getter
     * returns only its own block.
     */
    public StoreWordingCommon getUnusableAccountMessage() {
        return mUnusableAccountMessage;
    }

    public StoreWordingCommon getUpdateCardNumberMessage() {
        return mUpdateCardNumberMessage;
    }

    public StoreWordingCommon getWebApiErrorMessage() {
        return mWebApiErrorMessage;
    }

    public StoreWordingCommon getWebApiLocalTimeoutMessage() {
        return mWebApiLocalTimeoutMessage;
    }

    public StoreWordingCommon getWebViewErrorMessage() {
        return mWebViewErrorMessage;
    }
}

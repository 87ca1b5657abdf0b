package com.ixvano.android.dpointsdk.datamodel.pointInfo.storeWording;

import ta.c_2;

/**
 * 利用規約画面字句格納
 */
public class StoreWordingTosMessage {

    // タイトル
    @c_2("tos_title")
    private String mTosTitle = null;

    // 同意ボタン
    @c_2("tos_agree")
    private String mTosAgree = null;


    /**
     * Agree button label. It and the title may each be null.
     */
    public String getTosAgree() {
        return mTosAgree;
    }

    public String getTosTitle() {
        return mTosTitle;
    }
}

package com.ixvano.android.dpointsdk.datamodel.pointInfo.storeWording;

import ta.c_2;

/**
 * ログイン画面字句格納
 */
public class StoreWordingLoginMessage {

    // 見出し
    @c_2("login_title")
    private String mLoginTitle = null;

    /**
     * The only login screen wording. It is null when not set.
     */
    public String getLoginTitle() {
        return mLoginTitle;
    }

}

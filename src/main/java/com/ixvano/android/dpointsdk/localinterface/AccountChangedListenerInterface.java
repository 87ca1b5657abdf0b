package com.ixvano.android.dpointsdk.localinterface;

import android.content.Context;

/**
 * The account passed as the new one is not yet active when this is called.
 */
public interface AccountChangedListenerInterface {
    /**
     * 認証実行中にdアカウントの切り替えがあったことを伝えるイベント
     *
     * @param context             コンテキスト
     * @param oldAccount          前のdアカウント
     * @param changingNewcAccount これから切り替わろうとしているdアカウント
     */
    void onAccountChanged(Context context, String oldAccount, String changingNewcAccount);
}

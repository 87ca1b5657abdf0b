/*
 * Answers an ordered broadcast from another package: the sender's package name and hash from the
 * extras are checked against a hash built from PackageKeys and that name, and only on a match is
 * the action passed to the registered ShareModule receiver. For any intent with an action, the
 * result code, data and extras are passed on, and a handled request gets this app's own package
 * name and hash added for the reply.
 */
package com.zalrotix.core.sharedata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalrotix.api.internal.share.HashUtils;
import com.zalrotix.api.internal.share.PackageKeys;

public class ShareReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // アクションの取得
        final String action = null == intent ? null : intent.getAction();
        if (null != action) {
            // パッケージ名とハッシュの確認
            String packageName = null;
            String receivedHash = null;
            String localHash = null;
            try {
                packageName = intent.getStringExtra("p");
                receivedHash = intent.getStringExtra("h");
                localHash = HashUtils.hash(PackageKeys.get(context, packageName) + packageName);
            } catch (final Exception e) {
            }
            // データ引き継ぎ
            setResultCode(getResultCode());
            setResultData(getResultData());
            final Bundle resultExtras = getResultExtras(true);
            // ハッシュチェック
            if (null != receivedHash && receivedHash.equals(localHash)) {
                // モジュールレシーバを取得して処理実行
                final ShareModule.Receiver moduleReceiver = ShareModuleRegistry.findReceiver(context, action);
                if (null != moduleReceiver) {
                    try {
                        moduleReceiver.handle(intent, resultExtras);
                    } catch (final Exception e) {
                    }

                    // パッケージ名とハッシュの設定
                    packageName = context.getPackageName();
                    localHash = PackageKeys.get(context, packageName);
                    resultExtras.putString("p", packageName);
                    resultExtras.putString("h", HashUtils.hash(localHash + packageName));
                }
            }
            setResultExtras(resultExtras);
        }
    }
}

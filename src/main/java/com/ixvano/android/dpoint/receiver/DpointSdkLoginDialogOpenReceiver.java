/*
 * On every broadcast, it requests the movie reward list through MissionApiClient, without reading
 * the intent. The callback only logs the returned error code. The reward list data is not used
 * here.
 */
package com.ixvano.android.dpoint.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.api.MissionApiClient;
import app.util.AppLogger;
import com.ixvano.android.dpoint.widget.recyclerview.data.MovieRewardListData;

/**
 * dポイントSDKログインダイアログ立ち上げReceiverクラス
 */
public class DpointSdkLoginDialogOpenReceiver extends BroadcastReceiver {

    private static final String TAG = DpointSdkLoginDialogOpenReceiver.class.getSimpleName();

    @Override
    public void onReceive(@Nullable Context context, @Nullable Intent intent) {
        // Only entry into the method is logged; the context and intent are passed on or ignored
        // without checks.
        AppLogger.debug(TAG, "onReceive()");

        // API発行
        new MissionApiClient(context).requestMovieRewardList(
                new MissionApiClient.Callback() {
                    @Override
                    public void onResult(@Nullable final MovieRewardListData movieRewardListData, @Nullable final String errorCode) {
                        // movieRewardListData is dropped; only errorCode is written to the debug
                        // log.
                        AppLogger.debug(TAG, "onResult() errorCode = " + errorCode);
                    }
                }
        );
    }
}

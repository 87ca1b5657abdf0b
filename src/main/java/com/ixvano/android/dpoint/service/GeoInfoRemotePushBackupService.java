/*
 * Refreshes push messages through PopinfoUtilsAsync, then starts CloudBackupService if that
 * refresh reports back within five seconds. onStartCommand arms a one-count latch and starts the
 * refresh before passing the intent on. mListener counts the latch down, and onHandleCommand waits
 * on it. While a latch exists, further start requests are dropped.
 */
package com.ixvano.android.dpoint.service;

import android.content.Intent;
import android.os.Bundle;

import com.ixvano.android.dpoint.backup.CloudBackupService;
import app.util.AppLogger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.quavalor.popinfo.sdk.PopinfoUtilsAsync;
import jp.quavalor.popinfo.sdk.callback.PopinfoAsyncCallback;

/**
 * プッシュメッセージを更新したのちにバックアップを行うサービスクラス.<br>
 */
public class GeoInfoRemotePushBackupService extends AdvancedIntentService {

	/**
	 * このサービスのログ出力に使用するタグ文字列.<br>
	 */
	private static final String TAG = "dpoint " + GeoInfoRemotePushBackupService.class.getSimpleName();

	/** タイムアウト秒. */
	private static final int TIME_OUT = 5;

	private CountDownLatch mLatch;

	/**
	 * プッシュメッセージ更新用コールバック.<br>
	 */
	private final PopinfoAsyncCallback<Boolean> mListener = new PopinfoAsyncCallback<Boolean>() {
		@Override
		public void onResponse(final Boolean result) {
			if (mLatch != null) {
				mLatch.countDown();
			}
		}
	};

	/**
	 * コンストラクタ.<br>
	 */
	public GeoInfoRemotePushBackupService() {
		super(TAG);
	}

	/**
	 * コマンド処理.<br>
	 * @param data 引数Bundle
	 */
	@Override
	protected void onHandleCommand(final Bundle data) {
		try {
			// After a timeout the backup is skipped. mLatch is cleared on both outcomes so a later
			// start can run again.
			if (mLatch.await(TIME_OUT, TimeUnit.SECONDS)) {
				startService(new Intent(this, CloudBackupService.class));
			}
			mLatch = null;
		} catch (InterruptedException e) {
			AppLogger.warn(TAG, "failed to await popinfo update massage");
		}
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		if (intent == null) {
			return START_NOT_STICKY;
		}
		// A non-null latch means a refresh is still pending, so this start is not handed to the
		// base service.
		if (mLatch != null) {
			return START_NOT_STICKY;
		}
		mLatch = new CountDownLatch(1);
		PopinfoUtilsAsync.updateMessages(this, mListener);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected Bundle parseIntentToBundle(final Intent intent) {
		// A null bundle is returned because onHandleCommand uses only the latch.
		return null;
	}

}

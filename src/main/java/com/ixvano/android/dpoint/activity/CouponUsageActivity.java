/*
 * Reports a coupon as used and then closes the screen. onCreate checks the coupon id and the SDK
 * context, shows a loading view and starts a CouponUpdateTask on the thread pool. If the first
 * task ends with ERR_USER_UN_AUTHENTICATED and needs an auth check, checkAuth asks the SDK for the
 * auth state, and the listener starts a second task with that result which never checks again, so
 * there is at most one retry. handleResult turns the result code into favorite removal, list
 * refresh flags and finishing, or into an error dialog whose dismissal finishes through
 * getDialogCallback.
 */
package com.ixvano.android.dpoint.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.dialog.AlertDialogFragment;
import com.ixvano.android.dpoint.enumerate.ApiResultCode;
import com.ixvano.android.dpoint.tasks.AsyncCouponTask;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextInterface;

import com.ixvano.android.dpoint.listener.DialogCallback;
import com.ixvano.android.dpoint.listener.DialogCallbackProvider;

import com.ixvano.android.dpoint.analytics.AnalyticsScreen;

import java.lang.ref.WeakReference;

import com.ixvano.android.dpoint.data.NoticeStore;

import com.ixvano.android.dpoint.data.CouponNewArrivalStore;

import com.ixvano.android.dpoint.database.DatabaseExecutor;

import app.util.AppLogger;

import dao.CouponFavoriteQuery;

public class CouponUsageActivity extends RenewalProgressActivity implements DialogCallbackProvider {

	private static final String LOG_TAG = "dpoint " + CouponUsageActivity.class.getSimpleName();

	/**
	 * Set in onCreate and read later by the auth listener and the tasks, so both attempts report
	 * the same coupon.
	 */
	private String couponId = null;

	@Override
	public AnalyticsScreen getScreenId() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_use_update);
		initLoadingView();

		// With no intent, onCreate stops after the loading view is set up: no request is sent and
		// the activity stays open.
		if (getIntent() == null) {
			return;
		}

		// API 30 and above use setDecorFitsSystemWindows(false); older versions get the same
		// edge-to-edge layout through the stable and fullscreen layout flags.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			getWindow().setDecorFitsSystemWindows(false);
		} else {
			findViewById(android.R.id.content).setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.tutorial_status_bar));

		couponId = getIntent().getStringExtra("COUPON_USAGE_COUPON_ID_KEY");
		// A missing or empty coupon id closes the screen before any loading view or request.
		if (TextUtils.isEmpty(couponId)) {
			finish();
			return;
		}

		showLoading();

		// クーポン情報更新通知処理
		if (DocomoApplication.getInstance().getSdkContext() == null) {
			AppLogger.error(LOG_TAG, "sdk interface un initialize");
			finish();
			return;
		}
		// The task gets the application context, while the activity is held only weakly inside the
		// task.
		new CouponUpdateTask(this.getApplicationContext(), CouponUsageActivity.this, couponId)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void checkAuth() {
		DpointSdkContextInterface dsci = DocomoApplication.getInstance().getSdkContext();
		if (dsci == null) {
			AppLogger.error(LOG_TAG, "sdk interface un initialize");
			finish();
			return;
		}
		// The answer comes back asynchronously in authCheckListener.onResult.
		dsci.checkAuthService(authCheckListener);
	}

	private final DpointSdkContextInterface.DpointAuthCheckListener authCheckListener = new DpointSdkContextInterface.DpointAuthCheckListener() {

		@Override
		public void onResult(int authStatus, boolean authResult, boolean isSvcOpt) {
			if (getApplicationContext() == null) {
				return;
			}
			// The retry task below uses the constructor that sets authRequired to false, so a
			// second unauthenticated result shows the auth error dialog instead of checking auth
			// again.
			AppLogger.debug(LOG_TAG, "CheckedAuth: authResult = " + authResult
					+ " authStatus = " + authStatus
					+ " isAuth = " + isSvcOpt);

			// クーポン情報更新通知処理
			new CouponUpdateTask(getApplicationContext(), CouponUsageActivity.this, couponId
					, authStatus, authResult)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			AppLogger.debug(LOG_TAG, "sendCouponUpdateRequest retry");
		}
	};

	@SuppressLint("StaticFieldLeak")
	private class CouponUpdateTask extends AsyncCouponTask {

		/**
		 * Held weakly so a running request does not keep a closed activity alive; handleResult
		 * does nothing once the activity is gone.
		 */
		private final WeakReference<CouponUsageActivity> activityRef;
		private final boolean authRequired;

		CouponUpdateTask(Context context,
						 CouponUsageActivity activity,
						 String couponID) {
			super(context, couponID);
			activityRef = new WeakReference<>(activity);
			authRequired = needAuthCheck();
		}

		//パッケージレベル
		CouponUpdateTask(Context context,
										CouponUsageActivity activity,
										String couponID,
										int firstAuthStatusCode,
										boolean firstAuthResult) {
			super(context,
					couponID,
					firstAuthStatusCode,
					firstAuthResult);
			AppLogger.debug(LOG_TAG, "CouponUpdateRequestSyncTask is retry ");
			activityRef = new WeakReference<>(activity);
			// A retry never asks for another auth check, which is what limits the flow to one
			// retry.
			authRequired = false;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// Runs on the main thread with the result code that AsyncCouponTask left in
			// mApiResultCode.
			handleResult(mApiResultCode);
		}

		private void handleResult(final ApiResultCode resultCode) {
			if (getApplicationContext() == null) {
				return;
			}

			final CouponUsageActivity activity = activityRef == null ? null : activityRef.get();
			if (activity == null) {
				return;
			}

			// Only the first attempt takes this path; it returns before hideLoading, so the
			// loading view stays up while auth is checked.
			if(authRequired && resultCode == ApiResultCode.ERR_USER_UN_AUTHENTICATED) {
				activity.checkAuth();
				return;
			}

			hideLoading();

			//お気に入りにも削除を入れる
			boolean favoriteDelete = false;
			//エラーダイアログ表示時は画面を閉じない
			boolean errorShown = false;
			// Success, parse errors and system, timeout or other errors remove the favorite and
			// close the screen. The five listed errors show a dialog and keep the screen open. Any
			// code not listed leaves both flags false, so the screen closes without removing the
			// favorite.
			switch (resultCode) {
				case API_RESULT_OK:
					favoriteDelete = true;
					break;
				case ERR_RESPONSE_PARSE_NG:
					favoriteDelete = true;
					break;
				case ERR_PARAMETER_CHECK:
					showErrorDialog(getApplicationContext().getString(R.string.error_message_coupon_update_api_request_parameter_error), R.string.error_id_coupon_update_api_request_parameter_error);
					errorShown = true;
					break;
				case ERR_COUPON_INVALID:
					showErrorDialog(getApplicationContext().getString(R.string.error_message_coupon_update_api_use_count_limit), R.string.error_id_coupon_update_api_use_count_limit);
					errorShown = true;
					break;
				case ERR_COUPON_NOT_FOUND:
					showErrorDialog(getApplicationContext().getString(R.string.error_message_coupon_update_api_coupon_not_exist), R.string.error_id_coupon_update_api_coupon_not_exist);
					errorShown = true;
					break;
				case ERR_COUPON_EXPIRED:
					showErrorDialog(getApplicationContext().getString(R.string.error_message_coupon_update_api_coupon_date_invalid), R.string.error_id_coupon_update_api_coupon_date_invalid);
					errorShown = true;
					break;
				case ERR_USER_UN_AUTHENTICATED:
					showErrorDialog(getApplicationContext().getString(R.string.error_message_coupon_update_api_user_auth_error), R.string.error_id_coupon_update_api_user_auth_error);
					errorShown = true;
					break;
				case ERR_INTERNAL_SYSTEM:
				case ERR_TIME_OUT:
				case ERR_OTHER:
					if (getApplicationContext() != null) {
				        // Only these three codes store the coupon id as failed, before it is
				        // removed from favorites.
				        new CouponNewArrivalStore(getApplicationContext()).saveFailedCouponId(couponId);
                    }
					favoriteDelete = true;
					break;
			}

			if (favoriteDelete) {
				//お気に入りも削除
				DatabaseExecutor.execute(getApplicationContext(), new DatabaseExecutor.DatabaseCallback<Boolean>(){

					@Override
					public Boolean process(SQLiteDatabase database) {
						return new CouponFavoriteQuery().removeFavorite(database, couponId);
					}
				});
			}

			if (!errorShown) {
				//一覧の再読み込みを指示して画面を閉じる
				NoticeStore.getInstance().setNeedRefresh(true);
				NoticeStore.saveFlag(getApplicationContext(), true);
				finish();
			}
		}
	}

	//エラーダイアログを表示する
	private void showErrorDialog(String errorMsg, int errNo) {
		if (getFragmentManager() != null) {
			// The dialog is shown under the tag LOG_TAG, which getDialogCallback matches to supply
			// its buttons.
			AlertDialogFragment alertDialogFragment =
					AlertDialogFragment.newInstance(getString(R.string.dialog_title_error),
							errorMsg,
							R.string.button_ok,
							-1,
							-1,
							errNo,
							true,
							true);
			alertDialogFragment.show(getSupportFragmentManager(), LOG_TAG);
		}
	}

	@Override
	public DialogCallback getDialogCallback(int id, String tag) {
		// Only dialogs shown under LOG_TAG get this callback. Its onDismiss finishes the activity,
		// so an error still closes the screen once the user closes the dialog. Other tags get
		// null.
		if (TextUtils.equals(LOG_TAG, tag)) {
			return new DialogCallback() {
				@Override
				public void onShow() {
					//empty
				}

				@Override
				public void onPositive(DialogInterface dialog) {
					dialog.dismiss();
				}

				@Override
				public void onNegative(DialogInterface dialog) {
					//empty
				}

				@Override
				public void onDismiss() {
					finish();
				}
			};
		}
		return null;
	}
}

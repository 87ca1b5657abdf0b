/*
 * Sends pending favorite-coupon status updates to the server one row at a time, using rows read
 * from the local resend table. sendAllCouponStatusUpdateRequest checks that the app is in the
 * foreground, queues the caller's latch in a static list and starts the service. onHandleCommand
 * launches one API task per usable row and blocks on a per-row latch until a callback counts it
 * down. A handled result marks the row as not needing resend. An unauthenticated first attempt
 * runs an SDK auth check whose listener resends that row once, and the loop stops at the first
 * failure.
 */
package com.ixvano.android.dpoint.service;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.CouponResendStatus;
import com.ixvano.android.dpoint.enumerate.ApiResultCode;
import com.ixvano.android.dpoint.tasks.ApiAsyncTask;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import model.CouponResendInfo;

import com.ixvano.android.dpoint.database.DatabaseExecutor;

import app.util.AppLogger;

import dao.FavoriteResendStore;

public class FavoriteCouponUpdateRequestService extends OrderProcessBaseService {

	private static final String TAG = "dpoint " + FavoriteCouponUpdateRequestService.class.getSimpleName();
	/**
	 * Each row's latch needs exactly one countDown, which comes from the task listener, from
	 * executeAuth when the SDK is missing, or from the auth listener's early return.
	 */
	private static final int WAITING_TASK_COUNT = 1;	// 待ち合わせタスク個数

	// 処理待ちが終了したことを通知するラッチ
	private static final List<CountDownLatch> mResendTaskWaitingLatches = new ArrayList<>();
	/**
	 * Row currently being sent, set before its task starts so the auth listener can rebuild the
	 * retry for the same coupon.
	 */
	private CouponResendInfo mCouponData;

	/**
	 * A new latch is made for each row because a CountDownLatch cannot be reset. The listeners
	 * fire from onPostExecute, which AsyncTask runs on the main thread, so the await below returns
	 * only when onHandleCommand runs on another thread.
	 */
	private CountDownLatch mTaskWaitLatch;
	/**
	 * Written by a callback before countDown, so the loop reads this row's value after await
	 * returns.
	 */
	private boolean mTaskResult;
	/**
	 * Read by isProcessableNextIntent while a run is in progress.
	 */
	private boolean mIsRunning = false;

	public FavoriteCouponUpdateRequestService() {
		super(TAG);
	}

	/**
	 * The caller's latch is kept with those of earlier calls and counted down once at the end of
	 * the next onHandleCommand run, including when there is nothing to resend.
	 */
	static synchronized public void sendAllCouponStatusUpdateRequest(Context context, CountDownLatch taskWaitLatch) {

		AppLogger.debug(TAG, "sendAllCouponStatusUpdateRequest()");

		Intent intent = new Intent(context, FavoriteCouponUpdateRequestService.class);
		// In the background no request is sent, and the caller's latch is released at once so its
		// waiter does not block.
		if (!DocomoApplication.getInstance().isForeground()) {
			AppLogger.debug(TAG, "sendAllCouponStatusUpdateRequest() : App not foreground.");
			if (taskWaitLatch != null) {
				taskWaitLatch.countDown();
			}
			return;
		}
		// A null latch is allowed and means the caller does not wait.
		if (taskWaitLatch != null) {
			mResendTaskWaitingLatches.add(taskWaitLatch);
		}
		context.startService(intent);
	}

	@Override
	protected void onHandleCommand(Bundle extras) {
		AppLogger.debug(TAG, "onHandleCommand : ");
		mIsRunning = true;

		List<CouponResendInfo> couponInfoList = new ArrayList<>();
		couponInfoList.addAll(DatabaseExecutor.query(getApplicationContext(),
				new DatabaseExecutor.DatabaseCallback<List<CouponResendInfo>>() {
					@Override
					public List<CouponResendInfo> process(SQLiteDatabase database) {
						return (new FavoriteResendStore()).selectResendCoupons(database);
					}
				}
		));

		if (couponInfoList.isEmpty()) {
			AppLogger.debug(TAG, "onHandleCommand : resend list empty");
			mIsRunning = false;
			// Released on an empty table too, otherwise queued callers would wait forever.
			releaseWaitingLatches();
			return;
		}

		AppLogger.debug(TAG, "onHandleCommand : couponInfoList.size() : " + couponInfoList.size());

		for (CouponResendInfo couponInfo : couponInfoList) {

			// Rows without an ID or flag are skipped: no request is sent and the previous result
			// is kept.
			if (TextUtils.isEmpty(couponInfo.getCouponId()) || (couponInfo.getResendFlag() == null)) {
				continue;
			}

			mTaskWaitLatch = new CountDownLatch(WAITING_TASK_COUNT);
			mCouponData = couponInfo;

			// The service is passed twice, once as the Context and once as the parent that the
			// task holds weakly.
			final FavoriteStatusUpdateRequestAsyncTask task
					= new FavoriteStatusUpdateRequestAsyncTask(
							this,
							this,
							couponInfo.getCouponId(),
							couponInfo.getResendFlag(),
							new FavoriteStatusUpdateRequestAsyncTask.TaskResultListener() {
								@Override
								public void onTaskFinished(boolean isSuccess) {
									mTaskResult = isSuccess;
									mTaskWaitLatch.countDown();
								}
							}
			);

			// お気に入り状況更新送信 非同期処理
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			try {
				// An interrupt is only logged, and the check below then reads mTaskResult without
				// this row's task having finished.
				mTaskWaitLatch.await();
			} catch (InterruptedException e) {
				AppLogger.error(TAG, "await error", e);
			}

			// For example, with rows A, B and C, if B fails then C is not sent in this run and
			// stays in the table.
			if (!mTaskResult) {
				break;
			}
		}
		mIsRunning = false;

		// Releases every latch queued so far, including those added by calls made while this run
		// was looping.
		releaseWaitingLatches();

		AppLogger.info(TAG, "all task done");
	}

	/**
	 * Counts down and forgets the latches of all requests handed over so far.
	 */
	private static synchronized void releaseWaitingLatches() {
		for (CountDownLatch latch : mResendTaskWaitingLatches) {
			latch.countDown();
		}
		mResendTaskWaitingLatches.clear();
	}

	@Override
	Bundle parseIntentToBundle(Intent intent) {
		// The service reads nothing from the intent, so onHandleCommand receives null extras.
		return null;
	}

	@Override
	boolean isProcessableNextIntent() {
		return !mIsRunning;
	}

	/**
	 * Sends one coupon's status and reports a single boolean through its listener, unless it hands
	 * control to the auth check.
	 */
	private static class FavoriteStatusUpdateRequestAsyncTask extends ApiAsyncTask {

		private final WeakReference<FavoriteCouponUpdateRequestService> mParentRef;
		private final TaskResultListener mListener;
		private final String mCouponId;
		private final boolean mNeedAuthCheck;

		FavoriteStatusUpdateRequestAsyncTask(
				Context context,
				FavoriteCouponUpdateRequestService parent,
				String couponId,
				int resendFlag,
				TaskResultListener listener) {
			// The coupon ID goes in the coupon slot and null in the store slot.
			super(context, couponId, null, resendFlag);
			AppLogger.debug(TAG, "FavoriteStatusUpdateRequestAsyncTask.");
			this.mParentRef = new WeakReference<>(parent);
			this.mCouponId = couponId;
			this.mListener = listener;
			this.mNeedAuthCheck = needAuthCheck();
		}

		// 認証チェック後の再試行用（再度の認証チェックは行わない）
		FavoriteStatusUpdateRequestAsyncTask(
				Context context,
				FavoriteCouponUpdateRequestService parent,
				String couponId,
				int resendFlag,
				TaskResultListener listener,
				int authErrCode,
				boolean isCheckUri) {
			// The retry passes the auth check's code and flag to the base task and fixes
			// mNeedAuthCheck to false, so a second unauthenticated result counts as a failure.
			super(context, couponId, null, resendFlag, authErrCode, isCheckUri);
			AppLogger.debug(TAG, "FavoriteStatusUpdateRequestAsyncTask. isRetry");
			this.mParentRef = new WeakReference<>(parent);
			this.mCouponId = couponId;
			this.mListener = listener;
			this.mNeedAuthCheck = false;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			handleApiResultCode();
		}

		private void handleApiResultCode() {

			// If the service has been collected, the task reports failure so that the waiting loop
			// still wakes.
			FavoriteCouponUpdateRequestService service = (mParentRef == null) ? null : mParentRef.get();
			if (service == null) {
				AppLogger.info(TAG, "Service is Cleared.");
				mListener.onTaskFinished(false);
				return;
			}
			Context _context = service.getApplicationContext();
			if (_context == null) {
				AppLogger.info(TAG, "Context is Cleared.");
				mListener.onTaskFinished(false);
				return;
			}

			// This path does not call the listener. The latch is counted down later by executeAuth
			// or by the auth listener and the retry task.
			if (mNeedAuthCheck && (mApiResultCode == ApiResultCode.ERR_USER_UN_AUTHENTICATED)) {
				service.executeAuth();
				return;
			}

			boolean result = false;
			// Any code not listed below leaves result false, which leaves the row as it is and
			// stops the loop.
			switch (mApiResultCode) {
				case API_RESULT_OK:
				case ERR_PARAMETER_CHECK:
				case ERR_STORE_NOT_FOUND:
				case ERR_COUPON_NOT_FOUND:
					// 処理済みなので、対象データの再送信状態を再送信不要に更新する。
					DatabaseExecutor.update(_context,
							new DatabaseExecutor.DatabaseCallback<Void>() {
								@Override
								public Void process(SQLiteDatabase database) {
									new FavoriteResendStore().updateCouponResendStatus(
											database,
											mCouponId,
											// 再送信不要
											CouponResendStatus.RESEND_UNNECESSARY);
									return null;
								}
							}
					);
					// The accepted codes set result to true after the row has been marked.
					result = true;
			}
			mListener.onTaskFinished(result);
		}

		private interface TaskResultListener {
			void onTaskFinished(boolean isSuccess);
		}
	}

	private void executeAuth() {
		DpointSdkContextInterface sdkContextInterface = DocomoApplication.getInstance().getSdkContext();
		// Without an SDK context the auth check cannot run, so the row fails and the loop is
		// released.
		if (sdkContextInterface == null) {
			mTaskResult = false;
			mTaskWaitLatch.countDown();
			AppLogger.info(TAG, "sdk interface un initialize");
			return;
		}
		sdkContextInterface.checkAuthService(mAuthCheckListener);
	}

	private final DpointSdkContextInterface.DpointAuthCheckListener mAuthCheckListener =
			new DpointSdkContextInterface.DpointAuthCheckListener() {
				@Override
				public void onResult(int authErrCode, boolean isCheckUri, boolean isAuth) {

					AppLogger.debug(TAG, "CheckedAuth: authResult = " + isCheckUri
							+ " authStatus = " + authErrCode + " isAuth = " + isAuth);

					// If the row data is incomplete, the latch is released without setting
					// mTaskResult, so the loop reads the value left from earlier.
					if ((mCouponData == null)
							|| (mCouponData.getCouponId() == null)
							|| (mCouponData.getResendFlag() == null)) {
						mTaskWaitLatch.countDown();
						return;
					}

					String couponId = mCouponData.getCouponId();
					int resendFlag = mCouponData.getResendFlag();

					// The resend uses the retry constructor, so an unauthenticated answer ends the
					// row rather than starting another auth check.
					final FavoriteStatusUpdateRequestAsyncTask task
							= new FavoriteStatusUpdateRequestAsyncTask(
									FavoriteCouponUpdateRequestService.this,
									FavoriteCouponUpdateRequestService.this,
									couponId,
									resendFlag,
									new FavoriteStatusUpdateRequestAsyncTask.TaskResultListener() {
										@Override
										public void onTaskFinished(boolean isSuccess) {
											mTaskResult = isSuccess;
											mTaskWaitLatch.countDown();
										}
									},
									authErrCode,
									isCheckUri);

					// お気に入り状況更新送信 非同期処理 (リトライ)
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

					AppLogger.debug(TAG, "sendCouponUpdateRequest retry. couponId : " + mCouponData.getCouponId());
					AppLogger.debug(TAG, "sendCouponUpdateRequest retry. resendFlg : " + mCouponData.getResendFlag());
				}
			};
}

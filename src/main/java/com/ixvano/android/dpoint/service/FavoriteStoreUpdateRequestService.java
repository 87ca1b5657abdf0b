/*
 * Does the same work as the coupon service for favorite stores. A static call queues the caller's
 * latch and starts the service. onHandleCommand loads the store resend rows into a field list and
 * sends them one by one through an API task, waiting on a per-row latch. A handled result marks
 * the store as not needing resend. An unauthenticated first attempt is retried once after an SDK
 * auth check, and the loop ends at the first failure with every queued latch released.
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

import model.StoreResendInfo;

import com.ixvano.android.dpoint.database.DatabaseExecutor;

import app.util.AppLogger;

import dao.FavoriteResendStore;

public class FavoriteStoreUpdateRequestService extends OrderProcessBaseService {

	private static final String TAG = "dpoint " + FavoriteStoreUpdateRequestService.class.getSimpleName();
	/**
	 * Each row's latch needs exactly one countDown, from the task listener, from executeAuth or
	 * from the auth listener's early return.
	 */
	private static final int WAITING_TASK_COUNT = 1;	// 待ち合わせタスク個数

	// 処理待ちが終了したことを通知するラッチ
	private static final List<CountDownLatch> mResendTaskWaitingLatches = new ArrayList<>();
	/**
	 * Cleared at the start of each run so that rows from an earlier run are not sent again.
	 */
	private final List<StoreResendInfo> mStoreInfoList = new ArrayList<>();
	/**
	 * Row being sent, read by the auth listener to build the retry task.
	 */
	private StoreResendInfo mStoreData;

	/**
	 * The listeners count this down from onPostExecute on the main thread, so the await returns
	 * only when onHandleCommand runs on another thread.
	 */
	private CountDownLatch mTaskWaitLatch;
	/**
	 * Set by a callback before countDown and read by the loop after await.
	 */
	private boolean mTaskResult;
	/**
	 * Read by isProcessableNextIntent while a run is in progress.
	 */
	private boolean mIsRunning = false;

	public FavoriteStoreUpdateRequestService() {
		super(TAG);
	}

	/**
	 * The caller's latch is kept with those of earlier calls and counted down once at the end of
	 * the next onHandleCommand run, including when the list is empty.
	 */
	static synchronized public void sendAllStoreStatusUpdateRequest(Context context, CountDownLatch taskWaitLatch) {

		AppLogger.debug(TAG, "sendAllStoreStatusUpdateRequest()");

		Intent intent = new Intent(context, FavoriteStoreUpdateRequestService.class);
		// In the background the service is not started, and the caller's latch is released
		// immediately.
		if (!DocomoApplication.getInstance().isForeground()) {
			AppLogger.debug(TAG, "sendAllStoreStatusUpdateRequest() : App not foreground.");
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

		mStoreInfoList.clear();
		mStoreInfoList.addAll(DatabaseExecutor.query(getApplicationContext(),
				new DatabaseExecutor.DatabaseCallback<List<StoreResendInfo>>() {
					@Override
					public List<StoreResendInfo> process(SQLiteDatabase database) {
						return (new FavoriteResendStore()).selectResendStores(database);
					}
				}
		));

		if (mStoreInfoList.isEmpty()) {
			AppLogger.debug(TAG, "onHandleCommand : resend list empty");
			mIsRunning = false;
			// Released on an empty table too, so queued callers do not hang.
			releaseWaitingLatches();
			return;
		}

		AppLogger.debug(TAG, "onHandleCommand : mStoreInfoList.size() : " + mStoreInfoList.size());

		for (StoreResendInfo storeInfo : mStoreInfoList) {

			// Rows without a store ID or flag are skipped without a request, and mTaskResult keeps
			// its earlier value.
			if (TextUtils.isEmpty(storeInfo.getStoreId()) || (storeInfo.getResendFlag() == null)) {
				continue;
			}

			// A fresh latch is needed for each row, because a used CountDownLatch stays at zero.
			mTaskWaitLatch = new CountDownLatch(WAITING_TASK_COUNT);
			mStoreData = storeInfo;

			final FavoriteStatusUpdateRequestAsyncTask task
					= new FavoriteStatusUpdateRequestAsyncTask(
					this,
					this,
					storeInfo.getStoreId(),
					storeInfo.getResendFlag(),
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

			// The first failure ends the run. For example, with rows A, B and C, if A fails then B
			// and C stay pending.
			if (!mTaskResult) {
				break;
			}
		}
		mIsRunning = false;

		// Releases every latch queued so far, including those added while this run was looping.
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
		// No data is taken from the intent.
		return null;
	}

	@Override
	boolean isProcessableNextIntent() {
		return !mIsRunning;
	}

	/**
	 * Sends one store's status and reports a boolean through its listener, or defers to the auth
	 * check.
	 */
	private static class FavoriteStatusUpdateRequestAsyncTask extends ApiAsyncTask {

		private final WeakReference<FavoriteStoreUpdateRequestService> mParentRef;
		private final TaskResultListener mListener;
		private final String mStoreId;
		private final boolean mNeedAuthCheck;

		FavoriteStatusUpdateRequestAsyncTask(
				Context context,
				FavoriteStoreUpdateRequestService parent,
				String storeId,
				int resendFlag,
				TaskResultListener listener
		) {
			// Null goes in the coupon slot and the store ID in the store slot.
			super(context, null, storeId, resendFlag);
			this.mParentRef = new WeakReference<>(parent);
			this.mStoreId = storeId;
			this.mListener = listener;
			this.mNeedAuthCheck = needAuthCheck();
		}

		// 認証チェック後の再試行用（再度の認証チェックは行わない）
		FavoriteStatusUpdateRequestAsyncTask(
				Context context,
				FavoriteStoreUpdateRequestService parent,
				String storeId,
				int resendFlag,
				TaskResultListener listener,
				int authErrCode,
				boolean isCheckUri
		) {
			// Fixes mNeedAuthCheck to false, so a second unauthenticated result fails the row
			// instead of starting another auth check.
			super(context, null, storeId, resendFlag, authErrCode, isCheckUri);
			AppLogger.debug(TAG, "FavoriteStatusUpdateRequestAsyncTask is retry");
			this.mParentRef = new WeakReference<>(parent);
			this.mStoreId = storeId;
			this.mListener = listener;
			this.mNeedAuthCheck = false;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			handleApiResultCode();
		}

		private void handleApiResultCode() {

			// If the service has been collected, the task reports failure so that the loop still
			// wakes.
			FavoriteStoreUpdateRequestService service = (mParentRef == null) ? null : mParentRef.get();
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

			// This path skips the listener. The latch is counted down later by executeAuth or by
			// the retry path.
			if (mNeedAuthCheck && (mApiResultCode == ApiResultCode.ERR_USER_UN_AUTHENTICATED)) {
				service.executeAuth();
				return;
			}

			boolean result = false;
			// Codes other than the four listed leave result false and leave the row unchanged.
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
									new FavoriteResendStore().updateStoreResendStatus(
											database,
											mStoreId,
											// 再送信不要
											CouponResendStatus.RESEND_UNNECESSARY);
									return null;
								}
							}
					);
					// The accepted codes set result to true after the store row has been marked.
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
		// Without an SDK context the row fails at once and the loop is released.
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

					AppLogger.debug(TAG, "CheckedAuth: authResult = " + isCheckUri +
							" authStatus = " + authErrCode +
							" isAuth = " + isAuth);

					// If the row data is incomplete, the latch is released without setting
					// mTaskResult, so the loop reads the earlier value.
					if ((mStoreData == null)
							|| (mStoreData.getStoreId() == null)
							|| (mStoreData.getResendFlag() == null)) {
						mTaskWaitLatch.countDown();
						return;
					}

					String storeId = mStoreData.getStoreId();
					int resendFlag = mStoreData.getResendFlag();

					// The retry uses the auth check's code and flag, and its listener completes
					// the row's single countDown.
					final FavoriteStatusUpdateRequestAsyncTask task
							= new FavoriteStatusUpdateRequestAsyncTask(
							FavoriteStoreUpdateRequestService.this,
							FavoriteStoreUpdateRequestService.this,
							storeId,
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

					AppLogger.debug(TAG, "sendCouponUpdateRequest retry. storeId : " + mStoreData.getStoreId());
					AppLogger.debug(TAG, "sendCouponUpdateRequest retry. resendFlg : " + mStoreData.getResendFlag());
				}
			};
}

/*
 * Fetches the user's permission statuses from the server, stores them in the app-wide cache and
 * the database, then broadcasts whether the point receipt setting should be shown. onHandleCommand
 * starts a PermissionStatusGetRequestAsyncTask and blocks on a one-count latch. The task's result
 * handler updates the cache and tables and counts the latch down; on an unauthenticated reply, it
 * instead runs an SDK auth check whose listener starts a second task carrying the same latch.
 * After the wait, the service reads the receipt flag from the cache, sends the broadcast and calls
 * a caller's listener once.
 */
package com.ixvano.android.dpoint.service;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.data.PermissionData;
import com.ixvano.android.dpoint.enumerate.CustomDimensionKey;
import com.ixvano.android.dpoint.enumerate.PermissionType;
import com.ixvano.android.dpoint.enumerate.ApiResultCode;
import com.ixvano.android.dpoint.json.model.PermissionStatusJsonModel;
import com.ixvano.android.dpoint.json.model.sub.PermissionStatusData;
import com.ixvano.android.dpoint.tasks.PermissionApiAsyncTask;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;
import com.ixvano.android.dpointsdk.localinterface.DpointSdkContextInterface;
import com.ixvano.android.dpointsdk.service.ActionBroadcaster;

import com.ixvano.android.dpoint.analytics.AnalyticsScreenKind;
import com.ixvano.android.dpoint.analytics.PerformanceTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import com.ixvano.android.dpoint.data.PermissionSettingStore;
import com.ixvano.android.dpoint.data.PointReceiptSettingStore;

import com.ixvano.android.dpoint.database.DatabaseExecutor;

import app.util.AppLogger;

import dao.PermissionDataDao;

/**
 * パーミッション状態取得APIを呼び出すクラス
 *
 */
public class PermissionStatusGetRequestService extends AdvancedIntentService {
    /**
     * Static and shared by all starts: the overload with a listener replaces it, and it is called
     * after the next finished pass and then cleared, even if that pass came from the overload
     * without one.
     */
    private static OnServiceResultListener mOnServiceResultListener = null;
    private static final String TAG = "dpoint " + PermissionStatusGetRequestService.class.getSimpleName();
    private static final int WAITING_TASK_COUNT = 1;

    public interface OnServiceResultListener {
        void onFinishService();
    }

    public static void sendPermissionStatusGetRequest(Context context) {
        AppLogger.debug(TAG, "sendPermissionStatusGetRequest()");
        Intent intent = new Intent(context, PermissionStatusGetRequestService.class);
        context.startService(intent);
    }

    public static void sendPermissionStatusGetRequest(Context context, OnServiceResultListener listener) {
        AppLogger.debug(TAG, "sendPermissionStatusGetRequest()");
        mOnServiceResultListener = listener;
        Intent intent = new Intent(context, PermissionStatusGetRequestService.class);
        context.startService(intent);
    }

    public PermissionStatusGetRequestService() {
        super(TAG);
    }

    @Override
    protected Bundle parseIntentToBundle(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleCommand(Bundle bundle) {
        // Started on every pass but stopped only when the server returns an OK reply that parses
        // into the expected model.
        PerformanceTracker.getInstance().startTrace(AnalyticsScreenKind.SEND_SERVICE_PERMISSION_REFERENCE);

        AppLogger.debug(TAG, "onHandleCommand : ");
        CountDownLatch latch = new CountDownLatch(WAITING_TASK_COUNT);
        new PermissionStatusGetRequestAsyncTask(this, latch).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        try {
            // The cache is read only after the wait, so the broadcast uses whatever this pass left
            // in it.
            latch.await();
        } catch (InterruptedException e) {
            AppLogger.error(TAG, "await error", e);
        }
        int pointReceiptState = DocomoApplication.getInstance().getPermissionFlag(PermissionType.PERMISSION_DPC_RECEIPT.getValue());
        ActionBroadcaster broadcaster = new ActionBroadcaster("com.ixvano.android.dpointsdk.action.PERMISSION_STATUS_UPDATE_FINISH");
        broadcaster.putExtra(ActionBroadcaster.KEY_SHOW_POINT_RECEIPT_SETTING, isShowPointReceiptSetting(pointReceiptState));
        broadcaster.send();
        if (mOnServiceResultListener != null) {
            mOnServiceResultListener.onFinishService();
            mOnServiceResultListener = null;
        }
        AppLogger.debug(TAG, "onHandleCommand await exit.");
    }

    /**
     * ポイント利用設定を表示するかどうかを判定する
     * @param pointReceiptState ポイント利用状態
     * @return true : 表示、false : 非表示
     */
    private boolean isShowPointReceiptSetting(int pointReceiptState){
        // Shown only for a receipt flag of exactly 0 with the setting enabled; example: a flag of
        // 1 gives false whatever the setting.
        return pointReceiptState == 0
                && DocomoApplication.getInstance().getSettings().isPointReceiptSettingEnabled();
    }

    /**
     * パーミッション状態取得APIを実行するAsyncTask
     */
    private static class PermissionStatusGetRequestAsyncTask extends PermissionApiAsyncTask {
        /**
         * An instance field, so it reaches this task's context and latch. The retry it starts
         * reuses the latch, so the service wakes only when the retry ends; the retry also passes
         * on the auth outcome with auth checking off.
         */
        private final DpointSdkContextInterface.DpointAuthCheckListener AUTH_CHECK_LISTENER = new DpointSdkContextInterface.DpointAuthCheckListener() {
            @Override
            public void onResult(int authStatus, boolean authResult, boolean isAuth) {
                AppLogger.debug(TAG, "CheckedAuth: authResult = " + authResult + " authStatus = " + authStatus + " isAuth = " + isAuth);
                Context context = mContextRef.get();
                if (context != null) {
                    // 認証チェック後にAPIを再実行する
                    new PermissionStatusGetRequestAsyncTask(context, authStatus, authResult, mCountDownLatch)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    mCountDownLatch.countDown();
                }
            }
        };
        private final WeakReference<Context> mContextRef;
        /**
         * Comes from needAuthCheck on a first attempt and is false on a retry. It is cleared once
         * an auth check starts, so a retry never starts another.
         */
        private boolean mNeedAuthCheck;
        private final CountDownLatch mCountDownLatch;

        PermissionStatusGetRequestAsyncTask(Context context, CountDownLatch latch) {
            super(context);
            AppLogger.debug(TAG, "PermissionStatusGetRequestAsyncTask");
            mContextRef = new WeakReference<>(context);
            mNeedAuthCheck = needAuthCheck();
            mCountDownLatch = latch;
        }
        /**
         * Used only by AUTH_CHECK_LISTENER; with auth checking off, an unauthenticated retry falls
         * through to the error update.
         */
        PermissionStatusGetRequestAsyncTask(Context context, int authStatus, boolean authResult, CountDownLatch latch) {
            super(context, authStatus, authResult);
            AppLogger.debug(TAG, "PermissionStatusGetRequestAsyncTask : isRetry");
            mContextRef = new WeakReference<>(context);
            mNeedAuthCheck = false;
            mCountDownLatch = latch;
        }
        /**
         * APIからの結果コード(mApiResultCode)をもとに処理を行い、
         * 処理完了時にmCountDownLatchをカウントダウンする
         */
        private void handleApiResultCode() {
            // Each path counts the latch down once, either here or, after an auth check, through
            // AUTH_CHECK_LISTENER or the retry task.
            final Context context = mContextRef.get();
            if (context == null) {
                AppLogger.warn(TAG, "Context is Cleared.");
                mCountDownLatch.countDown();
                return;
            }
            AppLogger.debug(TAG, "API Result=" + mApiResultCode);
            boolean apiResultOk;
            apiResultOk = mApiResultCode == ApiResultCode.API_RESULT_OK;

            if (apiResultOk) {
                AppLogger.debug(TAG, "API Result OK.");
                // An OK reply that did not parse into PermissionStatusJsonModel changes nothing
                // and leaves the trace running.
                if (mParsedJson instanceof PermissionStatusJsonModel) {
                    final PermissionStatusJsonModel permissionStatusJsonModel
                            = (PermissionStatusJsonModel) this.mParsedJson;

                    updateSuccessPermissionStatusData(context, permissionStatusJsonModel);
                    PerformanceTracker.getInstance().stopTrace(AnalyticsScreenKind.SEND_SERVICE_PERMISSION_REFERENCE);
                } else {
                    AppLogger.warn(TAG, "mParsedJson is not instance of PermissionStatusJsonModel");
                    mCountDownLatch.countDown();
                    return;
                }
            } else {
                AppLogger.warn(TAG, "API Result NG. ResultCode=" + mApiResultCode);
                // Only an unauthenticated reply on a first attempt defers the countdown to the
                // auth check's listener; without an SDK context the latch is released at once.
                if (mNeedAuthCheck) {
                    if (mApiResultCode == ApiResultCode.ERR_USER_UN_AUTHENTICATED) {
                        final DpointSdkContextInterface dpointSdkContextInterface
                                = DocomoApplication.getInstance().getSdkContext();
                        if (dpointSdkContextInterface != null) {
                            dpointSdkContextInterface.checkAuthService(AUTH_CHECK_LISTENER);
                        } else {
                            mCountDownLatch.countDown();
                        }
                        mNeedAuthCheck = false;
                        return;
                    }
                }
                // Any other failure falls back to the rows last stored in the database.
                updateErrorPermissionStatusData(context);
            }
            mCountDownLatch.countDown();
        }

        /**
         * Reloads the cache from the permission table; a null or empty result clears the cache.
         */
        private void updateErrorPermissionStatusData(final Context context) {
            List<PermissionData> permissionDataList = DatabaseExecutor.executeQuery(context, new DatabaseExecutor.DatabaseCallback<List<PermissionData>>() {
                @Override
                public List<PermissionData> process(SQLiteDatabase database) {
                    PermissionDataDao permissionDataDao = new PermissionDataDao();
                    return permissionDataDao.selectAll(database);
                }
            });
            if (permissionDataList !=null && !permissionDataList.isEmpty()) {
                DocomoApplication.getInstance().setPermissionDataList(permissionDataList);
            } else {
                DocomoApplication.getInstance().clearPermissionDataList();
            }
        }

        private void updateSuccessPermissionStatusData(final Context context, PermissionStatusJsonModel permissionStatusJsonModel) {
            // A missing data block or empty list means no permissions: the cache is cleared and
            // all stored rows are deleted.
            if ((permissionStatusJsonModel.getData() == null) || permissionStatusJsonModel.getData().getPermissionList().isEmpty()) {
                DocomoApplication.getInstance().clearPermissionDataList();
                DatabaseExecutor.executeTransaction(context, new DatabaseExecutor.DatabaseCallback<Void>() {
                    @Override
                    public Void process(SQLiteDatabase database) {
                        PermissionDataDao permissionDataDao = new PermissionDataDao();
                        permissionDataDao.deleteAll(database);
                        return null;
                    }
                });
            } else {

                List<PermissionStatusData> permissionList = permissionStatusJsonModel.getData().getPermissionList();
                final List<PermissionData> permissionDataList = new ArrayList<PermissionData>();
                // Each server entry becomes one PermissionData holding its type and flag.
                for (PermissionStatusData statusData : permissionList) {
                    permissionDataList.add(new PermissionData(statusData.getPermissionType(), statusData.getPermissionFlg()));
                }

                // The cache is set before the flag is read below, so the custom dimension and the
                // later broadcast use the new list.
                DocomoApplication.getInstance().setPermissionDataList(permissionDataList);

                if (context != null) {
                    // A successful non-empty reply enables both the point receipt and permission
                    // setting stores.
                    PointReceiptSettingStore.setEnabled(context, true);
                    PermissionSettingStore.setEnabled(context, true);
                }
                DatabaseExecutor.executeTransaction(context, new DatabaseExecutor.DatabaseCallback<Void>() {
                    @Override
                    public Void process(SQLiteDatabase database) {
                        PermissionDataDao permissionDataDao = new PermissionDataDao();
                        permissionDataDao.insertAll(database, permissionDataList);
                        return null;
                    }
                });

            }
            // Reported as On only for a receipt flag of 1; example: 0 or any other value gives
            // Off.
            CustomDimensionData customDimensionData = new CustomDimensionData(
                    CustomDimensionKey.RECEIPT_PERMISSION.getKey(),
                    DocomoApplication.getInstance().getPermissionFlag(PermissionType.PERMISSION_DPC_RECEIPT.getValue()) == 1 ? "On" : "Off");
            DocomoApplication.getInstance().setCustomDimension(customDimensionData);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread once the request ends, and the result handling starts there.
            super.onPostExecute(aVoid);
            handleApiResultCode();
        }
    }
}

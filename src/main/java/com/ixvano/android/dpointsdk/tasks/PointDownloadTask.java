package com.ixvano.android.dpointsdk.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.datamodel.jsonmodel.PointInfoJsonModel;

import java.util.concurrent.Executor;

import card.CardStateStore;
import http.HttpInfo;
import constant.ApiResultCode;
import result.ApiResult;
import session.UserSession;
import state.PointStateStore;

/**
 * Downloads the point information of the logged-in user and hands the outcome to a
 * {@link PointDownloadCallback}: downloaded (with whether the club number or the contract
 * changed), membership changed, or failed. The downloaded information is kept in
 * {@link PointStateStore} until the caller saves it.
 */
public class PointDownloadTask {

    /** Hears the outcome of a {@link PointDownloadTask}; called on the main thread. */
    public interface PointDownloadCallback {
        /**
         * @param cardNumberChanged the club number differs from the stored one
         * @param contractChanged the contract pattern changed (only checked when asked for)
         */
        void onDownloaded(boolean cardNumberChanged, boolean contractChanged);

        /** @return true when a background service asks (not a screen) */
        boolean isServiceRequest();

        /**
         * @param apiResult the failure
         * @param isRefreshNYM001Requested the server asked for the point information to be refreshed
         */
        void onDownloadFailed(ApiResult apiResult, boolean isRefreshNYM001Requested);

        /** @param noMember true: no longer a member; false: now a business member */
        void onMembershipChanged(boolean noMember);
    }

    private static final String PREFS_NAME = "dpointsdk_point_download";
    private static final String KEY_RETURN_PATTERN = "return_pattern_code";
    private static final String REFRESH_REQUESTED = "1";

    private final Context mContext;
    private final PointDownloadCallback mCallback;
    private final boolean mContractInfoRequired;
    private final Executor mExecutor;

    /**
     * @param context any context
     * @param callback hears the outcome
     * @param contractInfoRequired also tell whether the contract changed
     * @param executor runs the download
     */
    public PointDownloadTask(Context context, PointDownloadCallback callback, boolean contractInfoRequired, Executor executor) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mCallback = callback;
        mContractInfoRequired = contractInfoRequired;
        mExecutor = executor;
    }

    /** Starts the download. */
    public void start() {
        new DownloadTask(this).executeOnExecutor(mExecutor);
    }

    private static class DownloadTask extends ApiBaseTask<PointInfoJsonModel> {
        private final PointDownloadTask owner;
        private String body;

        DownloadTask(PointDownloadTask owner) {
            super(owner.mContext);
            this.owner = owner;
        }

        @Override
        protected HttpInfo getHttpInfo() {
            HttpInfo info = createHttpInfo(R.string.dpointsdk_api_point_info_url, R.string.dpointsdk_api_point_info_dev_url);
            info.addParam("caller", owner.mCallback.isServiceRequest() ? "service" : "screen");
            return info;
        }

        @Override
        protected PointInfoJsonModel doInBackground(Void... voids) {
            body = request();
            PointInfoJsonModel model = parse(body, PointInfoJsonModel.class);
            if (model != null && model.getCommon() != null) {
                mApiResultCode = model.getCommon().getConvertResultCode();
            }
            return model;
        }

        @Override
        protected void onPostExecute(PointInfoJsonModel model) {
            PointDownloadCallback callback = owner.mCallback;
            if (mApiResultCode == ApiResultCode.ERR_NO_MEMBER) {
                callback.onMembershipChanged(true);
                return;
            }
            if (mApiResultCode == ApiResultCode.ERR_BUSINESS_PREMIUM) {
                callback.onMembershipChanged(false);
                return;
            }
            ApiResult failure = getErrorMessage();
            if (model == null || failure != null || model.getPointInfo() == null) {
                if (failure == null) {
                    failure = new ApiResult(mHttpResultCode, mApiResultCode, isOfflineErrorWithNotConnected(), isNetworkOfflineError());
                }
                callback.onDownloadFailed(failure, model != null && REFRESH_REQUESTED.equals(model.getGetFlag()));
                return;
            }
            CardStateStore store = new CardStateStore(owner.mContext);
            String stored = store.getClubNumber();
            String clubNumber = model.getPointInfo().getDPointClubInfo() != null
                    ? model.getPointInfo().getDPointClubInfo().getDPointClubNo() : null;
            boolean clubNumberChanged = !TextUtils.isEmpty(stored) && !TextUtils.equals(stored, clubNumber);
            if (!TextUtils.isEmpty(clubNumber)) {
                store.setClubNumber(clubNumber);
            }
            boolean contractChanged = false;
            if (owner.mContractInfoRequired) {
                android.content.SharedPreferences prefs = owner.mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                String pattern = model.getReturnPatternCode();
                String last = prefs.getString(KEY_RETURN_PATTERN, null);
                contractChanged = last != null && !TextUtils.equals(last, pattern);
                prefs.edit().putString(KEY_RETURN_PATTERN, pattern).apply();
            }
            PointStateStore.setDownloadedPointInfo(body);
            UserSession session = UserSession.getInstance();
            if (session != null) {
                session.setDpointInfo(model.getPointInfo());
            }
            callback.onDownloaded(clubNumberChanged, contractChanged);
        }
    }
}

/*
 * Sends one coupon entry to the server off the main thread and maps the reply to a
 * CouponEntryCallback result. doInBackground checks the three ids and the weakly held context,
 * serializes them with ENTRY_FLG, resolves the coupon URL from the stored environment and hands
 * the request to StampHttpClient. The HTTP callback passes bodies to handleResponse, which chooses
 * between success and the error codes. Every failure before the request reports ERROR_OTHER, and
 * the task's own result is always null.
 */
package app.mission;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixvano.android.marketingsdk.enumerate.EntryStatus;
import com.ixvano.android.marketingsdk.enumerate.ErrorCodeType;
import com.ixvano.android.marketingsdk.enumerate.FireStatus;
import com.ixvano.android.marketingsdk.enumerate.UpLimitReachStatus;
import com.ixvano.android.marketingsdk.json.model.CouponEntryModel;
import com.ixvano.android.marketingsdk.json.model.CouponEntryResponseModel;

import app.marketing.prefs.EnvironmentPrefs;
import app.request.CouponEntryParameter;
import util.JsonParser;

import java.lang.ref.WeakReference;

/**
 * Posts a coupon entry request (requestKind 6) and reports the entry status through
 * {@link CouponEntryCallback}.
 */
public final class CouponEntryTask extends AsyncTaskCompat<Object, Object, Object> {

    /** Entry flag of a coupon entry request. */
    public static final int ENTRY_FLG = 1;

    public static final String TAG = "CouponEntryTask";

    /**
     * Result of the coupon entry.
     */
    public interface CouponEntryCallback {
        void onSuccess(CouponEntryModel data);

        void onError(ErrorCodeType errorCodeType, String errorMessage);
    }

    /**
     * Held weakly so the task does not keep the context alive; if it has been collected by the
     * time doInBackground runs, the entry is reported as ERROR_OTHER.
     */
    public final WeakReference<Context> contextRef;
    public final CouponEntryCallback callback;
    public final String mediaId;
    public final String serviceId;
    public final String couponId;

    public CouponEntryTask(Context context, CouponEntryCallback callback, String mediaId, String serviceId,
                           String couponId) {
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
        this.mediaId = mediaId;
        this.serviceId = serviceId;
        this.couponId = couponId;
    }

    /**
     * Ignores params and takes its input from the constructor fields. Early failures call the
     * callback from this worker thread.
     */
    @Override
    public Object doInBackground(Object[] params) {
        // TextUtils.isEmpty treats null and "" alike, so a missing or blank id fails before any
        // context or network use.
        if (TextUtils.isEmpty(mediaId) || TextUtils.isEmpty(serviceId) || TextUtils.isEmpty(couponId)) {
            Logger.log(TAG, Log.WARN, "request parameter error.");
            callback.onError(ErrorCodeType.ERROR_OTHER, "Failure to create required parameters for server communication.");
            return null;
        }
        final Context context = contextRef.get();
        if (context == null) {
            Logger.log(TAG, Log.WARN, "Failed to get context.");
            callback.onError(ErrorCodeType.ERROR_OTHER, "Failed to get context.");
            return null;
        }
        final String param = new CouponEntryParameter(mediaId, serviceId, couponId, ENTRY_FLG).toJsonString();
        if (TextUtils.isEmpty(param)) {
            Logger.log(TAG, Log.WARN, "request parameter error.");
            callback.onError(ErrorCodeType.ERROR_OTHER, "Failure to create required parameters for server communication.");
            return null;
        }
        // couponUrl is a string resource id chosen by the stored environment and resolved against
        // the live context.
        final String url = context.getString(new EnvironmentPrefs(context).getEnvironment().couponUrl);
        // The current time is passed as the request code, and neither callback below uses it.
        new StampHttpClient(context, new HttpClientBase.HttpCallback() {
            @Override
            public void onSuccess(String responseBody, long requestCode) {
                handleResponse(responseBody);
            }

            @Override
            public void onError(int statusCode, long requestCode, String responseBody) {
                // The status code is only logged and the body is dropped; the caller always gets
                // ERROR_SERVER_UNKNOWN with a fixed message.
                Logger.log(TAG, Log.DEBUG, "onError() errorCode = " + statusCode);
                callback.onError(ErrorCodeType.ERROR_SERVER_UNKNOWN, "Server communication error or Invalid error id.");
            }
        }).requestGet(url, param, System.currentTimeMillis());
        return null;
    }

    /**
     * Reports a parsed "ok" response with valid status codes as success, a known error id as that
     * error, anything else as an unknown server error.
     */
    public void handleResponse(String responseBody) {
        final CouponEntryResponseModel model = JsonParser.fromJson(responseBody, CouponEntryResponseModel.class);
        // Each status is checked with isValid before its valueOf, so valueOf only sees accepted
        // values. For example, an ok response whose fire status is invalid is not a success and
        // falls through to the error-id check.
        if (model != null && model.isStatusOK()
                && UpLimitReachStatus.isValid(model.getUpLimitReachStatus())
                && FireStatus.isValid(model.getFireStatus())
                && EntryStatus.isValid(model.getEntryStatus())) {
            callback.onSuccess(new CouponEntryModel(UpLimitReachStatus.valueOf(model.getUpLimitReachStatus()),
                    FireStatus.valueOf(model.getFireStatus()), EntryStatus.valueOf(model.getEntryStatus())));
        } else if (model != null && ErrorCodeType.isValid(model.getErrorId())) {
            Logger.log(TAG, Log.WARN, "onSuccess() error id = " + model.getErrorId());
            callback.onError(ErrorCodeType.valueOf(model.getErrorId()), model.getErrorCause());
        } else {
            // Reached for a null model, or for one that has neither a full set of valid statuses
            // nor a valid error id.
            callback.onError(ErrorCodeType.ERROR_SERVER_UNKNOWN, "Server communication error or Invalid error id.");
        }
    }
}

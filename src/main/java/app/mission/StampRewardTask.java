package app.mission;

import android.content.Context;
import android.text.TextUtils;

import app.marketing.prefs.EnvironmentPrefs;
import app.request.StampRewardParameter;
import util.JsonParser;

import com.ixvano.android.marketingsdk.enumerate.RewardType;
import com.ixvano.android.marketingsdk.json.model.Error;
import com.ixvano.android.marketingsdk.json.model.StampRewardAcceptModel;

import java.lang.ref.WeakReference;

/**
 * Asynchronous process task for executing stamp reward request.
 *
 * @see AdvertisingIdFetcher
 */
public final class StampRewardTask extends AsyncTaskCompat {

    /**
     * Weak reference of {@link Context}
     */
    public WeakReference<Context> contextRef;

    /**
     * Interface to send success and error result.
     */
    public RewardCallback callback;

    /**
     * Service ID
     */
    public String serviceId;

    /**
     * Reward code
     */
    public int rewardCode;

    /**
     * Middle reward number
     */
    public int middleRewardNum;

    /**
     * Constructor.
     *
     * @param context        context
     * @param callback       callback
     * @param serviceId      service ID
     * @param rewardCode     reward code
     * @param middleRewardNum middle reward number
     */
    public StampRewardTask(final Context context, final RewardCallback callback,
                           final String serviceId, final int rewardCode, final int middleRewardNum) {
        // Inputs are stored unchecked; the reward code and middle reward number are validated only
        // in doInBackground.
        setParams(context, callback, serviceId, rewardCode, middleRewardNum);
    }

    /**
     * Interface for returning the result.
     */
    public interface RewardCallback {
        /**
         * Called when stamp reward request succeed.
         *
         * @param result {@link StampRewardAcceptModel}
         */
        void onSuccess(StampRewardAcceptModel result);

        /**
         * Called when stamp reward request failure.
         *
         * @param errorType {@link Error.StampErrorType}
         * @param errorMessage error message
         */
        void onError(Error.StampErrorType errorType, String errorMessage);
    }

    /**
     * Sends reward request to server. The processing result for the request is received from
     * the server, and parsed in the {@link StampRewardAcceptModel}.
     *
     * @param rewardTask {@link StampRewardTask}
     * @param adId      Advertise ID
     *
     * @see StampRewardParameter
     * @see StampHttpClient
     * @see StampResponseListener
     */
    public static void sendRequest(final StampRewardTask rewardTask, final String adId) {
        String androidId;
        String answerApiUrl;

        // adId will be empty when failed to get one; No error, because this is a normal operation
        final Context context = rewardTask.contextRef.get();
        if (context == null) {
            Logger.log("n0", Logger.WARN, "Failed to get context.");
            rewardTask.callback.onError(Error.StampErrorType.OTHER_ERROR, "Failed to get context");
        } else {
            EnvironmentPrefs prefs = new EnvironmentPrefs(context);

            // The endpoint comes from a string resource chosen by the configured environment.
            answerApiUrl = context.getString(prefs.getEnvironment().stampRewardUrl);
            androidId = UserIdProvider.getAndroidId(context);
            final StampRewardParameter parameter = new StampRewardParameter(
                    rewardTask.serviceId, rewardTask.rewardCode, rewardTask.middleRewardNum,
                    adId, androidId);

            final String postParam = parameter.toJsonString();
            // An empty JSON string ends the task with OTHER_ERROR instead of posting an empty
            // body.
            if (TextUtils.isEmpty(postParam)) {
                Logger.log("n0", Logger.WARN, "request parameter error.");
                rewardTask.callback.onError(
                        Error.StampErrorType.OTHER_ERROR,
                        "Failure to create required parameters for server communication."
                );
            } else {
                // The current time in milliseconds tags the request in the listener's logs;
                // requests started in the same millisecond share a code.
                final long requestCode = System.currentTimeMillis();
                // Results come back through StampResponseListener, which routes both success and
                // error bodies to handleResponse.
                StampHttpClient client =
                    new StampHttpClient(context, new StampResponseListener(rewardTask));
                client.requestPost(answerApiUrl, postParam, requestCode);
            }
        }
    }

    /**
     * Sets the data received from the server to the callback.
     * If the parsed data contains an error, it is passed as a failure;
     * otherwise the parsed data is passed as a success.
     * If the data cannot be parsed, an unknown server error is passed.
     *
     * @param rewardTask {@link StampRewardTask}
     * @param result     Data in JSON format
     */
    public static void handleResponse(final StampRewardTask rewardTask, String result) {
        final StampRewardAcceptModel rewardAcceptModel = JsonParser.fromJson(
            result, StampRewardAcceptModel.class);

        // An error object wins even when other fields are filled; its code is mapped through
        // StampErrorType.toEnum.
        if ((rewardAcceptModel != null) && (rewardAcceptModel.getError() != null)) {
            Logger.log("n0", Logger.WARN, "onSuccess() error code = " + rewardAcceptModel.getError().getCode());
            Logger.log("n0", Logger.WARN, "onSuccess() error message = " + rewardAcceptModel.getError().getMessage());
            rewardTask.callback.onError(
                Error.StampErrorType.toEnum(rewardAcceptModel.getError().getCode()), rewardAcceptModel.getError().getMessage());
        } else {
            // Exactly one callback fires per response: onSuccess only for a parsed model without
            // an error, otherwise onError.
            if (rewardAcceptModel != null) {
                rewardTask.callback.onSuccess(rewardAcceptModel);
            }
            else {
                rewardTask.callback.onError(Error.StampErrorType.SERVER_UNKNOWN_ERROR, "Server communication error or Invalid error id.");
            }
        }
    }

    @Override
    public final Object doInBackground(final Object[] params) {
        // Without a live context no ID lookup or request starts; the caller only gets OTHER_ERROR.
        final Context context = contextRef.get();
        if (context == null) {
            Logger.log("n0", Logger.WARN, "Failed to get context.");
            callback.onError(Error.StampErrorType.OTHER_ERROR, "Failed to get context");
        } else {
            // Check whether the reward type and the middle reward number are valid.
            boolean badMiddleRewardNum = true;
            // Only three cases pass: NONE and LAST always, MIDDLE when its number is valid. An
            // unknown code gives a null type, which, like any other type, leaves the flag true.
            final RewardType rewardType = RewardType.getEnumByCode(rewardCode);
            if (rewardType != null) {
                switch (rewardType) {
                    case MIDDLE:
                        badMiddleRewardNum = rewardType.isInvalidMiddleRewardNum(middleRewardNum);
                        break;
                    case NONE:
                    case LAST:
                        badMiddleRewardNum = false;
                        break;
                    default:
                        break;
                }
            }

            // Validation fails before any advertising-ID or network work, so a rejected code never
            // reaches the server.
            if (badMiddleRewardNum) {
                Logger.log("n0", Logger.WARN, "request parameter error.");
                callback.onError(
                        Error.StampErrorType.OTHER_ERROR,
                        "Failure to create required parameters for server communication."
                );
            } else {
                // The request is sent from StampAdIdListener when the ID lookup reports back, with
                // an ID or without one.
                AdvertisingIdFetcher authSessionManager =
                    new AdvertisingIdFetcher(context, new StampAdIdListener(this));
                authSessionManager.start();
            }
        }

        // Always null; every outcome is delivered only through the callback.
        return null;
    }

    /**
     * Sets the initial values of the members passed in the parameters.
     *
     * @param context        Application context
     * @param callback       {@link StampRewardTask.RewardCallback}
     * @param serviceId      Service ID
     * @param rewardCode     Reward code
     * @param middleRewardNum Middle reward number
     */
    public final void setParams(final Context context, final RewardCallback callback, final String serviceId,
                           final int rewardCode, final int middleRewardNum) {
        // Only the context is held weakly, so it may be collected while the task runs; the
        // callback is a strong reference.
        contextRef = new WeakReference<>(context);
        this.callback = callback;
        this.serviceId = serviceId;
        this.rewardCode = rewardCode;
        this.middleRewardNum = middleRewardNum;
    }

}

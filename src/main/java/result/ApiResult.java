package result;

import android.content.Context;

import com.ixvano.android.dpointsdk.R;

import java.net.HttpURLConnection;

import constant.ApiResultCode;
import constant.ErrorMessageType;

/**
 * The failure of one SDK API call (HTTP status, API result code, no network, timeout), turned
 * into the string resources a screen shows: the error id ({@link #getDialogId}), the message
 * ({@link #getMessageId}) and, for failures only reported by a toast, {@link #getErrorMessageId(Context)}.
 */
public class ApiResult {

    private final int httpResultCode;
    private final ApiResultCode apiResultCode;
    private final boolean notConnected;
    private final boolean timeout;

    /**
     * @param httpResultCode HTTP status, or -1 when no response came
     * @param apiResultCode result code of the response, or null
     * @param notConnected the device had no network
     * @param timeout the request timed out or the connection broke
     */
    public ApiResult(int httpResultCode, ApiResultCode apiResultCode, boolean notConnected, boolean timeout) {
        this.httpResultCode = httpResultCode;
        this.apiResultCode = apiResultCode;
        this.notConnected = notConnected;
        this.timeout = timeout;
    }

    /** @return HTTP status, or -1 when no response came */
    public int getHttpResultCode() {
        return httpResultCode;
    }

    /** @return result code of the response, or null */
    public ApiResultCode getApiResultCode() {
        return apiResultCode;
    }

    /**
     * @param context for the resources
     * @param type screen the error is shown on
     * @return string id of the error id shown with the message (also sent to analytics)
     */
    public int getDialogId(Context context, ErrorMessageType type) {
        if (notConnected) {
            return R.string.error_id_club_network_connect;
        }
        if (timeout) {
            return R.string.error_id_club_auth_timeout;
        }
        switch (httpResultCode) {
            case HttpURLConnection.HTTP_BAD_REQUEST:
                return R.string.error_id_club_auth_400;
            case HttpURLConnection.HTTP_NOT_FOUND:
                return R.string.error_id_club_auth_404;
            case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                return R.string.error_id_club_auth_408;
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                return R.string.error_id_club_auth_500;
            case HttpURLConnection.HTTP_UNAVAILABLE:
                return R.string.error_id_club_auth_503;
            case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                return R.string.error_id_club_auth_504;
            case HttpURLConnection.HTTP_VERSION:
                return R.string.error_id_club_auth_505;
            default:
                return R.string.error_id_club_auth_other;
        }
    }

    /**
     * @param context for the resources
     * @param type screen the error is shown on
     * @return string id of the message of the error dialog
     */
    public int getMessageId(Context context, ErrorMessageType type) {
        if (notConnected) {
            return R.string.dpointsdk_error_message_network;
        }
        if (timeout || httpResultCode != HttpURLConnection.HTTP_OK) {
            return R.string.dpointsdk_error_message_server;
        }
        if (apiResultCode == ApiResultCode.ERR_NO_MEMBER || apiResultCode == ApiResultCode.ERR_BUSINESS_PREMIUM) {
            return R.string.dpointsdk_error_message_no_member;
        }
        return type == ErrorMessageType.CLUB_LOGIN_ERROR_TYPE
                ? R.string.dpointsdk_error_message_club_login
                : R.string.dpointsdk_error_message_server;
    }

    /**
     * Same as {@link #getMessageId}: the message stored with the error of a background task.
     */
    public int getErrorMessageId(Context context, ErrorMessageType type) {
        return getMessageId(context, type);
    }

    /**
     * @param context for the resources
     * @return string id of a notice shown by a toast instead of an error dialog (the server is
     *         under maintenance), or null when the failure gets a dialog
     */
    public Integer getErrorMessageId(Context context) {
        if (httpResultCode == HttpURLConnection.HTTP_OK && apiResultCode == ApiResultCode.ERR_MAINTENANCE) {
            return R.string.dpointsdk_error_message_maintenance;
        }
        return null;
    }

    /** Same as {@link #getErrorMessageId(Context)}. */
    public Integer getNotificationStringId(Context context) {
        return getErrorMessageId(context);
    }
}

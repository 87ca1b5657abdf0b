package listener;

import com.ixvano.android.dpoint.enumerate.ApiResultCode;

/**
 * Result of a message box API request (MessageBoxListTask).
 */
public interface MessageApiResultListener {

    /**
     * The request succeeded.
     *
     * @param result the parsed response (a MessageBoxListJsonModel)
     */
    void onSuccess(Object result);

    /**
     * The request failed.
     *
     * @param errorMessage the API path and the error text
     * @param errorCode    the result code
     */
    void onFailed(String errorMessage, ApiResultCode errorCode);
}

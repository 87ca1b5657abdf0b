package com.ixvano.android.dpoint.dialog;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.enumerate.ApiErrorType;

/**
 * Error of the ad-consent update: the message follows the API error (bad parameter, server error,
 * no connection, other).
 */
public class ConsentErrorDialog extends AlertDialogFragment {

    /**
     * Creates the dialog for an API error.
     *
     * @param apiError the error; null counts as another error
     * @return the dialog
     */
    @NonNull
    public static AlertDialogFragment newInstance(final ApiErrorType apiError) {
        final int messageId;
        final int dialogId;
        if (apiError == ApiErrorType.PARAMETER_ERROR) {
            messageId = R.string.dialog_message_err_request_param;
            dialogId = R.string.dialog_id_err_request_param;
        } else if (apiError == ApiErrorType.SYSTEM_ERROR) {
            messageId = R.string.dialog_message_err_api_system;
            dialogId = R.string.dialog_id_err_api_system;
        } else if (apiError == ApiErrorType.CONNECTION_ERROR) {
            messageId = R.string.dialog_message_err_network;
            dialogId = R.string.dialog_id_err_network;
        } else {
            messageId = R.string.dialog_message_err_other;
            dialogId = R.string.dialog_id_err_other;
        }
        return newInstance(new ConsentErrorDialog(), new Bundle(), R.string.dialog_title_error, messageId,
                R.string.button_ok, NOT_USE_PARAMETER, NOT_USE_PARAMETER, dialogId, false, true);
    }
}

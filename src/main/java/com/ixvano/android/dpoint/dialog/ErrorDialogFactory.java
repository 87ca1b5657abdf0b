package com.ixvano.android.dpoint.dialog;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.enumerate.ErrorType;

/**
 * Builds the app's error dialogs (one OK button) from resource ids, a screen's error type or a
 * reward result code.
 */
public final class ErrorDialogFactory {

    /** Reward result code of a successful exchange. */
    private static final int REWARD_RESULT_OK = 0;

    private ErrorDialogFactory() {
    }

    /**
     * Creates an error dialog with one button.
     *
     * @param titleId    title
     * @param messageId  message
     * @param buttonId   the button's text
     * @param dialogId   the dialog's name id (for tracking and the callback lookup)
     * @param isCancel   whether a tap outside closes the dialog
     * @param isError    whether it is tracked as an error dialog
     * @return the dialog
     */
    @NonNull
    public static AlertDialogFragment create(final int titleId, final int messageId, final int buttonId,
                                             final int dialogId, final boolean isCancel, final boolean isError) {
        return AlertDialogFragment.newInstance(null, new Bundle(), titleId, messageId, buttonId,
                AlertDialogFragment.NOT_USE_PARAMETER, AlertDialogFragment.NOT_USE_PARAMETER, dialogId, isCancel, isError);
    }

    /**
     * Creates the error dialog of a screen's error.
     *
     * @param errorType the error
     * @return the dialog
     */
    @NonNull
    public static AlertDialogFragment create(@NonNull final ErrorType errorType) {
        switch (errorType) {
            case NETWORK_ERROR:
                return create(R.string.dialog_title_error, R.string.dialog_message_err_network, R.string.button_ok,
                        R.string.dialog_id_err_network, false, true);
            case SERVER_ERROR:
                return create(R.string.dialog_title_error, R.string.dialog_message_err_server, R.string.button_ok,
                        R.string.dialog_id_err_server, false, true);
            case NOT_FOUND:
                return create(R.string.dialog_title_error, R.string.dialog_message_err_not_found, R.string.button_ok,
                        R.string.dialog_id_err_not_found, false, true);
            default:
                return create(R.string.dialog_title_error, R.string.dialog_message_err_other, R.string.button_ok,
                        R.string.dialog_id_err_other, false, true);
        }
    }

    /**
     * Creates the error dialog of a reward exchange result.
     *
     * @param rewardResultCode the result code of the exchange
     * @return the dialog showing the code, or null for a successful exchange (nothing to show)
     */
    @Nullable
    public static AlertDialogFragment createRewardErrorDialog(final int rewardResultCode) {
        if (rewardResultCode == REWARD_RESULT_OK) {
            return null;
        }
        return ErrorDialogFragment.withCode(R.string.dialog_message_err_reward_result,
                R.string.dialog_id_err_reward_result, rewardResultCode);
    }
}

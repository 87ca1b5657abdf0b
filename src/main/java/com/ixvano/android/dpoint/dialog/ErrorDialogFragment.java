package com.ixvano.android.dpoint.dialog;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.enumerate.DialogErrorType;
import com.ixvano.android.dpoint.enumerate.ErrorDialogType;

/**
 * Error dialog of an API call: a title, the message of the error and an OK button. It is tracked
 * as an error dialog under the error's dialog name.
 */
public class ErrorDialogFragment extends AlertDialogFragment {

    /** Argument: the error code shown in the message (the message id is then a format). */
    private static final String KEY_ERROR_CODE = "key.error.code";
    /** Argument: the format the error code is shown with. */
    private static final String KEY_ERROR_FORMAT_ID = "key.error.format.id";
    /** AlertDialogFragment's argument keys this class fills in. */
    private static final String KEY_MESSAGE = "key.message";
    private static final String KEY_ERROR_DIALOG = "key.error.dialog";

    /**
     * Creates the dialog for an API error of a task screen; it cannot be cancelled by a tap
     * outside.
     *
     * @param type the error
     * @return the dialog
     */
    @NonNull
    public static AlertDialogFragment create(@NonNull final DialogErrorType type) {
        return create(type.name(), false);
    }

    /**
     * Creates the dialog for an API error of the message list.
     *
     * @param type     the error
     * @param isCancel whether a tap outside closes the dialog
     * @return the dialog
     */
    @NonNull
    public static ErrorDialogFragment newInstance(@NonNull final ErrorDialogType type, final boolean isCancel) {
        return create(type.name(), isCancel);
    }

    /**
     * Creates the dialog for a failed mission reward call, showing the error code it failed with.
     *
     * @param errorCode the error code of the call, may be null
     * @return the dialog
     */
    @NonNull
    public static ErrorDialogFragment newInstance(@Nullable final String errorCode) {
        return withCode(R.string.dialog_message_err_mission_reward, R.string.dialog_id_err_mission_reward, errorCode);
    }

    /**
     * Creates an error dialog whose message shows a code in the given format.
     *
     * @param formatId the message format (one %1$s or %1$d argument)
     * @param dialogId the dialog's name id
     * @param code     the code shown
     * @return the dialog
     */
    @NonNull
    static ErrorDialogFragment withCode(final int formatId, final int dialogId, @Nullable final Object code) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_ERROR_DIALOG, true);
        bundle.putInt(KEY_ERROR_FORMAT_ID, formatId);
        bundle.putString(KEY_ERROR_CODE, code == null ? "" : String.valueOf(code));
        return (ErrorDialogFragment) newInstance(new ErrorDialogFragment(), bundle, R.string.dialog_title_error,
                (String) null, R.string.button_ok, NOT_USE_PARAMETER, NOT_USE_PARAMETER, dialogId, false);
    }

    /**
     * Builds the dialog for an error type by its name (the task screens and the message list
     * name the same three errors with two enums).
     */
    @NonNull
    private static ErrorDialogFragment create(@NonNull final String typeName, final boolean isCancel) {
        final int messageId;
        final int dialogId;
        switch (typeName) {
            case "REQUEST_PARAM_ERROR":
                messageId = R.string.dialog_message_err_request_param;
                dialogId = R.string.dialog_id_err_request_param;
                break;
            case "API_SYSTEM_ERROR":
                messageId = R.string.dialog_message_err_api_system;
                dialogId = R.string.dialog_id_err_api_system;
                break;
            default:
                messageId = R.string.dialog_message_err_other;
                dialogId = R.string.dialog_id_err_other;
                break;
        }
        return (ErrorDialogFragment) newInstance(new ErrorDialogFragment(), new Bundle(), R.string.dialog_title_error,
                messageId, R.string.button_ok, NOT_USE_PARAMETER, NOT_USE_PARAMETER, dialogId, isCancel, true);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A code is put into its message format here, where the resources can be read.
        final Bundle args = getArguments();
        if (args != null && args.containsKey(KEY_ERROR_CODE)) {
            final String code = args.getString(KEY_ERROR_CODE);
            args.putString(KEY_MESSAGE, getString(args.getInt(KEY_ERROR_FORMAT_ID), code));
        }
    }
}

package com.ixvano.android.openidconnectsdk.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

/**
 * Dialogs that invite the user to set up the ID app before signing in.
 */
final class IdInductionDialogs {
    private IdInductionDialogs() {
    }

    /**
     * Dialog with a "do not ask again" check box.
     *
     * @param titleId        title text
     * @param messageId      message text
     * @param noButtonId     text of the negative button
     * @param yesButtonId    text of the positive button
     * @param checkBoxTextId text of the check box
     * @param checked        initial state of the check box
     */
    @NonNull
    static AlertDialog createIdSettingDialog(@NonNull Activity activity, @StringRes int titleId, @StringRes int messageId,
                                             @StringRes int noButtonId, @StringRes int yesButtonId,
                                             @StringRes int checkBoxTextId, boolean checked,
                                             @NonNull DialogInterface.OnClickListener onYes,
                                             @NonNull DialogInterface.OnClickListener onNo,
                                             @NonNull CompoundButton.OnCheckedChangeListener onChecked) {
        CheckBox checkBox = new CheckBox(activity);
        checkBox.setText(checkBoxTextId);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(onChecked);
        return new AlertDialog.Builder(activity)
                .setTitle(titleId)
                .setMessage(messageId)
                .setView(checkBox)
                .setPositiveButton(yesButtonId, onYes)
                .setNegativeButton(noButtonId, onNo)
                .setCancelable(false)
                .create();
    }

    /**
     * Dialog without the check box.
     *
     * @param titleId        title text
     * @param messageId      message text
     * @param cancelButtonId text of the negative button
     * @param startButtonId  text of the positive button
     */
    @NonNull
    static AlertDialog createIdSettingDialogSimple(@NonNull Activity activity, @StringRes int titleId, @StringRes int messageId,
                                                   @StringRes int cancelButtonId, @StringRes int startButtonId,
                                                   @NonNull DialogInterface.OnClickListener onStart,
                                                   @NonNull DialogInterface.OnClickListener onCancel) {
        return new AlertDialog.Builder(activity)
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton(startButtonId, onStart)
                .setNegativeButton(cancelButtonId, onCancel)
                .setCancelable(false)
                .create();
    }
}

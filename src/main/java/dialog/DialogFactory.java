/*
 * Shows an AlertDialog built from a DialogBuilder bundle and forwards button clicks and the
 * dismissal to a DialogListener. The listener comes from the hosting activity, which must
 * implement DialogListenerProvider, and is chosen by the tag the dialog was shown with. When the
 * activity provides no listener, the buttons only close the dialog.
 */
package dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import listener.DialogListener;
import listener.DialogListenerProvider;

/**
 * A dialog with the texts of a {@link DialogBuilder}; its buttons go to the listener the hosting
 * screen gives for the dialog's tag ({@link DialogListenerProvider}).
 */
public class DialogFactory extends DialogFragment {

    /**
     * @param args arguments from {@link DialogBuilder#build()}
     * @return the dialog
     */
    public static DialogFactory newInstance(Bundle args) {
        final DialogFactory dialog = new DialogFactory();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Looked up on every event instead of being stored, so an activity recreated while the dialog
     * is open still receives the callbacks; the tag lets one activity tell its dialogs apart.
     */
    private DialogListener listener() {
        return getActivity() instanceof DialogListenerProvider
                ? ((DialogListenerProvider) getActivity()).getDialogListener(getTag()) : null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setTitle(args.getString(DialogBuilder.ARG_TITLE))
                .setMessage(args.getString(DialogBuilder.ARG_MESSAGE))
                .setPositiveButton(args.getString(DialogBuilder.ARG_POSITIVE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener() != null) {
                            listener().onPositiveClick();
                        }
                    }
                });
        // The negative button is added only when the builder put a negative text, which it does
        // for the cancel-registration type alone.
        if (args.getString(DialogBuilder.ARG_NEGATIVE) != null) {
            builder.setNegativeButton(args.getString(DialogBuilder.ARG_NEGATIVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener() != null) {
                        listener().onNegativeClick();
                    }
                }
            });
        }
        return builder.create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Also runs after either button closes the dialog, so a listener sees onDismiss following
        // its click callback.
        if (listener() != null) {
            listener().onDismiss();
        }
    }
}

package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import session.UserSession;

/**
 * A message of an SDK screen with an OK button: the title and message are string resources in the
 * arguments; OK closes the screen and, when the dialog says so, shows the points card again.
 */
public abstract class SdkMessageDialog extends DialogFragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_SHOW_CARD = "show_card";
    private static final String ARG_MESSAGE_TEXT = "message_text";

    /**
     * @param dialog  the dialog to set the texts on
     * @param title   title string resource, 0 for none
     * @param message message string resource
     * @param showCard whether OK shows the points card again
     * @param <T>     the dialog's type
     * @return the dialog
     */
    static <T extends SdkMessageDialog> T withTexts(T dialog, int title, int message, boolean showCard) {
        final Bundle args = dialog.getArguments() != null ? dialog.getArguments() : new Bundle();
        args.putInt(ARG_TITLE, title);
        args.putInt(ARG_MESSAGE, message);
        args.putBoolean(ARG_SHOW_CARD, showCard);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * @param dialog  the dialog to set the texts on
     * @param title   title string resource, 0 for none
     * @param message the message
     * @param <T>     the dialog's type
     * @return the dialog; OK does not show the card
     */
    static <T extends SdkMessageDialog> T withText(T dialog, int title, String message) {
        withTexts(dialog, title, 0, false);
        dialog.requireArguments().putString(ARG_MESSAGE_TEXT, message);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        final Bundle args = requireArguments();
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setMessage(args.getString(ARG_MESSAGE_TEXT) != null ? args.getString(ARG_MESSAGE_TEXT)
                        : getString(args.getInt(ARG_MESSAGE)))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        if (args.getBoolean(ARG_SHOW_CARD) && UserSession.getInstance() != null) {
                            UserSession.getInstance().showDpointCard(false);
                        }
                        activity.finish();
                    }
                });
        if (args.getInt(ARG_TITLE) != 0) {
            builder.setTitle(args.getInt(ARG_TITLE));
        }
        return builder.create();
    }

}

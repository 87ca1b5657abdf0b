/*
 * Turns a dialog type into a Bundle of resolved title, message and button texts that DialogFactory
 * reads back under the same keys. A caller creates it with a context, may call setType, then calls
 * build; without setType the type from DialogType.getDefault() is used. Only the
 * cancel-registration type carries a negative text, so its dialog is the only one that gets two
 * buttons.
 */
package dialog;

import android.content.Context;
import android.os.Bundle;

import com.ixvano.android.dpointsdk.R;

import constant.DialogType;

/**
 * Builds the arguments of a {@link DialogFactory} dialog from its type: the texts of the type's
 * title, message and buttons.
 */
public class DialogBuilder {
    /**
     * These keys are package-visible so DialogFactory reads exactly the names written here;
     * changing one on this side alone leaves that text missing from the dialog.
     */
    static final String ARG_TITLE = "title";
    static final String ARG_MESSAGE = "message";
    static final String ARG_POSITIVE = "positive";
    static final String ARG_NEGATIVE = "negative";

    private final Context context;
    /**
     * Starting from the default type lets build run even when setType is never called.
     */
    private DialogType type = DialogType.getDefault();

    /** @param context for the texts */
    public DialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * @param type the dialog's type
     * @return this builder
     */
    public DialogBuilder setType(DialogType type) {
        this.type = type;
        return this;
    }

    /** @return the dialog's arguments */
    public Bundle build() {
        final Bundle args = new Bundle();
        // A null type passed to setType makes this switch throw NullPointerException.
        switch (type) {
            case CANCEL_REGISTRATION_D_POINT_CARD:
                // Texts are resolved here with the builder's context, so the Bundle holds plain
                // strings rather than resource ids.
                args.putString(ARG_TITLE, context.getString(R.string.dpointsdk_cancel_registration_title));
                args.putString(ARG_MESSAGE, context.getString(R.string.dpointsdk_cancel_registration_message));
                args.putString(ARG_POSITIVE, context.getString(R.string.dpointsdk_cancel_registration_positive));
                // Only this case puts a negative text; DialogFactory adds the second button only
                // when this key is present.
                args.putString(ARG_NEGATIVE, context.getString(R.string.dpointsdk_dialog_cancel));
                break;
            case BUSINESS_PREMIUM_MEMBER_EXPLAIN:
                args.putString(ARG_TITLE, context.getString(R.string.dpointsdk_premium_member_explain_title));
                args.putString(ARG_MESSAGE, context.getString(R.string.dpointsdk_premium_member_explain_message));
                args.putString(ARG_POSITIVE, context.getString(R.string.dpointsdk_dialog_ok));
                break;
            case NO_MEMBER_EXPLAIN:
                args.putString(ARG_TITLE, context.getString(R.string.dpointsdk_no_member_explain_title));
                args.putString(ARG_MESSAGE, context.getString(R.string.dpointsdk_no_member_explain_message));
                args.putString(ARG_POSITIVE, context.getString(R.string.dpointsdk_dialog_ok));
                break;
            // Every type without its own case lands here and gets the login dialog's texts with a
            // single OK button.
            default:
                args.putString(ARG_TITLE, context.getString(R.string.dpointsdk_login_dialog_title));
                args.putString(ARG_MESSAGE, context.getString(R.string.dpointsdk_login_dialog_message));
                args.putString(ARG_POSITIVE, context.getString(R.string.dpointsdk_dialog_ok));
                break;
        }
        return args;
    }
}

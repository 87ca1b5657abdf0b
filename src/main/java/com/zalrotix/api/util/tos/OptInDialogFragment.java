/*
 * Shows a non-cancelable agreement dialog titled with the app name and reports the user's choice
 * to the hosting activity. newDialog() stores the name in the fragment arguments. onAttach()
 * resolves the OnOptListener from the activity, either directly or through OnOptListenerProvider,
 * and keeps the activity as the context. onCreateDialog() builds the dialog with agree and cancel
 * buttons, ties the agree button's enabled state to a checkbox, and makes part of the wording open
 * TermsOfServiceActivity. The checkbox state survives recreation: onSaveInstanceState writes it,
 * and onCreateDialog reads it back from savedInstanceState.
 */
package com.zalrotix.api.util.tos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalrotix.R;

/**
 * 位置情報サービスの利用規約をユーザから同意を得るためのダイアログです。
 * <p>
 * {@link OptInDialogFragment#newDialog}で生成してください。
 * アプリ名を受け取り、ダイアログを生成します。
 */
@SuppressWarnings("deprecation")
public final class OptInDialogFragment extends DialogFragment {

    /**
     * Set in onCreateDialog and read by the show listener and onSaveInstanceState, both of which
     * guard against it still being null.
     */
    private CheckBox agreeCheckBox;
    /**
     * The attached activity; the clickable wording uses it to start the terms screen.
     */
    private Context context;
    /**
     * Resolved in onAttach; both dialog buttons report the result through it.
     */
    private OnOptListener listener;

    /**
     * ダイアログのインスタンスを生成して返します。
     *
     * @param displayAppName ダイアログのタイトルとして表示するアプリ名
     * @return 生成したインスタンス
     */
    public static OptInDialogFragment newDialog(final String displayAppName) {
        // Fails early because onCreateDialog uses this argument as the dialog title.
        if (TextUtils.isEmpty(displayAppName))
            throw new IllegalArgumentException("displayAppName must not be null or empty.");

        OptInDialogFragment dialog = new OptInDialogFragment();
        Bundle args = new Bundle();
        args.putString("displayAppName", displayAppName);
        // Passing the name through arguments instead of a field lets the framework hand it back
        // when it recreates the fragment.
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;

        OnOptListener listener;
        // An activity that implements OnOptListener itself is used directly, even if it also
        // implements the provider interface.
        if (activity instanceof OnOptListener) {
            listener = (OnOptListener) activity;
        } else if (activity instanceof OnOptListenerProvider) {
            listener = ((OnOptListenerProvider) activity).provideListener();
            // A provider that returns null is rejected here, so the failure shows at attach time
            // instead of as silently ignored button clicks.
            if (listener == null) throw new IllegalArgumentException("OnOptListener must not be null.");
        } else {
            throw new IllegalArgumentException("activity must implements OnOptListener or OnOptListenerProvider.");
        }

        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        String appName = getArguments().getString("displayAppName");
        Activity activity = getActivity();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View optView = inflater.inflate(R.layout.opt_view, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(appName);
        builder.setView(optView);
        builder.setNegativeButton(activity.getString(R.string.opt_btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) listener.onOpted(false);
            }
        });
        builder.setPositiveButton(activity.getString(R.string.opt_btn_agree), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) listener.onOpted(true);
            }
        });

        final AlertDialog dialog = builder.create();

        agreeCheckBox = (CheckBox) optView.findViewById(R.id.agree_chk);
        // The saved state is restored before the change listener is set, so restoring it does not
        // touch the button; the show listener applies it instead.
        if (savedInstanceState != null) {
            boolean isChecked = savedInstanceState.getBoolean("checkBox");
            agreeCheckBox.setChecked(isChecked);
        }

        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box enables the agree button and unchecking disables it, so
                // agreeing requires a checked box.
                dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(isChecked);
            }
        });
        SpannableStringBuilder wording = new SpannableStringBuilder();
        wording.append(activity.getString(R.string.opt_wording_2));
        // The clickable span covers the characters from index 15 up to, but not including, 19 of
        // the wording string; setSpan throws if the string resource is shorter than 19 characters.
        wording.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                if (context != null) {
                                    Intent intent = new Intent(context, TermsOfServiceActivity.class);
                                    context.startActivity(intent);
                                }
                            }
                        },
                15,
                19,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        TextView wordingView = (TextView) optView.findViewById(R.id.opt_wording_2);
        wordingView.setText(wording);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        wordingView.setMovementMethod(LinkMovementMethod.getInstance());

        // getButton can return null until the dialog has been shown, so the agree button's first
        // state is set here: disabled on a fresh dialog, and taken from the restored checkbox
        // after recreation.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(agreeCheckBox != null ? agreeCheckBox.isChecked() : false);
            }
        });

        // Backキーでダイアログを閉じさせない
        setCancelable(false);

        return dialog;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same "checkBox" key that onCreateDialog reads; nothing is saved if the dialog
        // view was never built.
        if (agreeCheckBox != null) {
            outState.putBoolean("checkBox", agreeCheckBox.isChecked());
        }
    }

    /**
     * ダイアログ表示中に受け付けたイベントを同意の結果としてアクティビティへ返すリスナです。
     */
    public interface OnOptListener {

        /**
         * ダイアログにおいて同意ボタンもしくは、拒否ボタンが押された場合に呼び出されます。
         * @param isAgreed {@code true}が渡された場合、「同意」、「false」が渡された場合、「拒否」
         */
        void onOpted(boolean isAgreed);
    }

    /**
     * アクティビティがリスナを実装していない場合に、アクティビティに実装されたリスナを取得するためのインターフェースです。
     * <p>
     * アクティビティは、{@link OptInDialogFragment.OnOptListener}を実装するか、{@code OnOptListenerProvider}を実装するかのいずれかが必要です。
     * このインターフェースは{@link OptInDialogFragment.OnOptListener}のプロバイダーです。
     * </p>
     */
    public interface OnOptListenerProvider {

        /**
         * リスナのインスタンスを返します。
         *
         * @return リスナのインスタンス
         */
        OnOptListener provideListener();
    }
}

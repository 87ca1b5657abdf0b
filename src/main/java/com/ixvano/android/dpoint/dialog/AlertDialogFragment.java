/*
 * Shows a standard alert dialog whose title, message and up to three buttons are described
 * entirely by fragment arguments. The static newInstance factories write those arguments into a
 * Bundle. onCreateDialog reads them back, lets resource ids above zero override literal strings,
 * reports an analytics screen and builds the AlertDialog. Each button click sends an analytics
 * event, lets a hook veto it, then forwards it to the DialogCallback found by dialog message id
 * and fragment tag, which also receives onDismiss. show skips display when a same-tag dialog is
 * already visible.
 */
package com.ixvano.android.dpoint.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;

import com.ixvano.android.dpoint.listener.DialogCallback;
import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;

/**
 * ダイアログ共通クラス.
 */
public class AlertDialogFragment extends BaseDialogFragment {

    /**
     * オプションパラメータ未指定時の定数.
     */
    public static final int NOT_USE_PARAMETER = -1;
    // Log Tag
    private static final String TAG = "dpoint";
    private static final String CLASSNAME = AlertDialogFragment.class.getSimpleName();

    // 定数等
    private static final String KEY_TITLE = "key.title";
    /**
     * Keys ending in id hold resource ids and the others hold literal text. For title and message,
     * onCreateDialog prefers a positive id over the text stored under the matching plain key.
     */
    private static final String KEY_TITLE_ID = "key.title.id";
    private static final String KEY_MESSAGE = "key.message";
    private static final String KEY_MESSAGE_ID = "key.message.id";
    private static final String KEY_DIALOG_MESSAGE_ID = "key.dialog.message.id";
    private static final String KEY_POSITIVE_BUTTON_ID = "key.positiveButtonId";
    private static final String KEY_NEGATIVE_BUTTON_ID = "key.negativeButtonId";
    private static final String KEY_NEUTRAL_BUTTON_ID = "key.neutralButtonId";
    private static final String KEY_CANCELABLE = "key.cancelable";
    private static final String KEY_ERROR_DIALOG = "key.error.dialog";


    /**
     * Default for a missing title, message or dialog message id. The value -1 fails the
     * greater-than-zero checks, so the literal text is kept.
     */
    private static final int MESSAGE_ID_INVALID = -1;
    private static final String SAVED_STATE_KEY_SEND_EVENT_TRACKING = "key.send.event.tracking";
    // 変数等
    private boolean mSendEventTracking = false;

    /**
     * Read from the arguments in onCreateDialog, then reused for click analytics and for the
     * callback lookup in the listeners and onDismiss.
     */
    private int mDialogMessageIdRes;

    /**
     * イベントトラッキング用カテゴリ
     *
     * @param isError エラーかどうか
     * @return イベントトラッキング用カテゴリ
     */
    private String getEventCategory(boolean isError) {
        // Builds the analytics category for a button click. With a positive dialog message id, the
        // resolved string is appended to the standard-message screen name; otherwise the plain
        // name is used. Each case has an error and a normal variant.
        return mDialogMessageIdRes > 0 ?
                isError ?
                        AnalyticsScreen.ERROR_DIALOG_STANDARD_MESSAGE.getScreenName() + getString(mDialogMessageIdRes) :
                        AnalyticsScreen.DIALOG_STANDARD_MESSAGE.getScreenName() + getString(mDialogMessageIdRes) :
                isError ?
                        AnalyticsScreen.ERROR_DIALOG_STANDARD.getScreenName() :
                        AnalyticsScreen.DIALOG_STANDARD.getScreenName();
    }

    /**
     * ボタンタップ処理.
     *
     * @return trueの場合はリスナーへ通知しない
     */
    boolean onPositiveClick() {
        // Hook run after the click event has been sent; returning true keeps the click from
        // reaching the DialogCallback. Being package-private, it can be overridden by subclasses
        // in this package.
        return false;
    }

    /**
     * ボタンタップ処理.
     *
     * @return trueの場合はリスナーへ通知しない
     */
    boolean onNegativeClick() {
        return false;
    }

    /**
     * ボタンタップ処理.
     *
     * @return trueの場合はリスナーへ通知しない
     */
    private boolean onNeutralClick() {
        // Private, so unlike the other two hooks it cannot be overridden, and neutral clicks
        // always reach the callback.
        return false;
    }

    /**
     * ダイアログ生成用パラメータを設定してインスタンスを生成.
     *
     * @param fragment           {@link AlertDialogFragment}
     * @param bundle             {@link Bundle}
     * @param titleResId         タイトル
     * @param messageResId       本文
     * @param positiveButtonId   OKボタン文言
     * @param negativeButtonId   NGボタン文言
     * @param neutralButtonId    中立ボタン文言
     * @param dialogMessageIdRes ダイアログ名用
     * @param isCancel           背景タップを受け付けるかどうか
     * @param isError            エラーかどうか
     * @return AlertDialog
     */
    public static AlertDialogFragment newInstance(@Nullable AlertDialogFragment fragment, @NonNull Bundle bundle,
                                                  int titleResId,
                                                  int messageResId,
                                                  int positiveButtonId,
                                                  int negativeButtonId,
                                                  int neutralButtonId,
                                                  int dialogMessageIdRes,
                                                  boolean isCancel,
                                                  boolean isError) {

        final AlertDialogFragment alertDialogFragment;


        // Reuses a caller-supplied instance, so a subclass can be configured through the same
        // factory.
        if (null == fragment) {
            alertDialogFragment = new AlertDialogFragment();
        } else {
            alertDialogFragment = fragment;
        }

        // ビルダーに設定するための値をセット

        bundle.putInt(KEY_TITLE_ID, titleResId);
        bundle.putInt(KEY_MESSAGE_ID, messageResId);
        // A button id of NOT_USE_PARAMETER (-1) or 0 leaves that button out, since onCreateDialog
        // only adds buttons with positive ids.
        bundle.putInt(KEY_POSITIVE_BUTTON_ID, positiveButtonId);
        bundle.putInt(KEY_NEGATIVE_BUTTON_ID, negativeButtonId);
        bundle.putInt(KEY_NEUTRAL_BUTTON_ID, neutralButtonId);
        bundle.putInt(KEY_DIALOG_MESSAGE_ID, dialogMessageIdRes);
        bundle.putBoolean(KEY_CANCELABLE, isCancel);
        bundle.putBoolean(KEY_ERROR_DIALOG, isError);
        // Writes into the caller's bundle, so any entries it already holds travel with the
        // arguments.
        alertDialogFragment.setArguments(bundle);

        return alertDialogFragment;
    }


    /**
     * ダイアログ生成用パラメータを設定してインスタンスを生成.
     * <p>
     * ＊文字列をResourceIdでなく、Stringで渡した場合
     *
     * @param fragment           {@link AlertDialogFragment}
     * @param bundle             {@link Bundle}
     * @param titleResId         タイトル
     * @param messageText        本文
     * @param positiveButtonId   OKボタン文言
     * @param negativeButtonId   NGボタン文言
     * @param neutralButtonId    中立ボタン文言
     * @param dialogMessageIdRes ダイアログ名用
     * @param isCancel           背景タップを受け付けるかどうか
     * @return AlertDialog
     */
    @SuppressWarnings("SameParameterValue")
    public static AlertDialogFragment newInstance(@Nullable AlertDialogFragment fragment, @Nullable Bundle bundle,
                                                  int titleResId,
                                                  String messageText,
                                                  int positiveButtonId,
                                                  int negativeButtonId,
                                                  int neutralButtonId,
                                                  int dialogMessageIdRes,
                                                  boolean isCancel) {

        final AlertDialogFragment alertDialogFragment;


        if (null == fragment) {
            alertDialogFragment = new AlertDialogFragment();
        } else {
            alertDialogFragment = fragment;
        }

        // ビルダーに設定するための値をセット
        if (null == bundle) bundle = new Bundle();

        bundle.putInt(KEY_TITLE_ID, titleResId);
        bundle.putString(KEY_MESSAGE, messageText);
        bundle.putInt(KEY_POSITIVE_BUTTON_ID, positiveButtonId);
        bundle.putInt(KEY_NEGATIVE_BUTTON_ID, negativeButtonId);
        bundle.putInt(KEY_NEUTRAL_BUTTON_ID, neutralButtonId);
        bundle.putInt(KEY_DIALOG_MESSAGE_ID, dialogMessageIdRes);
        bundle.putBoolean(KEY_CANCELABLE, isCancel);

        // No error flag is written, so onCreateDialog reads false and uses the non-error analytics
        // names. The title comes from a resource id and the message from text.
        alertDialogFragment.setArguments(bundle);

        return alertDialogFragment;
    }

    /**
     * ダイアログ生成用パラメータを設定してインスタンスを生成.
     * ＊引数にBundleを渡さないパターン
     * ＊文字列をResourceIdでなく、Stringで渡した場合
     *
     * @param titleText          String title
     * @param message            String message
     * @param positiveButtonId   int positiveButtonId
     * @param negativeButtonId   int negativeButtonId
     * @param neutralButtonId    int neutralButtonId
     * @param dialogMessageIdRes int dialogMessageIdRes
     * @param isCancel           背景タップを受け付けるかどうか
     * @param isError            エラーかどうか
     * @return AlertDialogFragment
     */
    public static AlertDialogFragment newInstance(@Nullable String titleText,
                                                  @NonNull String message,
                                                  int positiveButtonId,
                                                  int negativeButtonId,
                                                  int neutralButtonId,
                                                  int dialogMessageIdRes,
                                                  boolean isCancel,
                                                  boolean isError) {

        // Starts from an empty bundle, so the id keys are absent and read as -1 in onCreateDialog.
        // The text title and message are therefore used as given, and a null title shows no title.
        final AlertDialogFragment alertDialogFragment = new AlertDialogFragment();

        final Bundle bundle = new Bundle();
        // ビルダーに設定するための値をセット
        bundle.putString(KEY_TITLE, titleText);
        bundle.putString(KEY_MESSAGE, message);
        bundle.putInt(KEY_POSITIVE_BUTTON_ID, positiveButtonId);
        bundle.putInt(KEY_NEGATIVE_BUTTON_ID, negativeButtonId);
        bundle.putInt(KEY_NEUTRAL_BUTTON_ID, neutralButtonId);
        bundle.putInt(KEY_DIALOG_MESSAGE_ID, dialogMessageIdRes);
        bundle.putBoolean(KEY_CANCELABLE, isCancel);
        bundle.putBoolean(KEY_ERROR_DIALOG, isError);
        alertDialogFragment.setArguments(bundle);

        return alertDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        final Bundle bundle = getArguments();

        String titleText = null;
        String message = null;

        final FragmentActivity activity = getActivity();

        // Without arguments or a host activity nothing can be built, so whatever getDialog()
        // returns is handed back instead.
        if (null == bundle || null == activity) {
            return getDialog();
        }

        final int titleId = bundle.getInt(KEY_TITLE_ID, MESSAGE_ID_INVALID);
        titleText = bundle.getString(KEY_TITLE, titleText);

        final int messageId = bundle.getInt(KEY_MESSAGE_ID, MESSAGE_ID_INVALID);
        message = bundle.getString(KEY_MESSAGE, message);

        // Missing button ids read as 0 and so hide that button.
        final int positiveButtonId = bundle.getInt(KEY_POSITIVE_BUTTON_ID);
        final int negativeButtonId = bundle.getInt(KEY_NEGATIVE_BUTTON_ID);
        final int neutralButtonId = bundle.getInt(KEY_NEUTRAL_BUTTON_ID);

        // ダイアログの複数対応をするときに必要となるダイアログの一意判別用Idを設定する。
        mDialogMessageIdRes = bundle.getInt(KEY_DIALOG_MESSAGE_ID, MESSAGE_ID_INVALID);

        boolean isCancel = bundle.getBoolean(KEY_CANCELABLE);

        final boolean isError = bundle.getBoolean(KEY_ERROR_DIALOG);

        // Restores the tracking flag across recreation; onSaveInstanceState writes it under the
        // same key.
        if (null != savedInstanceState) {
            mSendEventTracking = savedInstanceState.getBoolean(SAVED_STATE_KEY_SEND_EVENT_TRACKING, false);
        }

        // 標準ダイアログ_番号_下部のバー
        if (isError) {
            // Without a dialog message id the plain screen is reported; with one, the under-bar
            // variant is reported together with the resolved string.
            if (mDialogMessageIdRes == MESSAGE_ID_INVALID) {
                setAnalyticsScreen(AnalyticsScreen.ERROR_DIALOG_STANDARD);
            } else {
                setAnalyticsScreen(AnalyticsScreen.ERROR_DIALOG_STANDARD_UNDER_BAR, getString(mDialogMessageIdRes));
            }
        } else {
            if (mDialogMessageIdRes == MESSAGE_ID_INVALID) {
                setAnalyticsScreen(AnalyticsScreen.DIALOG_STANDARD);
            } else {
                setAnalyticsScreen(AnalyticsScreen.DIALOG_STANDARD_UNDER_BAR, getString(mDialogMessageIdRes));
            }
        }

        // Resource ids win over text. For example, titleResId -1 with no title text leaves
        // titleText null, and the empty check below then omits the title.
        if (titleId > 0) titleText = getString(titleId);
        if (messageId > 0) message = getString(messageId);


        DialogInterface.OnClickListener listener;


        // ビルダー作成
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogThreeButtonTheme);

        // タイトル設定
        if (!TextUtils.isEmpty(titleText)) {
            builder.setTitle(titleText);
        }
        // The message is set even when it is null.
        builder.setMessage(message);

        // Each button is added only for a positive id. The listeners capture isError and the
        // button id, and they resolve the callback at click time instead of caching it.
        if (0 < positiveButtonId) {
            listener = (dialog, which) -> {
                DocomoApplication.getInstance().sendAnalytics(
                        new AnalyticsInfo(getEventCategory(isError),
                                AnalyticsAction.CLICK.getActionName(),
                                getString(positiveButtonId))
                );
                // The analytics event has already been sent before the hook can veto the callback.
                if (onPositiveClick()) {
                    return;
                }

                final DialogCallback callback = getReponseListener(mDialogMessageIdRes, getTag());

                if (callback != null) {
                    callback.onPositiveButtonClick(dialog);
                }
            };
            builder.setPositiveButton(positiveButtonId, listener);
        }

        if (0 < negativeButtonId) {
            listener = (dialog, which) -> {
                DocomoApplication.getInstance().sendAnalytics(
                        new AnalyticsInfo(getEventCategory(isError),
                                AnalyticsAction.CLICK.getActionName(),
                                getString(negativeButtonId))
                );
                if (onNegativeClick()) {
                    return;
                }

                final DialogCallback callback = getReponseListener(mDialogMessageIdRes, getTag());

                if (callback != null) {
                    callback.onNegativeButtonClick(dialog);
                }
            };
            builder.setNegativeButton(negativeButtonId, listener);
        }

        if (0 < neutralButtonId) {
            listener = (dialog, which) -> {
                DocomoApplication.getInstance().sendAnalytics(
                        new AnalyticsInfo(getEventCategory(isError),
                                AnalyticsAction.CLICK.getActionName(),
                                getString(neutralButtonId))
                );
                if (onNeutralClick()) {
                    return;
                }

                final DialogCallback callback = getReponseListener(mDialogMessageIdRes, getTag());
                if (callback != null) {
                    callback.onNeutralButtonClick();
                }
            };

            builder.setNeutralButton(neutralButtonId, listener);
        }

        // Set on the fragment, which applies it to the dialog it shows.
        setCancelable(isCancel);


        // ダイアログ生成
        return builder.create();
    }

    @Override
    public void onDismiss(@NonNull final DialogInterface dialog) {
        // Calls super first, then notifies the same callback the buttons use. This happens on
        // every dismissal, including the one that follows a button click.
        super.onDismiss(dialog);
        final DialogCallback callback = getReponseListener(mDialogMessageIdRes, getTag());
        if (null != callback) {
            callback.onDismiss();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the tracking flag that onCreateDialog reads back.
        outState.putBoolean(SAVED_STATE_KEY_SEND_EVENT_TRACKING, mSendEventTracking);
    }

    @Override
    public void show(final FragmentManager manager, final String tag) {

        // A same-tag fragment whose dialog is already showing blocks this call, so two copies are
        // not shown. If that fragment has no showing dialog, this instance is shown.
        final AlertDialogFragment fragment = (AlertDialogFragment) manager.findFragmentByTag(tag);

        if (fragment != null) {
            final Dialog dialog = fragment.getDialog();
            if (dialog != null && dialog.isShowing()) {
                return;
            }
        }

        // Guarantees non-null arguments, so onCreateDialog builds a dialog instead of taking its
        // early return. An empty bundle yields no title, a null message and no buttons.
        if (getArguments() == null) {
            setArguments(new Bundle());
        }

        super.show(manager, tag);
    }

    @Override
    public boolean isModalFragment() {
        // Reports this dialog as modal to the base class.
        return true;
    }

}

package com.ixvano.android.dpoint.activity;

import com.ixvano.android.dpoint.dialog.PermissionDialogListener;

import hc.AnalyticsScreen;

/**
 * 共通処理用Activity (the older version's name of {@link DocomoBaseActivity}).
 * <p>
 * Its screens call the common members under the older names below; each one hands on to the
 * member of {@link DocomoBaseActivity} that does the same job.
 */
public abstract class BaseActivity extends DocomoBaseActivity {

    /**
     * 一度だけ実行する画面操作. Returning true closes the action gate until the screen resumes.
     */
    public interface ActivityAction extends DocomoBaseActivity.ConfirmAction {
        /**
         * 操作を実行する.
         * @return 操作を完了した場合 true
         */
        boolean execute();

        @Override
        default boolean confirm() {
            return execute();
        }
    }

    /**
     * 操作を実行する (a second tap is ignored once an action has completed).
     * @param action 操作
     */
    public void performAction(final ActivityAction action) {
        runGuardedAction(action);
    }

    /**
     * 画面IDを設定する (screen view sent by the screen itself).
     * @param screen 画面ID
     */
    protected void setAnalyticsScreen(final AnalyticsScreen screen) {
        setAnalyticsScreen(screen, false);
    }

    /**
     * 画面IDを設定し, onResume で画面トラッキングを送信する.
     * @param screen 画面ID
     */
    protected void startScreenTracking(final AnalyticsScreen screen) {
        setAnalyticsScreenTracked(screen);
    }

    /**
     * 画面IDを取得する.
     * @return 画面ID
     */
    AnalyticsScreen getAnalyticsScreen() {
        return getScreenId();
    }

    /**
     * 現在の画面IDを設定する.
     * @param screen 画面ID
     */
    protected void setCurrentScreen(final AnalyticsScreen screen) {
        setAnalyticsScreen(screen);
    }

    /**
     * 現在の画面IDを取得する.
     * @return 画面ID
     */
    public AnalyticsScreen getCurrentScreen() {
        return getScreenId();
    }

    /**
     * URLを開く (a deep link or a web page, through the scheme handler) and sends the analytics event.
     * @param url     開くURL
     * @param urlType 表示種別 ({@code DisplayType} code as text; null or not a number: by the URL's scheme)
     * @param info    送信するアナリティクス情報 (null: none)
     * @return URLを開いた場合 true, false when the URL is empty
     */
    boolean openUrl(final String url, final String urlType, final com.ixvano.android.dpoint.analytics.AnalyticsInfo info) {
        if (android.text.TextUtils.isEmpty(url)) {
            return false;
        }
        final com.ixvano.android.dpoint.scheme.handler.SchemeHandler.SchemeHandlerBuilder builder =
                new com.ixvano.android.dpoint.scheme.handler.SchemeHandler.SchemeHandlerBuilder(url, this)
                        .setAnalyticsInfo(info);
        if (urlType != null && !urlType.isEmpty() && android.text.TextUtils.isDigitsOnly(urlType)) {
            builder.setDisplayType(Integer.parseInt(urlType));
        }
        builder.build().execute();
        return true;
    }

    /**
     * ダイアログを表示できる状態か (not finishing and the fragment state not yet saved).
     * @return 表示できる場合 true
     */
    public boolean canShowDialog() {
        return !isFinishing() && !isDestroyed() && !getSupportFragmentManager().isStateSaved();
    }

    /**
     * 旧形式の許可ダイアログのリスナーを生成する. Screens that show a permission dialog override
     * this for its tag.
     * @param dialogType ダイアログ種別
     * @param dialogTag ダイアログのタグ
     * @return リスナー, null when the screen has none for the dialog
     */
    public PermissionDialogListener createLegacyDialog(final int dialogType, final String dialogTag) {
        return null;
    }
}

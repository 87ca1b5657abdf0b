package com.ixvano.android.dpoint.activity;

import android.text.TextUtils;

import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.data.CardStateStore;
import com.ixvano.android.dpoint.dialog.PermissionDialogListener;

import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.AnalyticsAction;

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

    /**
     * カードを表示する (the points SDK's card screen). Nothing happens until the SDK is initialized.
     * @param track true to send the card click event on the current screen first
     */
    public void openCard(final boolean track) {
        final DocomoApplication application = (DocomoApplication) getApplication();
        if (!application.isSdkInitialized()) {
            return;
        }
        if (track && getScreenId() != null) {
            application.sendAnalytics(getScreenId().getScreenName(), AnalyticsAction.MOBILE_CARD_CLICK.getValue(), null);
        }
        application.getSdkContext().showDpointCard();
    }

    /**
     * カード情報を更新する: records the SDK's current card status as the app's card state.
     */
    public void refreshCardInfo() {
        final DocomoApplication application = (DocomoApplication) getApplication();
        if (application.isSdkInitialized()) {
            CardStateStore.getInstance().setCardStatus(application.getSdkContext().getCardStatus());
        }
    }

    /**
     * リンクを開く.
     * @param url          the link
     * @param url_redirect the link opened when the first is empty, or null
     * @return whether a screen was started for the link
     */
    public boolean openLink(final String url, final String url_redirect) {
        return openLinkWithEvent(url, url_redirect, null);
    }

    /**
     * イベントを送信してリンクを開く. An external URL opens in a viewer; any other goes to the
     * scheme handler.
     * @param url          the link
     * @param url_redirect the link opened when the first is empty, or null
     * @param event        the event sent first, or null
     * @return whether a screen was started for the link (always false for the scheme handler)
     */
    public boolean openLinkWithEvent(final String url, final String url_redirect, final AnalyticsInfo event) {
        final String target = TextUtils.isEmpty(url) ? url_redirect : url;
        if (TextUtils.isEmpty(target)) {
            return false;
        }
        if (event != null) {
            DocomoApplication.getInstance().sendAnalytics(event);
        }
        final int result = openExternalUrl(target);
        if (result == 1) {
            return handleSchemeUrl(target, null, null);
        }
        return result == 0;
    }
}

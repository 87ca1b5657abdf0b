/*
 * Receives an intent, performs one action and finishes without showing any layout of its own.
 * handleIntent either passes a URL and scheme to DocomoIdBridge.createScheme when the createScheme
 * flag is set, or maps a URI using the app's web-view scheme to a LaunchTarget by host. In the
 * second case it starts the matching activity with a load URL that has been filtered by
 * checkInternalWebViewUrl. The same handling runs from onCreate and onNewIntent, and onRestart
 * ends the activity if it is still running.
 */
package com.ixvano.android.dpointsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.localinterface.DpointLauncherInterface;
import com.ixvano.android.openidsdk.auth.DocomoIdBridge;

import constant.LaunchTarget;

import app.util.AppLogger;

import session.UserSession;

/**
 * スキームチェック用Activity.
 */
public class StartWebViewActivity extends Activity {

    /** ログ出力用タグ名. */
    private static final String logTag = StartWebViewActivity.class.getSimpleName();

    /**
     * createScheme実行指定用のキー.
     */
    public static final String createSchemeExtraKey = logTag + "001";
    /**
     * createSchemeに渡すURL用のキー.
     */
    public static final String urlExtraKey = logTag + "002";
    /**
     * createSchemeに渡すscheme用のキー.
     */
    public static final String schemeExtraKey = logTag + "003";

    /**
     * インターナルに開かせるURLのチェック.
     * @param url チェックするURL.
     * @return 正常時はURL、問題があればnull
     */
    private String checkInternalWebViewUrl(final String url) {
        // Returns the URL only when it is non-empty, a session and a launcher interface exist, and
        // the launcher reports that it can open the URL in the internal web view. Any failed check
        // yields null, which launchTarget still passes on as the extra.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (UserSession.getInstance() == null) {
            return null;
        }
        DpointLauncherInterface dli = UserSession.getInstance().getLauncherInterface();
        if (dli == null) {
            return null;
        }
        // 指定URLを内部WebViewで開けない場合はnullを返す
        return !dli.canOpenInternalWebView(url) ? null : url;
    }

    /**
     * Intentで指定されたURLとschemeでcreateSchemeを実行する.
     */
    private void createScheme(final Intent intent) {

        String url = intent.getStringExtra(urlExtraKey);
        String scheme = intent.getStringExtra(schemeExtraKey);
        // The scheme gets a ?url= suffix before it is handed over. Success or failure is only
        // logged, and the caller finishes either way.
        if (new DocomoIdBridge(this).createScheme(url, scheme + "?url=")) {
            AppLogger.info(logTag, "createScheme with url:" + url + " scheme:" + scheme);
        } else {
            AppLogger.warn(logTag, " failed to createScheme with url:" + url + " scheme:" + scheme);
        }
    }

    /**
     * URIからターゲットアクティビティを判断する.
     * @param targetUri 判断に使用するURI.
     * @return 起動アクティビティ
     */
    private LaunchTarget getLaunchTarget(final Uri targetUri) {
        // Returns null for a missing URI or for one whose scheme differs from the web_view_scheme
        // string resource. Otherwise the host alone chooses the target through
        // LaunchTarget.fromHost.
        if (targetUri == null) {
            return null;
        }
        String scheme = getString(R.string.web_view_scheme);
        if (!TextUtils.equals(scheme, targetUri.getScheme())) {
            return null;
        }
        String host = targetUri.getHost();
        // host値に従って起動Activityを決める
        return LaunchTarget.fromHost(this, host);
    }

    /**
     * IntentのURIから対応するActivityを起動する.
     * 処理終了でFinishする。
     * @param intent 判断するIntent.
     */
    private void handleIntent(final Intent intent) {
        if (intent == null) {
            AppLogger.warn(logTag, "intent was null");
            finish();
            return;
        }
        if (intent.getBooleanExtra(createSchemeExtraKey, false)) {
            createScheme(intent);
            finish();
            return;
        }
        LaunchTarget target = getLaunchTarget(intent.getData());
        // finish is requested before the target starts, so an unmatched URI simply ends the
        // activity. The URL may be null after the check, and the target is still launched with it.
        finish();
        if (target != null) {
            launchTarget(target, checkInternalWebViewUrl(new DocomoIdBridge(this).createLoadUrl(intent)));
        }
    }

    /**
     * @param target 起動対象
     * @param url 起動先に渡すURL
     */
    private void launchTarget(final LaunchTarget target, final String url) {
        // Each login target carries the URL under its own extra key. The contents and app-setting
        // targets get their intent from the launcher interface, with the boolean telling contents
        // from settings. If no intent is built, because there is no launcher interface or the
        // target is not listed, nothing is started.
        Intent intent = null;
        switch (target) {
            case LOGIN_ACTIVITY:
                intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.putExtra(LoginActivity.EXTRA_MESSAGE, url);
                break;
            case CLUB_LOGIN_ACTIVITY:
                intent = new Intent(getApplicationContext(), ClubLoginActivity.class);
                intent.putExtra(BaseLoginActivity.EXTRA_URL, url);
                break;
            case RECEIPT_LOGIN_ACTIVITY:
                intent = new Intent(getApplicationContext(), ReceiptLoginActivity.class);
                intent.putExtra(BaseLoginActivity.EXTRA_URL, url);
                break;
            case IDENTIFICATION_LOGIN_ACTIVITY:
                intent = new Intent(getApplicationContext(), IdentificationLoginActivity.class);
                intent.putExtra(BaseLoginActivity.EXTRA_URL, url);
                break;
            case SDK_COMMON_WEB_VIEW_ACTIVITY:
                intent = new Intent(getApplicationContext(), CommonWebViewActivity.class);
                intent.putExtra(CommonWebViewActivity.EXTRA_RELAUNCH_TEXT, url);
                break;
            case CONTENTS_WEB_VIEW_ACTIVITY:
            case APP_SETTING_WEB_VIEW_ACTIVITY:
                DpointLauncherInterface dli = UserSession.getInstance().getLauncherInterface();
                if (dli != null) {
                    intent = dli.getWebViewIntent(this, target == LaunchTarget.CONTENTS_WEB_VIEW_ACTIVITY, url);
                }
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked on every API level except Android 8.0 (API 26), where the requested
        // orientation is left unchanged.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // Android8以外は縦画面に固定する
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // When the activity is brought back to the foreground without having finished, it ends
        // itself instead of staying on screen with no layout.
        if (!isFinishing()) {
            // 終了していなければ終了する
            finish();
        }
    }
}

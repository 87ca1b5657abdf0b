/*
 * Shows one announcement, passed in as the serialized AnnouncementData extra
 * "AnnouncementContentsID", on a detail screen. onCreate first finds the views (initViews) and
 * then fills them (bindContents), and onNewIntent fills them again from the new intent.
 * bindContents also stores the link URL, link target and contentsId that the click handlers,
 * onResume analytics and push lookups read later. HTML extra text goes into a WebView whose link
 * taps pass through openUrl, which handles mail, PDF or openLink. Body-text links and the link
 * button pass through runGuardedAction and then handleSchemeUrl or openLink. Geofencing push items
 * are marked read in the database and report push-library events.
 */
package com.ixvano.android.dpoint.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zalrotix.api.pushlib.PushManager;
import com.zalrotix.api.pushlib.PushNotification;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.dialog.AlertDialogFragment;
import com.ixvano.android.dpoint.enumerate.AnnouncementSourceType;
import com.ixvano.android.dpoint.enumerate.AnnouncementType;
import com.ixvano.android.dpoint.view.AnnouncementDetailPicassoView;
import com.ixvano.android.dpoint.view.CustomNestedScrollView;
import com.ixvano.android.dpoint.view.HyperLinkedTextView;
import com.ixvano.android.dpoint.view.LinkClickListener;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;
import com.ixvano.android.dpointsdk.view.CustomWebView;

import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.AnalyticsScreenKind;
import com.ixvano.android.dpoint.analytics.PerformanceTracker;
import com.ixvano.android.dpoint.analytics.TrackingLabel;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import link.LinkParameter;

import com.ixvano.android.dpoint.preference.BadgeHelper;

import com.ixvano.android.dpoint.data.AnnouncementData;

import com.ixvano.android.dpoint.database.DatabaseExecutor;

import util.DateFormatter;
import app.util.AppLogger;
import util.PushRegistrationStore;

import com.ixvano.android.dpoint.database.dao.PushNotificationDao;

/**
 * お知らせ詳細画面アクティビティクラス
 *
 */
@SuppressWarnings("PMD.TooManyMethods")
public class AnnouncementDetailActivity extends DocomoBaseActivity {
    /**
     * log tag
     */
    private static final String LOG_TAG = "AnnouncementDetailActivity";
    /**
     * 公開日表示
     */
    private TextView publishedDateView;
    /**
     * タイトル表示
     */
    private TextView titleView;
    /**
     * 本文表示
     */
    private HyperLinkedTextView messageView;
    /**
     * サムネイル
     */
    private AnnouncementDetailPicassoView thumbnailView;
    /**
     * 追加本文表示
     */
    private HyperLinkedTextView extraMessageView;
    /**
     * 外部リンクボタン
     */
    private Button linkButton;

    /**
     * WebView
     */
    private CustomWebView webView;
    /**
     * リンク先urlまたは処理の元になるidなど
     */
    private String linkUrl;
    /**
     * リンク先ターゲット
     */
    private String linkTarget;
    /**
     * 本情報のＩＤ
     */
    private String contentsId;

    /**
     * Activityの作成
     *
     * @param savedInstanceState 保存Instance
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra ends the screen before any view is set up, so the view fields stay null
        // only on this path.
        AnnouncementData data = (AnnouncementData) getIntent().getSerializableExtra("AnnouncementContentsID");
        if (data == null) {
            AppLogger.info("dpoint", LOG_TAG + " data is null");
            finish();
            return;
        }
        //スクリーンIDのセット
        AnalyticsScreen screen = AnalyticsScreen.INFO_DETAIL;
        setAnalyticsScreenTracked(screen);
        //遷移元のラベルを取得して設定
        AnalyticsInfo.processIntentSimple(getIntent(), screen.getScreenName());
        //画面項目をUIへバインド
        initViews();
        bindContents();
        // Defaults to false when the extra is absent, so only intents built from a notification
        // report the notification-open event.
        boolean fromNotify = getIntent().getBooleanExtra("AnnouncementFromNotify", false);
        if (data.getType() == AnnouncementType.GEO_FENCING_PUSH) {
            // DB から該当する PushNotification を取得
            PushNotification pushNotification = DatabaseExecutor.runQuery(getApplicationContext(), new DatabaseExecutor.DatabaseCallback<PushNotification>() {
                @Override
                public PushNotification process(SQLiteDatabase db) {
                    return PushNotificationDao.findById(db, contentsId);
                }

            });
            // If no push row matches contentsId, neither push event is sent.
            if (pushNotification == null) {
                return;
            }
            // Every matched geofencing item reports an article-open event. The notification-open
            // event is added only when fromNotify is true.
            PushManager.openArticleEvent(pushNotification);
            if (fromNotify) {
                PushManager.openNotificationEvent(pushNotification);
            }
        }
    }

    /**
     * Activityの破棄
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The WebView is detached from its parent before stopLoading and destroy, so no parent
            // still holds a destroyed view.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.stopLoading();
            webView.destroy();
        }
    }

    /**
     * 画面項目をレイアウトへセット
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // bindContents reads getIntent(), so without setIntent it would show the old announcement
        // again. The push events from onCreate are not repeated for a new intent.
        setIntent(intent);
        bindContents();
    }

    /**
     * メニュー選択時の処理
     *
     * @param item 選択されたメニューアイテム
     * @return true:メニュータップ処理済み false:メニュータップ未処理
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            sendNavigationTracking(TrackingLabel.BACK);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * アクティビティの再開
     */
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsInfo info = new AnalyticsInfo(AnalyticsScreen.INFO_DETAIL.getScreenName(), AnalyticsAction.VIEW.getActionName(), AnalyticsScreen.INFO_DETAIL.getScreenName());
        // contentsId comes from the last bindContents call. The title is the announcement title
        // when one was set there; otherwise it is the activity's default title.
        info.addDimension(CustomDimensionData.getContentsIndexInstance("announce_id_", contentsId));
        info.addDimension(CustomDimensionData.getLinkTitleInstance((String) getTitle()));
        ((DocomoApplication) getApplication()).sendAnalytics(info);
        if (webView != null) {
            // Restarts the WebView timers whenever the screen resumes.
            webView.resumeTimers();
        }
    }

    /**
     * 画面項目をレイアウトへセット
     */
    private void initViews() {
        setContentView(R.layout.activity_announcement_detail);

        Toolbar toolbar = findViewById(R.id.toolbar_announcement_detail);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        publishedDateView = findViewById(R.id.tv_publishedDate);
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_message);
        thumbnailView = findViewById(R.id.iv_thumbnail);
        extraMessageView = findViewById(R.id.tv_extraMessage);
        linkButton = findViewById(R.id.btn_announcementLink);
        // With the large-text setting on, the button size is read from a dimension resource as a
        // raw float, with references resolved.
        if (DocomoApplication.getInstance().getSettings().isLargeTextEnabled()) {
            TypedValue typeValue = new TypedValue();
            getResources().getValue(R.dimen.font_text_size_medium_rakusuma, typeValue, true);
            linkButton.setTextSize(typeValue.getFloat());
        }
        webView = findViewById(R.id.webview_detail);
    }

    /**
     * Bind data to layout.
     */
    private void bindContents() {
        final AnnouncementData data = (AnnouncementData) getIntent().getSerializableExtra("AnnouncementContentsID");
        if (data == null) {
            AppLogger.info("dpoint", LOG_TAG + " data is null");
            finish();
            return;
        }
        // Location-sourced items hide the date with INVISIBLE, which keeps its space. Other items
        // with a start date of 0 use GONE, which collapses the row.
        if (data.getSourceType().equals(AnnouncementSourceType.LOCATION)) {
            publishedDateView.setVisibility(View.INVISIBLE);
        } else {
            if (data.getStartDate() != 0) {
                //開始日時があれば表示
                publishedDateView.setVisibility(View.VISIBLE);
                String formedDate = DateFormatter.getInstance("yyyy/MM/dd", Locale.JAPAN)
                        .format(data.getStartDate());
                publishedDateView.setText(formedDate);
            } else {
                publishedDateView.setVisibility(View.GONE);
            }
        }

        //タイトルがあれば表示
        if (!TextUtils.isEmpty(data.getTitle())) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(data.getTitle());
            // The activity title is also sent as the link-title dimension in onResume.
            setTitle(data.getTitle());
        } else {
            titleView.setVisibility(View.GONE);
        }
        //本文があれば表示
        if (!TextUtils.isEmpty(data.getMessage())) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setLinkedText(data.getMessage(), linkClickListener);
        } else {
            messageView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.getThumbnailUrl())) {
            thumbnailView.setVisibility(View.VISIBLE);
            thumbnailView.loadImage(data.getThumbnailUrl());
            final CustomNestedScrollView scrollView = findViewById(R.id.sv_announcement_detail);
            // This is a one-shot layout listener. After the first layout it caps the thumbnail
            // height at the scroll view's measured height, then removes itself so later layouts
            // leave the cap unchanged.
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    thumbnailView.setMaxHeight(scrollView.getHeight());
                    scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else {
            thumbnailView.setVisibility(View.GONE);
        }

        String mimeType = data.getMimeType();
        // The WebView is used only when the type is not ANNOUNCEMENT and the MIME type is exactly
        // "text/html". For example, a GEO_FENCING_PUSH item with "text/html" renders in the
        // WebView, while an ANNOUNCEMENT with the same MIME type falls through to the linked text
        // view.
        if(data.getType() != AnnouncementType.ANNOUNCEMENT
                && !TextUtils.isEmpty(mimeType)
                && mimeType.equals("text/html")){
            webView.initializeWebView(this, null, false);
            webView.setWebViewClient(webViewClient);
            // The page loads from a string with no base URL. Taps inside it go to webViewClient
            // instead of navigating in place.
            webView.loadDataWithBaseURL(null, data.getExtraMessage(), "text/html", "utf-8", null);
            webView.setVisibility(View.VISIBLE);
            extraMessageView.setVisibility(View.GONE);
        }else {
            webView.setVisibility(View.GONE);

            //追加本文があれば表示
            if (!TextUtils.isEmpty(data.getExtraMessage())) {
                extraMessageView.setVisibility(View.VISIBLE);
                extraMessageView.setLinkedText(data.getExtraMessage(), linkClickListener);
            } else {
                extraMessageView.setVisibility(View.GONE);
            }
        }

        updateReadStatus(data);

        //外部リンクが有効なら表示
        if (isValidUrl(data.getLinkUrl())) {
            // An empty link text keeps the label set in the layout.
            if (!TextUtils.isEmpty(data.getLinkText())) {
                linkButton.setText(data.getLinkText());
            }
            linkButton.setVisibility(View.VISIBLE);
            linkUrl = data.getLinkUrl();
            linkTarget = data.getLinkTarget();
            linkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    runGuardedAction(new ConfirmAction() {
                        @Override
                        public boolean confirm() {
                            //CV：リンクをクリック
                            AnalyticsInfo info  = new AnalyticsInfo(AnalyticsScreen.INFO_DETAIL.getScreenName(), AnalyticsAction.CLICK.getActionName(), null);
                            info.addDimension(CustomDimensionData.getContentsIndexInstance("announce_id_", contentsId));
                            info.addDimension(CustomDimensionData.getLinkTitleInstance(data.getLinkText()));
                            addLinkDimensions(info, linkUrl);
                            // A URL-open push event is sent only for geofencing items whose push
                            // row is found.
                            if(data.getType() == AnnouncementType.GEO_FENCING_PUSH){
                                // DBから該当するPushNotificationを取得
                                PushNotification pushNotification = DatabaseExecutor.runQuery(getApplicationContext(), new DatabaseExecutor.DatabaseCallback<PushNotification>() {
                                    @Override
                                    public PushNotification process(SQLiteDatabase db) {
                                        return PushNotificationDao.findById(db, contentsId);
                                    }

                                });
                                if(pushNotification != null){
                                    PushManager.openURLEvent(pushNotification);
                                }
                            }
                            // Types other than ANNOUNCEMENT go through openLink and always report
                            // true. ANNOUNCEMENT items go to handleSchemeUrl with their link
                            // target, and its result is returned to runGuardedAction.
                            if(data.getType() != AnnouncementType.ANNOUNCEMENT) {
                                openLink(linkUrl, info);
                                return true;
                            }else {
                                return handleSchemeUrl(linkUrl, linkTarget, info);
                            }
                        }
                    });
                }
            });
        } else {
            linkButton.setVisibility(View.GONE);
        }
        //本IDを保持
        contentsId = data.getId();
    }

    /**
     * WebViewに設定されるクライアントクラス
     */
    private final WebViewClient webViewClient = new WebViewClient() {
        // Both overloads open the URL through openUrl and return true, so the WebView never loads
        // a tapped link itself. This overload is the older string-based one, and the one below
        // takes a request object on API 24 and later.
        @Override
        @SuppressWarnings("PMD.AccessorMethodGeneration")
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            openUrl(url);
            return true;
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        @SuppressWarnings("PMD.AccessorMethodGeneration")
        public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
            openUrl(String.valueOf(request.getUrl()));
            return true;
        }
    };

    /**
     * platform_id取得
     *
     * @return String platform_id
     */
    @SuppressLint("HardwareIds")
    private String getAndroidId() {
        // This value is added to external links by openLink as the "x1" query parameter.
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Does nothing when PushRegistrationStore.parseUrl returns null. A "dpoint" scheme is handled
     * as an in-app link with no target. Any other URL opens GeoInfoCommonWebViewActivity with the
     * device id added as "x1".
     */
    private void openLink(String linkUrl, final AnalyticsInfo info) {
        Uri deliveryUrl = PushRegistrationStore.parseUrl(linkUrl);
        if (deliveryUrl == null) {
            return;
        }

        // ディープリンクの判定
        String scheme = deliveryUrl.getScheme();
        if ("dpoint".equals(scheme)) {
            handleSchemeUrl(deliveryUrl.toString(), null, info);
        } else {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), GeoInfoCommonWebViewActivity.class);
            intent.setData(deliveryUrl.buildUpon()
                    .appendQueryParameter("x1", getAndroidId())
                    .build());
            if (info != null) {
                // This changes the label on the caller's AnalyticsInfo object before it is
                // attached to the intent.
                info.label = AnalyticsScreen.CONTENTS_WEB_VIEW.getScreenName();
                intent.putExtra("INTENT_ANALYTICS_INFO", info);
            }
            startActivity(intent);
        }
    }

    /**
     * Shows an error dialog with an OK button.
     *
     * @param message the message
     * @param title   the title ("" for none)
     */
    private void showErrorDialog(final String message, final String title) {
        // An empty title is passed as null, so the dialog shows only the message and an OK button.
        AlertDialogFragment.newInstance(TextUtils.isEmpty(title) ? null : title, message,
                R.string.button_ok, -1, -1, -1, true, true)
                .show(getSupportFragmentManager(), LOG_TAG);
    }

    /**
     * URLを開く
     *
     * @param url URL
     */
    @SuppressWarnings("PMD.AccessorMethodGeneration")
    private void openUrl(final String url) {
        // An empty URL from the WebView gets the same "application not found" dialog as an
        // unresolvable mail link.
        if (TextUtils.isEmpty(url)) {
            AppLogger.info("dpoint", LOG_TAG + ".confirmTransition: url->null.");
            showErrorDialog(getString(R.string.application_not_found), "");
            return;
        }

        // Mail
        if (url.startsWith("mailto:")) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
            // The mail intent is checked with resolveActivity before starting, so no exception is
            // thrown when no mail app exists.
            if (null != intent.resolveActivity(getPackageManager())) {
                startActivity(intent);
            } else {
                AppLogger.info("dpoint", LOG_TAG + ".confirmTransition: resolveActivity->null.");
                showErrorDialog(getString(R.string.application_not_found), "");
            }
        } else {
            // PDF
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            // The extension comes from MimeTypeMap. For example, a URL ending in "/guide.pdf"
            // yields "pdf" and is opened as application/pdf, and a missing viewer app is caught as
            // ActivityNotFoundException.
            if ((null != extension) && extension.contains("pdf")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "application/pdf");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppLogger.error("dpoint", LOG_TAG + ".confirmTransition:", e);
                    showErrorDialog(getString(R.string.application_not_found), "");
                }
            } else {
                // 上記以外
                openLink(url, null);
            }
        }
    }

    /**
     * URLをパーしてvalidをチェック
     *
     * @param url URL
     * @return true 正しい, false エラーある
     */
    private boolean isValidUrl(final String url) {
        // Null or empty URLs fail. Otherwise a URL passes only if java.net.URL accepts it, which
        // needs a protocol it has a handler for, such as http or https.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            new URL(url);
        } catch (MalformedURLException e) {
            AppLogger.info("dpoint", LOG_TAG + " received url format is not valid");
            return false;
        }
        return true;
    }

    private void updateReadStatus(final AnnouncementData data) {
        // 既読ステータスに更新
        if ((data.getType() != AnnouncementType.ANNOUNCEMENT) && (!data.isRead())) {
            PerformanceTracker.getInstance().startTrace(AnalyticsScreenKind.ANNOUNCEMENT_DATA_SET);
            DatabaseExecutor.runUpdate(getApplicationContext(), new DatabaseExecutor.DatabaseCallback<Boolean>() {
                @Override
                public Boolean process(final SQLiteDatabase db) {
                    if (data.getType() == AnnouncementType.GEO_FENCING_PUSH) {
                        boolean updateReadStatus = PushNotificationDao.markAsRead(db, data.getId());
                        // CR: Push通知データ更新
                        PerformanceTracker.getInstance().stopTrace(AnalyticsScreenKind.ANNOUNCEMENT_DATA_SET);
                        return updateReadStatus;
                    }
                    return false;
                }
            });
            // The badge is refreshed right after the update is run, for every item that entered
            // this branch.
            BadgeHelper.updateBadge(this, true);
        }
    }

    /**
     * Body-text links are passed to handleSchemeUrl with no target. Their analytics come from the
     * link's own parameters under the detail screen name.
     */
    private final LinkClickListener linkClickListener = new LinkClickListener() {
        @Override
        public void onLinkClick(final String url, final LinkParameter linkParameter) {
            // 遷移元のIDを設定
            runGuardedAction(new ConfirmAction() {
                @Override
                public boolean confirm() {
                    return handleSchemeUrl(url, null, linkParameter.toAnalyticsInfo(AnalyticsScreen.INFO_DETAIL.getScreenName()));
                }
            });
        }
    };
}

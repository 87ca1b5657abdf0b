/*
 * Shows one campaign page in a WebView with an entry button, taking the campaign id, URL and item
 * list from the launching Intent. Every page load goes through UrlValidator first:
 * loadCampaignPage marks the campaign page as requested and starts validation on a background
 * HandlerThread. The validator callback is posted back to the main thread, where it either loads
 * the URL or stops loading and shows the error layout. PageLoadWebViewClient also validates each
 * later navigation and switches between the progress, page and error views. Tapping entry either
 * opens an EntryDialog or opens the contents' page URL directly, then closes the screen.
 */
package com.ixvano.android.marketingsdk.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.ixvano.android.marketingsdk.R;
import com.ixvano.android.marketingsdk.json.model.Contents;
import com.ixvano.android.marketingsdk.json.model.Items;

import campaign.CampaignViewTask;
import campaign.EntryDialog;
import campaign.UrlValidator;
import app.util.AppLogger;
import navigation.PageOpener;

public class CampaignDetailActivity extends AppCompatActivity {

    public static final String TAG = CampaignDetailActivity.class.getSimpleName();
    public UrlValidator validator;
    public Button entryButton;
    public WebView webView;
    public LinearLayout errorLayout;
    public ProgressBar progressBar;
    /**
     * Bound to the main looper so validator results, which arrive from the validation thread,
     * touch views only on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public String campaignId;
    public String campaignUrl;
    public Items items;
    public Contents contents;
    public int entryType;
    /**
     * Set on the first entry tap and cleared by every outcome of onClickEntry, so taps that come
     * while a dialog or page opening is in progress are ignored.
     */
    public boolean entryClicked;
    /**
     * True only between a loadCampaignPage call and the next validator result; it tells the
     * callback that a valid result means the campaign page should be loaded, as opposed to a
     * validation started by a link navigation.
     */
    private boolean campaignPageRequested;

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLogger.methodStart(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign_detail);

        Intent intent = getIntent();
        campaignId = intent.getStringExtra("campaign_id");
        campaignUrl = intent.getStringExtra("campaign_url");
        items = (Items) intent.getSerializableExtra("items_data");

        // Stays null when the id or item list is missing or nothing matches; later code then falls
        // back to campaignId or skips opening a page.
        contents = findContentsByCid(items, campaignId);
        entryButton = findViewById(R.id.entry_button);
        webView = findViewById(R.id.web_view);
        errorLayout = findViewById(R.id.error_layout);
        progressBar = findViewById(R.id.progress_bar);

        // Swaps the entry button background on press and release anywhere in the entry area,
        // giving pressed feedback even when the touch lands outside the button itself.
        findViewById(R.id.entry_area).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        entryButton.setBackgroundResource(R.drawable.entry_button_pressed);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        entryButton.setBackgroundResource(R.drawable.entry_button_normal);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener set on the
                // same area still fires.
                return false;
            }
        });

        setupClickListeners();
        updateEntryButtonWidth();
        // Type 0 selects the EntryDialog path in onClickEntry.
        entryType = 0;
        entryClicked = false;

        // Records the campaign view, preferring the id from the matched Contents and using the
        // Intent's id when no match was found.
        CampaignViewTask campaignTracker = new CampaignViewTask(getApplicationContext(), contents != null ? contents.getCampaignId() : campaignId, new CampaignViewTask.Listener() {});
        campaignTracker.execute();

        validator = new UrlValidator(getApplicationContext(), new UrlValidator.Callback() {
            @Override
            public void onComplete(final boolean validResult, final int status) {
                AppLogger.println(3, TAG, "onComplete() isValid = " + validResult);
                AppLogger.println(3, TAG, "onComplete() status = " + status);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback can arrive after onDestroy has nulled webView, and the
                        // result is then dropped.
                        if (webView == null) {
                            return;
                        }
                        if (!validResult) {
                            // 検証結果が無効の場合、読み込みを止めてエラー画面を表示する。
                            campaignPageRequested = false;
                            webView.stopLoading();
                            showErrorLayout(CampaignDetailActivity.this);
                        } else if (campaignPageRequested) {
                            // 検証結果が有効の場合、キャンペーンページを読み込む。
                            campaignPageRequested = false;
                            webView.loadUrl(campaignUrl);
                        }
                    }
                });
            }
        });
        // URL検証用のスレッドを起動する
        HandlerThread handlerThread = new HandlerThread(UrlValidator.THREAD_NAME);
        // The thread, its looper and the validation handler are set up before loadCampaignPage
        // below calls validate.
        handlerThread.start();
        validator.looper = handlerThread.getLooper();
        validator.handler = validator.new ValidationHandler(validator.looper);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Loading starts only through validation; the URL itself is loaded later in the validator
        // callback.
        loadCampaignPage();

        AppLogger.methodEnd(TAG, "onCreate()");
    }

    @Override
    public void onDestroy() {
        AppLogger.methodStart(TAG, "onDestroy()");
        super.onDestroy();

        // Clients are cleared before destroy so no WebView callbacks reach this activity
        // afterwards; webView is then nulled, which the validator callback checks.
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();
        webView = null;

        // URL検証用のスレッドを終了する
        Looper looper = validator.looper;
        // Quitting the looper ends the validation thread; the null check covers a looper that was
        // never assigned.
        if (looper != null) {
            looper.quit();
        }
        validator.looper = null;
        validator.handler = null;

        AppLogger.methodEnd(TAG, "onDestroy()");
    }


    /**
     * クローズボタン押下処理(コンテンツWebViewをクローズする)
     */
    private void onCloseClicked(View v) {
        finish();
    }

    /**
     * エラー画面押下処理(コンテンツWebViewをリロードする)
     */
    private void onReloadClicked(View v) {
        loadCampaignPage();
    }

    /**
     * リトライボタン押下処理(コンテンツWebViewをリロードする)
     */
    private void onRetryClicked(View v) {
        loadCampaignPage();
    }

    public final void setupClickListeners() {
        findViewById(R.id.close_button).setOnClickListener(this::onCloseClicked);
        errorLayout.setOnClickListener(this::onReloadClicked);
        findViewById(R.id.retry_button).setOnClickListener(this::onRetryClicked);
        // Both the button and the surrounding area route to onClickEntry, whose entryClicked guard
        // ignores taps while an earlier one is still being handled.
        entryButton.setOnClickListener(this::onClickEntry);
        findViewById(R.id.entry_area).setOnClickListener(this::onClickEntry);
    }

    /**
     * Static and given the activity explicitly; hides both the page and the progress bar so only
     * the error layout, whose tap reloads, is visible.
     */
    public static void showErrorLayout(CampaignDetailActivity activity) {
        activity.errorLayout.setVisibility(View.VISIBLE);
        activity.webView.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.GONE);
    }

    /**
     * Returns the first non-null Contents whose cid equals campaignId, or null when the id is
     * empty, items or its list is null or empty, or nothing matches.
     */
    private Contents findContentsByCid(Items items, String campaignId) {
        if (!TextUtils.isEmpty(campaignId)
                && items != null
                && items.getContents() != null
                && !items.getContents().isEmpty()) {

            for (Contents item : items.getContents()) {
                if (item != null && TextUtils.equals(campaignId, item.getCid())) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AppLogger.methodStart(TAG, "onConfigurationChanged()");
        super.onConfigurationChanged(newConfig);
        updateEntryButtonWidth();
        AppLogger.methodEnd(TAG, "onConfigurationChanged()");
    }

    public final void updateEntryButtonWidth() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            int width;
            // From API 31 the current window bounds are used; older versions read the default
            // display size, both giving a width in pixels.
            if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
                WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
                Rect bounds = windowMetrics.getBounds();
                width = bounds.width();
            } else {
                Display display = windowManager.getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);
                width = point.x;
            }

            ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each side gets 19% of the width, leaving 62% for the button; for a 1080 px width the
            // margin is (int)(1080 * 0.38 / 2) = 205 px per side and the button is 670 px wide.
            int leftAndRightMargin = (int) (width * 0.38f / 2f);

            // 上下マージンは13dp
            int topAndBottomMargin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13.0f, getResources().getDisplayMetrics()) + 0.5);
            // The 13dp top and bottom margin is rounded by adding 0.5 before truncating, so at
            // density 2.0 it is (int)(26.0 + 0.5) = 26 px.
            params.setMargins(leftAndRightMargin, topAndBottomMargin, leftAndRightMargin, topAndBottomMargin);
            entryButton.setLayoutParams(params);
        }
    }

    /**
     * Drives the progress bar and error layout from page events and sends each navigation through
     * the validator.
     */
    public class PageLoadWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            AppLogger.methodStart(TAG, "onPageFinished() url = " + url);
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            AppLogger.methodEnd(TAG, "onPageFinished()");
        }

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            AppLogger.methodStart(TAG, "onPageStarted() url = " + url);
            super.onPageStarted(view, url, favicon);
            // A new load that starts while the error layout is showing brings the WebView back, so
            // a reload from the error screen replaces it.
            progressBar.setVisibility(View.VISIBLE);
            // Errorページの表示状態の場合
            if (errorLayout.getVisibility() == View.VISIBLE) {
                // webViewの表示、errorLayoutの非表示
                webView.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
            }
            AppLogger.methodEnd(TAG, "onPageStarted()");
        }

        @TargetApi(24)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            AppLogger.methodStart(TAG, "shouldOverrideUrlLoading() url = " + request.getUrl().toString());
            // Validation runs asynchronously while the navigation proceeds; unless a campaign page
            // load is pending, a valid result changes nothing and an invalid one stops loading and
            // shows the error layout.
            validator.validate(request.getUrl().toString());
            AppLogger.methodEnd(TAG, "shouldOverrideUrlLoading()");
            // Returning the default result lets the WebView itself load the URL instead of handing
            // it to the app.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AppLogger.methodStart(TAG, "shouldOverrideUrlLoading() url = " + url);
            AppLogger.methodEnd(TAG, "shouldOverrideUrlLoading()");
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            AppLogger.methodStart(TAG, "onReceivedError() url = " + failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
            // This older callback reports errors without telling frames apart, so any error shows
            // the error layout.
            showErrorLayout(CampaignDetailActivity.this);
            AppLogger.methodEnd(TAG, "onReceivedError() build version is M or higher");
        }

        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            AppLogger.methodStart(TAG, "onReceivedError() url = " + request.getUrl().toString());
            super.onReceivedError(view, request, error);
            // Only main frame failures replace the page with the error layout; failed subresources
            // such as images leave the page shown.
            if (request.isForMainFrame()) {
                showErrorLayout(CampaignDetailActivity.this);
            }
            AppLogger.methodEnd(TAG, "onReceivedError()");
        }
    }

    public class ProgressWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Progress arrives as 0 to 100 and is passed straight to the bar.
            progressBar.setProgress(progress);
        }
    }

    /**
     * コンテンツWebViewにURLをセットする。
     */
    public final void loadCampaignPage() {
        // Fresh clients are installed on every call, so reload and retry from the error screen
        // take the same path as the first load.
        webView.setWebViewClient(new PageLoadWebViewClient());
        webView.setWebChromeClient(new ProgressWebChromeClient());
        campaignPageRequested = true;
        // The page itself is loaded only if the validator reports the URL valid; otherwise the
        // error layout appears.
        validator.validate(campaignUrl);
    }

    /**
     * エントリーボタン押下時に呼ばれるイベント
     *
     * @param view エントリーボタンViewObject
     */
    public void onClickEntry(final View view) {
        // A tap while an earlier one is still being handled is only logged.
        if (entryClicked) {
            AppLogger.println(Log.DEBUG, TAG, "mEntryButtonClickedFlag is true");
            return;
        } else {
            entryClicked = true;
        }

        if (entryType == 0) {
            // The guard stays set until the dialog reports success or error, so no new entry tap
            // is accepted while it is open.
            final EntryDialog entryDialog = new EntryDialog(this, campaignId, items, new EntryDialog.Listener() {
                @Override
                public void onSuccess(final String entryUrl) {
                    // Without matching Contents there is no page URL, so success only clears the
                    // guard and the screen stays open.
                    if (contents != null) {
                        PageOpener.open(getApplicationContext(), contents.getPageUrl1());

                        // キャンペーン詳細画面を閉じる。
                        finish();
                    }
                    entryClicked = false;
                }

                @Override
                public void onError(final String errorMessage) {
                    entryClicked = false;
                }
            });
            entryDialog.show();
        } else {
            // Same page opening and closing as a dialog success, done at once; the guard is
            // cleared right away because nothing asynchronous follows.
            if (contents != null) {
                PageOpener.open(getApplicationContext(), contents.getPageUrl1());

                // キャンペーン詳細画面を閉じる。
                finish();
            }
            entryClicked = false;
        }
    }
}

/*
 * Shows one coupon tab and switches between a static first-arrival panel and a WebView page,
 * depending on whether the first coupon from the observed ViewModel list has a page URL. The
 * ViewModel list reaches onChanged, or onCreateView when data arrived before the view, and both
 * call the same bind methods. Those set currentUrl, which loadCurrentUrl, onPause and onResume
 * then use. On pause the WebView state is stored per URL in the application, and the flags
 * reloadOnResume, urlLoaded and clearHistoryPending decide on resume whether to restore, reload or
 * clear history. Link taps are reported to analytics and routed to the app, the external browser
 * or the WebView, while a back button fades in during scrolling and hides again after three
 * seconds.
 */
package com.ixvano.android.dpoint.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvano.android.dpoint.MainActivity;
import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.analytics.ImpressionFirebaseInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.CustomDimensionKey;
import com.ixvano.android.dpoint.scheme.handler.SchemeHandler;
import com.ixvano.android.dpoint.view.CommonSwipeRefreshLayout;
import com.ixvano.android.dpoint.viewmodel.CouponTabViewModel;
import com.ixvano.android.dpointsdk.SdkContextInterface;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;
import com.ixvano.android.dpointsdk.view.CustomWebView;

import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import adurl.AdPermissionUrlResolver;
import applink.AppLinkChecker;
import coupon.CouponTabData;
import app.util.AppLogger;
import util.UrlComparer;
import webutil.UrlDecoder;
import webutil.WebViewUrlHelper;
import weblistener.CertificateErrorListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 初回入店クーポンタブ表示
 */
public class FirstArrivalCouponTabFragment extends BaseTabFragment
    implements SwipeRefreshLayout.OnRefreshListener, Observer<List<CouponTabData>> {
    /**
     * Log tag, also used by the nested WebView class when a parent lookup fails.
     */
    private static final String TAG = FirstArrivalCouponTabFragment.class.getSimpleName();

    /**
     * Argument keys are prefixed with the full class name, so they cannot collide with other keys
     * in the same Bundle; onCreate reads them back.
     */
    private static final String ARG_CATEGORY_KEY = FirstArrivalCouponTabFragment.class.getName() + "key_2";
    private static final String ARG_CONTENTS_ID_KEY = FirstArrivalCouponTabFragment.class.getName() + "key_3";
    private static final String ARG_CONTENTS_TYPE_KEY = FirstArrivalCouponTabFragment.class.getName() + "key_4";
    /**
     * Prefix lists built in onCreate from two string resources each; trackDetailPage matches a
     * finished page URL against them to pick a screen-view event.
     */
    private List<String> pointDetailUrls;
    private List<String> rankDetailUrls;
    private String category;
    private String contentsId;
    private String contentsType;
    private CouponTabViewModel viewModel;
    private FirstArrivalCouponTabCustomWebView webView;
    private ProgressBar progressBar;
    private View errorView;
    /**
     * Last club number seen by hasClubNumberChanged; it starts null, so a non-null number from the
     * SDK counts as a change on the first onResume and forces a fresh load.
     */
    private String dpointClubNumber;
    /**
     * Pending hide timer for the back button, or null when none is scheduled; cancelHideButton
     * drops it.
     */
    private Handler hideHandler;
    /**
     * Set on ACTION_MOVE touches and reset when a page starts or the hide timer fires; the scroll
     * listener shows the back button only while it is true.
     */
    private boolean userScrolling = false;
    /**
     * Set by main-frame load errors or by the load timeout listener, and consumed by
     * onPageFinished, which shows the error view and then clears it.
     */
    private boolean errorOccurred = false;
    private Button backButton;
    private AdPermissionUrlResolver urlResolver;
    private String currentUrl;
    /**
     * False while a fade animation runs, so back-button taps during a fade are ignored.
     */
    private boolean backButtonEnabled = true;
    /**
     * True means the next resume must load currentUrl fresh instead of keeping saved state; it
     * starts true, is set by onParentResumed or a club number change, and is cleared by onPause
     * and at the end of onResume.
     */
    private boolean reloadOnResume = true;
    /**
     * When true, the next onPageStarted clears the WebView back history, so the back button cannot
     * return to pages from an earlier visit.
     */
    private boolean clearHistoryPending = false;
    /**
     * Marks that bindWebViewTab started a load since the last pause, which stops onResume and
     * onParentResumed from loading the URL a second time.
     */
    private boolean urlLoaded = false;
    /**
     * Set just before restoreState, so that the onPageFinished for the restored page skips
     * detail-page screen tracking; every onPageFinished clears it.
     */
    private boolean restoringState = false;

    /**
     * Passed to initializeWebViewWithDefaults; when called it flags the error, stops loading and
     * shows the error view, and it does nothing when the fragment has no activity.
     */
    private final CertificateErrorListener loadTimeoutListener = new CertificateErrorListener() {
        @Override
        public void onError(final String errorUrl) {
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            // Set before loading stops, so if onPageFinished runs for the stopped load it keeps
            // the error view visible instead of hiding it.
            errorOccurred = true;
            // The view changes are posted through runOnUiThread, so they run on the UI thread
            // whatever thread reports the error.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.stopLoading();
                    }
                    if (errorView != null) {
                        errorView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    };

    /**
     * Mirrors page load progress (0 to 100) into the progress bar; JavaScript alerts go to the
     * default handling.
     */
    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    };

    /**
     * 初回入店クーポン 分析用
     *
     * @param actionName  実行時処理名
     * @param eventLabel  イベントラベル
     * @return  AnalyticsInfo 分析用インスタンス
     */
    private AnalyticsInfo createAnalyticsInfo(@NonNull AnalyticsAction actionName, String eventLabel) {
        // The category comes from getCategory, so it falls back to the coupon screen name when no
        // category argument was given; addDimensions then appends the content id and type.
        AnalyticsInfo analyticsInfo = new AnalyticsInfo(getCategory(), actionName.getAction(), eventLabel);
        return addDimensions(analyticsInfo);
    }

    /**
     * 初回入店クーポンの内容を表示
     *
     * @param couponTabData 表示するデータ
     * @param rootView      ルートView
     */
    private void bindFirstArrivalView(@NonNull final CouponTabData couponTabData, @NonNull View rootView) {
        // The first-arrival panel and the WebView container are shown one at a time;
        // bindWebViewTab hides the panel and shows the container instead.
        rootView.findViewById(R.id.fragment_first_arrival_coupon_tab_webview).setVisibility(View.GONE);
        View view = rootView.findViewById(R.id.fragment_coupon_tab_first_arrival);
        view.setVisibility(View.VISIBLE);
        // The history link acts only when the coupon has a non-empty history URL, and opens it
        // through SchemeHandler with a last-month-history click event.
        view.findViewById(R.id.tv_previous_month_history)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(couponTabData.getHistoryUrl())) {
                        new SchemeHandler.SchemeHandlerBuilder(couponTabData.getHistoryUrl(), FirstArrivalCouponTabFragment.this)
                            .setAnalyticsInfo(createAnalyticsInfo(AnalyticsAction.CLICK_LAST_MONTH_HISTORY, null)).build().handle();
                    }
                }
            });
        // The banner and the more button open the same string resource URL and differ only in the
        // analytics action they report.
        view.findViewById(R.id.iv_coupon_tab_first_arrival_message_weekly_banner)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SchemeHandler.SchemeHandlerBuilder(getString(R.string.docomo_tuesday_url),
                        FirstArrivalCouponTabFragment.this)
                        .setAnalyticsInfo(createAnalyticsInfo(AnalyticsAction.CLICK_LAST_MONTH_BANNER, null)).build().handle();
                }
            });
        view.findViewById(R.id.tv_coupon_tab_first_arrival_message_weekly_more_button)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SchemeHandler.SchemeHandlerBuilder(getString(R.string.docomo_tuesday_url),
                        FirstArrivalCouponTabFragment.this)
                        .setAnalyticsInfo(createAnalyticsInfo(AnalyticsAction.CLICK_LAST_MONTH_BUTTON, null)).build().handle();
                }
            });
    }

    /**
     * 渡されたURLを表示
     *
     * @param couponTabData 表示するデータ
     * @param rootView      ルートView
     */
    private void bindWebViewTab(@NonNull final CouponTabData couponTabData, @NonNull View rootView) {
        rootView.findViewById(R.id.fragment_coupon_tab_first_arrival).setVisibility(View.GONE);
        View view = rootView.findViewById(R.id.fragment_first_arrival_coupon_tab_webview);
        view.setVisibility(View.VISIBLE);
        // The history link is hidden when the coupon has no history URL, and its click listener
        // below checks the URL again.
        view.findViewById(R.id.tv_previous_month_history)
            .setVisibility((TextUtils.isEmpty(couponTabData.getHistoryUrl()))
                ? View.GONE : View.VISIBLE);

        // 同じURLの場合は履歴をクリアするようマークを付ける
        if (currentUrl != null && currentUrl.equals(couponTabData.getPageUrl())) {
            clearHistoryPending = true;
        }
        // currentUrl is replaced only after the comparison above, so the comparison sees the
        // previous URL; for example, the same page URL delivered twice makes the next page start
        // wipe the back history.
        currentUrl = couponTabData.getPageUrl();
        view.findViewById(R.id.tv_previous_month_history)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(couponTabData.getHistoryUrl())) {
                        new SchemeHandler.SchemeHandlerBuilder(couponTabData.getHistoryUrl(), FirstArrivalCouponTabFragment.this)
                            .setAnalyticsInfo(createAnalyticsInfo(AnalyticsAction.CLICK_LAST_MONTH_HISTORY, null)).build().handle();
                    }
                }
            });

        // Without a WebView only the panel and currentUrl are updated; onResume or onParentResumed
        // later loads the URL through loadCurrentUrl.
        if (webView == null) {
            return;
        }

        // Saved state is stored per URL by onPause; it is restored only when no fresh load is
        // forced, otherwise the URL is loaded and urlLoaded is set so onResume does not load it
        // again.
        Bundle webViewState = DocomoApplication.getInstance().getWebViewState(currentUrl);
        if (webViewState != null && !reloadOnResume) {
            // 保存状態から復元する（履歴保持）
            restoringState = true;
            webView.restoreState(webViewState);
        } else if (currentUrl != null) {
            urlLoaded = true;
            webView.checkUrlServerCertificate(currentUrl);
            loadCurrentUrl();
        }
    }

    /**
     * 先頭クーポンを解決
     *
     * @param data クーポン一覧
     * @return 最初のクーポン、または無効な場合は null
     */
    private CouponTabData firstValidCoupon(@NonNull List<CouponTabData> data) {
        // Expects a non-empty list, because get(0) throws on an empty one; only element 0 is
        // examined, so a valid later entry is never used when the first is invalid.
        CouponTabData couponTabData = data.get(0);
        if (!couponTabData.isValid()) {
            return null;
        }
        return couponTabData;
    }

    /**
     * 新規インスタンス取得
     *
     * @param category     分析用カテゴリ
     * @param contentsId   コンテンツID
     * @param contentsType コンテンツ種別
     * @return 新規フラグメント
     */
    public static FirstArrivalCouponTabFragment newInstance(String category, String contentsId, String contentsType) {
        // The values travel in the argument bundle rather than in fields, so the framework can
        // restore them when it re-creates the fragment; onCreate reads them back.
        FirstArrivalCouponTabFragment fragment = new FirstArrivalCouponTabFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY_KEY, category);
        args.putString(ARG_CONTENTS_ID_KEY, contentsId);
        args.putString(ARG_CONTENTS_TYPE_KEY, contentsType);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * 現在の表示クーポンを取得
     *
     * @return 現在の表示クーポン、または取得できない場合は null
     */
    @Nullable
    private CouponTabData getCurrentCoupon() {
        // Returns null before onCreate has set the ViewModel or before the list holds a value;
        // otherwise it returns the first entry when that entry is valid.
        if (viewModel == null || viewModel.getCouponTabList().getValue() == null) {
            return null;
        }
        return firstValidCoupon(viewModel.getCouponTabList().getValue());
    }

    /**
     * 変換後のURLが取得できた場合、キャッシュをクリアして再読み込み
     *
     * @param webView WebView
     * @param url     Webページ表示URL
     */
    private void reloadWithResolvedUrl(WebView webView, String url) {
        // Runs after every finished page; when the resolver returns a non-empty URL, the cache is
        // cleared and that URL is loaded in place of the current page.
        if (webView != null && urlResolver != null) {
            String tempUrl = urlResolver.resolve(url);
            if (!TextUtils.isEmpty(tempUrl)) {
                webView.clearCache(true);
                webView.loadUrl(tempUrl);
            }
        }
    }

    /**
     * ユーザの変更切り替えを検知
     *
     * @return ユーザの変更有無
     */
    private boolean hasClubNumberChanged() {
        // When the SDK context is null the stored number is left as it is, so the comparison is
        // equal and no change is reported.
        String oldDpointClubNumber = this.dpointClubNumber;
        SdkContextInterface sdkContext = DocomoApplication.getInstance().getSdkContext();
        if (null != sdkContext) {
            this.dpointClubNumber = sdkContext.getDpointClubNumber();
        }
        return !TextUtils.equals(oldDpointClubNumber, this.dpointClubNumber);

    }


    /**
     * 渡されたURLがDポイントアプリのリンク先か判断
     *
     * @param url 判断するURL
     * @return 判断結果 true:Dポイントアプリのリンク先 false:Dポイントアプリのリンク先でない
     */
    private boolean isDpointUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // Matches the URL against two prefixes from string resources; empty or null URLs are never
        // treated as app links.
        return url.startsWith(getString(R.string.app_links_d_point_start))
            || url.startsWith(getString(R.string.app_links_d_point_docomo_start));
    }

    /**
     * 現在のクーポンのページURLが未設定か判断
     *
     * @return true:ページURL未設定 false:ページURL設定済
     */
    private boolean hasNoHistoryUrl() {
        // True when there is no valid current coupon or it has no page URL, which is the
        // first-arrival panel case; onResume uses it to decide whether to send the impression.
        CouponTabData current = getCurrentCoupon();
        return current == null || TextUtils.isEmpty(current.getPageUrl());
    }

    /**
     * 現在のURLを読み込む
     */
    private void loadCurrentUrl() {
        if (currentUrl == null) {
            return;
        }

        // URLs meant for the external browser are handed to an ACTION_VIEW intent and never loaded
        // in the WebView.
        if (DocomoApplication.getInstance().isExternalBrowserUrl(currentUrl, false)) {
            // 外部ブラウザでURLを開く
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentUrl));
                // NEW_TASK starts the browser in its own task; when no activity can handle the
                // URL, the exception is only logged.
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
                AppLogger.i(TAG, "ActivityNotFoundException : " + e);
            }

            if (this.webView != null) {
                // With hasOverScrolled true and scrollY at 0, canChildScrollUp returns false, so
                // the pull-to-refresh gesture stays available on the unchanged page.
                this.webView.hasOverScrolled = true;
            }
        } else {
            if (this.webView != null) {
                this.webView.loadUrl(currentUrl);
                // Each in-app load starts from the top of the page.
                this.webView.scrollTo(0, 0);
            }
        }
    }

    /**
     * 現在表示しているWebViewページのリロード
     */
    private void reloadPage() {
        // When the WebView already shows a URL it is reloaded, which keeps navigation inside the
        // page; when it shows nothing, the coupon URL is loaded from scratch.
        if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
            webView.reload();
            return;
        }

        loadCurrentUrl();
    }

    /**
     * 指定したディメンションを付与して初回入店クーポン分析情報のインスタンス作成
     *
     * @param analyticsInfo AnalyticsInfo
     * @return 各ディメンション作成済の初回入店クーポン分析情報
     */
    private AnalyticsInfo addDimensions(AnalyticsInfo analyticsInfo) {
        // Mutates the given instance and returns it, appending each dimension from
        // getCustomDimensions in list order.
        ArrayList<CustomDimensionData> dimensionDataList = getCustomDimensions();
        for (CustomDimensionData item : dimensionDataList) {
            analyticsInfo.addDimension(item);
        }
        return analyticsInfo;
    }

    /**
     * 表示しているWebViewを再度取得
     */
    @Override
    public void onRefresh() {
        // A stale error from the previous load is cleared, so the error view stays hidden unless
        // the refreshed load fails too.
        errorOccurred = false;
        reloadPage();
    }

    /**
     * 再表示時の読み込みを準備
     */
    public void onParentResumed() {
        // Forces the next resume to load fresh and the next page start to clear history; when a
        // WebView exists and no load has started since the pause, the URL is loaded now and
        // reloadOnResume is cleared again.
        reloadOnResume = true;
        clearHistoryPending = true;

        if (this.webView != null && !urlLoaded) {
            reloadOnResume = false;
            // loadCurrentUrl does not set urlLoaded, so a later onResume loads again if the club
            // number changed or no saved state exists for the URL.
            loadCurrentUrl();
        }
    }

    /**
     * 分析用カスタムディメンション作成
     *
     * @return 分析情報一覧
     */
    ArrayList<CustomDimensionData> getCustomDimensions() {
        // The argument values are the defaults and the current coupon's values override them;
        // nulls become empty strings, so the list holds exactly two dimensions.
        ArrayList<CustomDimensionData> customDimensionDataList = new ArrayList<>();
        String id = contentsId;
        String type = contentsType;

        CouponTabData current = getCurrentCoupon();
        if (current != null) {
            id = current.getContentsId();
            type = current.getContentsType();
        }

        customDimensionDataList.add(CustomDimensionData.getContentsIndexInstance(
            "contents_id_",
            id != null ? id : ""));
        customDimensionDataList.add(
            new CustomDimensionData(CustomDimensionKey.FC_FS_COUPON_TAB_TYPE.getKey(),
            type != null ? type : ""));

        return customDimensionDataList;
    }


    /**
     * 前のURLに戻る
     *
     * @return 戻る処理が出来た場合 true<br/>戻る処理が出来ない場合 false
     */
    public boolean goBackIfPossible() {
        // Lets the host activity route back presses into the WebView history; it returns false
        // without doing anything when there is no history.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * get Category
     *
     * @return category
     */
    @Override
    String getCategory() {
        // A missing category argument falls back to the coupon screen name.
        return this.category == null ? AnalyticsScreen.COUPON_CATEGORY.getScreenName() : category;
    }

    /**
     * Fragmentが生成される際の処理
     *
     * @param savedInstanceState 保存したインスタンスの状態
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Arguments are read before super.onCreate, and the ViewModel is scoped to this fragment;
        // observing with this fragment as owner delivers list values to onChanged while the
        // fragment is active.
        this.category = (getArguments() != null) ? getArguments().getString(ARG_CATEGORY_KEY) : null;
        this.contentsId = (getArguments() != null) ? getArguments().getString(ARG_CONTENTS_ID_KEY) : null;
        this.contentsType = (getArguments() != null) ? getArguments().getString(ARG_CONTENTS_TYPE_KEY) : null;
        this.urlResolver = new AdPermissionUrlResolver(DocomoApplication.getInstance());
        ViewModelProvider viewModelProvider = new ViewModelProvider(this);
        viewModel = viewModelProvider.get(CouponTabViewModel.class);
        viewModel.getCouponTabList().observe(this, this);
        // Mutable lists with two prefixes each from string resources, used only by startsWithAny.
        pointDetailUrls = new LinkedList<>(Arrays.asList(getString(R.string.before_domain_integration_point_detail_url),
            getString(R.string.after_domain_integration_point_detail_url)));
        rankDetailUrls = new LinkedList<>(Arrays.asList(getString(R.string.before_domain_integration_rank_detail_url),
            getString(R.string.after_domain_integration_rank_detail_url)));
        super.onCreate(savedInstanceState);
    }

    /**
     * Viewが生成されたときの処理
     *
     * @param inflater           インスタンス化
     * @param container          格納先View
     * @param savedInstanceState 保存したインスタンスの状態
     * @return 生成したViewを返す
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a context no view is created.
        Context context = getContext();
        if (context == null) {
            return null;
        }
        errorOccurred = false;
        View view = inflater.inflate(R.layout.fragment_first_arrival_coupon_tab_base, container, false);
        webView = view.findViewById(R.id.first_arrival_coupon_tab_web_view);
        errorView = view.findViewById(R.id.tv_first_arrival_coupon_tab_error);
        swipeRefreshLayout = (CommonSwipeRefreshLayout) view.findViewById(R.id.first_arrival_coupon_tab_web_view_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        backButton = (Button) view.findViewById(R.id.first_arrival_coupon_tab_back_button);
        swipeRefreshLayout.n(false, 0);
        progressBar = view.findViewById(R.id.first_arrival_coupon_tab_progressbar);
        if (webView != null) {
            // Any earlier load is stopped before the WebView is set up with the timeout listener
            // and the clients below.
            webView.stopLoading();
            webView.initializeWebViewWithDefaults(context, loadTimeoutListener);
            // Third-party cookies are accepted for this WebView, and the flush writes the cookie
            // store to storage.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            CookieManager.getInstance().flush();

            webView.setWebViewClient(this.webViewClient);
            webView.setWebChromeClient(this.chromeClient);

            // ACTION_UP clears hasOverScrolled, which blocks pull-to-refresh again, and
            // ACTION_MOVE marks user scrolling; returning false lets the WebView handle every
            // touch as usual.
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        FirstArrivalCouponTabFragment.this.webView.hasOverScrolled = false;
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        userScrolling = true;
                    }

                    return false;
                }
            });

            webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Only vertical changes during a user scroll count, and the back button
                    // appears only when history exists and the page is not the top URL from
                    // settings.
                    boolean scrollChanged = (scrollY != oldScrollY);

                    // ユーザーのスクロール中は戻るボタンを表示する
                    if (scrollChanged && userScrolling) {
                        if (webView.canGoBack()
                            && !UrlComparer.isSameUrl(webView.getUrl(), DocomoApplication.getInstance().getSettings().getTopUrl())) {
                            showBackButtonTemporarily();
                        }
                    }
                }
            });
        }

        // Returning true blocks pull-to-refresh: for example, with scrollY 0 and hasOverScrolled
        // false the result is true, so refresh starts only at the top after hasOverScrolled
        // becomes true.
        swipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                // Return true to prevent the swipe refresh gesture
                return webView.getScrollY() != 0 || !FirstArrivalCouponTabFragment.this.webView.hasOverScrolled;
            }
        });

        if (backButton != null) {
            // The initial visibility follows whether the WebView already has back history.
            backButton.setVisibility(webView.canGoBack() ? View.VISIBLE : View.GONE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps during a fade are ignored, and the click is reported with the URL read
                    // after goBack.
                    if (webView.canGoBack() && backButtonEnabled) {
                        webView.goBack();

                        // 戻る操作のクリック計測
                        trackWebClick(WebViewUrlHelper.getCurrentUrl(webView));
                    }
                }
            });
        }

        // onChanged skips binding while the view is missing, so data that arrived before this view
        // was created is bound here in the same way.
        if (this.viewModel != null && this.viewModel.getCouponTabList().getValue() != null) {
            CouponTabData couponTabData = firstValidCoupon(this.viewModel.getCouponTabList().getValue());
            if (couponTabData != null) {
                if (TextUtils.isEmpty(couponTabData.getPageUrl())) {
                    bindFirstArrivalView(couponTabData, view);
                } else {
                    bindWebViewTab(couponTabData, view);
                }
            }
        }
        return view;
    }

    /**
     * 一時停止時の処理
     */
    @Override
    public void onPause() {
        // WebViewの状態を保存する
        Bundle webViewState = new Bundle();
        // The bundle is registered under currentUrl first, and the WebView writes its state into
        // it below; all flags are reset so that the next resume decides afresh.
        DocomoApplication.getInstance().putWebViewState(currentUrl, webViewState);
        // With reloadOnResume false, the next onResume keeps saved state unless the club number
        // changed or onParentResumed forces a reload.
        reloadOnResume = false;
        urlLoaded = false;
        errorOccurred = false;
        restoringState = false;
        if (webView != null) {
            webView.saveState(webViewState);
        }
        super.onPause();
    }

    /**
     * Viewの更新処理
     */
    @Override
    public void onResume() {
        if (webView != null) {
            // Restarts WebView timers on resume.
            webView.resumeTimers();
        }

        // ユーザーが切り替えられたかどうかを判断するためのクラブ番号チェック
        if (hasClubNumberChanged()) {
            reloadOnResume = true;
        }

        // onPause()で保存された状態を取得
        Bundle webViewState = DocomoApplication.getInstance().getWebViewState(currentUrl);

        // Loads only when nothing was loaded since the pause and either a reload is forced or no
        // state was saved; for example, a plain pause and resume by the same user finds state, so
        // no load happens here.
        if (this.webView != null && !urlLoaded && (this.reloadOnResume || webViewState == null)) {
            loadCurrentUrl();
        }
        // Cleared so that a forced reload applies to this resume only.
        reloadOnResume = false;

        // 親フラグメントへ通知
        if (getParentFragment() instanceof RefreshableParent) {
            ((RefreshableParent) getParentFragment()).onChildResumed();
        }

        // 表示回数計測
        if (hasNoHistoryUrl()) {
            // The impression is sent for the first-arrival panel case only, using the weekly
            // banner URL resource as its link.
            sendImpression(R.string.docomo_tuesday_url);
        }
        super.onResume();
    }

    /**
     * インスタンスの状態の保存
     *
     * @param savedInstanceState 保存したインスタンスの状態
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        if (this.webView != null) {
            // The WebView writes its own state into the instance state bundle before the fragment
            // saves the rest.
            this.webView.saveWebViewState(savedInstanceState);
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * 変更を通知する
     *
     * @param couponTabData データ
     */
    @Override
    public void onChanged(List<CouponTabData> couponTabData) {
        // A null list is ignored; binding waits until the view exists, and onCreateView binds
        // instead when the view is created later.
        if (couponTabData == null) {
            return;
        }
        CouponTabData firstCoupon = firstValidCoupon(couponTabData);
        if (firstCoupon != null && getView() != null) {
            if (TextUtils.isEmpty(firstCoupon.getPageUrl())) {
                bindFirstArrivalView(firstCoupon, getView());
            } else {
                bindWebViewTab(firstCoupon, getView());
            }
        }
    }

    // 戻るボタンの非表示タイマーをキャンセル
    public void cancelHideButton() {
        // Removes every pending callback of the handler, which cancels a scheduled fade-out.
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
            hideHandler = null;
        }
    }

    // 戻るボタンを一時的に表示する
    public void showBackButtonTemporarily() {
        // The fade-in runs only when the button is hidden; when it is already visible, only the
        // hide timer below is restarted.
        if (backButton != null && backButton.getVisibility() == View.GONE) {
            backButton.setVisibility(View.VISIBLE);

            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(300);
            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // アニメーション開始時にクリックを無効化
                    backButtonEnabled = false;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // アニメーション終了後にクリックを有効化
                    backButtonEnabled = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            backButton.startAnimation(fadeIn);
        }

        // ハンドラを再度設定して非表示をトリガーする
        cancelHideButton();
        // Each call replaces the timer, so the button stays visible until 3000 ms after the last
        // scroll or page start that showed it.
        hideHandler = new Handler(Looper.getMainLooper());
        hideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // スクロール状態をリセット
                userScrolling = false;
                if (backButton != null) {
                    // The button is set to GONE before the fade-out starts, and the run also ends
                    // the current scroll gesture by clearing userScrolling.
                    backButton.setVisibility(View.GONE);
                }

                AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                fadeOut.setDuration(300);
                fadeOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                        // アニメーション開始時にクリックを無効化
                        backButtonEnabled = false;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // アニメーション終了後にクリックを有効化
                        backButtonEnabled = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                backButton.startAnimation(fadeOut);
            }
        }, 3000);
    }

    // 表示計測の送信
    private void sendImpression(int resId) {
        // The impression combines the analytics category with the URL string of the given
        // resource.
        ImpressionFirebaseInfo impressionFirebasInfo =
            ImpressionFirebaseInfo.createForLink(getCategory(), getString(resId));
        DocomoApplication.getInstance().sendFirebaseEvent(impressionFirebasInfo);
    }

    /**
     * ポイント詳細・ランク詳細ページの画面計測
     *
     * @param toUrl 表示したURL
     * @param view  WebView
     */
    private void trackDetailPage(String toUrl, WebView view) {
        // Tracking is skipped when there is no WebView, its context is null, or the fragment is
        // not attached, because getString-backed state and analytics need an attached fragment.
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        if (context == null || !isAdded()) {
            return;
        }

        // Point-detail prefixes are checked first, so a URL matching both lists counts as a
        // point-detail view.
        if (startsWithAny(pointDetailUrls, toUrl)) {
            DocomoApplication.getInstance().sendScreenView(AnalyticsScreen.POINT_DETAIL, null);
        } else if (startsWithAny(rankDetailUrls, toUrl)) {
            DocomoApplication.getInstance().sendScreenView(AnalyticsScreen.RANK_DETAIL, null);
        }
    }

    /**
     * WebViewクリックの計測送信
     *
     * @param url webview page url
     */
    private void trackWebClick(String url) {
        // The page URL serves as the event label and also adds link dimensions to the click event.
        AnalyticsInfo analyticsInfo = createAnalyticsInfo(AnalyticsAction.CLICK_THIS_MONTH_WV, url);
        analyticsInfo.addLinkDimensions(url);
        DocomoApplication.getInstance().sendAnalytics(analyticsInfo);
    }

    /**
     * Returns false for a null or empty prefix list; otherwise the URL must be non-null, which
     * holds for its only caller because onPageFinished checks for an empty URL first.
     */
    private boolean startsWithAny(List<String> prefixes, String url) {
        if (prefixes == null || prefixes.isEmpty()) {
            return false;
        }
        for (String prefix : prefixes) {
            if (url.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Cookies are written to storage after each page finishes.
            CookieManager.getInstance().flush();
            // The page produced by restoreState is not counted again as a detail-page view.
            if (!TextUtils.isEmpty(url) && !restoringState) {
                trackDetailPage(url, view);
            }
            restoringState = false;
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (errorView != null) {
                // The error view is shown only if this load was flagged, and the flag is then
                // cleared for the next load.
                errorView.setVisibility((FirstArrivalCouponTabFragment.this.errorOccurred)
                    ? View.VISIBLE
                    : View.GONE);
                FirstArrivalCouponTabFragment.this.errorOccurred = false;
            }
            // Runs after the bookkeeping above, so progress, refresh and error state are already
            // settled when a resolved URL starts a new load.
            reloadWithResolvedUrl(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // History is cleared at the start of the requested load, so the back history begins
            // with the new page.
            if (clearHistoryPending) {
                webView.clearHistory();
                clearHistoryPending = false;
            }
            FirstArrivalCouponTabFragment.this.userScrolling = false;
            // The back button fades in when history exists and the page is not the top URL;
            // otherwise any pending hide is cancelled and the button is hidden at once.
            if (webView.canGoBack()
                && !UrlComparer.isSameUrl(url, DocomoApplication.getInstance().getSettings().getTopUrl())) {
                showBackButtonTemporarily();
            } else {
                cancelHideButton();
                backButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(webView, request, error);
            // Only errors of the main page set the flag; failed sub-resources do not bring up the
            // error view.
            if (request.isForMainFrame()) {
                errorOccurred = true;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The URL is decoded before it is reported and routed: app links are handled first,
            // then external URLs, and returning false lets the WebView load the URL itself.
            url = UrlDecoder.decode(url);
            trackWebClick(url);
            //D ポイントアプリへのリンク対応
            if (handleDpointLink(url)) {
                return true;
            } else if (shouldOpenExternally(url)) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    AppLogger.i(TAG, "ActivityNotFoundException : " + e);
                }

                // External URLs are consumed even when no browser is available, so the WebView
                // never loads them.
                return true;
            }

            return false;
        }

        // Uses the same external-browser check as loadCurrentUrl.
        boolean shouldOpenExternally(String url) {
            return DocomoApplication.getInstance().isExternalBrowserUrl(url, false);
        }
    };

    /**
     * D ポイントアプリへのリンク遷移処理
     */
    private boolean handleDpointLink(final String url) {
        // Opens the app's own or app-link URLs in MainActivity with the URL as intent data;
        // returning false lets the caller try the external browser or an in-place load.
        Context context = getContext();
        if (context == null) {
            return false;
        }

        if (!(isDpointUrl(url)
            || AppLinkChecker.isAppLink(context, url))) {
            return false;
        }
        if (getActivity() == null) {
            return false;
        }
        Intent activityIntent = new Intent(getActivity(), MainActivity.class);
        activityIntent.setData(Uri.parse(url));
        startActivity(activityIntent);
        return true;
    }

    /**
     * 縦スクロールのロック有無
     *
     * @return 常に false
     */
    @Override
    boolean isVerticalScrollLocked(boolean scrollDown, boolean scrollUp) {
        // This tab never locks vertical scrolling.
        return false;
    }

    /**
     *  親Viewのタッチイベント横取りを制御するWebView
     */
    public static class FirstArrivalCouponTabCustomWebView extends CustomWebView {

        /**
         * When an overscroll is clamped at an edge, the third ancestor may intercept touches
         * again, so that ancestor can take over the gesture; a missing ancestor throws
         * NullPointerException, which is caught and logged.
         */
        @Override
        protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
            if (clampedX || clampedY) {
                try {
                    getParent().getParent().getParent().requestDisallowInterceptTouchEvent(false);
                } catch (NullPointerException e) {
                    AppLogger.i(TAG, "WebView onOverScrolled parent view null");
                }
            }

            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }



       /**
        * Two-argument constructor, needed when the view is inflated from a layout.
        */
       public FirstArrivalCouponTabCustomWebView(Context context, AttributeSet attributeSet) {
          super(context, attributeSet);
         }

       /**
        *
        * @param ev タッチイベント
        * @return 親クラスの処理結果
         */
       @SuppressLint("ClickableViewAccessibility")
       @Override
       public boolean onTouchEvent(MotionEvent ev) {
           // On ACTION_DOWN the third ancestor is told not to intercept, so the WebView gets the
           // gesture first until onOverScrolled hands it back at an edge.
           if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                 try {
                     getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                 } catch (NullPointerException e) {
                     AppLogger.i(TAG, "WebView onTouchEvent parent view null");
                   }

         }

           return super.onTouchEvent(ev);
      }
   }
}

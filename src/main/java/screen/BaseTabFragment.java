package screen;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.view.CustomWebView;

import session.UserSession;
import webview.WebViewListener;

/**
 * A web page of the SDK's setting web screen. The page talks to the screen
 * ({@link WebViewListener}) through the SDK's scheme: {@code <scheme>://close},
 * {@code <scheme>://finish} and {@code <scheme>://card_registered}; every other URL loads in the page.
 */
public abstract class BaseTabFragment extends Fragment {
    private CustomWebView webView;
    private boolean clearHistoryOnFinish;

    /**
     * @param context for the resources
     * @return the URL the page opens with
     */
    abstract String getStartUrl(Context context);

    /**
     * @param production production URL resource
     * @param test       test-server URL resource
     * @return the resource of the SDK's server (test or production)
     */
    static int byEnvironment(int production, int test) {
        final UserSession session = UserSession.getInstance();
        return session != null && session.getEnvironment() ? test : production;
    }

    private WebViewListener listener() {
        return getActivity() instanceof WebViewListener ? (WebViewListener) getActivity() : null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sdk_fragment_web_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.wv_sdk_page);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleSchemeUrl(request.getUrl());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (clearHistoryOnFinish) {
                    clearHistoryOnFinish = false;
                    view.clearHistory();
                }
                if (listener() != null) {
                    listener().onUrlChanged(url);
                }
            }
        });
        webView.loadUrl(getStartUrl(requireContext()));
    }

    /**
     * @param uri a URL the page opens
     * @return true when it was a request to the screen
     */
    boolean handleSchemeUrl(Uri uri) {
        final WebViewListener listener = listener();
        if (uri == null || listener == null || !TextUtils.equals(getString(R.string.web_view_scheme), uri.getScheme())) {
            return false;
        }
        final String host = uri.getHost();
        if ("close".equals(host)) {
            listener.onCloseRequested();
        } else if ("finish".equals(host)) {
            listener.onFinishRequested();
        } else if ("card_registered".equals(host)) {
            listener.onCardRegistered();
        } else {
            return false;
        }
        return true;
    }

    /** Back or close: the page goes back, or asks to close the screen on its first page. */
    public void handleBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (listener() != null) {
            listener().onCloseRequested();
        }
    }

    /**
     * Opens a URL handed back to the screen.
     *
     * @param url          the URL
     * @param clearHistory whether the pages before it are forgotten
     */
    public void relaunchWebView(String url, boolean clearHistory) {
        if (webView == null) {
            return;
        }
        clearHistoryOnFinish = clearHistory;
        webView.loadUrl(url);
    }
}

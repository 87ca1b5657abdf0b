/*
 * Drives the sign-in screens under Robolectric with no user and no real page. The OIDC screen is
 * started with request parameters, and the test checks the authorize URL it hands to the WebView
 * page. It then feeds a matching code redirect back through RedirectActivity and waits for the
 * screen's result. The WebView page test finds the page's WebView with findWebView and calls its
 * WebViewClient directly with synthetic navigations built by navigation(). The last test stores a
 * client config, delivers a package-replaced broadcast and reads the stored secret back, while the
 * OCSP shadow answers every certificate check as good.
 */
package com.ixvano.android.openidconnectsdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import auth.manager.AuthorizationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The OIDC sign-in screen, the WebView sign-in page and the app-update receiver. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SignInTestHost.ShadowOcspUtil.class,
        instrumentedPackages = "com.ixvano.android.ocsplib")
public class SignInPagesTest {
    /**
     * A custom-scheme URI used both as the redirect_uri the screen sends and as the address the
     * fake page navigates back to.
     */
    private static final String REDIRECT = "com.ixvano.android.dpoint://auth";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void oidcScreenOpensTheAuthorizePageAndAnswersItsRedirect() throws Exception {
        AuthorizationManager.AuthRequestParams params = new AuthorizationManager.AuthRequestParams();
        params.clientId = "client-1";
        params.redirectUri = REDIRECT;
        params.scope = "openid";
        params.extraParameters = new java.util.HashMap<>();
        // setup() runs create, start and resume, so the screen can begin its work before the test
        // looks for what it started.
        ActivityController<AuthenticationActivity> screen = Robolectric.buildActivity(AuthenticationActivity.class,
                new Intent(app, AuthenticationActivity.class).putExtra("request", params)).setup();
        Activity activity = screen.get();
        List<Intent> started = new ArrayList<>();
        // getNextStartedActivity removes the intent it returns and gives null when none is queued,
        // so each poll appends one entry, most of them null. add always returns true, so the
        // condition holds once the newest entry is an intent. If await runs out of rounds it
        // returns quietly, and the null left in the list makes the next lines fail.
        SignInTestHost.await(() -> started.add(shadowOf(activity).getNextStartedActivity())
                && started.get(started.size() - 1) != null);

        Intent page = started.get(started.size() - 1);
        assertEquals(AuthWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The authorize URL arrives as a string extra. The assertions check its path and query but
        // not its host.
        Uri authorize = Uri.parse(page.getStringExtra("requestUri"));
        assertEquals("/cgi8/oidc/v2_0/authorize", authorize.getPath());
        assertEquals("client-1", authorize.getQueryParameter("client_id"));
        assertEquals(REDIRECT, authorize.getQueryParameter("redirect_uri"));
        assertEquals("code", authorize.getQueryParameter("response_type"));
        // The state only has to be non-empty. Its value is copied into the redirect below so the
        // answer carries the same state the screen sent.
        assertTrue(authorize.getQueryParameter("state").length() > 0);

        // The authorize page redirects to the app with a code; RedirectActivity hands it back to the screen.
        Uri back = Uri.parse(REDIRECT + "?code=c1&state=" + authorize.getQueryParameter("state"));
        Activity redirect = Robolectric.buildActivity(RedirectActivity.class, new Intent(Intent.ACTION_VIEW, back))
                .create().get();
        // Only create() has run, so RedirectActivity must start the forward from onCreate.
        Intent forward = shadowOf(redirect).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), forward.getComponent().getClassName());
        // Pausing, then calling newIntent, then resuming follows how the platform hands a new
        // intent to an activity already on top, so onNewIntent runs in the paused state it would
        // have in an app.
        screen.pause().newIntent(forward).resume();
        // Finishing can follow posted work, so the main looper is pumped until it happens.
        SignInTestHost.await(activity::isFinishing);
        // The default of -1 tells a missing extra apart from the expected 0.
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("result", -1));
    }

    /**
     * Searches depth-first in child index order and returns the first WebView found, or null when
     * the tree holds none. A view that is itself a WebView is returned before any children are
     * looked at.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Builds a main-frame GET navigation to url with no headers, marked as a redirect without a
     * user gesture. This lets the test call the WebViewClient directly, as if the WebView itself
     * had navigated.
     */
    private static WebResourceRequest navigation(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return true;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }

    @Test
    public void webViewPageLoadsTheSignInUrlAndHandsTheRedirectOn() {
        String signIn = "https://login.example/auth/cgi/rpauthentication?state=s1";
        Activity activity = Robolectric.buildActivity(AuthWebViewActivity.class, new Intent(app, AuthWebViewActivity.class)
                .putExtra("requestUri", signIn).putExtra("redirectUri", REDIRECT)).setup().get();
        // Searching from the decor view finds the WebView without relying on a view id.
        WebView webView = findWebView(activity.getWindow().getDecorView());
        assertEquals(signIn, shadowOf(webView).getLastLoadedUrl());

        // A true result means the client takes the URL itself and the WebView does not load it.
        // Here the client forwards the whole redirect, query included, to RedirectActivity.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                navigation(REDIRECT + "?state=s1&token=t&rpotp=o")));
        Intent redirect = shadowOf(activity).getNextStartedActivity();
        assertEquals(RedirectActivity.class.getName(), redirect.getComponent().getClassName());
        assertEquals(REDIRECT + "?state=s1&token=t&rpotp=o", redirect.getDataString());

        // A page that leaves https is reported to the app as an error redirect.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                navigation("http://login.example/plain")));
        // Each overridden navigation queues one started activity, so this reads the one started
        // for the http URL and not the earlier redirect.
        assertEquals("invalid_scheme", shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("error"));
    }

    @Test
    public void appUpdateBlanksTheStoredClientSecret() {
        Uri endpoint = Uri.parse("https://login.example/cgi8/oidc/v2_0/token");
        // The config is saved with a non-empty secret so that the blanking can be seen afterwards.
        RpCookieManager.getInstance(app).saveAuthState(new ClientConfig(endpoint, endpoint, endpoint,
                "https://config.example/", "secret", 2, ""));

        // sendBroadcast only queues the package-replaced broadcast; nothing runs yet.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        // Receivers run on the main looper, so idling it delivers the broadcast before the read
        // below.
        ShadowLooper.idleMainLooper();

        assertEquals("", RpCookieManager.getInstance(app).prepareAuthState(null, null).getRegistration().clientSecret);
    }
}

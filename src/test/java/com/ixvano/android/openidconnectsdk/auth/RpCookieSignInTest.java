/*
 * Exercises the RP-cookie calls of AuthorizationManager against a MockWebServer. The calls covered
 * are sign-in through its sign-in screen, background sign-in, OTP refresh, cookie fetch and
 * verify, and logout. SignInTestHost wires the server in, and the Config swaps OcspUtil for a
 * shadow. Most tests first reach a signed-in state with signIn, then queue one response for each
 * server call. Callbacks arrive off the calling path, so each call writes an int slot preset to 1,
 * and SignInTestHost.await polls until the value changes. Error paths are checked through result
 * codes and server request counts.
 */
package com.ixvano.android.openidconnectsdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.net.Uri;

import auth.manager.AuthorizationManager;
import auth.manager.AuthorizationManager.GetRpCookieOtpRequest;
import storage.SessionStore;

import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The RP-cookie sign-in jobs through the SDK entry (AuthorizationManager) and its sign-in screen,
 * against a local stand-in of the sign-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SignInTestHost.ShadowOcspUtil.class,
        instrumentedPackages = "com.ixvano.android.ocsplib")
public class RpCookieSignInTest {
    /**
     * The app redirect that the sign-in page returns to. Redirects in signIn and the screen test
     * build their query on it.
     */
    private static final String REDIRECT = "com.ixvano.android.dpoint://auth";
    /**
     * A cookie named g_smt_pasrp whose value is 87 'a' characters. Server answers send it and
     * verifyRpCookie checks for it.
     */
    private static final String COOKIE = "g_smt_pasrp=" + "a".repeat(87);

    /**
     * JUnit builds a new instance for each test, so every test gets a fresh server that setUp
     * starts and tearDown shuts down.
     */
    private final MockWebServer server = new MockWebServer();
    private Application app;
    private AuthorizationManager sdk;

    @Before
    public void setUp() throws Exception {
        server.start();
        SignInTestHost.install(server);
        app = RuntimeEnvironment.getApplication();
        sdk = AuthorizationManager.getInstance(app);
    }

    @After
    public void tearDown() throws Exception {
        SignInTestHost.uninstall();
        server.shutdown();
    }

    /** Signs in as the sign-in screen does once the browser comes back: a key, then the response. */
    private void signIn(String rpotp) {
        // Makes sure a key exists under the session's key alias before the response is stored, as
        // the screen does. Refresh later posts a token signed with it.
        KeyStoreSigner.getPublicKey(SessionStore.getInstance(app).getKeyAlias());
        // Stores state "s", token "refresh-token" and the given rpotp as if the browser had come
        // back with them.
        RpCookieManager.getInstance(app).updateAfterRpCookieAuthentication(new AuthResponse.RpCookieAuthenticationResponseBuilder()
                .fromUri(Uri.parse(REDIRECT + "?state=s&token=refresh-token&rpotp=" + rpotp)).build());
    }

    private static MockResponse ok(String json) {
        return new MockResponse().setBody(json).setHeader("Content-Type", "application/json");
    }

    @Test
    public void signInScreenStoresTheRedirectsTokenAndAnswersOk() throws Exception {
        // A plain host activity. The SDK starts the sign-in screen from it with request code 80,
        // and the test reads that start back.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.getRpCookieOtpNoIdApp(host, 80, new AuthorizationManager.GetRpCookieOtpNoIdAppRequest(REDIRECT,
                "https://login.example/level/1", null, null, null, null, null));
        ActivityController<RpCookieAuthenticationActivity> screen = Robolectric.buildActivity(
                RpCookieAuthenticationActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        Activity activity = screen.get();
        List<Intent> started = new ArrayList<>();
        // Collects each started activity until the latest one is non-null. add always returns
        // true, so only the null check decides when the wait ends.
        SignInTestHost.await(() -> started.add(shadowOf(activity).getNextStartedActivity()) && started.get(started.size() - 1) != null);
        Intent page = started.get(started.size() - 1);
        assertEquals(AuthWebViewActivity.class.getName(), page.getComponent().getClassName());
        Uri pageUri = Uri.parse(page.getStringExtra("requestUri"));
        // The page's state query value is reused in the redirect below, so the screen accepts the
        // redirect as its own.
        assertEquals("/auth/cgi/rpauthentication", pageUri.getPath());

        // The sign-in page redirects to the app; RedirectActivity hands it back to the screen.
        Uri back = Uri.parse(REDIRECT + "?state=" + pageUri.getQueryParameter("state") + "&token=t1&rpotp=o1");
        Activity redirect = Robolectric.buildActivity(RedirectActivity.class, new Intent(Intent.ACTION_VIEW, back))
                .create().get();
        Intent forward = shadowOf(redirect).getNextStartedActivity();
        assertEquals(RpCookieAuthenticationActivity.class.getName(), forward.getComponent().getClassName());
        // Delivers the forwarded redirect the way a relaunch of a running screen would: pause,
        // onNewIntent, then resume.
        screen.pause().newIntent(forward).resume();
        SignInTestHost.await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A result of 0 is the success answer, checked with -1 as the default.
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("result", -1));
    }

    @Test
    public void refreshPostsTheSignedTokenAndKeepsTheNewOtp() throws Exception {
        signIn("o1");
        // Code "1000" is the success code throughout these answers. This one also carries the new
        // rpotp "o2" to keep.
        server.enqueue(ok("{\"result\":{\"code\":\"1000\"},\"rpotp\":\"o2\"}"));
        int[] result = {1};
        sdk.refreshRpCookieOtp("https://cfg.idservice.example/aif/pub/rpapl/v1.0/refresh", r -> result[0] = r);
        SignInTestHost.await(() -> result[0] != 1);

        assertEquals(0, result[0]);
        RecordedRequest posted = server.takeRequest();
        assertEquals("/aif/pub/rpapl/v1.0/refresh", posted.getPath());
        String jwt = new JSONObject(posted.getBody().readUtf8()).getString("refresh_token");
        // A compact JWT has the form header.payload.signature, so splitting on dots gives exactly
        // three parts.
        assertEquals(3, jwt.split("\\.").length);
    }

    @Test
    public void cookieValuesBecomeWebViewCookiesThatVerify() throws Exception {
        signIn("o1");
        // One entry for points.example whose value is the cookie followed by "; Path=/".
        server.enqueue(ok("{\"result\":{\"code\":\"1000\"},\"rpcookieValueList\":[{\"domain\":\"points.example\",\"value\":\""
                + COOKIE + "; Path=/\"}]}"));
        int[] result = {1};
        sdk.getRpCookieValue(new String[] {"points.example"}, null, (r, values) -> result[0] = r);
        SignInTestHost.await(() -> result[0] != 1);

        assertEquals(0, result[0]);
        JSONObject body = new JSONObject(server.takeRequest().getBody().readUtf8());
        // The request carries "o1", the OTP stored by signIn.
        assertEquals("o1", body.getString("rpotp"));
        // Only points.example got a cookie, so only it verifies and other.example is left out of
        // the list.
        assertEquals(Arrays.asList("points.example"), sdk.verifyRpCookie(new String[] {"points.example", "other.example"}));
    }

    @Test
    public void logoutPostsTheTokenAndAnswersOk() throws Exception {
        signIn("o1");
        server.enqueue(ok("{\"result\":{\"code\":\"1000\"}}"));
        int[] result = {1};
        sdk.logoutRpCookie(null, r -> result[0] = r);
        SignInTestHost.await(() -> result[0] != 1);

        assertEquals(0, result[0]);
        assertEquals("/aif/pub/rule/v1.0/rpcookie-only-logout", server.takeRequest().getPath());
    }

    @Test
    public void backgroundSignInPostsTheKeyAndStoresTheAnsweredToken() throws Exception {
        // Answers each post from its own body instead of from a queue. It gives code 1000 only
        // when the body has publickey and authotp "otp1", and 1003 otherwise, and it echoes state
        // and supplies rpotp and token.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest posted) {
                try {
                    JSONObject body = new JSONObject(posted.getBody().readUtf8());
                    boolean complete = body.has("publickey") && "otp1".equals(body.optString("authotp"));
                    return ok("{\"result\":{\"code\":\"" + (complete ? "1000" : "1003") + "\"},\"state\":\""
                            + body.getString("state") + "\",\"rpotp\":\"o1\",\"token\":\"t1\"}");
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(400);
                }
            }
        });
        // "otp1" here is the value the dispatcher looks for as authotp, so this sign-in completes
        // in one post.
        Intent start = new Intent(app, AuthenticationBackgroundActivity.class).putExtra("request", new GetRpCookieOtpRequest(
                REDIRECT, "https://login.example/level/1", "service-key", null, null, "otp1", null, null, 0));
        Activity activity = Robolectric.buildActivity(AuthenticationBackgroundActivity.class, start).setup().get();
        SignInTestHost.await(activity::isFinishing);

        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("result", -1));
        // The only post goes to the rpcookie-otp-return path.
        assertEquals("/aif/pub/rule/v1.0/rpcookie-otp-return", server.takeRequest().getPath());
    }

    @Test
    public void backgroundSignInWithoutItsRequestEndsAtOnceAndTellsWhy() throws Exception {
        // No "request" extra, so the screen has nothing to sign in with.
        AuthenticationBackgroundActivity activity = Robolectric.buildActivity(AuthenticationBackgroundActivity.class,
                new Intent(app, AuthenticationBackgroundActivity.class)).setup().get();
        // Whatever the screen handed to its worker comes back to the main thread.
        activity.singleThreadExecutor.shutdown();
        // Shutdown and then awaitTermination let every task already handed to the worker finish.
        // idleMainLooper then runs what those tasks posted back.
        assertTrue(activity.singleThreadExecutor.awaitTermination(5, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        // The screen reports -999, while the SDK keeps the more specific -903, and no request
        // reaches the server.
        assertEquals(-999, shadowOf(activity).getResultIntent().getIntExtra("result", 0));
        assertEquals(-903, sdk.getErrorCode());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void backgroundSignInWithoutAKeyEndsWithTheKeyError() throws Exception {
        // No key store: the public key cannot be made.
        Security.removeProvider("AndroidKeyStore");
        // This request has no authotp, and the key step fails before any post.
        Intent start = new Intent(app, AuthenticationBackgroundActivity.class).putExtra("request", new GetRpCookieOtpRequest(
                REDIRECT, "https://login.example/level/1", "service-key", null, null, null, null, null, 0));
        AuthenticationBackgroundActivity activity = Robolectric.buildActivity(AuthenticationBackgroundActivity.class,
                start).setup().get();
        activity.singleThreadExecutor.shutdown();
        assertTrue(activity.singleThreadExecutor.awaitTermination(5, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        assertEquals(-999, shadowOf(activity).getResultIntent().getIntExtra("result", 0));
        // -904 is the key error, while the screen result is the same -999 as the missing-request
        // case.
        assertEquals(-904, sdk.getErrorCode());
        assertEquals(0, server.getRequestCount());
    }

    /**
     * Runs a refresh and blocks until its callback writes a code; 1 never comes back as a real
     * result, so it marks "no answer yet".
     */
    private int refresh(String endpoint) throws InterruptedException {
        int[] result = {1};
        sdk.refreshRpCookieOtp(endpoint, r -> result[0] = r);
        SignInTestHost.await(() -> result[0] != 1);
        return result[0];
    }

    private int cookieValue(String domain) throws InterruptedException {
        int[] result = {1};
        sdk.getRpCookieValue(new String[] {domain}, null, (r, values) -> result[0] = r);
        SignInTestHost.await(() -> result[0] != 1);
        return result[0];
    }

    private int logout() throws InterruptedException {
        int[] result = {1};
        sdk.logoutRpCookie(null, r -> result[0] = r);
        SignInTestHost.await(() -> result[0] != 1);
        return result[0];
    }

    @Test
    public void serverRefusalsAndPlainHttpMapToTheirCodes() throws Exception {
        // Each response is queued right before the call it serves. HTTP 409 maps to -13001, HTTP
        // 503 and code 1001 both map to -13003, and HTTP 400 on a cookie fetch maps to -18006.
        signIn("o1");
        String refreshUri = "https://cfg.idservice.example/aif/pub/rpapl/v1.0/refresh";
        server.enqueue(new MockResponse().setResponseCode(409));
        assertEquals(-13001, refresh(refreshUri));
        server.enqueue(new MockResponse().setResponseCode(503));
        assertEquals(-13003, refresh(refreshUri));
        server.enqueue(ok("{\"result\":{\"code\":\"1001\"}}"));
        assertEquals(-13003, refresh(refreshUri));
        server.enqueue(new MockResponse().setResponseCode(400));
        assertEquals(-18006, cookieValue("points.example"));
        // The plain-http endpoint is refused with -13002 before any request. Four responses were
        // queued and only four requests were seen.
        assertEquals(-13002, refresh("http://cfg.idservice.example/aif/pub/rpapl/v1.0/refresh"));
        assertEquals(4, server.getRequestCount());
    }

    @Test
    public void logoutRefusedWithForbiddenStillDropsTheSignInAndCookies() throws Exception {
        signIn("o1");
        server.enqueue(ok("{\"result\":{\"code\":\"1000\"},\"rpcookieValueList\":[{\"domain\":\"points.example\",\"value\":\""
                + COOKIE + "; Path=/\"}]}"));
        assertEquals(0, cookieValue("points.example"));
        // The logout is refused with HTTP 403.
        server.enqueue(new MockResponse().setResponseCode(403));

        // Logout reports -16006, yet the cookie no longer verifies. A refresh with a null endpoint
        // then gives -13006 and a cookie fetch gives -18008, so the sign-in is gone as well.
        assertEquals(-16006, logout());
        assertTrue(sdk.verifyRpCookie(new String[] {"points.example"}).isEmpty());
        assertEquals(-13006, refresh(null));
        assertEquals(-18008, cookieValue("points.example"));
    }

    @Test
    public void logoutClearsTheCookiesAfterAnAnswerThatLeftADomainOut() throws Exception {
        signIn("o1");
        server.enqueue(ok("{\"result\":{\"code\":\"1000\"},\"rpcookieValueList\":[{\"domain\":\"points.example\",\"value\":\""
                + COOKIE + "; Path=/\"}]}"));
        int[] result = {1};
        // Asks for two domains, but the answer only carries a cookie for points.example.
        sdk.getRpCookieValue(new String[] {"points.example", "other.example"}, null, (r, values) -> result[0] = r);
        SignInTestHost.await(() -> result[0] != 1);
        assertEquals(0, result[0]);
        server.enqueue(ok("{\"result\":{\"code\":\"1000\"}}"));

        // A successful logout still clears the cookie that was set, even though the earlier answer
        // left other.example without one.
        assertEquals(0, logout());
        assertTrue(sdk.verifyRpCookie(new String[] {"points.example"}).isEmpty());
    }

    /** The ID app's ID-state provider: this user has no ID set up in the ID app. */
    public static class NoIdStateProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // query ignores all its arguments and returns this same single row every time, with
            // the five columns in this order.
            MatrixCursor cursor = new MatrixCursor(new String[] {"id_state", "id_auth_state", "bio_state", "version_name", "version_code"});
            cursor.addRow(new Object[] {1, 0, -1, "9.0", 90000L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Reads are the only thing used; the type and every write return null or 0 without
            // storing anything.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void backgroundSignInWithoutOtpEndsWhenTheIdAppHasNoId() throws Exception {
        // Installs the ID app package and its OIDCAuthActivity, with no binder services.
        PackageInfo idApp = new PackageInfo();
        idApp.packageName = "com.ixvano.android.idmanager";
        shadowOf(app.getPackageManager()).installPackage(idApp);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(idApp.packageName,
                idApp.packageName + ".activity.OIDCAuthActivity"));
        // Registers the provider under the authority that the ID-state lookup queries.
        Robolectric.buildContentProvider(NoIdStateProvider.class).create("com.example.idmanager.idstateconfirmprovider");

        // No authotp, so the sign-in depends on the ID app's state.
        Intent start = new Intent(app, AuthenticationBackgroundActivity.class).putExtra("request", new GetRpCookieOtpRequest(
                REDIRECT, "https://login.example/level/1", "service-key", null, null, null, null, null, 0));
        Activity activity = Robolectric.buildActivity(AuthenticationBackgroundActivity.class, start).setup().get();
        SignInTestHost.await(activity::isFinishing);

        // The screen ends with -19002, and the zero request count shows it stopped before posting
        // anything to the server.
        assertEquals(-19002, shadowOf(activity).getResultIntent().getIntExtra("result", 0));
        assertEquals(0, server.getRequestCount());
    }
}

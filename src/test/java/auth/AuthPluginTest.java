/*
 * Drives the sign-in plugin through its Flutter method channel as Dart code would, inside a
 * Robolectric-run FlutterEngine that has the plugin registered. Each test sends calls through call
 * or answer, which gather whatever success, error or notImplemented reply comes back. Some replies
 * come straight away. Others arrive only after the main looper is idled, or after an activity
 * result is delivered. The OTP login tests attach a plain activity so the plugin can start the
 * sign-in screen for a result, and then feed that result back through the engine's activity
 * control surface.
 */
package auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import auth.manager.AuthorizationManager;
import com.ixvano.android.openidconnectsdk.auth.RpCookieAuthenticationActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The sign-in plugin as the app joins it: Dart calls on "dpoint.io.auth.methodchannel". */
@RunWith(RobolectricTestRunner.class)
public class AuthPluginTest {
    /**
     * Built anew in setUp; its Dart executor's messenger carries the calls, so they reach the
     * plugin without any Dart code running.
     */
    private FlutterEngine engine;
    private MethodChannel dart;

    @Before
    public void setUp() {
        // The engine's GeneratedPluginRegistrant adds AuthPlugin, as in the app.
        engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        // The name has to match the one the plugin listens on, or the calls below never reach its
        // handler.
        dart = new MethodChannel(engine.getDartExecutor().getDartMessenger(), "dpoint.io.auth.methodchannel");
    }

    /** Calls the method as Dart does; the list holds the answer once there is one. */
    private List<Object> call(String method, Object args) {
        // Filled by whichever Result callback fires. It stays empty while the plugin has not
        // answered, which lets a test check that a call is still pending.
        List<Object> answer = new ArrayList<>();
        dart.invokeMethod(method, args, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer.add(result);
            }

            @Override
            public void error(String code, String message, Object details) {
                // Errors are folded into one string with their code, so a test can compare them
                // with assertEquals like any other answer.
                answer.add("error " + code);
            }

            @Override
            public void notImplemented() {
                answer.add("notImplemented");
            }
        });
        return answer;
    }

    private Object answer(String method, Object args) {
        List<Object> answer = call(method, args);
        // Reads the list straight after the call and does not wait, so it suits calls answered
        // synchronously; a pending call gives null here.
        return answer.isEmpty() ? null : answer.get(0);
    }

    @Test
    public void answersTheSdkCallsDartMakes() {
        assertEquals("25.59.01", answer("getAuthSDKVersionName", null));
        assertEquals(true, answer("logout", null));
        // No RP cookie is stored yet, so the domains are not verified.
        assertEquals(-100000, answer("verifyRPCookie", Arrays.asList("points.example")));
        assertEquals(-100000, answer("verify_cookie", null));
        // Calls with arguments of the wrong shape are answered, not left waiting.
        assertEquals(-999999, answer("logout_RPCookie", "not a map"));
        assertEquals(-999999, answer("getRPCookieValue", "not a map"));
        assertEquals(-999999, answer("refresh_cookie", "not a map"));
        // A method the plugin does not handle comes back through notImplemented, which call
        // records as that word.
        assertEquals("notImplemented", answer("unknownMethod", null));
    }

    @Test
    public void cookieCallsBeforeAnySignInAnswerTheirMissingStateCodes() {
        // Empty uri, endPointUrl and logout endpoint go with each call; the values are compared
        // only after the main looper has run.
        List<Object> value = call("getRPCookieValue", Map.of("domains", List.of("points.example"), "uri", ""));
        List<Object> refresh = call("refresh_cookie", Map.of("endPointUrl", ""));
        List<Object> logout = call("logout_RPCookie", Map.of("logoutRPCookieEndpointUri", ""));
        ShadowLooper.idleMainLooper(); // the cookie value answer is posted to the main thread

        // A one-element list checks two things at once: that the call answered exactly once, and
        // with which code.
        assertEquals(List.of(-18008), value);
        assertEquals(List.of(-13006), refresh);
        assertEquals(List.of(-16001), logout);
    }

    @Test
    public void otpLoginStartsTheSignInScreenAndAnswersWithItsResult() {
        // The plugin needs an attached, created activity to start the sign-in screen from with
        // startActivityForResult.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        engine.getActivityControlSurface().attachToActivity(activity);
        Map<String, Object> args = new HashMap<>();
        args.put("authLevelUri", "https://login.example/authlevel/1");
        args.put("redirectUri", "com.ixvano.android.dpoint://auth");
        args.put("endPointUrl", "https://login.example/auth/cgi/rpauthentication");
        args.put("prompt", "login");

        // call is used rather than answer because the reply stays pending until an activity result
        // arrives.
        List<Object> reply = call("getRPCookieOTPLogin", args);
        assertTrue(reply.isEmpty()); // answered when the sign-in screen finishes

        // Robolectric records the started intent instead of launching it, so the test can read the
        // request object the plugin serialized into it.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RpCookieAuthenticationActivity.class.getName(), started.intent.getComponent().getClassName());
        // 80 is the request code the plugin used. The same number is passed back to
        // onActivityResult below, so the plugin matches the result to this call.
        assertEquals(80, started.requestCode);
        AuthorizationManager.GetRpCookieOtpRequest request = (AuthorizationManager.GetRpCookieOtpRequest)
                started.intent.getSerializableExtra("request");
        assertEquals("login", request.prompt);
        assertNull(request.serviceKey);
        assertNull(request.authotp);
        assertEquals("https://login.example/auth/cgi/rpauthentication", request.authenticationEndpointUri);
        // authtpl is not among the arguments, so "SP" is filled in by the plugin itself.
        assertEquals("SP", request.authtpl);
        // While the login runs, a cookie refresh is held back and answered as such.
        assertEquals(-50002, answer("refresh_cookie", Map.of("endPointUrl", "https://cfg.idservice.example/r")));

        // RESULT_OK carrying result 0 under request code 80 completes the pending Dart call, and
        // the reply list then holds [0, 1].
        engine.getActivityControlSurface().onActivityResult(80, Activity.RESULT_OK, new Intent().putExtra("result", 0));
        assertEquals(Arrays.asList(0, 1), reply.get(0));
    }

    @Test
    public void errorCodeAfterAFailedOtpLoginTellsWhatWasMissing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        engine.getActivityControlSurface().attachToActivity(activity);
        Map<String, Object> args = new HashMap<>();
        // An empty authLevelUri is what the sign-in screen is expected to turn down.
        args.put("authLevelUri", "");
        args.put("redirectUri", "com.ixvano.android.dpoint://auth");
        args.put("endPointUrl", "https://login.example/auth/cgi/rpauthentication");
        List<Object> reply = call("getRPCookieOTPLogin", args);

        // The sign-in screen turns down the request without an auth level and answers the plugin.
        Activity screen = Robolectric.buildActivity(RpCookieAuthenticationActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        // The screen's own result code and intent are forwarded, so the plugin gets exactly what
        // the screen set rather than a hand-made result.
        engine.getActivityControlSurface().onActivityResult(80, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());

        assertEquals(Arrays.asList(-1, 1), reply.get(0));
        // Asked after the reply, getErrorCode answers -105, so the plugin keeps the failure code
        // from the last login for a later call.
        assertEquals(-105, answer("getErrorCode", null));
    }
}

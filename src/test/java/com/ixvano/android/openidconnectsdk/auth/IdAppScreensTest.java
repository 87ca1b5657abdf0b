/*
 * Drives the OIDC and security-code screens under Robolectric and checks the result intents they
 * finish with. Without the ID app package, every OIDC screen finishes at once with errorCode
 * -6000. installIdApp registers the package and its OIDCAuthActivity. installIdAppServices also
 * maps three scripted binder services onto the same component, told apart by intent action, so a
 * screen that binds gets answers through callbacks. answerOf starts a screen and polls until it
 * finishes, because those answers come back off the main path. For screens that start an ID-app
 * activity, the test plays that activity's answer with receiveResult.
 */
package com.ixvano.android.openidconnectsdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.RemoteException;

import com.ixvano.android.idmanager.IDimServiceAppCallbacks;
import com.ixvano.android.idmanager.IDimServiceAppOIDCCallbacks;
import com.ixvano.android.idmanager.IDimServiceAppOIDCService;
import com.ixvano.android.idmanager.IDimServiceAppServiceCustom;
import com.ixvano.android.openidsdk.auth.OpenIdSdkTest;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The screens that hand a request to the ID-manager app and report its answer to their caller. */
@RunWith(RobolectricTestRunner.class)
public class IdAppScreensTest {
    private static final String ID_APP = "com.ixvano.android.idmanager";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup takes the screen through create, start and resume with the given extras copied onto an
     * explicit intent, so the caller sees the state right after it resumes.
     */
    private Activity run(Class<? extends Activity> screen, Intent extras) {
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtras(extras)).setup().get();
    }

    @Test
    public void oidcScreensAnswerIdAppMissingWhenItIsNotInstalled() {
        Intent extras = new Intent().putExtra("SERVICE_KEY", "service-key").putExtra("OpenID", "open-id");
        // The same extras are used for all five screens, and the screen's simple name labels each
        // assertion so a failure shows which screen broke.
        for (Class<? extends Activity> screen : java.util.List.of(OIDCCheckOpenIDActivity.class,
                OIDCCheckDAccountIDActivity.class, OIDCGetAuthTokenActivity.class, OIDCGetOneTimeTokenActivity.class,
                OIDCIdentificationActivity.class)) {
            Activity activity = run(screen, extras);
            // No ID app is installed, so each screen has to finish within setup itself, with no
            // waiting.
            assertTrue(screen.getSimpleName(), activity.isFinishing());
            // Even this error ends with RESULT_OK. The failure travels in the errorCode extra, and
            // a default of 0 makes a missing extra fail the check.
            assertEquals(screen.getSimpleName(), Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals(screen.getSimpleName(), -6000, shadowOf(activity).getResultIntent().getIntExtra("errorCode", 0));
        }
    }

    private void installIdApp() {
        // A PackageInfo with only the package name is enough to register the package. The added
        // OIDCAuthActivity component lets the ID app's screen resolve.
        PackageInfo idApp = new PackageInfo();
        idApp.packageName = ID_APP;
        shadowOf(app.getPackageManager()).installPackage(idApp);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                new ComponentName(ID_APP, ID_APP + ".activity.OIDCAuthActivity"));
    }

    /**
     * Installs the ID app with its binder services, played here: the service check answers
     * {@code checkAnswer} (-10: not registered yet), registration answers 0, and the OIDC calls
     * answer for the session they were asked in.
     */
    private void installIdAppServices(int checkAnswer) {
        installIdApp();
        // As on a device, unbinding calls no onServiceDisconnected (Robolectric's default does).
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // All three bindings point at this one component. Robolectric matches on the whole intent,
        // so the missing action, "DimServiceAppServiceCustom" and "DimServiceAppOIDCService" each
        // reach a different stub.
        ComponentName service = new ComponentName(ID_APP, ID_APP + ".DimServiceAppService");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(service), service,
                OpenIdSdkTest.idAppService(checkAnswer, "", new ArrayList<>()));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("DimServiceAppServiceCustom").setComponent(service), service,
                new IDimServiceAppServiceCustom.Stub() {
                    @Override
                    public int registServiceWithReceiver(int requestId, String serviceKey, String r1, String r2,
                            String r3, String r4, IDimServiceAppCallbacks callback) throws RemoteException {
                        // Registration reports success through the callback before the method
                        // returns 0, so the screen sees it at once.
                        callback.onCompleteRegistService(requestId, 0);
                        return 0;
                    }
                });
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("DimServiceAppOIDCService").setComponent(service), service,
                new IDimServiceAppOIDCService.Stub() {
                    @Override
                    public int checkDAccountIDOIDC(int type, String id, String session, IDimServiceAppOIDCCallbacks cb)
                            throws RemoteException {
                        // The ID "user-1" answers 1 and any other ID answers 2. The session is
                        // echoed back so the screen can match the answer to its request.
                        cb.onCompleteCheckDAccountIDOIDC(0, "user-1".equals(id) ? 1 : 2, session);
                        return 0;
                    }

                    @Override
                    public int checkOpenIDOIDC(int type, String openId, String session, IDimServiceAppOIDCCallbacks cb) {
                        // This call, like the last two in the stub, returns -1 and never calls
                        // back.
                        return -1;
                    }

                    @Override
                    public int getAuthTokenOIDC(int type, String session, IDimServiceAppOIDCCallbacks cb)
                            throws RemoteException {
                        // The token carries the request type, so REQUEST_TYPE 3 comes back as
                        // "auth-token-3". This shows the type reached the service.
                        cb.onCompleteGetAuthTokenOIDC(0, "auth-token-" + type, session);
                        return 0;
                    }

                    @Override
                    public int getOneTimeTokenOIDC(String serviceKey, String session, IDimServiceAppOIDCCallbacks cb)
                            throws RemoteException {
                        // The token carries the service key, so "service-key" comes back as
                        // "ott-for-service-key".
                        cb.onCompleteGetOneTimeTokenOIDC(0, "ott-for-" + serviceKey, session);
                        return 0;
                    }

                    @Override
                    public int setHasIdInductionOIDC(int doInduction, String session, IDimServiceAppOIDCCallbacks cb) {
                        return -1;
                    }

                    @Override
                    public int updateExecutionIdInductionOIDC(String session, IDimServiceAppOIDCCallbacks cb) {
                        return -1;
                    }
                });
    }

    /** Starts the screen and waits for its answer (the ID app's services answer on a worker). */
    private Intent answerOf(Class<? extends Activity> screen, Intent extras) throws InterruptedException {
        Activity activity = run(screen, extras);
        // Polls until the screen finishes. The screen always reports RESULT_OK, so the real
        // outcome has to be read from the extras of the returned intent.
        SignInTestHost.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void dAccountCheckAnswersWhatTheIdAppFound() throws Exception {
        installIdAppServices(1);
        Intent answer = answerOf(OIDCCheckDAccountIDActivity.class, new Intent()
                .putExtra("SERVICE_KEY", "service-key").putExtra("d_account_id_key", "user-1"));
        assertEquals(0, answer.getIntExtra("errorCode", -1));
        // 1 is what the stub answers for "user-1", so the ID passed in d_account_id_key reached
        // the service.
        assertEquals(1, answer.getIntExtra("d_account_id_check_result", -1));
    }

    @Test
    public void authTokenIsFetchedAfterTheAppRegistersWithTheIdApp() throws Exception {
        // A check answer of -10 means not yet registered, so the screen has to register through
        // the custom service before it asks for the token.
        installIdAppServices(-10);
        Intent answer = answerOf(OIDCGetAuthTokenActivity.class, new Intent()
                .putExtra("SERVICE_KEY", "service-key").putExtra("REQUEST_TYPE", 3));
        assertEquals(0, answer.getIntExtra("errorCode", -1));
        assertEquals("auth-token-3", answer.getStringExtra("auth_token_key"));
    }

    @Test
    public void oneTimeTokenIsFetchedForTheServiceKey() throws Exception {
        installIdAppServices(1);
        Intent answer = answerOf(OIDCGetOneTimeTokenActivity.class, new Intent().putExtra("SERVICE_KEY", "service-key"));
        assertEquals(0, answer.getIntExtra("errorCode", -1));
        assertEquals("ott-for-service-key", answer.getStringExtra("one_time_token_key"));
    }

    @Test
    public void recreatedScreenRunsItsRequestAgain() throws Exception {
        installIdAppServices(1);
        // recreate destroys the screen after setup and builds a new one. The new instance has to
        // run the request again and finish with the token.
        Activity activity = Robolectric.buildActivity(OIDCGetOneTimeTokenActivity.class,
                new Intent(app, OIDCGetOneTimeTokenActivity.class).putExtra("SERVICE_KEY", "service-key"))
                .setup().recreate().get();
        SignInTestHost.await(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals("ott-for-service-key", shadowOf(activity).getResultIntent().getStringExtra("one_time_token_key"));
    }

    @Test
    public void identificationHandsTheSessionToTheIdAppAndAnswersItsCheck() throws Exception {
        installIdAppServices(1);
        Activity activity = run(OIDCIdentificationActivity.class, new Intent()
                .putExtra("SERVICE_KEY", "service-key").putExtra("OpenID", "open-id").putExtra("authType", 2));
        // The ID app's identification screen is not started inside setup, so the test polls until
        // a start for result shows up.
        SignInTestHost.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ID_APP + ".activity.OIDCIdenActivity", started.intent.getComponent().getClassName());
        assertEquals("open-id", started.intent.getStringExtra("OpenID"));

        // Plays the ID app's answer. It echoes the sessionParam the screen sent, along with check
        // result 1 and errorCode 0, and both values have to come through into the screen's own
        // result.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent()
                .putExtra("sessionParam", started.intent.getStringExtra("sessionParam"))
                .putExtra("openIDCheckResult", 1).putExtra("errorCode", 0));
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("errorCode", -1));
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("openIDCheckResult", -1));
    }

    @Test
    public void securityCodeScreenStartsTheIdAppAndMapsItsAnswer() {
        // Only the package and activity are installed; this screen starts an activity instead of
        // binding a service.
        installIdApp();
        Activity activity = run(StartAuthSecurityCodeActivity.class, new Intent()
                .putExtra("SERVICE_KEY", "service-key").putExtra("ID", "user").putExtra("REQUEST_CODE", 7)
                .putExtra("OPTION", "1"));

        // The start happens during setup, so it can be read right away without waiting.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ID_APP + ".activity.SecurityCodeAuthActivity", started.intent.getComponent().getClassName());
        // OPTION was passed in as the string "1" and reaches the ID app as the int 1.
        assertEquals(1, started.intent.getIntExtra("OPTION", 0));
        // A result code of -5 from the ID app must come out as result -10005. The ID extra is
        // handed on under the lower-case key "id".
        shadowOf(activity).receiveResult(started.intent, -5, new Intent().putExtra("ID", "user"));

        assertEquals(-10005, shadowOf(activity).getResultIntent().getIntExtra("result", 0));
        assertEquals("user", shadowOf(activity).getResultIntent().getStringExtra("id"));
    }
}

/*
 * Exercises the OTP authentication SDK and its bridge to a companion ID app through Robolectric's
 * package manager, service-binding and broadcast shadows. Each test decides whether the ID app
 * package is installed, how it is signed and what its bound service answers. It then checks either
 * the bridge's answer or the detail code of SyncAuthenticator's result. Calls that block until the
 * main thread delivers a binding or callback run on a worker thread while the test thread pumps
 * the main looper. idAppService builds the fake service for the protocol test, and the last test
 * follows a custom-tab return through a local broadcast.
 */
package com.ixvano.android.openidsdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.RemoteException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixvano.android.dpoint.LocalApi;
import com.ixvano.android.idmanager.IDimServiceAppCallbacks;
import com.ixvano.android.idmanager.IDimServiceAppService;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The redirect-with-OTP SDK and its ID-app bridge, started as the app would start them. */
@RunWith(RobolectricTestRunner.class)
public class OpenIdSdkTest {
    /**
     * The ID app's package name; its service is addressed as this package followed by
     * .DimServiceAppService.
     */
    private static final String ID_APP = "com.ixvano.android.idmanager";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void withoutTheIdAppAuthFailsAndTheBridgeSaysNotInstalled() throws Exception {
        // openConnection does not connect, so the connection only carries the target URL into
        // auth.
        HttpURLConnection conn = (HttpURLConnection) new URL("https://service.example/page").openConnection();
        // Runs on the test thread, which works here only because, with nothing installed, auth
        // returns without waiting for a binding.
        AuthResult result = new SyncAuthenticator(app).auth(conn, "authotp", 1000, 1000, "service-key");
        assertEquals(AuthResult.Result.FAILURE, result.getResult());
        assertEquals(9001, result.getDetailCode());
        assertFalse(DocomoIdBridge.existIdManager(app));
        assertEquals(DocomoIdBridge.NOT_INSTALLED, DocomoIdBridge.existIdManagerWithSign(app));
    }

    @Test
    public void anIdAppSignedByAnotherKeyIsRefused() {
        PackageInfo idApp = new PackageInfo();
        idApp.packageName = ID_APP;
        idApp.signingInfo = new SigningInfo();
        // An arbitrary three-byte signature, so the package is present but its signer does not
        // match.
        shadowOf(idApp.signingInfo).setSignatures(new Signature[] {new Signature(new byte[] {1, 2, 3})});
        shadowOf(app.getPackageManager()).installPackage(idApp);

        // The presence check passes despite the signature; only existIdManagerWithSign looks at
        // the signer.
        assertTrue(DocomoIdBridge.existIdManager(app));
        assertEquals(DocomoIdBridge.INVALID_SIGNATURE, DocomoIdBridge.existIdManagerWithSign(app));
    }

    @Test
    public void anOlderIdAppIsAskedToUpdateAfterTheProtocolCheck() throws Exception {
        PackageInfo idApp = new PackageInfo();
        idApp.packageName = ID_APP;
        shadowOf(app.getPackageManager()).installPackage(idApp);
        List<String> updates = new ArrayList<>();
        // Binding this component returns idAppService, which answers the check with code 0 and
        // version 2.5.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(ID_APP, ID_APP + ".DimServiceAppService"),
                idAppService(0, "2.5", updates));

        // The bridge waits for the binding, which the main thread delivers, so it runs on a worker.
        FutureTask<Integer> check = new FutureTask<>(
                () -> new DocomoIdBridge(app).checkDocomoIdManagerProtocolVersion(3, 1, "partner"));
        new Thread(check).start();
        // Unlike SignInTestHost.await, this loop has no round limit, so a check that never
        // completes hangs the test.
        while (!check.isDone()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        // Requesting 3.1 against the reported 2.5 gives 9011. Exactly one update call is made,
        // with the requested version written as two-digit fields, so 3 and 1 become 03.01,
        // followed by a space and the data argument.
        assertEquals(9011, (int) check.get());
        assertEquals(List.of("03.01 partner"), updates);
    }

    /**
     * Installs the ID app without signing info, as in the protocol test.
     */
    private void installIdApp() {
        PackageInfo idApp = new PackageInfo();
        idApp.packageName = ID_APP;
        shadowOf(app.getPackageManager()).installPackage(idApp);
    }

    /** Starts auth on a worker: it waits for answers that the main thread delivers. */
    private static FutureTask<AuthResult> startAuth(SyncAuthenticator authenticator) throws Exception {
        // The connection is opened on the calling thread; only auth itself runs on the worker.
        HttpURLConnection conn = (HttpURLConnection) new URL("https://service.example/page").openConnection();
        FutureTask<AuthResult> auth = new FutureTask<>(() -> authenticator.auth(conn, "authotp", 1000, 1000, "service-key"));
        new Thread(auth).start();
        return auth;
    }

    @Test
    public void authFailsWhenTheIdAppsServiceCannotBeBound() throws Exception {
        installIdApp();
        // bindService for this component then returns false, the case whose detail code is 9031
        // below.
        shadowOf(app).declareComponentUnbindable(new ComponentName(ID_APP, ID_APP + ".DimServiceAppService"));

        FutureTask<AuthResult> auth = startAuth(new SyncAuthenticator(app));
        LocalApi.idleUntil(auth::isDone);
        // The task is already done, so the 1 ms timeout only turns an unexpected hang into a
        // TimeoutException.
        assertEquals(9031, auth.get(1, TimeUnit.MILLISECONDS).getDetailCode());
    }

    @Test
    public void cancellingAnAuthThatWaitsForTheIdAppEndsIt() throws Exception {
        installIdApp();
        // Lets the test wait until checkService has been called, so cancel arrives while auth
        // waits for the answer and not before the request is sent.
        CountDownLatch asked = new CountDownLatch(1);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(ID_APP, ID_APP + ".DimServiceAppService"),
                new IDimServiceAppService.Stub() {
                    @Override
                    public int checkService(int requestId, String serviceKey, IDimServiceAppCallbacks callback) {
                        // Accepted; the ID app answers later.
                        asked.countDown();
                        // The callback is never invoked, so auth stays blocked until it is
                        // cancelled.
                        return 0;
                    }

                    @Override
                    public int getOneTimePassword(int requestId, String id, String serviceKey, int type, String seed,
                            IDimServiceAppCallbacks callback) {
                        return -1;
                    }

                    @Override
                    public void updateIdManager(String protocolVersion, String data) {
                    }
                });
        SyncAuthenticator authenticator = new SyncAuthenticator(app);
        FutureTask<AuthResult> auth = startAuth(authenticator);
        LocalApi.idleUntil(() -> asked.getCount() == 0);

        // Called from the test thread while the worker is blocked inside auth; the worker then
        // ends with detail code 9081.
        authenticator.cancel();
        LocalApi.idleUntil(auth::isDone);
        assertEquals(9081, auth.get(1, TimeUnit.MILLISECONDS).getDetailCode());
    }

    @Test
    public void idAppBroadcastsReachTheBridgesListener() {
        List<DocomoIdBridge.EventListener.Event> events = new ArrayList<>();
        // events::add serves as the listener, so events records what was delivered, in order.
        new DocomoIdBridge(app).setEventListener(events::add);
        // The broadcasts follow setEventListener at once, so the bridge's receiver must already be
        // registered when it returns. The idle below delivers them in send order.
        app.sendBroadcast(new Intent("com.ixvano.android.idmanager.action.DOCOMOID_AUTHENTICATED"));
        app.sendBroadcast(new Intent("com.ixvano.android.idmanager.action.DOCOMOID_REMOVED"));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(DocomoIdBridge.EventListener.Event.SUCCEEDED, DocomoIdBridge.EventListener.Event.REMOVED),
                events);
    }

    @Test
    public void customTabRedirectIsHandedBackByLocalBroadcast() {
        List<String> uris = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // One entry is added per broadcast, taken from the string extra.
                uris.add(intent.getStringExtra(ConnectAuthTask.EXTRA_RESPONSE_URI));
            }
        }, new IntentFilter(ConnectAuthTask.ACTION_CUSTOMTAB_RESULT));
        Uri back = Uri.parse("https://service.example/done?authotp=1");

        // An https return URI, which RedirectActivity is expected to forward to
        // CustomTabsAuthActivity.
        Activity redirect = Robolectric.buildActivity(RedirectActivity.class, new Intent(Intent.ACTION_VIEW, back))
                .create().get();
        Intent tab = shadowOf(redirect).getNextStartedActivity();
        assertEquals(CustomTabsAuthActivity.class.getName(), tab.getComponent().getClassName());
        // Setting up the tab activity with the forwarded intent is what sends the local broadcast.
        Robolectric.buildActivity(CustomTabsAuthActivity.class, tab).setup();
        // LocalBroadcastManager delivers through a main-thread handler, so the receiver runs only
        // after this idle.
        ShadowLooper.idleMainLooper();

        assertEquals(List.of(back.toString()), uris);
    }

    /**
     * The ID app's service: checkService answers {@code checkAnswer} with the ID app's protocol version
     * {@code version}, and each updateIdManager call is added to {@code updates}.
     */
    public static IDimServiceAppService.Stub idAppService(int checkAnswer, String version, List<String> updates) {
        return new IDimServiceAppService.Stub() {
            @Override
            public int checkService(int requestId, String serviceKey, IDimServiceAppCallbacks callback)
                    throws RemoteException {
                // Answers synchronously inside the binder call, echoing requestId with an empty
                // third argument; only the code and the version differ between uses.
                callback.onCompleteCheckService(requestId, checkAnswer, "", version);
                return 0;
            }

            @Override
            public int getOneTimePassword(int requestId, String id, String serviceKey, int type, String seed,
                    IDimServiceAppCallbacks callback) {
                return -1;
            }

            @Override
            public void updateIdManager(String protocolVersion, String data) {
                // Joins the version and the data with a space, giving entries such as 03.01
                // partner.
                updates.add(protocolVersion + " " + data);
            }
        };
    }
}

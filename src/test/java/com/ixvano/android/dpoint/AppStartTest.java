/*
 * Starts the app under Robolectric the way a launcher or link would. MainActivity gets the intent,
 * finishes and starts RenewalTopActivity, which hosts the FlutterEngine cached under
 * "flutter_engine". The start helper walks that chain and installs recording handlers on the
 * auth-session and push/app-link channels of the cached engine before the top activity resumes. It
 * then idles the main looper so posted work runs. Calls the native side makes toward Dart are kept
 * in dartCalls as "channel method args" strings, while callAsDart goes the other way and invokes
 * native handlers as Dart would.
 */
package com.ixvano.android.dpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.firebase.messaging.RemoteMessage;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.application.DpointAppInitializer;
import com.ixvano.android.dpoint.service.PushRegistrationService;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import channel.AuthSessionHolder;
import channel.PushAppLinkChannel;
import com.ixvano.android.dpoint.data.CouponNewArrivalStore;
import registrar.ChannelRegistrar;

/**
 * The app start, as a launcher starts it: the Application from the manifest, MainActivity with
 * the launch intent, then the activity it hands on to, hosting the cached Flutter engine. Prints
 * the activity on top and the method calls that reach the Dart side of the push channels. The
 * other tests start the app the same way for the jobs that hang on that start: links, pushes, the
 * process start, the utils and platform-view channels, the cloud restore and the refresh restart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Filled by the handlers listenAsDart installs, one string per call. Tests search it with
     * contains or startsWith, and a test that starts the app more than once clears it between
     * starts.
     */
    private final List<String> dartCalls = new ArrayList<>();
    /**
     * The controller of the latest top activity, kept so a test can hand it a new intent or drive
     * its lifecycle after start returns.
     */
    private ActivityController<RenewalTopActivity> topController;

    /**
     * The engine cache is process-wide: an earlier test's engine is dropped and the app start's
     * engine made again for this test's Application.
     */
    @Before
    public void startWithAFreshEngine() {
        // The cache outlives the Application that Robolectric makes per test, so clearing it
        // before onAppStart ties the engine to the current Application.
        FlutterEngineCache.getInstance().clear();
        DpointAppInitializer.instance.onAppStart();
    }

    @Test
    public void launcherStartEndsOnRenewalTopWithCachedEngine() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        RenewalTopActivity top = start(launch);

        // assertSame checks that the top activity hosts the cached engine object itself, not an
        // engine of its own.
        assertSame(FlutterEngineCache.getInstance().get("flutter_engine"), engineOf(top));
        assertTrue(dartCalls.toString(), dartCalls.contains(AuthSessionHolder.CHANNEL_NAME + " onRenewalTopActivityResume"));
        // Dart asks how the app was started; a launcher start answers true.
        assertEquals(Boolean.TRUE, callAsDart(engineOf(top), UTILS, "isLaunchFromAppIcon", null)[0]);
    }

    @Test
    public void pushStartHandsTheMessageToDartAsTheLaunchCall() {
        // The url entry in the message data is the value the test then looks for in the launch
        // call's arguments.
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm").addData("url", "dpoint://top").build();
        Intent launch = new Intent(Intent.ACTION_VIEW).putExtra("is_push", true).putExtra("remoteMessage", message);
        start(launch);

        String launchCall = PushAppLinkChannel.CHANNEL_NAME + " didFinishLaunchingWithOptions";
        // Matched by prefix and content rather than exact text, since the arguments map's string
        // form may hold more keys than url.
        assertTrue(dartCalls.toString(), dartCalls.stream().anyMatch(c -> c.startsWith(launchCall) && c.contains("dpoint://top")));
    }

    @Test
    public void eachDeclaredLinkKindResolvesToTheAppAndReachesDart() {
        Application app = RuntimeEnvironment.getApplication();
        // The links are built from the app's own string resources, so they follow whatever hosts
        // and paths those resources declare.
        String[] links = {
                "https://" + app.getString(R.string.hateLabo) + app.getString(R.string.matchedPath),
                "https://" + app.getString(R.string.oneLink) + app.getString(R.string.convertedPath),
                "https://" + app.getString(R.string.smho_base_url) + "/campaign",
                "dpoint://top",
                "com.ixvano.dpoint.start://coupon",
                app.getString(R.string.oneLink_scheme) + "://open"};
        for (String link : links) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
            // The package manager resolves against the manifest's intent filters. Exactly one
            // match naming MainActivity shows that the link is declared once, and for that
            // activity.
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(view, 0);
            assertEquals(link, 1, found.size());
            assertEquals(MainActivity.class.getName(), found.get(0).activityInfo.name);

            // Cleared for each link, so a call recorded for an earlier link cannot satisfy the
            // check for this one.
            dartCalls.clear();
            start(view);
            // A link may reach Dart as continueUserActivity or as openURL, and either is accepted.
            // The arguments, though, must contain url= followed by the exact link.
            assertTrue(link + " " + dartCalls, dartCalls.stream().anyMatch(c -> c.startsWith(PushAppLinkChannel.CHANNEL_NAME)
                    && (c.contains(" continueUserActivity ") || c.contains(" openURL ")) && c.contains("url=" + link)));
        }
    }

    @Test
    public void warmPushLaunchHandsTheMessageToDart() {
        start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        List<Object> notifications = new ArrayList<>();
        // The standard codec decodes the raw message sent on the apns channel. This handler
        // records it and sends no reply.
        new BasicMessageChannel<>(cachedEngine().getDartExecutor().getDartMessenger(), "dpoint.io.apns.methodchannel",
                StandardMessageCodec.INSTANCE).setMessageHandler((message, reply) -> notifications.add(message));

        RemoteMessage message = new RemoteMessage.Builder("sender@fcm").addData("url", "dpoint://coupon").build();
        // MainActivity is only created, to get the intent it forwards. That intent is then handed
        // to the running top activity as a new intent, as a warm start would deliver it.
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW)
                .putExtra("is_push", true).putExtra("remoteMessage", message)).create().get();
        topController.newIntent(shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one message: the push has to be forwarded once, carrying the url from its data.
        assertEquals(1, notifications.size());
        assertEquals("dpoint://coupon", ((Map<?, ?>) notifications.get(0)).get("url"));
    }

    @Test
    public void processStartSendsTheChangedNotificationSetting() {
        Application app = RuntimeEnvironment.getApplication();
        // "0" is stored first, so the test can see the process start change it to "1".
        new CouponNewArrivalStore(app).setNotificationStatus("0");
        start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Robolectric runs no startup provider, so ProcessLifecycleOwner is not attached to the
        // activities: the test moves it as the first started activity does, and back after.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        try {
            process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        } finally {
            // ON_STOP in finally returns the process lifecycle to created, so a failure cannot
            // leave it started for later tests.
            process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }

        assertEquals("1", new CouponNewArrivalStore(app).getNotificationStatus());
        List<String> services = new ArrayList<>();
        // getNextStartedService takes one recorded intent per call and gives null when none
        // remain, so the loop drains every recorded service start.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            services.add(service.getComponent().getClassName());
        }
        assertTrue(services.toString(), services.contains(PushRegistrationService.class.getName()));
        // The sent analytics must include a dimension 38 event labelled Allow, in the string form
        // checked here.
        assertTrue(DocomoApplication.getInstance().getSentAnalytics().toString().contains("dimension name=38 action=null label=Allow"));
    }

    @Test
    public void permissionRequestsEachGetTheirOwnAnswer() throws Exception {
        RenewalTopActivity top = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // The geo request names two permissions, so two results are given. 0 is
        // PackageManager.PERMISSION_GRANTED, and the answer is true.
        Object[] geo = callAsDart(engineOf(top), UTILS, "requestAplGeoPermission", null);
        answerPermissions(top, new int[] {0, 0});
        assertEquals(Boolean.TRUE, geo[0]);

        Object[] camera = callAsDart(engineOf(top), UTILS, "requestPermission", "android.permission.CAMERA");
        // -1 is PackageManager.PERMISSION_DENIED, so the answer reports allGranted false with a
        // result for each permission.
        answerPermissions(top, new int[] {-1});
        Map<?, ?> details = (Map<?, ?>) camera[0];
        assertEquals(Boolean.FALSE, details.get("allGranted"));
        assertEquals("[{permission=android.permission.CAMERA, granted=false}]", String.valueOf(details.get("results")));
    }

    /** Answers the activity's last permission request as the system's dialog does. */
    private static void answerPermissions(Activity activity, int[] results) {
        // The permission names are copied from the activity's last request, so the answer matches
        // what it asked for.
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // "@android:requestPermissions:" is the key Activity uses to route a result to
        // onRequestPermissionsResult; the result fills the pending Dart call's holder.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 0, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void googleApiAvailabilityIsAnsweredWithTheDialogForMissingPlayServices() throws Exception {
        RenewalTopActivity top = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));

        // The answer is false, and the plugin has to leave the Play services dialog showing.
        assertEquals(Boolean.FALSE, callAsDart(engineOf(top), UTILS, "checkGoogleApiAvailability", null)[0]);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void screenBrightStatusAnswersTheWindowFlag() throws Exception {
        RenewalTopActivity top = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        callAsDart(engineOf(top), UTILS, "setScreenBrightStatus", true);

        // FLAG_KEEP_SCREEN_ON is one bit of the flags word, so the AND is non-zero only while it
        // is set.
        assertTrue((top.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(Boolean.TRUE, callAsDart(engineOf(top), UTILS, "getScreenBrightStatus", null)[0]);
        callAsDart(engineOf(top), UTILS, "setScreenBrightStatus", false);
        assertEquals(Boolean.FALSE, callAsDart(engineOf(top), UTILS, "getScreenBrightStatus", null)[0]);
    }

    @Test
    public void taskDescriptionTakesAColourThatFitsInAnInt() throws Exception {
        RenewalTopActivity top = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Map<String, Object> args = new HashMap<>();
        args.put("appName", "Points");
        args.put("color", 0xFF2196F3); // opaque blue as a signed 32-bit value: an Integer

        assertEquals(Boolean.TRUE, callAsDart(engineOf(top), UTILS, "setAndroidTaskDescription", args)[0]);
        // The activity stores the last task description in this private field, and reflection
        // reads it back to check label and colour.
        Field field = Activity.class.getDeclaredField("mTaskDescription");
        field.setAccessible(true);
        android.app.ActivityManager.TaskDescription shown = (android.app.ActivityManager.TaskDescription) field.get(top);
        assertEquals("Points", shown.getLabel());
        // 0xFF2196F3 is a negative int, so this compares the colour as the same 32-bit value Dart
        // sent, with no widening to long.
        assertEquals(0xFF2196F3, shown.getPrimaryColor());
    }

    @Test
    public void adPlatformViewsAreCreatedByTheirViewType() throws Exception {
        RenewalTopActivity top = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        String[] viewTypes = {"messageCampaignAdView", "messageBannerAdView", "missionListAdView", "brandPanelAdView"};
        // The id follows the array index, so each create gets a distinct view id (0 to 3).
        for (int id = 0; id < viewTypes.length; id++) {
            Map<String, Object> create = new HashMap<>();
            create.put("id", id);
            create.put("viewType", viewTypes[id]);
            // A create that succeeds answers null; an error would leave its code in the holder
            // instead.
            assertEquals(viewTypes[id], null, callAsDart(engineOf(top), "flutter/platform_views", "create", create)[0]);
        }
        Map<String, Object> unknown = new HashMap<>();
        unknown.put("id", 9);
        unknown.put("viewType", "video");
        // An unregistered view type comes back through error, and callAsDart stores its code, here
        // "error".
        assertEquals("error", callAsDart(engineOf(top), "flutter/platform_views", "create", unknown)[0]);
    }

    @Test
    public void cloudRestoreRequestReachesDartAndIsAnswered() {
        Application app = RuntimeEnvironment.getApplication();
        // The package is installed with the accepted certificate before the broadcast, so the
        // receiver finds a signed cloudset app.
        installCloudset();
        List<String> backupCalls = new ArrayList<>();
        // Plays Dart's part on the backup channel, answering each call with success so the native
        // side can go on to its response.
        new MethodChannel(cachedEngine().getDartExecutor().getDartMessenger(), ChannelRegistrar.BACKUP_CHANNEL_NAME)
                .setMethodCallHandler((call, result) -> {
                    backupCalls.add(call.method);
                    result.success(null);
                });

        // The id 5 travels with the request and must come back unchanged in the response
        // broadcast.
        app.sendBroadcast(new Intent("com.ixvano.android.cloudset.intent.action.REQUEST_RESTORE_ALL").putExtra("id", 5L));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("restoreRequest"), backupCalls);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast recorded is taken as the response, since the request itself was
        // recorded before it.
        Intent answer = sent.get(sent.size() - 1);
        assertEquals("com.ixvano.android.cloudset.intent.action.RESPONSE_RESTORE_ALL", answer.getAction());
        // The response is addressed to the cloudset package through an explicit component.
        assertEquals("com.ixvano.android.cloudset", answer.getComponent().getPackageName());
        assertEquals(5L, answer.getLongExtra("id", -1));
    }

    @Test
    public void refreshRestartKeepsOneEngineForTheNewTop() throws Exception {
        start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        ActivityController<RenewalTopActivity> old = topController;
        old.pause().stop();
        // Longer in the background than the default refresh interval (360 minutes).
        DocomoApplication.backgroundTime -= 361L * 60 * 1000;
        // Resuming after the shifted background time makes the old top start a fresh copy of
        // itself and finish.
        old.start().resume();
        Intent restart = shadowOf(old.get()).getNextStartedActivity();
        assertTrue(old.get().isFinishing());

        // The new top is only created when engineOf reads its engine, so that engine can be
        // compared with the cache after the old activity is destroyed.
        ActivityController<RenewalTopActivity> fresh = Robolectric.buildActivity(RenewalTopActivity.class, restart).create();
        FlutterEngine engine = engineOf(fresh.get());
        fresh.start().resume();
        old.pause().stop().destroy();
        DpointAppInitializer.instance.onAppStart(); // as CloudBackupReceiver does

        // Destroying the old top and running onAppStart again must leave the cache holding the
        // engine the new top uses.
        assertSame(engine, cachedEngine());
        // A recording handler is set on this engine before the next resume, so its
        // onRenewalTopActivityResume call is captured.
        listenAsDart(engine, AuthSessionHolder.CHANNEL_NAME);
        fresh.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dartCalls.toString(), dartCalls.contains(AuthSessionHolder.CHANNEL_NAME + " onRenewalTopActivityResume"));
    }

    private static final String UTILS = "dpoint.io.utils.methodchannel";

    private static FlutterEngine cachedEngine() {
        return FlutterEngineCache.getInstance().get("flutter_engine");
    }

    /** Installs the cloudset app, signed with the certificate CloudBackupReceiver accepts. */
    private static void installCloudset() {
        // Robolectric's shadow sets signatures on SigningInfo, which offers no public setter for
        // them.
        SigningInfo signingInfo = new SigningInfo();
        shadowOf(signingInfo).setSignatures(new Signature[] {new Signature(CLOUDSET_CERTIFICATE)});
        PackageInfo cloudset = new PackageInfo();
        cloudset.packageName = "com.ixvano.android.cloudset";
        cloudset.signingInfo = signingInfo;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(cloudset);
    }

    /**
     * Hex text of the certificate bytes, given to the Signature constructor that accepts a hex
     * string.
     */
    private static final String CLOUDSET_CERTIFICATE =
            "3082039d30820285a00302010202020af4300d06092a864886f70d01010b0500304c310b3009060355040613024a5031"
            + "193017060355040a13104e545420444f434f4d4f2c20496e632e31223020060355040313194e545420444f434f4d4f20"
            + "436f64655369676e696e67204341301e170d3135303131343036323631345a170d3335303431393031323532315a306e"
            + "310b3009060355040613024a5031193017060355040a13104e545420444f434f4d4f2c20496e632e3127302506035504"
            + "0b131e4e545420444f434f4d4f20416e64726f696420436f64655369676e696e67311b30190603550403131255434443"
            + "4d3030303030303030303031303030820122300d06092a864886f70d01010105000382010f003082010a0282010100a9"
            + "5c1f744639f9dc83dca79289749a09deb6ffa5661c1604621b3a7dc608db1d0571950d431c578d763393c9f10dbefa54"
            + "f148743130d49142974c2fa106cfbe075c39c52ff9c63c1d485b5f0d559b9b1d40118ed70521bacf8ac98f0ae4b3a46a"
            + "d2f6baae15e1e7660e88d861270caf9da3bedd1e8ba584c881f8e3c9687f8e53d627a07f407e3d804de116eba44cf154"
            + "0b77d995cba01b623946672c3f5aa3dcac0b7f3408372282c502a2ce91abbeda0db5c17ed841f2bb5a2aa7f026cf2fb3"
            + "5185bb10aa6e565f1770d7cae88c096c10fe9468e68ab640a823ddbaa9d178e1a19b6286275bc6b4edc42309181887d3"
            + "bdc037b2b69df23bd4e4844e41d4450203010001a3673065300e0603551d0f0101ff04040302078030130603551d2504"
            + "0c300a06082b06010505070303301f0603551d230418301680148b5036b12212c32d20757b90a8e34e12fddb6470301d"
            + "0603551d0e041604147cd24da8cfa2cf5fa808761c9fdb3eb610dc84f7300d06092a864886f70d01010b050003820101"
            + "00840588444382babb569498745cc49f517a26a1aa042bb385bdf17555ef53f607f230612cc9f90f45d61c5489e0ef50"
            + "f6544903da540b97eb2ed56f435ef76d7e43bebb9aefe08669f67b92178d592a19979c988ba71c19468b71b9558ba91e"
            + "2f647f9cdd8daf0d8603767cdf82460ef67989acc30ce2d55be1098bfbeeb78541d659218c67285ea42c2ec64a141e38"
            + "ca393b851bd872d040e6c6d073e0f51a9de785c5d5168eb46ec29710822bab2ae9e717521a438e1e0dd5d26fb0441722"
            + "32a997b88b1d7eeac5a196418c2e80d029d1e6e99b3960b54b1b1947a3de8889c5d30316eb6123cfa4bfd53a77b3b1cd"
            + "0857ad47867a44b75613fab7f9300e48e3";

    /** Launches MainActivity with the intent, follows it to the next activity and runs the main loop. */
    private RenewalTopActivity start(Intent launch) {
        // Only created. The checks after it show that MainActivity finished and started
        // RenewalTopActivity during creation.
        Activity main = Robolectric.buildActivity(MainActivity.class, launch).create().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertTrue(main.isFinishing());
        assertNotNull(next);
        assertEquals(RenewalTopActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<RenewalTopActivity> controller = Robolectric.buildActivity(RenewalTopActivity.class, next).create();
        // Read after MainActivity ran and before the top activity starts, so handlers set on it
        // catch calls made during start and resume.
        FlutterEngine engine = FlutterEngineCache.getInstance().get("flutter_engine");
        listenAsDart(engine, AuthSessionHolder.CHANNEL_NAME);
        listenAsDart(engine, PushAppLinkChannel.CHANNEL_NAME);
        // visible() attaches the activity's window as a shown activity would have; idle then runs
        // work posted to the main looper.
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Top activity: " + controller.get().getClass().getName());
        topController = controller;
        return controller.get();
    }

    /**
     * Calls a method on a channel as Dart does; the answer (the error code for an error) is put in
     * the returned holder when it comes.
     */
    private static Object[] callAsDart(FlutterEngine engine, String channel, String method, Object arguments) {
        // Starts as "no answer", so a handler that never replies fails the assertion with that
        // text instead of null.
        Object[] answer = {"no answer"};
        new MethodChannel(engine.getDartExecutor().getDartMessenger(), channel).invokeMethod(method, arguments,
                new MethodChannel.Result() {
                    @Override public void success(Object result) { answer[0] = result; }
                    @Override public void error(String code, String message, Object details) { answer[0] = code; }
                    @Override public void notImplemented() { answer[0] = "notImplemented"; }
                });
        // Idling runs handlers and replies posted to the main looper, so most answers are in the
        // holder on return. An answer that waits for a later event, such as a permission result,
        // arrives only after that event.
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    /** The engine the activity hosts (FlutterActivity keeps it protected). */
    private static FlutterEngine engineOf(FlutterActivity activity) throws Exception {
        // getDeclaredMethod is asked on FlutterActivity, where the method is declared;
        // setAccessible lets it be called from the test.
        Method getter = FlutterActivity.class.getDeclaredMethod("getFlutterEngine");
        getter.setAccessible(true);
        return (FlutterEngine) getter.invoke(activity);
    }

    private void listenAsDart(FlutterEngine engine, String channel) {
        new MethodChannel(engine.getDartExecutor().getDartMessenger(), channel).setMethodCallHandler(
                (MethodCall call, MethodChannel.Result result) -> {
                    String received = channel + " " + call.method + (call.arguments instanceof Map ? " " + call.arguments : "");
                    System.out.println("To Dart: " + received);
                    dartCalls.add(received);
                    // Replies with success, so the native side's invoke is answered rather than
                    // left waiting.
                    result.success(null);
                });
    }
}

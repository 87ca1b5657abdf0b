/*
 * Launch screen that shows a splash, runs start-up setup and then routes to the next screen. On a
 * fresh start, onCreate shows SplashFragment and the first onPostResume adds StartUpTasksFragment
 * without a container. Its onSetupComplete callback calls initializeApp, which observes
 * AppStatusNotifier, prepares tables, messages and the session, and runs StartUpTask. When an
 * update carrying a ServiceEvent arrives, handleStatusUpdate uses the PermissionStore flags to
 * show a stop-service or force-update dialog, the tutorial, the home fragment or the top screen.
 * Updates received while the activity is not resumed are held in pendingStatus and replayed in
 * onResume, and the tutorial's result comes back through onActivityResult with request code 1000.
 */
package com.ixvano.android.dpoint.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.analytics.FireBaseAnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.attribution.AppsFlyerLinkReader;
import com.ixvano.android.dpoint.database.DatabaseExecutor;
import com.ixvano.android.dpoint.database.table.AppSettingTable;
import com.ixvano.android.dpoint.database.table.TutorialTable;
import com.ixvano.android.dpoint.dialog.ForceUpdateDialog;
import com.ixvano.android.dpoint.enumerate.AppStatusFlag;
import com.ixvano.android.dpoint.enumerate.ServiceTrigger;
import com.ixvano.android.dpoint.enumerate.RefreshType;
import com.ixvano.android.dpoint.enumerate.ServiceEvent;
import com.ixvano.android.dpoint.fragment.HomeFragment;
import com.ixvano.android.dpoint.fragment.SplashFragment;
import com.ixvano.android.dpoint.fragment.StartUpTasksFragment;
import com.ixvano.android.dpoint.listener.StartUpListener;
import com.ixvano.android.dpoint.message.MessageRepository;
import com.ixvano.android.dpoint.metrics.AnalyticsTracker;
import com.ixvano.android.dpoint.navigation.deeplink.DeepLinkAction;
import com.ixvano.android.dpoint.navigation.deeplink.handler.DeepLinkHandler;
import com.ixvano.android.dpoint.notification.NotificationPrefs;
import com.ixvano.android.dpoint.service.APLReadReceiptsService;
import com.ixvano.android.dpoint.service.JsonDownloadService;
import com.ixvano.android.dpoint.service.PushRegistrationService;
import com.ixvano.android.dpoint.service.RealtimeReceiptInfoRequestService;
import com.ixvano.android.dpoint.startup.AppStatusNotifier;
import com.ixvano.android.dpoint.startup.StartUpTask;
import com.ixvano.android.dpoint.state.GlobalState;
import com.ixvano.android.dpoint.data.PermissionStore;
import com.ixvano.android.dpoint.status.SetupResult;
import app.util.AppLogger;
import com.ixvano.android.dpoint.util.PushPermissionChecker;
import com.ixvano.android.dpoint.util.StartupTracker;
import com.ixvano.android.dpointsdk.localinterface.LocalSettingData;
import com.zalrotix.geopop.sdk.Geopop;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;

import jp.quavalor.popinfo.sdk.Popinfo;
import push.AplPushInfo;
import session.UserSession;

/**
 * ｄポイント起動アクティビティ.
 * <p> 起動状況/データ取得依頼等 </p>
 */
public class StartUpActivity extends BaseActivity implements StartUpListener,
        SplashFragment.SplashListener, StartUpTasksFragment.StartUpTasksListener {

    /**
     * ログ用タグ.
     */
    @NonNull
    private static final String TAG = StartUpActivity.class.getSimpleName();

    /**
     * Updates are handled immediately only while resumed; otherwise the data replaces
     * pendingStatus, so of several updates received while paused only the last one is handled in
     * onResume.
     */
    @NonNull
    private final Observer statusObserver = new Observer() {

        @Override
        public void update(@NonNull final Observable observable, @Nullable final Object data) {
            if (resumed) {
                handleStatusUpdate(data);
            } else {
                pendingStatus = data;
            }
        }
    };

    /**
     * アプリステータス通知.
     */
    private AppStatusNotifier statusNotifier;

    /**
     * このアプリを再利用されたかどうか.
     */
    private boolean restoredState;

    /**
     * Cached status bar top in pixels; 0 means not yet measured, and getStatusBarTop is the only
     * place that sets it.
     */
    private int statusBarTop = 0;

    @Nullable
    private Object pendingStatus;

    /**
     * 再開したかどうか。
     */
    private boolean resumed;

    /**
     * Given by setStartupLatch; until then it is null and onAnimationFinished does nothing.
     */
    @Nullable
    private CountDownLatch startupLatch;

    /**
     * 同期フラグ.
     */
    private boolean tasksStarted;

    /**
     * ステータスによる処理分岐
     *
     * @param data ステータス
     */
    private void handleStatusUpdate(@Nullable final Object data) {
        // Data that is not a ServiceEvent is ignored. The async login and the default notification
        // setting run only when neither the stop-service nor the force-update flag is set.
        if (data instanceof ServiceEvent) {
            final PermissionStore store = new PermissionStore(getApplicationContext());
            if (!store.hasFlag(AppStatusFlag.STOP_SERVICE)
                    && !store.hasFlag(AppStatusFlag.FORCE_UPDATE)) {
                // エラーがない場合は非同期でログイン実施
                if (((DocomoApplication) getApplication()).isSdkInitialized()) {
                    ((DocomoApplication) getApplication()).getSdkContext().loginAsync();
                }

                // Notifications are switched on only when the permission checker reports them as
                // not yet configured, so an existing user choice is kept.
                if (!PushPermissionChecker.isConfigured(getApplicationContext())) {
                    NotificationPrefs.setEnabled(getApplicationContext(), true);
                }
            }

            // Priority order: stop service wins over force update, which wins over the tutorial;
            // after that, agreed users get the home fragment and everyone else the top screen.
            if (store.hasFlag(AppStatusFlag.STOP_SERVICE)) {
                showStopServiceDialog();
            } else if (store.hasFlag(AppStatusFlag.FORCE_UPDATE)) {
                showForceUpdateDialog();
            } else {
                // The tutorial is shown when the store requires it and the stored confirm flag is
                // not 1.
                if (store.isTutorialRequired() && !isTutorialConfirmed()) {
                    showTutorial();
                } else {
                    if (store.hasFlag(AppStatusFlag.AGREED)) {
                        showHomeFragment();
                    } else {
                        // トラッキング呼び出し
                        DocomoApplication.getInstance().sendFirebaseEvent(new FireBaseAnalyticsInfo("dapp_main_end"));
                        openTopScreen();
                    }
                }
            }
        }
    }

    /**
     * 同意チュートリアルの確認状態を取得する.
     *
     * @return true：同意済／false：未同意
     */
    private boolean isTutorialConfirmed() {
        // The result is true only when the read returns exactly 1.
        return DatabaseExecutor.read(getApplicationContext(), new DatabaseExecutor.DatabaseCallback<Integer>() {
            @Override
            public Integer process(SQLiteDatabase db) {
                // ret stays 0 when the table or the column is missing or any query throws, so a
                // missing setting counts as not confirmed.
                int ret = 0;
                // The code first checks that app_setting exists, then that its CREATE statement
                // mentions tutorial_confirm_flg. Only then does it select the column, so a schema
                // without that column never reaches the final query.
                Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name='app_setting'",
                        null);

                try {
                    c.moveToFirst();
                    if (c.getInt(0) == 1) {
                        c.close();
                        c = db.rawQuery("SELECT count(*) from sqlite_master where name = 'app_setting' and sql like '%tutorial_confirm_flg%'",
                                null);
                        c.moveToFirst();
                        if (c.getInt(0) == 1) {
                            c.close();
                            c = db.rawQuery("SELECT tutorial_confirm_flg FROM app_setting",
                                    null);
                            if (c.getCount() > 0) {
                                // The cursor starts before the first row; with several rows, the
                                // value of the last one is kept.
                                while (c.moveToNext()) {
                                    ret = c.getInt(0);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // nop
                } finally {
                    // This closes whichever cursor c holds at that point; earlier cursors were
                    // closed before c was reassigned.
                    c.close();
                }
                return ret;
            }
        }) == 1;
    }

    /**
     * Intent処理を行う。
     *
     * @param intent インテント
     * @return Intent used: true, otherwise false
     */
    private boolean handleLaunchIntent(@Nullable final Intent intent) {

        // If the AppsFlyer reader returns a URI, the DeepLinkHandler's result intent replaces the
        // launch intent for every later step; that result may be null, which the checks below
        // allow.
        Intent resultIntent = intent;
        final String recvUri = new AppsFlyerLinkReader().readUri();
        if (!TextUtils.isEmpty(recvUri)) {
            AppLogger.debug(TAG, "appsFlyerUri : " + recvUri);
            final DeepLinkHandler uriHandler = new DeepLinkHandler(recvUri, this);
            uriHandler.handle();
            resultIntent = uriHandler.getResult().getIntent();
        }

        // Push data is read only from an intent that carries extras.
        if (resultIntent != null && resultIntent.getExtras() != null) {

            final AplPushInfo pushInfo = (AplPushInfo) resultIntent.getSerializableExtra("key_apl_push_id_info");
            final long notifiedTime = resultIntent.getLongExtra("KEY_PUSH_NOTIFIED_TIME", 0);
            AppLogger.debug(TAG, "UriHandler: pushInfo=" + pushInfo + "_notifiedTime=" + notifiedTime);

            // 既読API
            if (pushInfo != null) {
                // Opening from a push starts the read-receipt service with the message id and the
                // notified time, which is 0 when that extra is absent.
                final Intent intentRead = new Intent(this, APLReadReceiptsService.class);
                intentRead.putExtra("extra.key.opened.message.id", pushInfo.getMessageId());
                intentRead.putExtra("extra.key.push.notified.time", notifiedTime);
                startService(intentRead);
                //リアルタイム内部Gift受取
                if (pushInfo.isReceiptPush()) {
                    // The receipt request is sent only for receipt pushes with a non-null id list.
                    // The application flag then records it; onCreate resets this flag to false on
                    // each launch.
                    if ((pushInfo.getReceiptIdList() != null)) {
                        RealtimeReceiptInfoRequestService.sendReceiptInfoRequestWithError(getApplicationContext(), pushInfo.getReceiptIdList(), false, false);
                        DocomoApplication.getInstance().setRealtimeReceiptRequested(true);
                    }
                }
            }
        }

        // Push registration starts on every call, whatever the intent holds, tagged with the
        // app-launch trigger.
        final Intent intentPush = new Intent(this, PushRegistrationService.class);
        ServiceTrigger.APP_LAUNCH_TRIGGER.applyTo(intentPush);
        startService(intentPush);

        // A deep-link action takes precedence. Its intent is started, and true tells openTopScreen
        // not to open the default top screen.
        final DeepLinkAction deepLinkAction = resultIntent == null ? null : resultIntent.getParcelableExtra(RenewalTopActivity.EXTRA_DEEP_LINK_ACTION);
        if (deepLinkAction != null) {
            startActivity(deepLinkAction.createIntent(this));
            return true;
        }

        // Otherwise the launch counts as handled only if it carries CLEAR_TOP.
        return handleClearTopIntent(resultIntent);
    }

    /**
     * Handles {@link Intent#FLAG_ACTIVITY_CLEAR_TOP} flag by sending intent to top screen.
     * FLAG_ACTIVITY_CLEAR_TOP を処理します。
     *
     * @param intent the intent from launch
     * @return true if used, otherwise false.
     */
    private boolean handleClearTopIntent(@Nullable final Intent intent) {
        if (intent == null) {
            return false;
        }
        final int flags = intent.getFlags();

        // Without the CLEAR_TOP bit, false makes the caller open its default top screen.
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) {
            return false;
        }

        // The top screen is opened with the from-start-up extra and the REFRESH_TOP refresh type.
        final Intent topIntent = new Intent(this, RenewalTopActivity.class);
        topIntent.putExtra(RenewalTopActivity.EXTRA_FROM_START_UP, true);
        topIntent.putExtra(RenewalTopActivity.KEY_REFRESH_TYPE, RefreshType.REFRESH_TOP.getValue());

        startActivity(topIntent);
        return true;
    }

    /**
     * ForceUpdateDialog を表示する。
     */
    private void showForceUpdateDialog() {
        final ForceUpdateDialog forceUpdateDialog = ForceUpdateDialog.newInstance();
        forceUpdateDialog.show(getSupportFragmentManager(), ForceUpdateDialog.class.getSimpleName());
    }

    /**
     * アプリの起動状況を更新する.
     */
    private void initializeApp(@NonNull final SetupResult setupResult) {
        // The observer is added before start is called; onDestroy removes it again.
        statusNotifier = AppStatusNotifier.getInstance(getApplicationContext());
        statusNotifier.addObserver(statusObserver);

        statusNotifier.start(ServiceEvent.STOP, setupResult);

        // The local setting data (session timeout plus four domain/URL arrays from resources) is
        // passed only when an SDK context exists.
        if (((DocomoApplication) getApplication())
                .getSdkContext() != null) {
            final DocomoApplication instance = DocomoApplication.getInstance();

            DocomoApplication.getInstance().getSdkContext().setLocalSettingInfo(new LocalSettingData(
                    instance.getSessionTimeout(), getResources().getStringArray(R.array.internal_web_view_domains),
                    getResources().getStringArray(R.array.external_browser_urls),
                    getResources().getStringArray(R.array.constrained_mode_urls),
                    getResources().getStringArray(R.array.line_type_add_query_domains)));
        }

        // Creating the app-setting table and initializing the tutorial table run as two separate
        // database writes.
        DatabaseExecutor.write(getApplicationContext(), new DatabaseExecutor.DatabaseCallback<Boolean>() {
            @Override
            public Boolean process(final SQLiteDatabase db) {
                return AppSettingTable.createIfNeeded(db);
            }
        });

        DatabaseExecutor.write(getApplicationContext(), new DatabaseExecutor.DatabaseCallback<Void>() {
            @Override
            public Void process(SQLiteDatabase db) {
                TutorialTable.initialize(db);
                return null;
            }
        });

        //Json取得
        enqueueJsonDownload();

        // Requests an update for the single listed id with the current account info; a second
        // repository instance then runs cleanUp with a null argument.
        final MessageRepository repository = new MessageRepository(this);
        repository.requestUpdate(Collections.singletonList("n28"), ((DocomoApplication) getApplication()).getAccountInfo());

        new MessageRepository(this).cleanUp(null);

        ((DocomoApplication) getApplication()).setRestartRequired(false);
        // Clears the shared selected item for this launch.
        GlobalState.selectedItem = null;

        ((DocomoApplication) getApplication()).initializeSession();

        // StartUpTask runs last, after the session has been initialized.
        new StartUpTask(this).execute();
    }

    /**
     * JsonダウンロードServiceを開始する。
     */
    private void enqueueJsonDownload() {
        final Context context = getApplicationContext();

        final Intent downloadIntent = new Intent(context, JsonDownloadService.class);

        // The download is enqueued as work through JsonDownloadService with the flag true.
        JsonDownloadService.enqueueJsonDownloadWork(getApplicationContext(), true);
    }

    /**
     * ホーム画面を表示する.
     */
    private void showHomeFragment() {

        // This can be reached from onActivityResult and from status callbacks.
        // commitAllowingStateLoss avoids the exception that a plain commit throws once the state
        // has been saved.
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, HomeFragment.newInstance());
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * TOP画面を開く
     */
    private void openTopScreen() {
        // Any user session is cleared before leaving for the top screen.
        if (UserSession.getInstance() != null) {
            UserSession.getInstance().clear();
        }

        // If neither a deep link nor CLEAR_TOP handled the launch intent, the default top screen
        // is started; this activity finishes in every case.
        if (!handleLaunchIntent(getIntent())) {
            final Intent intent = new Intent(this, RenewalTopActivity.class);
            intent.putExtra(RenewalTopActivity.EXTRA_FROM_START_UP, true);
            startActivity(intent);
        }
        finish();
    }

    /**
     * チュートリアル表示
     */
    private void showTutorial() {
        // トラッキング呼び出し
        DocomoApplication.getInstance().sendFirebaseEvent(new FireBaseAnalyticsInfo("dapp_next_splash_end"));

        setAnalyticsScreen(AnalyticsScreen.SPLASH, false);
        final Intent intent = new Intent(this, RenewalTutorialActivity.class);
        // Request code 1000 must match the check in onActivityResult.
        startActivityForResult(intent, 1000);
    }

    @Override
    public boolean isSimpleHtmlPresent() {
        // Returns true when app_simple.html can be opened from the app's private files; any
        // IOException, including a missing file, gives false.
        boolean rc = false;
        try {
            FileInputStream simpleHtml = openFileInput("app_simple.html");
            simpleHtml.close();
            rc = true;
        } catch (IOException ignored) {
        }
        return rc;
    }

    @Override
    public void onAgreed() {
        // Stores the current version as the agreed one and calls setFlag for AGREED with false
        // before opening the top screen.
        final PermissionStore store = new PermissionStore(getApplicationContext());
        store.setAgreedVersion(store.getCurrentVersion());
        store.setFlag(AppStatusFlag.AGREED, false);

        openTopScreen();
    }

    @Override
    public void stopSplashAnimation() {

        // Uses the tag given in onCreate; if no splash fragment is found, nothing happens.
        final Fragment f = getSupportFragmentManager().findFragmentByTag("StartUp_Splash");
        if (f instanceof SplashFragment) {
            ((SplashFragment) f).stopAnimation();
        }
    }

    @Override
    public void setStartupLatch(CountDownLatch latch) {
        startupLatch = latch;
    }

    @Override
    public void onAnimationFinished() {
        AppLogger.info("dpoint", TAG + " " + "countDown by onAnimationFinish");
        if (startupLatch != null) {
            startupLatch.countDown();
        }
    }

    public int getStatusBarTop() {
        // Measured only on API 27 (O_MR1) and lower, and only while the cached value is 0; on
        // newer versions the field is never set, so 0 is returned.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 && statusBarTop == 0) {
            Window window = this.getWindow();
            Rect frame = new Rect();
            // The top edge of the visible display frame is taken as the status bar's bottom, which
            // is cached so later calls skip the measurement.
            window.getDecorView().getWindowVisibleDisplayFrame(frame);
            statusBarTop = frame.top;
        }
        return statusBarTop;
    }

    /**
     * 初期設定後の処理。
     */
    public void proceedAfterSetup() {
        final Context context = getApplicationContext();
        final PermissionStore store = new PermissionStore(context);

        // reload is called before reading, so the check uses the currently stored flags rather
        // than values loaded earlier.
        store.reload();
        if (store.hasFlag(AppStatusFlag.AGREED)) {
            showHomeFragment();
        } else {
            openTopScreen();
        }
    }

    @Override
    public void onSetupComplete(final SetupResult setupResult) {
        ((DocomoApplication) getApplication()).setSetupResult(setupResult);

        // The setup result is stored on the application first; the tracker is initialized and its
        // event sent before initializeApp runs.
        AnalyticsTracker.initialize();
        AnalyticsTracker.sendEvent(
                DocomoApplication.getInstance().getApplicationContext(),
                "b35");

        // 起動状態の初期化
        initializeApp(setupResult);
    }

    @Override
    protected void onActivityResult(
            final int requestCode,
            final int resultCode,
            @Nullable final Intent intent) {
        // Only the tutorial's request code is handled.
        if (requestCode != 1000) {
            return;
        }

        switch (resultCode) {
            // RESULT_OK continues the start-up; any other result, including cancel, finishes this
            // activity.
            case Activity.RESULT_OK:
                proceedAfterSetup();
                break;
            default:
                finish();
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 27 and lower, the layout is drawn behind the status bar; getStatusBarTop measures
        // its height only on those same versions.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            findViewById(android.R.id.content).setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(R.layout.activity_start_up);

        // トラッキング呼び出し
        startScreenTracking(AnalyticsScreen.SPLASH);

        // トラッキング呼び出し
        DocomoApplication.getInstance().sendFirebaseEvent(new FireBaseAnalyticsInfo("dapp_splash_start"));

        // Reset on each launch; handleLaunchIntent sets it to true once a realtime receipt request
        // has been sent.
        DocomoApplication.getInstance().setRealtimeReceiptRequested(false);

        //リキャスト済みで再開されたかどうか
        restoredState = savedInstanceState != null;

        // After recreation the fragment manager restores the splash, so only a fresh start adds
        // it.
        if (!restoredState) {
            //フラグメントの設定
            final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container, SplashFragment.newInstance(), "StartUp_Splash");
            fragmentTransaction.commit();
        }

        // Popinfo and Geopop are started only when the permission store enables them.
        if (new PermissionStore(this).isPopinfoEnabled()) {
            // ポプインポ起動
            Popinfo.start(this);
            Geopop.start(this);
        }
        // トラッキング呼び出し
        DocomoApplication.getInstance().sendLaunchTracking();
    }

    @Override
    protected void onDestroy() {
        /** ライフサイクルを破棄するときのCallback */
        super.onDestroy();
        // Removing the observer stops the notifier from calling back into a destroyed activity;
        // the field is nulled so a later call finds nothing to remove.
        if (statusNotifier != null) {
            statusNotifier.deleteObserver(statusObserver);
        }
        statusNotifier = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        //再開してないとき
        resumed = false;
    }

    @Override
    protected void onPostResume() {
        /**
         * アクティビティが再開したときに呼び出されるCallback
         */
        super.onPostResume();
        // onPostResume runs on every resume, and tasksStarted limits this block to once per
        // activity instance.
        if (!tasksStarted) {
            tasksStarted = true;

            StartupTracker.track(this);
            // After recreation the tasks fragment is restored by the fragment manager, so it is
            // added only on a fresh start.
            if (!restoredState) {
                // Initializeタスク生成
                final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(StartUpTasksFragment.newInstance(), "StartUp_Tasks");

                fragmentTransaction.commit();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Replays the update stored while paused, then clears it so it is handled only once.
        if (pendingStatus != null) {

            AppLogger.debug("dpoint", TAG + " " + "handle pending initialize callback");
            handleStatusUpdate(pendingStatus);
            pendingStatus = null;
        }
    }
}

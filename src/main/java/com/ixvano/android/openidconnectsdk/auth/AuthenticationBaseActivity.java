/*
 * Runs one authentication request inside an Activity and returns an integer result to the caller
 * through the "result" extra. On a first start with a service key, handleAuthenticationState
 * queries the stored ID state and may hand off to an ID-app path: on the single-thread executor,
 * checkService or registerService, then the OIDC service calls, each bind and wait on bindLatch
 * and callbackLatch. Asynchronous OIDC callbacks, matched by the per-request sessionParam UUID,
 * continue the flow with a token, a settings dialog, the ID app or the in-app browser. Browser and
 * ID-app results come back through onActivityResult or a later resume, are classified by
 * extractResponseData and end in finishWithResult.
 */
package com.ixvano.android.openidconnectsdk.auth;

import com.ixvano.android.openidsdk.auth.DocomoIdEventReceiver;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import app.util.AppLogger;
import auth.manager.AuthorizationManager;
import auth.manager.StringIds;

import com.ixvano.android.idmanager.IDimServiceAppCallbacks;
import com.ixvano.android.idmanager.IDimServiceAppOIDCCallbacks;
import com.ixvano.android.idmanager.IDimServiceAppOIDCService;
import com.ixvano.android.idmanager.IDimServiceAppService;
import com.ixvano.android.idmanager.IDimServiceAppServiceCustom;
import com.ixvano.android.openidconnectsdk.auth.EventSender.EventType;
import com.ixvano.android.openidconnectsdk.auth.IdAppStatusChecker.IdAppStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base class for all authentication flows. Provides support for in app browser,
 * including Chrome Custom Tabs and Android WebView. Sends tracking events.
 *
 */
public abstract class AuthenticationBaseActivity extends Activity {
    /**
     * Set true by each entry point that starts a flow (first-start path, startIdApp,
     * startAuthenticationInAppBrowser). handleAuthenticationState treats authStarted with
     * requireAuthentication false as "a flow is already running, look for its result"; saved and
     * restored across recreation.
     */
    protected boolean authStarted = false;
    /**
     * Set in onActivityResult when the ID app returned a result other than -1011 or -999; the next
     * handleAuthenticationState clears it and re-runs the first-start decision instead of reading
     * a browser result.
     */
    protected boolean requireAuthentication = false;
    /**
     * When true, startWebAuthentication uses the WebView activity even if custom tabs are usable.
     */
    protected boolean isWebView = false;
    protected boolean hideActionBar = false;
    /**
     * May be null; every use in this class checks for null first. finishWithResult sends it as the
     * closing event carrying the result, and the ID-service failures record their exception and
     * method name on it.
     */
    protected EventSender tracker = null;
    /**
     * Becomes true only after a browser launch call returned without an exception;
     * handleAuthenticationState reads RpCookieManager.cfgUri only when this is set.
     */
    protected boolean startedInAppBrowser = false;

    /**
     * Mirrors the dialog check box; turned into 1 or 0 and passed to setHasIdInduction when the
     * user answers the dialog with the check box.
     */
    protected boolean doNotAskAgain;
    /**
     * Holds the user's yes/no from the check-box dialog until onCompleteSetHasIdInductionOIDC,
     * which launches the ID app only when it is true.
     */
    protected boolean settingsIdPending;
    /**
     * True from a successful dialog show until a button is pressed. induceIdSettings reads it,
     * even after recreation since it is saved, to re-show the check-box dialog instead of asking
     * the service again.
     */
    protected boolean displayingIdInduction;
    /**
     * Replaced by a fresh random UUID before each OIDC request; the OIDC callbacks compare the
     * echoed value with it so a reply to an older request is not taken as the current one.
     */
    protected String sessionParam;
    /**
     * An empty or null key skips the ID-state query in handleAuthenticationState and goes straight
     * to the in-app browser.
     */
    protected String serviceKey;
    /**
     * Written by checkServiceCallback on a binder thread and read by checkService or
     * registerService after callbackLatch.await; the latch makes the write visible to the waiting
     * thread. Reset to -1 before each call.
     */
    protected int resultCode;
    /**
     * Each of the three service stubs below is null until its connection reports connected, and is
     * cleared again on unbind or disconnect.
     */
    protected IDimServiceAppService idAppService;
    private boolean idAppServiceBound;
    protected IDimServiceAppServiceCustom idAppServiceCustom;
    private boolean idAppServiceCustomBound;
    protected IDimServiceAppOIDCService idAppOidcService;
    private boolean idAppOidcServiceBound;
    /**
     * Single worker created in onCreate and shut down in onDestroy; all blocking service steps run
     * on it one after another, so latch waits never happen on the main thread.
     */
    protected ExecutorService executor;
    /**
     * Replaced by a new count-1 latch before every bind; the connection callbacks count it down on
     * connect and on disconnect, so one await ends in either case.
     */
    protected CountDownLatch bindLatch;
    /**
     * Created just before a checkService or registerService call; counted down by
     * checkServiceCallback or by a disconnect of the two ID-app connections.
     */
    protected CountDownLatch callbackLatch;
    /**
     * The most recently created ID settings dialog; checked before creating another so dialogs do
     * not stack.
     */
    protected AlertDialog settingsDialog;
    /**
     * Cached result of queryIdState so the query runs at most once per instance, even if
     * handleAuthenticationState takes the first-start path again.
     */
    protected AuthorizationManager.ErrorDetails authResult;

    /**
     * Result values of the ID induction execution update.
     */
    public enum UpdateExecutionCode {
        /**
         * Of these, the shown code only compares EXECUTE, against the result sub-code in
         * onCompleteUpdateExecutionIdInductionOIDC; any other sub-code leads to the in-app
         * browser.
         */
        DEFAULT_VALUE(-1), EXECUTE(0), DO_NOT_EXECUTE(1);

        private final int mResultValue;

        UpdateExecutionCode(final int value) {
            this.mResultValue = value;
        }

        public int getValue() {
            return mResultValue;
        }
    }

    /*
     * Defines callbacks for service binding and DAC status passed to the binding
     * activity.
     */
    private boolean promptNone = false;
    /**
     * Written on the worker thread that handles the custom tabs connection and cleared on
     * disconnect; bindCustomTabService binds only while it is null, which stops repeated binds in
     * one instance.
     */
    private CustomTabsClient customTabsClient = null;
    /**
     * Written by connectSession on a worker thread and polled by startInAppBrowserTab; stays null
     * if session creation fails or returns null, and then the tab is built without a session.
     */
    private CustomTabsSession customTabsSession = null;
    /**
     * Records whether bindCustomTabsService succeeded so that onDestroy unbinds only a connection
     * that exists.
     */
    private boolean customTabsBound = false;
    private final CustomTabsServiceConnection customTabsConnection = new CustomTabsServiceConnection() {
        // Warms up the browser, opens a session and hints the request URI with mayLaunchUrl before
        // storing the session. Storing it last means the polling loop in startInAppBrowserTab only
        // sees a session that already has the hint. Any exception is logged and leaves the session
        // null.
        private void connectSession(final ComponentName name, final CustomTabsClient client) {
            AppLogger.infoArgs("AuthenticationBaseActivity", "CustomTabsServiceConnection.onCustomTabsServiceConnected",
                    null, name, client);

            try {
                // Pre-warming
                AuthenticationBaseActivity.this.customTabsClient = client;
                // Must come after the client is stored, because customTabsClient is then
                // dereferenced through the field.
                AuthenticationBaseActivity.this.customTabsClient.warmup(0L);

                final CustomTabsSession session = AuthenticationBaseActivity.this.customTabsClient
                        .newSession(new CustomTabsCallback());
                if (session != null) {
                    AppLogger.verboseFormat("AuthenticationBaseActivity",
                            "CustomTabsServiceConnection.onCustomTabsServiceConnected", "CustomTabsSession is not null");
                    session.mayLaunchUrl(getRequestUri(), null, null);
                    AuthenticationBaseActivity.this.customTabsSession = session;
                } else {
                    AppLogger.verboseFormat("AuthenticationBaseActivity",
                            "CustomTabsServiceConnection.onCustomTabsServiceConnected", "CustomTabsSession is null");
                }
            } catch (final Exception ex) {
                AppLogger.warnException("AuthenticationBaseActivity",
                        "CustomTabsServiceConnection.onCustomTabsServiceConnected", null, ex);
            }

            AppLogger.errorArg("AuthenticationBaseActivity", "CustomTabsServiceConnection.onCustomTabsServiceConnected",
                    null);
        }

        @SuppressWarnings("FutureReturnValueIgnored")
        @Override
        public void onCustomTabsServiceConnected(@NonNull final ComponentName name,
                @NonNull final CustomTabsClient client) {
            // Connection setup runs on a new single-thread executor rather than on the thread that
            // delivered the callback; each connection creates its own executor.
            Executors.newSingleThreadExecutor().execute(() -> {
                connectSession(name, client);
            });
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            AppLogger.infoArgs("AuthenticationBaseActivity", "CustomTabsServiceConnection.onServiceDisconnected", null,
                    name);

            // Clearing the client lets a later bindCustomTabService bind again, and clearing the
            // session makes startInAppBrowserTab wait for a new one.
            AuthenticationBaseActivity.this.customTabsClient = null;
            AuthenticationBaseActivity.this.customTabsSession = null;

            AppLogger.errorArg("AuthenticationBaseActivity", "CustomTabsServiceConnection.onServiceDisconnected",
                    null);
        }
    };
    private final ServiceConnection idAppServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName className, final IBinder service) {
            AppLogger.infoArgs("AuthenticationBaseActivity", "mIdAppServiceConnection.onServiceConnected", this,
                    className, service);

            // The stub is stored before the countdown, so the thread released from bindLatch in
            // checkService finds it set.
            idAppService = IDimServiceAppService.Stub.asInterface(service);
            bindLatch.countDown();

            AppLogger.errorArg("AuthenticationBaseActivity", "mIdAppServiceConnection.onServiceConnected", this);
        }

        @Override
        public void onServiceDisconnected(final ComponentName className) {
            AppLogger.infoArgs("AuthenticationBaseActivity", "mIdAppServiceConnection.onServiceDisconnected", this,
                    className);

            // The service reference is cleared before the latches are released.
            idAppService = null;
            // Disconnect also counts down, so a thread still waiting on bindLatch or callbackLatch
            // is released. idAppService is then null.
            bindLatch.countDown();
            if (callbackLatch != null) {
                callbackLatch.countDown();
            }

            AppLogger.errorArg("AuthenticationBaseActivity", "mIdAppServiceConnection.onServiceDisconnected", this);
        }
    };
    /**
     * Same pattern as idAppServiceConnection, used only by registerService for the custom service
     * stub.
     */
    private final ServiceConnection idAppServiceCustomConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName className, final IBinder service) {
            AppLogger.infoArgs("AuthenticationBaseActivity", "mIdAppServiceCustomConnection.onServiceConnected", this,
                    className, service);

            // Stored before counting down so registerService sees it after bindLatch.await
            // returns.
            idAppServiceCustom = IDimServiceAppServiceCustom.Stub.asInterface(service);
            bindLatch.countDown();

            AppLogger.errorArg("AuthenticationBaseActivity", "mIdAppServiceCustomConnection.onServiceConnected", this);
        }

        @Override
        public void onServiceDisconnected(final ComponentName className) {
            AppLogger.infoArgs("AuthenticationBaseActivity", "mIdAppServiceCustomConnection.onServiceDisconnected",
                    this, className);

            idAppServiceCustom = null;
            bindLatch.countDown();
            if (callbackLatch != null) {
                callbackLatch.countDown();
            }

            AppLogger.errorArg("AuthenticationBaseActivity", "mIdAppServiceCustomConnection.onServiceDisconnected",
                    this);
        }
    };
    /**
     * Shared by checkService and registerService: each completion sends a DAC_END event, stores
     * the code in resultCode and releases callbackLatch. The other four completions are empty, so
     * they release nothing.
     */
    private final IDimServiceAppCallbacks.Stub checkServiceCallback = new IDimServiceAppCallbacks.Stub() {
        @Override
        public void onCompleteCheckService(int handle, int resultCode, String idAppVersion, String protocolVersion)
                throws RemoteException {
            AppLogger.infoArgs("AuthenticationBaseActivity", "mServiceCallback.onCompleteCheckService", this,
                    handle, resultCode, idAppVersion, protocolVersion);

            // Reads the field once into a local so the null check and the uses see the same object
            // even if the field changes on another thread.
            final EventSender tracker = AuthenticationBaseActivity.this.tracker;
            if (tracker != null) {
                final EventSender event = tracker.newCheckService(EventType.DAC_END);
                event.addParam("result", String.valueOf(resultCode));
                event.addParam("appVersion", idAppVersion);
                event.addParam("protocolVersion", protocolVersion);
                event.sendEvent(getApplicationContext());
            }
            // resultCode must be written before countDown; the waiting thread reads it right after
            // await returns.
            AuthenticationBaseActivity.this.resultCode = resultCode;
            callbackLatch.countDown();

            AppLogger.errorArg("AuthenticationBaseActivity", "mServiceCallback.onCompleteCheckService", this);
        }

        @Override
        public void onCompleteRegistService(int handle, int resultCode) throws RemoteException {
            AppLogger.infoArgs("AuthenticationBaseActivity", "mServiceCallback.onCompleteRegistService", this, handle,
                    resultCode);

            final EventSender tracker = AuthenticationBaseActivity.this.tracker;
            if (tracker != null) {
                final EventSender event = tracker.newRegistServiceWithReceiver(EventType.DAC_END);
                event.addParam("result", String.valueOf(resultCode));
                event.sendEvent(getApplicationContext());
            }
            // Same order as in onCompleteCheckService: store the code, then release the waiting
            // registerService.
            AuthenticationBaseActivity.this.resultCode = resultCode;
            callbackLatch.countDown();

            AppLogger.errorArg("AuthenticationBaseActivity", "mServiceCallback.onCompleteRegistService", this);
        }

        @Override
        public void onCompleteGetAuthToken(int handle, int resultCode, String clientId,
                String sessionParam, String callbackIntent) {
        }

        @Override
        public void onCompleteGetIdStatus(int handle, int resultCode, String idProviderNickName,
                boolean openIDConnectStatus, boolean idAuthStatus, boolean idMaliciousAppStatus) {
        }

        @Override
        public void onCompleteIdentityVerification(int handle, int resultCode, String sessionKey,
                String sessionParam, String callbackIntent) {
        }

        @Override
        public void onCompleteGetOneTimePassword(int handle, int resultCode, String sessionKey,
                String sessionParam, String callbackIntent) {
        }
    };
    /**
     * Used by setHasIdInduction, updateExecutionIdInduction and getOneTimeTokenOidc. Unlike the
     * two ID-app connections, its disconnect releases only bindLatch, because these OIDC calls
     * never wait on callbackLatch.
     */
    protected final ServiceConnection appOidcServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName className, final IBinder service) {
            AppLogger.infoArgs("AuthenticationBaseActivity", "mAppConnection.onServiceConnected", this, className,
                    service);

            // Assigned before the countdown so the OIDC methods find the stub once their await
            // ends.
            idAppOidcService = IDimServiceAppOIDCService.Stub.asInterface(service);
            bindLatch.countDown();

            AppLogger.errorArg("AuthenticationBaseActivity", "mAppConnection.onServiceConnected", this);
        }

        @Override
        public void onServiceDisconnected(final ComponentName className) {
            AppLogger.infoArgs("AuthenticationBaseActivity", "mAppConnection.onServiceDisconnected", this, className);

            idAppOidcService = null;
            bindLatch.countDown();

            AppLogger.errorArg("AuthenticationBaseActivity", "mAppConnection.onServiceDisconnected", this);
        }
    };
    /**
     * Receives the asynchronous OIDC replies. Three of them continue the flow on the calling
     * binder thread, and every branch ends in a next step (token handling, dialog, ID app or
     * browser). The check-type replies are empty.
     */
    private final IDimServiceAppOIDCCallbacks oidcCallbacks = new IDimServiceAppOIDCCallbacks.Stub() {
        @Override
        public void onCompleteCheckOpenIDOIDC(int resultCode, int isOpenId, String sessionParam) {
        }

        @Override
        public void onCompleteCheckDAccountIDOIDC(int resultCode, int hasdAccount, String sessionParam) {
        }

        @Override
        public void onCompleteGetAuthTokenOIDC(int resultCode, String idToken, String sessionParam) {
        }

        @Override
        public void onCompleteGetOneTimeTokenOIDC(int resultCode, String oneTimeToken, String sessParam)
                throws RemoteException {
            // The token itself is not logged
            AppLogger.infoArgs("AuthenticationBaseActivity",
                    "mIDimServiceAppOidcCallbacks.onCompleteGetOneTimeTokenOIDC", this, resultCode, "****",
                    sessParam);

            // The DAC_END event carries only the result code; the token is not added to it.
            final EventSender tracker = AuthenticationBaseActivity.this.tracker;
            if (tracker != null) {
                final EventSender event = tracker.newGetOneTimeToken(EventType.DAC_END);
                event.addParam("result", String.valueOf(resultCode));
                event.sendEvent(getApplicationContext());
            }

            // A reply whose session value differs from the current sessionParam is turned into
            // -8003 with an empty token, so it can only reach the browser branch below.
            if (!AuthenticationBaseActivity.this.sessionParam.equals(sessParam)) {
                AppLogger.verboseFormat("AuthenticationBaseActivity",
                        "mIDimServiceAppOidcCallbacks.onCompleteGetOneTimeTokenOIDC", "sessionParam no match");

                resultCode = -8003;
                oneTimeToken = "";
            }

            // Example: resultCode 0 with token "abc" calls handleOneTimeToken("abc") and then also
            // starts the browser flow; resultCode -8008 goes to induceIdSettings and returns
            // without the browser; any other code, such as the forced -8003, starts the browser
            // only.
            if (resultCode == 0 && !android.text.TextUtils.isEmpty(oneTimeToken)) {
                handleOneTimeToken(oneTimeToken);
            } else if (resultCode == -8008) {
                induceIdSettings();
                return;
            }
            startAuthenticationInAppBrowser();

            AppLogger.errorArg("AuthenticationBaseActivity",
                    "mIDimServiceAppOidcCallbacks.onCompleteGetOneTimeTokenOIDC", this);
        }

        // Continues after the user's dialog answer was recorded. When the session matches and the
        // code is 0, a "yes" answer (settingsIdPending true) launches the ID app through
        // prepareIdApp. A "no" answer, a failure or a stale session starts the browser.
        @Override
        public void onCompleteSetHasIdInductionOIDC(int resultCode, String sessionParam) {
            AppLogger.infoArgs("AuthenticationBaseActivity",
                    "mIDimServiceAppOidcCallbacks.onCompleteSetHasIdInductionOIDC", this, resultCode, sessionParam);

            final EventSender tracker = AuthenticationBaseActivity.this.tracker;
            if (tracker != null) {
                final EventSender event = tracker.newSetHasIdInduction(EventType.DAC_END);
                event.addParam("result", String.valueOf(resultCode));
                event.sendEvent(getApplicationContext());
            }
            // sessionParam is the field here, compared with the callback parameter of the same
            // name, which shadows it inside this method.
            if (AuthenticationBaseActivity.this.sessionParam.equals(sessionParam) && resultCode == 0) {
                if (settingsIdPending) {
                    prepareIdApp();
                } else {
                    startAuthenticationInAppBrowser();
                }
            } else {
                startAuthenticationInAppBrowser();
            }

            AppLogger.errorArg("AuthenticationBaseActivity",
                    "mIDimServiceAppOidcCallbacks.onCompleteSetHasIdInductionOIDC", this);
        }

        // Opens the check-box dialog only when the session matches, resultCode is 0 and
        // resultSubCode equals EXECUTE (0). Example: 0 and 1 leads to the browser, as does any
        // nonzero resultCode.
        @Override
        public void onCompleteUpdateExecutionIdInductionOIDC(int resultCode, int resultSubCode,
                String sessionParam) {
            AppLogger.infoArgs("AuthenticationBaseActivity",
                    "mIDimServiceAppOidcCallbacks.onCompleteUpdateExecutionIdInductionOIDC", this, resultCode,
                    resultSubCode, sessionParam);

            final EventSender tracker = AuthenticationBaseActivity.this.tracker;
            if (tracker != null) {
                final EventSender event = tracker.newUpdateExecutionIdInduction(EventType.DAC_END);
                event.addParam("result", String.valueOf(resultCode));
                event.addParam("resultCode", String.valueOf(resultSubCode));
                event.sendEvent(getApplicationContext());
            }
            // The dialog is posted to the main looper by showIdSettingConfirmDialog, so this
            // binder thread does not touch the UI itself.
            if (AuthenticationBaseActivity.this.sessionParam.equals(sessionParam) && resultCode == 0
                    && resultSubCode == UpdateExecutionCode.EXECUTE.getValue()) {
                showIdSettingConfirmDialog(true);
            } else {
                startAuthenticationInAppBrowser();
            }

            AppLogger.errorArg("AuthenticationBaseActivity",
                    "mIDimServiceAppOidcCallbacks.onCompleteUpdateExecutionIdInductionOIDC", this);
        }
    };

    /**
     * Runs on the executor. It checks the service key and registers it only when the check returns
     * -10, then asks for a one-time token when the check gave 1 or -12 or the registration gave 0
     * or 2. Example: check -10 and register 2 requests a token; check 0 skips registration and
     * starts the browser.
     */
    private void finishAfterServiceCheck() {
        AppLogger.infoArg("AuthenticationBaseActivity", "Runnable.run", this);

        final int checkResult = checkService();
        final int registerResult;
        if (checkResult == -10) {
            registerResult = registerService();
        } else {
            // -1 can never match the 0 or 2 tested below, so a skipped registration cannot by
            // itself allow the token request.
            registerResult = -1;
        }
        // Because of short-circuit evaluation, getOneTimeTokenOidc is only called when one of the
        // first four conditions holds; its 0 means the callback will drive the next step.
        if ((checkResult == 1 ||
                checkResult == -12 ||
                registerResult == 0 ||
                registerResult == 2) &&
                getOneTimeTokenOidc() == 0) {
            // One-time token requested, the callback continues the flow
        } else {
            startAuthenticationInAppBrowser();
        }

        AppLogger.errorArg("AuthenticationBaseActivity", "Runnable.run", this);
    }

    /**
     * Same check and register gating as finishAfterServiceCheck, but on success it launches the ID
     * app activity instead of requesting a token; a failed launch also falls back to the browser.
     */
    private void finishAfterStartIdApp() {
        AppLogger.infoArg("AuthenticationBaseActivity", "Runnable.run", this);

        final int checkResult = checkService();
        final int registerResult;
        if (checkResult == -10) {
            registerResult = registerService();
        } else {
            registerResult = -1;
        }
        if ((checkResult == 1 ||
                checkResult == -12 ||
                registerResult == 0 ||
                registerResult == 2) && startIdApp()) {
            // ID apps started, do nothing
        } else {
            startAuthenticationInAppBrowser();
        }

        AppLogger.errorArg("AuthenticationBaseActivity", "Runnable.run", this);
    }

    /**
     * A nonzero return means no callback will arrive, so the browser is started here; on 0,
     * onCompleteSetHasIdInductionOIDC continues the flow.
     */
    private void finishAfterSetHasIdInduction(final int code) {
        AppLogger.infoArg("AuthenticationBaseActivity", "Runnable.run", this);

        if (setHasIdInduction(code, sessionParam, oidcCallbacks) != 0) {
            startAuthenticationInAppBrowser();
        }

        AppLogger.errorArg("AuthenticationBaseActivity", "Runnable.run", this);
    }

    /**
     * As in finishAfterSetHasIdInduction: only a 0 return leaves the next step to
     * onCompleteUpdateExecutionIdInductionOIDC.
     */
    private void finishAfterUpdateExecution() {
        AppLogger.infoArg("AuthenticationBaseActivity", "Runnable.run", this);

        if (updateExecutionIdInduction(sessionParam, oidcCallbacks) != 0) {
            startAuthenticationInAppBrowser();
        }

        AppLogger.errorArg("AuthenticationBaseActivity", "Runnable.run", this);
    }

    /**
     * Show the ID settings dialog. Nothing is shown when a settings dialog is
     * already showing or the activity is finishing. If showing the dialog
     * fails, start in app browser instead.
     *
     * @param showChkBx true if the dialog should have the check box, false
     *                  otherwise
     */
    private void showIdSettingDialog(final boolean showChkBx) {
        // Reached only through showIdSettingConfirmDialog, which posts it to the main looper,
        // since dialogs must be created and shown on the UI thread.
        AppLogger.infoArg("AuthenticationBaseActivity", "Runnable.run", this);

        try {
            // The guard makes a second request while a dialog is up, or one arriving after
            // finish() has been called, do nothing and start nothing else.
            if ((settingsDialog == null || !settingsDialog.isShowing()) && !this.isFinishing()) {
                // The check-box variant starts with doNotAskAgain and routes yes/no to
                // prepareSetHasIdInduction. The simple variant, used when the settings app is
                // missing, routes start to prepareIdApp and cancel to the browser.
                if (showChkBx) {
                    settingsDialog = IdInductionDialogs.createIdSettingDialog(this,
                            StringIds.retryStringId,
                            StringIds.messageStringId,
                            StringIds.cancelStringId,
                            StringIds.okStringId,
                            StringIds.titleStringId,
                            doNotAskAgain,
                            (DialogInterface dialog, int which) -> {
                                onIdSettingYes(dialog, which);
                            },
                            (DialogInterface dialog, int which) -> {
                                onIdSettingNo(dialog, which);
                            },
                            (CompoundButton button, boolean checked) -> {
                                onDoNotAskAgainChanged(button, checked);
                            });
                } else {
                    settingsDialog = IdInductionDialogs.createIdSettingDialogSimple(this,
                            StringIds.retryStringId,
                            StringIds.messageStringId,
                            StringIds.cancelStringId,
                            StringIds.okStringId,
                            (DialogInterface dialog, int which) -> {
                                onIdSettingStart(dialog, which);
                            },
                            (DialogInterface dialog, int which) -> {
                                onIdSettingCancel(dialog, which);
                            });
                }

                // displayingIdInduction is set only after show succeeds; if creating or showing
                // throws, the catch below starts the browser flow instead.
                settingsDialog.show();
                displayingIdInduction = true;

                AppLogger.errorArg("AuthenticationBaseActivity", "Runnable.run", this);
            }
        } catch (final Exception ex) {
            if (tracker != null) {
                tracker.setException(ex);
                tracker.setMethodName("showIdSettingConfirmDialog");
            }
            startAuthenticationInAppBrowser();
        }
    }

    /*
     * Defines callbacks for id induction dialog.
     */
    private void onIdSettingYes(final DialogInterface dialog, final int which) {
        // "Yes" stores settingsIdPending true so that, once the service records the check-box
        // value, onCompleteSetHasIdInductionOIDC launches the ID app.
        AppLogger.infoArgs("AuthenticationBaseActivity", "OnClickListener.onClick", this, dialog, which);

        displayingIdInduction = false;
        prepareSetHasIdInduction(true, doNotAskAgain ? 1 : 0);

        AppLogger.errorArg("AuthenticationBaseActivity", "OnClickListener.onClick", this);
    }

    /**
     * "No" records the check-box value with settingsIdPending false, so the reply to
     * setHasIdInduction leads to the browser.
     */
    private void onIdSettingNo(final DialogInterface dialog, final int which) {
        AppLogger.infoArgs("AuthenticationBaseActivity", "OnClickListener.onClick", this, dialog, which);

        displayingIdInduction = false;
        prepareSetHasIdInduction(false, doNotAskAgain ? 1 : 0);

        AppLogger.errorArg("AuthenticationBaseActivity", "OnClickListener.onClick", this);
    }

    /**
     * Only records the state; it is read when the user presses yes or no.
     */
    private void onDoNotAskAgainChanged(final CompoundButton button, final boolean checked) {
        doNotAskAgain = checked;
    }

    /**
     * The simple dialog skips recording the induction preference and goes straight to the check,
     * register and ID-app launch steps.
     */
    private void onIdSettingStart(final DialogInterface dialog, final int which) {
        AppLogger.infoArgs("AuthenticationBaseActivity", "OnClickListener.onClick", this, dialog, which);

        displayingIdInduction = false;
        prepareIdApp();

        AppLogger.errorArg("AuthenticationBaseActivity", "OnClickListener.onClick", this);
    }

    /**
     * Cancelling the simple dialog goes directly to the browser flow.
     */
    private void onIdSettingCancel(final DialogInterface dialog, final int which) {
        AppLogger.infoArgs("AuthenticationBaseActivity", "OnClickListener.onClick", this, dialog, which);

        displayingIdInduction = false;
        startAuthenticationInAppBrowser();

        AppLogger.errorArg("AuthenticationBaseActivity", "OnClickListener.onClick", this);
    }

    /**
     * Runs on a worker thread because it may sleep. On Android S and later it polls every 50 ms
     * for customTabsSession, up to 120 polls (idx 0 to 5950), then builds the tab with the
     * session, possibly null after a timeout. Earlier versions build without a session. Any
     * failure ends the activity with -1013.
     */
    private void startInAppBrowserTab(final Uri uri) {
        try {
            final CustomTabsIntent.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Wait up to 6 seconds for the custom tabs session to be established.
                if (customTabsSession == null) {
                    AppLogger.verboseFormat("AuthenticationBaseActivity", "startInAppBrowser",
                            "mCustomTabsSession is null");
                    // idx counts milliseconds waited, so the ready log shows roughly how long the
                    // session took, e.g. 150 after the fourth poll.
                    for (var idx = 0; idx < 6000; idx += 50) {
                        try {
                            Thread.sleep(50);
                        } catch (final InterruptedException ex) {
                            // Keep waiting.
                        }
                        if (customTabsSession != null) {
                            AppLogger.verboseFormat("AuthenticationBaseActivity", "startInAppBrowser",
                                    "mCustomTabsSession is ready:" + idx);
                            break;
                        }
                    }
                }
                if (customTabsSession == null) {
                    AppLogger.verboseFormat("AuthenticationBaseActivity", "startInAppBrowser",
                            "mCustomTabsSession timeout");
                }
                builder = new CustomTabsIntent.Builder(customTabsSession);
                // Both initial dimensions are requested as Integer.MAX_VALUE pixels, the largest
                // value the builder can receive.
                builder.setInitialActivityHeightPx(Integer.MAX_VALUE, 2)
                        .setInitialActivityWidthPx(Integer.MAX_VALUE);
            } else {
                builder = new CustomTabsIntent.Builder();
            }

            final var intent = builder.setShowTitle(true).build();

            // Pins the launch to the same browser package that bindCustomTabService bound to.
            intent.intent.setPackage("com.android.chrome");

            intent.launchUrl(this, uri);

            // Set only after launchUrl returned; handleAuthenticationState relies on it to know a
            // browser result may be waiting.
            startedInAppBrowser = true;

            AppLogger.verboseFormat("AuthenticationBaseActivity", "startInAppBrowser",
                    "Start Chrome Custom Tabs");
        } catch (final Exception ex) {
            AppLogger.warnException("AuthenticationBaseActivity", "startInAppBrowser", this, ex);
            if (tracker != null) {
                tracker.setException(ex);
                tracker.setMethodName("startInAppBrowser");
            }

            AppLogger.verboseFormat("AuthenticationBaseActivity", "startInAppBrowser", -1013);
            finishWithResult(-1013);
        }
    }

    /**
     * Sends a CONNECTION_END event only when both the URI and the tracker are present; subclasses
     * add their fields through addConnectionEndTrackingData before the optional tracker parameters
     * are copied in.
     */
    private void sendConnectionEndTracking(final Uri responseUri) {
        AppLogger.infoArg("AuthenticationBaseActivity", "sendConnectionEnd", responseUri);

        if (responseUri != null && tracker != null) {
            final EventSender event = new EventSender(tracker, EventType.CONNECTION_END);
            addConnectionEndTrackingData(responseUri, event);
            event.addOptionalParamsFrom(tracker);
            event.sendEvent(this);
        }

        AppLogger.errorArg("AuthenticationBaseActivity", "sendConnectionEnd", this);
    }

    /*
     * Sends tracking data when the DAC session ends.
     */
    private void sendOidcAuthDacEndTracking(final Uri responseUri) {
        // Used for results from the ID app; it copies the URI's query parameters listed in
        // idErrorKeys into a DAC_END event.
        AppLogger.infoArg("AuthenticationBaseActivity", "sendOidcAuthDacEnd", responseUri);

        if (responseUri != null && tracker != null) {
            final EventSender event = tracker.newOidcAuth(EventType.DAC_END);
            event.addQueryParams(responseUri, EventSender.ErrorKeys.idErrorKeys);
            event.sendEvent(this);
        }

        AppLogger.errorArg("AuthenticationBaseActivity", "sendOidcAuthDacEnd", this);
    }

    /**
     * Start ID app to set up ID
     *
     * @return true if the ID app was started
     */
    private boolean startIdApp() {
        // Launches an explicit component of the ID app with request code 1, the code
        // onActivityResult tests. The DAC_START event records the intent extras before launch, and
        // authStarted is set only if startActivityForResult did not throw.
        AppLogger.infoArg("AuthenticationBaseActivity", "startIdApp", this);

        boolean result = false;

        try {
            final Intent intent = new Intent();
            intent.setClassName("com.ixvano.android.idmanager",
                    "com.ixvano.android.idmanager.activity.OIDCAuthActivity");
            intent.setAction(Intent.ACTION_VIEW);

            addIdAppExtras(intent);

            final EventSender tracker = this.tracker;
            if (tracker != null) {
                final EventSender event = tracker.newOidcAuth(EventType.DAC_START);
                event.addIntentExtras(intent);
                event.sendEvent(this);
            }
            startActivityForResult(intent, 1);
            authStarted = true;
            result = true;
        } catch (final Exception ex) {
            AppLogger.warnException("AuthenticationBaseActivity", "startIdApp", this, ex);
            if (tracker != null) {
                tracker.setException(ex);
                tracker.setMethodName("startIdApp");
            }
        }

        AppLogger.infoArgs("AuthenticationBaseActivity", "startIdApp", this, result);
        return result;
    }

    /**
     * Start web service in in app browser
     *
     * @return true if in app browser was started
     */
    private boolean startWebAuthentication() {
        // Uses the WebView activity when isWebView is set or custom tabs are unusable, and returns
        // false if WebView is unusable too. Otherwise it sets a white background and launches the
        // tab on a new thread, returning true at once; a later launch failure is handled inside
        // startInAppBrowserTab with -1013.
        AppLogger.infoArg("AuthenticationBaseActivity", "startInAppBrowser", this);

        boolean result = false;
        try {
            if (isWebView || !AppStateChecks.canUseCustomTabs(this)) {
                if (AppStateChecks.canUseWebView(this)) {
                    final Intent intent = new Intent(this, AuthWebViewActivity.class);
                    putExtraToWebViewIntent(intent);
                    startActivity(intent);
                    startedInAppBrowser = true;
                    result = true;
                }
            } else {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

                // The request URI is read on the current thread before the hand-off, so the worker
                // uses this value.
                final var uri = getRequestUri();
                Executors.newSingleThreadExecutor().execute(() -> {
                    startInAppBrowserTab(uri);
                });
                result = true;
            }
        } catch (final Exception ex) {
            AppLogger.warnException("AuthenticationBaseActivity", "startInAppBrowser", this, ex);
            if (tracker != null) {
                tracker.setException(ex);
                tracker.setMethodName("startInAppBrowser");
            }
        }

        AppLogger.errorPair("AuthenticationBaseActivity", "startInAppBrowser", this, result);
        return result;
    }

    /**
     * This method binds service for Chrome Custom Tabs
     *
     * @param context to use to bind service
     */
    private void bindCustomTabService(final Context context) {
        // Binds only on Android S and later and only while no client is held. getPackageName is
        // given a one-entry list, and the bind proceeds only when it returns that same package.
        AppLogger.infoArgs("AuthenticationBaseActivity", "bindCustomTabService", this, context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                customTabsClient == null) {
            final var sPackageNameToUse = CustomTabsClient.getPackageName(
                    context, Arrays.asList(new String[]{"com.android.chrome"}));
            if ("com.android.chrome".equals(sPackageNameToUse)) {
                AppLogger.verboseFormat("AuthenticationBaseActivity", "bindCustomTabService",
                        "Binding to custom tabs service.");
                customTabsBound = CustomTabsClient.bindCustomTabsService(
                        context, sPackageNameToUse, customTabsConnection);
            }
        }

        AppLogger.errorArg("AuthenticationBaseActivity", "bindCustomTabService", this);
    }

    /**
     * Request the ID app service.
     *
     * @return <code>true</code> if the call the request service was made
     */
    private boolean bindIdAppService() {
        // Binds through the application context; unbindIdAppService uses the same context, and
        // Android requires unbinding on the context that bound. The bound flag is set only on a
        // true return, and a SecurityException yields false.
        AppLogger.infoArg("AuthenticationBaseActivity", "bindIdAppService", this);

        final Intent intent = new Intent();
        intent.setClassName("com.ixvano.android.idmanager",
                "com.ixvano.android.idmanager.DimServiceAppService");

        try {
            final boolean result = getApplicationContext().bindService(
                    intent, idAppServiceConnection, Context.BIND_AUTO_CREATE);
            if (result) {
                idAppServiceBound = true;
                AppLogger.errorPair("AuthenticationBaseActivity", "bindIdAppService", this, Boolean.TRUE);
                return true;
            }
        } catch (final SecurityException ex) {
            AppLogger.warnException("AuthenticationBaseActivity", "bindIdAppService", this, ex);
            if (tracker != null) {
                tracker.setException(ex);
                tracker.setMethodName("bindIdAppService");
            }
        }

        AppLogger.errorPair("AuthenticationBaseActivity", "bindIdAppService", this, Boolean.FALSE);
        return false;
    }

    /**
     * Unbind from the custom tabs service if bound.
     */
    private void unbindCustomTabService() {
        // Unbinds through the activity itself, the same context startAuthenticationInAppBrowser
        // passes to bindCustomTabService.
        AppLogger.infoArg("AuthenticationBaseActivity", "unbindCustomTabService", this);

        if (customTabsBound) {
            AppLogger.verboseFormat("AuthenticationBaseActivity", "unbindCustomTabService",
                    "Unbinding from custom tabs service.");
            unbindService(customTabsConnection);
            customTabsBound = false;
        }

        AppLogger.errorArg("AuthenticationBaseActivity", "unbindCustomTabService", this);
    }

    /**
     * Request the custom ID services for this activity
     *
     * @return <code>true</code> if the call the custom service was made
     */
    private boolean bindIdAppServiceCustom() {
        // Same component as bindIdAppService, differing only in the "DimServiceAppServiceCustom"
        // action, and paired with idAppServiceCustomConnection.
        AppLogger.infoArg("AuthenticationBaseActivity", "bindIdAppServiceCustom", this);

        final Intent intent = new Intent();
        intent.setClassName("com.ixvano.android.idmanager",
                "com.ixvano.android.idmanager.DimServiceAppService");
        intent.setAction("DimServiceAppServiceCustom");

        try {
            final boolean result = getApplicationContext().bindService(
                    intent, idAppServiceCustomConnection, Context.BIND_AUTO_CREATE);
            if (result) {
                idAppServiceCustomBound = true;
                AppLogger.errorPair("AuthenticationBaseActivity", "bindIdAppServiceCustom", this, Boolean.TRUE);
                return true;
            }
        } catch (final SecurityException ex) {
            AppLogger.warnException("AuthenticationBaseActivity", "bindIdAppServiceCustom", this, ex);
            if (tracker != null) {
                tracker.setException(ex);
                tracker.setMethodName("bindIdAppServiceCustom");
            }
        }

        AppLogger.errorPair("AuthenticationBaseActivity", "bindIdAppServiceCustom", this, Boolean.FALSE);
        return false;
    }

    /**
     * Unbind from the ID services if bound.
     */
    private void unbindIdAppService() {
        // Clears the stub together with the flag so a later call cannot use a proxy from a
        // released binding.
        AppLogger.infoArg("AuthenticationBaseActivity", "unbindIdAppService", this);

        if (idAppServiceBound) {
            getApplicationContext().unbindService(idAppServiceConnection);
            idAppServiceBound = false;
            idAppService = null;
        }

        AppLogger.errorArg("AuthenticationBaseActivity", "unbindIdAppService", this);
    }

    /**
     * Unbind from the custom ID services if bound.
     */
    private void unbindIdAppServiceCustom() {
        // Called from registerService's finally block; does nothing when the bind failed.
        AppLogger.infoArg("AuthenticationBaseActivity", "unbindIdAppServiceCustom", this);

        if (idAppServiceCustomBound) {
            getApplicationContext().unbindService(idAppServiceCustomConnection);
            idAppServiceCustomBound = false;
            idAppServiceCustom = null;
        }

        AppLogger.errorArg("AuthenticationBaseActivity", "unbindIdAppServiceCustom", this);
    }

    /**
     * -1011 is one of the two results onActivityResult finishes on immediately;
     * extractResponseData returns it for a null URI.
     */
    protected int handleAuthCancelResponse() {
        AppLogger.infoArg("AuthenticationBaseActivity", "handleAuthCancelResponse", this);

        AppLogger.errorPair("AuthenticationBaseActivity", "handleAuthCancelResponse", this, -1011);
        return -1011;
    }

    /**
     * The error code is taken from ErrorResponse.parse of the whole response URI.
     */
    protected int handleAuthErrorResponse(final Uri responseUri) {
        AppLogger.infoArg("AuthenticationBaseActivity", "handleAuthErrorResponse", this);

        final ErrorResponse authResponse = ErrorResponse.parse(responseUri);

        AppLogger.errorPair("AuthenticationBaseActivity", "handleAuthErrorResponse", this, authResponse.errorCode);
        return authResponse.errorCode;
    }

    /**
     * Decides the next step on resume. If a dialog is showing, it waits. If a flow started and no
     * re-authentication is required, it finishes with the browser's response once the browser was
     * launched. On a first start with a service key and no flow in progress, the cached ID state
     * may route to the subclass's induction handling; everything else starts the browser.
     */
    protected void handleAuthenticationState() {
        AppLogger.infoArg("AuthenticationBaseActivity", "handleAuthenticationState", this);

        final boolean startInInAppBrowser = authStarted && requireAuthentication == false;
        final boolean authenticationInProgress = isAuthenticationInProgress();

        // Returning here keeps a resume while the dialog is up from starting a second flow beneath
        // it.
        if (settingsDialog != null && settingsDialog.isShowing()) {
            // Already showing an id settings dialog, don't start anything else

            AppLogger.errorArg("AuthenticationBaseActivity", "handleAuthenticationState", this);
            return;
        }

        // Example: authStarted true, requireAuthentication false and startedInAppBrowser true
        // reads RpCookieManager.cfgUri and finishes with its parsed result. If the browser launch
        // is still pending, it returns and waits for a later resume.
        if (startInInAppBrowser) {
            if (startedInAppBrowser) {
                final Uri responseUri = RpCookieManager.cfgUri;

                final int result = extractResponseData(responseUri, false);
                finishWithResult(result);
            }

            AppLogger.errorArg("AuthenticationBaseActivity", "handleAuthenticationState", this);
            return;
        }

        // This is the first start in this instance
        requireAuthentication = false;
        // Runs only once per flow: authStarted is set inside, so the next resume takes the branch
        // above.
        if (!authStarted && !TextUtils.isEmpty(serviceKey)
                && !authenticationInProgress) {
            authStarted = true;

            // If the cached result is still null after this, the errorCode read below fails;
            // queryIdState is expected to return an object.
            if (authResult == null) {
                authResult = RpCookieManager.getInstance(this).queryIdState(tracker);
            }
            // Example: errorCode 0, httpStatus 0 and subCode 5 calls
            // handleIdInductionResult(true); httpStatus 404 calls it with false; errorCode 0 with
            // both values 0 falls through to the browser, as does any nonzero errorCode.
            if (authResult.errorCode == 0 &&
                    (authResult.httpStatus != 0 || authResult.subCode != 0)) {
                final boolean hasID = authResult.httpStatus == 0;

                handleIdInductionResult(hasID);

                AppLogger.errorArg("AuthenticationBaseActivity", "handleAuthenticationState", this);
                return;
            }
        }

        // Reached for a re-authentication, a missing service key, a flow already in progress, or
        // an ID state that needs no induction.
        startAuthenticationInAppBrowser();

        AppLogger.errorArg("AuthenticationBaseActivity", "handleAuthenticationState", this);
    }

    /**
     * Parses the id_error query value as an integer, e.g. "12" gives 12. A missing value
     * (Integer.parseInt(null) throws NumberFormatException) or a non-numeric one records -911 in
     * RpCookieManager and on the tracker and returns -999, which onActivityResult finishes on.
     */
    protected int handleDacErrorResponse(final Uri responseUri) {
        AppLogger.infoArg("AuthenticationBaseActivity", "handleDacErrorResponse", this);

        final String sError = responseUri.getQueryParameter("id_error");

        int result;
        try {
            result = Integer.parseInt(sError);
        } catch (final NumberFormatException ex) {
            AppLogger.warnException("AuthenticationBaseActivity", "handleDacErrorResponse", this, ex);
            RpCookieManager.getInstance(AuthenticationBaseActivity.this).setErrorCode(-911);
            if (tracker != null) {
                tracker.setException(ex);
                tracker.setMethodName("handleDacErrorResponse");
                tracker.setDetailedErrorCode(-911);
            }

            result = -999;
        }

        AppLogger.errorPair("AuthenticationBaseActivity", "handleDacErrorResponse", this, result);
        return result;
    }

    /**
     * URL-encodes the AuthOtp value as UTF-8 before passing it on, e.g. "a b+c" becomes "a+b%2Bc".
     * The method returns 1 on both paths; the encoding exception path skips handleOneTimeToken.
     */
    protected int handleDacSuccessResponse(final Uri responseUri) {
        AppLogger.infoArg("AuthenticationBaseActivity", "handleDacSuccessResponse", this);

        String rawToken;
        try {
            rawToken = URLEncoder.encode(responseUri.getQueryParameter("AuthOtp"), "UTF-8");
        } catch (final UnsupportedEncodingException ex) {
            AppLogger.warnException("AuthenticationBaseActivity", "handleDacSuccessResponse", this, ex);
            if (tracker != null) {
                tracker.setException(ex);
                tracker.setMethodName("handleDacSuccessResponse");
            }
            final int result = 1;

            AppLogger.errorPair("AuthenticationBaseActivity", "handleDacSuccessResponse", this, result);
            return result;
        }
        handleOneTimeToken(rawToken);

        AppLogger.errorPair("AuthenticationBaseActivity", "handleDacSuccessResponse", this, 1);
        return 1;
    }

    /**
     * Branches on installation state. If both the ID app and the settings app are installed, it
     * re-shows the check-box dialog when one was being displayed, and otherwise asks the service
     * whether to run induction. If only the ID app is installed, it shows the simple dialog. If
     * the ID app is not installed, it starts the browser.
     */
    protected void induceIdSettings() {
        AppLogger.infoArg("AuthenticationBaseActivity", "induceIdSettings", this);

        // The ID app is installed; the settings app is checked next
        if (IdAppStatusChecker.getIdAppStatus(getApplicationContext()) == IdAppStatus.INSTALLED) {
            if (IdAppStatusChecker.getSettingsAppStatus(getApplicationContext())
                    == IdAppStatus.INSTALLED) {
                if (displayingIdInduction) {
                    showIdSettingConfirmDialog(true);
                } else {
                    prepareUpdateExecutionIdInduction();
                }
            } else {
                showIdSettingConfirmDialog(false);
            }
        } else {
            startAuthenticationInAppBrowser();
        }

        AppLogger.errorArg("AuthenticationBaseActivity", "induceIdSettings", this);
    }

    /**
     * Receives the RevokedSslChecker verdict. A rejected session finishes with -1006, and an
     * approved one starts web authentication, which finishes with -1013 if neither a tab nor
     * WebView could start.
     */
    public void onCompleteCheckRevokedSsl(final boolean approveSession) {
        AppLogger.infoArgs("AuthenticationBaseActivity", "onCompleteCheckRevokedSsl", this, approveSession);

        if (approveSession == false) {
            AppLogger.verboseFormat("AuthenticationBaseActivity", "onCompleteCheckRevokedSsl", -1006);
            finishWithResult(-1006);

            AppLogger.errorArg("AuthenticationBaseActivity", "onCompleteCheckRevokedSsl", this);
            return;
        }

        if (!startWebAuthentication()) {
            AppLogger.verboseFormat("AuthenticationBaseActivity", "onCompleteCheckRevokedSsl", -1013);
            finishWithResult(-1013);
        }

        AppLogger.errorArg("AuthenticationBaseActivity", "onCompleteCheckRevokedSsl", this);
    }

    /**
     * The new sessionParam is set before the task is queued, so the token reply is compared
     * against this request's value.
     */
    protected void prepareGetOneTimeToken() {
        AppLogger.infoArg("AuthenticationBaseActivity", "prepareGetOneTimeToken", this);

        sessionParam = UUID.randomUUID().toString();
        executor.execute(() -> {
            finishAfterServiceCheck();
        });

        AppLogger.errorArg("AuthenticationBaseActivity", "prepareGetOneTimeToken", this);
    }

    /**
     * No new sessionParam is needed here because the ID-app launch produces no OIDC callback to
     * match.
     */
    protected void prepareIdApp() {
        AppLogger.infoArg("AuthenticationBaseActivity", "prepareIdApp", this);

        executor.execute(() -> {
            finishAfterStartIdApp();
        });

        AppLogger.errorArg("AuthenticationBaseActivity", "prepareIdApp", this);
    }

    /**
     * settingsIdPending is stored before queuing because onCompleteSetHasIdInductionOIDC reads it
     * when the reply arrives.
     */
    protected void prepareSetHasIdInduction(final boolean settingsIdPending, final int doInduction) {
        AppLogger.infoArgs("AuthenticationBaseActivity", "prepareSetHasIdInduction", this, settingsIdPending, doInduction);

        sessionParam = UUID.randomUUID().toString();
        this.settingsIdPending = settingsIdPending;
        executor.execute(() -> {
            finishAfterSetHasIdInduction(doInduction);
        });

        AppLogger.errorArg("AuthenticationBaseActivity", "prepareSetHasIdInduction", this);
    }

    /**
     * A fresh sessionParam lets onCompleteUpdateExecutionIdInductionOIDC tell this request's reply
     * from an older one.
     */
    protected void prepareUpdateExecutionIdInduction() {
        AppLogger.infoArg("AuthenticationBaseActivity", "prepareUpdateExecutionIdInduction", this);

        sessionParam = UUID.randomUUID().toString();
        executor.execute(() -> {
            finishAfterUpdateExecution();
        });

        AppLogger.errorArg("AuthenticationBaseActivity", "prepareUpdateExecutionIdInduction", this);
    }

    /**
     * Passes the request and redirect URIs as strings and the action-bar flag under the keys
     * "requestUri", "redirectUri" and "hideActionBar".
     */
    protected void putExtraToWebViewIntent(final Intent intent) {
        AppLogger.infoArg("AuthenticationBaseActivity", "putExtraToWebViewIntent", this);

        final Uri requestUri = getRequestUri();
        final Uri redirectUri = getRedirectUri();
        intent.putExtra("requestUri", requestUri.toString());
        intent.putExtra("redirectUri", redirectUri.toString());
        intent.putExtra("hideActionBar", hideActionBar);

        AppLogger.errorPair("AuthenticationBaseActivity", "putExtraToWebViewIntent", this, intent);
    }

    /**
     * Register service key with ID services.
     *
     * @return the result of register
     */
    protected synchronized int registerService() {
        // Blocking, so it runs on the executor. It binds the custom service and waits, makes the
        // registration call and waits for checkServiceCallback, then returns the stored
        // resultCode. It returns -1 when the bind fails or the call returns nonzero; after an
        // interrupt or RemoteException it returns the current resultCode, -1 unless a callback
        // already wrote it.
        AppLogger.infoArg("AuthenticationBaseActivity", "registerService", this);

        resultCode = -1;
        try {
            // The latch must exist before bindService, since the connection callback may count it
            // down as soon as the bind is made.
            bindLatch = new CountDownLatch(1);
            if (bindIdAppServiceCustom() == false) {
                AppLogger.errorPair("AuthenticationBaseActivity", "registerService", this, -1);
                return -1;
            }
            bindLatch.await();

            // Created before the remote call so a callback that arrives immediately counts down
            // this latch rather than an old one.
            callbackLatch = new CountDownLatch(1);
            // The fully qualified name of the imported event receiver class is passed for all four
            // receiver arguments.
            final String dummy = DocomoIdEventReceiver.class.getName();
            final int result = idAppServiceCustom.registServiceWithReceiver(
                    0, serviceKey, dummy, dummy, dummy, dummy, checkServiceCallback);
            if (result == 0) {
                final EventSender tracker = this.tracker;
                if (tracker != null) {
                    final EventSender event = tracker.newRegistServiceWithReceiver(EventType.DAC_START);
                    event.addParam("serviceKey", serviceKey);
                    event.sendEvent(this);
                }
            } else {
                AppLogger.errorPair("AuthenticationBaseActivity", "registerService", this, -1);
                return -1;
            }

            callbackLatch.await();

            AppLogger.errorPair("AuthenticationBaseActivity", "registerService", this, resultCode);
            return resultCode;
        } catch (InterruptedException | RemoteException ex) {
            AppLogger.warnException("AuthenticationBaseActivity", "registerService", this, ex);
            if (tracker != null) {
                tracker.setException(ex);
                tracker.setMethodName("registerService");
            }
        } finally {
            // Unbinding in finally also covers the early returns. It does nothing if bindService
            // failed.
            unbindIdAppServiceCustom();
        }

        AppLogger.errorPair("AuthenticationBaseActivity", "registerService", this, resultCode);
        return resultCode;
    }

    /**
     * Reads the same keys onSaveInstanceState writes, with false or null defaults for missing
     * ones; the bundle itself must not be null. The tracker is rebuilt from the bundle.
     */
    protected void restoreInstanceState(final Bundle state) {
        AppLogger.infoArgs("AuthenticationBaseActivity", "restoreInstanceState", this, state);

        authStarted = state.getBoolean("authStarted", false);
        serviceKey = state.getString("SERVICE_KEY", null);
        sessionParam = state.getString("sessionParam", null);
        requireAuthentication = state.getBoolean("requireAuthentication", false);
        doNotAskAgain = state.getBoolean("IS_CHECKED_DONOTASKAGAIN", false);
        settingsIdPending = state.getBoolean("IS_SETTINGS_ID", false);
        displayingIdInduction = state.getBoolean("IS_DISPLAYING_ID_INDUCTION", false);
        isWebView = state.getBoolean("IS_WEB_VIEW", false);
        hideActionBar = state.getBoolean("HIDE_WEB_VIEW_ACTION_BAR", false);
        startedInAppBrowser = state.getBoolean("IS_STARTED_IN_APP_BROWSER", false);
        promptNone = state.getBoolean("IS_PROMPT_NONE", false);
        tracker = EventSender.fromBundle(state);

        AppLogger.errorArg("AuthenticationBaseActivity", "restoreInstanceState", this);
    }

    /**
     * The activity result code is RESULT_OK in every case; the outcome, including errors, travels
     * only in the "result" extra.
     */
    protected void setAuthResultToIntent(final Intent finishIntent, final int result) {
        AppLogger.infoArgs("AuthenticationBaseActivity", "setAuthResultToIntent", this, result);

        finishIntent.putExtra("result", result);
        setResult(RESULT_OK, finishIntent);

        AppLogger.errorPair("AuthenticationBaseActivity", "setAuthResultToIntent", this, finishIntent);
    }

    /**
     * Set whether the ID induction is shown again.
     *
     * @param doInduction   1 if the user asked not to be asked again, 0 otherwise
     * @param sessionParam  this session ID
     * @param callback      oidc callback that method will call.
     * @return 0 if the request was made, -1 otherwise
     */
    protected synchronized int setHasIdInduction(final int doInduction, final String sessionParam,
            final IDimServiceAppOIDCCallbacks callback) {
        // Returns 0 only when the service accepted the request; the outcome then arrives through
        // the given callback. It returns -1 when the bind fails, the call returns nonzero, or an
        // interrupt or RemoteException occurs. The OIDC binding is released in finally on every
        // path.
        AppLogger.infoArgs("AuthenticationBaseActivity", "setHasIdInduction", this, doInduction, sessionParam, callback);

        int result = -1;
        try {
            bindLatch = new CountDownLatch(1);
            if (bindAppServiceApp() == false) {
                AppLogger.errorPair("AuthenticationBaseActivity", "setHasIdInduction", this, result);
                return result;
            }
            bindLatch.await();

            final int callResult = idAppOidcService.setHasIdInductionOIDC(doInduction, sessionParam, callback);
            if (callResult == 0) {
                final EventSender tracker = this.tracker;
                if (tracker != null) {
                    final EventSender event = tracker.newSetHasIdInduction(EventType.DAC_START);
                    event.addParam("isDoInduction", String.valueOf(doInduction));
                    event.sendEvent(this);
                }
                result = callResult;
            }
        } catch (InterruptedException | RemoteException ex) {
            AppLogger.warnException("AuthenticationBaseActivity", "setHasIdInduction", this, ex);
            if (tracker != null) {
                tracker.setException(ex);
                tracker.setMethodName("setHasIdInduction");
            }
        } finally {
            unbindAppServiceApp();
        }

        AppLogger.errorPair("AuthenticationBaseActivity", "setHasIdInduction", this, result);
        return result;
    }

    /**
     * Only the exact string "none" sets the flag; other values, including null, leave the previous
     * value, and nothing in the shown code clears it apart from restoring state.
     */
    protected void setIsPromptNone(final String prompt) {
        AppLogger.infoArgs("AuthenticationBaseActivity", "setIsPromptNone", this, prompt);

        if ("none".equals(prompt)) {
            promptNone = true;
        }

        AppLogger.errorArg("AuthenticationBaseActivity", "setIsPromptNone", this);
    }

    /**
     * Callers include binder-thread callbacks and the induction logic, so the dialog work is
     * posted to the main looper.
     */
    protected void showIdSettingConfirmDialog(final boolean showChkBx) {
        AppLogger.infoArgs("AuthenticationBaseActivity", "showIdSettingConfirmDialog", this, showChkBx);

        new Handler(Looper.getMainLooper()).post(() -> {
            showIdSettingDialog(showChkBx);
        });

        AppLogger.errorArg("AuthenticationBaseActivity", "showIdSettingConfirmDialog", this);
    }

    /**
     * Marks the flow started and sends CONNECTION_START with subclass data. If the app is ready,
     * it binds custom tabs before running RevokedSslChecker, so the connection can come up while
     * the check runs; the verdict arrives in onCompleteCheckRevokedSsl. If the app is not ready,
     * it finishes with -2.
     */
    protected void startAuthenticationInAppBrowser() {
        AppLogger.infoArg("AuthenticationBaseActivity", "startAuthenticationInAppBrowser", this);

        authStarted = true;
        EventSender event = null;
        if (tracker != null) {
            event = new EventSender(tracker, EventType.CONNECTION_START);
        }

        final String authUrl = getRequestUri().toString();
        AppLogger.verboseFormat("AuthenticationBaseActivity", "startAuthenticationInAppBrowser",
                "URL = " + authUrl);
        if (event != null) {
            addStartTrackingData(event);
            event.sendEvent(this);
        }

        if (AppStateChecks.isAppReady(this)) {
            bindCustomTabService(this);
            new RevokedSslChecker(this, authUrl, this::onCompleteCheckRevokedSsl);
        } else {
            AppLogger.verboseFormat("AuthenticationBaseActivity", "startAuthenticationInAppBrowser", -2);
            finishWithResult(-2);
        }

        AppLogger.errorArg("AuthenticationBaseActivity", "startAuthenticationInAppBrowser", this);
    }

    /**
     * Get one time token.
     *
     * @return the result of the get one time token request
     */
    protected synchronized int startGetOneTimeTokenApi() throws RemoteException {
        // Requires idAppOidcService to be bound already, as getOneTimeTokenOidc arranges. Only a 0
        // return sends DAC_START, and the token itself comes later through oidcCallbacks.
        AppLogger.infoArg("AuthenticationBaseActivity", "startGetOneTimeTokenApi", this);

        final int result = idAppOidcService.getOneTimeTokenOIDC(serviceKey, sessionParam, oidcCallbacks);
        if (result == 0) {
            final EventSender tracker = this.tracker;
            if (tracker != null) {
                final EventSender event = tracker.newGetOneTimeToken(EventType.DAC_START);
                event.addParam("serviceKey", serviceKey);
                event.sendEvent(this);
            }
        }

        AppLogger.errorPair("AuthenticationBaseActivity", "startGetOneTimeTokenApi", this, result);
        return result;
    }

    /**
     * Used only by putExtraToWebViewIntent here.
     */
    protected abstract Uri getRedirectUri();

    /**
     * Called from several threads: the main thread, the custom tabs worker (mayLaunchUrl) and the
     * binder thread that starts the browser flow.
     */
    protected abstract Uri getRequestUri();

    /**
     * Add tracking data when start DAC
     *
     * @param event tracking data
     */
    protected void addStartTrackingData(final EventSender event) {
    }

    /**
     * Add tracking data when the DAC session ends.
     *
     * @param responseUri tracking data
     * @param event       tracking data
     */
    protected void addConnectionEndTrackingData(final Uri responseUri, final EventSender event) {
    }

    /**
     * Add extras to the ID app start intent
     *
     * @param intent the intent that uses for the ID authentication activity
     */
    protected abstract void addIdAppExtras(final Intent intent);

    /**
     * Handles the one time token.
     *
     * @param oneTimeToken returned from one time token get
     * @return true is operation succeeded, false otherwise
     */
    protected abstract boolean handleOneTimeToken(String oneTimeToken);

    /**
     * Handle the case where DAC succeeded, but with some other payload.
     *
     * @param responseUri the uri containing the payload
     * @return the integer result
     */
    protected abstract int handleOtherResponse(final Uri responseUri);

    /**
     * Called from onCreate() with the saved state, which may be null.
     *
     * @param state the saved state
     */
    protected abstract void restoreSubclassState(final Bundle state);

    /**
     * Check if authentication is in progress.
     *
     * @return true if authentication is in progress, false otherwise
     */
    protected abstract boolean isAuthenticationInProgress();

    /**
     * Handle the case where the user may or may not have an ID.
     *
     * @param hasID true if the user has an ID
     */
    protected abstract void handleIdInductionResult(final boolean hasID);

    /**
     * Activity's activity result handler.
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Handles only request code 1 from startIdApp. With RESULT_OK, the data URI is parsed; a
        // result other than -1011 or -999 sets requireAuthentication and waits for the next resume
        // instead of finishing. Any other result code is parsed as a null URI, giving -1011, and
        // finishes.
        AppLogger.infoArgs("AuthenticationBaseActivity", "onActivityResult", this, requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            int result;
            if (resultCode == RESULT_OK) {
                // Example: a URI with id_error=7 yields 7, so requireAuthentication becomes true
                // and the activity stays open; a non-numeric id_error yields -999 and finishes.
                result = extractResponseData(data.getData(), true);
                if (result != -1011 &&
                        result != -999) {
                    requireAuthentication = true;

                    AppLogger.errorArg("AuthenticationBaseActivity", "onActivityResult", this);
                    return;
                }
            } else {
                result = extractResponseData(null, true);
            }
            finishWithResult(result);
        }

        AppLogger.errorArg("AuthenticationBaseActivity", "onActivityResult", this);
    }

    @SuppressWarnings({"checkstyle:DesignForExtension"})
    @Override
    public void onBackPressed() {
        // Back presses are ignored.
    }

    /**
     * Registers the app state, creates the executor and hands the saved state to the subclass.
     *
     * @param savedInstanceState for restore
     */
    @SuppressWarnings({"checkstyle:DesignForExtension"})
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The executor is created before restoreSubclassState, so a subclass may queue work while
        // restoring; on a first start the state passed along is null.
        AppLogger.infoArgs("AuthenticationBaseActivity", "onCreate", this, savedInstanceState);

        super.onCreate(savedInstanceState);

        AppStateChecks.registerAppState(this);
        executor = Executors.newSingleThreadExecutor();

        restoreSubclassState(savedInstanceState);

        AppLogger.errorArg("AuthenticationBaseActivity", "onCreate", this);
    }

    /**
     * Relinquish held resources.
     */
    @SuppressWarnings({"checkstyle:DesignForExtension"})
    @Override
    protected void onDestroy() {
        // shutdownNow interrupts a running task, so a service method blocked in await gets an
        // InterruptedException, which it catches, and its finally block unbinds.
        super.onDestroy();
        AppStateChecks.unregisterAppState(this);

        unbindCustomTabService();
        executor.shutdownNow();
    }

    /**
     * Finishes with an error when a new request arrives while this activity is running;
     * otherwise keeps the new intent.
     *
     * @param intent the new intent
     */
    @SuppressWarnings({"checkstyle:DesignForExtension"})
    @Override
    protected void onNewIntent(final Intent intent) {
        // A new intent carrying a "request" extra ends this activity, with -905 recorded in
        // RpCookieManager and result -999; any other intent replaces the current one.
        AppLogger.infoArgs("AuthenticationBaseActivity", "onNewIntent", this, intent);

        super.onNewIntent(intent);
        final boolean requestIntent = intent.hasExtra("request");
        if (requestIntent) {
            AppLogger.verboseFormat("AuthenticationBaseActivity", "onNewIntent", -999);
            RpCookieManager.getInstance(this).setErrorCode(-905);
            finishWithResult(-999);
        } else {
            setIntent(intent);
        }

        AppLogger.errorArg("AuthenticationBaseActivity", "onNewIntent", this);
    }

    /**
     * Lets the subclass continue the authentication flow when the activity resumes.
     */
    @SuppressWarnings({"checkstyle:DesignForExtension"})
    @Override
    protected void onResume() {
        // A request turned down earlier has already called finish(), and isFinishing keeps the
        // flow from running then.
        AppLogger.infoArg("AuthenticationBaseActivity", "onResume", this);

        super.onResume();
        // A request turned down in onCreate has already finished the activity; the flow does not run then.
        if (!isFinishing()) {
            onResumeAuthentication();
        }

        AppLogger.errorArg("AuthenticationBaseActivity", "onResume", this);
    }

    /**
     * Called on every resume that is not finishing; subclasses are expected to drive
     * handleAuthenticationState from it.
     */
    protected abstract void onResumeAuthentication();

    /**
     * Save the state needed to restore after an interrupted session.
     *
     * @param outState to save the state to
     */
    @SuppressWarnings({"checkstyle:DesignForExtension"})
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // Writes every flag that restoreInstanceState reads back, under the same keys; the tracker
        // adds its own entries when present.
        AppLogger.infoArgs("AuthenticationBaseActivity", "onSaveInstanceState", this, outState);

        super.onSaveInstanceState(outState);

        outState.putBoolean("authStarted", authStarted);
        outState.putBoolean("requireAuthentication", requireAuthentication);
        outState.putString("sessionParam", sessionParam);
        outState.putString("SERVICE_KEY", serviceKey);
        outState.putBoolean("IS_CHECKED_DONOTASKAGAIN", doNotAskAgain);
        outState.putBoolean("IS_SETTINGS_ID", settingsIdPending);
        outState.putBoolean("IS_DISPLAYING_ID_INDUCTION", displayingIdInduction);
        outState.putBoolean("IS_WEB_VIEW", isWebView);
        outState.putBoolean("HIDE_WEB_VIEW_ACTION_BAR", hideActionBar);
        outState.putBoolean("IS_STARTED_IN_APP_BROWSER", startedInAppBrowser);
        outState.putBoolean("IS_PROMPT_NONE", promptNone);

        final EventSender tracker = this.tracker;
        if (tracker != null) {
            tracker.saveToBundle(outState);
        }

        AppLogger.errorArg("AuthenticationBaseActivity", "onSaveInstanceState", this);
    }

    /**
     * Request the necessary ID services to be able to set ID.
     *
     * @return <code>true</code> if the call the request service was made
     */
    protected boolean bindAppServiceApp() {
        // Same component as the other binds but with the "DimServiceAppOIDCService" action, paired
        // with appOidcServiceConnection; a SecurityException yields false.
        AppLogger.infoArg("AuthenticationBaseActivity", "bindAppServiceApp", this);

        final Intent intent = new Intent();
        intent.setClassName("com.ixvano.android.idmanager",
                "com.ixvano.android.idmanager.DimServiceAppService");
        intent.setAction("DimServiceAppOIDCService");

        try {
            final boolean result = getApplicationContext().bindService(
                    intent, appOidcServiceConnection, Context.BIND_AUTO_CREATE);
            if (result) {
                idAppOidcServiceBound = true;
                AppLogger.errorPair("AuthenticationBaseActivity", "bindAppServiceApp", this, Boolean.TRUE);
                return true;
            }
        } catch (final SecurityException ex) {
            AppLogger.warnException("AuthenticationBaseActivity", "bindAppServiceApp", this, ex);
            if (tracker != null) {
                tracker.setException(ex);
                tracker.setMethodName("bindAppServiceApp");
            }
        }

        AppLogger.errorPair("AuthenticationBaseActivity", "bindAppServiceApp", this, Boolean.FALSE);
        return false;
    }

    /**
     * Unbind from the ID services if bound.
     */
    protected void unbindAppServiceApp() {
        // Called in finally by all three OIDC methods, so each request binds and unbinds once.
        AppLogger.infoArg("AuthenticationBaseActivity", "unbindAppServiceApp", this);

        if (idAppOidcServiceBound) {
            getApplicationContext().unbindService(appOidcServiceConnection);
            idAppOidcServiceBound = false;
            idAppOidcService = null;
        }

        AppLogger.errorArg("AuthenticationBaseActivity", "unbindAppServiceApp", this);
    }

    /**
     * This method checks service key
     *
     * @return the result of check service
     */
    protected synchronized int checkService() {
        // Blocking, like registerService: bind, wait, call checkService, wait for
        // checkServiceCallback, then return resultCode. It returns -1 when the bind fails or the
        // call returns nonzero; on an interrupt or RemoteException it returns the current
        // resultCode.
        AppLogger.infoArg("AuthenticationBaseActivity", "checkService", this);

        resultCode = -1;
        try {
            bindLatch = new CountDownLatch(1);
            if (bindIdAppService() == false) {
                AppLogger.errorPair("AuthenticationBaseActivity", "checkService", this, -1);
                return -1;
            }
            bindLatch.await();

            callbackLatch = new CountDownLatch(1);
            int result = idAppService.checkService(0, serviceKey, checkServiceCallback);
            if (result == 0) {
                final EventSender tracker = this.tracker;
                if (tracker != null) {
                    final EventSender event = tracker.newCheckService(EventType.DAC_START);
                    event.addParam("serviceKey", serviceKey);
                    event.sendEvent(this);
                }
            } else {
                AppLogger.errorPair("AuthenticationBaseActivity", "checkService", this, -1);
                return -1;
            }

            // Released either by onCompleteCheckService or by a disconnect of
            // idAppServiceConnection; after a disconnect, resultCode keeps the -1 set above.
            callbackLatch.await();

            AppLogger.errorPair("AuthenticationBaseActivity", "checkService", this, resultCode);
            return resultCode;
        } catch (InterruptedException | RemoteException ex) {
            AppLogger.warnException("AuthenticationBaseActivity", "checkService", this, ex);
            if (tracker != null) {
                tracker.setException(ex);
                tracker.setMethodName("checkService");
            }
        } finally {
            unbindIdAppService();
        }

        AppLogger.errorPair("AuthenticationBaseActivity", "checkService", this, resultCode);
        return resultCode;
    }

    /**
     * Updates the execution state of the ID induction.
     *
     * @param sessionParam  this session ID, generated form {@link UUID}
     * @param callback      callback
     * @return 0 if the request was made, -1 otherwise
     */
    protected synchronized int updateExecutionIdInduction(final String sessionParam,
            final IDimServiceAppOIDCCallbacks callback) {
        // Same shape as setHasIdInduction: 0 only when the service accepted the request, with the
        // decision delivered later to the given callback; -1 on bind failure, a nonzero call
        // result or an exception.
        AppLogger.infoArgs("AuthenticationBaseActivity", "updateExecutionIdInduction", this, sessionParam, callback);

        int result = -1;
        try {
            bindLatch = new CountDownLatch(1);
            if (bindAppServiceApp() == false) {
                AppLogger.errorPair("AuthenticationBaseActivity", "updateExecutionIdInduction", this, result);
                return result;
            }
            bindLatch.await();

            final int callResult = idAppOidcService.updateExecutionIdInductionOIDC(sessionParam, callback);
            if (callResult == 0) {
                final EventSender tracker = this.tracker;
                if (tracker != null) {
                    final EventSender event = tracker.newUpdateExecutionIdInduction(EventType.DAC_START);
                    event.sendEvent(this);
                }
                result = callResult;
            }
        } catch (InterruptedException | RemoteException ex) {
            AppLogger.warnException("AuthenticationBaseActivity", "updateExecutionIdInduction", this, ex);
            if (tracker != null) {
                tracker.setException(ex);
                tracker.setMethodName("updateExecutionIdInduction");
            }
        } finally {
            unbindAppServiceApp();
        }

        AppLogger.errorPair("AuthenticationBaseActivity", "updateExecutionIdInduction", this, result);
        return result;
    }

    /**
     * Extracts the response data from a Uri.
     *
     * @param responseUri A Uri, containing data in the query parameters
     * @param isOidcAuth  Indicates if OIDC Auth. has been requested
     * @return the int result
     */
    protected int extractResponseData(final Uri responseUri, final boolean isOidcAuth) {
        // A null URI counts as a cancel (-1011) and sends no tracking. Otherwise the DAC_END or
        // CONNECTION_END event is sent first, then the checks run in order: a non-empty AuthOtp,
        // error, id_error, then the subclass. Example: "?AuthOtp=&error=x" skips the empty token
        // and is handled as an error.
        AppLogger.infoArgs("AuthenticationBaseActivity", "extractResponseData", this, responseUri, isOidcAuth);

        int result;
        if (responseUri == null) {
            result = handleAuthCancelResponse();
        } else {
            if (isOidcAuth) {
                sendOidcAuthDacEndTracking(responseUri);
            } else {
                sendConnectionEndTracking(responseUri);
            }
            // Presence alone is not enough: an AuthOtp key with an empty value falls through to
            // the later checks.
            if (responseUri.getQueryParameterNames().contains("AuthOtp") &&
                    !TextUtils.isEmpty(responseUri.getQueryParameter("AuthOtp"))) {
                result = handleDacSuccessResponse(responseUri);
            } else if (responseUri.getQueryParameterNames().contains("error")) {
                result = handleAuthErrorResponse(responseUri);
            } else if (responseUri.getQueryParameterNames().contains("id_error")) {
                result = handleDacErrorResponse(responseUri);
            } else {
                result = handleOtherResponse(responseUri);
            }
        }

        AppLogger.errorPair("AuthenticationBaseActivity", "extractResponseData", this, result);
        return result;
    }

    /**
     * Finish this activity with result
     *
     * @param result return result
     */
    protected void finishWithResult(final int result) {
        // Sends the tracker's closing event with the result, resets RpCookieManager's last auth
        // state, sets the result intent and finishes with no close animation. Android 14 and later
        // use overrideActivityTransition and older versions overridePendingTransition.
        AppLogger.infoArgs("AuthenticationBaseActivity", "finish", this, result);

        if (tracker != null) {
            tracker.addParam("result", String.valueOf(result));
            tracker.addOptionalParamsFrom(tracker);
            tracker.sendEvent(this);
        }
        RpCookieManager.initializeLastAuthState();
        final Intent finishIntent = new Intent();
        setAuthResultToIntent(finishIntent, result);
        finish();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, 0, 0);
        } else {
            overridePendingTransition(0, 0);
        }

        AppLogger.errorArg("AuthenticationBaseActivity", "finish", this);
    }

    /**
     * Returns whether the prompt was set to none.
     *
     * @return true if promptNone is set to none and false otherwise
     */
    protected boolean getIsPromptNone() {
        // Reflects only setIsPromptNone and restored state.
        AppLogger.infoArg("AuthenticationBaseActivity", "getIsPromptNone", this);

        AppLogger.errorPair("AuthenticationBaseActivity", "getIsPromptNone", this, promptNone);
        return promptNone;
    }

    /**
     * Requests a one time token from the ID app.
     *
     * @return 0 if the request was made, -1 otherwise
     */
    protected synchronized int getOneTimeTokenOidc() {
        // Binds the OIDC service, waits, and requests a token; 0 means the request was accepted
        // and the token will arrive in onCompleteGetOneTimeTokenOIDC. Any nonzero result from
        // startGetOneTimeTokenApi becomes -1, as do bind failures and exceptions. The binding is
        // released in finally after the request is made.
        AppLogger.infoArg("AuthenticationBaseActivity", "getOneTimeTokenOidc", this);

        int result = -1;
        try {
            bindLatch = new CountDownLatch(1);
            if (bindAppServiceApp() == false) {
                AppLogger.errorPair("AuthenticationBaseActivity", "getOneTimeTokenOidc", this, result);
                return -1;
            }
            bindLatch.await();

            result = startGetOneTimeTokenApi();
            if (result == 0) {
                return result;
            }
            AppLogger.errorPair("AuthenticationBaseActivity", "getOneTimeTokenOidc", this, 0);
            return -1;
        } catch (InterruptedException | RemoteException ex) {
            AppLogger.warnException("AuthenticationBaseActivity", "getOneTimeTokenOidc", this, ex);
            if (tracker != null) {
                tracker.setException(ex);
                tracker.setMethodName("getOneTimeTokenOidc");
            }
        } finally {
            unbindAppServiceApp();
        }

        AppLogger.errorPair("AuthenticationBaseActivity", "getOneTimeTokenOidc", this, result);
        return result;
    }
}

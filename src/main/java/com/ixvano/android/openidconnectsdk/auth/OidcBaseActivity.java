/*
 * Base activity that runs a blocking handshake with the ID app on a background thread before a
 * subclass makes its OIDC call. onResume starts the flow once. startFlow checks the ID app's
 * install state, then runCheckFlow runs on a single-thread executor. It binds the app service for
 * checkService, registers through the custom service when the check returns -10, and on success
 * binds the OIDC service and calls the subclass's invokeService. Each step turns asynchronous
 * binder events into blocking calls with two latches: bindLatch is released on connect or
 * disconnect, and callbackLatch on a result callback or disconnect. Every failure ends through
 * finishWithError, which maps the code via the subclass.
 */
package com.ixvano.android.openidconnectsdk.auth;

import com.ixvano.android.openidsdk.auth.DocomoIdEventReceiver;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import app.util.AppLogger;

import com.ixvano.android.idmanager.IDimServiceAppCallbacks;
import com.ixvano.android.idmanager.IDimServiceAppOIDCService;
import com.ixvano.android.idmanager.IDimServiceAppService;
import com.ixvano.android.idmanager.IDimServiceAppServiceCustom;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class OidcBaseActivity extends Activity {
    /**
     * Non-null only between the OIDC connection and unbindOidcService. Subclasses use it inside
     * invokeService.
     */
    protected IDimServiceAppOIDCService oidcService;
    /**
     * The bound flags record whether bindService succeeded, so each unbind method calls
     * unbindService only for a live binding.
     */
    private boolean oidcServiceBound;
    private IDimServiceAppService appService;
    private boolean appServiceBound;
    private IDimServiceAppServiceCustom appServiceCustom;
    private boolean appServiceCustomBound;
    /**
     * A single worker thread runs the blocking steps, so the latches never wait on the main
     * thread. ServiceConnection callbacks are delivered on the main thread, so waiting there would
     * block them.
     */
    private ExecutorService executor;
    /**
     * Recreated with a count of 1 before each bind. The three connections share it because only
     * one bind is pending at a time.
     */
    private CountDownLatch bindLatch;
    protected CountDownLatch callbackLatch;
    /**
     * Reset to -1 by checkService and registerService. It therefore stays -1 when the wait ends
     * through a disconnect rather than a result callback.
     */
    protected int resultCode;
    protected String serviceKey;
    protected String sessionParam;
    /** Request type passed as the first argument of the ID app's OIDC calls (extra "REQUEST_TYPE", 0 by default). */
    protected int requestType;
    /**
     * Set on the first onResume so that later resumes do not start the flow a second time.
     */
    private boolean authStarted = false;

    private ServiceConnection oidcConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            AppLogger.debug("mIdAppServiceConnection.onServiceConnected");
            oidcService = IDimServiceAppOIDCService.Stub.asInterface(binder);
            // The latch is released on connect and also on disconnect, so a waiting step wakes up
            // either way.
            bindLatch.countDown();
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppLogger.debug("mIdAppServiceConnection.onServiceDisconnected");
            oidcService = null;
            bindLatch.countDown();
        }
    };

    private ServiceConnection appConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            AppLogger.debug("mIdAppServiceConnection.onServiceConnected");
            appService = IDimServiceAppService.Stub.asInterface(binder);
            bindLatch.countDown();
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppLogger.debug("mIdAppServiceConnection.onServiceDisconnected");
            appService = null;
            bindLatch.countDown();
            // A disconnect while checkService awaits its callback releases callbackLatch too.
            // checkService then returns the unchanged -1 instead of blocking forever.
            if (callbackLatch != null) {
                callbackLatch.countDown();
            }
        }
    };

    private ServiceConnection customConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            AppLogger.debug("mIdAppServiceCustomConnection.onServiceConnected");
            appServiceCustom = IDimServiceAppServiceCustom.Stub.asInterface(binder);
            bindLatch.countDown();
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppLogger.debug("mIdAppServiceCustomConnection.onServiceDisconnected");
            appServiceCustom = null;
            bindLatch.countDown();
            // Same release as for the app connection, so registerService returns -1 if the custom
            // service drops before its callback.
            if (callbackLatch != null) {
                callbackLatch.countDown();
            }
        }
    };

    /**
     * The check and register callbacks, or a disconnect, release callbackLatch. resultCode is
     * written on a binder thread and read after await(), and the latch makes that write visible to
     * the reader.
     */
    private final IDimServiceAppCallbacks.Stub callbacks = new IDimServiceAppCallbacks.Stub() {
        @Override
        public void onCompleteCheckService(int session, int resultCode, String repUuid, String rsp)
                throws RemoteException {
            AppLogger.debug("onCompleteCheckService:" + resultCode);
            OidcBaseActivity.this.resultCode = resultCode;
            callbackLatch.countDown();
        }

        // Callbacks this flow does not use are empty.
        @Override
        public void onCompleteGetAuthToken(int session, int resultCode, String repUuid, String msisdn, String rpToken)
                throws RemoteException {
        }

        @Override
        public void onCompleteGetIdStatus(int session, int resultCode, String repUuid, boolean registService, boolean cred, boolean pMsg)
                throws RemoteException {
        }

        @Override
        public void onCompleteGetOneTimePassword(int session, int resultCode, String repUuid, String oneTimePassword, String shopId)
                throws RemoteException {
        }

        @Override
        public void onCompleteIdentityVerification(int session, int resultCode, String repUuid, String errorTitle, String errorMsg)
                throws RemoteException {
        }

        @Override
        public void onCompleteRegistService(int session, int resultCode) throws RemoteException {
            AppLogger.debug("onCompleteRegistService:" + resultCode);
            OidcBaseActivity.this.resultCode = resultCode;
            callbackLatch.countDown();
        }
    };

    private boolean bindOidcService() {
        AppLogger.debug("bindAppServiceApp");
        Intent bindIntent = new Intent();
        // The service is targeted explicitly by package and class. The action distinguishes this
        // binding from the action-less intent in bindAppService.
        bindIntent.setClassName("com.ixvano.android.idmanager", "com.ixvano.android.idmanager.DimServiceAppService");
        bindIntent.setAction("DimServiceAppOIDCService");
        try {
            // Binding is done through the application context, which is why every unbind method
            // also uses the application context.
            boolean success = getApplicationContext().bindService(bindIntent, oidcConnection, Context.BIND_AUTO_CREATE);
            if (success) {
                oidcServiceBound = true;
                return true;
            } else {
                AppLogger.debug("Failed to bindAppServiceApp");
            }
        } catch (SecurityException e) {
            // A SecurityException from binding is treated the same as a refused bind.
            AppLogger.debugThrowable(e, "Failed to bindAppServiceApp");
        }
        return false;
    }

    private boolean bindAppService() {
        AppLogger.debug("bindIdAppService");
        Intent bindIntent = new Intent();
        bindIntent.setClassName("com.ixvano.android.idmanager", "com.ixvano.android.idmanager.DimServiceAppService");
        try {
            boolean success = getApplicationContext().bindService(bindIntent, appConnection, Context.BIND_AUTO_CREATE);
            if (success) {
                appServiceBound = true;
                return true;
            } else {
                AppLogger.debug("Failed to bindIdAppService");
            }
        } catch (SecurityException e) {
            AppLogger.debugThrowable(e, "Failed to bindIdAppService");
        }
        return false;
    }

    private boolean bindAppServiceCustom() {
        AppLogger.debug("bindIdAppServiceCustom");
        Intent bindIntent = new Intent();
        bindIntent.setClassName("com.ixvano.android.idmanager", "com.ixvano.android.idmanager.DimServiceAppService");
        bindIntent.setAction("DimServiceAppServiceCustom");
        try {
            boolean success = getApplicationContext().bindService(bindIntent, customConnection, Context.BIND_AUTO_CREATE);
            if (success) {
                appServiceCustomBound = true;
                return true;
            } else {
                AppLogger.debug("Failed to bindIdAppServiceCustom");
            }
        } catch (SecurityException e) {
            AppLogger.debugThrowable(e, "Failed to bindIdAppServiceCustom");
        }
        return false;
    }

    /**
     * Runs on the executor thread. It binds, waits for the connection, starts the check with
     * session 0, and waits for onCompleteCheckService. A nonzero return from the remote call means
     * no callback will come, so it returns -1 at once. synchronized keeps this step from
     * overlapping the others that replace the shared latches, and finally unbinds on every path.
     */
    private synchronized int checkService() {
        AppLogger.debug("checkService");
        resultCode = -1;
        try {
            // The latch is created before bindService so that the connection callback always finds
            // the latch it must release.
            bindLatch = new CountDownLatch(1);
            if (!bindAppService()) {
                return -1;
            }
            bindLatch.await();
            // Created before the remote call, so a callback that arrives before await still counts
            // down this latch.
            callbackLatch = new CountDownLatch(1);
            if (appService.checkService(0, serviceKey, callbacks) != 0) {
                return -1;
            }
            callbackLatch.await();
            return resultCode;
        } catch (InterruptedException e) {
            AppLogger.debugThrowable(e, "Failed to complete checkService");
        } catch (RemoteException e) {
            AppLogger.debugThrowable(e, "Failed to complete checkService");
        } finally {
            unbindAppService();
        }
        return resultCode;
    }

    private void runCheckFlow() {
        // A check result of 1 goes straight to the OIDC call. -10 triggers registration first. -7
        // maps to -4002, -12 is passed through, and anything else, such as -1 from a failed bind,
        // becomes -4003.
        int checkResult = checkService();
        if (checkResult == 1) {
            if (runOidcCall() != 0) {
                RpCookieManager rpCookieManager =  RpCookieManager.getInstance(this);
                // A failed OIDC call stores -914 here, or -915 after registration, before
                // finishing with -999, so the two paths can be told apart.
                rpCookieManager.setErrorCode(-914);
                finishWithError(-999);
            }
        } else if (checkResult == -10) {
            int registResult = this.registerService();
            // Only registration results 0 and 2 continue to the OIDC call. For example, -3
            // finishes with -4005, and unlisted codes such as -1 become -4003.
            if (registResult == 0 || registResult == 2) {
                if (runOidcCall() != 0) {
                    RpCookieManager rpCookieManager =  RpCookieManager.getInstance(this);
                    rpCookieManager.setErrorCode(-915);
                    finishWithError(-999);
                }
            } else if (registResult == -8) {
                this.finishWithError(-6004);
            } else if (registResult == -3) {
                this.finishWithError(-4005);
            } else if (registResult == -2) {
                this.finishWithError(-4006);
            } else {
                this.finishWithError(-4003);
            }
        } else if (checkResult == -7) {
            this.finishWithError(-4002);
        } else if (checkResult == -12) {
            this.finishWithError(checkResult);
        } else {
            this.finishWithError(-4003);
        }
    }

    private void startFlow() {
        // The install-state check runs on the calling main thread; only the blocking steps are
        // handed to the executor.
        IdAppStatusChecker.IdAppStatus status = IdAppStatusChecker.checkStatus(this);
        if (status == IdAppStatusChecker.IdAppStatus.NOT_INSTALLED) {
            this.finishWithError(-6000);
        } else if (status == IdAppStatusChecker.IdAppStatus.NEEDUPDATE) {
            this.finishWithError(-4001);
        } else {
            executor.execute(this::runCheckFlow);
        }
    }

    /**
     * Mirrors checkService against the custom binding, waiting for onCompleteRegistService. The
     * same receiver class name is passed for all four name parameters.
     */
    private synchronized int registerService() {
        AppLogger.debug("registerService");
        resultCode = -1;
        try {
            bindLatch = new CountDownLatch(1);
            if (!bindAppServiceCustom()) {
                return -1;
            }
            bindLatch.await();
            callbackLatch = new CountDownLatch(1);
            String serviceName = DocomoIdEventReceiver.class.getName();
            if (appServiceCustom.registServiceWithReceiver(0, serviceKey, serviceName, serviceName, serviceName, serviceName, callbacks) != 0) {
                return -1;
            }
            callbackLatch.await();
            return resultCode;
        } catch (InterruptedException e) {
            AppLogger.debugThrowable(e, "Failed to complete registerService");
        } catch (RemoteException e) {
            AppLogger.debugThrowable(e, "Failed to complete registerService");
        } finally {
            unbindAppServiceCustom();
        }
        return resultCode;
    }

    private void unbindOidcService() {
        AppLogger.debug("unbindIdAppServiceCustom");
        // The flag makes unbinding idempotent, since unbindService throws for a connection that is
        // not registered.
        if (oidcServiceBound) {
            getApplicationContext().unbindService(oidcConnection);
            oidcServiceBound = false;
            oidcService = null;
        }
    }

    private void unbindAppService() {
        AppLogger.debug("unbindIdAppService");
        if (appServiceBound) {
            getApplicationContext().unbindService(appConnection);
            appServiceBound = false;
            appService = null;
        }
    }

    private void unbindAppServiceCustom() {
        AppLogger.debug("unbindIdAppServiceCustom");
        if (appServiceCustomBound) {
            getApplicationContext().unbindService(customConnection);
            appServiceCustomBound = false;
            appServiceCustom = null;
        }
    }

    protected abstract int mapErrorCode(int errorCode);
    protected abstract int invokeService() throws RemoteException;

    /**
     * Errors are reported with RESULT_OK. Callers detect failure through the errorCode extra,
     * which holds the subclass's mapping of the internal code.
     */
    protected void finishWithError(int errorCode) {
        AppLogger.debug("error finished:" + errorCode);
        int appErrorCode = mapErrorCode(errorCode);
        Intent errorIntent = new Intent();
        errorIntent.putExtra("errorCode", appErrorCode);
        putErrorResultData(errorIntent);
        setResult(RESULT_OK, errorIntent);
        finish();
    }

    private void putErrorResultData(Intent errorIntent) {
        // Only OIDCGetOneTimeTokenActivity receives an extra on error, an empty
        // one_time_token_key. Other subclasses only log.
        if (this instanceof OIDCGetOneTimeTokenActivity) {
            errorIntent.putExtra("one_time_token_key", "");
        } else {
            AppLogger.debug("Failed to setErrorResultData");
        }
    }

    /**
     * Unlike the other steps, this one awaits no callback. invokeService's return decides the
     * result, and any nonzero value becomes -1. The OIDC binding is released in finally as soon as
     * invokeService returns, so any use of oidcService, including waiting for results, must finish
     * inside it.
     */
    private synchronized int runOidcCall() {
        AppLogger.verboseFormat("OIDCBaseActivity parameter :", sessionParam, serviceKey);
        try {
            bindLatch = new CountDownLatch(1);
            if (!bindOidcService()) {
                return -1;
            }
            bindLatch.await();
            int invokeResult = invokeService();
            if (invokeResult != 0) {
                return -1;
            }
            return invokeResult;
        } catch (InterruptedException e) {
            AppLogger.debugThrowable(e, "Failed to complete registerService");
        } catch (RemoteException e) {
            AppLogger.debugThrowable(e, "Failed to complete registerService");
        } finally {
            unbindOidcService();
        }
        return -1;
    }

    /**
     * The empty override disables back navigation while the flow runs.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed again in onDestroy.
        AppStateChecks.addActivity(this);
        // Each instance gets a fresh executor because onDestroy shuts the previous one down.
        executor = Executors.newSingleThreadExecutor();
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // A new random session value is made on a fresh launch; after recreation the saved
            // value is restored instead.
            sessionParam = UUID.randomUUID().toString();
            serviceKey = intent.getStringExtra("SERVICE_KEY");
            requestType = intent.getIntExtra("REQUEST_TYPE", 0);
        } else {
            sessionParam = savedInstanceState.getString("sessionParam");
            serviceKey = savedInstanceState.getString("SERVICE_KEY");
            requestType = savedInstanceState.getInt("REQUEST_TYPE", 0);
            // The previous executor was shut down, so a recreated activity starts the flow again.
            authStarted = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLogger.debug("onDestroy mExecutor.shutdownNow");
        // shutdownNow interrupts the worker, so a pending await throws InterruptedException and
        // the finally blocks unbind the services.
        executor.shutdownNow();
        AppStateChecks.removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guard stops the flow from restarting on every resume, for example when returning
        // from another app.
        if (!authStarted) {
            authStarted = true;
            startFlow();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("sessionParam", sessionParam);
        outState.putString("SERVICE_KEY", serviceKey);
        outState.putInt("REQUEST_TYPE", requestType);
        outState.putBoolean("authStarted", authStarted);
    }
}

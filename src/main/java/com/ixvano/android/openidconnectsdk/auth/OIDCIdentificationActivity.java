/*
 * Runs an identity check for the caller by talking to an external package, then returns an error
 * code and a check result to the caller through setResult(RESULT_OK) and finish. On the first
 * onResume it checks the package's install status on the main thread, then hands the rest of the
 * flow to a single worker thread. That worker binds a remote service, asks whether the service key
 * is known, registers it if the answer is -10, and then launches the external identification
 * activity with request code 3. Each blocking remote call waits on CountDownLatches that the
 * connection callbacks and the AIDL callbacks release. The OpenID, the session value and whether
 * the launch happened are saved across recreation, so the flow restarts only if it had not yet
 * launched the external activity.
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
import android.text.TextUtils;

import app.util.AppLogger;
import com.ixvano.android.idmanager.IDimServiceAppCallbacks;
import com.ixvano.android.idmanager.IDimServiceAppService;
import com.ixvano.android.idmanager.IDimServiceAppServiceCustom;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OIDCIdentificationActivity extends Activity {

    private IDimServiceAppService serviceAppService;
    /**
     * True only while bindService has returned true for idAppServiceConnection, and
     * unbindIdAppService unbinds only in that case.
     */
    private boolean serviceAppServiceBound;
    private IDimServiceAppServiceCustom serviceAppServiceCustom;
    private boolean serviceAppServiceCustomBound;
    /**
     * Replaced before each bind and released by either connection's connect or disconnect
     * callback, so the worker's await also returns when the service drops.
     */
    private CountDownLatch connectLatch;
    /**
     * Released by onCompleteCheckService, onCompleteRegistService or a disconnect, so a worker
     * waiting for a remote answer is not left blocked when the service goes away.
     */
    private CountDownLatch resultLatch;
    /**
     * Has a single thread, so checkService, registerService and the launch run one after another
     * and never at the same time.
     */
    private java.util.concurrent.ExecutorService executor;
    private String serviceKey;
    /**
     * A fresh random UUID for each new start, sent to the external activity and compared with the
     * value it returns in onActivityResult.
     */
    private String sessionParam;
    private String openId = null;
    private int authType;
    private boolean authStarted = false;
    /**
     * Set on the worker thread in startOIDCIdentification and read on the main thread in
     * onSaveInstanceState, hence volatile.
     */
    private volatile boolean identificationLaunched = false;

    /**
     * Written on a binder thread by the callbacks and read by the worker after resultLatch.await,
     * which orders the write before the read.
     */
    int checkResult;

    private ServiceConnection idAppServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            AppLogger.debug("mIdAppServiceConnection.onServiceConnected");
            serviceAppService = IDimServiceAppService.Stub.asInterface(service);
            connectLatch.countDown();
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            AppLogger.debug("mIdAppServiceConnection.onServiceDisconnected");
            serviceAppService = null;
            connectLatch.countDown();
            if (resultLatch != null) {
                resultLatch.countDown();
            }
        }
    };

    /**
     * Only onCompleteCheckService and onCompleteRegistService act: each stores its resultCode in
     * checkResult and releases resultLatch. The other callbacks leave the latch untouched.
     */
    private final IDimServiceAppCallbacks.Stub callbacks = new IDimServiceAppCallbacks.Stub() {

        @Override
        public void onCompleteGetOneTimePassword(int requestType, int resultCode, String oneTimePassword, String openID, String serviceKey) throws RemoteException {
        }

        @Override
        public void onCompleteGetIdStatus(int requestType, int resultCode, String oneTimePassword, boolean docomoConnectResult, boolean registerResult, boolean openIDAuthResult) throws RemoteException {
        }

        @Override
        public void onCompleteIdentityVerification(int requestType, int resultCode, String oneTimePassword, String openID, String serviceKey) throws RemoteException {

        }

        @Override
        public void onCompleteCheckService(int requestType, int resultCode, String openID, String serviceKey) throws RemoteException {
            AppLogger.debug("onCompleteCheckService:" + resultCode);
            checkResult = resultCode;
            resultLatch.countDown();
        }

        @Override
        public void onCompleteGetAuthToken(int requestType, int resultCode, String authTokenOpenID, String responseToken, String serviceKey) throws RemoteException {
        }

        @Override
        public void onCompleteRegistService(int requestType, int resultCode) throws RemoteException {
            AppLogger.debug("onCompleteRegistService:" + resultCode);
            checkResult = resultCode;
            resultLatch.countDown();
        }

    };

    /**
     * Binds the same service class as idAppServiceConnection, but through the intent that carries
     * the custom action, and fills serviceAppServiceCustom.
     */
    private ServiceConnection customServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            AppLogger.debug("mIdAppServiceCustomConnection.onServiceConnected");
            serviceAppServiceCustom = IDimServiceAppServiceCustom.Stub.asInterface(service);
            connectLatch.countDown();
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            AppLogger.debug("mIdAppServiceCustomConnection.onServiceDisconnected");
            serviceAppServiceCustom = null;
            connectLatch.countDown();
            if (resultLatch != null) {
                resultLatch.countDown();
            }
        }
    };

    @Override
    /**
     * 戻るボタン無効
     */
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppStateChecks.addActivity(this);
        executor = Executors.newSingleThreadExecutor();
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // A missing "authType" extra becomes -1 and is passed on unchanged as AUTH_TYPE.
            authType = intent.getIntExtra("authType", -1);
            openId = intent.getStringExtra("OpenID");
            sessionParam = UUID.randomUUID().toString();
            serviceKey = intent.getStringExtra("SERVICE_KEY");
        } else {
            authType = savedInstanceState.getInt("authType");
            openId = savedInstanceState.getString("OpenID");
            sessionParam = savedInstanceState.getString("sessionParam");
            serviceKey = savedInstanceState.getString("SERVICE_KEY");
            authStarted = savedInstanceState.getBoolean("authStarted", false);
            // Carries the restored flag into the volatile field, so the next onSaveInstanceState
            // saves it again instead of false.
            identificationLaunched = authStarted;
        }
        // An empty or null OpenID finishes with -6010 before any binding or launch takes place.
        if (TextUtils.isEmpty(openId)) {
            AppLogger.debug("getOpenID Error");
            finishWithError(-6010);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("authType", authType);
        outState.putString("sessionParam", sessionParam);
        outState.putString("OpenID", openId);
        outState.putString("SERVICE_KEY", serviceKey);
        // Saves whether the external activity was launched, not authStarted. A recreation before
        // the launch therefore runs the flow again, and one after the launch only waits for
        // onActivityResult.
        outState.putBoolean("authStarted", identificationLaunched);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        AppLogger.debug("onActivityResult");
        // Only request code 3, used in startOIDCIdentification, is handled. The Activity
        // resultCode is ignored and the outcome is read from the extras alone.
        if (requestCode == 3) {
            String resultSessionParam = null;
            int openIdCheckResult = 0;
            // -4 is the error code when the extra is absent. openIdCheckResult stays 0 in the same
            // case.
            int errorCode = -4;
            if (null != data) {
                if (data.hasExtra("sessionParam")) {
                    resultSessionParam = data.getStringExtra("sessionParam");
                    AppLogger.sensitive("sessionParam :",resultSessionParam);
                }
                if (data.hasExtra("openIDCheckResult")) {
                    openIdCheckResult = data.getIntExtra("openIDCheckResult", 0);
                    AppLogger.debug("openIdCheckResult :",openIdCheckResult);
                }
                if (data.hasExtra("errorCode")) {
                    errorCode = data.getIntExtra("errorCode", -4);
                    AppLogger.debug("errorCode :",errorCode);
                }
            }

            // A null data or a missing extra leaves resultSessionParam null, which never equals
            // the stored UUID, so the caller gets -1 with openIdCheckResult 0.
            if(!sessionParam.equals(resultSessionParam)){
                //sessionParamが一致しなかった場合はエラーとする。
                AppLogger.info("sessionParam no match.");
                errorCode = -1;
            }
            AppLogger.debug("result :",errorCode, openIdCheckResult);
            finishWithResult(errorCode, openIdCheckResult);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the flow once per instance. A restored instance whose launch already happened
        // skips it.
        if (!authStarted) {
            authStarted = true;
            startAuthFlow();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupts the worker, so a pending latch await throws InterruptedException and its
        // finally block still unbinds the service.
        executor.shutdownNow();
        AppStateChecks.removeActivity(this);
    }


    private void startAuthFlow() {
        // The install check runs on the main thread: not installed gives -6000, needs update gives
        // -4001, and any other status starts the worker.
        final IdAppStatusChecker.IdAppStatus installStatus = IdAppStatusChecker.checkStatus(this);
        if (installStatus == IdAppStatusChecker.IdAppStatus.NOT_INSTALLED) {
            finishWithError(-6000);
        } else if (installStatus == IdAppStatusChecker.IdAppStatus.NEEDUPDATE) {
            finishWithError(-4001);
        } else {
            executor.execute(this::runCheckFlow);
        }
    }

    /**
     * Reports errors with RESULT_OK as well, so callers must read "errorCode" and not the Activity
     * result code. The check result is always 0 here.
     */
    private void finishWithError(int errCode) {
        AppLogger.debug("auth finished:"+errCode);
        Intent intent = new Intent();
        intent.putExtra("errorCode", errCode);
        intent.putExtra("openIDCheckResult", 0);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void finishWithResult(int errCode, int openIdCheckResult) {
        AppLogger.debug("auth finished:"+errCode);
        Intent intent = new Intent();
        intent.putExtra("errorCode",errCode);
        intent.putExtra("openIDCheckResult", openIdCheckResult);
        setResult(RESULT_OK, intent);
        finish();
    }

    private boolean bindIdAppService() {
        AppLogger.debug("bindIdAppService");
        Intent serviceIntent = new Intent();
        serviceIntent.setClassName("com.ixvano.android.idmanager", "com.ixvano.android.idmanager.DimServiceAppService");
        try {
            // Binds through the application context, and the unbind methods use the same context,
            // as unbindService requires.
            final boolean result = getApplicationContext().bindService(serviceIntent, idAppServiceConnection, Context.BIND_AUTO_CREATE);
            if (!result) {
                AppLogger.debug("Failed to bindIdAppService");
            }
            // Records the bind outcome, so unbindIdAppService knows whether it has a connection to
            // release. A SecurityException leaves the flag unchanged.
            serviceAppServiceBound = result;
            return result;
        } catch (SecurityException exception) {
            AppLogger.error(exception, "Failed to bindIdAppService");
        }
        return false;
    }

    private void unbindIdAppService() {
        AppLogger.debug("unbindIdAppService");
        // Skips the unbind when no bind succeeded, because unbindService rejects a connection that
        // is not registered.
        if (serviceAppServiceBound) {
            getApplicationContext().unbindService(idAppServiceConnection);
            serviceAppServiceBound = false;
            serviceAppService = null;
        }
    }

    private boolean bindIdAppServiceCustom() {
        AppLogger.debug("bindIdAppServiceCustom");
        Intent serviceIntent = new Intent();
        serviceIntent.setClassName("com.ixvano.android.idmanager", "com.ixvano.android.idmanager.DimServiceAppService");
        // The action is what separates this intent from the plain bind in bindIdAppService, which
        // uses the same component.
        serviceIntent.setAction("DimServiceAppServiceCustom"); //詳細は配布するAPI仕様書参照
        try {
            final boolean result = getApplicationContext().bindService(serviceIntent, customServiceConnection, Context.BIND_AUTO_CREATE);
            if (!result) {
                AppLogger.debug("Failed to bindIdAppServiceCustom");
            }
            serviceAppServiceCustomBound = result;
            return result;
        } catch (SecurityException exception) {
            AppLogger.error(exception, "Failed to bindIdAppServiceCustom");
        }
        return false;
    }

    private void unbindIdAppServiceCustom() {
        AppLogger.debug("unbindIdAppServiceCustom");
        if (serviceAppServiceCustomBound) {
            getApplicationContext().unbindService(customServiceConnection);
            serviceAppServiceCustomBound = false;
            serviceAppServiceCustom = null;
        }
    }

    /**
     * Returns the code from onCompleteCheckService, or -1 when the bind fails or the call returns
     * nonzero. After an interrupt or a RemoteException it returns checkResult, which stays -1
     * unless the callback already set it. The finally block unbinds on every path.
     */
    private synchronized int checkService() {
        checkResult = -1;
        try {
            // Created before bindService so that onServiceConnected, which runs on the main
            // thread, always finds a latch to release.
            connectLatch = new CountDownLatch(1);
            if (!bindIdAppService()) {
                return -1;
            }
            connectLatch.await();
            // Created before the remote call because the callback may arrive before checkService
            // returns.
            resultLatch = new CountDownLatch(1);
            final int result = serviceAppService.checkService(0, serviceKey, callbacks);
            if (result != 0) {
                return -1;
            }
            resultLatch.await();
            return checkResult;
        } catch (InterruptedException e) {
            AppLogger.error(e, "Failed to complete checkService");
        } catch (RemoteException e) {
            AppLogger.error(e, "Failed to complete checkService");
        } finally {
            unbindIdAppService();
        }
        return checkResult;
    }

    /**
     * Follows the same bind, await, call and await steps as checkService, but on the custom
     * binding. It passes the receiver's class name in all four receiver arguments.
     */
    private synchronized int registerService() {
        checkResult = -1;
        try {
            connectLatch = new CountDownLatch(1);
            if (!bindIdAppServiceCustom()) {
                return -1;
            }
            connectLatch.await();
            resultLatch = new CountDownLatch(1);
            final String receiverName = DocomoIdEventReceiver.class.getName();
            final int result = serviceAppServiceCustom.registServiceWithReceiver(0, serviceKey, receiverName, receiverName, receiverName, receiverName, callbacks);
            if (result != 0) {
                return -1;
            }
            resultLatch.await();
            return checkResult;
        } catch (InterruptedException exception) {
            AppLogger.error(exception, "Failed to complete registerService");
        } catch (RemoteException exception) {
            AppLogger.error(exception, "Failed to complete registerService");
        } finally {
            unbindIdAppServiceCustom();
        }
        return checkResult;
    }

    /**
     * Maps the remote codes to the caller's codes. A check result of 1 or -12 launches
     * identification, and -10 registers first. For a register result, 0 or 2 launches, -8 gives
     * -6004, -3 gives -4005, -2 gives -4006 and anything else gives -4003. A check result of -7
     * gives -4002, and every other value gives -4003. For example, a failed bind returns -1, which
     * ends as -4003.
     */
    private void runCheckFlow() {
        // This local variable shadows the checkResult field.
        final int checkResult = checkService();
        if (checkResult == 1 || checkResult == -12) {
            if (!startOIDCIdentification()) {
                // Records -920 in the cookie manager when a launch fails on the already-registered
                // path, and -921 on the path after registration. The caller gets -999 in both
                // cases.
                RpCookieManager.getInstance(this).setErrorCode(-920);
                finishWithError(-999);
            }
        } else if (checkResult == -10) {
            // 未登録の場合はサービス登録を行ってから本人確認を開始する
            final int registerResult = registerService();
            if (registerResult == 0 || registerResult == 2) {
                if (!startOIDCIdentification()) {
                    RpCookieManager.getInstance(this).setErrorCode(-921);
                    finishWithError(-999);
                }
            } else if (registerResult == -8) {
                finishWithError(-6004);
            } else if (registerResult == -3) {
                finishWithError(-4005);
            } else if (registerResult == -2) {
                finishWithError(-4006);
            } else {
                finishWithError(-4003);
            }
        } else if (checkResult == -7) {
            finishWithError(-4002);
        } else {
            finishWithError(-4003);
        }
    }

    /**
     * Runs on the worker thread. Any exception while building or starting the intent gives false,
     * and runCheckFlow then finishes with -999.
     */
    private boolean startOIDCIdentification() {
        AppLogger.debug("startOIDCIdentification parameter :" ,authType ,openId ,sessionParam);
        try {
            Intent serviceIntent = new Intent();
            // Names the target component explicitly, and its extras carry the same sessionParam
            // that onActivityResult later compares.
            serviceIntent.setClassName("com.ixvano.android.idmanager", "com.ixvano.android.idmanager.activity.OIDCIdenActivity");
            serviceIntent.setAction(Intent.ACTION_VIEW);
            serviceIntent.putExtra("AUTH_TYPE", authType);
            serviceIntent.putExtra("OpenID", openId);
            serviceIntent.putExtra("sessionParam", sessionParam);
            serviceIntent.putExtra("SERVICE_KEY", serviceKey);
            // Set before the launch, so state saved while the external activity is in front marks
            // the flow as launched.
            identificationLaunched = true;
            startActivityForResult(serviceIntent,3);
            return true;
        } catch (Exception exception) {
            AppLogger.error(exception, "Failed to startOIDCIdentification");
            return false;
        }
    }
}

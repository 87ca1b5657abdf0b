/*
 * Gets an auth token from the ID Manager app on a background thread by binding to its services
 * over AIDL. doInBackgroundSafe first runs checkService, which checks the manager's protocol
 * version and registers the service key through the custom service when it is not yet registered.
 * It then runs requestAuthToken, which asks for a one-time password; that password becomes the
 * returned token. Each remote call only reports whether the request was accepted, and the real
 * result arrives later on the callback stub, which puts it into a one-slot queue that the worker
 * blocks on. Binding waits the same way on a second queue.
 */
package com.ixvano.android.openidsdk.auth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import app.util.AppLogger;
import com.ixvano.android.idmanager.IDimServiceAppCallbacks;
import com.ixvano.android.idmanager.IDimServiceAppService;
import com.ixvano.android.idmanager.IDimServiceAppServiceCustom;

import java.net.HttpURLConnection;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * AsyncTask class<br>
 * request to get AuthToken
 */
class RequestAuthTokenTask extends AbstractAuthTask {
    /**
     * Set to true only at the end of doInBackgroundSafe, after both the service check and the
     * token request succeed; it is read through hasSuccess().
     */
    private boolean hasSuccess = false;

    /**
     * Connection with (custom) ServiceAppService.
     */
    protected IDimServiceAppService mIDimServiceAppService;
    /**
     * The bound custom service, used only by registerService to register the service key; it is
     * cleared when that connection drops.
     */
    protected IDimServiceAppServiceCustom mIDimServiceAppServiceCustom;

    /**
     * Intent action that selects the custom service from the same manager class that serves the
     * plain binding.
     */
    private static final String CUSTOM_SERVICE_ACTION = "DimServiceAppServiceCustom";
    private static final String PACKAGE_ID_MANAGER = "com.ixvano.android.idmanager";
    private static final String CLASS_ID_MANAGER = "com.ixvano.android.idmanager.DimServiceAppService";
    /**
     * Class name of this package's broadcast receiver; registerService passes it for all four
     * receiver parameters, so the manager's broadcasts reach DocomoIdEventReceiver.
     */
    private static final String RECEIVER = "com.ixvano.android.openidsdk.auth.DocomoIdEventReceiver";
    private static final int APP_REQUEST_ID = 0;
    /**
     * A regex for String.split: a bare "." would match every character and leave no parts, so the
     * dot is escaped.
     */
    private static final String DOT = "\\.";
    /**
     * Together with the major constant below, this sets the lowest accepted manager protocol at
     * 1.2.
     */
    private static final int REQUEST_MINIMUM_MINOR_VERSION = 2;
    private static final int REQUEST_MINIMUM_MAJOR_VERSION = 1;
    /**
     * Protocol version reported by the ID Manager. <br>
     * This is set in onCompleteCheckService() and checked with hasMatchedProtocolVersion() in checkService().
     */
    private String idAppliProtocolVersion;

    /**
     * Current AuthToken. Set in onCompleteGetAuthToken() and onCompleteGetOneTimePassword(), returned by doInBackgroundSafe().
     */
    private String authToken;
    /**
     * Stores the results delivered by the ID Manager's callbacks.
     */
    private BlockingQueue<Integer> resultQueue = new ArrayBlockingQueue<>(1);
    /**
     * The handshake between bindService and onServiceConnected: a connected callback puts a
     * marker, and the connect method takes it, so each connect blocks until its binding is live.
     * Both connections share this one-slot queue.
     */
    private BlockingQueue<Object> conServiceQue = new ArrayBlockingQueue<>(1);

    /** Callbacks called by DocomoIdManager. Used e.g. with registServiceWithReceiver(). */
    IDimServiceAppCallbacks callback = new IDimServiceAppCallbacks.Stub() {

        /** Result of checkService. Called by the ID Manager. */
        @Override
        public void onCompleteCheckService(int requestId, int result, String callbackUrlOnSuccess, String appliProtocolVersion) throws RemoteException {
            // This runs on a binder thread. The version is stored before the put, so the worker
            // sees it after take() through the queue hand-off.
            AppLogger.debug("result=" + String.valueOf(result));
            // Store result outside this inner class, e.g. for checking.
            idAppliProtocolVersion = appliProtocolVersion;
            try {
                resultQueue.put(result);
            } catch (InterruptedException e) {
                // Detail code 9081 marks an interrupted queue or wait operation, the same code
                // used for interrupts throughout this task.
                setDetailCode(9081);
                setException(e);
            }
        }

        /** AuthToken request. Called by the ID Manager. */
        @Override
        public void onCompleteGetAuthToken(int requestId, int result, String appId, String authToken, String authTokenExpireDate) {
            // The parameter authToken hides the task's field, hence the qualified assignment; the
            // token is written before the result is queued so the worker sees it after take().
            AppLogger.debug("called.");
            AppLogger.debug("Result:" + String.valueOf(result));
            // Store AuthToken for later use outside this inner class.
            RequestAuthTokenTask.this.authToken = authToken;
            try {
                resultQueue.put(result);
            } catch (InterruptedException e) {
                setDetailCode(9081);
                setException(e);
            }
        }
        // Left empty because this task makes no ID status request, so nothing has to reach
        // resultQueue.
        @Override
        public void onCompleteGetIdStatus(int requestId, int result, String callbackUrlOnSuccess, boolean isDefaultId, boolean isOtpService, boolean isImmSourceService) {
        }
        @Override
        public void onCompleteGetOneTimePassword(int requestId, int result, String appId, String otp, String otpExpireDate) {
            // This callback completes requestAuthToken, which calls getOneTimePassword; the OTP,
            // not a separate token, becomes the value doInBackgroundSafe returns.
            AppLogger.debug("called.");
            AppLogger.debug("Result:" + String.valueOf(result));
            // Store AuthToken for later use outside this inner class.
            RequestAuthTokenTask.this.authToken = otp;
            try {
                resultQueue.put(result);
            } catch (InterruptedException e) {
                setDetailCode(9081);
                setException(e);
            }
        }

        // Also empty, since no identity verification is requested here.
        @Override
        public void onCompleteIdentityVerification(int requestId, int result, String callbackUrlOnSuccess, String uniqueId, String otp) {
        }

        @Override
        public void onCompleteRegistService(int requestId, int result) {
            // Completes registerService; only the result code is queued, because registration
            // carries no other data.
            AppLogger.debug("called.");
            try {
                resultQueue.put(result);
            } catch (InterruptedException e) {
                setDetailCode(9081);
                setException(e);
            }
        }
    };

    /**
     * Connection to DocomoIdManager.
     */
    protected ServiceConnection serviceConnection = new ServiceConnection(){
        // Called once the binding is live; the stored interface is what connectServiceAppService
        // returns after taking the marker.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AppLogger.debug("called.");
            mIDimServiceAppService = IDimServiceAppService.Stub.asInterface(service);
            try {
                conServiceQue.put(new Object());
            } catch (InterruptedException e) {
                setDetailCode(9081);
                setException(e);
            }
        }

        // Clears the reference so a dropped connection is not reused; nothing is queued here.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mIDimServiceAppService = null;
        }
    };

    /**
     * The same handshake as serviceConnection, but for the custom service bound by
     * connectServiceAppServiceCustom. Because both connections share conServiceQue, binds must
     * happen one at a time.
     */
    protected ServiceConnection serviceCustomConnection = new ServiceConnection(){
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AppLogger.debug("called.");
            mIDimServiceAppServiceCustom = IDimServiceAppServiceCustom.Stub.asInterface(service);
            try {
                conServiceQue.put(new Object());
            } catch (InterruptedException e) {
                setDetailCode(9081);
                setException(e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mIDimServiceAppServiceCustom = null;
        }
    };

    /** Constructor. */
    protected RequestAuthTokenTask(Context context, String serviceKey, int protocolMajorVersion, int protocolMinorVersion) {
        super(context, serviceKey, protocolMajorVersion, protocolMinorVersion);
    }

    /** Constructor. */
    protected RequestAuthTokenTask(Context context, String serviceKey, HttpURLConnection connection, String tokenHeaderKey, int protocolMajorVersion, int protocolMinorVersion) {
        // The argument order differs from this constructor's parameters: connection and token
        // header key come before the service key in the parent call.
        super(context, connection, tokenHeaderKey, serviceKey, protocolMajorVersion, protocolMinorVersion);
    }

    /**
     * Call registServiceWithReceiver of (custom) ServiceAppService to request service.
     * @return true if everything was OK.
     */
    private boolean registerService() throws InterruptedException, RemoteException {
        AppLogger.debug("called");
        int checkRslt;
        // A null here means the bind failed, and connectServiceAppServiceCustom has already set
        // the detail code.
        mIDimServiceAppServiceCustom = connectServiceAppServiceCustom();
        if (mIDimServiceAppServiceCustom == null) {
            return false;
        }
        // The return value only tells whether the manager accepted the request, with -1 meaning
        // refused. The registration result itself arrives later via onCompleteRegistService.
        checkRslt = mIDimServiceAppServiceCustom.registServiceWithReceiver(
                APP_REQUEST_ID,
                mServiceKey,
                RECEIVER, RECEIVER, RECEIVER, RECEIVER,
                callback);
        // Unbinding before waiting is done because the result comes back through the callback
        // stub, not through the service connection.
        disconnectService();
        AppLogger.debug("Register service request result : "
                + String.valueOf(checkRslt));
        if (checkRslt == -1) {
            setDetailCode(9061);
            return false;
        }
        // wait for the ID Manager's result.
        int rslt = resultQueue.take();
        // Cancellation is checked only after take() returns; progress 20 marks registration as
        // done.
        if (isCancelled()) {
            return false;
        }
        publishProgress(new Integer[]{20});
        AppLogger.debug("Register service result : " + String.valueOf(rslt));

        // Results 0 and 2 both count as success. Unknown codes share detail code 9066 with -1.
        switch (rslt) {
            case 0:
            case 2:
                // request succeeded.
                return true;
            case -1:
                setDetailCode(9066);
                return false;
            case -2:
                setDetailCode(9065);
                return false;
            case -3:
                setDetailCode(9064);
                return false;
            case -8:
                setDetailCode(9062);
                return false;
            case -9:
                setDetailCode(9063);
                return false;
            default:
                setDetailCode(9066);
                return false;
        }
    }

    /**
     * Call checkService of ServiceAppService.
     * @return true if the service is available (registering it if needed).
     */
    boolean checkService() throws RemoteException, InterruptedException {
        AppLogger.debug("called");

        // Uses the plain service; a failed connect has already set its own detail code.
        mIDimServiceAppService = connectServiceAppService();
        if (mIDimServiceAppService == null) {
            return false;
        }
        // A return of -1 is an immediate refusal; otherwise onCompleteCheckService later supplies
        // both the result and the protocol version.
        int checkRslt = mIDimServiceAppService.checkService(APP_REQUEST_ID, mServiceKey, callback);
        disconnectService();
        if (checkRslt == -1) {
            setDetailCode(9051);
            return false;
        }

        // wait for the ID Manager's result.
        int rslt = resultQueue.take();
        if (isCancelled()) {
            return false;
        }

        publishProgress(new Integer[]{10});

        // The version gate runs before the result is examined, so even result 1 fails when the
        // protocol does not fit. The version read here was written by the same callback that
        // queued rslt.
        if (!hasMatchedProtocolVersion(idAppliProtocolVersion)) {
            return false;
        }

        switch(rslt) {
            case 1:
                AppLogger.debug("result: RESULT_SERVICE_AVAILABLE");
                // Request succeeded, service is available.
                return true;
            case -1:
                AppLogger.debug("result: RESULT_INTERNAL_ERROR");
                setDetailCode(9055);
                return false;
            case -6:
                AppLogger.debug("result: RESULT_INCOMPATIBLE_ENVIRONMENT");
                setDetailCode(9054);
                return false;
            case -7:
                AppLogger.debug("result: RESULT_NOT_AVAILABLE");
                setDetailCode(9053);
                return false;
            // An unregistered service key is registered on the spot through the custom service,
            // and that outcome becomes this method's result. Progress reports 15 before
            // registration and 20 after.
            case -10:
                AppLogger.debug("result: RESULT_NOT_REGISTERED_SERVICE");
                if (isCancelled()) {
                    return false;
                }
                publishProgress(new Integer[]{15});
                if(!registerService()) {
                    return false;
                }
                return true;
            case -12:
                AppLogger.debug("result: RESULT_NO_AVAILABLE_ID");
                setDetailCode(9052);
                return false;
            default:
                AppLogger.debug("result: REQUEST_INTERNAL_ERROR");
                setDetailCode(9055);
                return false;
        }
    }

    /**
     * Connect to the (plain) DocomoIdManager.
     * On success mIDimServiceAppService holds the connected service.
     * @return the connected service, or null on failure.
     */
    protected IDimServiceAppService connectServiceAppService() {
        AppLogger.debug("called.");
        // The explicit package and class name bind the ID Manager's service directly rather than
        // resolving an intent.
        Intent intent = new Intent();
        intent.setClassName(PACKAGE_ID_MANAGER, CLASS_ID_MANAGER);
        try {
            // A false return and any thrown exception both give detail code 9031.
            if (!mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                setDetailCode(9031);
                return null;
            }
        } catch (Exception e) {
            setDetailCode(9031);
            setException(e);
            return null;
        }
        try {
            // take() has no timeout, so the worker waits here until onServiceConnected runs.
            conServiceQue.take();
        } catch (InterruptedException e) {
            setDetailCode(9081);
            setException(e);
            return null;
        }
        return mIDimServiceAppService;
    }

    /**
     * Works like connectServiceAppService but adds CUSTOM_SERVICE_ACTION to the intent and uses
     * serviceCustomConnection, yielding the custom interface.
     */
    protected IDimServiceAppServiceCustom connectServiceAppServiceCustom() {
        AppLogger.debug("called.");
        Intent intent = new Intent();
        intent.setClassName(PACKAGE_ID_MANAGER, CLASS_ID_MANAGER);
        intent.setAction(CUSTOM_SERVICE_ACTION);
        try {
            if (!mContext.bindService(intent, serviceCustomConnection, Context.BIND_AUTO_CREATE)) {
                setDetailCode(9031);
                return null;
            }
        } catch (Exception e) {
            setDetailCode(9031);
            setException(e);
            return null;
        }
        try {
            conServiceQue.take();
        } catch (InterruptedException e) {
            setDetailCode(9081);
            setException(e);
            return null;
        }
        return mIDimServiceAppServiceCustom;
    }

    /**
     * Disconnect from the (plain and custom) DocomoIdManager.
     * Catches IllegalArgumentException if service is not connected.
     */
    protected void disconnectService() {
        // This runs after every remote call and again at the end of doInBackgroundSafe, so calling
        // it with nothing bound must stay harmless.
        try {
            mContext.unbindService(serviceConnection);
        } catch(IllegalArgumentException e) {
            // no connection to disconnect.
        }
        try {
            mContext.unbindService(serviceCustomConnection);
        } catch(IllegalArgumentException e) {
            // no connection to disconnect.
        }
    }

    /**
     * Check that the DocomoIdManager meets the minimum protocol version and has the App's major version.
     * Call setDetailCode to set an appropriate error code.
     * @param idAppliProtocolVersionStr as received from docomoID Manager
     * @return true if ok.
     */
    boolean hasMatchedProtocolVersion(String idAppliProtocolVersionStr) {
        AppLogger.debug("ProtocolVersion : " + idAppliProtocolVersionStr);
        // For example, "1.3" splits into ["1","3"]: major 1 equals the minimum and minor 3 ≥ 2, so
        // it passes the floor. "1.1" and "0.9" both fail with 9013.
        String[] value = idAppliProtocolVersionStr.split(DOT);
        try {
            if (Integer.parseInt(value[0]) < REQUEST_MINIMUM_MAJOR_VERSION) {
                // minimum requirement: major version 1
                setDetailCode(9013);
                return false;
            } else if (Integer.parseInt(value[0]) == REQUEST_MINIMUM_MAJOR_VERSION) {
                if (Integer.parseInt(value[1]) < REQUEST_MINIMUM_MINOR_VERSION) {
                    // minimum requirement: minor version 2
                    setDetailCode(9013);
                    return false;
                }
            }
            // Once the floor is met, the manager's major version must equal the app's. With
            // mProtocolMajorVersion 1, "2.0" gives 9012, while "1.5" returns true whatever
            // mProtocolMinorVersion is.
            if (Integer.parseInt(value[0]) > mProtocolMajorVersion) {
                // DocomoIdManager's major version is newer than the App's.
                AppLogger.debug("App version older than IdManager(ver:" + String.valueOf(mProtocolMajorVersion) + ")");
                setDetailCode(9012);
                return false;
            } else if (Integer.parseInt(value[0]) < mProtocolMajorVersion) {
                // DocomoIdManager's major version is older than the App's.
                AppLogger.debug("IdManager version older than App(ver:"
                        + String.valueOf(mProtocolMajorVersion) + ")");
                setDetailCode(9011);
                // An older manager triggers an update request through DocomoIdBridge with the
                // app's versions and service key. The check still returns false, and a
                // RemoteException from that request is only printed.
                try {
                    // DocomoIdManager needs update.
                    DocomoIdBridge docomoIdBridge = new DocomoIdBridge(mContext);
                    docomoIdBridge.updateDocomoIdManager(mProtocolMajorVersion, mProtocolMinorVersion,
                            mServiceKey);
                } catch (RemoteException remoteException) {
                    remoteException.printStackTrace();
                }
                return false;
            } else {
                return true;
            }
        } catch (NumberFormatException exception) {
            // A non-numeric part such as "1.x" gives 9032, and the exception is kept.
            setDetailCode(9032);
            setException(exception);
            return false;
        }
    }

    /**
     * Helper to get value of instance variable hasSuccess.
     * @return instance variable hasSuccess.
     */
    protected boolean hasSuccess() {
        return hasSuccess;
    }

    /**
     * Request new AuthToken.
     * @return true if request was successful.
     */
    boolean requestAuthToken() throws RemoteException, InterruptedException {
        // Binds the plain service again, since checkService unbound it.
        mIDimServiceAppService = connectServiceAppService();
        if (mIDimServiceAppService == null) {
            return false;
        }
        // get OTP from the ID Manager.
        int checkRslt = mIDimServiceAppService.getOneTimePassword(
                APP_REQUEST_ID,
                null,
                mServiceKey,
                2,
                null,
                callback
        );
        disconnectService();

        AppLogger.debug("getOneTimePassword request result:" + String.valueOf(checkRslt));
        // A return of -1 is a refusal; otherwise the result code and OTP follow through
        // onCompleteGetOneTimePassword.
        if (checkRslt == -1) {
            setDetailCode(9071);
            return false;
        }

        int rslt = resultQueue.take();
        if (isCancelled()) {
            AppLogger.debug("return false");
            return false;
        }
        // Progress 30 marks that the token result has arrived.
        publishProgress(new Integer[]{30});
        // Only 0 succeeds; each failure code gets its own detail code in the 9070s, and unknown
        // codes share 9070 with -1.
        switch(rslt) {
            case 0:
                return true;
            case -1:
                setDetailCode(9070);
                return false;
            case -2:
                setDetailCode(9079);
                return false;
            case -3:
                setDetailCode(9078);
                return false;
            case -4:
                setDetailCode(9076);
                return false;
            case -5:
                setDetailCode(9075);
                return false;
            case -10:
                setDetailCode(9072);
                return false;
            case -11:
                setDetailCode(9073);
                return false;
            case -12:
                setDetailCode(9074);
                return false;
            case -14:
                setDetailCode(9077);
                return false;
            default:
                setDetailCode(9070);
                return false;
        }
    }

    @Override
    protected String doInBackgroundSafe(Void... params) {
        AppLogger.debug("called");
        // Without a non-empty token header key, the task stops before any binding or progress
        // update.
        if (mTokenHeaderKey == null || mTokenHeaderKey.isEmpty()) {
            return null;
        }
        if (isCancelled()) {
            return null;
        }
        // The progress steps are 0 at start, 10 after the check, 15 and 20 around registration
        // when it is needed, and 30 after the token.
        publishProgress(new Integer[]{0});
        try {
            if(!checkService()) {
                return null;
            }
            if(!requestAuthToken()) {
                return null;
            }
        } catch (RemoteException e) {
            // A failing remote call maps to 9031, the same code as a failed bind.
            setDetailCode(9031);
            setException(e);
            return null;
        } catch (InterruptedException e) {
            setDetailCode(9081);
            setException(e);
            return null;
        }
        // This is set only on this path, after both steps have succeeded.
        hasSuccess = true;
        // An extra unbind on success, which is harmless when nothing is bound.
        disconnectService();

        // Returns the OTP stored by onCompleteGetOneTimePassword, made visible here through the
        // resultQueue hand-off.
        return authToken;
    }

}

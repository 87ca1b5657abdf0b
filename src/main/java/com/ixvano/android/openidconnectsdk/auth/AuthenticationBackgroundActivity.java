/*
 * Runs a background RP-cookie one-time-password exchange for the activity and reports a numeric
 * result. restoreOrCreateRequest builds a JSON body from the intent: authlevel_uri, a random
 * state, an optional authotp and extra parameters. requestAuthOrExtractResponse then adds the
 * device public key and, when no OTP is present, asks the ID manager service for one through an
 * AIDL callback. The endpoint certificate is checked for revocation before HttpTokenTask POSTs the
 * body. extractResponseData checks the echoed state and stores the returned rpotp and token in
 * RpCookieManager. The static currentActivity decides whether the outcome finishes this activity
 * or goes to executeCallback; a parallel set of static fields serves the path with no activity.
 */
package com.ixvano.android.openidconnectsdk.auth;

import storage.SessionStore;
import net.HttpConnectionFactory;
import app.util.AppLogger;
import app.util.BackgroundTask;
import auth.manager.AuthorizationManager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.ixvano.android.idmanager.IDimServiceAppOIDCCallbacks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.security.Key;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationBackgroundActivity extends RpCookieAuthenticationActivity { // NOPMD - too large class
    /**
     * Log tag.
     */
    private static final String TAG = "AuthenticationBackgroundActivity";
    /**
     * error group 1.
     */
    private static final List<String> errorCodesReason19011 = Arrays.asList(
            "00016",
            "00019",
            "01006");
    /**
     * error group 2.
     */
    private static final List<String> errorCodesReason19012 = Arrays.asList(
            "01002",
            "01003",
            "01004",
            "01007");
    /**
     * error group 3.
     */
    private static final List<String> errorCodesReason19013 = Arrays.asList(
            "00011",
            "01008",
            "01009");
    /**
     * Application Context for static access
     */
    private static Context staticContext = null;
    /**
     * EventSender for static access
     */
    private static EventSender staticTracker = null;
    /**
     * JSONObject for static access
     */
    private static JSONObject staticRequestBody = null;
    /**
     * Session parameter for static access
     */
    private static String staticSessionParam;
    /**
     * Flag for static access; when 0, an error ends with the callback
     */
    private static int staticPendingFlag = 0;
    /**
     * Endpoint Uri for static access
     */
    private static String staticUri = null;
    /**
     * AuthenticationBackgroundActivity nullable field
     */
    private static AuthenticationBackgroundActivity currentActivity = null;
    /**
     * Static service callback interface
     */
    private static final IDimServiceAppOIDCCallbacks staticOidcCallbacks =
            new IDimServiceAppOIDCCallbacks.Stub() {

                // Only onCompleteGetOneTimeTokenOIDC does any work in this callback object; every
                // other service callback is an empty override.
                @Override
                public void onCompleteCheckOpenIDOIDC(final int i, final int i1, final String s) { }

                @Override
                public void onCompleteSetHasIdInductionOIDC(final int i, final String s) { }

                // Static counterpart of the instance callback, for the path with no activity. It
                // checks the reply against staticSessionParam, decodes the OTP into
                // staticRequestBody, then either continues to the HTTP step or reports through
                // executeCallback. staticSessionParam is dereferenced here, so it must be set
                // before the service replies.
                @Override
                public void onCompleteGetOneTimeTokenOIDC(final int result, final String authOtp,
                                                          final String sessionParam) throws RemoteException {
                    AppLogger.infoArgs(TAG, "iDimServiceAppOIDCCallbacks.onCompleteGetOneTimeTokenOIDC",
                            this, result, authOtp, sessionParam);
                    if (staticTracker != null) {
                        EventSender eventTracker = staticTracker.childEvent(EventSender.EventType.DAC_END);
                        eventTracker.addParam("result", String.valueOf(result));
                        eventTracker.sendEvent(staticContext);
                    }
                    int errorCode = 0;
                    // The session check comes first, so a reply belonging to another request is
                    // rejected before its result or OTP is looked at.
                    if (!staticSessionParam.equals(sessionParam)) {
                        errorCode = -19004;
                        AppLogger.verboseFormat(TAG, "iDimServiceAppOIDCCallbacks.onCompleteGetOneTimeTokenOIDC",
                                "sessionParam no match");
                    } else if (result == -8009) { // NOPMD - magic number
                        errorCode = -19003;
                        AppLogger.verboseFormat(TAG, "iDimServiceAppOIDCCallbacks.onCompleteGetOneTimeTokenOIDC",
                                "invalid id");
                    } else if (result != 0) {
                        errorCode = -19005;
                        AppLogger.verboseFormat(TAG, "iDimServiceAppOIDCCallbacks.onCompleteGetOneTimeTokenOIDC",
                                "result no success");
                    } else if (TextUtils.isEmpty(authOtp) || !setOneTimeTokenStatic(authOtp)) {
                        errorCode = -19005;
                        AppLogger.verboseFormat(TAG, "iDimServiceAppOIDCCallbacks.onCompleteGetOneTimeTokenOIDC",
                                "oneTimeToken error");
                    } else {
                        AppLogger.verboseFormat(TAG, "iDimServiceAppOIDCCallbacks.onCompleteGetOneTimeTokenOIDC",
                                this, "oneTimeToken set");
                    }
                    // A nonzero staticPendingFlag lets the request go out even after an error, for
                    // example result -8009 gives -19003, which is then dropped and the POST still
                    // runs. Only when the flag is 0 does the error end the run.
                    if ((errorCode == 0) || (staticPendingFlag != 0)) {
                        startHttpURLConnectionStatic();
                    } else {
                        executeCallback(errorCode);
                    }
                    AppLogger.errorArg(TAG, "iDimServiceAppOIDCCallbacks.onCompleteGetOneTimeTokenOIDC", this);
                }

                @Override
                public void onCompleteUpdateExecutionIdInductionOIDC(final int i, final int i1, final String s) { }

                @Override
                public void onCompleteGetAuthTokenOIDC(final int i, final String s, final String s1) { }

                @Override
                public void onCompleteCheckDAccountIDOIDC(final int i, final int i1, final String s) { }
            };

    /**
     * Endpoint that is both checked for certificate revocation and POSTed to; it is set only after
     * the intent passes validation, or restored from the saved bundle.
     */
    private String redirectUri = null;
    /**
     * JSON sent to the endpoint. It gains publickey in putPublicKeyIntoRequest and possibly
     * authotp later, and its "state" value is compared with the server's echo in
     * extractResponseData.
     */
    private JSONObject requestBody = null;
    /**
     * 0 ends the run on any error in the OTP stage; any other value sends the request anyway
     * without a fresh OTP. Value 2 also drops an authotp from the intent and skips the OTP fetch
     * entirely.
     */
    private int silentLineMode = 0;
    private final IDimServiceAppOIDCCallbacks oidcCallbacks =
            new IDimServiceAppOIDCCallbacks.Stub() {
                @Override
                public void onCompleteCheckOpenIDOIDC(final int i, final int i1, final String s) { }

                @Override
                public void onCompleteSetHasIdInductionOIDC(final int i, final String s) { }

                // Receives the reply to startGetOneTimeTokenApi, which registers this object with
                // the service. The checks run in order: session match, the -8009 result, any other
                // nonzero result, then decoding of the OTP.
                @Override
                public void onCompleteGetOneTimeTokenOIDC(final int result, final String authOtp,
                                                          final String sessionParam) throws RemoteException {
                    AppLogger.infoArgs(TAG, "mIDimServiceAppOidcCallbacks.onCompleteGetOneTimeTokenOIDC",
                            this, result, authOtp, sessionParam);
                    // Takes a local copy of the outer tracker so that the null check and its use
                    // refer to the same object.
                    EventSender tracker = AuthenticationBackgroundActivity.this.tracker;
                    if (tracker != null) {
                        EventSender eventTracker = tracker.childEvent(EventSender.EventType.DAC_END);
                        eventTracker.addParam("result", String.valueOf(result));
                        eventTracker.sendEvent(getApplicationContext());
                    }
                    int errorCode = 0;
                    // sessionParam is the UUID created in prepareGetOneTimeToken; a different
                    // value means this reply answers some other request.
                    if (!AuthenticationBackgroundActivity.this.sessionParam.equals(sessionParam)) {
                        errorCode = -19004;
                        AppLogger.verboseFormat(TAG, "mIDimServiceAppOidcCallbacks.onCompleteGetOneTimeTokenOIDC",
                                "sessionParam no match");
                    } else if (result == -8009) { // NOPMD - magic number
                        errorCode = -19003;
                        AppLogger.verboseFormat(TAG, "mIDimServiceAppOidcCallbacks.onCompleteGetOneTimeTokenOIDC",
                                "invalid id");
                    } else if (result != 0) {
                        errorCode = -19005;
                        AppLogger.verboseFormat(TAG, "mIDimServiceAppOidcCallbacks.onCompleteGetOneTimeTokenOIDC",
                                "result no success");
                    } else if (TextUtils.isEmpty(authOtp) || !handleOneTimeToken(authOtp)) {
                        errorCode = -19005;
                        AppLogger.verboseFormat(TAG, "mIDimServiceAppOidcCallbacks.onCompleteGetOneTimeTokenOIDC",
                                "oneTimeToken error");
                    }
                    // A nonzero silentLineMode turns every error here into "send without OTP", so
                    // finishWithResult is reached only in mode 0.
                    if ((errorCode == 0) || (AuthenticationBackgroundActivity.this.silentLineMode != 0)) {
                        startHttpURLConnection();
                    } else {
                        finishWithResult(errorCode);
                    }
                    AppLogger.errorArg(TAG, "mIDimServiceAppOidcCallbacks.onCompleteGetOneTimeTokenOIDC", this);
                }

                @Override
                public void onCompleteUpdateExecutionIdInductionOIDC(final int i, final int i1, final String s) { }

                @Override
                public void onCompleteGetAuthTokenOIDC(final int i, final String s, final String s1) { }

                @Override
                public void onCompleteCheckDAccountIDOIDC(final int i, final int i1, final String s) { }
            };

    /**
     * Drives a small state machine on createRequestState. From 0 it moves to 1 before calling
     * putPublicKeyIntoRequest, which sets 2 on success, so the second check fires in the same
     * call. At 1 (key step failed, or state restored without a value) neither branch runs. At 2,
     * for example after a resume, the key step is skipped and the request is posted again.
     */
    @Override
    protected void requestAuthOrExtractResponse() {
        AppLogger.infoArg(TAG, "requestAuthOrExtractResponse", this);
        if (createRequestState == 0) {
            createRequestState = 1;
            putPublicKeyIntoRequest();
        }
        if (createRequestState == 2) { // NOPMD - magic number
            // The rest of the flow runs through handler rather than on the executor thread that
            // called this method.
            handler.post(this::postRequestAuthOrExtract);
        }
        AppLogger.errorArg(TAG, "requestAuthOrExtractResponse", this);
    }

    /**
     * Returns Void so the method can be submitted to singleThreadExecutor as a Callable.
     */
    private Void callRequestAuthOrExtract() throws Exception {
        // Used only as the Callable body submitted in onResumeAuthentication.
        requestAuthOrExtractResponse();
        return null;
    }

    /**
     * An OTP is fetched only when the body has no authotp yet and silentLineMode is not 2;
     * otherwise the request is sent directly.
     */
    private void postRequestAuthOrExtract() {
        AppLogger.infoArg(TAG, "requestAuthOrExtractResponse + Post", this);
        if (!requestBody.has("authotp") && (silentLineMode != 2)) {
            if (authResult == null) {
                // The ID state is queried once and cached in authResult, so later resumes reuse
                // it.
                authResult = RpCookieManager.getInstance(this).queryIdState(tracker);
            }
            int errorCode = checkIdSettingState(authResult);
            // A failed ID check ends the run in mode 0; in the other modes it falls through to
            // sending the request without an OTP.
            if (errorCode != 0) {
                if (silentLineMode == 0) {
                    finishWithResult(errorCode);
                } else {
                    startHttpURLConnection();
                }
            } else {
                prepareGetOneTimeToken();
            }
            AppLogger.errorArg(TAG, "requestAuthOrExtractResponse + Post", this);
            return;
        }
        startHttpURLConnection();
        AppLogger.errorArg(TAG, "requestAuthOrExtractResponse + Post", this);
    }

    /**
     * Maps the ID state to a result. errorCode 0 with httpStatus 0 gives -19003 when subCode is 0
     * and 0 (proceed) otherwise. errorCode 0 with any httpStatus gives -19002, -11000 gives
     * -19000, -4001 gives -19001, and any other code gives -19002. result must not be null.
     */
    private static int checkIdSettingState(final AuthorizationManager.ErrorDetails result) {
        AppLogger.infoArgs(TAG, "checkIdSettingStateConfirm", null, result);
        int errorCode = 0;
        switch (result.errorCode) { // NOPMD - non-exhaustive switch
            case 0:
                if (result.httpStatus == 0) {
                    if (result.subCode == 0) {
                        errorCode = -19003;
                    }
                } else {
                    errorCode = -19002;
                }
                break;

            case -11000:
                errorCode = -19000;
                break;

            case -4001:
                errorCode = -19001;
                break;

            default:
                errorCode = -19002;
                AppLogger.verboseFormat(TAG, "checkIdSettingStateConfirm", "resultCode:" + result.errorCode);
                break;
        }
        AppLogger.errorPair(TAG, "checkIdSettingStateConfirm", null, errorCode);
        return errorCode;
    }

    /**
     * Loads the public key for the session's key alias and stores it in the body as "publickey",
     * then marks the request ready with state 2. A missing key or missing encoding records detail
     * code -904 and ends with -999. Any exception, including a body that is still null, ends with
     * -1 and leaves the state at 1.
     */
    private void putPublicKeyIntoRequest() {
        AppLogger.infoArg(TAG, "onCreateByGetRPCookieOTPInBackground", this);
        final AuthorizationManager.GetRpCookieOtpRequest request = AppStateChecks.getIntentExtra(
                getIntent(), "request", AuthorizationManager.GetRpCookieOtpRequest.class
        );
        try {
            final Key key = KeyStoreSigner.getPublicKey(SessionStore.getInstance(getApplicationContext()).getKeyAlias());
            if ((key == null) || (key.getEncoded() == null)) {
                AppLogger.verboseFormat(TAG, "onCreateByGetRPCookieOTPInBackground", -999);
                RpCookieManager.getInstance(this).setErrorCode(-904);
                if (tracker != null) {
                    tracker.setErrorMessage("PublicKey invalid.");
                    tracker.setMethodName("onCreateByGetRPCookieOTPInBackground");
                    tracker.setDetailedErrorCode(-904);
                }
                finishDeferred(-999);
                AppLogger.errorArg(TAG, "onCreateByGetRPCookieOTPInBackground", this);
                return;
            }
            // NO_WRAP keeps the Base64 text on one line, with no embedded newlines in the JSON
            // value.
            final String publicKey = Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP);
            requestBody.put("publickey", publicKey);
            createRequestState = 2;
        } catch (Exception e) {
            AppLogger.warnException(TAG, "onCreateByGetRPCookieOTPInBackground", this, e);
            if (tracker != null) {
                tracker.setException(e);
                tracker.setMethodName("onCreateByGetRPCookieOTPInBackground");
            }
            RpCookieManager.getInstance(this).setErrorCode(0);
            finishDeferred(-1);
        }
        AppLogger.errorArg(TAG, "onCreateByGetRPCookieOTPInBackground", this);
    }

    /**
     * Callback method.
     *
     * @param result result
     */
    private static void executeCallback(final int result) {
        AppLogger.infoArgs(TAG, "executeCallback", null, result);
        if ((staticTracker != null) && (staticContext != null)) {
            staticTracker.addParam("result", String.valueOf(result));
            staticTracker.addOptionalParamsFrom(staticTracker);
            staticTracker.sendEvent(staticContext);
        }
        AppLogger.debug("GetRPCookieOTPInBackgroundCallback is null");
        staticRequestBody = null;
        staticPendingFlag = 0;
        AppLogger.errorArg(TAG, "executeCallback", null);
    }

    /**
     * Chooses the body and context from currentActivity when one is set, otherwise from the static
     * fields. A success counts only if the echoed state is non-empty and equals the body's
     * "state"; for example, saved "xyz" and returned "abc" turns result 0 into -19010. A nonzero
     * incoming result skips all parsing and is passed on as it is.
     */
    private static void extractResponseData(final int result, final String state, final String rpotp,
                                            final String token) {
        AppLogger.infoArgs(TAG, "extractResponseData", null, result, state, rpotp, token);
        JSONObject requestBodyTmp = currentActivity == null ? staticRequestBody : currentActivity.requestBody;
        // A missing body or missing "state" key yields "", which never equals the non-empty state
        // required below.
        final String savedState = requestBodyTmp == null ? "" : requestBodyTmp.optString("state");
        Context context = currentActivity == null ? staticContext : currentActivity;
        int resultLocal = result;
        if (resultLocal == 0) {
            if (state.isEmpty() || !savedState.equals(state)) {
                resultLocal = -19010;
            } else {
                // The values are packed as query parameters on an otherwise empty Uri so the
                // response builder can read them through fromUri.
                final Uri uri = new Uri.Builder()
                        .appendQueryParameter("state", state)
                        .appendQueryParameter("rpotp", rpotp)
                        .appendQueryParameter("token", token)
                        .build();
                final AuthResponse authResponse = new AuthResponse.RpCookieAuthenticationResponseBuilder()
                        .fromUri(uri)
                        .build();
                RpCookieManager.getInstance(context).updateAfterRpCookieAuthentication(authResponse);
                AppLogger.verboseFormat(TAG, "extractResponseData", "RefreshToken received");
            }
        }
        // Clearing currentActivity after delivery keeps the next task from treating this finished
        // activity as current.
        if (currentActivity != null) {
            currentActivity.finishWithResult(resultLocal);
            currentActivity = null;
        } else {
            executeCallback(resultLocal);
        }
        AppLogger.errorArg(TAG, "extractResponseData", null);
    }

    /**
     * 16 random bytes in URL-safe Base64 without padding or wrapping give a 22-character state,
     * since 128 bits need ceil(128/6) = 22 characters.
     */
    private static String generateRandomState() {
        AppLogger.infoArg(TAG, "generateRandomState", null);
        final SecureRandom random = new SecureRandom();
        final byte[] randomBytes = new byte[16]; // NOPMD - magic number
        random.nextBytes(randomBytes);
        final String state = Base64.encodeToString(randomBytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        AppLogger.errorPair(TAG, "generateRandomState", null, state);
        return state;
    }

    /**
     * Single entry point from HttpTokenTask.onPostExecute into result handling.
     */
    private static void onCallback(final int result, final String state, final String rpotp, final String token) {
        AppLogger.infoArgs(TAG, "onCallback", null, result, state, rpotp, token);
        extractResponseData(result, state, rpotp, token);
        AppLogger.errorArg(TAG, "onCallback", null);
    }

    /**
     * Sends an API_START child event and copies the request's optional parameters onto tracker, so
     * later events that call addOptionalParamsFrom(tracker) carry them too. A null request still
     * sends the event, just without request fields.
     */
    private void sendApiStart(final AuthorizationManager.GetRpCookieOtpRequest request, final int silentLine) {
        AppLogger.infoArgs(TAG, "sendApiStart", request, silentLine);
        if (tracker != null) {
            EventSender eventTracker = new EventSender(tracker, EventSender.EventType.API_START);
            if (request != null) {
                eventTracker.addParam("authLevelUri", request.authLevelUri);
                eventTracker.addParam("serviceKey", request.serviceKey);
                eventTracker.addParam("authenticationEndpointUri", request.authenticationEndpointUri);
                eventTracker.addParam("silentLineAuthentication", String.valueOf(silentLine));
                tracker.setOptionalParams(request.optionalParameters);
                eventTracker.addOptionalParamsFrom(tracker);
            }
            eventTracker.sendEvent(this);
        }
        AppLogger.errorArg(TAG, "sendApiStart", this);
    }

    /**
     * Same decoding as handleOneTimeToken, but into staticRequestBody, which must already be set.
     * It returns false on a JSON or encoding failure, and the static callback maps that to -19005.
     */
    private static boolean setOneTimeTokenStatic(final String authOtpUrlEncoded) {
        AppLogger.infoArgs(TAG, "setOneTimeTokenStatic", null, authOtpUrlEncoded);
        boolean result = true;
        try {
            staticRequestBody.put("authotp", URLDecoder.decode(authOtpUrlEncoded, "UTF-8"));
        } catch (JSONException | UnsupportedEncodingException e) {
            AppLogger.warnException(TAG, "setOneTimeTokenStatic", null, e);
            if (staticTracker != null) {
                staticTracker.setException(e);
                staticTracker.setMethodName("setOneTimeTokenStatic");
            }
            result = false;
        }
        AppLogger.errorPair(TAG, "setOneTimeTokenStatic", null, result);
        return result;
    }

    /**
     * With no network it ends with -19007; otherwise the revocation check for redirectUri reports
     * to onCompleteCheckRevokedSsl.
     */
    private void startHttpURLConnection() {
        AppLogger.infoArg(TAG, "startHttpURLConnection", this);
        if (!AppStateChecks.isNetworkAvailable(this)) {
            finishWithResult(-19007);
        } else {
            new RevokedSslChecker(this, redirectUri, this::onCompleteCheckRevokedSsl);
        }
        AppLogger.errorArg(TAG, "startHttpURLConnection", this);
    }

    /**
     * Static variant: a network failure and every certificate outcome end in executeCallback,
     * except a valid certificate, which starts HttpTokenTask using the static fields.
     */
    private static void startHttpURLConnectionStatic() {
        AppLogger.infoArg(TAG, "startHttpURLConnectionStatic", null);
        if (!AppStateChecks.isNetworkAvailable(staticContext)) {
            executeCallback(-19007);
        } else {
            RevokedSslExChecker.RevokedSslCallback revokedSslCallback =
                    new RevokedSslExChecker.RevokedSslCallback() {
                        @Override
                        public void onCompleteCheckRevokedSslEx(final boolean valid, final boolean fatal) {
                            AppLogger.infoArgs(TAG, "CheckRevokedSslCallback.onCompleteCheckRevokedSslEx",
                                    this, valid, fatal);
                            // A fatal check result takes precedence over validity and maps to
                            // -19014; a revoked certificate maps to -19006.
                            if (fatal) {
                                executeCallback(-19014);
                            } else if (!valid) {
                                if (staticTracker != null) {
                                    staticTracker.setErrorMessage("SSL revoked.");
                                    staticTracker.setMethodName("CheckRevokedSslCallback.onCompleteCheckRevokedSslEx");
                                }
                                executeCallback(-19006);
                            } else {
                                // currentActivity is cleared so the task marks its events
                                // non_activity and extractResponseData routes the result to
                                // executeCallback.
                                currentActivity = null;
                                new HttpTokenTask(staticUri, staticRequestBody, staticTracker, staticContext).
                                        execute();
                            }
                            AppLogger.errorArg(TAG, "CheckRevokedSslCallback.onCompleteCheckRevokedSslEx", this);
                        }
                    };
            new RevokedSslExChecker(staticContext, staticUri, revokedSslCallback, 10); // NOPMD - magic number
        }
        AppLogger.errorArg(TAG, "startHttpURLConnectionStatic", null);
    }

    @Override
    public void onCompleteCheckRevokedSsl(final boolean valid) {
        AppLogger.infoArgs(TAG, "onCompleteCheckRevokedSsl", this, valid);
        // A revoked certificate ends with -19006 and no connection is made.
        if (!valid) {
            if (tracker != null) {
                tracker.setErrorMessage("SSL revoked.");
                tracker.setMethodName("onCompleteCheckRevokedSsl");
            }
            finishWithResult(-19006);
        } else {
            // Set before the task starts, so that doInBackground omits "non_activity" and
            // extractResponseData finishes this activity. It is cleared again once the result is
            // delivered.
            currentActivity = this;
            new HttpTokenTask(redirectUri, requestBody, tracker, this).execute();
        }
        AppLogger.errorArg(TAG, "onCompleteCheckRevokedSsl", this);
    }

    @Override
    protected void restoreSubclassState(final Bundle savedInstanceState) {
        // Restores from the bundle when one is present; otherwise builds a new request from the
        // launching intent.
        AppLogger.infoArgs(TAG, "onCreateMain", this, savedInstanceState);
        restoreOrCreateRequest(getIntent(), savedInstanceState);
        AppLogger.errorArg(TAG, "onCreateMain", this);
    }

    @Override
    protected void onResumeAuthentication() {
        // Each resume reruns the request state machine; createRequestState keeps the key step from
        // being repeated once it reached 2.
        AppLogger.infoArg(TAG, "onResumeMain", this);
        // A new executor is created on each resume; prepareGetOneTimeToken later runs
        // runRetryCheck on it. The previous one ends once its queued work is done.
        executor.shutdown();
        executor = Executors.newSingleThreadExecutor();
        // callRequestAuthOrExtract runs on singleThreadExecutor, not on the executor just created;
        // that one is used only by prepareGetOneTimeToken.
        requestFuture = singleThreadExecutor.submit(this::callRequestAuthOrExtract);
        AppLogger.errorArg(TAG, "onResumeMain", this);
    }

    /**
     * Makes sure the ID service is usable, then starts the OTP request. checkService results 1 and
     * -12 go straight to the fetch. -10 triggers registerService, and the fetch goes ahead only if
     * that returns 0 or 2; any other result skips it. For example, -10 followed by a registration
     * result of 1 ends with -19005 in mode 0.
     */
    private void runRetryCheck() {
        AppLogger.infoArg(TAG, "Runnable.run", this);
        final int resultCode = checkService();
        boolean doGetToken = false;
        switch (resultCode) {
            case 1:
            case -12:
                doGetToken = true;
                break;

            case -10:
                final int resultCode2 = registerService();
                doGetToken = ((resultCode2 == 0) || (resultCode2 == 2));
                break;

            default:
                break;
        }
        // getOneTimeTokenOidc is called only when doGetToken is true, and a nonzero return counts
        // as a failed start; the real answer later arrives in oidcCallbacks.
        if (!doGetToken || (getOneTimeTokenOidc() != 0)) {
            if (silentLineMode == 0) {
                finishWithResult(-19005);
            } else {
                startHttpURLConnection();
            }
        }
        AppLogger.errorArg(TAG, "Runnable.run", this);
    }

    @Override
    protected void prepareGetOneTimeToken() {
        AppLogger.infoArg(TAG, "prepareGetOneTimeToken", this);
        // A fresh UUID for each attempt lets the callback reject stale replies; it is also saved
        // in onSaveInstanceState so a recreated activity can still match the reply.
        sessionParam = UUID.randomUUID().toString();
        executor.execute(this::runRetryCheck);
        AppLogger.errorArg(TAG, "prepareGetOneTimeToken", this);
    }

    /**
     * URL-decodes the OTP from the service into the body's "authotp", replacing any earlier value.
     * A JSON or encoding failure returns false, which the callback turns into -19005.
     */
    @Override
    protected boolean handleOneTimeToken(final String authOtpUrlEncoded) {
        AppLogger.infoArgs(TAG, "setAuthOtpParameter", this, authOtpUrlEncoded);
        boolean result = true;
        try {
            requestBody.put("authotp", URLDecoder.decode(authOtpUrlEncoded, "UTF-8"));
        } catch (JSONException | UnsupportedEncodingException e) {
            AppLogger.warnException(TAG, "setAuthOtpParameter", this, e);
            if (tracker != null) {
                tracker.setException(e);
                tracker.setMethodName("setAuthOtpParameter");
            }
            result = false;
        }
        AppLogger.errorPair(TAG, "setAuthOtpParameter", this, result);
        return result;
    }

    /**
     * Restore saves data or create a new request.
     *
     * @param intent Intent with extract parameter
     * @param icicle Saved data, or null if the first time
     */
    void restoreOrCreateRequest(final Intent intent, final Bundle icicle) {
        AppLogger.infoArgs(TAG, "onCreateByGetRPCookieOTPInBackground", this, intent, icicle);
        if (icicle == null) {
            tracker = EventSender.create(EventSender.EventType.API_END);
            final AuthorizationManager.GetRpCookieOtpRequest request = AppStateChecks.getIntentExtra(
                    intent, "request", AuthorizationManager.GetRpCookieOtpRequest.class
            );
            // The mode is read before sendApiStart, so the API_START event reports it.
            silentLineMode = intent.getIntExtra("silentLineAuthentication", 0);
            sendApiStart(request, silentLineMode);
            if (request == null) {
                AppLogger.verboseFormat(TAG, "onCreateByGetRPCookieOTPInBackground", -999);
                RpCookieManager.getInstance(this).setErrorCode(-903);
                if (tracker != null) {
                    tracker.setErrorMessage("Request is null.");
                    tracker.setMethodName("onCreateByGetRPCookieOTPInBackground");
                    tracker.setDetailedErrorCode(-903);
                }
                finishWithResult(-999);
                AppLogger.errorArg(TAG, "onCreateByGetRPCookieOTPInBackground", this);
                return;
            }

            String uri = request.authenticationEndpointUri;
            if (TextUtils.isEmpty(uri)) {
                // An empty endpoint from the request is replaced by a fixed default endpoint.
                uri = "https://cfg.service.example/aif/pub/rule/v1.0/rpcookie-otp-return";
            }

            if (TextUtils.isEmpty(request.authLevelUri) || TextUtils.isEmpty(request.serviceKey)) {
                AppLogger.verboseFormat(TAG, "onCreateByGetRPCookieOTPInBackground", -1);
                int detailErrorCode = 0;
                if (TextUtils.isEmpty(request.authLevelUri)) {
                    detailErrorCode = -105;
                } else if (TextUtils.isEmpty(request.serviceKey)) {
                    detailErrorCode = -106;
                }
                RpCookieManager.getInstance(this).setErrorCode(detailErrorCode);
                if (tracker != null && detailErrorCode != 0) {
                    tracker.setDetailedErrorCode(detailErrorCode);
                }
                finishWithResult(-1);
                AppLogger.errorArg(TAG, "onCreateByGetRPCookieOTPInBackground", this);
                return;
            }

            // Only the prefix is checked, so any URI starting with "https" passes.
            if (!uri.startsWith("https")) {
                AppLogger.verboseFormat(TAG, "onCreateByGetRPCookieOTPInBackground", -1014);
                finishWithResult(-1014);
                AppLogger.errorArg(TAG, "onCreateByGetRPCookieOTPInBackground", this);
                return;
            }

            try {
                requestBody = new JSONObject();
                requestBody.put("authlevel_uri", request.authLevelUri);
                requestBody.put("state", generateRandomState());
                // An OTP supplied in the intent is URL-decoded like the service one, except in
                // mode 2, where no OTP is ever sent.
                if (!TextUtils.isEmpty(request.authotp) && (silentLineMode != 2)) {
                    requestBody.put("authotp", URLDecoder.decode(request.authotp, "UTF-8"));
                }

                // Optional parameters are added last, so an entry with the same key replaces the
                // value put above.
                for (Map.Entry<String, String> entry : request.optionalParameters.entrySet()) {
                    requestBody.put(entry.getKey(), entry.getValue());
                }

                // redirectUri is set only after the whole body is built, so an exception here
                // leaves it unset.
                this.serviceKey = request.serviceKey;
                redirectUri = uri;
            } catch (Exception e) {
                AppLogger.warnException(TAG, "onCreateByGetRPCookieOTPInBackground", this, e);
                if (tracker != null) {
                    tracker.setException(e);
                    tracker.setMethodName("onCreateByGetRPCookieOTPInBackground");
                }
                RpCookieManager.getInstance(this).setErrorCode(0);
                finishWithResult(-1);
            }
        } else {
            // Restoring reads the same keys that onSaveInstanceState writes; a body that fails to
            // parse ends with -999 and detail -908.
            this.tracker = EventSender.fromBundle(icicle);
            this.sessionParam = icicle.getString("sessionParam", null);
            this.serviceKey = icicle.getString("SERVICE_KEY", null);
            try {
                this.requestBody = new JSONObject(icicle.getString("body", null));
            } catch (JSONException e) {
                AppLogger.warnException(TAG, "onCreateByGetRPCookieOTPInBackground", this, e);
                RpCookieManager.getInstance(this).setErrorCode(-908);
                if (tracker != null) {
                    tracker.setException(e);
                    tracker.setMethodName("onCreateByGetRPCookieOTPInBackground");
                    tracker.setDetailedErrorCode(-908);
                }
                finishWithResult(-999);
            }
            this.redirectUri = icicle.getString("uri", null);
            // A missing state defaults to 1, which makes requestAuthOrExtractResponse do nothing.
            this.createRequestState = icicle.getInt("CREATE_REQUEST_STATE", 1);
            this.silentLineMode = icicle.getInt("silentLineAuthentication", 0);
        }
        AppLogger.errorArg(TAG, "onCreateByGetRPCookieOTPInBackground", this);
    }

    @Override
    protected synchronized int startGetOneTimeTokenApi() throws RemoteException {
        AppLogger.infoArg(TAG, "startGetOneTimeTokenApi", this);
        // Passes the instance oidcCallbacks, so the reply lands in this activity's callback. The
        // DAC_START event is sent only when the service accepts the call with 0.
        final int resultCode = idAppOidcService.getOneTimeTokenOIDC(serviceKey, sessionParam, oidcCallbacks);
        if (resultCode == 0 && tracker != null) {
            EventSender eventTracker = tracker.childEvent(EventSender.EventType.DAC_START);
            eventTracker.addParam("serviceKey", serviceKey);
            eventTracker.sendEvent(this);
        }
        AppLogger.errorPair(TAG, "startGetOneTimeTokenApi", this, resultCode);
        return resultCode;
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        AppLogger.infoArgs(TAG, "onSaveInstanceState", this, outState);
        // The keys written here must match those read in restoreOrCreateRequest.
        outState.putString("sessionParam", this.sessionParam);
        outState.putString("SERVICE_KEY", this.serviceKey);
        outState.putString("uri", this.redirectUri);
        outState.putInt("CREATE_REQUEST_STATE", createRequestState);
        // The body is absent from the bundle when the request was never built.
        if (requestBody != null) {
            outState.putString("body", requestBody.toString());
        }
        outState.putInt("silentLineAuthentication", silentLineMode);
        if (tracker != null) {
            tracker.saveToBundle(outState);
        }
        AppLogger.errorArg(TAG, "onSaveInstanceState", this);
    }

    /**
     * HttpURLConnectionExecutor class.
     */
    private static class HttpTokenTask extends BackgroundTask<Void, Void, JSONObject> {
        /**
         * Uri
         */
        private final String uri;
        /**
         * RequestBody
         */
        private final JSONObject requestBody;
        /**
         * ErrorCode
         */
        private int errorCode = 0;
        /**
         * App Context
         */
        private final Context context;
        /**
         * API session for HttpURLConnection
         */
        private final EventSender connectionTracker =
                EventSender.create(EventSender.EventType.CONNECTION_END);
        /**
         * API session for this request
         */
        private EventSender callbackTracker;

        /**
         * HttpTokenTask constructor.
         *
         * @param uri     The Uri to connect to
         * @param request The request body
         * @param tracker The tracker
         * @param context The context
         */
        HttpTokenTask(final String uri, final JSONObject request, final EventSender tracker, final Context context) {
            // Keeps references to the body and tracker it is given; the body is serialised only in
            // doInBackground.
            AppLogger.verboseArgs(TAG, "HttpURLConnectionTaskExecutor",
                    this, uri, request);
            this.uri = uri;
            this.requestBody = request;
            this.context = context;
            this.callbackTracker = tracker;
        }

        @Override
        protected JSONObject doInBackground(final Void... params) {
            // Sends a CONNECTION_START event, then POSTs the body as JSON. HTTP 200 reads the
            // response body and 400 sets -19009. 500 and 503 set -19006 and read nothing, and any
            // other status reads the error stream. I/O failures set -19007 and unparsable JSON
            // sets -19008. errorCode is kept in a field for onPostExecute.
            AppLogger.infoArg(TAG, "HttpURLConnectionTaskExecutor.doInBackground", this);
            JSONObject result = null;
            InputStream is = null;
            HttpURLConnection urlConnection = null;

            try {
                EventSender eventTracker = EventSender.create(EventSender.EventType.CONNECTION_START);
                eventTracker.addParam("uri", this.uri);
                eventTracker.addParam("authLevelUri", requestBody.optString("authlevel_uri"));
                // currentActivity is read on the background thread; null means the static path, so
                // both events are marked non_activity.
                if (currentActivity == null) {
                    eventTracker.addParam("non_activity", String.valueOf(true));
                    connectionTracker.addParam("non_activity", String.valueOf(true));
                }
                eventTracker.addOptionalParamsFrom(callbackTracker);
                eventTracker.sendEvent(context);
                final Uri tokenUri = Uri.parse(this.uri);
                urlConnection = HttpConnectionFactory.INSTANCE.open(tokenUri);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setDoOutput(true);

                // Try-with-resources closes the writer, finishing the request body, before the
                // response code is read.
                try (OutputStreamWriter os = new OutputStreamWriter(urlConnection.getOutputStream())) {
                    os.write(requestBody.toString());
                    os.flush();
                }

                final int responseCode = urlConnection.getResponseCode();
                this.connectionTracker.setHttpStatusCode(responseCode);
                switch (responseCode) {
                    case HttpURLConnection.HTTP_OK:
                        is = urlConnection.getInputStream();
                        break;
                    case HttpURLConnection.HTTP_BAD_REQUEST:
                        errorCode = -19009;
                        break;
                    case HttpURLConnection.HTTP_INTERNAL_ERROR:
                    case HttpURLConnection.HTTP_UNAVAILABLE:
                        errorCode = -19006;
                        break;
                    default:
                        is = urlConnection.getErrorStream();
                        break;
                }

                // is stays null for 400, 500 and 503, and when getErrorStream returns null, so
                // result remains null in those cases.
                if (is != null) {
                    final String message = AppStateChecks.readStreamToString(is);
                    result = new JSONObject(message);
                    connectionTracker.addJsonParams(result, EventSender.ErrorKeys.codeKeys);
                }
            } catch (IOException e) {
                AppLogger.warnException(TAG, "HttpURLConnectionTaskExecutor.doInBackground", this, e);
                errorCode = -19007;
                this.connectionTracker.setException(e);
                this.connectionTracker.setMethodName("HttpURLConnectionTaskExecutor.doInBackground");
            } catch (JSONException e) {
                AppLogger.warnException(TAG, "HttpURLConnectionTaskExecutor.doInBackground", this, e);
                errorCode = -19008;
                this.connectionTracker.setException(e);
                this.connectionTracker.setMethodName("HttpURLConnectionTaskExecutor.doInBackground");
            } finally {
                // Runs on every path, so the stream is closed and the connection released even
                // after an exception.
                AppStateChecks.closeQuietly(is);
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            AppLogger.errorPair(TAG, "HttpURLConnectionTaskExecutor.doInBackground", this, result);
            return result;
        }

        @Override
        protected void onPostExecute(final JSONObject result) {
            // Response JSON is examined only when doInBackground left errorCode at 0.
            AppLogger.infoArgs(TAG, "HttpURLConnectionTaskExecutor.onPostExecute", this, result);
            super.onPostExecute(result);
            String state = null;
            String rpOtp = null;
            String token = null;
            if (errorCode == 0) {
                try {
                    if (result != null) {
                        // A missing "result" object or "code" string throws JSONException and maps
                        // to -19008.
                        final JSONObject resultElement = result.getJSONObject("result");
                        final String code = resultElement.getString("code");
                        switch (code) {
                            // Code "1000" is success but still needs state, rpotp and token; a
                            // missing key gives -19008 through the catch, and an empty rpotp or
                            // token gives -19008 here.
                            case "1000":
                                state = result.getString("state");
                                rpOtp = result.getString("rpotp");
                                token = result.getString("token");
                                if (rpOtp.isEmpty() || token.isEmpty()) {
                                    errorCode = -19008;
                                    connectionTracker.setErrorMessage("JSON format invalid.");
                                    connectionTracker.setMethodName("HttpURLConnectionTaskExecutor.onPostExecute");
                                }
                                break;
                            case "1001":
                            case "1003":
                                final String resultMessage = resultElement.optString("message");
                                final JSONObject details = resultElement.optJSONObject("details");
                                String codeDet = null;
                                String messageDet = null;
                                String target = null;
                                if (details != null) {
                                    codeDet = details.optString("code");
                                    messageDet = details.optString("message");
                                    target = details.optString("target");
                                }
                                // "errorReason" is required for these codes; its absence throws
                                // and gives -19008.
                                final String errorReason = result.getString("errorReason");
                                connectionTracker.addParam("code", code);
                                connectionTracker.addParam("message", resultMessage);
                                connectionTracker.addParam("details_code", codeDet);
                                connectionTracker.addParam("details_message", messageDet);
                                connectionTracker.addParam("details_target", target);
                                connectionTracker.addParam("errorReason", errorReason);

                                // The reason lists are checked in order and the first match wins;
                                // for example "01003" gives -19012 and "01011" gives -19017. An
                                // unlisted reason falls back to -19006.
                                if (errorCodesReason19011.contains(errorReason)) {
                                    errorCode = -19011;
                                } else if (errorCodesReason19012.contains(errorReason)) {
                                    errorCode = -19012;
                                } else if (errorCodesReason19013.contains(errorReason)) {
                                    errorCode = -19013;
                                } else if ("01010".equals(errorReason)) {
                                    errorCode = -19016;
                                } else if ("01011".equals(errorReason)) {
                                    errorCode = -19017;
                                } else if ("01012".equals(errorReason)) {
                                    errorCode = -19018;
                                } else {
                                    errorCode = -19006;
                                    connectionTracker.setErrorMessage("JSON format invalid.");
                                    connectionTracker.setMethodName("HttpURLConnectionTaskExecutor.onPostExecute");
                                }
                                break;
                            // Any other result code is treated as -19006.
                            default:
                                errorCode = -19006;
                                connectionTracker.setErrorMessage("JSON format invalid.");
                                connectionTracker.setMethodName("HttpURLConnectionTaskExecutor.onPostExecute");
                                break;
                        }
                    } else {
                        // A null result with errorCode 0 means a status with no readable body,
                        // such as an error stream that was null.
                        errorCode = -19008;
                        connectionTracker.setErrorMessage("JSON is null.");
                        connectionTracker.setMethodName("HttpURLConnectionTaskExecutor.onPostExecute");
                    }
                } catch (JSONException e) {
                    AppLogger.warnException(TAG, "HttpURLConnectionTaskExecutor.onPostExecute", this, e);
                    errorCode = -19008;
                    connectionTracker.setException(e);
                    connectionTracker.setMethodName("HttpURLConnectionTaskExecutor.onPostExecute");
                }
            }
            connectionTracker.addOptionalParamsFrom(callbackTracker);
            connectionTracker.sendEvent(context);

            // Runs on every outcome, so state, rpotp and token are null whenever the result is an
            // error.
            onCallback(errorCode, state, rpOtp, token);
            AppLogger.errorArg(TAG, "HttpURLConnectionTaskExecutor.onPostExecute", this);
        }
    }
}

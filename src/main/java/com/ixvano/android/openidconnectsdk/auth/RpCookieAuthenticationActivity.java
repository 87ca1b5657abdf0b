/*
 * Runs an RP-cookie authentication flow on top of AuthenticationBaseActivity and reports the
 * outcome as an activity result. restoreSubclassState either finishes at once with an "errorCode"
 * extra, or picks a tracker and validates the GetRpCookieOtpRequest extra (first creation) or
 * restores saved fields (recreation). onResumeAuthentication runs requestAuthOrExtractResponse on
 * a single worker thread; it builds an RpCookieAuthenticationRequest around the device public key
 * once (createRequestState 0, 1, 2) and posts handleAuthenticationState back to the main looper.
 * handleOtherResponse parses a redirect, checks its state against the built request and stores the
 * tokens through RpCookieManager. Failures on the worker go through finishDeferred, and
 * onSaveInstanceState and restoreInstanceState share the same Bundle keys.
 */
package com.ixvano.android.openidconnectsdk.auth;

import storage.SessionStore;
import storage.StorageAccess;

import app.util.AppLogger;
import auth.manager.AuthorizationManager.GetRpCookieOtpRequest;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.Key;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RpCookieAuthenticationActivity extends AuthenticationBaseActivity {

    /**
     * Key alias resolved in multi mode; passed to updateAfterRpCookieAuthenticationMulti and saved
     * under "ALIAS". It stays empty in single mode.
     */
    private String alias = "";

    /**
     * Value returned by updateAfterRpCookieAuthenticationMulti; it is put into the result only
     * when isMulti is set, and stays null until a response has been handled.
     */
    private String requestCode = null;

    /**
     * Built by createGetRpCookieOtpRequest or restored from JSON; several overrides dereference it
     * directly and so depend on it having been built first.
     */
    private RpCookieAuthenticationRequest authRequest;

    /**
     * Taken from the "isMulti" extra in restoreSubclassState, or from saved state on recreation.
     */
    private boolean isMulti = false;

    /**
     * Runs requestAuthOrExtractResponse off the main thread, one task at a time in submission
     * order.
     */
    protected ExecutorService singleThreadExecutor = Executors
            .newSingleThreadExecutor();

    /**
     * The latest worker task; finishDeferred cancels it, and requestAuthOrExtractResponse checks
     * it before posting results.
     */
    protected Future<Void> requestFuture;

    /**
     * Bound to the main looper so that work started on the worker thread finishes on the UI
     * thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Indicates the running state of method createGetRpCookieOtpRequest().
     * <p>Possible values: 0 (waiting), 1 (preparing), 2 (prepared)</p>
     */
    protected int createRequestState = 0;

    /** Indicates that the induction dialog is enabled. */
    private boolean inductionDialogEnabled = true;

    /**
     * Create activity Intent for start authentication via RPCookie.
     * @param context the context from which to create
     * @param request the request to send
     * @return the Intent which can start the activity
     */
    public static Intent createStartForResultIntentByGetRpCookieOtp(
            Context context, GetRpCookieOtpRequest request) {
        AppLogger.infoArgs("RpCookieAuthenticationActivity", "createStartForResultIntentByGetRpCookieOtp", null,
                context, request);
        // The request travels under "request" and is read back with getTypedExtra in
        // onCreateByGetRpCookieOtp and createGetRpCookieOtpRequest.
        Intent intent = new Intent(context, RpCookieAuthenticationActivity.class);
        intent.putExtra("request", request);
        AppLogger.errorPair("RpCookieAuthenticationActivity", "createStartForResultIntentByGetRpCookieOtp",
                null, intent);
        return intent;
    }

    /**
     * Finish itself with the result.
     * @param resultCode the code of result to show to called Activity
     */
    private void postFinishWithResult(int resultCode) {
        // Reached through the handler in finishDeferred, so finishWithResult runs on the main
        // thread.
        finishWithResult(resultCode);
    }

    /**
     * Send API_START tracking.
     * @param request the request to send
     */
    private void sendApiStart(GetRpCookieOtpRequest request) {
        AppLogger.infoArg("RpCookieAuthenticationActivity", "sendApiStart", request);
        // tracker is only created on first creation in restoreSubclassState, so no API_START event
        // is sent without it.
        if (tracker != null) {
            EventSender apiSession = new EventSender(tracker,
                    EventSender.EventType.API_START);

            if (request != null) {
                apiSession.addChunkedParam("redirectUri", request.redirectUri, 2);
                apiSession.addParam("authLevelUri", request.authLevelUri);
                apiSession.addParam("serviceKey", request.serviceKey);
                apiSession.addParam("prompt", request.prompt);
                apiSession.addParam("uiLocales", request.uiLocales);
                apiSession.addParam("authenticationEndpointUri", request.authenticationEndpointUri);
                apiSession.addParam("tag", request.tag);
                apiSession.addParam("startOptions", String.valueOf(request.startOptions));
                apiSession.addParam("authtpl", request.authtpl);
                // This value comes from includeOptionalParameters, the same field
                // createGetRpCookieOtpRequest copies into inductionDialogEnabled.
                apiSession.addParam("inductionDialogEnabled", String.valueOf(request.includeOptionalParameters));
                // prompt, authtpl and the optional parameters are also kept on the tracker itself,
                // and its optional params are then copied into this event.
                tracker.addParam("promptApiStart", request.prompt);
                tracker.addParam("authtplApiStart", request.authtpl);
                tracker.setOptionalParams(request.optionalParameters);
                apiSession.addOptionalParamsFrom(tracker);
            }
            apiSession.sendEvent(this);
        }
        AppLogger.errorArg("RpCookieAuthenticationActivity", "sendApiStart", this);
    }

    /**
     * Create RpCookie request.
     */
    private void createGetRpCookieOtpRequest() {
        // Runs on the worker thread; a null request throws NullPointerException on the next field
        // read, which the catch below turns into finishDeferred(-1).
        Intent intent = getIntent();
        GetRpCookieOtpRequest request = AppStateChecks.getTypedExtra(
                intent, "request", GetRpCookieOtpRequest.class);

        String authenticationEndpointUri = request.authenticationEndpointUri;
        // An empty endpoint falls back to the built-in default endpoint.
        if (TextUtils.isEmpty(authenticationEndpointUri)) {
            authenticationEndpointUri = "https://login.example/auth/cgi/rpauthentication";
        }

        String tag = request.tag;
        if (TextUtils.isEmpty(tag)) {
            // A null tag becomes "" so the gap JSON always has a Tag string.
            tag = "";
        }

        String authTpl = request.authtpl;
        // Any value other than exactly "SP", including null or "sp", is replaced by "IP".
        if (!"SP".equals(authTpl)) {
            authTpl = "IP";
        }

        // The includeOptionalParameters flag doubles as the switch that handleIdInductionResult
        // reads.
        inductionDialogEnabled = request.includeOptionalParameters;

        // Recorded here so handleIdInductionResult can later go straight to the browser via
        // getIsPromptNone.
        setIsPromptNone(request.prompt);
        try {
            String keyAlias;

            // Multi mode maps RpCookieManager's current multi alias through StorageAccess and
            // remembers it in alias for handleOtherResponse; single mode takes SessionStore's
            // alias and leaves alias unchanged.
            if (intent.getBooleanExtra("isMulti", false)) {
                StorageAccess session = StorageAccess
                        .getInstance(this.getApplicationContext());
                keyAlias = RpCookieManager.getInstance(this).getCurrentKeyAliasMulti();
                keyAlias = session.getKeyAlias(keyAlias);
                alias = keyAlias;
            } else {
                keyAlias = SessionStore.getInstance(getApplicationContext()).getKeyAlias();
            }

            Key publicKey = KeyStoreSigner.getPublicKey(keyAlias);
            // A missing key or key bytes records detailed code -904 and finishes with -999.
            if (publicKey == null || publicKey.getEncoded() == null) {
                AppLogger.verboseFormat("RpCookieAuthenticationActivity", "createGetRpCookieOtpRequest", -999);
                RpCookieManager.getInstance(this).setErrorCode(-904);
                if (tracker != null) {
                    tracker.setErrorMessage("PublicKey invalid.");
                    tracker.setMethodName("createGetRpCookieOtpRequest");
                    tracker.setDetailedErrorCode(-904);
                }
                // finishDeferred rather than finishWithResult, because this runs on the worker
                // thread.
                finishDeferred(-999);
                AppLogger.errorArg("RpCookieAuthenticationActivity", "createGetRpCookieOtpRequest", this);
                return;
            }

            // The encoded public key is sent as Base64 on a single line, with NO_WRAP adding no
            // line breaks.
            String pubKey = Base64.encodeToString(
                    publicKey.getEncoded(),
                    Base64.NO_WRAP);

            // isApp stays "0" unless the ID state is queried, which happens only when not
            // isNoIdApp, not multi and serviceKey is non-empty. Then errorCode -11003 or -4001
            // gives "3", 0 with httpStatus 0 gives "1", 0 with any other status gives "2", and any
            // other errorCode keeps "0".
            String isApp = "0";

            if (!intent.getBooleanExtra("isNoIdApp", false)
                    && !intent.getBooleanExtra("isMulti", false)
                    && !TextUtils.isEmpty(request.serviceKey)) {
                // Stored in the inherited authResult field, so the base class can still see the
                // query result after this method.
                authResult =
                        RpCookieManager.getInstance(this).queryIdState(tracker);
                switch(authResult.errorCode) {
                    case -11003:
                    case -4001:
                        isApp = "3";
                        break;
                    case 0:
                        if (authResult.httpStatus == 0) {
                            isApp = "1";
                        } else {
                            isApp = "2";
                        }
                        break;
                }
            }

            RpCookieAuthenticationRequest.RpCookieAuthenticationRequestBuilder builder =
                    new RpCookieAuthenticationRequest.RpCookieAuthenticationRequestBuilder(
                            Uri.parse(authenticationEndpointUri),
                            Uri.parse(request.redirectUri),
                            Uri.parse(request.authLevelUri),
                            pubKey);

            // For example, package "com.example.app" and an empty tag give the keys
            // package="com.example.app" and Tag="".
            JSONObject gap = new JSONObject();
            gap.put("package", getApplicationContext().getPackageName());
            gap.put("Tag", tag);
            builder.setGap(gap.toString());

            builder.setApp(isApp);

            if (!TextUtils.isEmpty(request.prompt)) {
                builder.setPrompt(request.prompt);
            }

            if (!TextUtils.isEmpty(request.serviceKey)) {
                builder.setServiceKey(request.serviceKey);
            }

            if (!TextUtils.isEmpty(request.uiLocales)) {
                builder.setUiLocales(request.uiLocales);
            }

            if (!TextUtils.isEmpty(request.authotp)) {
                // The OTP arrives URL-encoded and is decoded once: "a%2Bb" becomes "a+b", and a
                // literal "+" would become a space.
                builder.setAuthOtp(URLDecoder.decode(request.authotp, "UTF-8"));
            }

            // authTpl is "SP" or "IP" at this point, so decoding leaves it unchanged.
            builder.setAuthtpl(URLDecoder.decode(authTpl, "UTF-8"));

            builder.setOptionalParams(request.optionalParameters);

            // serviceKey is an inherited field, set here for use by the base class.
            serviceKey = request.serviceKey;
            authRequest = builder.build();

            // startOptions bits 1 and 4 each select the web view, and bit 2 hides the action bar;
            // for example, 3 sets both isWebView and hideActionBar. 1 and 4 together were already
            // rejected in onCreateByGetRpCookieOtp.
            if ((request.startOptions & 1) != 0) {
                isWebView = true;
            }
            if ((request.startOptions & 2) != 0) {
                hideActionBar = true;
            }
            if ((request.startOptions & 4) != 0) {
                isWebView = true;
            }
            // Induction flags are reset so that each newly built request starts without earlier
            // ID-induction state.
            doNotAskAgain = false;
            settingsIdPending = false;
            displayingIdInduction = false;
        } catch (NullPointerException
                | IllegalArgumentException
                | UnsupportedEncodingException
                | JSONException e) {
            // Parse and encoding failures reset the detailed code to 0 and finish with -1.
            AppLogger.warnException("RpCookieAuthenticationActivity", "createGetRpCookieOtpRequest", this, e);
            if (tracker != null) {
                tracker.setException(e);
                tracker.setMethodName("createGetRpCookieOtpRequest");
            }
            RpCookieManager.getInstance(this).setErrorCode(0);
            finishDeferred(-1);
        }
        AppLogger.errorArg("RpCookieAuthenticationActivity", "createGetRpCookieOtpRequest", this);
    }

    /**
     * Posted to the main looper by requestAuthOrExtractResponse, so the base class's
     * handleAuthenticationState runs on the UI thread.
     */
    private void requestAuthOrExtractResponsePost() {
        AppLogger.infoArg("RpCookieAuthenticationActivity", "requestAuthOrExtractResponse + Post", this);
        handleAuthenticationState();
        AppLogger.errorArg("RpCookieAuthenticationActivity", "requestAuthOrExtractResponse + Post", this);
    }

    /**
     * Requests the authentication or extracts the response from the request.
     * This method is called on the worker thread.
     */
    private Void callRequestAuthOrExtract()
            throws Exception {
        // Wraps requestAuthOrExtractResponse in a Callable shape for the FutureTask built in
        // onResumeAuthentication.
        requestAuthOrExtractResponse();
        return null;
    }

    /**
     * Cancel the pending request and finish on the main thread.
     * @param errorCode the error code to show to the called activity
     */
    protected void finishDeferred(int errorCode) {
        AppLogger.infoArgs("RpCookieAuthenticationActivity", "finish", this, errorCode);
        if (requestFuture != null) {
            // cancel(true) also marks the task as cancelled, which stops
            // requestAuthOrExtractResponse from posting its follow-up.
            requestFuture.cancel(true);
        }

        // Whichever thread calls this, the finish itself always happens on the main thread.
        handler.post(
                () -> postFinishWithResult(errorCode)
        );
        AppLogger.errorArg("RpCookieAuthenticationActivity", "finish", this);
    }

    /**
     * Parse the redirect URI and store the obtained token.
     * @return 0 when success, else error code
     */
    @Override
    protected int handleOtherResponse(Uri redirectUri) {
        AppLogger.infoArg("RpCookieAuthenticationActivity", "handleAuthSuccessResponse", this);
        AuthResponse authResponse;

        try {
            authResponse = new AuthResponse.RpCookieAuthenticationResponseBuilder()
                    .fromUri(redirectUri).build();

            // The response state must equal the state of the request this activity built; a null
            // authRequest is treated as a mismatch and returns STATE_MISMATCH's code.
            if (authRequest == null
                    || !authRequest.getState().equals(
                    authResponse.getState())) {
                AuthorizationError errorResult = AuthorizationError.STATE_MISMATCH;
                AppLogger.errorPair("RpCookieAuthenticationActivity", "handleAuthSuccessResponse", this, errorResult.code);
                return errorResult.code;
            }

            // Both the RP OTP and the token are required; if either is empty, detailed code -912
            // is recorded and -999 returned.
            if (TextUtils.isEmpty(authResponse.getRpOtp()) ||
                    TextUtils.isEmpty(authResponse.getToken())) {
                AppLogger.errorPair("RpCookieAuthenticationActivity", "handleAuthSuccessResponse", this, -999);
                RpCookieManager.getInstance(this).setErrorCode(-912);
                if (tracker != null) {
                    tracker.setErrorMessage("Illegal case.");
                    tracker.setMethodName("handleAuthSuccessResponse");
                    tracker.setDetailedErrorCode(-912);
                }
                return -999;
            }

            // Multi mode stores the response under alias and keeps the returned requestCode for
            // setAuthResultToIntent; single mode stores it without an alias.
            if (isMulti) {
                requestCode = RpCookieManager
                        .getInstance(this).updateAfterRpCookieAuthenticationMulti(authResponse, alias);
            } else {
                RpCookieManager.getInstance(this).updateAfterRpCookieAuthentication(authResponse);
            }

            // The token itself is kept out of the log.
            AppLogger.verboseFormat("RpCookieAuthenticationActivity", "handleAuthSuccessResponse", "RefreshToken received");
        } catch (RuntimeException e) {
            // Any runtime failure while parsing or storing records detailed code -918 and returns
            // -999.
            AppLogger.warnException("RpCookieAuthenticationActivity", "handleAuthSuccessResponse", this, e);
            AppLogger.errorPair("RpCookieAuthenticationActivity", "handleAuthSuccessResponse", this, -999);
            RpCookieManager.getInstance(this).setErrorCode(-918);
            if (tracker != null) {
                tracker.setException(e);
                tracker.setMethodName("handleAuthSuccessResponse");
                tracker.setDetailedErrorCode(-918);
            }
            return -999;
        }

        AppLogger.errorPair("RpCookieAuthenticationActivity", "handleAuthSuccessResponse", this, 0);
        return 0;
    }

    /**
     * Validates only on first creation, and each check ends at the first failure: API_START is
     * sent first, then configuration (-17000), restriction (-17001), null request (-999, detail
     * -903), required fields, https endpoint, and conflicting startOptions.
     */
    void onCreateByGetRpCookieOtp(Intent intent, Bundle savedInstanceState) {
        AppLogger.infoArgs("RpCookieAuthenticationActivity", "onCreateByGetRpCookieOtp", this, intent, savedInstanceState);
        if (savedInstanceState == null) {
            GetRpCookieOtpRequest request = AppStateChecks.getTypedExtra(intent,
                    "request", GetRpCookieOtpRequest.class);
            sendApiStart(request);
            // Clears any URI left in cfgUri by RedirectActivity from an earlier flow.
            RpCookieManager.cfgUri = null;

            if (!AppStateChecks.isConfigurationValid(this)) {
                AppLogger.verboseFormat("RpCookieAuthenticationActivity", "onCreateByGetRpCookieOtp", -17000);
                finishWithResult(-17000);
                AppLogger.errorArg("RpCookieAuthenticationActivity", "onCreateByGetRpCookieOtp", this);
                return;
            }

            if (AppStateChecks.isRestricted(this)) {
                AppLogger.verboseFormat("RpCookieAuthenticationActivity", "onCreateByGetRpCookieOtp", -17001);
                finishWithResult(-17001);
                AppLogger.errorArg("RpCookieAuthenticationActivity", "onCreateByGetRpCookieOtp", this);
                return;
            }

            if (request == null) {
                AppLogger.verboseFormat("RpCookieAuthenticationActivity", "onCreateByGetRpCookieOtp", -999);
                RpCookieManager.getInstance(this).setErrorCode(-903);
                if (tracker != null) {
                    tracker.setErrorMessage("Request is null.");
                    tracker.setMethodName("onCreateByGetRpCookieOtp");
                    tracker.setDetailedErrorCode(-903);
                }
                finishWithResult(-999);
                AppLogger.errorArg("RpCookieAuthenticationActivity", "onCreateByGetRpCookieOtp", this);
                return;
            }

            // The tag, if given, must be 0 to 8 ASCII letters or digits: "abc123" passes, while
            // "abc-1" or the 9-character "abcdefghi" fail. The detailed code follows the first
            // failing check in order: -101 redirectUri, -105 authLevelUri, -103 tag; the result is
            // always -1.
            if (TextUtils.isEmpty(request.redirectUri) ||
                    TextUtils.isEmpty(request.authLevelUri) ||
                    (!TextUtils.isEmpty(request.tag) && !request.tag.matches("[0-9a-zA-Z]{0,8}"))) {
                AppLogger.verboseFormat("RpCookieAuthenticationActivity", "onCreateByGetRpCookieOtp", -1);
                int result = 0;
                if (TextUtils.isEmpty(request.redirectUri)) {
                    result = -101;
                } else if (TextUtils.isEmpty(request.authLevelUri)) {
                    result = -105;
                } else if ((!TextUtils.isEmpty(request.tag) &&
                        !request.tag.matches("[0-9a-zA-Z]{0,8}"))) {
                    result = -103;
                }
                RpCookieManager.getInstance(this).setErrorCode(result);
                if (tracker != null && result != 0) {
                    tracker.setDetailedErrorCode(result);
                }
                finishWithResult(-1);
                AppLogger.errorArg("RpCookieAuthenticationActivity", "onCreateByGetRpCookieOtp", this);
                return;
            }

            if (!TextUtils.isEmpty(request.authenticationEndpointUri)
                    && !request.authenticationEndpointUri.startsWith("https")) {
                AppLogger.verboseFormat("RpCookieAuthenticationActivity", "onCreateByGetRpCookieOtp",
                        -1014);
                finishWithResult(-1014);
                AppLogger.errorArg("RpCookieAuthenticationActivity", "onCreateByGetRpCookieOtp", this);
                return;
            }

            // Bits 1 and 4 together are rejected with detailed code -104 and result -1.
            if (((request.startOptions & 1) != 0) &&
                    ((request.startOptions & 4) != 0)) {
                AppLogger.verboseFormat("RpCookieAuthenticationActivity", "onCreateByGetRpCookieOtp", -1);
                RpCookieManager.getInstance(this).setErrorCode(-104);
                if (tracker != null) {
                    tracker.setDetailedErrorCode(-104);
                }
                finishWithResult(-1);
                AppLogger.errorArg("RpCookieAuthenticationActivity", "onCreateByGetRpCookieOtp", this);
                return;
            }
        } else {
            // On recreation nothing is re-validated; the saved request and flags are read back
            // instead.
            restoreInstanceState(savedInstanceState);
        }
        AppLogger.errorArg("RpCookieAuthenticationActivity", "onCreateByGetRpCookieOtp", this);
    }

    /**
     * Request the authentication or extract the response from the request.
     * This method is called on the worker thread.
     */
    protected void requestAuthOrExtractResponse() {
        AppLogger.infoArg("RpCookieAuthenticationActivity", "requestAuthOrExtractResponse", this);
        // Builds the request only from state 0. A restored state of 2 reuses the restored
        // authRequest, and a restored 1 skips building and ends through extractResponseData(null,
        // false).
        if (createRequestState == 0) {
            createRequestState = 1;
            createGetRpCookieOtpRequest();
            createRequestState = 2;
        }

        // requestFuture must already be set by onResumeAuthentication. When building failed,
        // finishDeferred has cancelled this very task, so nothing more is posted even though the
        // state reads 2.
        if (!requestFuture.isCancelled()) {
            if (createRequestState == 2) {
                handler.post(
                        () -> requestAuthOrExtractResponsePost()
                );
            } else {
                finishDeferred(extractResponseData(null, false));
            }
        }
        AppLogger.errorArg("RpCookieAuthenticationActivity", "requestAuthOrExtractResponse", this);
    }

    @Override
    protected boolean handleOneTimeToken(String oneTimeToken) {
        // The one-time token itself is kept out of the log.
        AppLogger.infoArg("RpCookieAuthenticationActivity", "setAuthOtpParameter", this);
        boolean success = true;
        try {
           // The request is rebuilt through a JSON round trip with "authotp" set to the
           // URL-decoded token; on an exception authRequest is not reassigned, and the method
           // returns false.
           JSONObject json = authRequest.toJson();
           json.put("authotp", URLDecoder.decode(oneTimeToken, "UTF-8"));
           authRequest = RpCookieAuthenticationRequest.fromJson(json);
        } catch (JSONException | UnsupportedEncodingException e) {
            AppLogger.warnException("RpCookieAuthenticationActivity", "setAuthOtpParameter", this, e);
            success = false;
            if (tracker != null) {
                tracker.setException(e);
                tracker.setMethodName("setAuthOtpParameter");
            }
        }
        AppLogger.errorArg("RpCookieAuthenticationActivity", "setAuthOtpParameter", this);
        return success;
    }

    @Override
    protected void setAuthResultToIntent(Intent data, int errorCode) {
        AppLogger.infoArgs("RpCookieAuthenticationActivity", "setAuthResultToIntent", this, errorCode);
        // The base class fills the Intent first; multi mode then adds requestCode, which is still
        // null if no response was handled.
        super.setAuthResultToIntent(data, errorCode);
        if (isMulti) {
            data.putExtra("requestCode", requestCode);
        }
        AppLogger.errorPair("RpCookieAuthenticationActivity", "setAuthResultToIntent", this, data);
    }

    @Override
    protected void onResumeAuthentication() {
        AppLogger.infoArg("RpCookieAuthenticationActivity", "onResumeMain", this);
        // The previous executor ends once its queued work is done.
        executor.shutdown();
        // The task below is handed to singleThreadExecutor, not to this newly created executor.
        executor = Executors.newSingleThreadExecutor();

        // Each resume creates a new task and replaces requestFuture, so finishDeferred only
        // cancels the latest one.
        FutureTask<Void> task = new FutureTask<>(
                () -> callRequestAuthOrExtract()
        );
        requestFuture = task;
        singleThreadExecutor.execute(task);
        AppLogger.errorArg("RpCookieAuthenticationActivity", "onResumeMain", this);
    }

    @Override
    protected void restoreSubclassState(Bundle savedInstanceState) {
        AppLogger.infoArgs("RpCookieAuthenticationActivity", "onCreateMain", this, savedInstanceState);
        Intent intent = getIntent();

        // An "errorCode" extra ends the activity at once with that code and skips all setup.
        if (intent.hasExtra("errorCode")) {
            finishWithResult(intent.getIntExtra("errorCode", 0));
        } else {
            // The tracker matching the mode is created only on first creation; on recreation it is
            // left untouched here.
            if (intent.getBooleanExtra("isMulti", false)) {
                isMulti = true;
                requestCode = null;
                if (savedInstanceState == null) {
                    tracker = EventSender.newGetRpCookieOtpMulti(EventSender.EventType.API_END);
                }
            } else {
                isMulti = false;
                if (savedInstanceState == null) {
                    if (intent.getBooleanExtra("isNoIdApp", false)) {
                        tracker = EventSender.newGetRpCookieOtpNoIdApp(EventSender.EventType.API_END);
                    } else {
                        tracker = EventSender.newGetRpCookieOtp(EventSender.EventType.API_END);
                    }
                }
            }
            onCreateByGetRpCookieOtp(intent, savedInstanceState);
        }
        AppLogger.errorArg("RpCookieAuthenticationActivity", "onCreateMain", this);
    }

    @Override
    protected void restoreInstanceState(Bundle savedInstanceState) {
        AppLogger.infoArgs("RpCookieAuthenticationActivity", "restoreInstanceState", this, savedInstanceState);
        super.restoreInstanceState(savedInstanceState);
        // A missing "authRequest" key is skipped. A parse failure records detailed code -908 and
        // finishes with -999, but the remaining fields are still read afterwards.
        String serializedRequest = savedInstanceState.getString("authRequest", null);
        if (serializedRequest != null) {
            try {
                authRequest = RpCookieAuthenticationRequest
                        .fromJsonString(serializedRequest);
            } catch (JSONException | NullPointerException e) {
                AppLogger.warnException("RpCookieAuthenticationActivity", "restoreInstanceState", this, e);
                RpCookieManager.getInstance(this).setErrorCode(-908);
                if (tracker != null) {
                    tracker.setException(e);
                    tracker.setMethodName("restoreInstanceState");
                    tracker.setDetailedErrorCode(-908);
                }
                finishWithResult(-999);
            }
        }
        alias = savedInstanceState.getString("ALIAS", "");
        requestCode = savedInstanceState.getString("requestCode", null);
        isMulti = savedInstanceState.getBoolean("isMulti", false);
        // The default of 1 means that state saved without this key is neither rebuilt nor posted
        // by requestAuthOrExtractResponse.
        createRequestState = savedInstanceState.getInt("CREATE_REQUEST_STATE", 1);
        inductionDialogEnabled = savedInstanceState.getBoolean("INDUCTION_DIALOG_ENABLED", true);
        AppLogger.errorArg("RpCookieAuthenticationActivity", "restoreInstanceState", this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppLogger.infoArgs("RpCookieAuthenticationActivity", "onSaveInstanceState", this, outState);
        super.onSaveInstanceState(outState);

        // Every key written here must match the ones read in restoreInstanceState.
        if (authRequest != null) {
            outState.putString("authRequest",
                    authRequest.toJsonString());
        }
        outState.putString("ALIAS", alias);
        outState.putString("requestCode", requestCode);
        outState.putBoolean("isMulti", isMulti);
        outState.putInt("CREATE_REQUEST_STATE", createRequestState);
        outState.putBoolean("INDUCTION_DIALOG_ENABLED", inductionDialogEnabled);
        if (tracker != null) {
            tracker.saveToBundle(outState);
        }
        AppLogger.errorArg("RpCookieAuthenticationActivity", "onSaveInstanceState", this);
    }

    @Override
    protected boolean isAuthenticationInProgress() {
        AppLogger.infoArg("RpCookieAuthenticationActivity", "checkHasAuthOtp", this);
        // Dereferences authRequest, so it relies on the request having been built or restored.
        boolean hasAuthOtp = authRequest.hasAuthOtp();
        AppLogger.errorPair("RpCookieAuthenticationActivity", "checkHasAuthOtp", this, hasAuthOtp);
        return hasAuthOtp;
    }

    @Override
    protected void addStartTrackingData(EventSender out) {
        AppLogger.infoArg("RpCookieAuthenticationActivity", "addConnectionStartParameter", out);
        // The built request adds its own parameters to the start event, together with the tracker.
        authRequest.fillParams(out, tracker);
        AppLogger.errorArg("RpCookieAuthenticationActivity", "addConnectionStartParameter", this);
    }

    @Override
    protected void handleIdInductionResult(boolean inductionDialogShown) {
        AppLogger.infoArgs("RpCookieAuthenticationActivity", "startGetOtt", this, inductionDialogShown);
        // If the induction dialog was shown, the flow moves on to fetching a one-time token. If
        // not, it goes straight to the in-app browser when induction is disabled or prompt is
        // none, and otherwise it induces ID settings.
        if (inductionDialogShown) {
            prepareGetOneTimeToken();
        } else if (!inductionDialogEnabled || getIsPromptNone()) {
            startAuthenticationInAppBrowser();
        } else {
            induceIdSettings();
        }
        AppLogger.errorArg("RpCookieAuthenticationActivity", "startGetOtt", this);
    }

    @Override
    protected Uri getRedirectUri() {
        return authRequest.getRedirectUri();
    }

    @Override
    protected Uri getRequestUri() {
        return authRequest.toUri();
    }

    @Override
    protected void addIdAppExtras(Intent data) {
        AppLogger.infoArgs("RpCookieAuthenticationActivity", "putExtraToStartIdAppIntent", this, data);
        // The ID app receives a fixed AUTH_TYPE of 3, the full request URI and the service key
        // taken from the built request.
        data.putExtra("AUTH_TYPE", 3);
        data.putExtra("REQUEST_URI", authRequest.toUri().toString());
        data.putExtra("SERVICE_KEY", authRequest.getServiceKey());
        AppLogger.errorArg("RpCookieAuthenticationActivity", "putExtraToStartIdAppIntent", this);
    }

}

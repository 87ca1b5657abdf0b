/*
 * Requests a one-time token through the bound OIDC service and hands it back to the caller as an
 * activity result. invokeService sends the service key, this activity's sessionParam and a
 * callback stub to getOneTimeTokenOIDC, and the answer arrives later in
 * onCompleteGetOneTimeTokenOIDC. That callback checks that the reply carries the same sessionParam
 * that was sent. finishWithOneTimeToken then puts the code and token into the result Intent and
 * finishes.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.content.Intent;
import android.os.RemoteException;

import app.util.AppLogger;

import com.ixvano.android.idmanager.IDimServiceAppOIDCCallbacks;

/**
 * Activity which gets a one-time token from the OIDC service.
 */
public class OIDCGetOneTimeTokenActivity extends OidcBaseActivity {
    /**
     * Only onCompleteGetOneTimeTokenOIDC does any work; the other five callbacks of the interface
     * ignore their results.
     */
    private IDimServiceAppOIDCCallbacks callbacks = new IDimServiceAppOIDCCallbacks.Stub() {

        @Override
        public void onCompleteUpdateExecutionIdInductionOIDC(int reasonCode, int executionResult, String msisdn) throws RemoteException {
        }

        @Override
        public void onCompleteCheckOpenIDOIDC(int resultCode, int hasValidOpenId, String msisdn) throws RemoteException {
        }

        @Override
        public void onCompleteSetHasIdInductionOIDC(int resultCode, String msisdn) throws RemoteException {
        }

        @Override
        public void onCompleteCheckDAccountIDOIDC(int resultCode, int hasValidDAccountId, String msisdn) throws RemoteException {
        }

        @Override
        public void onCompleteGetOneTimeTokenOIDC(int resultCode, String oneTimeToken, String sessionParam) throws RemoteException {
            // The one-time token itself is kept out of the log.
            AppLogger.verboseFormat("onCompleteGetOneTimeTokenOIDC sessionParamcheck before errorCode :", resultCode + " ,sessionParam :" + sessionParam);
            // Guards against a reply that belongs to another request: if "abc" was sent but "xyz"
            // comes back, the result becomes -8003 with an empty token.
            if (!OIDCGetOneTimeTokenActivity.this.sessionParam.equals(sessionParam)) {
                AppLogger.error("sessionParam no match.");
                resultCode = -8003;
                oneTimeToken = "";
            }
            AppLogger.verboseFormat("onCompleteGetOneTimeTokenOIDC sessionParamcheck after errorCode :", resultCode + " ,sessionParam :" + sessionParam);
            // The parameters were reassigned above, so on a mismatch the replacement code and
            // empty token are what get delivered.
            finishWithOneTimeToken(resultCode, oneTimeToken);
        }

        @Override
        public void onCompleteGetAuthTokenOIDC(int resultCode, String authToken, String msisdn) throws RemoteException {
        }
    };

    private void finishWithOneTimeToken(int resultCode, String oneTimeToken) {
        // The one-time token itself is kept out of the log.
        AppLogger.debug("oneTimeToken finished resultCode :" + resultCode);

        Intent intent = new Intent();
        intent.putExtra("errorCode", resultCode);
        intent.putExtra("one_time_token_key", oneTimeToken);
        // The result is always RESULT_OK, so callers must read the "errorCode" extra to tell
        // success from failure.
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    protected int mapErrorCode(int errorCode) {
        // Error-code mapping is delegated to AppStateChecks.convertErrorCode, with this activity
        // as the context.
        return AppStateChecks.convertErrorCode(this, errorCode);
    }

    @Override
    protected synchronized int invokeService() throws RemoteException {
        // Returns the service's immediate return value; the token itself comes later through the
        // callbacks stub.
        return oidcService.getOneTimeTokenOIDC(serviceKey, sessionParam, callbacks);
    }
}

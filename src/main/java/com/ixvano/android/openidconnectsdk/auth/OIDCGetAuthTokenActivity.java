/*
 * Requests an auth token from the ID app's OIDC service and returns it with an error code.
 * invokeService sends requestType and sessionParam. The token comes back in
 * onCompleteGetAuthTokenOIDC, which checks the session parameter and hands the values to
 * sendResult.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

import app.util.AppLogger;
import com.ixvano.android.idmanager.IDimServiceAppOIDCCallbacks;

/**
 * 認証トークン取得処理を実行します。
 * インテントにより起動され、IDアプリ連携用サービスを使って認証トークン取得処理を実行します
 */
public class OIDCGetAuthTokenActivity extends OidcBaseActivity {

    private IDimServiceAppOIDCCallbacks callback = new IDimServiceAppOIDCCallbacks.Stub() {
        @Override
        public void onCompleteCheckDAccountIDOIDC(int handleResult, int checkResult, String sessionParam) throws RemoteException {

        }

        @Override
        public void onCompleteCheckOpenIDOIDC(int handleResult, int checkResult, String sessionParam) throws RemoteException {

        }

        @Override
        public void onCompleteSetHasIdInductionOIDC(int handleResult, String sessionParam) throws RemoteException {

        }

        @Override
        public void onCompleteGetOneTimeTokenOIDC(int handleResult, String token, String sessionParam) throws RemoteException {

        }

        @Override
        public void onCompleteGetAuthTokenOIDC(int errorResult, String authToken, String sessionParam) throws RemoteException {
            // Logs only whether a token is present, masking any non-empty value as ****.
            AppLogger.warn("onCompleteGetAuthTokenOIDC sessionParamcheck before errorCode :", errorResult + " ,token :" + (TextUtils.isEmpty(authToken) ? "" : "****") + " ,sessionParam :" + sessionParam);

            // A callback for another session is answered with -8003 and an empty token, so a token
            // from that session is never returned.
            if(!OIDCGetAuthTokenActivity.this.sessionParam.equals(sessionParam)) {
                AppLogger.info("sessionParam no match.");

                errorResult = -8003;
                authToken = "";
            }

            AppLogger.warn("onCompleteGetAuthTokenOIDC sessionParamcheck after errorCode :", errorResult + " ,token :" + (TextUtils.isEmpty(authToken) ? "" : "****") + " ,sessionParam :" + sessionParam);

            sendResult(errorResult, authToken);
        }

        @Override
        public void onCompleteUpdateExecutionIdInductionOIDC(int handleResult, int result, String sessionParam) throws RemoteException {

        }

    };

    /**
     * Sets errorCode and auth_token_key under RESULT_OK and finishes, so the caller has to read
     * errorCode to tell a failure apart.
     */
    private void sendResult(int errorResult, String authToken) {
        AppLogger.debug("authToken finished resultCode :" + errorResult +  " ,authToken: " + (TextUtils.isEmpty(authToken) ? "" : "****"));

        final Intent resultIntent = new Intent();
        resultIntent.putExtra("errorCode", errorResult);
        resultIntent.putExtra("auth_token_key", authToken);

        setResult(RESULT_OK, resultIntent);

        finish();
    }

    @Override
    protected int mapErrorCode(int errorCode) {
        return AppStateChecks.convertErrorCode(this, errorCode);
    }

    /**
     * 非同期callback実行
     */
    @Override
    protected synchronized int invokeService() throws RemoteException {
        // Sends only requestType, sessionParam and the callback; the token arrives later through
        // onCompleteGetAuthTokenOIDC.
        return oidcService.getAuthTokenOIDC(requestType, sessionParam, callback);
    }
}

/*
 * Asks the ID app's OIDC service whether a given OpenID exists and returns the answer with
 * RESULT_OK. The OpenID comes from the open_id_key extra or from saved state. invokeService sends
 * it with requestType, sessionParam and the callback, and onCompleteCheckOpenIDOIDC passes the
 * answer to sendResult. A callback for a different session parameter is answered with -9003 and
 * NO_CHECK.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import app.util.AppLogger;
import com.ixvano.android.idmanager.IDimServiceAppOIDCCallbacks;

/**
 * OpenID有無チェック処理を実行します。
 */
public class OIDCCheckOpenIDActivity extends OidcBaseActivity {
    /**
     * Saved under open_id_key in onSaveInstanceState, so a recreated activity checks the same
     * value.
     */
    private String openId;

    private IDimServiceAppOIDCCallbacks callback = new IDimServiceAppOIDCCallbacks.Stub() {

        @Override
        public void onCompleteCheckDAccountIDOIDC(int handleResult, int checkResult, String sessionParam) throws RemoteException {

        }

        @Override
        public void onCompleteCheckOpenIDOIDC(int handleResult, int checkResult, String sessionParam) throws RemoteException {
            AppLogger.warn("onCompleteCheckOpenIDOIDC sessionParamcheck before errorCode :", handleResult + " ,checkResultCode :" + checkResult + " ,sessionParam :" + sessionParam);

            // Compares against this activity's sessionParam, which must be non-null here; a
            // mismatch discards the service's values.
            if(!OIDCCheckOpenIDActivity.this.sessionParam.equals(sessionParam)) {
                AppLogger.info("sessionParam no match.");

                handleResult = -9003;
                checkResult = CheckResult.NO_CHECK.getValue();
            }

            AppLogger.warn("onCompleteCheckOpenIDOIDC sessionParamcheck after errorCode :", handleResult + " ,checkResultCode :" + checkResult + " ,sessionParam :" + sessionParam);

            sendResult(handleResult, checkResult);
        }

        @Override
        public void onCompleteGetAuthTokenOIDC(int handleResult, String authToken, String sessionParam) throws RemoteException {

        }

        @Override
        public void onCompleteGetOneTimeTokenOIDC(int handleResult, String token, String sessionParam) throws RemoteException {

        }

        @Override
        public void onCompleteSetHasIdInductionOIDC(int handleResult, String sessionParam) throws RemoteException {

        }

        @Override
        public void onCompleteUpdateExecutionIdInductionOIDC(int handleResult, int result, String sessionParam) throws RemoteException {

        }
    };

    /**
     * Returns errorCode and open_id_check_result as extras under RESULT_OK, even for error codes,
     * then finishes.
     */
    private void sendResult(int resultCode, int checkResultCode) {
        AppLogger.debug("OpenID finished resultCode:" + resultCode +  " ,checkResultCode:" + checkResultCode);
        final Intent resultIntent = new Intent();
        resultIntent.putExtra("errorCode", resultCode);
        resultIntent.putExtra("open_id_check_result", checkResultCode);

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
        // The answer arrives later through onCompleteCheckOpenIDOIDC, not through this return
        // value.
        return oidcService.checkOpenIDOIDC(requestType, openId, sessionParam, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(savedInstanceState == null) {
            final Intent intent = getIntent();
            openId = intent.getStringExtra("open_id_key");
        } else {
            openId = savedInstanceState.getString("open_id_key");
        }

        // An empty OpenID sets session code -906 and ends with -999 through finishWithError, not
        // sendResult.
        if(TextUtils.isEmpty(openId)) {
            AppLogger.debug("getOpenID Error");
            RpCookieManager.getInstance(this).setErrorCode(-906);
            finishWithError(-999);
            return;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("open_id_key", openId);
    }
}

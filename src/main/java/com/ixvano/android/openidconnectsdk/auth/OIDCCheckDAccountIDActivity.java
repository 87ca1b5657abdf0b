/*
 * Asks the ID app's OIDC service whether a given account ID exists and returns the answer to the
 * caller. The ID comes from the d_account_id_key extra on a fresh start or from saved state.
 * invokeService passes it with requestType, sessionParam and the callback, and the callback's
 * answer goes back through sendResult. A callback whose session parameter differs from this
 * activity's is answered with -9003 and NO_CHECK instead of its own values.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import app.util.AppLogger;
import com.ixvano.android.idmanager.IDimServiceAppOIDCCallbacks;

/**
 * dアカウント有無チェック処理を実行します。
 *
 * サービスを使って、dアカウントID有無チェック処理を実行します
 */
public class OIDCCheckDAccountIDActivity extends OidcBaseActivity {

    /**
     * Written back under the same key in onSaveInstanceState, so a recreated activity checks the
     * same ID.
     */
    private String dAccountId;

    private IDimServiceAppOIDCCallbacks callback = new IDimServiceAppOIDCCallbacks.Stub() {
        @Override
        public void onCompleteCheckDAccountIDOIDC(int handleResult, int checkResult, String sessionParam) throws RemoteException {
            AppLogger.warn("onCompleteCheckDAccountIDOIDC sessionParamcheck before errorCode :", handleResult + " ,checkResultCode :" + checkResult + " ,sessionParam :" + sessionParam);

            // this.sessionParam is the receiver of equals, so it has to be set when the callback
            // arrives; a different session value replaces both results.
            if(!OIDCCheckDAccountIDActivity.this.sessionParam.equals(sessionParam)) {
                AppLogger.info("sessionParam no match.");

                handleResult = -9003;
                checkResult = CheckResult.NO_CHECK.getValue();
            }

            AppLogger.warn("onCompleteCheckDAccountIDOIDC sessionParamcheck after errorCode :", handleResult + " ,checkResultCode :" + checkResult + " ,sessionParam :" + sessionParam);

            sendResult(handleResult, checkResult);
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
        public void onCompleteGetAuthTokenOIDC(int handleResult, String authToken, String sessionParam) throws RemoteException {

        }

        @Override
        public void onCompleteUpdateExecutionIdInductionOIDC(int handleResult, int result, String sessionParam) throws RemoteException {

        }
    };

    /**
     * Finishes with RESULT_OK whatever the codes are; the caller reads errorCode and
     * d_account_id_check_result from the extras. When reached from the callback, it runs on a
     * binder thread.
     */
    private void sendResult(int resultCode, int checkResultCode) {
        AppLogger.debug("dAccount finished resultCode:" + resultCode +  " ,checkResultCode:" + checkResultCode);
        final Intent resultIntent = new Intent();
        resultIntent.putExtra("errorCode", resultCode);
        resultIntent.putExtra("d_account_id_check_result", checkResultCode);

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
        // The check result does not come from this return value; it arrives later through
        // onCompleteCheckDAccountIDOIDC.
        return oidcService.checkDAccountIDOIDC(requestType, dAccountId, sessionParam, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // 設定値解析
            final Intent intent = getIntent();
            dAccountId = intent.getStringExtra("d_account_id_key");

        } else {
            dAccountId = savedInstanceState.getString("d_account_id_key");
        }

        // An absent or empty ID, fresh or restored, ends with errorCode -1 and NO_CHECK.
        if(TextUtils.isEmpty(dAccountId)) {
            sendResult(-1, CheckResult.NO_CHECK.getValue());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("d_account_id_key", dAccountId);
    }
}

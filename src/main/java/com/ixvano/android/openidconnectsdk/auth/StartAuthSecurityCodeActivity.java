/*
 * Relays a security-code authentication request to an external activity and passes its outcome
 * back to the caller. onCreate reads the request code, ID, service key and option from the
 * launching intent or from saved state, and validates them. onResume starts the flow once, guarded
 * by requestStarted. onActivityResult then maps the returned code and finishes. Both finishing
 * paths set RESULT_OK, so the real outcome is carried in the "result" extra.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.util.AppLogger;

public class StartAuthSecurityCodeActivity extends Activity {
    /**
     * This flag is saved and restored with the instance state, so a recreated activity does not
     * launch the external activity a second time.
     */
    private boolean requestStarted = false;
    private int requestCode;
    private String id;
    private String serviceKey;
    private String option;

    private void startAuthFlow() {
        // Only the INSTALLED status proceeds. Any other status finishes with -10997, and a failed
        // launch finishes with -10999.
        final IdAppStatusChecker.IdAppStatus idAppstatus = IdAppStatusChecker.getIdAppStatus(this);
        if (idAppstatus == IdAppStatusChecker.IdAppStatus.INSTALLED) {
            final boolean success = launchAuthActivity();
            if (!success) {
                finishWithError(-10999);
            }
        } else {
            finishWithError(-10997);
        }
    }

    private void finishWithResult(final int result, final String id) {
        AppLogger.debug("startAuthSecurityCode result: " + result);

        // The raw resultCode from the external activity is translated by mapResultCode, and the ID
        // it returned is passed through unchanged.
        final int mappedResult = mapResultCode(result);
        setResult(RESULT_OK, new Intent() {{
            putExtra("result", mappedResult);
            putExtra("id", id);
        }});
        finish();
    }

    private boolean launchAuthActivity() {
        AppLogger.debug("StartAuthSecurityCodeActivity mRequestCode: "+requestCode+", mId: "+id+", mServiceKey: "+serviceKey+", mOption: "+option);
        boolean isSuccess = false;
        try {
            // The target is named explicitly by package and class. If it cannot be started, the
            // exception is caught and the method returns false.
            final Intent intent = new Intent() {{
                putExtra("SERVICE_KEY", serviceKey);
                putExtra("ID", id);
                setClassName("com.ixvano.android.idmanager", "com.ixvano.android.idmanager.activity.SecurityCodeAuthActivity");
            }};
            if (!TextUtils.isEmpty(option)) {
                // If option is not a valid integer, parseInt throws, which is also caught and
                // reported as a launch failure.
                intent.putExtra("OPTION",  Integer.parseInt(option));
            }
            startActivityForResult(intent, requestCode);
            isSuccess = true;
        } catch (Exception e) {
            AppLogger.debugThrowable(e, "Failed to startApp");
        }
        return isSuccess;
    }

    protected int mapResultCode(final int result) {
        // Each listed code c maps to -10000 + c (for example -5 becomes -10005), and 0 stays 0.
        // Any unlisted value, such as 1 or -1, falls back to -10001.
        int error = -10001;
        switch (result) {
            case -14:
                error = -10014;
                break;
            case 0:
                error = 0;
                break;
            case -5:
                error = -10005;
                break;
            case -4:
                error = -10004;
                break;
            case -3:
                error = -10003;
                break;
            case -2:
                error = -10002;
                break;
            case -12:
                error = -10012;
                break;
            case -11:
                error = -10011;
                break;
            case -10:
                error = -10010;
                break;
        }
        return error;
    }

    protected void finishWithError(final int error) {
        AppLogger.debug("error finished: " + error);
        setResult(RESULT_OK, new Intent() {{
            putExtra("result", error);
            // The String cast selects the string overload of putExtra, so the "id" extra is
            // explicitly null.
            putExtra("id", (String) null);
        }});
        finish();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result arriving after the activity has started finishing is ignored, so the result
        // already set is not overwritten.
        if (isFinishing()) {
            return;
        }
        // Missing result data yields a null ID.
        final String id = data != null ? data.getStringExtra("ID") : null;
        AppLogger.verboseFormat("onCompleteStartAuthSecurityCode requestCode: ", "" + requestCode + ", resultCode: " + resultCode + ", id: " + id);
        finishWithResult(resultCode, id);
    }

    @Override
    public void onBackPressed() {
        // Back key is ignored.
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppStateChecks.register(this);
        // A first launch reads its arguments from the intent. A recreation restores them from the
        // bundle, together with requestStarted.
        if (savedInstanceState == null) {
            final Intent intent = getIntent();
            this.requestCode = intent.getIntExtra("REQUEST_CODE", 0);
            this.id = intent.getStringExtra("ID");
            this.serviceKey = intent.getStringExtra("SERVICE_KEY");
            this.option = intent.getStringExtra("OPTION");
        } else {
            this.requestCode = savedInstanceState.getInt("REQUEST_CODE", 0);
            this.id = savedInstanceState.getString("ID", null);
            this.serviceKey = savedInstanceState.getString("SERVICE_KEY", null);
            this.option = savedInstanceState.getString("OPTION", null);
            this.requestStarted = savedInstanceState.getBoolean("REQUEST_STARTED", false);
        }
        // A missing or empty service key, or an option other than "0" or "1", ends the activity
        // with -10998.
        if (TextUtils.isEmpty(serviceKey)) {
            finishWithError(-10998);
        }
        if (!TextUtils.isEmpty(option)) {
            if (!(option.equals(String.valueOf(0))) && !(option.equals(String.valueOf(1)))) {
                finishWithError(-10998);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppStateChecks.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume can run many times over the activity's life, so the flag limits the
        // authentication flow to one launch.
        if (!requestStarted) {
            requestStarted = true;
            startAuthFlow();
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones read back in onCreate when savedInstanceState is non-null.
        outState.putInt("REQUEST_CODE", this.requestCode);
        outState.putString("ID", this.id);
        outState.putString("SERVICE_KEY", this.serviceKey);
        outState.putString("OPTION", this.option);
        outState.putBoolean("REQUEST_STARTED", this.requestStarted);
    }
}

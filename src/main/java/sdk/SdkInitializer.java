package sdk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ixvano.android.ocsplib.OcspUtil;
import com.ixvano.android.openidconnectsdk.auth.RpCookieManager;

/**
 * One-time start of the sign-in SDK, called when its public manager is first created: makes the
 * RP cookie manager for the application context and prepares the OCSP checks its connections use.
 */
public final class SdkInitializer {
    private SdkInitializer() {
    }

    public static void initialize(@NonNull Context context) {
        Context appContext = context.getApplicationContext();
        RpCookieManager.getInstance(appContext);
        try {
            OcspUtil.init(appContext);
        } catch (Exception e) {
            // The OCSP check initializes itself again before each connection.
            android.util.Log.w("SdkInitializer", "OcspUtil.init", e);
        }
    }
}

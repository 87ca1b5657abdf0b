/*
 * Holds one shared instance that connects the Tapjoy SDK in limited mode and reports the outcome
 * to an IConnectionListener. When Tapjoy already reports a limited connection, it skips the
 * connect and reports success at once.
 */
package jp.lorlevik.mediation;

import android.content.Context;

import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import jp.lorlevik.fluctsdk.LorlevikInternalLog;

/**
 * Connects the Tapjoy SDK once and reports the connection result to the caller.
 */
public class LorlevikRewardedVideoTapjoyManager {
    private static final String TAG = "LorlevikRewardedVideoTapjoyManager";

    private static final LorlevikRewardedVideoTapjoyManager sInstance = new LorlevikRewardedVideoTapjoyManager();

    private LorlevikRewardedVideoTapjoyManager() {
    }

    public static LorlevikRewardedVideoTapjoyManager getInstance() {
        return sInstance;
    }

    public interface IConnectionListener {
        /**
         * isConnected is true when the connection already existed and false after a new connect
         * has finished.
         */
        void onConnectSuccess(boolean isConnected);

        void onConnectFailure();
    }

    public void connectIfNeeded(final Context context, final String sdkKey, final boolean enableLoggingUnsecureLibrary, final IConnectionListener listener) {
        // Public entry that turns Tapjoy's connect callbacks into IConnectionListener calls; the
        // overload below accepts the TJConnectListener as a parameter.
        connectIfNeeded(context, sdkKey, enableLoggingUnsecureLibrary, listener, new TJConnectListener() {

            @Override
            public void onConnectSuccess() {
                listener.onConnectSuccess(false);
            }

            @Override
            public void onConnectFailure() {
                listener.onConnectFailure();
            }
        });
    }

    void logWarn(String message) {
        LorlevikInternalLog.w(TAG, message);
    }

    void connectIfNeeded(final Context context, final String sdkKey, final boolean enableLoggingUnsecureLibrary, final IConnectionListener listener, final TJConnectListener tapjoyConnectListener) {
        // This method only turns debug logging on, never off, so one caller passing true leaves it
        // on for later calls made through here.
        if (enableLoggingUnsecureLibrary) {
            Tapjoy.setDebugEnabled(true);
        }

        // When already connected, success is reported synchronously with isConnected true and
        // limitedConnect is not called again.
        if (Tapjoy.isLimitedConnected()) {
            logWarn("Connection skipped. Tapjoy is already connected.");
            listener.onConnectSuccess(true);

            return;
        }

        boolean connectRequested = Tapjoy.limitedConnect(context, sdkKey, tapjoyConnectListener);

        // A false return means no connect request was started, so the failure is reported right
        // away. When it returns true, the result arrives later through tapjoyConnectListener.
        if (!connectRequested) {
            listener.onConnectFailure();
        }
    }
}

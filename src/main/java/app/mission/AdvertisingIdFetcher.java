/*
 * Looks up the device advertising id on a new background thread and reports the outcome on the
 * main thread. start spawns the thread, fetchAdId makes the blocking Play Services call and posts
 * the result to the main looper, and onAdIdFetched picks which listener method runs. Every
 * failure, including a caught exception, ends as a null id, so the listener hears onNoAdId rather
 * than an error.
 */
package app.mission;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.lang.ref.WeakReference;

public final class AdvertisingIdFetcher {
    //region ● Fields
    /** Listener */
    public AdIdListener listener;

    /** Context */
    public final WeakReference<Context> appContextRef;
    //endregion

    //region ● Constructor
    public AdvertisingIdFetcher(final Context context, final AdIdListener listener) {
        super();
        // Only the application context is kept, and only weakly; the context passed in must be
        // non-null because getApplicationContext is called on it.
        this.appContextRef = new WeakReference<>((context.getApplicationContext()));
        this.listener = listener;
    }
    //endregion

    //region ● Function
    private void onAdIdFetched(final String adId) {
        Logger.log("b", Log.DEBUG, "onPostExecute() adId = " + adId);
        if (listener != null) {
            // A null or empty id, or one equal to the constant string compared here, goes to
            // onNoAdId; with no listener set, the result is dropped.
            if (!TextUtils.isEmpty(adId) && !"00000000-0000-0000-0000-000000000000".equals(adId)) {
                listener.onAdId(adId);
            } else {
                listener.onNoAdId();
            }
        }
    }

    /**
     * 方針：Google Play Services、広告IDが返せなければnullでOK（異常時も、成功時も）
     */
    private void fetchAdId() {
        String adId = null;
        try {
            final AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(appContextRef.get());
            // With limited ad tracking switched on, the id stays null, so that setting also ends
            // in onNoAdId.
            if (info != null && !info.isLimitAdTrackingEnabled()) {
                adId = info.getId();
            }
        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            // 何もしない (nullを返せばOK)
        }
        final String finalAdId = adId;
        new Handler(Looper.getMainLooper()).post(() -> {
            onAdIdFetched(finalAdId);
        });
    }

    public final void start() {
        new Thread(this::fetchAdId).start();
    }
    //endregion

    //region ● AdIdListener
    public interface AdIdListener {
        void onAdId(final String adId);

        void onNoAdId();
    }
    //endregion
}

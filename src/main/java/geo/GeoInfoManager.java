package geo;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvano.android.dpoint.data.AppSettings;

import com.ixvano.android.dpoint.data.CouponNewArrivalStore;

/**
 * The app's geo information state: the data ID and device token the APL push server assigned
 * (kept in the app settings, where {@link AppSettings#getDataId()} reads the data ID) and whether
 * location information may be used.
 */
public class GeoInfoManager {

    private static final String KEY_DEVICE_TOKEN = "geo_device_token";

    private Context mContext;

    /**
     * @param context any context
     */
    public GeoInfoManager(final Context context) {
        mContext = context.getApplicationContext();
    }

    private SharedPreferences prefs() {
        if (mContext == null) {
            throw new IllegalStateException("GeoInfoManager already released");
        }
        return mContext.getSharedPreferences(AppSettings.PREFS, Context.MODE_PRIVATE);
    }

    /**
     * @return the device token the APL push server assigned, "" when none
     */
    public String getDeviceToken() {
        return prefs().getString(KEY_DEVICE_TOKEN, "");
    }

    /**
     * @param deviceToken the device token the APL push server assigned
     */
    public void setDeviceToken(final String deviceToken) {
        prefs().edit().putString(KEY_DEVICE_TOKEN, deviceToken).apply();
    }

    /**
     * @param dataId the data ID the APL push server assigned
     */
    public void setDataId(final String dataId) {
        prefs().edit().putString(AppSettings.KEY_DATA_ID, dataId).apply();
    }

    /**
     * @return true when location information may be used for geo information
     */
    public boolean isEnabled() {
        return new CouponNewArrivalStore(mContext).isGpsEnabled();
    }

    /**
     * Drops the context; the manager cannot be used afterwards.
     */
    public void release() {
        mContext = null;
    }
}

package state;

import android.content.Context;
import android.content.SharedPreferences;

import constant.PointUpdateReason;
import session.UserSession;

/**
 * State of the point information update: the reason of the last update, and the point
 * information the last download got, which is kept once the update chain accepts it
 * ({@link #savePointInfo()}).
 */
public final class PointStateStore {
    private static final String PREFS_NAME = "dpointsdk_point_state";
    private static final String KEY_REASON = "update_reason";
    private static final String KEY_POINT_INFO = "point_info";
    private static final String KEY_SAVED_AT = "saved_at";
    private static final String KEY_KIND_UPDATED_AT = "card_kind_updated_at";

    private static String downloadedPointInfo;

    private PointStateStore() {
    }

    private static SharedPreferences prefs() {
        Context context = UserSession.getInstance().getContext();
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Records the reason of the last update; it also becomes {@link PointUpdateReason#getCurrentReason()}.
     *
     * @param reason the reason
     */
    public static void saveUpdateReason(PointUpdateReason reason) {
        PointUpdateReason.setCurrentReason(reason);
        prefs().edit().putInt(KEY_REASON, reason.getCode()).apply();
    }

    /**
     * @param json the point information (response JSON) of the last download, not yet saved
     */
    public static void setDownloadedPointInfo(String json) {
        downloadedPointInfo = json;
    }

    /** Keeps the point information of the last download, with the time it was saved. */
    public static void savePointInfo() {
        if (downloadedPointInfo == null) {
            return;
        }
        prefs().edit().putString(KEY_POINT_INFO, downloadedPointInfo)
                .putLong(KEY_SAVED_AT, System.currentTimeMillis()).apply();
        downloadedPointInfo = null;
    }

    /** The card kind changed: the point information downloaded for it is kept, with the time. */
    public static void onCardKindUpdated() {
        prefs().edit().putLong(KEY_KIND_UPDATED_AT, System.currentTimeMillis()).apply();
        savePointInfo();
    }

    /** @return the saved point information (response JSON), or null */
    public static String getSavedPointInfo() {
        return prefs().getString(KEY_POINT_INFO, null);
    }
}

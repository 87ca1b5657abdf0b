package cloudbackup;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * Decides whether a cloud backup is due. A backup is due when none has been requested yet, or
 * when a change was recorded (scheduleBackup) after the last request. The last request body and
 * its time are kept.
 */
public class BackupPolicy {

    /** Preference file of the backup state. */
    public static final String PREFS = "cloud_backup";
    /** Key of the flag set when a change makes a backup due. */
    public static final String KEY_BACKUP_SCHEDULED = "backup_scheduled";
    /** Key of the last request body. */
    public static final String KEY_LAST_REQUEST = "last_request";
    /** Key of the time (ms) of the last request. */
    public static final String KEY_LAST_REQUEST_TIME = "last_request_time";

    private final SharedPreferences prefs;

    /**
     * @param context any context
     */
    public BackupPolicy(final Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * @return true when a backup was requested before and nothing changed since
     */
    public boolean shouldSkipBackup() {
        return prefs.contains(KEY_LAST_REQUEST) && !prefs.getBoolean(KEY_BACKUP_SCHEDULED, false);
    }

    /**
     * Records that a change makes a backup due.
     */
    public void scheduleBackup() {
        prefs.edit().putBoolean(KEY_BACKUP_SCHEDULED, true).apply();
    }

    /**
     * Records a backup request that the backup app accepted; the pending change is then covered.
     *
     * @param requestBody the request body sent, may be null
     */
    public void saveLastRequest(final JSONObject requestBody) {
        prefs.edit()
                .putString(KEY_LAST_REQUEST, requestBody != null ? requestBody.toString() : "")
                .putLong(KEY_LAST_REQUEST_TIME, System.currentTimeMillis())
                .putBoolean(KEY_BACKUP_SCHEDULED, false)
                .apply();
    }
}

package cloudbackup;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixvano.android.dpoint.data.CouponNewArrivalStore;
import com.ixvano.android.dpoint.database.DatabaseExecutor;
import com.ixvano.android.dpoint.database.dao.SettingDao;

/**
 * Tells whether a screen changed the settings the cloud backup keeps (the push flag and the
 * location feature switch). It notes them when made; {@link #isBackupRequired(Context)} compares
 * them with the current ones and, when one changed, records that a backup is due
 * ({@link BackupPolicy#scheduleBackup()}).
 */
public class CloudBackupChecker {

    private final String pushFlag;
    private final boolean geoInfoEnabled;

    /**
     * Notes the current settings.
     *
     * @param context any context
     */
    public CloudBackupChecker(final Context context) {
        this.pushFlag = readPushFlag(context);
        this.geoInfoEnabled = new CouponNewArrivalStore(context).isGeoInfoEnabled();
    }

    /**
     * @param context any context
     * @return true when a noted setting changed since this checker was made (a backup is then
     *         scheduled)
     */
    public boolean isBackupRequired(final Context context) {
        final String currentPushFlag = readPushFlag(context);
        final boolean changed = !(pushFlag == null ? currentPushFlag == null : pushFlag.equals(currentPushFlag))
                || geoInfoEnabled != new CouponNewArrivalStore(context).isGeoInfoEnabled();
        if (changed) {
            new BackupPolicy(context).scheduleBackup();
        }
        return changed;
    }

    private static String readPushFlag(final Context context) {
        return DatabaseExecutor.query(context.getApplicationContext(), new DatabaseExecutor.DatabaseCallback<String>() {
            @Override
            public String process(final SQLiteDatabase db) {
                return new SettingDao().read(db, "push_flg");
            }
        });
    }
}

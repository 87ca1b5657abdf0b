/*
 * Starts a one-time background copy of legacy preferences when the migrated flag in the Flutter
 * preferences file is not set.
 */
package app.migrate

import android.content.Context
import android.content.SharedPreferences
import app.log.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class Migrator(context: Context) {
    /**
     * Work runs on the IO dispatcher, so construction returns before the copy ends; SupervisorJob
     * keeps a failed child from cancelling the scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    companion object {
        const val MIGRATE_FLAG = "flutter.kv_migrated"
    }
    private val prefs: SharedPreferences =
        context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)

    init {
        Logger.debug("DPCAPP-9796,!migrateTargetSp.getBoolean(MIGRATE_FLAG, false):${!prefs.getBoolean(MIGRATE_FLAG, false)}")
        // A missing flag reads as false, so a fresh install starts the migration.
        if (!prefs.getBoolean(MIGRATE_FLAG, false)) {
            scope.launch {
                LegacyPrefsMigrator(context).migrate()
            }
        }
    }
}

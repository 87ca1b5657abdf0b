/*
 * Copies values from several legacy SharedPreferences files into the FlutterSharedPreferences file
 * under "flutter."-prefixed keys, then marks the copy as done with a flag. migrate drives the
 * whole run. It may first delete one obsolete key from pref_cache_data, then runs each typed
 * per-key migrator from the lazily built map, then bulk-copies every entry of seven legacy files,
 * and finally sets "flutter.kv_migrated". The typed migrators and the bulk copy all write into the
 * same flutterPrefs, so a later write replaces an earlier one under the same key. The flag written
 * at the end is what clearObsoleteGeoPermission checks at the start of a later run.
 */
package app.migrate

import android.content.Context
import app.log.Logger
import app.trace.TraceLogger

/**
 * Holds one SharedPreferences handle per legacy file, all opened in the constructor; every read
 * and write in the class goes through these handles.
 */
class LegacyPrefsMigrator(context: Context) {
    private val flutterPrefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
    private val cloudBackupPrefs = context.getSharedPreferences("cloud_backup", Context.MODE_PRIVATE)
    private val cacheDataPrefs = context.getSharedPreferences("pref_cache_data", Context.MODE_PRIVATE)
    private val appControlPrefs = context.getSharedPreferences("dpoint.application.control", Context.MODE_PRIVATE)
    private val applicationDataPrefs = context.getSharedPreferences("application_data", Context.MODE_PRIVATE)
    private val messageSettingPrefs = context.getSharedPreferences("poinco_message_setting", Context.MODE_PRIVATE)
    private val cardInfoBackupPrefs = context.getSharedPreferences("card_info_back_up", Context.MODE_PRIVATE)
    /**
     * The file named after the package plus "_preferences" is the one the platform's default
     * preferences use; the typed migrators reach it through the spName "default", not through its
     * file name.
     */
    private val defaultPrefs = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    /**
     * The five sdk files can only be reached by spName in the typed migrators;
     * copyAllToFlutterPrefs does not merge them, so their keys are carried over only when a map
     * entry names them.
     */
    private val sdk0008Prefs = context.getSharedPreferences("dpointsdk_0008", Context.MODE_PRIVATE)
    private val sdk0006Prefs = context.getSharedPreferences("dpointsdk_0006", Context.MODE_PRIVATE)
    private val sdk0004Prefs = context.getSharedPreferences("dpointsdk_0004", Context.MODE_PRIVATE)
    private val sdk0005Prefs = context.getSharedPreferences("dpointsdk_0005", Context.MODE_PRIVATE)
    private val sdk0007Prefs = context.getSharedPreferences("dpointsdk_0007", Context.MODE_PRIVATE)

    /**
     * Built lazily because the migrator lambdas it refers to are declared further down, and Kotlin
     * initialises properties in declaration order, so an eager build here would read them before
     * they were assigned. The first migrate call builds the map, and later calls reuse it.
     */
    private val migrationMap: Map<MigrateData, (String, String, String, Any?) -> Unit> by lazy {
        buildMigrationMap()
    }

    /**
     * The geo cleanup has to run before the flag is written again at the end, so it acts only
     * after an earlier run has finished. The bulk copy runs after the typed entries, so any
     * "flutter."+legacyKey it writes replaces a value a typed entry wrote under the same name.
     */
    fun migrate() {
        clearObsoleteGeoPermission()
        TraceLogger.begin("migrateToFlutterKV")
        // mapOf keeps insertion order, and entries sharing a migrateKey overwrite each other, so
        // the last one found wins. A boolean entry whose legacy key is missing keeps the value an
        // earlier entry wrote: with status_first_push false in application_data and no key1 in
        // cloud_backup, "flutter.kDidShowDialogPushNotificationDesc" stays false.
        migrationMap.forEach { (migrateData, migrator) ->
            try {
                // Arguments go in the order spName, oriKey, migrateKey, defaultValue, which every
                // migrator lambda expects.
                migrator(
                    migrateData.spName,
                    migrateData.oriKey,
                    migrateData.migrateKey,
                    migrateData.defaultValue,
                )
            } catch (e: ClassCastException) {
                // A ClassCastException comes either from a typed getter meeting a value stored
                // with another type or from casting defaultValue; the entry is skipped and its
                // target key keeps what it had. Any other exception leaves migrate, so the
                // completion flag is not written and the next run repeats every step.
                Logger.info("migrateToFlutterKV,skipped:${migrateData.migrateKey}", "android")
            }
        }
        copyAllToFlutterPrefs()
        // マイグレーション完了を示すフラグを設定
        flutterPrefs.edit().also {
            it.putBoolean("flutter.kv_migrated", true)
        }.apply()

        TraceLogger.end("migrateToFlutterKV")
    }

    /**
     * Each entry names a legacy file, a legacy key, a target key and a default whose type must
     * match the paired migrator. Several entries read cloud_backup's key1 with different getters,
     * so only the entries matching key1's stored type succeed: if key1 holds a Boolean, the long,
     * float, string set and int entries throw and are skipped. If key1 is absent, each entry falls
     * back to its default, writing 0L, 0f and 1, while the string set target is removed.
     */
    private fun buildMigrationMap(): Map<MigrateData, (String, String, String, Any?) -> Unit> =
        mapOf(
            // status_first_push
            MigrateData(
                oriKey = "status_first_push",
                migrateKey = "flutter.kDidShowDialogPushNotificationDesc",
                spName = "application_data",
                defaultValue = false,
            ) to booleanMigrator,
            // key1
            MigrateData(
                oriKey = "key1",
                migrateKey = "flutter.kDidShowDialogPushNotificationDesc",
                spName = "cloud_backup",
                defaultValue = true,
            ) to booleanMigrator,
            MigrateData(
                oriKey = "key1",
                migrateKey = "flutter.kDidShowDialogLocationDesc",
                spName = "cloud_backup",
                defaultValue = 0L,
            ) to longMigrator,
            MigrateData(
                oriKey = "key1",
                migrateKey = "flutter.kDidShowPaySettingInfoDesc",
                spName = "cloud_backup",
                defaultValue = 0f,
            ) to floatMigrator,
            MigrateData(
                oriKey = "key1",
                migrateKey = "flutter.kLayoutSetting",
                spName = "cloud_backup",
                defaultValue = null,
            ) to stringSetMigrator,
            MigrateData(
                oriKey = "key1",
                migrateKey = "flutter.kRegisteredForRemoteNotifications",
                spName = "cloud_backup",
                defaultValue = 1,
            ) to intMigrator,
            // string
            MigrateData(
                oriKey = "string",
                migrateKey = "flutter.kCapturedCouponFavoriteList_string",
                spName = "application_data",
                defaultValue = "",
            ) to stringMigrator,
        )

    /**
     * Merging with + lets a later file win on duplicate keys, in the order listed: a key present
     * in both application_data and card_info_back_up is copied with the card_info_back_up value.
     * Each value gets its own edit and apply, so the in-memory prefs change at once while the disk
     * writes are queued.
     */
    private fun copyAllToFlutterPrefs() {
        (
            appControlPrefs.all +
                applicationDataPrefs.all +
                cacheDataPrefs.all +
                cloudBackupPrefs.all +
                defaultPrefs.all +
                messageSettingPrefs.all +
                cardInfoBackupPrefs.all
        ).forEach { (key, value) ->
            val flutterKey = "flutter.$key"

            // String sets are stored as sets. Values of any other type are stored as their
            // toString text.
            when (value) {
                is Int -> flutterPrefs.edit().putInt(flutterKey, value).apply()
                is Long -> flutterPrefs.edit().putLong(flutterKey, value).apply()
                is Float -> flutterPrefs.edit().putFloat(flutterKey, value).apply()
                is Boolean -> flutterPrefs.edit().putBoolean(flutterKey, value).apply()
                is String -> flutterPrefs.edit().putString(flutterKey, value).apply()
                is Set<*> -> flutterPrefs.edit().putStringSet(flutterKey, value.filterIsInstance<String>().toSet()).apply()
                else -> flutterPrefs.edit().putString(flutterKey, value.toString()).apply()
            }
        }
    }

    /**
     * These lambdas adapt each private migrateX method to the single function type the map stores;
     * a change to a method's parameters has to be mirrored here.
     */
    private val stringSetMigrator: (String, String, String, Any?) -> Unit = { spName: String, oriKey: String, migrateKey: String, value: Any? ->
        migrateStringSet(
            spName,
            oriKey,
            migrateKey,
            value,
        )
    }
    private val floatMigrator: (String, String, String, Any?) -> Unit = { spName: String, oriKey: String, migrateKey: String, value: Any? -> migrateFloat(spName, oriKey, migrateKey, value) }
    private val longMigrator: (String, String, String, Any?) -> Unit = { spName: String, oriKey: String, migrateKey: String, value: Any? -> migrateLong(spName, oriKey, migrateKey, value) }
    private val booleanMigrator: (String, String, String, Any?) -> Unit = { spName: String, oriKey: String, migrateKey: String, value: Any? -> migrateBoolean(spName, oriKey, migrateKey, value) }
    private val stringMigrator: (String, String, String, Any?) -> Unit = { spName: String, oriKey: String, migrateKey: String, value: Any? -> migrateString(spName, oriKey, migrateKey, value) }
    private val intMigrator: (String, String, String, Any?) -> Unit = { spName: String, oriKey: String, migrateKey: String, value: Any? -> migrateInt(spName, oriKey, migrateKey, value) }

    private fun migrateStringSet(
        spName: String,
        oriKey: String,
        migrateKey: String,
        defaultValue: Any?,
    ) {
        // The safe cast turns a null or non-set default into null instead of throwing, so the
        // kLayoutSetting entry with defaultValue null gets through.
        val default = defaultValue as? Set<String>
        val value: Set<String>? =
            when (spName) {
                "pref_cache_data" -> cacheDataPrefs
                "cloud_backup" -> cloudBackupPrefs
                "application_data" -> applicationDataPrefs
                "poinco_message_setting" -> messageSettingPrefs
                "dpoint.application.control" -> appControlPrefs
                "card_info_back_up" -> cardInfoBackupPrefs
                "default" -> defaultPrefs
                "dpointsdk_0008" -> sdk0008Prefs
                "dpointsdk_0006" -> sdk0006Prefs
                "dpointsdk_0004" -> sdk0004Prefs
                "dpointsdk_0005" -> sdk0005Prefs
                "dpointsdk_0007" -> sdk0007Prefs
                else -> null
            }?.getStringSet(oriKey, default) ?: default
        // A null value removes migrateKey from flutterPrefs, because putStringSet treats null like
        // remove; this happens when the legacy key is missing and the default is null, or when
        // spName is not listed.
        flutterPrefs.edit().putStringSet(migrateKey, value).apply()
    }

    private fun migrateFloat(
        spName: String,
        oriKey: String,
        migrateKey: String,
        defaultValue: Any?,
    ) {
        // A default of any other type, such as 0 or 0.0, throws ClassCastException here, and
        // migrate catches it.
        val default = defaultValue as Float
        val value =
            when (spName) {
                "pref_cache_data" -> cacheDataPrefs.getFloat(oriKey, default)
                "cloud_backup" -> cloudBackupPrefs.getFloat(oriKey, default)
                "application_data" -> applicationDataPrefs.getFloat(oriKey, default)
                "poinco_message_setting" -> messageSettingPrefs.getFloat(oriKey, default)
                "dpoint.application.control" -> appControlPrefs.getFloat(oriKey, default)
                "card_info_back_up" -> cardInfoBackupPrefs.getFloat(oriKey, default)
                "default" -> defaultPrefs.getFloat(oriKey, default)
                "dpointsdk_0008" -> sdk0008Prefs.getFloat(oriKey, default)
                "dpointsdk_0006" -> sdk0006Prefs.getFloat(oriKey, default)
                "dpointsdk_0004" -> sdk0004Prefs.getFloat(oriKey, default)
                "dpointsdk_0005" -> sdk0005Prefs.getFloat(oriKey, default)
                "dpointsdk_0007" -> sdk0007Prefs.getFloat(oriKey, default)
                else -> default
            }
        // An unknown spName still writes the default here, as in migrateLong, whereas migrateInt
        // and migrateString write nothing in that case.
        flutterPrefs.edit().putFloat(migrateKey, value).apply()
    }

    private fun migrateLong(
        spName: String,
        oriKey: String,
        migrateKey: String,
        defaultValue: Any?,
    ) {
        // The default must be a Long; an Int literal such as 0 throws here, so the entry is
        // skipped.
        val default = defaultValue as Long
        val value =
            when (spName) {
                "pref_cache_data" -> cacheDataPrefs.getLong(oriKey, default)
                "cloud_backup" -> cloudBackupPrefs.getLong(oriKey, default)
                "application_data" -> applicationDataPrefs.getLong(oriKey, default)
                "poinco_message_setting" -> messageSettingPrefs.getLong(oriKey, default)
                "dpoint.application.control" -> appControlPrefs.getLong(oriKey, default)
                "card_info_back_up" -> cardInfoBackupPrefs.getLong(oriKey, default)
                "default" -> defaultPrefs.getLong(oriKey, default)
                "dpointsdk_0008" -> sdk0008Prefs.getLong(oriKey, default)
                "dpointsdk_0006" -> sdk0006Prefs.getLong(oriKey, default)
                "dpointsdk_0004" -> sdk0004Prefs.getLong(oriKey, default)
                "dpointsdk_0005" -> sdk0005Prefs.getLong(oriKey, default)
                "dpointsdk_0007" -> sdk0007Prefs.getLong(oriKey, default)
                else -> default
            }
        flutterPrefs.edit().putLong(migrateKey, value).apply()
    }

    private fun migrateInt(
        spName: String,
        oriKey: String,
        migrateKey: String,
        defaultValue: Any?,
    ) {
        val default = defaultValue as Int
        val value =
            when (spName) {
                "pref_cache_data" -> cacheDataPrefs.getInt(oriKey, default)
                "cloud_backup" -> cloudBackupPrefs.getInt(oriKey, default)
                "application_data" -> applicationDataPrefs.getInt(oriKey, default)
                "poinco_message_setting" -> messageSettingPrefs.getInt(oriKey, default)
                "dpoint.application.control" -> appControlPrefs.getInt(oriKey, default)
                "card_info_back_up" -> cardInfoBackupPrefs.getInt(oriKey, default)
                "default" -> defaultPrefs.getInt(oriKey, default)
                "dpointsdk_0008" -> sdk0008Prefs.getInt(oriKey, default)
                "dpointsdk_0006" -> sdk0006Prefs.getInt(oriKey, default)
                "dpointsdk_0004" -> sdk0004Prefs.getInt(oriKey, default)
                "dpointsdk_0005" -> sdk0005Prefs.getInt(oriKey, default)
                "dpointsdk_0007" -> sdk0007Prefs.getInt(oriKey, default)
                else -> null
            }
        // Nothing is written for an unknown spName. For a known file where the key is missing, the
        // default is written: 1 for kRegisteredForRemoteNotifications.
        value?.let { flutterPrefs.edit().putInt(migrateKey, it).apply() }
    }

    private fun migrateBoolean(
        spName: String,
        oriKey: String,
        migrateKey: String,
        defaultValue: Any?,
    ) {
        // Using the current flutter value as the fallback means that, on a rerun of migrate with
        // the legacy key gone, the value written before is kept instead of being reset to the
        // entry's default.
        val default = flutterPrefs.getBoolean(migrateKey, defaultValue as Boolean)
        val value =
            when (spName) {
                "pref_cache_data" -> cacheDataPrefs.getBoolean(oriKey, default)
                "cloud_backup" -> cloudBackupPrefs.getBoolean(oriKey, default)
                "application_data" -> applicationDataPrefs.getBoolean(oriKey, default)
                "poinco_message_setting" -> messageSettingPrefs.getBoolean(oriKey, default)
                "dpoint.application.control" -> appControlPrefs.getBoolean(oriKey, default)
                "card_info_back_up" -> cardInfoBackupPrefs.getBoolean(oriKey, default)
                "default" -> defaultPrefs.getBoolean(oriKey, default)
                "dpointsdk_0008" -> sdk0008Prefs.getBoolean(oriKey, default)
                "dpointsdk_0006" -> sdk0006Prefs.getBoolean(oriKey, default)
                "dpointsdk_0004" -> sdk0004Prefs.getBoolean(oriKey, default)
                "dpointsdk_0005" -> sdk0005Prefs.getBoolean(oriKey, default)
                "dpointsdk_0007" -> sdk0007Prefs.getBoolean(oriKey, default)
                else -> default
            }
        flutterPrefs.edit().putBoolean(migrateKey, value).apply()
    }

    private fun migrateString(
        spName: String,
        oriKey: String,
        migrateKey: String,
        defaultValue: Any?,
    ) {
        // The nullable cast accepts a null default; with the "" default of the coupon list entry,
        // a missing legacy key writes an empty string.
        val default = defaultValue as String?
        val value =
            when (spName) {
                "pref_cache_data" -> cacheDataPrefs.getString(oriKey, default)
                "cloud_backup" -> cloudBackupPrefs.getString(oriKey, default)
                "application_data" -> applicationDataPrefs.getString(oriKey, default)
                "poinco_message_setting" -> messageSettingPrefs.getString(oriKey, default)
                "dpoint.application.control" -> appControlPrefs.getString(oriKey, default)
                "card_info_back_up" -> cardInfoBackupPrefs.getString(oriKey, default)
                "default" -> defaultPrefs.getString(oriKey, default)
                "dpointsdk_0008" -> sdk0008Prefs.getString(oriKey, default)
                "dpointsdk_0006" -> sdk0006Prefs.getString(oriKey, default)
                "dpointsdk_0004" -> sdk0004Prefs.getString(oriKey, default)
                "dpointsdk_0005" -> sdk0005Prefs.getString(oriKey, default)
                "dpointsdk_0007" -> sdk0007Prefs.getString(oriKey, default)
                else -> null
            }
        // The write is skipped when the lookup gives null, which covers an unknown spName and a
        // null default with the key missing.
        value?.let { flutterPrefs.edit().putString(migrateKey, it).apply() }
    }

    /**
     * Deletes one legacy key from pref_cache_data, but only when the completion flag from an
     * earlier run is set and the key still exists. On a first run the flag is false, so nothing is
     * removed and the bulk copy still carries that key over.
     */
    private fun clearObsoleteGeoPermission() {
        val isDeletable = if (
            flutterPrefs.getBoolean("flutter.kv_migrated", false)
            && cacheDataPrefs.contains(GEO_KEY_12_01_01_2)
        ) {
            true
        } else {
            false
        }
        Logger.info("DPCAPP-9796,isDeletable:$isDeletable", "android")
        if (!isDeletable) {
            return
        }
        cacheDataPrefs.edit().run {
            remove(GEO_KEY_12_01_01_2)
            // commit writes to storage synchronously, so the removal is done before migrate goes
            // on; its Boolean result is not checked.
            commit()
        }
    }

    companion object {
        /**
         * Shared by the contains check and the remove call, so both always refer to the same key.
         */
        private const val GEO_KEY_12_01_01_2 = "geo_info_function_permission_status12.01.01.2"
    }
}

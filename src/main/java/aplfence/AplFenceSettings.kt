package aplfence

import android.content.Context
import android.content.SharedPreferences
import com.ixvano.android.dpoint.R
import com.ixvano.android.dpoint.application.DocomoApplication
import com.zalrotix.api.GeofencingSdk
import com.zalrotix.api.GeofencingSdkSettings

/**
 * The settings of the geofencing (apl_fence) part of the app: its switches, the last log send result, the club
 * number and log send interval of the app, and the geofencing SDK, initialized on first use.
 */
class AplFenceSettings private constructor(private val context: Context) {

    companion object {
        private const val PREFERENCES = "aplfence.settings"

        @Volatile
        private var instance: AplFenceSettings? = null

        @JvmStatic
        fun getInstance(): AplFenceSettings {
            return instance ?: synchronized(this) {
                instance ?: AplFenceSettings(DocomoApplication.getInstance().applicationContext).also { instance = it }
            }
        }
    }

    private val preferences: SharedPreferences
        get() = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    /** Stores a switch under its name. */
    fun updateSetting(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    /** @return A switch stored by [updateSetting], or [default]. */
    fun getSetting(key: String, default: Boolean): Boolean {
        return preferences.getBoolean(key, default)
    }

    /** Stores the result and time of the last log send. */
    fun setLastResultPlaLogSend(result: Boolean) {
        preferences.edit().putBoolean("lastResultPlaLogSend", result)
            .putLong("lastPlaLogSendTime", System.currentTimeMillis()).apply()
    }

    /** The app's club number (null before the points SDK is set up). */
    val clubNumber: String?
        get() = try {
            DocomoApplication.getInstance().sdkContext?.legacyClubNumber
        } catch (e: RuntimeException) {
            null
        }

    /** The geofencing SDK, initialized with the app's API key on first use (null when that fails). */
    val sdk: GeofencingSdk?
        get() = try {
            GeofencingSdk.getInstance()
        } catch (e: IllegalStateException) {
            try {
                GeofencingSdk.initialize(context, GeofencingSdkSettings.Builder()
                    .setApiKey(context.getString(R.string.geofencing_api_key)).build())
                GeofencingSdk.getInstance()
            } catch (e: RuntimeException) {
                null
            }
        }

    /** @return The app's log send interval. */
    fun getLogSendIntervalMilliSec(): Int {
        return DocomoApplication.getInstance().settings.sendInterval
    }
}

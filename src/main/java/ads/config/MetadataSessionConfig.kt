/*
 * Reads session settings from the application's manifest meta-data once, at construction, and
 * exposes each one as a nullable value, so a caller can tell a missing key (null) apart from a
 * stored value.
 */
package ads.config

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Session settings read from the application's manifest meta-data.
 *
 * @param appContext context used to look up the application's meta-data
 */
internal class MetadataSessionConfig(appContext: Context):
  ConfigValues
{
  // Falls back to an empty bundle when the app declares no meta-data, so every getter below
  // returns null instead of failing.
  private val metadata = with(appContext) {
    packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
      ?: Bundle.EMPTY
  }

  override val isEnabled: Boolean? get() {
    return if (metadata.containsKey(METADATA_KEY_ENABLED)) {
      metadata.getBoolean(METADATA_KEY_ENABLED)
    } else {
      null
    }
  }

  override val timeout: Duration? get() {
    return if (metadata.containsKey(METADATA_KEY_SESSION_TIMEOUT)) {
      // The stored number is taken as whole seconds; for example, a stored 1800 becomes a
      // 30-minute Duration.
      metadata.getInt(METADATA_KEY_SESSION_TIMEOUT).toDuration(DurationUnit.SECONDS)
    } else {
      null
    }
  }

  override val ratio: Double? get() {
    return if (metadata.containsKey(METADATA_KEY_SAMPLING_RATE)) {
      metadata.getDouble(METADATA_KEY_SAMPLING_RATE)
    } else {
      null
    }
  }

  private companion object {
    const val METADATA_KEY_ENABLED = "firebase_sessions_enabled"
    const val METADATA_KEY_SESSION_TIMEOUT = "firebase_sessions_sessions_restart_timeout"
    const val METADATA_KEY_SAMPLING_RATE = "firebase_sessions_sampling_rate"
  }
}

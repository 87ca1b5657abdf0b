package jp.obvanex.sdk.android.v2.device

/**
 * An audio output device; value is its AudioDeviceInfo type as text.
 */
internal interface IAudio {
    val value: String
}

/*
 * Lists the device's current audio outputs once, when the object is built. Each AudioDeviceInfo
 * type constant becomes its decimal string, and the array is empty when there are no outputs.
 */
package jp.obvanex.sdk.android.v2.device

import android.content.Context
import android.media.AudioManager

import jp.obvanex.sdk.android.v2.IContextWrapper

internal class AudioProvider(contextWrapper: IContextWrapper) {

    lateinit var audio: Array<IAudio>

    init {
        val audioManager = contextWrapper.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val audioDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
        val tmp = ArrayList<IAudio>()
        for (audioDeviceInfo in audioDevices) {
            tmp.add(Audio(audioDeviceInfo.type.toString()))
        }
        this.audio = tmp.toTypedArray()
    }
}

package app.presenter

import android.content.Context
import app.sydador.ad.SdkSettings

/**
 * Sets the SDK up with the caller's settings (may be null).
 */
interface SetupPresenter {
    fun setup(context: Context, setting: SdkSettings?)
}

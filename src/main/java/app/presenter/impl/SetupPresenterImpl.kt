/*
 * Implements SetupPresenter by passing the context and the possibly null settings straight to the
 * injected SdkInitializer.
 */
package app.presenter.impl

import ad.sdk.api.SdkInitializer
import android.content.Context
import app.presenter.SetupPresenter
import app.sydador.ad.SdkSettings

class SetupPresenterImpl(private val initializer: SdkInitializer) : SetupPresenter {
    override fun setup(context: Context, setting: SdkSettings?) {
        initializer.initialize(context, setting)
    }
}

/*
 * Holds the SDK's presenters and builds one shared instance of them on first use. create wires a
 * beacon sender, a device info provider and a bid network client into a loader, renderer,
 * initializer and tracker, then wraps each in a presenter. The lock makes concurrent first calls
 * build the graph only once; later calls return the existing instance and ignore their context and
 * config arguments.
 */
package app.sdk

import android.content.Context

import sydador.config.SydadorConfig
import ad.request.BidNetworkClient
import ad.sdk.DefaultAdLoader
import ad.sdk.DefaultAdRenderer
import ad.sdk.DefaultBeaconTracker
import ad.sdk.DefaultSdkInitializer
import app.ad.ActivityAdRenderer
import app.ad.AdBeaconSender
import app.ad.DeliveryAdLoader
import app.beacon.BeaconSender
import app.presenter.ActionPresenter
import app.presenter.GetAdPresenter
import app.presenter.RenderAdPresenter
import app.presenter.SetupPresenter
import app.presenter.impl.ActionPresenterImpl
import app.presenter.impl.GetAdPresenterImpl
import app.presenter.impl.RenderAdPresenterImpl
import app.presenter.impl.SetupPresenterImpl
import device.DeviceInfoProvider

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class AdSdk(
    val getAdPresenter: GetAdPresenter,
    val renderAdPresenter: RenderAdPresenter,
    val setupPresenter: SetupPresenter,
    val actionPresenter: ActionPresenter
) {

    companion object {
        private lateinit var INSTANCE: AdSdk
        private val lock = ReentrantLock()
        fun create(context: Context, config: SydadorConfig): AdSdk {
            lock.withLock {
                // The check runs under the lock, so a second caller waiting on it sees the
                // finished instance.
                if (!::INSTANCE.isInitialized) {
                    val impressionBeaconSender = BeaconSender()
                    val beaconSender = AdBeaconSender(impressionBeaconSender)
                    // One AdBeaconSender is shared by the tracker and the ad loader, so both
                    // report beacons through the same sender.
                    val beaconTracker = DefaultBeaconTracker(beaconSender)
                    val infoProvider = DeviceInfoProvider(context)
                    val initializer = DefaultSdkInitializer()
                    val activityAdRenderer = ActivityAdRenderer()
                    val renderer = DefaultAdRenderer(activityAdRenderer)
                    val bidNetworkClient = BidNetworkClient(infoProvider, config)
                    val adLoader = DefaultAdLoader(DeliveryAdLoader(bidNetworkClient), beaconSender)
                    INSTANCE = AdSdk(
                        GetAdPresenterImpl(adLoader),
                        RenderAdPresenterImpl(renderer),
                        SetupPresenterImpl(initializer),
                        ActionPresenterImpl(beaconTracker)
                    )
                }
                return INSTANCE
            }
        }
    }
}

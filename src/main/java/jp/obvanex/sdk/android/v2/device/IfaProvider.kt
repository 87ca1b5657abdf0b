package jp.obvanex.sdk.android.v2.device

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException

import java.io.IOException

import jp.obvanex.sdk.android.v2.IContextWrapper

internal class IfaProvider(contextWrapper: IContextWrapper) {

    @Volatile
    var ifa: String = ""

    init {
        // The advertising ID lookup blocks, so it runs on its own thread. ifa stays "" until that
        // thread sets it, so a read right after construction gets "".
        Thread {
            val advertisingIdInfo: AdvertisingIdClient.Info
            try {
                advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(contextWrapper.getContext())
                // ifa is left unchanged when ad tracking is limited, or when the ID is null or
                // empty.
                if (advertisingIdInfo != null && !advertisingIdInfo.isLimitAdTrackingEnabled) {
                    val id = advertisingIdInfo.id
                    if (id != null && id.isNotEmpty()) {
                        ifa = id
                    }
                }
            } catch (e: IOException) {
                // ifa stays empty when the advertising ID cannot be read
            } catch (e: GooglePlayServicesNotAvailableException) {
                // ifa stays empty when the advertising ID cannot be read
            } catch (e: IllegalStateException) {
                // This is rethrown on the worker thread, not to the caller of the constructor.
                throw e
            } catch (e: GooglePlayServicesRepairableException) {
                // ifa stays empty when the advertising ID cannot be read
            } catch (e: VerifyError) {
                // ifa stays empty when the advertising ID cannot be read
            } catch (e: NullPointerException) {
                // ifa stays empty when the advertising ID cannot be read
            }
        }.start()
    }
}

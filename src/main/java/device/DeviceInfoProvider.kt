/*
 * Collects device, app and connection details into a Device record each time load is called. load
 * reads the user agent from PrefsStore and calls the private helpers for the advertising id,
 * network type, SIM operator code and app version. The helpers share only the Context and the
 * system services taken from it at construction. No value is cached, so every call queries the
 * platform again.
 */
package device

import app.log.Logger
import ads.model.Device
import ads.response.ClickUrlSource
import ads.response.PrefsStore
import app.loader.DeviceLoader
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import com.google.android.gms.ads.identifier.AdvertisingIdClient

/**
 * デバイス情報プロバイダ
 *
 * 責務:
 *   - User-Agent の取得
 *   - 広告識別子（IDFA/GAI）の取得
 *   - ネットワークタイプの判定
 *   - デバイス・携帯回線情報の収集
 */
class DeviceInfoProvider(private val context: Context) : DeviceLoader {

    private val telephonyManager =
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    private val packageManager = context.getPackageManager()

    // ---- 広告識別子 ----
    private fun fetchAdvertisingId(): String {
        // This default is returned when ad tracking is limited, when no id is present or when the
        // lookup throws.
        var adId = "00000000-0000-0000-0000-000000000000"
        try {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            if (adInfo.isLimitAdTrackingEnabled.not()) {
                adInfo.id?.let { id ->
                    ClickUrlSource().debugAdvertisingId()?.let {
                        // A non-null debug value from ClickUrlSource replaces the real id, but
                        // only when tracking is allowed and an id exists.
                        adId = it
                        Logger.debug("デバッグ機能 IDFA書き換え:$it")
                    } ?: run {
                        adId = id
                    }
                }
            }
        } catch (ex: Exception) {
            // Any exception is logged and swallowed, so the caller still gets the default id.
            Logger.error("getAdID Error", ex)
        }
        return adId
    }

    // ---- アプリバージョン ----
    private fun getAppVersion(): String {
        return try {
            // API 33 and later use the PackageInfoFlags overload, and older levels use the
            // deprecated int flags. A missing package or a null versionName yields an empty
            // string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager
                    .getPackageInfo(
                        context.getPackageName(),
                        PackageManager.PackageInfoFlags.of(0)
                    ).versionName ?: ""
            } else {
                @Suppress("DEPRECATION")
                packageManager
                    .getPackageInfo(context.getPackageName(), 0)
                    .versionName ?: ""
            }
        } catch (ex: PackageManager.NameNotFoundException) {
            ""
        }
    }

    // ---- キャリア（MCC+MNC） ----
    private fun getSimOperatorCode(): String {
        // This returns the SIM's MCC plus MNC as reported by TelephonyManager.
        return telephonyManager.simOperator
    }

    // ---- ネットワークタイプ ----
    private fun getNetworkType(): Int {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE)
                as ConnectivityManager
        // The transports are tested in order, so a network that carries both Wi-Fi and cellular
        // reports 2. No active network or no capabilities reports 0.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val nw   = cm.activeNetwork                    ?: return 0
            val caps = cm.getNetworkCapabilities(nw)       ?: return 0
            when {
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)     -> 2
                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> 1
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> 3
                else -> 0
            }
        } else {
            // Before API 29, the deprecated NetworkInfo type maps to the same codes: Wi-Fi 2,
            // mobile 3, Ethernet 1, anything else 0.
            @Suppress("DEPRECATION")
            val info = cm.activeNetworkInfo ?: return 0
            @Suppress("DEPRECATION")
            when (info.type) {
                ConnectivityManager.TYPE_WIFI     -> 2
                ConnectivityManager.TYPE_MOBILE   -> 3
                ConnectivityManager.TYPE_ETHERNET -> 1
                else -> 0
            }
        }
    }

    override fun load(): Device {

        // The system http.agent property, or an empty string, is passed as the default for the
        // stored key.
        val userAgent = PrefsStore.getString(
            "alx_user_agent",
            System.getProperty("http.agent") ?: ""
        )

        // Call load off the main thread, because getAdvertisingIdInfo blocks.
        return Device(
            UserAgent = userAgent,
            Model = Build.MODEL,
            OsVersion = Build.VERSION.RELEASE,
            OsName = "Android",
            AdId = fetchAdvertisingId(),
            NetworkType = getNetworkType(),
            CarrierCode = getSimOperatorCode(),
            AppVersion = getAppVersion(),
            AppID = context.packageName,
        )

    }


}

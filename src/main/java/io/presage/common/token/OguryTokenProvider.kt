/*
 * Builds an Ogury bidder token by gathering app, SDK, device, targeting, ad-request, OMID and
 * privacy values into nested objects, serializing them to one string and returning it
 * Base64-encoded. The public overload creates its dependencies from a Context and delegates to the
 * internal overload, which does all the assembly. Data comes from the fields of the i1_2 argument:
 * b for app data, d for each looked-up value, and a for the core wrapper.
 */
package io.presage.common.token

import android.content.Context
import android.os.Bundle
import android.util.Base64

import com.iab.omid.library.ogury.Omid
import com.ogury.core.internal.InternalCore
import com.ogury.ed.internal.a3_2
import com.ogury.ed.internal.aa
import com.ogury.ed.internal.ba
import com.ogury.ed.internal.ca
import com.ogury.ed.internal.da
import com.ogury.ed.internal.e2_2
import com.ogury.ed.internal.g7_2
import com.ogury.ed.internal.h9
import com.ogury.ed.internal.i1_2
import com.ogury.ed.internal.i2_2
import com.ogury.ed.internal.j9
import com.ogury.ed.internal.k0_2
import com.ogury.ed.internal.k9
import com.ogury.ed.internal.ka
import com.ogury.ed.internal.la
import com.ogury.ed.internal.m0_2
import com.ogury.ed.internal.m_2
import com.ogury.ed.internal.mb
import com.ogury.ed.internal.n8_2
import com.ogury.ed.internal.na
import com.ogury.ed.internal.nb
import com.ogury.ed.internal.o0_2
import com.ogury.ed.internal.o2_2
import com.ogury.ed.internal.p_2
import com.ogury.ed.internal.pb
import com.ogury.ed.internal.q9
import com.ogury.ed.internal.sa
import com.ogury.ed.internal.t9
import com.ogury.ed.internal.v9
import com.ogury.ed.internal.va
import com.ogury.ed.internal.x9
import com.ogury.ed.internal.xa
import com.ogury.ed.internal.y9
import com.ogury.ed.internal.z9

object OguryTokenProvider {

    /**
     * Callable from Java as a static method; passes every campaign, creative and DSP identifier as
     * an empty string.
     */
    @JvmStatic
    fun getBidderToken(context: Context): String? {
        val profigResponse = k9.b
        val coreWrapper = e2_2(context)
        val appIdProvider = j9.a_2.a(context)
        val appProvider = m0_2(context, appIdProvider)
        val androidDevice = k0_2(context, pb())
        val extras: Bundle = a3_2.a
        val permissionsHandler = na(context, n8_2.AD_SYNC)
        return getBidderToken(
            profigResponse,
            i1_2(coreWrapper, appProvider, androidDevice, permissionsHandler),
            "",
            "",
            "",
            ""
        )
    }

    /**
     * All four identifier parameters default to empty strings and go unchanged into o2_2 and m_2.
     */
    internal fun getBidderToken(
        profigResponse: q9,
        bidderTokenBodyBuilder: i1_2,
        campaignId: String = "",
        creativeId: String = "",
        dspCreativeId: String = "",
        dspAwsRegion: String = ""
    ): String? {
        // When this flag is false, nothing is built and the caller gets null instead of a token.
        if (!profigResponse.d.a) {
            return null
        }

        // アプリ情報
        val appProvider = bidderTokenBodyBuilder.b
        val appPermissionsHandler = bidderTokenBodyBuilder.d
        val appId = appProvider.b.b()
        val packageName = appProvider.a.packageName
        val appContext = appProvider.a
        // Any exception or a null versionName gives an empty string, so building goes on.
        val versionName: String = try {
            val packageInfo = appContext.packageManager.getPackageInfo(appContext.packageName, 0)
            packageInfo.versionName ?: ""
        } catch (e: Exception) {
            ""
        }
        // Each looked-up value calls a on the shared handler d with a numeric key and a loader
        // wrapping that same handler; the nullable cast lets a null pass through, while a result
        // of another type would throw ClassCastException.
        val appValue = appPermissionsHandler.a(3, ca(appPermissionsHandler)) as String?
        val app = o0_2(appId, "android", packageName, versionName, appValue)
        val sdk = va("4.7.0")

        // 画面情報
        val screenPermissionsHandler = bidderTokenBodyBuilder.d
        val screenValue1 = screenPermissionsHandler.a(6, aa(screenPermissionsHandler)) as String?
        val screenValue2 = screenPermissionsHandler.a(7, da(screenPermissionsHandler)) as String?
        val screenValue3 = screenPermissionsHandler.a(8, la(screenPermissionsHandler)) as String?
        val screen = sa(null, null, null, screenValue1, screenValue2, screenValue3)

        // 設定情報
        val settingsPermissionsHandler = bidderTokenBodyBuilder.d
        val settingsValue1 = settingsPermissionsHandler.a(9, ka(settingsPermissionsHandler)) as String?
        val settingsLoader = x9(settingsPermissionsHandler)
        val settingsValue2 = settingsPermissionsHandler.a(1, settingsLoader) as String?
        val settings = xa(settingsValue1, null, settingsValue2, null)

        // システム情報
        val systemPermissionsHandler = bidderTokenBodyBuilder.d
        val systemValue = systemPermissionsHandler.a(15, v9(systemPermissionsHandler)) as String?
        val systemFlag = systemPermissionsHandler.a(16, ba(systemPermissionsHandler)) as Boolean?
        val system = mb(systemValue, systemFlag)

        // 端末情報
        val devicePermissionsHandler = bidderTokenBodyBuilder.d
        val deviceValue1 = devicePermissionsHandler.a(4, y9(devicePermissionsHandler)) as String?
        val deviceValue2 = devicePermissionsHandler.a(4, z9(devicePermissionsHandler)) as String?
        val device = i2_2(null, null, deviceValue1, deviceValue2, screen, settings, null, null, system)

        val targeting = nb(a3_2.a())

        // 広告リクエスト情報
        val dspInfo = o2_2(dspCreativeId, dspAwsRegion)
        val adRequest = m_2(null, campaignId, creativeId, null, dspInfo)

        // OMID SDKが利用可能かどうか
        val omidAvailable = if (k9.b.f.a) {
            try {
                Omid.a
                true
            } catch (e: Exception) {
                false
            }
        } else {
            false
        }
        val omidRequest = g7_2(omidAvailable, 3)

        // Only field c is set on the builder; a, b and d keep the values the builder was created
        // with.
        val adSyncBuilder = p_2.a_2()
        adSyncBuilder.c = adRequest
        val adSync = p_2(adSyncBuilder.a, adSyncBuilder.b, adSyncBuilder.c, adSyncBuilder.d, omidRequest)

        // プライバシー情報
        val coreWrapper = bidderTokenBodyBuilder.a
        val consentToken = InternalCore.getToken(coreWrapper.a, "consent_token")
        val isChildUnderCoppa = a3_2.a("IS_CHILD_UNDER_COPPA")
        val isUnderAgeOfGdprConsent = a3_2.a("IS_UNDER_AGE_OF_GDPR_CONSENT")
        val privacyCompliance = h9(consentToken, isChildUnderCoppa, isUnderAgeOfGdprConsent)

        // The sections go to t9 in this argument order, with the unused slots null; the result of
        // a() is turned into the body string.
        val serializedBody: String =
            t9(null, null, app, sdk, device, privacyCompliance, targeting, adSync, null).a().toString()
        val bytes: ByteArray = serializedBody.toByteArray(Charsets.UTF_8)
        // The body is UTF-8 encoded, and flag 2 is Base64.NO_WRAP, so the token has no line
        // breaks; for example, a two-byte body "{}" becomes "e30=".
        return Base64.encodeToString(bytes, 2)
    }
}

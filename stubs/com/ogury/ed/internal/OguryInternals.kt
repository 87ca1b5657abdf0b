/*
 * Stand-in for Ogury SDK internals (com.ogury.ed.internal, obfuscated names as OguryTokenProvider uses them;
 * the Ogury SDK is not served by Maven Central). Only the members OguryTokenProvider calls: the profig
 * switches, the app/device providers, the permission-gated field loaders (reading plain Android values) and
 * the parts of the bidder-token body, which t9.a() writes as JSON.
 */
@file:Suppress("ClassName")

package com.ogury.ed.internal

import android.content.Context
import android.os.Build
import android.os.Bundle
import org.json.JSONObject
import java.util.Locale
import java.util.TimeZone

/** Puts value under key unless it is null. */
private fun JSONObject.putIfNotNull(key: String, value: Any?): JSONObject = if (value == null) this else put(key, value)

/** Profig (remote configuration) response: d = bidder token allowed, f = OMID allowed. */
class q9(@JvmField val d: Switch, @JvmField val f: Switch) {
    class Switch(@JvmField val a: Boolean)
}

/** Holder of the current profig response. Without Ogury's server, the defaults allow both. */
object k9 {
    @JvmField
    var b: q9 = q9(q9.Switch(true), q9.Switch(true))
}

/** Wrapper of the Ogury core: a = application context. */
class e2_2(context: Context) {
    @JvmField
    val a: Context = context.applicationContext ?: context
}

/** App id provider: b() = the Ogury asset key from the manifest meta-data "ogury.asset_key", or "". */
class j9 private constructor(private val context: Context) {
    fun b(): String {
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, android.content.pm.PackageManager.GET_META_DATA)
            info.metaData?.getString("ogury.asset_key") ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    object a_2 {
        @JvmStatic
        fun a(context: Context): j9 = j9(context.applicationContext ?: context)
    }
}

/** App provider: a = context, b = app id provider. */
class m0_2(@JvmField val a: Context, @JvmField val b: j9)

/** Device helper. */
class pb

/** Android device: a = context, b = helper. */
class k0_2(@JvmField val a: Context, @JvmField val b: pb)

/** Extras and privacy values the app set: a = extras; a() = targeting extras; a(key) = one privacy value. */
object a3_2 {
    @JvmField
    val a: Bundle = Bundle()

    @JvmStatic
    fun a(): Bundle = a

    @JvmStatic
    fun a(key: String): String? = a.get(key)?.toString()
}

/** Purpose of the permission handler. */
enum class n8_2 { AD_SYNC }

/**
 * Permission-gated field reads: a(id, loader) returns the loader's value unless field id is denied.
 * The stand-in denies none.
 */
class na(@JvmField val c: Context, @JvmField val b: n8_2) {
    private val denied: MutableSet<Int> = HashSet()

    fun a(id: Int, loader: () -> Any?): Any? = if (id in denied) null else loader()
}

/** App field: installer package. */
class ca(private val h: na) : () -> Any? {
    override fun invoke(): Any? = try {
        h.c.packageManager.getInstallerPackageName(h.c.packageName)
    } catch (e: Exception) {
        null
    }
}

/** Screen field: width in pixels. */
class aa(private val h: na) : () -> Any? {
    override fun invoke(): Any? = h.c.resources.displayMetrics.widthPixels.toString()
}

/** Screen field: height in pixels. */
class da(private val h: na) : () -> Any? {
    override fun invoke(): Any? = h.c.resources.displayMetrics.heightPixels.toString()
}

/** Screen field: density. */
class la(private val h: na) : () -> Any? {
    override fun invoke(): Any? = h.c.resources.displayMetrics.density.toString()
}

/** Settings field: locale. */
class ka(private val h: na) : () -> Any? {
    override fun invoke(): Any? = Locale.getDefault().toLanguageTag()
}

/** Settings field: time zone. */
class x9(private val h: na) : () -> Any? {
    override fun invoke(): Any? = TimeZone.getDefault().id
}

/** System field: OS version. */
class v9(private val h: na) : () -> Any? {
    override fun invoke(): Any? = Build.VERSION.RELEASE
}

/** System field: whether the device is an emulator build. */
class ba(private val h: na) : () -> Any? {
    override fun invoke(): Any? = Build.FINGERPRINT?.startsWith("generic") == true || Build.MODEL?.contains("sdk") == true
}

/** Device field: manufacturer. */
class y9(private val h: na) : () -> Any? {
    override fun invoke(): Any? = Build.MANUFACTURER
}

/** Device field: model. */
class z9(private val h: na) : () -> Any? {
    override fun invoke(): Any? = Build.MODEL
}

/** Bidder-token body sources: a = core, b = app provider, c = device, d = permission handler. */
class i1_2(@JvmField val a: e2_2, @JvmField val b: m0_2, @JvmField val c: k0_2, @JvmField val d: na)

/** App part of the body. */
class o0_2(val id: String?, val platform: String?, val packageName: String?, val version: String?, val installer: String?) {
    fun a(): JSONObject = JSONObject().putIfNotNull("id", id).putIfNotNull("platform", platform).putIfNotNull("package_name", packageName)
        .putIfNotNull("version", version).putIfNotNull("installer", installer)
}

/** SDK part of the body. */
class va(val version: String) {
    fun a(): JSONObject = JSONObject().put("version", version)
}

/** Screen part of the body. */
class sa(val a: String?, val b: String?, val c: String?, val width: String?, val height: String?, val density: String?) {
    fun a(): JSONObject = JSONObject().putIfNotNull("orientation", a).putIfNotNull("size", b).putIfNotNull("safe_area", c)
        .putIfNotNull("width", width).putIfNotNull("height", height).putIfNotNull("density", density)
}

/** Settings part of the body. */
class xa(val locale: String?, val b: String?, val timeZone: String?, val d: String?) {
    fun a(): JSONObject = JSONObject().putIfNotNull("locale", locale).putIfNotNull("volume", b).putIfNotNull("timezone", timeZone).putIfNotNull("battery", d)
}

/** System part of the body. */
class mb(val osVersion: String?, val emulator: Boolean?) {
    fun a(): JSONObject = JSONObject().putIfNotNull("os_version", osVersion).putIfNotNull("emulator", emulator)
}

/** Device part of the body. */
class i2_2(
    val a: String?, val b: String?, val manufacturer: String?, val model: String?,
    val screen: sa?, val settings: xa?, val g: String?, val h: String?, val system: mb?
) {
    fun a(): JSONObject = JSONObject().putIfNotNull("ifa", a).putIfNotNull("ip", b).putIfNotNull("manufacturer", manufacturer).putIfNotNull("model", model)
        .putIfNotNull("screen", screen?.a()).putIfNotNull("settings", settings?.a()).putIfNotNull("connectivity", g).putIfNotNull("carrier", h)
        .putIfNotNull("system", system?.a())
}

/** Targeting part of the body: the extras' keys and values. */
class nb(val extras: Bundle?) {
    fun a(): JSONObject {
        val json = JSONObject()
        extras?.keySet()?.forEach { json.putIfNotNull(it, extras.get(it)?.toString()) }
        return json
    }
}

/** DSP part of an ad request. */
class o2_2(val creativeId: String, val region: String) {
    fun a(): JSONObject = JSONObject().put("creative_id", creativeId).put("region", region)
}

/** Ad request part. */
class m_2(val a: String?, val campaignId: String, val creativeId: String, val d: String?, val dsp: o2_2) {
    fun a(): JSONObject = JSONObject().putIfNotNull("ad_unit_id", a).put("campaign_id", campaignId).put("creative_id", creativeId)
        .putIfNotNull("ad_content", d).put("dsp", dsp.a())
}

/** OMID part: whether OMID is available, and the supported version. */
class g7_2(val available: Boolean, val version: Int) {
    fun a(): JSONObject = JSONObject().put("available", available).put("version", version)
}

/** Ad sync part. */
class p_2(val a: String?, val b: String?, val c: m_2?, val d: String?, val omid: g7_2) {
    /** Builder of the ad sync part. */
    class a_2 {
        @JvmField var a: String? = null
        @JvmField var b: String? = null
        @JvmField var c: m_2? = null
        @JvmField var d: String? = null
    }

    fun a(): JSONObject = JSONObject().putIfNotNull("id", a).putIfNotNull("type", b).putIfNotNull("ad_request", c?.a()).putIfNotNull("token", d)
        .put("omid", omid.a())
}

/** Privacy part. */
class h9(val consentToken: String?, val childUnderCoppa: String?, val underAgeOfGdprConsent: String?) {
    fun a(): JSONObject = JSONObject().putIfNotNull("consent_token", consentToken).putIfNotNull("is_child_under_coppa", childUnderCoppa)
        .putIfNotNull("is_under_age_of_gdpr_consent", underAgeOfGdprConsent)
}

/** The bidder-token body; a() writes it as JSON. */
class t9(
    val a: String?, val b: String?, val app: o0_2?, val sdk: va?, val device: i2_2?, val privacy: h9?,
    val targeting: nb?, val adSync: p_2?, val i: String?
) {
    fun a(): JSONObject = JSONObject().putIfNotNull("request_id", a).putIfNotNull("timestamp", b).putIfNotNull("app", app?.a())
        .putIfNotNull("sdk", sdk?.a()).putIfNotNull("device", device?.a()).putIfNotNull("privacy_compliancy", privacy?.a())
        .putIfNotNull("targeting", targeting?.a()).putIfNotNull("ad_sync", adSync?.a()).putIfNotNull("user", i)
}

/*
 * Builds one lazily created config that holds the server URL, the environment base URL and an
 * adapter key, all read once from stored preferences. getOrCreate takes a lock and returns the
 * cached instance if there is one. Otherwise it logs the version, resolves the stored environment
 * name, records any user-agent change and picks the server URL. The server URL comes from
 * ClickUrlSource when that returns non-null, and otherwise is the environment base URL plus a
 * fixed path. After the first call, later preference changes do not affect the returned instance.
 */
package sydador.config

import ads.response.ClickUrlSource
import ads.response.PrefsStore
import android.text.TextUtils
import app.log.Logger
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Alloxの設定を管理するシングルトンクラス
 * 環境ごとのURL設定とAmazonのキー設定を一元管理する。
 * 環境名はPrefsStoreから読み込まれる。
 */
class SydadorConfig private constructor(
    val serverUrl: String,
    val baseUrl: String,
    private val amazonKey: String
) {
    val version = "1.12"

    companion object {
        /**
         * Cached result, read and written only while the lock is held, so concurrent first calls
         * build a single instance.
         */
        private var instance: SydadorConfig? = null
        private val lock = ReentrantLock()

        /**
         * シングルトンインスタンスを取得または作成
         * @return SydadorConfig インスタンス
         */
        fun getOrCreate(): SydadorConfig {
            return lock.withLock {
                instance ?: run {
                    logSdkVersion()

                    // 環境名を取得（デフォルトはProduction）
                    val environmentName = PrefsStore.getString(
                        "alx_environment",
                        Environment.Production.name
                    )
                    // A stored name that matches no constant, such as a misspelled value, makes
                    // valueOf throw, so Production is used instead.
                    val environment = try {
                        Environment.valueOf(environmentName)
                    } catch (e: IllegalArgumentException) {
                        Environment.Production
                    }

                    logUserAgentChange()

                    // serverUrlのデフォルト値を設定
                    val defaultServerUrl = environment.baseUrl + "/2.0/s/sdk.json"

                    // ClickUrlSourceから取得を試み、取得できない場合はデフォルト値を使用
                    val serverUrl = ClickUrlSource().getServerUrl() ?: defaultServerUrl
                    val amazonKey = PrefsStore.getString(
                        "alx_amazon_key",
                        "com.ixvano.android.sydador.sdk.amazon_adapter.AMAZON_APP_KEY"
                    )

                    Logger.debug("setting info")
                    Logger.debug("serverUrl:$serverUrl")
                    Logger.debug("baseUrl:${environment.baseUrl}")
                    Logger.debug("amazonKey:$amazonKey")

                    instance = SydadorConfig(
                        serverUrl = serverUrl,
                        baseUrl = environment.baseUrl,
                        amazonKey = amazonKey
                    )
                    instance!!
                }
            }
        }

        private fun logSdkVersion() {
            Logger.debug("Sydador SDK: sydador-internal-common AAR RELEASE: 1.12")
        }

        private fun logUserAgentChange() {
            Logger.debug("UserAgent Check")
            val savedUA = PrefsStore.getString(
                "alx_user_agent",
                ""
            )
            // A missing system property counts as empty, so an empty saved value with no property
            // set is treated as unchanged.
            val currentUA = System.getProperty("http.agent") ?: ""
            // Only a differing value is written back, so a change is logged once per actual
            // user-agent change.
            if (!TextUtils.equals(savedUA, currentUA)) {
                Logger.debug("UserAgent changed: $savedUA -> $currentUA")
                PrefsStore.putString(
                    "alx_user_agent",
                    currentUA
                )
            }
        }

    }
}

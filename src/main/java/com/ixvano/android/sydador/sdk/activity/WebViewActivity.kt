/*
 * Shows the URL from the intent's "url" extra in a WebView with JavaScript enabled, loading
 * through an AdWebViewClient. The window draws behind the system bars, so an insets listener pads
 * the container by the bar sizes to keep content clear of them. All setup runs inside one try
 * block, so any exception is logged and the activity stays open.
 */
package com.ixvano.android.sydador.sdk.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import app.binding.WebLayoutBinding
import app.log.Logger
import ads.response.AdWebViewClient

/**
 * WebViewActivity
 *
 * インテントで渡された URL を WebView で表示するアクティビティ。
 */
class WebViewActivity : AppCompatActivity() {

    /**
     * インセットをパディングとして適用する。
     */
    private fun applyInsetPadding(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Only system bar insets are used, not the keyboard, and the same insets are returned so
        // child views still receive them.
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
        return insets
    }
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, false)
        try {
            Logger.info("onCreate start")
            val binding = WebLayoutBinding.inflate(layoutInflater)
            setContentView(binding.root)
            // 把 insets 应用到容器
            ViewCompat.setOnApplyWindowInsetsListener(binding.container) { v, insets ->
                applyInsetPadding(v, insets)
            }

            val ctrl = WindowCompat.getInsetsController(window, window.decorView)
            // Status bar icons are drawn dark, to suit a light background behind the transparent
            // bar.
            ctrl.isAppearanceLightStatusBars = true

            // URL取得
            val url: String = intent.extras?.getString("url") ?: ""
            // WebView設定
            val webView: WebView = binding.webView
            // WebViewClient 設定
            val webViewClient = AdWebViewClient(
                context = this,
                type = AdWebViewClient.LoadType.ACTIVITY,
                key = "url",
                clazz = webView.javaClass
            )
            webView.webViewClient = webViewClient
            webView.settings.javaScriptEnabled = true
            // If the extra is missing, an empty string is loaded.
            webView.loadUrl(url)
            Logger.info("onCreate end")
        } catch (e: Exception) {
            Logger.error("WebViewActivity error", e)
        }
    }
}

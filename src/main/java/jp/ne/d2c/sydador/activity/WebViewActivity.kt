/*
 * Shows one page in a WebView: the "url" extra from the launching intent is loaded after a
 * LoggingWebViewClient is installed with activity origin and JavaScript is turned on.
 */
package jp.ne.d2c.sydador.activity

import android.os.BaseBundle
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import core.Layouts
import core.ViewIds
import app.log.Logger
import web.LoggingWebViewClient

/**
 * 指定されたURLをWebViewで表示するActivity
 */
class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.debug("onCreate start")
        setContentView(Layouts.activityWebView)

        // 指定されたURLのページを開く
        val intent = intent
        val bundle: BaseBundle? = intent.extras
        // A missing extras bundle or a missing key both give an empty string, which is still
        // passed to loadUrl.
        val url = bundle?.getString("url") ?: ""
        val webView = findViewById<WebView>(ViewIds.webView)
        // The client is set before loadUrl so that it also sees the first navigation.
        webView.webViewClient = LoggingWebViewClient(
            this,
            LoggingWebViewClient.Origin.ACTIVITY,
            tag = "url",
            viewClass = webView.javaClass
        )
        webView.settings.javaScriptEnabled = true

        webView.loadUrl(url)
        Logger.debug("onCreate end")
    }
}

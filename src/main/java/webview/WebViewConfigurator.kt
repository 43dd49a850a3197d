package webview

import android.webkit.WebView

/**
 * The settings the app's web pages need, the same on every web screen: JavaScript and DOM storage
 * on, pages fitted to the screen's width, and no zooming.
 */
object WebViewConfigurator {

    fun configure(webView: WebView) {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            builtInZoomControls = false
            displayZoomControls = false
            setSupportZoom(false)
        }
    }
}

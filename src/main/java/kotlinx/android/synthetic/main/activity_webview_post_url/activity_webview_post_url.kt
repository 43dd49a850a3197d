// Stands in for the Kotlin Android Extensions synthetic package of layout activity_webview_post_url: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_webview_post_url

import android.app.Activity
import android.webkit.WebView
import android.widget.ImageView
import bigone.api.R

val Activity.ivBack: ImageView get() = findViewById<ImageView>(R.id.ivBack)!!
val Activity.ivClose: ImageView get() = findViewById<ImageView>(R.id.ivClose)!!
val Activity.webView: WebView get() = findViewById<WebView>(R.id.webView)!!

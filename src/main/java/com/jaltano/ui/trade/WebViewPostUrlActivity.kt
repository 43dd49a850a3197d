/*
 * Loads a URL with a POST body in a WebView; the URL and body come from intent extras, and the
 * activity finishes if either is missing. The chrome client asks for the camera permission when a
 * page wants video capture. For file inputs it starts a picker and keeps the page's callback in
 * fileCallback until onActivityResult delivers the chosen Uri. The back button and the hardware
 * back key step through web history before closing the activity.
 */
package com.jaltano.ui.trade

import android.Manifest
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.util.CommonUtils
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.app.ThemeHelper
import com.tbruyelle.rxpermissions2.RxPermissions
import androidx.core.content.ContextCompat
import kotlinx.android.synthetic.main.activity_webview_post_url.*

@Suppress("DEPRECATION")
class WebViewPostUrlActivity : BaseActivity(){

    private val permissionHelper by lazy { RxPermissions(this) }
    // Holds the page's pending file-chooser callback from onShowFileChooser until
    // onActivityResult. It is null while no chooser is open.
    private var fileCallback: ValueCallback<Array<Uri>?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview_post_url)
        // Remote debugging of page contents is enabled only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        initWebView()

        val url = intent.getStringExtra(EXTRA_URL)
        val postData = intent.getByteArrayExtra(EXTRA_POST_DATA)

        if(url != null && postData != null){
            webView.postUrl(url, postData)
        } else {
            finish()
        }
    }

    private fun initWebView(){
        // Light theme tints both icons gray. Dark theme tints only the close icon white, and the
        // back icon keeps its drawable as is.
        if (ThemeHelper.isLight()) {
            ivBack.setImageDrawable(CommonUtils.tintDrawable(this, R.drawable.ic_back_arrow_left_white,
                ContextCompat.getColor(this, R.color.gray_A8B4BF_light), true))
            ivClose.setImageDrawable(CommonUtils.tintDrawable(this, R.drawable.ic_close_normal,
                ContextCompat.getColor(this, R.color.gray_A8B4BF_light), true))
        } else {
            ivClose.setImageDrawable(CommonUtils.tintDrawable(this, R.drawable.ic_close_normal, android.graphics.Color.WHITE, false))
        }

        // Goes back in page history while there is any, and closes the activity only when none is
        // left.
        ivBack.setOnClickListener {
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                finish()
            }
        }

        ivClose.setOnClickListener { finish() }

        webView.settings.apply{
            javaScriptEnabled = true
            builtInZoomControls = false
            setSupportZoom(false)
            displayZoomControls = false
            domStorageEnabled = true
            loadWithOverviewMode = true
        }

        webView.webViewClient = PostUrlWebViewClient()
        webView.webChromeClient = object : WebChromeClient(){
            override fun onPermissionRequest(request: PermissionRequest) {
                // The request is handled inside runOnUiThread, and the camera permission result
                // arrives through the RxPermissions subscription.
                runOnUiThread {
                    val requestedResources = request.resources
                    if (requestedResources.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                        permissionHelper.request(Manifest.permission.CAMERA).subscribe { isGranted ->
                            if(isGranted) request.grant(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE))
                            else request.deny()
                        }
                    }
                }
            }

            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>?>?, fileChooserParams: FileChooserParams?): Boolean {
                // A chooser that is still pending is finished with null before it is replaced, so
                // the earlier file input is not left waiting.
                fileCallback?.onReceiveValue(null) // reset previous callback
                fileCallback = filePathCallback
                val intent = Intent(Intent.ACTION_PICK).apply {
                    type = "*/*"
                    putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
                }
                // Returning true tells the WebView that this code will call filePathCallback.
                // Returning false means no picker app could handle the intent.
                return if (intent.resolveActivity(packageManager) != null) {
                    startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE)
                    true
                } else {
                    false
                }
            }
        }
    }

    class PostUrlWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return super.shouldOverrideUrlLoading(view, request)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The hardware back key behaves like ivBack while history exists. Otherwise it falls
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            // parseResult turns the picker result into a Uri array, or null when the user
            // cancelled, which the page treats as no file chosen.
            val uri = WebChromeClient.FileChooserParams.parseResult(resultCode, data)
            fileCallback?.onReceiveValue(uri)
            // Clearing the callback means a later chooser does not resend a value to this one.
            fileCallback = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Child views are removed before destroy() releases the WebView's resources.
        webView.removeAllViews()
        webView.destroy()
    }

    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_POST_DATA = "post_data"
        /**
         * Matched in onActivityResult to tell the file-chooser result apart from other activity
         * results.
         */
        private const val FILE_CHOOSER_REQUEST_CODE = 100
    }
}

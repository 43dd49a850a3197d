/*
 * Scans QR codes with the camera and, when the decoded text passes a format check, looks up its
 * login status and opens ScanResultActivity with it. Camera setup is split between lifecycle and
 * surface callbacks: onResume builds a CameraManager and either opens the camera at once or waits
 * for surfaceCreated, which opens it 200 ms later. Opening also creates the CaptureHandler, which
 * calls back through handleScanResult and refreshViewfinder. The scanning flag records whether a
 * surface exists, and both those callbacks and releaseCamera read it. The activity closes itself
 * when a ScanFinishEvent arrives on the default EventBus.
 */
package com.jaltano.ui.account

import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.app.ScanFinishEvent
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.GuidStatus
import com.jaltano.view.zxing.ViewfinderView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import io.reactivex.Single
import io.reactivex.SingleEmitter
import org.jetbrains.anko.internals.AnkoInternals
import app.res.HttpException
import bigone.api.R.id as ViewIds
import com.google.zxing.Result
import app.util.AppUtils
import app.util.attachLoading
import app.util.emitErrorIfActive
import app.util.emitSuccessIfActive
import app.util.toObservableIo
import com.jaltano.view.zxing.CameraManager
import com.jaltano.view.zxing.CaptureHandler
import com.jaltano.view.zxing.ZxingConfig

class ScanActivity : BaseActivity(), SurfaceHolder.Callback, CaptureHandler.Host {

    /**
     * True between surfaceCreated and surfaceDestroyed. It decides whether onResume can open the
     * camera directly and whether releaseCamera drops the surface callback.
     */
    private var scanning: Boolean = false

    private lateinit var cameraManager: CameraManager

    private lateinit var surfaceHolder: SurfaceHolder

    /**
     * Null until openCamera succeeds; sendRestartMessage does nothing while it is null.
     */
    private var captureHandler: CaptureHandler? = null

    /**
     * A single shared instance, so onResume can cancel the delayed release that onPause posted by
     * passing this same object to removeCallbacks.
     */
    private val release = Runnable { releaseCamera() }

    private var zxingConfig = ZxingConfig()
    /**
     * Holds the last decoded text. emitGuidStatus reads it only when the lookup runs, so it must
     * be set before subscribing.
     */
    private var guid: String = ""
    val loadingDialog: LoadingDialog by lazy {
        @Suppress("LeakingThis")
        LoadingDialog(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so onEvent receives events for the whole
        // life of the activity.
        EventBus.getDefault().register(this)

        setContentView(R.layout.activity_scan)

        findViewById<ImageView>(ViewIds.scan_back).setOnClickListener { closeOnClick(it) }

        findViewById<ViewfinderView>(ViewIds.scan_focus).setZxingConfig(zxingConfig)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        findViewById<ViewfinderView>(ViewIds.scan_focus)?.recycle()
    }

    @Subscribe
    fun onEvent(event: Any) {
        if (event is ScanFinishEvent) finish()
    }

    override fun onPause() {
        super.onPause()

        // The release waits 1000 ms. If onResume comes within that window, it cancels this post
        // and releases the camera itself.
        findViewById<ViewfinderView>(ViewIds.scan_focus)?.postDelayed(release, 1000)
    }

    private fun releaseCamera() {
        captureHandler?.quit()
        cameraManager.closeDriver()
        // The callback is kept while a surface exists, because onResume then opens the camera
        // directly. Once scanning is false, onResume adds the callback again.
        if (!scanning) surfaceHolder.removeCallback(this)
    }

    override fun onResume() {
        super.onResume()

        findViewById<ViewfinderView>(ViewIds.scan_focus) ?: finish()
        // A release still pending from onPause runs now, on the old camera, not later on the new one.
        findViewById<ViewfinderView>(ViewIds.scan_focus)?.removeCallbacks(release)
        // A CameraManager left from an earlier resume is closed before it is replaced, so two
        // drivers are never left open together.
        if (::cameraManager.isInitialized) releaseCamera()
        cameraManager = CameraManager(this, ZxingConfig())
        findViewById<ViewfinderView>(ViewIds.scan_focus).setCameraManager(cameraManager)
        surfaceHolder = findViewById<SurfaceView>(ViewIds.scan_preview).holder
        // With a live surface, surfaceCreated will not fire again, so the camera is opened here;
        // otherwise opening waits for the surface.
        if (scanning) {
            openCamera(surfaceHolder)
        } else {
            surfaceHolder.addCallback(this)
        }
    }

    fun getViewfinderView(): ViewfinderView = findViewById(ViewIds.scan_focus)


    fun getCameraManager(): CameraManager = cameraManager

    fun getCaptureHandler(): CaptureHandler? = captureHandler

    override fun refreshViewfinder() {
        findViewById<ViewfinderView>(ViewIds.scan_focus).refresh()
    }

    /**
     * 处理二维码解码完成的结果
     */
    override fun handleScanResult(result: Result) {
        guid = result.text
        if (guid.isEmpty() || !guid.contains("-") || guid.contains("http://") || guid.length < 36) {

            toastError(R.string.scan_result_invalid)

            sendRestartMessage()
            return
        }

        // Single.create runs emitGuidStatus only on subscription. On success, the status is
        // stamped with the scanned guid and passed to ScanResultActivity under the "scan_result"
        // extra.
        val loginCode = Single.create<GuidStatus> { emitter -> emitGuidStatus(emitter) }
            .toObservableIo()
            .attachLoading(loadingDialog = loadingDialog)
            .subscribe({ status ->
                status?.guid = guid

                AnkoInternals.internalStartActivity(this, ScanResultActivity::class.java,
                    arrayOf("scan_result" to status))

            }, { error ->
                when (error) {
                    is HttpException -> toastError(if (error.errorCode == 40024) R.string.scan_error_state else R.string.scan_error_wrong)
                    else -> if (error.message != null) toastError(error.message!!)
                }

                // Both error branches end here, restarting the preview so another code can be
                // scanned.
                sendRestartMessage()
            })
        addDisposable(loginCode)
    }

    /**
     * Asks the capture handler to restart the preview after 2000 ms; without a handler it returns
     * null and sends nothing.
     */
    private fun sendRestartMessage() = captureHandler?.sendEmptyMessageDelayed(CaptureHandler.RESTART_PREVIEW, 2000)

    private fun emitGuidStatus(emitter: SingleEmitter<GuidStatus>) {
        val status = AppUtils.dataManager.getGuidStatus(guid)
        // A null status becomes an error. Its non-null message is then toasted by the subscriber,
        // which also restarts scanning.
        if (status != null) emitter.emitSuccessIfActive(status)
        else emitter.emitErrorIfActive(IllegalStateException("Login code status unavailable"))
    }


    override fun surfaceCreated(holder: SurfaceHolder) {
        if (!scanning) {
            scanning = true

            // The flag is set before the 200 ms post, so a second surfaceCreated within that
            // window does not queue another open.
            findViewById<ViewfinderView>(ViewIds.scan_focus)?.postDelayed({ openCamera(holder) }, 200)
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        scanning = false
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    private fun openCamera(surfaceHolder: SurfaceHolder) {
        // Returns early when the camera is already open, so a repeated call from onResume or from
        // the delayed post does not reopen the driver.
        if (cameraManager.isOpen) {
            return
        }

        try {
            cameraManager.openDriver(surfaceHolder)
            captureHandler = CaptureHandler(this, cameraManager)
        } catch (e: Exception) {
            e.printStackTrace()
            toastError(R.string.common_try_again)
            finish()
        }
    }

    private fun closeOnClick(v: View) = finish()
}

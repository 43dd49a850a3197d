/*
 * Records a front-camera video of at most 60 seconds into a temp file under the app cache's "kyc"
 * folder and returns its path to the caller. onCreate prepares the recorder and shows a loading
 * dialog until the recorder reports ready. The record button then starts and ends sections.
 * Recorder callbacks run off the UI thread, so each posts back with runOnUiThread to update the
 * recording flag, the button and the mm:ss label. When a section stops, a dialog offers restart,
 * which discards all sections, or confirm, which joins the sections into the file through
 * VideoSaveListener; that listener sets RESULT_OK and finishes.
 */
package com.jaltano.ui.kyc

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import bigone.api.R

import bigone.api.R.id as ViewIds
import app.util.AppUtils.dpToPxInt

import com.jaltano.activity.BaseActivity
import com.jaltano.app.app
import com.jaltano.dialog.CommonDialog
import com.jaltano.dialog.LoadingDialog
import com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting
import com.qiniu.pili.droid.shortvideo.PLCameraSetting
import com.qiniu.pili.droid.shortvideo.PLMicrophoneSetting
import com.qiniu.pili.droid.shortvideo.PLRecordSetting
import com.qiniu.pili.droid.shortvideo.PLRecordStateListener
import com.qiniu.pili.droid.shortvideo.PLShortVideoRecorder
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener

import java.io.File

class AdvRecordVideoActivity : BaseActivity() {
    private val recorder = PLShortVideoRecorder()
    /**
     * Set true only by onReady; until then onRecordButtonClicked ignores taps.
     */
    private var ready = false
    /**
     * Follows the recorder's own callbacks, not the taps: onRecordStarted sets it, and the stopped
     * or completed callbacks clear it.
     */
    private var recording = false
    private val videoFile: File
    private val backgroundDrawable: GradientDrawable
    private lateinit var loadingDialog: LoadingDialog

    init {
        // mkdirs returns false when the folder already exists, which is harmless; the folder must
        // exist before createTempFile, which throws IOException otherwise.
        val directory = File(app.cacheDir.toString() + File.separator + "kyc")
        directory.mkdirs()
        // Runs at construction, so each activity instance gets a new empty file named "KYC_" plus
        // a generated part plus ".mp4".
        videoFile = File.createTempFile("KYC_", ".mp4", directory)
        backgroundDrawable = GradientDrawable()
        backgroundDrawable.cornerRadius = dpToPxInt(8).toFloat()
        // ARGB black with alpha 0x4d (77 of 255, about 30%) behind the tip and confirm labels.
        backgroundDrawable.color = ColorStateList.valueOf(Color.parseColor("#4d000000"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_adv_record_video)

        findViewById<TextView>(ViewIds.confirmText).text = intent.getStringExtra("confirm_text")

        loadingDialog = LoadingDialog(this)
        loadingDialog.setCanceledOnTouchOutside(false)

        findViewById<ImageView>(ViewIds.closeButton).setOnClickListener(this::onCloseClicked)

        // One drawable instance is shared by both labels, so changing it changes both.
        findViewById<TextView>(ViewIds.tipText).background = backgroundDrawable
        findViewById<TextView>(ViewIds.confirmText).background = backgroundDrawable

        recorder.setRecordStateListener(object : PLRecordStateListener {
            override fun onReady() {
                runOnUiThread {
                    loadingDialog.dismiss()
                    ready = true
                }
            }

            override fun onDurationTooShort() {
            }

            override fun onSectionRecording(p0: Long, p1: Long, p2: Int) {
                runOnUiThread {
                    // Elapsed time shown as mm:ss
                    val minutes = p0 % 3600_000 / 60_000
                    val m = if (minutes < 10) "0$minutes" else minutes.toString()
                    val seconds = p0 % 60_000 / 1_000
                    val s = if (seconds < 10) "0$seconds" else seconds.toString()
                    findViewById<TextView>(ViewIds.durationText).text = "$m:$s"
                }
            }

            override fun onSectionDecreased(p0: Long, p1: Long, p2: Int) {
            }

            override fun onSectionIncreased(p0: Long, p1: Long, p2: Int) {
            }

            override fun onError(code: Int) {
                // Only hides the loading dialog; ready stays as it was.
                runOnUiThread { loadingDialog.dismiss() }
            }

            override fun onRecordStarted() {
                runOnUiThread {
                    recording = true
                    updateRecordButton()
                }
            }

            override fun onRecordStopped() {
                runOnUiThread {
                    // The flag check shows the dialog once per started section, even when both the
                    // stopped and the completed callbacks arrive.
                    if (recording) {
                        recording = false
                        updateRecordButton()
                        showRestartDialog()
                    }
                }
            }

            override fun onRecordCompleted() {
                runOnUiThread {
                    if (recording) {
                        recording = false
                        updateRecordButton()
                        showRestartDialog()
                    }
                }
            }
        })
        val cameraPreviewView = findViewById<GLSurfaceView>(ViewIds.cameraPreview)
        val cameraSetting = PLCameraSetting().apply {
            cameraId = PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT
        }
        val micSetting = PLMicrophoneSetting()
        val videoSetting = PLVideoEncodeSetting(this)
        val audioSetting = PLAudioEncodeSetting()
        val recordSetting = PLRecordSetting().apply {
            // In milliseconds, so the recording is capped at 60 seconds.
            maxRecordDuration = 60_000
            // concatSections later writes the joined video to this path, which the success
            // callback returns.
            videoFilepath = videoFile.absolutePath
        }

        // Must come before any beginSection; completion arrives through onReady.
        recorder.prepare(cameraPreviewView, cameraSetting, micSetting, videoSetting, audioSetting, recordSetting)

        val view = findViewById<FrameLayout>(ViewIds.recordButton)
        view.background = ShapeDrawable(OvalShape()).apply {
            // Translucent white ring behind the red indicator.
            paint.color = Color.parseColor("#4dffffff")
        }
        view.setOnClickListener(this::onRecordButtonClicked)
        updateRecordButton()
        // Stays up until onReady or onError dismisses it.
        loadingDialog.show()
    }

    // Square stop mark while recording, round record mark otherwise
    private fun updateRecordButton() {
        val view = findViewById<View>(ViewIds.recordIndicator)
        if (recording) {
            view.background = GradientDrawable().apply {
                cornerRadius = dpToPxInt(4).toFloat()
                color = ColorStateList.valueOf(Color.parseColor("#F53333"))
            }
            // New LayoutParams replace the old ones, so the indicator must be a direct child of a
            // FrameLayout; 22dp square while recording.
            view.layoutParams = FrameLayout.LayoutParams(dpToPxInt(22), dpToPxInt(22)).apply {
                gravity = Gravity.CENTER
            }
        } else {
            view.background = ShapeDrawable(OvalShape()).apply {
                paint.color = Color.parseColor("#F53333")
            }
            // 44dp circle when idle, filling more of the button.
            view.layoutParams = FrameLayout.LayoutParams(dpToPxInt(44), dpToPxInt(44)).apply {
                gravity = Gravity.CENTER
            }
        }
    }

    private fun showRestartDialog() {
        val dialog = CommonDialog.Builder(this)
            .setContentView(R.layout.view_adv_kyc_video_record_confirm_dialog)
            .setCancelText(R.string.restart_video_record, this::onRestartClicked)
            .setOkText(R.string.str_confirm, this::onConfirmClicked)
            .setCancelableOnTouchOutside(false)
            .build()
        // Cancelling, for example with Back, discards the take just as restart does.
        dialog.setOnCancelListener { onDialogCancelled(dialog, it) }
        dialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the camera and encoder once the activity is gone.
        recorder.destroy()
    }

    override fun onPause() {
        super.onPause()
        // Pauses the camera preview while the activity is hidden; onResume restarts it.
        recorder.pause()
    }

    override fun onResume() {
        super.onResume()
        recorder.resume()
    }

    private fun onCloseClicked(view: View) {
        finish()
    }

    private fun onRecordButtonClicked(view: View) {
        if (!ready) {
            return
        }
        if (recording) {
            // Ending the section fires onRecordStopped, which opens the restart/confirm dialog.
            recorder.endSection()
        } else {
            recorder.beginSection()
        }
    }

    private fun onRestartClicked(view: View) {
        // Clears the recorded sections and the timer label so the next take starts from zero.
        recorder.deleteAllSections()
        findViewById<TextView>(ViewIds.durationText).text = ""
    }

    private fun onConfirmClicked(view: View) {
        loadingDialog.show()
        // The loading dialog stays until one of VideoSaveListener's callbacks dismisses it.
        recorder.concatSections(VideoSaveListener(this))
    }

    private fun onDialogCancelled(dialog: CommonDialog, di: DialogInterface) {
        recorder.deleteAllSections()
        findViewById<TextView>(ViewIds.durationText).text = ""
    }

    /**
     * Nested class holding the activity, reaching its private recorder, dialog and file fields.
     */
    class VideoSaveListener(
            private val activity: AdvRecordVideoActivity
    ) : PLVideoSaveListener {
        override fun onSaveVideoCanceled() {
            activity.loadingDialog.dismiss()
        }

        override fun onProgressUpdate(p0: Float) {
        }

        override fun onSaveVideoFailed(code: Int) {
            activity.loadingDialog.dismiss()
            // Shows an error toast, then discards the sections so the user must record again.
            activity.toastShort("\u89c6\u9891\u4fdd\u5b58\u5931\u8d25", Toast.LENGTH_LONG)
            activity.recorder.deleteAllSections()
            activity.findViewById<TextView>(ViewIds.durationText).text = ""
        }

        /**
         * p0 is not used; the result is the path already set as videoFilepath, under the extra
         * "file_path".
         */
        override fun onSaveVideoSuccess(p0: String?) {
            activity.loadingDialog.dismiss()
            activity.setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("file_path", activity.videoFile.absolutePath)
            })
            activity.finish()
        }
    }
}

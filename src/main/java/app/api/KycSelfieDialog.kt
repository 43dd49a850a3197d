/*
 * Shows a full-width dialog demonstrating a KYC selfie, choosing its demo content from the integer
 * mode. Both watermark labels get the app name and the current formatted date. Once the selfie
 * image is laid out, the watermark is centred on a fixed point of that image and the paper demo
 * takes the selfie demo's height. Mode 3 also sets up an intro video player, which is released
 * when the dialog is dismissed.
 */
package app.api

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import bigone.api.R
import app.util.AppUtils
import app.util.LanguageUtils
import app.util.loadImage
import app.util.setGone
import app.util.setVisible
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.bramemex.lib.ditto.DittoFrameLayout
import java.util.Date

class KycSelfieDialog(context: Context, private val mode: Int) : Dialog(context, R.style.PXNFormDialogTheme) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_kyc_selfie)
        window?.attributes = window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        // mode 1 shows the paper demo, mode 3 replaces the selfie demo with the intro video
        when (mode) {
            1 -> {
                findViewById<DittoFrameLayout>(R.id.demoPaper).setVisible()
            }
            3 -> {
                findViewById<RelativeLayout>(R.id.demoSelfie).setGone()
                findViewById<JzvdStd>(R.id.selfieVideo).setVisible()
                setupVideo()
            }
        }
        val watermarkText = AppUtils.getStringRes(R.string.app_name) + "\n" + AppUtils.getDateFormat().format(Date())
        findViewById<TextView>(R.id.selfie_watermark).text = watermarkText
        findViewById<TextView>(R.id.street_watermark).text = watermarkText
        // This is posted so that it runs after the image has been measured, because layoutOverlay
        // reads the image's width and height.
        findViewById<ImageView>(R.id.selfie).post {
            layoutOverlay()
        }
        findViewById<ImageView>(R.id.selfie_cancel).setOnClickListener {
            dismiss()
        }
        // Releases every video player, so the mode 3 intro video stops once the dialog closes.
        setOnDismissListener {
            Jzvd.releaseAllVideos()
        }
    }

    private fun setupVideo() {
        // A Chinese locale streams a different remote file, and the same URL also feeds the poster
        // image.
        val url = if (LanguageUtils.isChinese()) {
            "https://storage.googleapis.com/bigone-binary-files/video/kyc_intro_black.mp4"
        } else {
            "https://storage.googleapis.com/bigone-binary-files/video/kyc_intro.mp4"
        }
        findViewById<JzvdStd>(R.id.selfieVideo).setUp(url, "")
        (findViewById<JzvdStd>(R.id.selfieVideo).totalTimeTextView.layoutParams as ViewGroup.MarginLayoutParams)
            .let {
                it.marginEnd = AppUtils.dpToPxInt(14)
            }
        findViewById<JzvdStd>(R.id.selfieVideo).fullscreenButton.setGone()
        findViewById<JzvdStd>(R.id.selfieVideo).posterImageView.loadImage(url)
        findViewById<JzvdStd>(R.id.selfieVideo).run {
            // Keeps a 16:9 player within the screen width less 40 dp; for example, a 1080 px
            // screen at 3x density gives (1080 - 120) * 9 / 16 = 540 px.
            layoutParams.height = (AppUtils.screenWidth - AppUtils.dpToPxInt(40)) * 9 / 16
        }
    }

    /**
     * Run in img post
     */
    private fun layoutOverlay() {
        // The image has not been measured yet, so the ratios below would all yield zero.
        if (findViewById<ImageView>(R.id.selfie).height == 0) {
            return
        }
        // Maps an anchor point from 768 by 462 proportions onto the real image size; for example,
        // a 384 px wide image gives marginH 384 * 440 / 768 = 220.
        val marginH = findViewById<ImageView>(R.id.selfie).width * 440 / 768
        val marginV = findViewById<ImageView>(R.id.selfie).height * 160 / 462
        (findViewById<TextView>(R.id.selfie_watermark).layoutParams as ViewGroup.MarginLayoutParams).let {
            // Subtracting half the label's size centres the watermark on the anchor instead of
            // starting it there.
            it.marginStart = marginH - findViewById<TextView>(R.id.selfie_watermark).width / 2
            it.bottomMargin = marginV - findViewById<TextView>(R.id.selfie_watermark).height / 2
            findViewById<TextView>(R.id.selfie_watermark).layoutParams = it
        }
        findViewById<DittoFrameLayout>(R.id.demoPaper).run {
            layoutParams = layoutParams.apply {
                height = this@KycSelfieDialog.findViewById<RelativeLayout>(R.id.demoSelfie).height
            }
        }
    }
}

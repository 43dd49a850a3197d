/*
 * Shows a bottom-anchored dialog that previews an image and offers four ways to send it on: two
 * WeChat shares, a gallery save and the system chooser. Once the preview view has laid out, it is
 * redrawn into shareBmp. Each action button passes that bitmap to ImageShare or the gallery helper
 * and then dismisses the dialog. Dismissal, by any button or by cancel, recycles the bitmap.
 */
package app.grid.share

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.saveImageToGallery
import bigone.api.R
import com.linkface.view.RoundedImageView
import com.jaltano.activity.BaseActivity

class ShareImageDialog(
    private val activity: BaseActivity,
    private val previewBitmap: Bitmap
) : Dialog(activity, R.style.PXNFormDialogTheme) {

    private lateinit var shareBmp: Bitmap

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share_img)

        window?.apply {
            val params = attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            // Fills the screen height minus the navigation bar. For example, a 2340-pixel screen
            // with a 126-pixel bar gives a 2214-pixel dialog.
            params.height = AppUtils.screenHeight - AppUtils.navigationBarHeight
            attributes = params
            setGravity(Gravity.BOTTOM)
        }


        findViewById<RoundedImageView>(ViewIds.bitmapIv).setImageBitmap(previewBitmap)
        // Snapshot the laid-out preview so the shared image matches what is shown
        findViewById<RoundedImageView>(ViewIds.bitmapIv).post {
            // Runs via post so that the view already has its laid-out width and height. RGB_565
            // stores two bytes per pixel and no alpha, so a 1000 by 800 view needs about 1.6 MB.
            shareBmp = Bitmap.createBitmap(
                findViewById<RoundedImageView>(ViewIds.bitmapIv).width,
                findViewById<RoundedImageView>(ViewIds.bitmapIv).height,
                Bitmap.Config.RGB_565
            )
            val canvas = Canvas(shareBmp)
            findViewById<RoundedImageView>(ViewIds.bitmapIv).draw(canvas)
        }
        findViewById<TextView>(ViewIds.shareSessionTv).setOnClickListener {
            ImageShare.shareToSession(activity, shareBmp)
            dismiss()
        }

        findViewById<TextView>(ViewIds.shareTimelineTv).setOnClickListener {
            ImageShare.shareToTimeline(activity, shareBmp)
            dismiss()
        }

        findViewById<TextView>(ViewIds.saveTv).setOnClickListener {
            shareBmp.saveImageToGallery(activity)
            dismiss()
        }
        findViewById<TextView>(ViewIds.systemShareTv).setOnClickListener {
            ImageShare.saveAndShare(activity, shareBmp)
            dismiss()
        }


        findViewById<TextView>(ViewIds.cancelTv).setOnClickListener {
            dismiss()
        }
        setOnDismissListener {
            // Frees the snapshot's pixel memory when the dialog closes, and the isRecycled check
            // avoids recycling a bitmap that is already freed.
            shareBmp.takeIf { !it.isRecycled }?.recycle()
        }
    }

}

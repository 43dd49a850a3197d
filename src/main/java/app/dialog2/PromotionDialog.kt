/*
 * A promotional popup, 80% of the screen wide, that shows an image Glide loads from
 * `pop.imageUrl`. Tapping the image passes the dialog to `IndexPop.popJump` together with a
 * dismiss callback, and the close button dismisses directly. The dialog closes by itself if the
 * image fails to load, if the load is cleared, or if there is no URL. Touches outside the dialog
 * do not cancel it.
 */
package app.dialog2

import android.app.Dialog
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import bigone.api.R
import com.bumptech.glide.Glide
import com.linkface.view.RoundedImageView
import com.jaltano.activity.BaseActivity
import com.jaltano.app.IndexPop
import com.jaltano.model.PromPop
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class PromotionDialog(private val act: BaseActivity, private val pop: PromPop) :
    Dialog(act, R.style.PXNFormDialogTheme) {

    private fun onPromotionClick(view: View) {
        // `dismiss` is passed as a lambda, so `popJump` decides whether and when the dialog
        // closes.
        IndexPop.popJump(act, pop) { dismiss() }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    init {
        setContentView(R.layout.view_app_promotion)
        setCanceledOnTouchOutside(false)
        window?.setAttributes(window?.attributes?.apply {
            // For example, a 1080px-wide screen gives a dialog 864px wide.
            width = (AppUtils.screenWidth * 0.8).toInt()
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        })

        // The target puts the loaded drawable into `promotionImage`. A failed load and a cleared
        // load both dismiss, so the popup never stays up without its image.
        val target =
            object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    findViewById<RoundedImageView>(ViewIds.promotionImage).setImageDrawable(resource)
                }

                override fun onLoadFailed(drawable: Drawable?) {
                    super.onLoadFailed(drawable)
                    dismiss()
                }

                override fun onLoadCleared(drawable: Drawable?) {
                    dismiss()
                }
            }
        // `promoted` is null only when `imageUrl` is null, since the `let` block is skipped in
        // that case.
        val promoted =
            pop.imageUrl?.let { url ->
                Glide.with(act).load(url).into(target)
            }
        // With no image URL there is nothing to load, so the dialog closes as soon as it is shown.
        if (promoted == null) window?.decorView?.post { dismiss() }

        findViewById<RoundedImageView>(ViewIds.promotionImage).setOnClickListener(::onPromotionClick)
        findViewById<ImageView>(ViewIds.promotionClose).setOnClickListener(::onCloseClick)
    }
}

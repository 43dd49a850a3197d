package util

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import app.util.dp
import app.util.getThemeAttrValue
import app.util.getTintedDrawable
import app.util.setDescriptionText
import app.util.ioToMain
import io.reactivex.Single
import app.util.loadImage
import com.bumptech.glide.Glide
import com.jaltano.app.ThemeHelper
import com.jaltano.model.Logo

fun View.hideView() {
    visibility = View.GONE
}

fun View.showView() {
    visibility = View.VISIBLE
}

fun View.show() {
    visibility = View.VISIBLE
}

/** Shows the view when [visible] is set and removes it from the layout otherwise. */
fun View.setViewVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.setSelectedState(selected: Boolean) {
    isSelected = selected
}

fun TextView.setTextSelected() {
    isSelected = true
}

/** The colour the theme attribute [attr] gives in this context. */
fun Context.getColorAttr(@AttrRes attr: Int): Int = getThemeAttrValue(attr)

/** The colour resource [resId] as a colour int. */
fun Context.getColorCompat(@ColorRes resId: Int): Int = ContextCompat.getColor(this, resId)

/** True while the app shows its light theme. */
fun isLightMode(): Boolean = ThemeHelper.isLight()

fun createTintedDrawable(@DrawableRes resId: Int, @ColorInt color: Int): Drawable? = getTintedDrawable(resId, color)

fun createBackground(@DrawableRes resId: Int, @ColorInt color: Int): Drawable? = getTintedDrawable(resId, color)

private val density: Float get() = Resources.getSystem().displayMetrics.density

/** This many dp in pixels, rounded. */
val Int.xdp: Int get() = dp

/** This many dp in pixels, unrounded. */
val Int.dpFloat: Float get() = this * density

/** Loads the default variant of the logo into this view. */
fun ImageView.loadLogo(logo: Logo?) = loadImage(logo?.default)

/** Shows the drawable [resId] in the view. */
fun ImageView.setImageWithOptions(@DrawableRes resId: Int) = setImageResource(resId)

/** Loads the image at [url] on the calling (background) thread; null when it can't be loaded. */
fun loadDrawableSync(context: Context, url: String): Drawable? =
    if (url.isBlank()) null else try {
        Glide.with(context).load(url).submit().get()
    } catch (e: Exception) {
        null
    }

/** Runs the work on the io scheduler and delivers the result on the main thread. */
fun <T> Single<T>.io2main(): Single<T> = ioToMain()

/** A description cut to two lines, as [app.util.setDescriptionText] shows it. */
fun TextView.setTextWithLimit(text: CharSequence?) = setDescriptionText(text)

/** A disclaimer cut to two lines, as [app.util.setDescriptionText] shows it. */
fun TextView.setTextWithStyle(text: CharSequence?) = setDescriptionText(text)

/** The drawable with its bounds set to its own size, as an image span in text needs them. */
fun Drawable.resized(): Drawable = apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }

package util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.util.getThemeAttrValue
import app.util.setDescriptionText
import app.util.ioToMain
import io.reactivex.Single
import app.util.loadImage
import com.bumptech.glide.Glide
import com.jaltano.app.app
import com.jaltano.model.Logo

fun View.hideView() {
    visibility = View.GONE
}

fun View.showView() {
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

/** Mirrors the image top to bottom when [flip] is set, and restores it otherwise. */
fun ImageView.setFlipVertical(flip: Boolean) {
    scaleY = if (flip) -1f else 1f
}

/** The colour the theme attribute [attr] gives in this context. */
fun Context.getColorAttr(@AttrRes attr: Int): Int = getThemeAttrValue(attr)

/** A copy of the drawable [resId] tinted with [color]; [mutate] keeps other users of it untinted. */
fun getTintedDrawable(@DrawableRes resId: Int, @ColorInt color: Int, mutate: Boolean = true): Drawable? =
    ContextCompat.getDrawable(app, resId)?.let { d ->
        DrawableCompat.wrap(if (mutate) d.mutate() else d).also { DrawableCompat.setTint(it, color) }
    }

fun createTintedDrawable(@DrawableRes resId: Int, @ColorInt color: Int): Drawable? = getTintedDrawable(resId, color)

fun createBackground(@DrawableRes resId: Int, @ColorInt color: Int): Drawable? = getTintedDrawable(resId, color)

private val density: Float get() = Resources.getSystem().displayMetrics.density

/** This many dp in pixels, rounded. */
val Int.xdp: Int get() = (this * density + 0.5f).toInt()

/** This many dp in pixels, unrounded. */
val Int.dpFloat: Float get() = this * density

/** Loads the default variant of the logo into this view. */
fun ImageView.loadLogo(logo: Logo?) = loadImage(logo?.default)

/** Loads the image at [url] on the calling (background) thread; null when it can't be loaded. */
fun loadDrawableSync(context: Context, url: String): Drawable? =
    if (url.isBlank()) null else try {
        Glide.with(context).load(url).submit().get()
    } catch (e: Exception) {
        null
    }

/** Registers [receiver] for broadcasts from this app only (not exported on Android 13+). */
fun registerReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter) {
    if (Build.VERSION.SDK_INT >= 33) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
    } else {
        context.registerReceiver(receiver, filter)
    }
}

/** Unregisters [receiver]; one that was never registered is ignored. */
fun unregisterReceiver(context: Context, receiver: BroadcastReceiver) {
    try {
        context.unregisterReceiver(receiver)
    } catch (e: IllegalArgumentException) {
        // not registered
    }
}

/** Runs the work on the io scheduler and delivers the result on the main thread. */
fun <T> Single<T>.io2main(): Single<T> = ioToMain()

/** A description cut to two lines, as [app.util.setDescriptionText] shows it. */
fun TextView.setTextWithLimit(text: CharSequence?) = setDescriptionText(text)

/** A disclaimer cut to two lines, as [app.util.setDescriptionText] shows it. */
fun TextView.setTextWithStyle(text: CharSequence?) = setDescriptionText(text)

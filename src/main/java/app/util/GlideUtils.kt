/*
 * Loads a URL or bitmap into an ImageView through Glide, either plainly, fitted, cropped with
 * rounded corners, or blurred. The blur is a private BitmapTransformation. It shrinks the source
 * to a quarter of each side, runs a separable box blur over the packed ARGB pixels three times,
 * and writes the result into a bitmap taken from Glide's pool. Its disk cache key, equals and
 * hashCode all depend on the radius, so a cached blur is reused only for the same radius.
 */
package app.util

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import java.security.MessageDigest

/** Image loading through Glide: plain, coin icons, rounded banners and a blurred backdrop. */
object GlideUtils {

    @JvmStatic
    fun loadImage(context: Context, view: ImageView, url: String?) {
        Glide.with(context).load(url).into(view)
    }

    /** Loads a coin icon, scaled to fit the view. */
    @JvmStatic
    fun loadCoinImage(context: Context, view: ImageView, url: String?) {
        Glide.with(context).load(url).fitCenter().into(view)
    }

    /** Loads [url] cropped to the view with corners rounded by [radius] pixels. */
    @JvmStatic
    fun loadRoundImage(context: Context, view: ImageView, url: String?, radius: Int) {
        // A radius of 0 or below becomes 1 pixel.
        Glide.with(context).load(url).transform(CenterCrop(), RoundedCorners(radius.coerceAtLeast(1))).into(view)
    }

    /** Shows [bitmap] blurred, as a backdrop behind a poster. */
    @JvmStatic
    fun loadBlurredBitmap(context: Context, view: ImageView, bitmap: Bitmap) {
        Glide.with(context).load(bitmap).transform(BlurTransformation(BLUR_RADIUS)).into(view)
    }

    private const val BLUR_RADIUS = 12

    /** A box blur run three times (close to a Gaussian blur) on a quarter-size copy. */
    private class BlurTransformation(private val radius: Int) : BitmapTransformation() {

        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            // Each side is quartered and never drops below 1 pixel, so a 3×2 source becomes 1×1.
            val w = (toTransform.width / 4).coerceAtLeast(1)
            val h = (toTransform.height / 4).coerceAtLeast(1)
            val small = Bitmap.createScaledBitmap(toTransform, w, h, true)
            val pixels = IntArray(w * h)
            small.getPixels(pixels, 0, w, 0, 0, w, h)
            // The radius shrinks with the image: BLUR_RADIUS 12 gives r = 3, and any radius under
            // 8 gives 1.
            val r = (radius / 4).coerceAtLeast(1)
            // Each round blurs all rows, then all columns, averaging a window of up to 2r+1
            // pixels.
            repeat(3) {
                boxBlur(pixels, w, h, r, horizontal = true)
                boxBlur(pixels, w, h, r, horizontal = false)
            }
            // The result stays w×h, the quarter size, not outWidth×outHeight.
            val out = pool.get(w, h, Bitmap.Config.ARGB_8888)
            out.setPixels(pixels, 0, w, 0, 0, w, h)
            // createScaledBitmap can return the source itself (for example, a 1-pixel-wide
            // source), so only a separate copy is recycled.
            if (small !== toTransform) small.recycle()
            return out
        }

        /**
         * Works in place one row or column at a time. Each line is copied into line first, so
         * every average reads only values from before this pass.
         */
        private fun boxBlur(pixels: IntArray, w: Int, h: Int, r: Int, horizontal: Boolean) {
            val lines = if (horizontal) h else w
            val length = if (horizontal) w else h
            val line = IntArray(length)
            for (l in 0 until lines) {
                for (i in 0 until length) line[i] = pixels[if (horizontal) l * w + i else i * w + l]
                for (i in 0 until length) {
                    var a = 0; var red = 0; var g = 0; var b = 0
                    // The window is clipped at the edges and n counts only the pixels inside it.
                    // With r = 3, the first pixel averages 4 values (i 0 to 3).
                    val from = (i - r).coerceAtLeast(0)
                    val to = (i + r).coerceAtMost(length - 1)
                    for (j in from..to) {
                        val c = line[j]
                        // Channels are summed separately. ushr keeps alpha unsigned, where shr
                        // would sign-extend an opaque pixel's alpha.
                        a += c ushr 24; red += (c shr 16) and 0xFF; g += (c shr 8) and 0xFF; b += c and 0xFF
                    }
                    // Integer division truncates, so each channel average rounds down.
                    val n = to - from + 1
                    pixels[if (horizontal) l * w + i else i * w + l] =
                        ((a / n) shl 24) or ((red / n) shl 16) or ((g / n) shl 8) or (b / n)
                }
            }
        }

        /**
         * The radius is part of the key, so blurs with different radii are cached apart.
         */
        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            messageDigest.update("app.util.GlideUtils.Blur$radius".toByteArray())
        }

        override fun equals(other: Any?): Boolean = other is BlurTransformation && other.radius == radius

        override fun hashCode(): Int = javaClass.name.hashCode() * 31 + radius
    }
}

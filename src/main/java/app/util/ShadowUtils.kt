package app.util

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorInt

/** Gives a view a rounded background that casts a soft shadow. */
class ShadowUtils {

    companion object {
        /**
         * Sets on [view] a background of [bgColor] with corner [radius], casting a shadow of
         * [shadowColor] blurred by [shadowRadius] and offset by ([dx], [dy]); sizes in pixels.
         * The shadow is drawn inside the view's bounds.
         */
        @JvmStatic
        fun setShadow(
            view: View,
            @ColorInt bgColor: Int,
            radius: Float,
            @ColorInt shadowColor: Int,
            shadowRadius: Float,
            dx: Float,
            dy: Float
        ) {
            // Paint shadow layers are drawn only in software.
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            view.background = ShadowDrawable(bgColor, radius, shadowColor, shadowRadius, dx, dy)
        }
    }

    private class ShadowDrawable(
        bgColor: Int,
        private val radius: Float,
        shadowColor: Int,
        private val shadowRadius: Float,
        private val dx: Float,
        private val dy: Float
    ) : Drawable() {

        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = bgColor
            setShadowLayer(shadowRadius, dx, dy, shadowColor)
        }
        private val rect = RectF()

        override fun draw(canvas: Canvas) {
            val b = bounds
            rect.set(
                b.left + shadowRadius - dx.coerceAtMost(0f),
                b.top + shadowRadius - dy.coerceAtMost(0f),
                b.right - shadowRadius - dx.coerceAtLeast(0f),
                b.bottom - shadowRadius - dy.coerceAtLeast(0f)
            )
            canvas.drawRoundRect(rect, radius, radius, paint)
        }

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
            invalidateSelf()
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
            invalidateSelf()
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}

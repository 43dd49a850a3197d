/*
 * Draws a seek bar with three small marker bitmaps on its track (at the start, at value 9 and at
 * the end) and draws the thumb again on top of them. onDraw lets the base class draw the track and
 * thumb first. It then places each marker from the padding and width, and paints the thumb last.
 * The enabled state picks the marker bitmap on every draw, while setEnabled swaps the thumb
 * drawable and, when disabling, resets progress to 0.
 */
package com.jaltano.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.graphics.withSave
import bigone.api.R
import app.util.AppUtils

class ContractLeverageSeekBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatSeekBar(context, attrs, defStyle) {
    /**
     * Both bitmaps are loaded once per view, and the casts require these drawables to be bitmap
     * drawables.
     */
    private val indicatorBitmap = (AppUtils.getAppDrawable(R.drawable.ic_seek_bar_indicator) as BitmapDrawable).bitmap
    private val disabledIndicatorBitmap = (AppUtils.getAppDrawable(R.drawable.ic_seek_bar_indicator_disable) as BitmapDrawable).bitmap
    private val indicatorSize = AppUtils.dpToPxRawOf(10)
    private val indicatorRect = RectF(0f, 0f, indicatorSize, indicatorSize)

    private fun drawThumb(canvas: Canvas) {
        canvas.withSave {
            // Offsets the canvas the same way the base seek bar does before drawing its thumb, so
            // this second drawing lands exactly over the first.
            translate(paddingStart - thumbOffset.toFloat(), paddingTop.toFloat())
            thumb.draw(canvas)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Indicators at the start, at step 9 of max and at the end of the track
        indicatorRect.run {
            left = paddingStart - indicatorSize / 2f
            // Centers the marker vertically in the view height, so a 10dp marker in a 40dp-tall
            // view starts at 15dp.
            top = (height - indicatorSize) / 2f
            right = left + indicatorSize
            bottom = top + indicatorSize
            canvas.drawBitmap(
                if (isEnabled) indicatorBitmap else disabledIndicatorBitmap, null, indicatorRect, null
            )
        }

        indicatorRect.run {
            // The mark sits at fraction 9/max of the padded track width. With a 280px track, 10px
            // start padding and max 20, its center is at 280 * 0.45 + 10 = 136px, then it is
            // shifted left by half the marker.
            left = (width - paddingStart - paddingEnd) * (9f / max) + paddingStart - indicatorSize / 2f
            top = (height - indicatorSize) / 2f
            right = left + indicatorSize
            bottom = top + indicatorSize
            canvas.drawBitmap(
                if (isEnabled) indicatorBitmap else disabledIndicatorBitmap, null, indicatorRect, null
            )
        }

        indicatorRect.run {
            left = width - paddingEnd - indicatorSize / 2f
            top = (height - indicatorSize) / 2f
            right = left + indicatorSize
            bottom = top + indicatorSize
            canvas.drawBitmap(
                if (isEnabled) indicatorBitmap else disabledIndicatorBitmap, null, indicatorRect, null
            )
        }

        // Drawn last so the thumb covers any marker it overlaps.
        drawThumb(canvas)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (!enabled) {
            progress = 0
            thumb = AppUtils.getAppDrawable(R.drawable.ic_seekbar_thumb_disable)
        } else {
            thumb = AppUtils.getAppDrawable(R.drawable.ic_seekbar_thumb)
        }
    }
}

/*
 * Draws a centered text view with a 12px blue underline at its bottom edge while selected. The
 * underline spans the full view width, the text width, or at most 90px, as set by two styleable
 * flags and enableFitText.
 */
package com.jaltano.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import bigone.api.R.styleable as StyleableIds
import app.util.CommonUtils
import app.util.getTextString
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView

class TabTextView(
        context: Context, attrs: AttributeSet?
) : DittoTextView(context, attrs) {

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Kept between draws: without fitText or fullWidth it only shrinks, so after 60px text it
     * stays 60 even when longer text is set.
     */
    private var lineWidth = 90F

    private var fitText: Boolean = false
    private var fullWidth: Boolean = false

    init {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, StyleableIds.TabTextView)
            fitText = typedArray.getBoolean(StyleableIds.TabTextView_ttvFitText, false)
            fullWidth = typedArray.getBoolean(StyleableIds.TabTextView_ttvFullWidth, false)

            typedArray.recycle()
        }
        paint.style = Paint.Style.FILL
        paint.strokeWidth = 12F
        paint.color = CommonUtils.getThemeAttrValue(context, R.attr.b1_blue)
        gravity = Gravity.CENTER
    }

    // Draws the selection underline, centered below the text
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // In edit mode the line is drawn even when not selected, so layout previews show it.
        if (!isInEditMode && !isSelected) {
            return
        }
        // Example: a 200px view with 60px text gets offsetX 70 and draws from 70 to 130. With
        // fullWidth the offset is 0 and the line spans the view.
        if (fullWidth) {
            lineWidth =width.toFloat()
        } else {
            val textWidth = getPaint().measureText(getTextString())
            if (fitText || lineWidth > textWidth) {
                lineWidth = textWidth
            }
        }
        val offsetX = (width - lineWidth) / 2
        canvas.drawLine(offsetX, height.toFloat(), width - offsetX, height.toFloat(), paint)
    }

    fun enableFitText() {
        fitText = true
        invalidate()
    }
}

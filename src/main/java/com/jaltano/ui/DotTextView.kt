/*
 * Shows a text view with a small dot at its start, taken from the first compound drawable or a
 * default circle. Each measure pass sizes the dot to 14px and shifts it vertically using the
 * measured height and the visible line count. It also adds a tint and drawable padding when none
 * is set. Text changes post a new layout after 500ms, so the dot is placed again once the new line
 * count is known.
 */
package com.jaltano.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import bigone.api.R
import androidx.core.content.ContextCompat
import kotlin.math.max
import kotlin.math.min

class DotTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    private val dotSize = 14

    /**
     * Clamps the line count between minLines and maxLines. updateDots raises minLines to at least
     * 1 before dividing by this, so the divisor is never zero.
     */
    private fun getLines() = max(min(lineCount, maxLines), minLines)

    private fun DotTextView.requestLayoutDelayed() {
        requestLayout()
    }

    private fun updateDots() {
        if (minLines == 0)
            minLines = 1

        compoundDrawables.getOrNull(0).let { it ?: ContextCompat.getDrawable(context, R.drawable.otc_one_circle_blue) }?.let { drawable ->
            val startTop = ((measuredHeight - paddingTop - paddingBottom) / getLines())
            // Centers the dot on the first line
            val top = startTop / 2 - startTop * getLines() / 2
            drawable.setBounds(0, top, dotSize, top + dotSize)
            setCompoundDrawables(drawable, compoundDrawables[1], compoundDrawables[2], compoundDrawables[3])
        }

        if (TextViewCompat.getCompoundDrawableTintList(this) == null)
            // The dot follows the text colors unless a tint was already set.
            TextViewCompat.setCompoundDrawableTintList(this, textColors)

        if (compoundDrawablePadding <= 0)
            compoundDrawablePadding = 24
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        updateDots()
    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        super.onTextChanged(text, start, before, count)
        postDelayed({ requestLayoutDelayed() }, 500)
    }
}

/*
 * Draws a vertical index bar of the letters A to Z plus # and turns the finger's position into a
 * letter. A touch maps its y position to one of equal-height slots, reports each newly entered
 * letter to the listener, shows it in a separate bubble TextView, and highlights it on the next
 * draw. Lifting or cancelling clears the highlight and hides the bubble. setTextView must be
 * called before the first touch, because the bubble is a lateinit field.
 */
package com.jaltano.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.util.CommonUtils
import app.util.setInvisible
import bigone.api.R

class SlideBarView : View {

    companion object {
        /**
         * 27 entries; both the touch mapping and the drawing split the height by this count.
         */
        private val letters = arrayOf("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
                "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#")
    }


    interface OnTouchingLetterChangedListener {
        fun onLetterChanged(word: String)
    }

    private var listener: OnTouchingLetterChangedListener? = null
    private val paint: Paint = Paint()
    /**
     * -1 means no letter is highlighted.
     */
    private var selectedIndex = -1
    private lateinit var mTextDialog: TextView

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val action = ev.action
        val y = ev.y
        val oldSelectedIndex = selectedIndex
        // Scales y to a slot: on a 540px bar, a touch at y 100 gives 100 / 540 * 27 = 5, the
        // letter F.
        val c = (y / height * letters.size).toInt()
        // Only ACTION_UP and ACTION_CANCEL clear the highlight and hide the bubble.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            background = ColorDrawable(Color.TRANSPARENT)
            selectedIndex = -1
            invalidate()
            mTextDialog.setInvisible()
        } else {
            background = ColorDrawable(Color.TRANSPARENT)
            // Moving within the same letter returns early, so the listener fires once per letter
            // change. Indexes below 0 or past the last letter are ignored. Every event returns
            // true, so the bar keeps the whole gesture.
            if (oldSelectedIndex == c || c < 0) {
                return true
            }
            if (c >= letters.size) {
                return true
            }
            listener?.onLetterChanged(letters[c])
            mTextDialog.apply {
                text = letters[c]
                visibility = View.VISIBLE
            }
            selectedIndex = c
            invalidate()
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val height = this.height
        val width = this.width
        // Integer division: a 540px bar gives 20px per letter, and letter i gets its baseline at
        // 20 * (i + 1), so A sits at 20 and # at 540.
        val singleHeight = height / letters.size
        var index = 0
        for (letter in letters) {
            this.paint.color = CommonUtils.getThemeAttrValue(context, R.attr.b1_text_light_dark_gray)
            this.paint.typeface = Typeface.DEFAULT_BOLD
            this.paint.isAntiAlias = true
            this.paint.textSize = 40F
            if (index == selectedIndex) {
                paint.color = CommonUtils.getThemeAttrValue(context, R.attr.b1_blue)
                paint.isFakeBoldText = true
            }
            val xPos = width / 2 - paint.measureText(letters[index]) / 2
            val yPos = singleHeight * index + singleHeight
            canvas.drawText(letters[index], xPos, yPos.toFloat(), paint)
            // reset wipes the paint on every pass. That is why color, typeface and size are set
            // again at the top of the loop, and why fake bold stays on the selected letter only.
            this.paint.reset()
            index++
        }
    }

    fun setOnTouchingLetterChangedListener(listener: OnTouchingLetterChangedListener) {
        this.listener = listener
    }

    fun setTextView(textDialog: TextView) {
        this.mTextDialog = textDialog
    }

}

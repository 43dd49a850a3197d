package com.jaltano.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.ViewFlipper
import com.jaltano.model.Announcement

/**
 * Flips through announcement titles one line at a time, fading every three seconds while
 * there is more than one. A tap on a line tells the listener its index and the line's view.
 */
class ViewFlipperPlush @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewFlipper(context, attrs) {

    fun interface OnItemClickListener {
        fun onItemClick(index: Int, textView: TextView)
    }

    private var listener: OnItemClickListener? = null

    init {
        flipInterval = 3000
        inAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
        outAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out)
    }

    fun setItems(items: List<Announcement>) {
        stopFlipping()
        removeAllViews()
        items.forEachIndexed { index, item ->
            val tv = TextView(context).apply {
                text = item.title
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                gravity = Gravity.CENTER_VERTICAL
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            }
            tv.setOnClickListener { listener?.onItemClick(index, tv) }
            addView(tv, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        if (items.size > 1) startFlipping()
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }
}

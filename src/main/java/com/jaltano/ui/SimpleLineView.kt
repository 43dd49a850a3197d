/*
 * A row holding an icon, a left text and a right DashTextView, inflated from one layout into this
 * LinearLayout. Setters and getters reach the children through a per-id cache, and the row widens
 * itself to fill its parent once attached.
 */
package com.jaltano.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import bigone.api.R.id as ViewIds
import bigone.api.R

class SimpleLineView(
        context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val viewCache: MutableMap<Int, View?> = mutableMapOf()

    init {
        // Inflating with this view as root attaches the layout's views straight into it, so
        // findViewById finds them as descendants.
        View.inflate(context, R.layout.view_itt, this)
        gravity = Gravity.CENTER_VERTICAL

        // Posted work runs once the view is attached, when a parent has given it layout params.
        // Before that they may be null, which the safe call skips.
        post {
            layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    fun setTextSizes(leftSize: Float, rightSize: Float) {
        (this.getChildView(id = ViewIds.leftTv) as TextView).textSize = leftSize
        (this.getChildView(id = ViewIds.rightTv) as DashTextView).textSize = rightSize
    }

    fun setTexts(leftText: String, rightText: String) {
        (this.getChildView(id = ViewIds.leftTv) as TextView).setText(leftText)
        (this.getChildView(id = ViewIds.rightTv) as DashTextView).setText(rightText)
    }

    val icon: ImageView
        get() {
            // Each accessor casts the cached lookup, so a layout without the id throws here
            // instead of returning null.
            return this.getChildView(id = ViewIds.icon) as ImageView
        }

    val leftTv: TextView
        get() {
            return this.getChildView(id = ViewIds.leftTv) as TextView
        }

    val rightTv: DashTextView
        get() {
            return this.getChildView(id = ViewIds.rightTv) as DashTextView
        }

    fun setIconWH(width: Int) {
        val ic = this.getChildView(id = ViewIds.icon) as ImageView
        // Width and height get the same value, so the icon is square. Null params are left
        // untouched.
        ic.layoutParams?.apply {
            this.width = width
            this.height = width
        }
    }

    // Looks up a child view once and keeps it for later calls
    private fun getChildView(@IdRes id: Int): View? {
        return viewCache.getOrPut(key = id) {
            findViewById(id)
        }
    }
}

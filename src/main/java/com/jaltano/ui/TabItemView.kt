/*
 * Wraps an inflated layout that holds a TabTextView and forwards selection, text and text size to
 * it, finding it once through an id cache.
 */
package com.jaltano.ui

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import bigone.api.R.id as ViewIds
import bigone.api.R

class TabItemView(context: Context) : FrameLayout(context) {

    private val viewCache: MutableMap<Int, View?> = mutableMapOf()

    init {
        // Inflating with a null root drops the layout root's own params, so the size is given
        // here: fill this frame both ways.
        addView(
            View.inflate(context, R.layout.item_tab_view, null),
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        // Once attached, reassigning the params through the setter makes the tab fill its parent's
        // height.
        post { layoutParams = layoutParams?.apply { height = LayoutParams.MATCH_PARENT } }
    }

    override fun dispatchSetSelected(selected: Boolean) {
        // TabTextView draws its underline only while selected, so this call is what shows or hides
        // it.
        super.dispatchSetSelected(selected)
        (getChildView(id = ViewIds.tabTv) as TabTextView).isSelected = selected
    }

    fun setText(@StringRes stringRes: Int) {
        (getChildView(id = ViewIds.tabTv) as TabTextView).setText(stringRes)
    }

    fun setTextSize(size: Float) {
        (getChildView(id = ViewIds.tabTv) as TabTextView).textSize = size
    }

    fun setText(data: String) {
        (getChildView(id = ViewIds.tabTv) as TabTextView).text = data
    }

    // Looks up a child view once and keeps it for later calls
    private fun getChildView(@IdRes id: Int): View? {
        return viewCache.getOrPut(key = id) {
            findViewById(id)
        }
    }
}

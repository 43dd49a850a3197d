/*
 * A horizontal row of text tabs, each with a thin colored underline, where one tab at a time gets
 * the underline and highlight text color. setData rebuilds all tabs from the given titles and then
 * clicks the first one through the normal click path. Clicks go to onTabClicked, which walks every
 * child, shows the underline and highlight color only at the clicked index, stores that index in
 * currentTabIndex and then notifies tabSelectedListener. Transparent 46dp dividers provide the
 * gaps between tabs.
 */
package com.jaltano.ui.account

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isInvisible
import app.util.AppUtils
import app.util.CommonUtils
import app.util.AppUtils.dpToPxInt
import bigone.api.R
import app.util.MissingIdException
import app.util.TextViewUtils
import helpers.ViewAnchorHelper

class AccountTabLayout(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayoutCompat(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Each tab is a RelativeLayout holding the title plus a 2dp-tall indicator with a 7dp top
     * margin, whose left and right edges are aligned to the title so it spans the title's width.
     */
    private inner class ItemView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        RelativeLayout(context, attrs, defStyleAttr) {
        lateinit var title: AppCompatTextView
        lateinit var indicator: View

        init {
            title = AppCompatTextView(context).apply {
                // The generated id is what the ALIGN_LEFT and ALIGN_RIGHT rules below refer to;
                // without it the NO_ID checks throw MissingIdException.
                id = generateViewId()
                textSize = 16f
            }
            addView(title)

            indicator = View(context).apply {
                setLayoutParams(
                    LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        dpToPxInt(2)
                    ).apply {
                        setMargins(0, dpToPxInt(7), 0, 0)
                        // The indicator spans the title horizontally, so the title needs an id
                        val leftAnchorId = title.id
                        if (leftAnchorId == View.NO_ID) {
                            throw MissingIdException("Id is not set for $title")
                        }
                        addRule(ALIGN_LEFT, leftAnchorId)
                        val rightAnchorId = title.id
                        if (rightAnchorId == View.NO_ID) {
                            throw MissingIdException("Id is not set for $title")
                        }
                        addRule(ALIGN_RIGHT, rightAnchorId)
                        ViewAnchorHelper.anchorTo(this, title)
                    }
                )
                TextViewUtils.setBackgroundColor(this, AppUtils.getAttrColor(context, R.attr.b1_blue))
            }
            addView(indicator)
        }
    }

    var tabSelectedListener: ((index: Int) -> Unit)? = null

    /**
     * Holds the last index passed through onTabClicked; assigning it directly does not change
     * which tab is highlighted.
     */
    var currentTabIndex = 0

    init {
        orientation = HORIZONTAL
        showDividers = SHOW_DIVIDER_MIDDLE
        // The divider is transparent, so its 46dp intrinsic width works only as spacing, and
        // SHOW_DIVIDER_MIDDLE puts it only between tabs, not before the first or after the last.
        dividerDrawable = ShapeDrawable(RectShape()).apply {
            intrinsicWidth = CommonUtils.dpToPx(context, 46f)
            intrinsicHeight = 1
            paint.color = Color.TRANSPARENT
        }
    }

    private fun onTabClicked(
        tabLayout: AccountTabLayout,
        index: Int,
        itemView: AccountTabLayout.ItemView,
        v: View,
    ) {
        for (i in 0 until tabLayout.childCount) {
            // The cast assumes every child was added by setData; any other view added to this
            // layout makes it throw.
            val child = tabLayout.getChildAt(i) as ItemView
            child.indicator.isInvisible = i != index
            TextViewUtils.setTextColor(
                child.title,
                AppUtils.getAttrColor(
                    itemView.context,
                    if (i == index) R.attr.b1_text_white_or_black else R.attr.b1_text_light_dark_gray
                )
            )
        }
        // The index is stored before the listener runs, so the listener sees the new value in
        // currentTabIndex.
        tabLayout.currentTabIndex = index
        tabLayout.tabSelectedListener?.invoke(index)
    }

    fun setData(vararg titles: String) {
        // Old tabs are removed first, so repeated calls replace the tabs rather than append, and
        // indices restart at 0.
        removeAllViews()
        titles.forEachIndexed { index, tab ->
            val itemView = ItemView(context).apply {
                title.text = tab
                setOnClickListener {
                    onTabClicked(this@AccountTabLayout, index, this, it)
                }
            }
            addView(itemView)
        }
        // Selects the first tab so the listener, if already set, fires with 0; with no titles
        // getChildAt(0) is null and nothing is selected or reported.
        getChildAt(0)?.callOnClick()
    }
}

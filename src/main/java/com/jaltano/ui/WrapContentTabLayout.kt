/*
 * Shows a horizontally scrolling strip of text tabs, each as wide as its own text plus padding.
 * The constructor reads text size, style and padding from styled attributes and adds one
 * horizontal container that holds the tabs. `setTabs` rebuilds that container, and each tab's
 * click handler updates the selected flags, centres the tab through `scrollToTab` and then calls
 * `onTabSelectedListener`. The first selection is made by a posted click, so it goes through the
 * same path as a user tap.
 */
package com.jaltano.ui

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

import androidx.appcompat.widget.LinearLayoutCompat

import bigone.api.R

import app.util.LayoutUtils

import bigone.api.R.styleable as StyleableIds
import bigone.api.R.id as ViewIds

import app.util.AppUtils
import app.util.inflateFromView

class WrapContentTabLayout(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * These are read once at construction and applied to every tab that `setTabs` creates.
     */
    private val tabTextSize: Float
    private val tabTextStyle: Int
    private val tabPaddingStart: Int
    private val tabPaddingEnd: Int

    private val tabContainer: LinearLayoutCompat


    var onTabSelectedListener: ((Int) -> Unit)? = null

    /**
     * -1 means no tab is selected. `setTabs` resets it so that the posted first click is not
     * ignored as a repeat tap.
     */
    var mCurrentIndex = -1
        private set

    init {
        val array = context.obtainStyledAttributes(attrs, StyleableIds.WrapContentTabLayout)
        // When the attribute is absent, the text size falls back to 14sp converted to pixels.
        tabTextSize = array.getDimension(StyleableIds.WrapContentTabLayout_wctlTabTextSize, AppUtils.spToPxInt(14).toFloat())
        tabTextStyle = array.getInt(StyleableIds.WrapContentTabLayout_wctlTabTextStyle, Typeface.NORMAL)
        tabPaddingStart = array.getDimensionPixelSize(StyleableIds.WrapContentTabLayout_wctlTabPaddingStart, 0)
        tabPaddingEnd = array.getDimensionPixelSize(StyleableIds.WrapContentTabLayout_wctlTabPaddingEnd, 0)
        array.recycle()
        tabContainer = LinearLayoutCompat(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            orientation = LinearLayout.HORIZONTAL
        }
        addView(tabContainer)
    }

    /**
     * The scroll is posted so that it runs after layout, when `left` and `width` are known.
     */
    private fun scrollToTab(index: Int) {
        post {
            // This centres the tab in the viewport. For example, a tab at left 500 with width 100,
            // in a view 400 wide, gives a scroll of 500 - (400 - 100) / 2 = 350.
            val scrollTo = tabContainer.getChildAt(index).left - (width - tabContainer.getChildAt(index).width) / 2
            smoothScrollTo(scrollTo, 0)
        }
    }

    fun setTabs(tabs: List<String>, firstIndex: Int) {

        tabContainer.removeAllViews()
        mCurrentIndex = -1

        tabs.forEachIndexed { index, s ->
            val view = inflateFromView(R.layout.item_tab_layout).apply {
                val params = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                LayoutUtils.setPaddingStart(this, tabPaddingStart)
                LayoutUtils.setPaddingEnd(this, tabPaddingEnd)
                layoutParams = params
                setOnClickListener {
                    // Tapping the already selected tab does nothing, so the listener fires once
                    // for each change.
                    if (index == mCurrentIndex) return@setOnClickListener
                    mCurrentIndex = index
                    for (i in 0 until tabContainer.childCount) {
                        tabContainer.getChildAt(i).apply { isSelected = i == index }
                    }
                    scrollToTab(index)
                    onTabSelectedListener?.invoke(index)
                }
            }
            view.findViewById<TabTextView>(ViewIds.tabText).apply {
                text = s
                setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize)
                setTypeface(null, tabTextStyle)
            }
            tabContainer.addView(view)
        }
        // The selection is posted so that it runs after the new tabs are attached. A `firstIndex`
        // outside the list falls back to tab 0, and an empty list selects nothing.
        post {
            val child = tabContainer.getChildAt(firstIndex)
            if (child != null) {
                child.callOnClick()
            } else if (tabContainer.childCount > 0) {
                tabContainer.getChildAt(0).callOnClick()
            }
        }
    }
}

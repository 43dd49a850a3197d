/*
 * Wraps a horizontal RecyclerView with a PagerSnapHelper, showing one full-size image per item,
 * and draws page dots after the children. The switch listener fills each image as it is bound, and
 * the click listener gets that page's adapter position. A Runnable posted on this view advances
 * current by one, modulo the item count, and smooth-scrolls there. restart re-arms it when data
 * changes or the view attaches, and detaching removes it. When a swipe settles, the first fully
 * visible page becomes current, so the dots also follow manual paging.
 */
package com.jaltano.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * A paging image banner. Each page is an image the caller loads in [OnSwitchRvBannerListener];
 * with more than one item it turns every [INTERVAL_MS] while attached and shown, wrapping from
 * the last page to the first, and draws one dot per page under the pages.
 */
class RecyclerViewBanner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    fun interface OnSwitchRvBannerListener {
        fun switchBanner(position: Int, imageView: AppCompatImageView)
    }

    fun interface OnRvBannerClickListener {
        fun onClick(position: Int)
    }

    private val density = resources.displayMetrics.density
    private val recyclerView = RecyclerView(context)
    private val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    /**
     * Only the size is read here; the elements are left for the switch listener to use by
     * position.
     */
    private var items: List<*> = emptyList<Any>()
    private var switchListener: OnSwitchRvBannerListener? = null
    private var clickListener: OnRvBannerClickListener? = null
    /**
     * The page the dots highlight and the base of the next automatic turn.
     */
    private var current = 0

    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Reposts itself every INTERVAL_MS until removed; with fewer than two items it only waits.
     */
    private val turn = object : Runnable {
        override fun run() {
            if (items.size > 1) {
                // Wraps from the last page to the first, e.g. with 3 items, 2 becomes 0.
                current = (current + 1) % items.size
                recyclerView.smoothScrollToPosition(current)
                invalidate()
            }
            postDelayed(this, INTERVAL_MS)
        }
    }

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val image = AppCompatImageView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            return object : RecyclerView.ViewHolder(image) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val image = holder.itemView as AppCompatImageView
            // The position is read when the click happens rather than captured at bind time.
            image.setOnClickListener { clickListener?.onClick(holder.bindingAdapterPosition) }
            switchListener?.switchBanner(position, image)
        }

        override fun getItemCount(): Int = items.size
    }

    init {
        setWillNotDraw(false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.overScrollMode = OVER_SCROLL_NEVER
        PagerSnapHelper().attachToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Runs only once scrolling stops; when no page is fully on screen the call
                    // returns NO_POSITION and current is left unchanged.
                    val first = layoutManager.findFirstCompletelyVisibleItemPosition()
                    if (first != RecyclerView.NO_POSITION && first != current) {
                        current = first
                        invalidate()
                    }
                }
            }
        })
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setRvBannerData(data: List<*>?) {
        items = data ?: emptyList<Any>()
        // New data starts at the first page and restarts the timer, so the first turn comes a full
        // interval later.
        current = 0
        adapter.notifyDataSetChanged()
        recyclerView.scrollToPosition(0)
        restart()
        invalidate()
    }

    fun setOnSwitchRvBannerListener(listener: OnSwitchRvBannerListener?) {
        switchListener = listener
        // Rebinding every item lets a listener set after the data fill the images already shown.
        adapter.notifyDataSetChanged()
    }

    fun setOnRvBannerClickListener(listener: OnRvBannerClickListener?) {
        clickListener = listener
    }

    private fun restart() {
        removeCallbacks(turn)
        // Removing first keeps a single pending turn; nothing is posted while detached or with
        // fewer than two items.
        if (isAttachedToWindow && items.size > 1) postDelayed(turn, INTERVAL_MS)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        restart()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(turn)
        super.onDetachedFromWindow()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Dots are drawn only for two or more pages.
        if (items.size < 2) return
        val r = 2.5f * density
        val gap = 6 * density
        // Centres the row of dots, e.g. 3 dots at density 2 have radius 5 and gap 12, so total =
        // 30 + 24 = 54 px and the first centre is at (width - 54) / 2 + 5.
        val total = items.size * 2 * r + (items.size - 1) * gap
        var x = (width - total) / 2 + r
        // The dots sit 8 dp above the bottom edge, over the image.
        val y = height - 8 * density
        for (i in items.indices) {
            dotPaint.color = if (i == current) Color.WHITE else 0x80FFFFFF.toInt()
            canvas.drawCircle(x, y, r, dotPaint)
            x += 2 * r + gap
        }
    }

    companion object {
        const val INTERVAL_MS = 4000L
    }
}

/*
 * Covers an activity's window with a bitmap and clears a growing anti-aliased circle out of it
 * each frame, so the window beneath shows through an expanding hole. create turns a view's window
 * position into the circle's centre. setDuration and setEndAction configure the instance before
 * start. start adds this view to the decor view and animates the radius from zero to the farthest
 * corner, then removes the view and runs the end action.
 */
package com.jaltano.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.View
import android.view.ViewGroup
import kotlin.math.hypot
import kotlin.math.max

/**
 * Lays [bitmap] over the whole window and opens a growing circular hole in it, centred on
 * [startView], until the window below shows through; then the overlay leaves the window and the
 * end action runs.
 */
@SuppressLint("ViewConstructor")
class RippleAnimation private constructor(
    context: Context,
    private val bitmap: Bitmap?,
    private val centerX: Float,
    private val centerY: Float
) : View(context) {

    /**
     * Null when the context is not an Activity or its decor view is not a ViewGroup; start then
     * only runs the end action.
     */
    private val rootView: ViewGroup? = (context as? Activity)?.window?.decorView as? ViewGroup
    /**
     * CLEAR erases pixels under the circle; it removes bitmap pixels only because onDraw draws
     * into a separate layer.
     */
    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
    private var radius = 0f
    /**
     * Milliseconds; stays 400 unless setDuration is called before start.
     */
    private var duration = 400L
    private var endAction: Runnable? = null
    /**
     * True while an animation runs, so a second start call does not add the view twice; that call
     * runs the end action at once instead.
     */
    private var running = false

    fun setDuration(duration: Long): RippleAnimation {
        this.duration = duration
        return this
    }

    fun setEndAction(action: Runnable?): RippleAnimation {
        endAction = action
        return this
    }

    fun start() {
        val root = rootView
        val bmp = bitmap
        // Any failed precondition skips the animation but still runs the end action, so follow-up
        // work is not lost.
        if (running || root == null || bmp == null || bmp.isRecycled) {
            endAction?.run()
            return
        }
        running = true
        root.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The larger of the root and bitmap sizes lets the circle clear either fully; e.g. with
        // the root at 1080x1920 and the centre at (540, 100), maxRadius = hypot(540, 1820) ≈ 1898.
        val w = max(root.width, bmp.width).toFloat()
        val h = max(root.height, bmp.height).toFloat()
        // The farthest corner from the centre decides how far the circle has to grow.
        val maxRadius = maxOf(
            hypot(centerX, centerY), hypot(w - centerX, centerY),
            hypot(centerX, h - centerY), hypot(w - centerX, h - centerY)
        )
        ValueAnimator.ofFloat(0f, maxRadius).apply {
            duration = this@RippleAnimation.duration
            addUpdateListener {
                radius = it.animatedValue as Float
                invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                // running is reset before the end action, so the instance can be started again
                // from there.
                override fun onAnimationEnd(animation: Animator) {
                    running = false
                    root.removeView(this@RippleAnimation)
                    endAction?.run()
                }
            })
        }.start()
    }

    override fun onDraw(canvas: Canvas) {
        val bmp = bitmap ?: return
        if (bmp.isRecycled) return
        // The offscreen layer holds only the bitmap, so the CLEAR circle removes bitmap pixels
        // rather than the window content behind it; restoreToCount composites the holed bitmap
        // back.
        val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        canvas.drawBitmap(bmp, 0f, 0f, null)
        canvas.drawCircle(centerX, centerY, radius, clearPaint)
        canvas.restoreToCount(layer)
    }

    companion object {
        /** The ripple starts at the centre of [startView], in window coordinates. */
        @JvmStatic
        fun create(startView: View, bitmap: Bitmap?, activity: Activity): RippleAnimation {
            // getLocationInWindow gives the top-left corner; adding half the size gives the
            // centre, e.g. a 100x60 view at (20, 300) centres at (70, 330).
            val location = IntArray(2)
            startView.getLocationInWindow(location)
            return RippleAnimation(
                activity, bitmap,
                location[0] + startView.width / 2f,
                location[1] + startView.height / 2f
            )
        }
    }
}

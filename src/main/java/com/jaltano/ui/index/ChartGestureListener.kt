package com.jaltano.ui.index

import android.view.MotionEvent
import com.github.mikephil.charting.charts.LineChart
import l7.b_2
import l7.c_2

/**
 * While a chart gesture runs, parents may not intercept touches, so drags stay on the chart.
 * Interception is restored when the gesture ends.
 */
class ChartGestureListener(private val chart: LineChart) : c_2 {

    override fun e(me: MotionEvent?, lastPerformedGesture: b_2.a_2?) {
        chart.requestDisallowInterceptTouchEvent(true)
    }

    override fun g(me: MotionEvent?, lastPerformedGesture: b_2.a_2?) {
        chart.requestDisallowInterceptTouchEvent(false)
    }

    override fun a(me: MotionEvent?, x: Float, y: Float) {}
    override fun b(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) {}
    override fun c(me: MotionEvent?) {}
    override fun d(me: MotionEvent?) {}
    override fun f(me: MotionEvent?) {}
    override fun h(me: MotionEvent?, x: Float, y: Float) {}
}

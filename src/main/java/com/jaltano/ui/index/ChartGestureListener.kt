package com.jaltano.ui.index

import android.view.MotionEvent
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener

/**
 * While a chart gesture runs, parents may not intercept touches, so drags stay on the chart.
 * Interception is restored when the gesture ends.
 */
class ChartGestureListener(private val chart: LineChart) : OnChartGestureListener {

    override fun e(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.a_2?) {
        chart.requestDisallowInterceptTouchEvent(true)
    }

    override fun g(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.a_2?) {
        chart.requestDisallowInterceptTouchEvent(false)
    }

    override fun a(me: MotionEvent?, x: Float, y: Float) {}
    override fun b(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) {}
    override fun c(me: MotionEvent?) {}
    override fun d(me: MotionEvent?) {}
    override fun f(me: MotionEvent?) {}
    override fun h(me: MotionEvent?, x: Float, y: Float) {}
}

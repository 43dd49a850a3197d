/*
 * Stops scrolling parents from taking over a LineChart's touch stream while a chart gesture is
 * under way. The chart library calls start and end around each gesture, and the chart's parents
 * may intercept touches again only after the end call.
 */
package com.jaltano.ui.index

import android.view.MotionEvent
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener

class ChartGestureListener(private val chart: LineChart) : OnChartGestureListener {

    override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
        chart.requestDisallowInterceptTouchEvent(true)
    }

    override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
        // Without this reset, the parents would stay unable to intercept touches after any chart
        // gesture.
        chart.requestDisallowInterceptTouchEvent(false)
    }

    override fun onChartScale(me: MotionEvent?, x: Float, y: Float) {}
    override fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) {}
    override fun onChartLongPressed(me: MotionEvent?) {}
    override fun onChartDoubleTapped(me: MotionEvent?) {}
    override fun onChartSingleTapped(me: MotionEvent?) {}
    override fun onChartTranslate(me: MotionEvent?, x: Float, y: Float) {}
}

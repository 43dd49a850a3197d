// Stand-in for MPAndroidChart (com.github.mikephil.charting.listener.ChartTouchListener): the kinds of touch
// gesture a chart reports.
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {
    public enum ChartGesture { NONE, DRAG, SINGLE_TAP }
}

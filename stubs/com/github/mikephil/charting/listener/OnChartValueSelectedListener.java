// Stand-in for MPAndroidChart (com.github.mikephil.charting.listener.OnChartValueSelectedListener): told when
// a point is selected by a tap, and when the selection is cleared.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}

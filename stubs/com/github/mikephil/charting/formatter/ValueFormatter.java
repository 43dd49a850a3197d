// Stand-in for MPAndroidChart (com.github.mikephil.charting.formatter.ValueFormatter): turns a value into
// label text. An axis asks getAxisLabel, which by default writes getFormattedValue.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public abstract class ValueFormatter {

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}

// Stand-in for the wk chart library (com.wk.chart.enumeration.LabelPosition): whether axis labels
// sit inside or outside the plot area; AUTO decides by the room available. Style attributes give it
// by ordinal, in this order.
package com.wk.chart.enumeration;

public enum LabelPosition {
    AUTO, INSIDE, OUTSIDE
}

// Stand-in for the wk chart library (com.wk.chart.enumeration.LabelAlignment): which side of its
// anchor an axis label is drawn on; AUTO picks the side with room. Style attributes give it by
// ordinal, in this order.
package com.wk.chart.enumeration;

public enum LabelAlignment {
    AUTO, LEFT, RIGHT
}

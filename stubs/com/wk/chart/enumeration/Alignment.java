// Stand-in for the wk chart library (com.wk.chart.enumeration.Alignment): horizontal placement of
// the legend. Style attributes give it by ordinal, in this order.
package com.wk.chart.enumeration;

public enum Alignment {
    LEFT, CENTER, RIGHT
}

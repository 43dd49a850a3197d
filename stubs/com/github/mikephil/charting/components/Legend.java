// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.Legend): the data set legend. Only
// whether it is enabled is kept; this chart stand-in draws no legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}

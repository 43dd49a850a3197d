package com.jaltano.ui.asset.spot

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.GridView

class NestGridView(context: Context, attrs: AttributeSet) : GridView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // MeasureSpec keeps its mode in the top two bits. The size must fit in the other 30, which
        // Int.MAX_VALUE shr 2 does. The layout preview keeps the parent's spec.
        if (!isInEditMode) {
            // Measure with the largest possible height so every row is shown inside a scrolling parent
            val newHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                Int.MAX_VALUE shr 2,
                View.MeasureSpec.AT_MOST
            )
            super.onMeasure(widthMeasureSpec, newHeightMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}

package com.jaltano.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * A 0..100 percent slider for an order size. Dragging it reports [orderSizeCeiling] × percent / 100
 * as a plain decimal string to [progressListener]; with a ceiling of 100 that is the percent itself.
 * Progress set from code reports nothing.
 */
class ContractCountSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.seekBarStyle
) : AppCompatSeekBar(context, attrs, defStyleAttr) {

    @set:JvmName("assignOrderSizeCeiling")
    var orderSizeCeiling: BigDecimal = BigDecimal.ZERO

    @set:JvmName("assignProgressListener")
    var progressListener: ((String) -> Unit)? = null

    /** Called when the user lets go of the bar. */
    private var stopDraggingListener: (() -> Unit)? = null

    /** A second level shown on the track, as the bar's secondary progress. */
    var extraProgress: Int
        get() = secondaryProgress
        set(value) {
            secondaryProgress = value
        }

    init {
        max = 100
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) progressListener?.invoke(amountAt(progress))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                stopDraggingListener?.invoke()
            }
        })
    }

    fun setOrderSizeCeiling(ceiling: BigDecimal) {
        orderSizeCeiling = ceiling
    }

    fun setProgressListener(listener: (String) -> Unit) {
        progressListener = listener
    }

    fun setOnStopDragging(listener: () -> Unit) {
        stopDraggingListener = listener
    }

    private fun amountAt(percent: Int): String =
        orderSizeCeiling.multiply(BigDecimal(percent))
            .divide(BigDecimal(100), maxOf(orderSizeCeiling.scale(), 0) + 2, RoundingMode.DOWN)
            .stripTrailingZeros()
            .toPlainString()

    /**
     * Moves the bar to [amount]'s share of [ceiling], in whole percent rounded down and kept in
     * 0..100; a ceiling that is not positive, or an amount that is not a number, gives 0.
     */
    fun updateProgress(ceiling: String, amount: String) {
        val c = ceiling.toBigDecimalOrNull()
        val a = amount.toBigDecimalOrNull()
        progress = if (c == null || a == null || c.signum() <= 0) 0
        else a.multiply(BigDecimal(100)).divide(c, 0, RoundingMode.DOWN).toInt().coerceIn(0, 100)
    }

    fun applyAmount(ceiling: String, amount: String) = updateProgress(ceiling, amount)
}

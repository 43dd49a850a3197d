/*
 * Pairs a Candle.Period with display text and a mutable isFen flag that defaults to false.
 */
package com.jaltano.model

data class PeriodXNWrapper(val p: Candle.Period, val txt: String, var isFen: Boolean = false)

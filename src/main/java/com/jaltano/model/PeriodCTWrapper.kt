/*
 * Pairs a CandleStick.Type with display text and a mutable isFen flag that defaults to false.
 */
package com.jaltano.model

import com.jaltano.basefex.CandleStick

data class PeriodCTWrapper(val p: CandleStick.Type, val txt: String, var isFen: Boolean = false)

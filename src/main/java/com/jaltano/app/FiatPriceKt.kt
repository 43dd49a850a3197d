/*
 * Shows a fiat amount in a TextView with an approximate sign, optionally followed by the current
 * FiatPrice quote.
 */
@file:JvmName("FiatPriceKt")

package com.jaltano.app

import android.annotation.SuppressLint
import android.widget.TextView
import app.util.formatDotPlain
import java.math.BigDecimal

@SuppressLint("SetTextI18n")
@JvmOverloads
fun TextView.render(price: BigDecimal, withQuoteUnit: Boolean = true) {
    // Example: 0.5 gets 5 decimals; 0, 1 and 12.3 get 2.
    val scale = if (price > BigDecimal.ZERO && price < BigDecimal.ONE) 5
    else 2
    text = "${"\u2248 "}${price.formatDotPlain(scale)}${if (withQuoteUnit) " ${FiatPrice.quote}" else ""}"
}

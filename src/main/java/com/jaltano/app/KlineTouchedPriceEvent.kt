/*
 * Pairs an integer type code with a price kept as text.
 */
package com.jaltano.app

class KlineTouchedPriceEvent(
    val type: Int,
    val price: String)

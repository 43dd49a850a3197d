/*
 * Immutable single-field data class wrapping one Float price; equality compares that value.
 */
package com.jaltano.model

data class IndexChartMD(
    val price: Float
) {
}

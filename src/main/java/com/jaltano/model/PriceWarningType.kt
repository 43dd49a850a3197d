/*
 * Direction a price alert watches: price rising or falling.
 */
package com.jaltano.model

enum class PriceWarningType {
    RISE, FALL
}

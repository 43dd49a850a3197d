/*
 * Says whether a price alert reminds once or repeatedly.
 */
package com.jaltano.model

enum class PriceWarningRemind {
    ONCE, REPEAT
}

/*
 * Names four price modes; Gson maps each by its constant name.
 */
package com.jaltano.model

enum class PriceMode {
    LIMIT, MARKET, TRI_LIMIT, TRI_MARKET
}

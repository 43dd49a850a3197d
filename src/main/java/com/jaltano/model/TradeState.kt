/*
 * Final outcome of a trade: filled or failed.
 */
package com.jaltano.model

enum class TradeState {
    FULLFILLED,
    FAILED
}

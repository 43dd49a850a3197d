/*
 * Enumerates three app trading places: spot, margin and contract trading.
 */
package com.jaltano.model

enum class Location {
    APP_SPOT_TRADING,
    APP_MARGIN_TRADING,
    APP_CONTRACT_TRADING
}

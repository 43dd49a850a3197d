/*
 * Trade side of a strategy fill; Gson matches "BID" or "ASK" by constant name.
 */
package com.jaltano.model

enum class StrategyTradeSide {
    BID, ASK
}

package app.util

/** The market an order belongs to; passed to the order confirmation screen as its "type" extra. */
enum class MarketType {
    SPOT, MARGIN, CONTRACT
}

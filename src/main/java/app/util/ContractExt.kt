package app.util

import com.jaltano.basefex.Symbol
import java.math.BigDecimal
import java.math.RoundingMode

// Contract amounts arrive as a count of contracts. One contract is worth `multiplier` of the
// quote currency on an inverse symbol (so its value in the settle currency depends on the price)
// and `multiplier` of the base currency on a linear one.

/** The coin amounts are counted in when not counted in contracts: settle currency if inverse, else base currency. */
val Symbol.settleOrBaseCurrency: String
    get() = if (isInverse) settleCurrency else baseCurrency

/** The currency one contract's multiplier is given in: quote currency if inverse, else base currency. */
val Symbol.displayCurrency: String
    get() = if (isInverse) quoteCurrency else baseCurrency

/** The symbol's price step as a number. */
fun Symbol.getPriceTick(): BigDecimal = priceStep.toBigDecimalOrZero()

/** Smallest step a leverage from the server can be short of its whole value (it comes from 1 / margin rate). */
private val LEVERAGE_TICK = BigDecimal("0.00000001")

/**
 * The leverage for display: one tick is added before cutting down to 2 decimals, so a leverage
 * the server sends as 19.99999999 shows as 20 and 10.5 stays 10.5.
 */
fun String?.addOneTick(): String =
    toBigDecimalOrZero().add(LEVERAGE_TICK).setScale(2, RoundingMode.DOWN).stripTrailingZeros().toPlainString()

/** The value in the settle currency of [quoteAmount] (quote currency) of an inverse contract at [price]; zero without a price. */
fun estimateValue(quoteAmount: String?, price: String?): BigDecimal =
    quoteAmount.divideStrings(price).toBigDecimalOrZero()

/**
 * What this count of contracts is worth in [Symbol.settleOrBaseCurrency]: on an inverse symbol
 * valued at [price] and cut down to the value precision (null without a price), on a linear one
 * count × multiplier.
 */
fun String?.contractValue(symbol: Symbol, price: String?): String? =
    if (symbol.isInverse) {
        if (price.toBigDecimalOrZero().signum() == 0) null
        else estimateValue(multiplyStrings(this, symbol.multiplier), price).formatPrecision(symbol.valuePrecision)
    } else {
        multiplyStrings(this, symbol.multiplier)
    }

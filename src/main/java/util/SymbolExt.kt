package util

import com.jaltano.basefex.Symbol
import java.math.BigDecimal

/** The symbol's price step as a number, e.g. "0.005" gives 0.005. */
val Symbol.priceTick: BigDecimal get() = priceStep.toBig()

/** The coin that amounts are counted in: the settle coin of an inverse symbol, else the base coin. */
fun getSettleOrBaseCurrency(symbol: Symbol): String = if (symbol.isInverse) symbol.settleCurrency else symbol.baseCurrency

/** Whether [symbol] is one of the main assets that markets are quoted in (ONE, USDT). */
fun isMainAsset(symbol: String?): Boolean = symbol == "ONE" || symbol == "USDT"

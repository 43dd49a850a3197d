package margin

import java.math.BigDecimal

/** The smallest amount an asset of [scale] decimals can hold: 2 gives 0.01, 0 gives 1. */
fun minAmountOfScale(scale: Int): BigDecimal = BigDecimal.ONE.movePointLeft(scale)

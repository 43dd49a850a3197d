/*
 * Checks how contractValue turns a count of contracts into a value, using one helper symbol that
 * changes only in isInverse and multiplier.
 */
package app.util

import com.jaltano.basefex.Symbol
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ContractValueTest {
    private fun symbol(inverse: Boolean, multiplier: String) = Symbol(
        symbol = "BTCUSD", baseCurrency = "BTC", baseName = "Bitcoin", enable = true, quoteCurrency = "USD",
        settleCurrency = "BTC", priceStep = "0.5", priceMin = "0.5", maxRiskLimit = "1", maintenanceMargin = "0.005",
        pricePrecision = 1, valuePrecision = 4, feePrecision = 8, minRiskLimit = "1", riskLimit = "1",
        isInverse = inverse, riskStep = "1", initialMargin = "0.01", multiplier = multiplier,
    )

    @Test
    fun inverseContractsAreValuedAtThePriceAndCutDown() {
        // 10 contracts of 1 USD at 30000 are 0.000333... BTC, cut down to 4 decimals.
        assertEquals("0.0003", "10".contractValue(symbol(true, "1"), price = "30000"))
        // An inverse symbol needs a price, so an empty price gives null instead of a value.
        assertNull("10".contractValue(symbol(true, "1"), price = ""))
    }

    @Test
    fun linearContractsAreCountTimesMultiplier() {
        // A linear symbol needs no price: even with null, 25 × 0.001 gives 0.025.
        assertEquals("0.025", "25".contractValue(symbol(false, "0.001"), price = null))
    }
}

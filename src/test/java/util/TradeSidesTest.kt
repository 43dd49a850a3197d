/*
 * Checks isBuyPrefix: text with no leading minus reads as a buy, while a minus sign or null does
 * not.
 */
package util

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TradeSidesTest {
    @Test
    fun onlyAnUnsignedAmountReadsAsABuy() {
        assertTrue("0.5".isBuyPrefix())
        assertFalse("-0.5".isBuyPrefix())
        assertFalse(null.isBuyPrefix())
    }
}

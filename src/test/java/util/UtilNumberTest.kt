/*
 * Pins the number formatting helpers on strings and BigDecimal: half-up rounding to a fixed number
 * of decimals, thousands grouping, the negative test and the signed percent of a change rate.
 */
package util

import app.util.formatChangeRate
import app.util.formatDotHalf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class UtilNumberTest {
    @Test
    fun dotHalfRoundsHalfUpAndKeepsZeros() {
        assertEquals("1.25", "1.245".formatDotHalf(2))
        // The half-up carry runs into the integer digit, so 2.995 becomes 3.00 and the trailing
        // zeros are kept.
        assertEquals("3.00", "2.995".formatDotHalf(2))
    }

    @Test
    fun groupedPutsCommasBetweenThousands() {
        assertEquals("1,234,567.5", "1234567.5".formatGrouped())
        // Three digits are not grouped, and the minus sign stays in front.
        assertEquals("-999", "-999".formatGrouped())
    }

    @Test
    fun negativeExcludesZero() {
        assertTrue(BigDecimal("-0.01").isNegative())
        assertFalse(BigDecimal.ZERO.isNegative())
    }

    @Test
    fun changeRateIsAPercentNumberCutDownWithItsSign() {
        // 1.239 becomes 1.23, so the rate is cut down rather than rounded half-up, and a positive
        // rate gets a plus sign.
        assertEquals("+1.23%", formatChangeRate("1.239", 2, true))
        assertEquals("-1.23%", formatChangeRate("-1.239", 2, true))
        // Empty input shows as zero with no sign.
        assertEquals("0.00%", formatChangeRate("", 2, true))
    }
}

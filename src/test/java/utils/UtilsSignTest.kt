/*
 * Checks that signOrZero gives a positive sign only for text that parses above zero, and that
 * divideScale8 truncates to eight decimals and gives zero for a zero divisor.
 */
package utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class UtilsSignTest {
    @Test
    fun zeroSignIsNotPositive() {
        assertTrue("0.5".signOrZero().isPositiveSign())
        assertFalse("0".signOrZero().isPositiveSign())
        assertFalse("n/a".signOrZero().isPositiveSign())
    }

    @Test
    fun divideScale8CutsDownAndByZeroGivesZero() {
        // 2/3 is 0.666…; cutting gives 0.66666666, where rounding would end in 7.
        assertEquals(BigDecimal("0.66666666"), BigDecimal(2).divideScale8(BigDecimal(3)))
        // BigDecimal equals also compares scale, so the result must be zero with scale 0, not
        // 0E-8.
        assertEquals(BigDecimal.ZERO, BigDecimal(2).divideScale8(BigDecimal.ZERO))
    }
}

/*
 * Covers the number helpers: cutting and rounding to a scale, sign and zero tests, percentages,
 * and exact decimal arithmetic on strings. The tests show that missing or unparsable text reads as
 * zero.
 */
package app.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class NumberFormatTest {

    // ---- rounding ----

    @Test
    fun scaleDownCutsTowardsZeroInsteadOfRounding() {
        assertEquals("1.23", "1.239".formatScaleDownString(2))
        // Negatives are also cut towards zero, so -1.239 becomes -1.23, not -1.24.
        assertEquals("-1.23", "-1.239".formatScaleDownString(2))
        assertEquals("0.9999", BigDecimal("0.99999").formatScaleDown(4))
    }

    @Test
    fun scaleDownStringKeepsTrailingZeros() {
        // The output is padded to the full scale, so "1" at scale 2 is "1.00", and the top-level
        // function of the same name gives the same form.
        assertEquals("1.00", "1".formatScaleDownString(2))
        assertEquals("5.10000000", formatScaleDownString("5.1", 8))
    }

    @Test
    fun scaleDownPlainDropsTrailingZeros() {
        // The value is cut first and trailing zeros are dropped after, so 2.009 at scale 2 is 2.00
        // and shows as "2".
        assertEquals("1.2", "1.2000".formatScaleDownPlain(4))
        assertEquals("2", "2.009".formatScaleDownPlain(2))
    }

    @Test
    fun upDecimalRoundsAwayFromZero() {
        assertEquals("1.24", "1.231".formatUpDecimal(2))
        // An exact 1.230 stays 1.23, because UP only moves a value that has nonzero digits past
        // the scale.
        assertEquals("1.23", "1.230".formatUpDecimal(2))
    }

    @Test
    fun halfUpRoundsHalvesUp() {
        assertEquals("1.24", "1.235".formatRoundedHalfUpString(2))
        assertEquals("1.23", "1.2349".formatRoundedHalfUpString(2))
    }

    @Test
    fun unparsableOrMissingNumbersCountAsZero() {
        // Unparsable text and null both format as zero at the asked scale, while toIntOrDefault
        // returns its default instead.
        assertEquals("0.00", "abc".formatScaleDownString(2))
        assertEquals("0.00", (null as String?).formatScaleDownString(2))
        assertEquals(BigDecimal.ZERO, " ".toBigDecimalOrZero())
        assertEquals(7, "x".toIntOrDefault(7))
    }

    // ---- signs and zero ----

    @Test
    fun signedStringAddsPlusOnlyAboveZero() {
        assertEquals("+1.5", "1.5".formatSignedString())
        assertEquals("-1.5", "-1.5".formatSignedString())
        // Zero gets no sign, so "0.00" comes back unchanged.
        assertEquals("0.00", "0.00".formatSignedString())
    }

    @Test
    fun withSignPutsPlusBeforePositiveButNotBeforeZero() {
        assertEquals("+1.20", "1.2".formatScaleDown(2, withSign = true))
        // The sign follows the cut value: 0.001 cut to 2 decimals is 0.00, which gets no plus.
        assertEquals("0.00", "0.001".formatScaleDown(2, withSign = true))
        assertEquals("-1.20", "-1.2".formatPrice(2, withSign = true))
    }

    @Test
    fun positiveValueExcludesZeroUnlessAsked() {
        assertFalse("0".isPositiveValue())
        assertTrue("0".isPositiveValue(includeZero = true))
        // includeZero admits zero only, and negatives stay false.
        assertFalse("-0.01".isPositiveValue(includeZero = true))
        assertTrue(BigDecimal("0.01").isPositiveValue())
    }

    @Test
    fun zeroIgnoresScale() {
        // Zero is compared by value, so any number of decimal places still counts as zero.
        assertTrue("0.000".isZero())
        assertTrue(BigDecimal("0.00").isZero())
        assertFalse(BigDecimal("0.01").isZero())
    }

    // ---- percentages ----

    @Test
    fun percentTurnsAFractionIntoAPercentCutDown() {
        // The fraction is multiplied by 100 and cut to 2 decimals, so 0.01239 is 1.239%, shown as
        // 1.23%.
        assertEquals("1.23%", "0.01239".formatPercent())
        assertEquals("+1.23%", "0.01239".formatPercent(withSign = true))
        assertEquals("-0.50%", "-0.005".formatPercent(withSign = true))
    }

    @Test
    fun trimZeroPercentDropsTrailingZerosAndDot() {
        // The sign and the % are kept, and whole numbers like 10% are left as they are.
        assertEquals("1.5%", "1.50%".trimZeroPercent())
        assertEquals("+2%", "+2.00%".trimZeroPercent())
        assertEquals("10%", "10%".trimZeroPercent())
    }

    // ---- string arithmetic ----

    @Test
    fun stringArithmeticIsExactDecimal() {
        assertEquals("0.3", "0.1".addStrings("0.2"))
        assertEquals("-0.1", "0.1".subtractStrings("0.2"))
        assertEquals("0.02", "0.1".multiplyStrings("0.2"))
    }

    @Test
    fun divisionCutsDownAndByZeroGivesZero() {
        // Division is cut down to 18 decimals, and a zero divisor gives "0" instead of throwing.
        assertEquals("0.333333333333333333", "1".divideStrings("3"))
        assertEquals("0", "5".divideStrings("0"))
    }
}

/*
 * A value of 0.12399 at one decimal is 12.399%, cut to 12.3%, and unparsable text shows 0%.
 */
package app.util

import org.junit.Assert.assertEquals
import org.junit.Test

class FormatRatioTest {
    @Test
    fun aFractionShowsAsAPercentageRoundedDownToTheScale() {
        assertEquals("12%", "0.12".formatRatio(0))
        assertEquals("12.3%", "0.12399".formatRatio(1))
        assertEquals("0%", "x".formatRatio(0))
    }
}

/*
 * Checks that splitDuration breaks milliseconds into zero-padded days, hours, minutes and seconds.
 */
package app.util

import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DurationFormatterTest {
    @Test
    fun splitsIntoZeroPaddedDaysHoursMinutesSeconds() {
        assertArrayEquals(arrayOf("01", "01", "01", "01"), DurationFormatter.splitDuration(90_061_000L))
        // Days may run past two digits, and the leftover 9 999 ms gives 9 seconds, so milliseconds
        // are cut off, not rounded.
        assertArrayEquals(arrayOf("123", "00", "00", "09"), DurationFormatter.splitDuration(123L * 86_400_000 + 9_999))
    }
}

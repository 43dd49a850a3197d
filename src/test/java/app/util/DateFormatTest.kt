/*
 * Checks the date helpers on a UTC, US-locale format, so the expected strings do not depend on the
 * machine's time zone.
 */
package app.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class DateFormatTest {
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    @Test
    fun formatDateSafeUsesTheFormatAndGivesEmptyForNoDate() {
        // 1709296205000 ms after the epoch is 2024-03-01 12:30:05 in UTC, and a null date formats
        // as an empty string.
        assertEquals("2024-03-01 12:30:05", format.formatDateSafe(Date(1709296205000L)))
        assertEquals("", format.formatDateSafe(null))
    }

    @Test
    fun parseDateGivesNullForTextThatDoesNotFit() {
        assertEquals(Date(1709296205000L), format.parseDate("2024-03-01 12:30:05"))
        // Text in another layout gives null instead of throwing, and parseDateOrDefault returns
        // the given default for empty text.
        assertNull(format.parseDate("01/03/2024"))
        assertEquals(Date(0), format.parseDateOrDefault("", Date(0)))
    }

    @Test
    fun minusDaysGoesBackAndANegativeCountGoesForward() {
        val day = format.parseDate("2024-03-01 00:00:00")!!
        // One day back from 1 March 2024 lands on the leap day 29 February, and -89 goes 89 days
        // forward to 29 May.
        assertEquals("2024-02-29 00:00:00", format.format(day.minusDays(1)))
        assertEquals("2024-05-29 00:00:00", format.format(day.minusDays(-89)))
    }
}

/*
 * Checks the string helpers for market names, grouped account numbers, help links that follow the
 * default locale, number validation and query parameters.
 */
package app.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class StringFormatTest {

    @Test
    fun marketNamesShowASlash() {
        assertEquals("BTC/USDT", "BTC-USDT".replaceDashWithSlash())
    }

    @Test
    fun accountNumbersAreGroupedInFours() {
        // The space already in the input is dropped before regrouping, so the 14 digits become
        // three groups of four and a last group of two.
        assertEquals("6222 0202 0011 22", "6222020200 1122".formatGroupedSpaces())
    }

    @Test
    fun helpArticlesFollowTheAppLanguage() {
        val saved = Locale.getDefault()
        try {
            // The language part of the path is switched to match Locale.getDefault() in either
            // direction, and the finally block puts back the saved locale for other tests.
            Locale.setDefault(Locale.ENGLISH)
            assertEquals("https://help.example/hc/en-us/articles/1", "https://help.example/hc/zh-cn/articles/1".localizeZendeskUrlLang())
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE)
            assertEquals("https://help.example/hc/zh-cn/articles/1", "https://help.example/hc/en-us/articles/1".localizeZendeskUrlLang())
        } finally {
            Locale.setDefault(saved)
        }
    }

    @Test
    fun validNumberMustBeAboveZero() {
        // The formatted form of "1,500" counts as valid, while zero and non-numbers do not.
        assertTrue("1,500".formatNumber().isValidNumber())
        assertFalse("0".isValidNumber())
        assertFalse("abc".isValidNumber())
    }

    @Test
    fun queryParametersAreReadOrEmpty() {
        assertEquals("42", getQueryParam("https://local/open?type=42&uuid=a", "type"))
        // A parameter missing from the link gives an empty string, not null.
        assertEquals("", getQueryParam("https://local/open?type=42", "uuid"))
    }
}

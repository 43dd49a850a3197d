/*
 * Checks which theme colours mark rises and falls, on the light theme with an emptied Hawk store,
 * before and after the stored color_reversed flag is set.
 */
package app.util

import android.widget.TextView
import bigone.api.R
import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RiseFallColorTest {

    @Before
    fun buildHawkAndTheme() {
        RuntimeEnvironment.getApplication().setTheme(R.style.AppLightTheme)
        Hawk.init(RuntimeEnvironment.getApplication()).build()
        Hawk.deleteAll()
    }

    @Test
    fun riseIsTheThemesGreenAndFallItsRedUntilTheUserReversesThem() {
        val green = getThemeColor(R.attr.b1_green)
        val red = getThemeColor(R.attr.b1_red)
        // The green and red must differ, or the swapped assertions below would pass without
        // showing anything.
        assertNotEquals(green, red)
        assertEquals(green, getThemeColor(true))
        assertEquals(red, getProfitColor(false))

        PreferenceStore.putBoolean("color_reversed", true)
        assertEquals(red, getThemeColor(true))
        // With the flag set, a fall is drawn in green, so setChangeColor follows the same swap as
        // getThemeColor.
        val change = TextView(RuntimeEnvironment.getApplication()).apply { setChangeColor(false) }
        assertEquals(green, change.currentTextColor)
    }
}

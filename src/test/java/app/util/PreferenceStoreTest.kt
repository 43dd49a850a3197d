/*
 * Checks PreferenceStore and KlinePrefs against a real Hawk store, which is emptied before each
 * test so that no value leaks from one test to the next.
 */
package app.util

import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PreferenceStoreTest {

    @Before
    fun buildHawk() {
        // Hawk must be built before any store call, and deleteAll then clears what earlier tests
        // wrote.
        Hawk.init(RuntimeEnvironment.getApplication()).build()
        Hawk.deleteAll()
    }

    @Test
    fun valuesComeBackUnderTheirKeyWhicheverMethodWroteThem() {
        PreferenceStore.putBoolean("withdraw_fund_checked", true)
        // Any writer works with any reader under the same key: putBoolean with get, put with
        // getString, and putJsonList with a list get.
        assertEquals(true, PreferenceStore.get("withdraw_fund_checked", false))
        PreferenceStore.put("gesture_pwd_key", "0125")
        assertEquals("0125", PreferenceStore.getString("gesture_pwd_key", ""))
        PreferenceStore.putJsonList("search_market_records", listOf("BTC-USDT", "ETH-USDT"))
        assertEquals(listOf("BTC-USDT", "ETH-USDT"), PreferenceStore.get("search_market_records", listOf<String>()))
        PreferenceStore.remove("gesture_pwd_key")
        // After remove, getString falls back to the default it is given.
        assertEquals("", PreferenceStore.getString("gesture_pwd_key", ""))
    }

    @Test
    fun klinePeriodsKeepTheirDefaultsUntilSetAndShareOneValueUnderEveryName() {
        assertEquals(5, KlinePrefs.klineMa1)
        assertEquals(25, KlinePrefs.getEmaMediumPeriod())
        // setKlineSlotD, getEmaMediumPeriod and emaPeriodTwo share one stored value, so 30 set
        // under one name shows under the others.
        KlinePrefs.setKlineSlotD(30)
        KlinePrefs.rsiPeriod = 9
        assertEquals(30, KlinePrefs.getEmaMediumPeriod())
        assertEquals(30, KlinePrefs.emaPeriodTwo)
        assertEquals(9, KlinePrefs.getRsiPeriod())
    }
}

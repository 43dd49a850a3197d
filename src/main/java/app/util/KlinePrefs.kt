/*
 * Every value is read from PreferenceStore on each call and written straight back, so nothing is
 * cached here and a write through any alias is seen at once by all the others. The aliases only
 * forward to one getter or setter per value, so the key and default live in one place.
 */
package app.util

/**
 * The k-line indicator periods chosen in the index settings screens, kept in [PreferenceStore].
 * Spot and contract screens share one set of values; each value is reached under the several
 * names the screens use (for example MA1 is klineMa1, klineMaI and getKlineMaI()).
 * The defaults are the values the screens' reset buttons write back.
 */
object KlinePrefs {

    /**
     * These strings are the stored keys; changing one makes saved periods unreachable, and every
     * screen falls back to the default until a new value is written.
     */
    private const val MA_1 = "kline_index_ma_1"
    private const val MA_2 = "kline_index_ma_2"
    private const val MA_3 = "kline_index_ma_3"
    private const val EMA_1 = "kline_index_ema_1"
    private const val EMA_2 = "kline_index_ema_2"
    private const val EMA_3 = "kline_index_ema_3"
    private const val BOLL_N = "kline_index_boll_n"
    private const val BOLL_P = "kline_index_boll_p"
    private const val MACD_FAST = "kline_index_macd_fast"
    private const val MACD_SLOW = "kline_index_macd_slow"
    private const val MACD_SIGNAL = "kline_index_macd_signal"
    private const val KDJ_N = "kline_index_kdj_n"
    private const val KDJ_M1 = "kline_index_kdj_m1"
    private const val KDJ_M2 = "kline_index_kdj_m2"
    private const val RSI_1 = "kline_index_rsi_1"
    private const val RSI_2 = "kline_index_rsi_2"
    private const val RSI_3 = "kline_index_rsi_3"

    /**
     * The default is handed to PreferenceStore.get with the key, so a period never saved reads as
     * its reset value, e.g. getKlineMaII() gives 10.
     */
    private fun read(key: String, default: Int): Int = PreferenceStore.get(key, default)
    private fun write(key: String, value: Int) {
        PreferenceStore.put(key, value)
    }

    // MA: 5, 10, 30
    fun getKlineMaI(): Int = read(MA_1, 5)
    fun getKlineMaII(): Int = read(MA_2, 10)
    fun getKlineMaIII(): Int = read(MA_3, 30)
    /**
     * Setters store the number as given, with no range check, so zero or a negative period is kept
     * as it is.
     */
    fun setKlineMaI(value: Int) = write(MA_1, value)
    fun setKlineMaII(value: Int) = write(MA_2, value)
    fun setKlineMaIII(value: Int) = write(MA_3, value)
    var klineMa1: Int
        get() = getKlineMaI()
        set(value) = setKlineMaI(value)
    var klineMa2: Int
        get() = getKlineMaII()
        set(value) = setKlineMaII(value)
    var klineMa3: Int
        get() = getKlineMaIII()
        set(value) = setKlineMaIII(value)
    /**
     * A property named klineMaI would compile its getter to getKlineMaI(), clashing with the
     * function above, so the JVM name is changed instead.
     */
    val klineMaI: Int @JvmName("klineMaIValue") get() = getKlineMaI()
    val klineMaII: Int @JvmName("klineMaIIValue") get() = getKlineMaII()
    val klineMaIII: Int @JvmName("klineMaIIIValue") get() = getKlineMaIII()

    // EMA: 7, 25, 99
    fun getEmaPeriod(): Int = read(EMA_1, 7)
    fun getEmaMediumPeriod(): Int = read(EMA_2, 25)
    fun getEmaLongPeriod(): Int = read(EMA_3, 99)
    fun setEmaPeriod(value: Int) = write(EMA_1, value)
    fun setEmaMediumPeriod(value: Int) = write(EMA_2, value)
    fun setEmaLongPeriod(value: Int) = write(EMA_3, value)
    /**
     * These two are aliases of the medium and long EMA, not further periods.
     */
    fun getEmaPeriod2(): Int = getEmaMediumPeriod()
    fun getEmaPeriod3(): Int = getEmaLongPeriod()
    /**
     * Slots D and E are the second and third EMA: setKlineSlotD(30) makes getEmaPeriod2() and
     * emaPeriodTwo give 30.
     */
    fun getKlineSlotD(): Int = getEmaMediumPeriod()
    fun getKlineSlotE(): Int = getEmaLongPeriod()
    fun setKlineSlotD(value: Int) = setEmaMediumPeriod(value)
    fun setKlineSlotE(value: Int) = setEmaLongPeriod(value)
    /**
     * The JVM name avoids a clash with getEmaPeriod(); emaPeriodTwo and emaPeriodThree need none
     * because no function shares their getter names.
     */
    val emaPeriod: Int @JvmName("emaPeriodValue") get() = getEmaPeriod()
    val emaPeriodTwo: Int get() = getEmaMediumPeriod()
    val emaPeriodThree: Int get() = getEmaLongPeriod()

    // BOLL: N 20, P 2
    fun getBollPeriod(): Int = read(BOLL_N, 20)
    fun getBollDeviation(): Int = read(BOLL_P, 2)
    fun setBollPeriod(value: Int) = write(BOLL_N, value)
    fun setBollDeviation(value: Int) = write(BOLL_P, value)
    /**
     * The overloads without and with an argument read and write the same BOLL keys.
     */
    fun bollPeriod(): Int = getBollPeriod()
    fun bollDeviation(): Int = getBollDeviation()
    fun bollPeriod(value: Int) = setBollPeriod(value)
    fun bollDeviation(value: Int) = setBollDeviation(value)
    /**
     * Renamed for the JVM for the same reason as klineMaI, since their getters would be
     * getBollPeriod() and getBollDeviation().
     */
    val bollPeriod: Int @JvmName("bollPeriodValue") get() = getBollPeriod()
    val bollDeviation: Int @JvmName("bollDeviationValue") get() = getBollDeviation()

    // MACD: fast 12, slow 26, signal 9
    fun getKlineMacdI(): Int = read(MACD_FAST, 12)
    fun getKlineMacdII(): Int = read(MACD_SLOW, 26)
    fun getKlineMacdIII(): Int = read(MACD_SIGNAL, 9)
    fun setKlineMacdI(value: Int) = write(MACD_FAST, value)
    fun setKlineMacdII(value: Int) = write(MACD_SLOW, value)
    fun setKlineMacdIII(value: Int) = write(MACD_SIGNAL, value)
    val klineMacdI: Int @JvmName("klineMacdIValue") get() = getKlineMacdI()
    val klineMacdII: Int @JvmName("klineMacdIIValue") get() = getKlineMacdII()
    val klineMacdIII: Int @JvmName("klineMacdIIIValue") get() = getKlineMacdIII()

    // KDJ: N 9, M1 1, M2 3 (shown as K, D, J)
    fun getKdjPeriod(): Int = read(KDJ_N, 9)
    fun getKdjSmoothK(): Int = read(KDJ_M1, 1)
    fun getKdjSmoothD(): Int = read(KDJ_M2, 3)
    fun setKdjPeriod(value: Int) = write(KDJ_N, value)
    fun setKdjSmoothK(value: Int) = write(KDJ_M1, value)
    fun setKdjSmoothD(value: Int) = write(KDJ_M2, value)
    /**
     * M1 and M2 are the K and D smoothing values, stored under KDJ_M1 and KDJ_M2.
     */
    fun setKdjM1(value: Int) = setKdjSmoothK(value)
    fun setKdjM2(value: Int) = setKdjSmoothD(value)
    /**
     * Despite the names, the second and third KDJ periods are M1 (default 1) and M2 (default 3).
     */
    fun getKdjPeriod2(): Int = getKdjSmoothK()
    fun getKdjPeriod3(): Int = getKdjSmoothD()
    val kdjPeriod: Int @JvmName("kdjPeriodValue") get() = getKdjPeriod()
    val kdjPeriodTwo: Int get() = getKdjSmoothK()
    val kdjPeriodThree: Int get() = getKdjSmoothD()
    val mKdjPeriod: Int get() = getKdjPeriod()
    val mKdjM1: Int get() = getKdjSmoothK()
    val mKdjM2: Int get() = getKdjSmoothD()

    // RSI: 6, 12, 24
    fun getRsiPeriod(): Int = read(RSI_1, 6)
    fun getRsiPeriod2(): Int = read(RSI_2, 12)
    fun getRsiPeriod3(): Int = read(RSI_3, 24)
    fun setRsiPeriod(value: Int) = write(RSI_1, value)
    fun setRsiPeriod2(value: Int) = write(RSI_2, value)
    fun setRsiPeriod3(value: Int) = write(RSI_3, value)
    /**
     * Getter and setter share one JVM name; this compiles because one takes no argument and the
     * other takes an Int.
     */
    var rsiPeriod: Int
        @JvmName("rsiPeriodValue") get() = getRsiPeriod()
        @JvmName("rsiPeriodValue") set(value) = setRsiPeriod(value)
    var rsiPeriodTwo: Int
        get() = getRsiPeriod2()
        set(value) = setRsiPeriod2(value)
    var rsiPeriodThree: Int
        get() = getRsiPeriod3()
        set(value) = setRsiPeriod3(value)
}

/*
 * Keeps the user's chosen fiat currency and a per-quote cache of unit prices for coin symbols, and
 * converts coin amounts into that currency. On first access the object loads the currency list
 * from a bundled JSON asset and picks the saved entry, then one matching the app language, then
 * USD. fetchRate fills the cache from the data manager. get reads the cache and, on a miss, starts
 * a background fetch and returns null or zero, so values appear on later calls. startRefreshRate
 * re-fetches the cached symbols of the current quote every minute until stopRefreshRate.
 */
package com.jaltano.app

import com.jaltano.model.CreatePriceInput
import com.jaltano.model.FiatPriceEntity
import com.jaltano.model.PriceItem
import io.reactivex.schedulers.Schedulers
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import app.util.getInt
import app.util.putInt
import okio.buffer
import okio.source
import org.json.JSONArray
import app.util.AppUtils
import app.util.LanguageUtils
import app.util.parseBigDecimal
import java.math.BigDecimal
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

object FiatPrice {

    /**
     * Holds the id of the currency the user picked; -1 (absent) means no pick, which init and
     * hasChangedByUser both rely on.
     */
    private const val SP_LAST_FIAT_PRICE_ENTITY_ID = "last_fiat_price_entity_id"
    private const val FIAT_PRICE_CONFIG_FILE = "fiat_price.json"
    /**
     * 刷新间隔 60s
     */
    private const val REFRESH_PERIOD = 60L

    /**
     * Non-null while the refresh timer runs; start and stop use it to avoid a second timer.
     */
    private var refreshRateDisposable: Disposable? = null

    /**
     * Assigning a currency also moves quote to its requestKey, so later lookups and refreshes use
     * that quote's cache.
     */
    var currentFiatPriceEntity: FiatPriceEntity = FiatPriceEntity()
        set(value) {
            field = value
            quote = value.requestKey
        }

    /**
     * 法币单位单价（本币）
     * <quote, <baseSymbol,price>>
     */
    private val mPriceMap = ConcurrentHashMap<String, MutableMap<String, BigDecimal>>()

    val fiatPriceEntityList = mutableListOf<FiatPriceEntity>()

    var quote: String
        private set

    init {
        /* 初始化法币列表 */
        try {
            // Read or parse failures are swallowed, leaving the list empty or partly filled;
            // entries that getInstanceFromJson returns as null are skipped.
            val jsonArray = JSONArray(app.assets.open(FIAT_PRICE_CONFIG_FILE).source().buffer().use { it.readUtf8() })
            for (i in 0 until jsonArray.length()) {
                val fiatPriceEntity = FiatPriceEntity.getInstanceFromJson(jsonArray.optJSONObject(i))
                if (fiatPriceEntity != null) fiatPriceEntityList.add(fiatPriceEntity)
            }
        } catch (e: Exception) {

        }

        val lastFiatPriceEntityId = SP_LAST_FIAT_PRICE_ENTITY_ID.getInt(-1)

        currentFiatPriceEntity = if (lastFiatPriceEntityId == -1) {
            /* 如果用户没有主动设置法币单位
            * 那么就获取语言代码匹配的法币单位，兜底USD
            * */
            fiatPriceEntityList.find {
                it.languageCode == LanguageUtils.getCurrentLanguage(app)
            } ?: fiatPriceEntityList.find { it.name == "USD" }!!
        } else {
            // A saved id missing from the asset falls back to USD, not to the language match.
            fiatPriceEntityList.find {
                it.id == lastFiatPriceEntityId
            } ?: fiatPriceEntityList.find { it.name == "USD" }!!
        }


        quote = currentFiatPriceEntity.requestKey
    }

    fun saveFiatPriceEntityIdToLocal(id: Int) = SP_LAST_FIAT_PRICE_ENTITY_ID.putInt(id)

    fun hasChangedByUser() = SP_LAST_FIAT_PRICE_ENTITY_ID.getInt(-1) != -1

    @JvmOverloads
    fun fetchRate(bases: List<String>, quote: String = FiatPrice.quote): List<PriceItem> {
        // Blocks the calling thread until the price list returns; the shown internal callers run
        // it on io schedulers.
        val rst = AppUtils.dataManager.getPrice(
            CreatePriceInput.Builder()
                .bases(bases)
                .quote(quote)
                .build()
        )

        // When threads race, putIfAbsent keeps one inner map per quote: if another thread stored a
        // map first, that map is used.
        val priceSymbolMap = mPriceMap[quote] ?: ConcurrentHashMap<String, BigDecimal>().let {
            mPriceMap.putIfAbsent(quote, it) ?: it
        }
        rst.forEach {
            // Items without a price are skipped, so an older cached price for that symbol stays.
            it.price?.let { priceDotPlain ->
                priceSymbolMap[it.baseSymbol] = priceDotPlain.parseBigDecimal()
            }
        }
        return rst
    }

    /**
     * Example: with 2 cached as the BTC price, amount 3 gives 6; with no cached price the result
     * is null, or ZERO when strict.
     */
    private fun getFiat(symbol: String, amount: BigDecimal, quote: String = FiatPrice.quote, strict: Boolean = false, fire: Boolean = true) = mPriceMap[quote]?.get(symbol)?.multiply(amount) ?: run {
        if (fire) {
            // The fetched prices only land in the cache, and this call does not wait for them;
            // errors go to the empty error handler.
            Completable.create { emitter ->
                fetchRate(listOf(symbol), quote)
                emitter.onComplete()
            }.subscribeOn(Schedulers.io()).subscribe({}, {})
        }
        if (strict) BigDecimal.ZERO else null
    }


    /**
     * @param symbol 币种
     * @param amount 数量
     * @param strict 严格 find fetch 失败 || 数据空 => BigDecimal.ZERO，否则 => null
     * @param quote 计量单位 默认 `法币配置计量单位`
     * @param fire 无缓存汇率时是否异步拉取
     */
    @JvmOverloads
    fun get(symbol: String, amount: String?, quote: String = FiatPrice.quote, strict: Boolean = false, fire: Boolean = true): BigDecimal? {
        // A null, empty or blank amount skips the lookup and starts no fetch.
        return if (amount.isNullOrBlank()) if (strict) BigDecimal.ZERO else null
        else getFiat(symbol, amount.parseBigDecimal(), quote, strict, fire)
    }


    /**
     * fire is false, so a missing BTC price gives null without starting a fetch.
     */
    fun getInBtc(amount: String) = get("BTC", amount, fire = false)

    fun getInUSDT(amount: String) = get("USDT", amount, fire = false)

    /**
     * 启动 法币单位汇率 定时刷新器
     */
    fun startRefreshRate() = refreshRateDisposable ?: run {
        // Returns the running disposable if already started; the first tick fires immediately.
        refreshRateDisposable =
            Observable.interval(0L, REFRESH_PERIOD, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.io())
                .subscribe {
                    // quote is read on each tick, so after a currency change only symbols already
                    // cached under the new quote refresh. With no map for it, the tick does
                    // nothing. Catching keeps one failed fetch from ending the timer.
                    mPriceMap[quote]?.also { map ->
                        try {
                            fetchRate(map.keys.toList())
                        } catch (e: Exception) {}
                    }
                }
    }

    /**
     * Clearing the field lets a later startRefreshRate create a new timer.
     */
    fun stopRefreshRate() = refreshRateDisposable?.let {
        it.dispose()
        refreshRateDisposable = null
    }
}

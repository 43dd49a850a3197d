/*
 * Keeps the contract symbol and instrument lists and the user's favourite symbols, stored in
 * PreferenceStore and refreshed from the remote API. Creating the object restores the last saved
 * symbol list, or else only a built-in default symbol, so getSymbol works before any network call.
 * refreshSymbols and refreshInstruments fetch data inside a Single and pass the results through
 * cacheSymbols. cacheSymbols updates defaultSymbol and symbolMap and persists the list. Favourites
 * use a per-user remote list when logged in and a shared local list otherwise, and
 * getFavInstruments matches them against instrumentsPair.
 */
package app.contract2

import com.google.gson.GsonBuilder
import com.jaltano.basefex.Instrument
import com.jaltano.basefex.Symbol
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.Disposable
import app.util.StringUtils
import app.util.PreferenceStore
import app.res.AppConfig2
import app.util.AppUtils
import app.util.emitSuccessIfActive
import app.util.toObservableIo
import kotlin.concurrent.thread

object SymbolManager {

    /**
     * Assigned in init on both branches, so it is set before any caller reads it; cacheSymbols
     * replaces it on each load.
     */
    lateinit var defaultSymbol: Symbol
    lateinit var symbolMap: Map<String, Symbol>
        private set
    /**
     * Holds inverse instruments first and non-inverse second; it stays null until
     * refreshInstruments succeeds.
     */
    var instrumentsPair: Pair<List<Instrument>, List<Instrument>>? = null
        private set
    /**
     * Set true by cacheSymbols, including when init restores a saved list.
     */
    var symbolsLoaded: Boolean = false
        private set

    /**
     * Handles of the latest refreshes, kept so that a new refresh can cancel an earlier one that
     * is still running.
     */
    private var refreshSymbolDispose: Disposable? = null
    private var refreshInstrumentDispose: Disposable? = null

    /**
     * symbolMap stays uninitialized until the first cacheSymbols call, which is why findSymbol and
     * getSymbol check isInitialized.
     */
    init {
        val symbols: List<Symbol>? = PreferenceStore.get("basefex_symbols_cache_key_v2", null)
        if (symbols != null) {
            cacheSymbols(symbols)
        } else {
            defaultSymbol =
                GsonBuilder()
                    .create()
                    .fromJson(
                        "{\"baseCurrency\":\"BTC\",\"multiplier\":0.001,\"enable\":true,\"priceStep\":0.5,\"maxRiskLimit\":10000000,\"pricePrecision\":1,\"maintenanceMargin\":0.005,\"symbol\":\"BTCUSDT\",\"valuePrecision\":4,\"minRiskLimit\":1000000,\"riskLimit\":1000000,\"isInverse\":false,\"riskStep\":10000,\"settleCurrency\":\"USDT\",\"baseName\":\"Bitcoin\",\"feePrecision\":8,\"initialMargin\":0.01,\"quoteCurrency\":\"USDT\"}",
                        Symbol::class.java
                    )
        }
    }

    private fun loadSymbols(emitter: SingleEmitter<List<Symbol>>) {
        // Fetches and saves the remote favourites before fetching symbols. An exception from
        // either call ends the Single with an error, and no symbols are emitted.
        saveRemoteFavs(AppConfig2.getBaseFexApi().getFav().map { it.symbol })
        emitter.emitSuccessIfActive(AppConfig2.getBaseFexApi().getSymbols())
    }

    private fun loadInstruments(
        emitter: SingleEmitter<Triple<List<Symbol>, List<Instrument>, List<Instrument>>>
    ) {
        val symbols = AppConfig2.getBaseFexApi().getSymbols()
        val instruments = AppConfig2.getBaseFexApi().getInstruments()

        val nonInverseInstruments = mutableListOf<Instrument>()
        val inverseInstruments = mutableListOf<Instrument>()

        for (instrument in instruments) {
            // Keeps an instrument only when an enabled symbol with the same name exists. An
            // instrument whose symbol is disabled or missing is dropped, and one whose symbol has
            // isInverse true goes to inverseInstruments.
            val nnidx = symbols.firstOrNull { it.symbol == instrument.symbol && it.enable }
            if (nnidx != null) {
                if (nnidx.isInverse) {
                    inverseInstruments.add(instrument)
                } else {
                    nonInverseInstruments.add(instrument)
                }
            }
        }

        // Order matters: the second element is inverse and the third is non-inverse, and
        // refreshInstruments keeps that order in instrumentsPair.
        emitter.emitSuccessIfActive(Triple(symbols, inverseInstruments, nonInverseInstruments))
    }

    fun refreshSymbols(
        onSuccess: ((List<Symbol>) -> Unit)?,
        onError: ((Throwable) -> Unit)?
    ): Disposable {
        // Cancels an earlier refresh that is still running, so its callbacks no longer fire and
        // only the newest result is cached.
        refreshSymbolDispose?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        return Single.create<List<Symbol>> {
                loadSymbols(it)
            }
            .toObservableIo()
            .subscribe({
                // Caches before calling onSuccess, so the callback already sees the new symbolMap
                // and defaultSymbol.
                cacheSymbols(it)
                onSuccess?.invoke(it)
            }, {
                onError?.invoke(it)
            })
            .also {
                refreshSymbolDispose = it
            }
    }

    fun refreshInstruments(
        onSuccess: ((Pair<List<Instrument>, List<Instrument>>) -> Unit)? = null,
        onError: ((Throwable) -> Unit)? = null
    ): Disposable {
        refreshInstrumentDispose?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }

        return Single.create<Triple<List<Symbol>, List<Instrument>, List<Instrument>>> {
                loadInstruments(it)
            }
            .toObservableIo()
            .subscribe({ result ->
                cacheSymbols(result.first)
                val pair = result.second to result.third
                instrumentsPair = pair
                onSuccess?.invoke(pair)
            }, {
                onError?.invoke(it)
            })
            .also {
                refreshInstrumentDispose = it
            }
    }

    /**
     * Read from PreferenceStore on each access and keyed by the logged-in user's id, so each user
     * has a separate list. Edits to the returned list last only if they are saved back.
     */
    private val remoteFavs
        get() =
            PreferenceStore.get<MutableList<String>>(
                "contract_remote_fav_cache_" + AppUtils.loginUser.userId,
                mutableListOf()
            )

    private val localFavs
        get() =
            PreferenceStore.get<MutableList<String>>("contract_local_fav_cache", arrayListOf())

    private fun saveLocalFavs(favs: List<String>) {
        PreferenceStore.put("contract_local_fav_cache", favs)
    }

    private fun saveRemoteFavs(favs: List<String>) {
        PreferenceStore.put("contract_remote_fav_cache_" + AppUtils.loginUser.userId, favs)
    }

    private fun removeLocalFav(symbol: String) {
        val cache = localFavs
        cache.removeAll { it == symbol }
        cache.distinct()
        saveLocalFavs(cache.distinct())
    }

    private fun removeRemoteFav(symbol: String) {
        // Sends the change on a background thread without waiting for it. Any exception is
        // ignored, and the cached list below is updated whatever the server does.
        thread {
            try {
                AppConfig2.getBaseFexApi().rmFav(symbol)
            } catch (e: Exception) {
            }
        }
        val cache = remoteFavs
        cache.removeAll { it == symbol }
        cache.distinct()
        saveRemoteFavs(cache.distinct())
    }

    private fun addLocalFav(symbol: String) {
        val cache = localFavs
       // Inserting at the front and then taking distinct keeps first occurrences, so a symbol
       // already present moves to the front. For example, ["ETH","BTC"] plus BTC gives
       // ["BTC","ETH","BTC"], which is saved as ["BTC","ETH"].
       cache.add(0, symbol)
        cache.distinct()
        saveLocalFavs(cache.distinct())
    }

    private fun addRemoteFav(symbol: String) {
        thread {
            try {
                AppConfig2.getBaseFexApi().addFav(symbol)
            } catch (e: Exception) {
            }
        }
        val cache = remoteFavs
        cache.add(0, symbol)
        cache.distinct()
        saveRemoteFavs(cache.distinct())
    }

    private fun cacheSymbols(symbols: List<Symbol>) {
        // When the list has no "BTCUSD" entry, falls back to the symbol parsed from the embedded
        // JSON, the same one init uses.
        defaultSymbol =
            symbols.find { it.symbol == "BTCUSD" }
                ?: GsonBuilder()
                    .create()
                    .fromJson(
                        "{\"baseCurrency\":\"BTC\",\"multiplier\":0.001,\"enable\":true,\"priceStep\":0.5,\"maxRiskLimit\":10000000,\"pricePrecision\":1,\"maintenanceMargin\":0.005,\"symbol\":\"BTCUSDT\",\"valuePrecision\":4,\"minRiskLimit\":1000000,\"riskLimit\":1000000,\"isInverse\":false,\"riskStep\":10000,\"settleCurrency\":\"USDT\",\"baseName\":\"Bitcoin\",\"feePrecision\":8,\"initialMargin\":0.01,\"quoteCurrency\":\"USDT\"}",
                        Symbol::class.java
                    )
        // If two entries share a symbol name, the later one wins.
        symbolMap = symbols.associateBy { it.symbol }
        // Persisted so the next start of the app can restore the list in init.
        PreferenceStore.put("basefex_symbols_cache_key_v2", symbols)
        symbolsLoaded = true
    }

    fun getFavInstruments(): List<Instrument> {
        // Chooses the list by the current login state, so the result changes after login or
        // logout.
        val favs = if (AppUtils.isLoggedIn) remoteFavs else localFavs
        val instruments = mutableListOf<Instrument>()
        // Keeps the order of the favourites, skips duplicates, and drops names found in neither
        // list. If instrumentsPair is not set yet, the result is empty.
        for (fav in favs.distinct()) {
            val finded = instrumentsPair?.first?.find { fav == it.symbol }
            if (finded != null) {
                instruments.add(finded)
                continue
            }
            val finded2 = instrumentsPair?.second?.find { fav == it.symbol }
            if (finded2 != null) {
                instruments.add(finded2)
                continue
            }
        }
        return instruments
    }

    /**
     * Returns null both before any symbols are cached and for unknown names; getSymbol falls back
     * to defaultSymbol instead.
     */
    fun findSymbol(symbol: String) = if (::symbolMap.isInitialized) symbolMap[symbol] else null

    fun isSymbolsLoaded() = ::symbolMap.isInitialized

    fun getSymbol(symbol: String): Symbol {
        return if (::symbolMap.isInitialized) {
            symbolMap[symbol] ?: defaultSymbol
        } else {
            defaultSymbol
        }
    }

    fun removeFav(symbol: String) {
        // Empty names are ignored. Otherwise the change goes to the remote list when logged in and
        // to the local list when not.
        if (StringUtils.isEmpty(symbol)) {
            return
        }
        if (AppUtils.isLoggedIn) {
            removeRemoteFav(symbol)
        } else {
            removeLocalFav(symbol)
        }
    }

    fun addFav(symbol: String) {
        if (StringUtils.isEmpty(symbol)) {
            return
        }
        if (AppUtils.isLoggedIn) {
            addRemoteFav(symbol)
        } else {
            addLocalFav(symbol)
        }
    }

    fun isFav(symbol: String): Boolean {
        return if (AppUtils.isLoggedIn) remoteFavs.contains("$symbol")
        else localFavs.contains("$symbol")
    }
}

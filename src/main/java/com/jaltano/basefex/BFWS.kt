/*
 * Keeps one shared WebSocket connection to a trading data server and turns its JSON text frames
 * into typed updates for listeners on the main thread. Each public method records a
 * SubscriptionRequest in mRequests and bumps a per-key count. It then filters the shared message
 * stream by topic and args, parses the data with Gson into a (snapshot, update) pair, and sends
 * the subscribe frame. On every socket Open, public requests are replayed and the stored token is
 * re-sent. Private requests are replayed only after the server confirms authorization. Cancelling
 * a stream lowers its count, and the unsubscribe frame goes out only when the last local
 * subscriber for that key leaves.
 */
package com.jaltano.basefex

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import adapters.RxAdapters
import annotations.Receive
import annotations.Send
import app.res.AppConfig2
import app.util.EventListenerFactory
import app.util.RequestInterceptor
import converters.TextConverter
import factory.WebSocketFactory
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.processors.BehaviorProcessor
import socket.ApiBuilder
import socket.SocketEvents
import okhttp3.OkHttpClient
import org.json.JSONObject
import java.util.UUID

class BFWS private constructor(application: Application) {

    private val mGson: Gson = Gson()
    /**
     * Tied to the main looper so that the ping retries in makerSureWebSocketEstablish run on the
     * same thread as the lifecycle and message callbacks.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Each map counts the live local subscriptions per server-side key: a symbol, a currency,
     * "symbol@type" for candles, or "_ALL" for whole-topic streams. The count lets several
     * listeners share one server subscription.
     */
    private val mInstrumentMark: MutableMap<String, Int> = mutableMapOf()
    private val mOrderBookMark: MutableMap<String, Int> = mutableMapOf()
    private val mTradeMark: MutableMap<String, Int> = mutableMapOf()
    private val mCandleMark: MutableMap<String, Int> = mutableMapOf()
    private val mPositionMark: MutableMap<String, Int> = mutableMapOf()
    private val mCashMark: MutableMap<String, Int> = mutableMapOf()
    private val mProfitMark: MutableMap<String, Int> = mutableMapOf()
    private val mOrderMark: MutableMap<String, Int> = mutableMapOf()
    private val mExecutionMark: MutableMap<String, Int> = mutableMapOf()

    /**
     * Every request that has not been cancelled, public and private. It is the source for
     * replaying subscriptions after a reconnect or a successful authorization. Entries are removed
     * by reference, because SubscriptionRequest keeps the default identity equality.
     */
    internal val mRequests: MutableList<SubscriptionRequest> = mutableListOf()
    /**
     * Drives the connection state given to ApiBuilder. stop() then start() emits false then true
     * on its state stream.
     */
    private val mLifecycle: LifecycleController = LifecycleController()
    /**
     * A proxy built from the WebSocketService interface over an OkHttp client. TextConverter and
     * the Rx adapter factory let the annotated methods return Flowable streams of raw strings and
     * lifecycle events.
     */
    internal val mService: WebSocketService = ApiBuilder.Builder()
        .webSocketFactory(WebSocketFactory.create(OkHttpClient.Builder()
            .addInterceptor(RequestInterceptor())
            .eventListenerFactory(EventListenerFactory.Factory())
            .build(),
            BFWSRequestCreator()))
        .lifecycle(mLifecycle)
        .addConverter(TextConverter())
        .addAdapterFactory(RxAdapters.RxFactory())
        .build()
        .create(WebSocketService::class.java)

    companion object {

        // Matched against arg.topic in the server's replies. The authorization reply is recognised
        // by this topic together with success=true.
        private const val TOPIC_AUTH: String = "authorization"
        private const val TOPIC_INSTRUMENT: String = "instruments"
        private const val TOPIC_ORDERBOOK: String = "orderBookL2"
        private const val TOPIC_TRADE: String = "trades"
        private const val TOPIC_CANDLE: String = "candlesticks"
        private const val TOPIC_POSITIONS: String = "positions"
        private const val TOPIC_CASH: String = "cash"
        private const val TOPIC_PROFITS: String = "profits"
        private const val TOPIC_ORDER: String = "orders"
        private const val TOPIC_EXECUTION: String = "executions"
        private const val OP_SUBSCRIBE: String = "subscribe"
        private const val OP_UNSUBSCRIBE: String = "unsubscribe"

        var mInstance: BFWS? = null

        // Reuses the instance stored in mInstance, so the application argument matters only on the
        // first call.
        fun getInstance(application: Application): BFWS {
            return (mInstance ?: BFWS(application)).also {
                mInstance = it
            }
        }

        // These flags and the token live in the companion, so they are shared rather than held per
        // instance. The init handlers and setToken update them, and the private subscribe calls
        // read mAuthSuccess.
        var mConnected: Boolean = false
        var mAuthSuccess: Boolean = false
        var mToken: String = ""
    }

    init {
        // Lifecycle events are handled on the main thread, which keeps the flag updates in order
        // with the message handlers.
        mService.observeLifecycle()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {

                if (it is SocketEvents.Event.Open) {
                    mConnected = true
                    // once the socket answers, restore public subscriptions and re-authorize
                    makerSureWebSocketEstablish {
                        // Only public requests are replayed here. Private ones would be rejected
                        // before the server confirms the token, so the authorization-reply handler
                        // below sends them instead.
                        mRequests.filter { !it.authRequired }
                            .forEach { mService.send(it.subscribeMessage()) }
                        if (mToken.isNotBlank()) {
                            auth(mToken)
                        }
                    }
                }
                // Any kind of disconnect clears both flags, so private subscribe calls made while
                // offline are held until the next authorization reply.
                if (it is SocketEvents.Event.Canceled ||
                    it is SocketEvents.Event.Closed ||
                    it is SocketEvents.Event.Failure) {
                    mConnected = false
                    mAuthSuccess = false
                }
            }

        // Handles the server's authorization reply. Frames that do not parse become an empty
        // JSONObject and fail both tests.
        mService.observeMessages()
            .map { safeJSONObject(it) }
            .filter { it.optBoolean("success", false) && testTopic(it, TOPIC_AUTH) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Every private request still in mRequests is sent again, including ones created
                // while unauthenticated, whose subscribe frame was held back at creation.
                mAuthSuccess = true
                mRequests.filter { it.authRequired }
                    .forEach { mService.send(it.subscribeMessage()) }
            }
    }

    fun isConnected() : Boolean = mConnected

    /**
     * A null or blank token means logging out. A non-blank token is stored, so the Open handler
     * can re-authorize after any reconnect, and it is sent at once in case the socket is already
     * open.
     */
    fun setToken(token: String?) {
        if (token.isNullOrBlank()) {
            // The connection is cycled only if a token was set before. Clearing an already empty
            // token just resets the flags.
            if (mToken.isNotBlank()) {
                removeAuthRequestAndReconnect()
            }
            mAuthSuccess = false
            mToken = ""
        } else {
            mToken = token
            auth(token)
        }
    }

    /**
     * Cycles the lifecycle state false then true. mRequests and the counts are kept, so the Open
     * handler resubscribes everything afterwards.
     */
    fun requestReconnect() {
        mLifecycle.stop()
        mLifecycle.start()
    }

    /**
     * The connection is stopped before the private requests and their counts are dropped. When
     * those streams are later cancelled, cancelRequest finds no request and sends no unsubscribe.
     */
    private fun removeAuthRequestAndReconnect() {
        mLifecycle.stop()
        // Position and cash counts are cleared in full, including any "_ALL" or per-key entries,
        // because every request on those topics is private.
        mRequests.removeAll { it.authRequired }
        mOrderMark.clear()
        mExecutionMark.clear()
        mCashMark.clear()
        mPositionMark.clear()
        mProfitMark.clear()
        mLifecycle.start()
    }

    /**
     * Builds the authorization frame from the token and the device id. The reply is not awaited
     * here; the message handler in init sets mAuthSuccess when the success reply arrives.
     */
    internal fun auth(token: String) {
        val authStr = "{" +
                "\"op\":\"authorization\"," +
                "\"args\":[{" +
                "\"type\":\"Basic\"," +
                "\"token\":\"" + token + "\"," +
                "\"deviceId\":\"" + AppConfig2.getDeviceId() + "\"" +
                "}]" +
                "}"
        mService.send(authStr)
    }

    /**
     * Sends a ping first and treats a false return from send as "socket not ready yet". The
     * callback runs only once a ping has been accepted.
     */
    private fun makerSureWebSocketEstablish(callback: () -> Unit) {
        if (!mService.send("{" +
                "\"op\":\"ping\"," +
                    "\"args\":[{" +
                    "\"ts\":\"" + System.currentTimeMillis() + "\"" +
                    "}]" +
                "}")) {
            // Counts the delayed attempts. The first failed ping leads to at most 32 retries 350
            // ms apart, so about 11.2 seconds pass before it gives up without calling the
            // callback.
            var retryCount = 0
            fun retry() {
                retryCount++
                mHandler.postDelayed({
                    // If a Closed or Failure event arrives while waiting, the chain stops. The
                    // next Open event starts a new one.
                    if (!mConnected) {
                        return@postDelayed
                    }
                    if (mService.send("{" +
                            "\"op\":\"ping\"," +
                            "\"args\":[{" +
                            "\"ts\":\"" + System.currentTimeMillis() + "\"" +
                            "}]" +
                            "}")) {
                        callback()
                    } else {
                        if (retryCount < 32 ) {
                            retry()
                        }
                    }
                }, 350)
            }
            retry()
            return
        }
        callback()
    }

    /**
     * Every subscription method follows the same order: record the request, raise the count,
     * attach the filtered stream, then send. Because the request is in mRequests before any frame
     * goes out, it is replayed on the next Open even if this send fails.
     */
    fun instrument(symbol: String, listener: BFWSDataListener<Instrument, Instrument>?): BFWSSubscription {
        val args = mapOf(
            "symbol" to symbol
        )
        val request = SubscriptionRequest(topic = TOPIC_INSTRUMENT, args = args)
        mRequests.add(request)
        addMark(mInstrumentMark, symbol)
        val subscription = mService.observeMessages()
            .map { safeJSONObject(it) }
            .filter { // 过滤
                // Only snapshot and update frames whose echoed arg matches this topic and symbol
                // pass, so streams for other symbols on the same topic are ignored.
                testAction(it) && testTopic(it, TOPIC_INSTRUMENT) && testArgField(it, "symbol" to symbol)
            }
            .map { json ->
                val data = json.optJSONArray("data")
                    ?.takeIf { it.length() > 0 }
                    ?.let {
                        // A null, empty or unparseable data array becomes null, and the listener
                        // adapter then receives Pair(null, null).
                        try { mGson.fromJson(it.toString(), Array<Instrument>::class.java).toList() }
                        catch (e: Exception) { null } }
                when {
                    // The first slot carries a snapshot and the second an update. An action other
                    // than those two cannot reach here because testAction already filtered it out.
                    data == null -> Pair(null, null)
                    isSnapshot(json) -> Pair(data, null)
                    isUpdate(json) -> Pair(null, data)
                    else -> Pair(null, null)
                }
            }
            .doOnCancel { cancelRequest(request, mInstrumentMark, symbol) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(InstrumentEachListenerAdapter(listener)::invoke)
        // sent once the listener above is subscribed: the server answers with the snapshot at once
        mService.send(request.subscribeMessage())
        return BFWSSubscription(subscription)
    }

    /**
     * Keyed as "_ALL" in the instrument counts, so it is counted apart from any per-symbol
     * instrument subscriptions.
     */
    fun instruments(listener: BFWSDataListener<List<Instrument>, List<Instrument>>?): BFWSSubscription {
        val request = SubscriptionRequest(topic = TOPIC_INSTRUMENT)
        mRequests.add(request)
        addMark(mInstrumentMark, "_ALL")
        val subscription = mService.observeMessages()
            .map { safeJSONObject(it) }
            .filter { // 过滤
                // optString returns either an empty string or the text "null" when the echoed arg
                // carries no real symbol. Accepting both separates the all-instruments reply from
                // per-symbol ones.
                testAction(it) && testTopic(it, TOPIC_INSTRUMENT) &&
                        (testArgField(it, "symbol" to "") || testArgField(it, "symbol" to "null")) }
            .map { json ->
                val data = json.optJSONArray("data")
                    ?.takeIf { it.length() > 0 }
                    ?.let {
                        try { mGson.fromJson(it.toString(), Array<Instrument>::class.java).toList() }
                        catch (e: Exception) { null } }
                when {
                    data == null -> Pair(null, null)
                    isSnapshot(json) -> Pair(data, null)
                    isUpdate(json) -> Pair(null, data)
                    else -> Pair(null, null)
                }
            }
            .doOnCancel { cancelRequest(request, mInstrumentMark, "_ALL") }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(InstrumentsListenerAdapter(listener)::invoke)
        mService.send(request.subscribeMessage())
        return BFWSSubscription(subscription)
    }

    /**
     * Unlike the other topics, the order book data is one JSON object rather than an array, and it
     * is parsed into a single Depth.
     */
    fun orderBook(symbol: String, listener: BFWSDataListener<Depth, Depth>?): BFWSSubscription {
        val args = mapOf(
            "symbol" to symbol
        )
        val request = SubscriptionRequest(topic = TOPIC_ORDERBOOK, args = args)
        mRequests.add(request)
        addMark(mOrderBookMark, symbol)
        val subscription = mService.observeMessages()
            .map { safeJSONObject(it) }
            .filter { // 过滤
                testAction(it) && testTopic(it, TOPIC_ORDERBOOK) && testArgField(it, "symbol" to symbol)
            }
            .map { json ->
                val depth = json.optJSONObject("data")
                    ?.toString()
                    ?.let {
                        // A parse failure gives null, which becomes Pair(null, null), so a
                        // malformed frame never ends the stream with an error.
                        try { mGson.fromJson(it, Depth::class.java) }
                        catch (e: Exception) { null } }
                when {
                    depth == null -> Pair(null, null)
                    isSnapshot(json) -> Pair(depth, null)
                    isUpdate(json) -> Pair(null, depth)
                    else -> Pair(null, null)
                }
            }
            .doOnCancel { cancelRequest(request, mOrderBookMark, symbol) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DepthListenerAdapter(listener)::invoke)
        mService.send(request.subscribeMessage())
        return BFWSSubscription(subscription)
    }

    /**
     * Both snapshot and update deliver the whole parsed list of trades.
     */
    fun trade(symbol: String, listener: BFWSDataListener<List<Trade>, List<Trade>>?): BFWSSubscription {
        val args = mapOf(
            "symbol" to symbol
        )
        val request = SubscriptionRequest(topic = TOPIC_TRADE, args = args)
        mRequests.add(request)
        addMark(mTradeMark, symbol)
        val subscription = mService.observeMessages()
            .map { safeJSONObject(it) }
            .filter { // 过滤
                testAction(it) && testTopic(it, TOPIC_TRADE) && testArgField(it, "symbol" to symbol) }
            .map { json ->
                val data = json.optJSONArray("data")
                    ?.takeIf { it.length() > 0 }
                    ?.let {
                        try { mGson.fromJson(it.toString(), Array<Trade>::class.java).toList() }
                        catch (e: Exception) { null } }
                when {
                    data == null -> Pair(null, null)
                    isSnapshot(json) -> Pair(data, null)
                    isUpdate(json) -> Pair(null, data)
                    else -> Pair(null, null)
                }
            }
            .doOnCancel { cancelRequest(request, mTradeMark, symbol) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RecentTradesListenerAdapter(listener)::invoke)
        mService.send(request.subscribeMessage())
        return BFWSSubscription(subscription)
    }

    /**
     * Candle streams are keyed by both symbol and type, so the same symbol with two different
     * types holds two separate server subscriptions.
     */
    fun candle(symbol: String, type: CandleStick.Type, listener: BFWSDataListener<List<CandleStick>, CandleStick>?): BFWSSubscription {
        val args = mapOf(
            "symbol" to symbol,
            "type" to type.toString()
        )
        val request = SubscriptionRequest(topic = TOPIC_CANDLE, args = args)
        mRequests.add(request)
        // The count key is the symbol and the type's string form joined by "@". Cancelling passes
        // the same string, so the count stays balanced.
        val mark = symbol + "@" + type
        addMark(mCandleMark, mark)
        val subscription = mService.observeMessages()
            .map { safeJSONObject(it) }
            .filter { // 过滤
                // Only update frames pass this filter, so the snapshot slot of the pair is always
                // null for candles.
                isUpdate(it) && testTopic(it, TOPIC_CANDLE) &&
                        testArgField(it, "symbol" to symbol) &&
                        testArgField(it, "type" to type.toString()) }
            .map { json ->
                val data = json.optJSONArray("data")
                    ?.takeIf { it.length() > 0 }
                    ?.let {
                        try { mGson.fromJson(it.toString(), Array<CandleStick>::class.java).toList() }
                        catch (e: Exception) { null } }
                // The whole list is passed as the update, or null when the data array is missing,
                // empty or unparseable.
                Pair<List<CandleStick>?, List<CandleStick>?>(null, data)
            }
            .doOnCancel { cancelRequest(request, mCandleMark, mark) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CandleStickListenerAdapter(listener)::invoke)
        mService.send(request.subscribeMessage())
        return BFWSSubscription(subscription)
    }

    /**
     * A private subscription: authRequired puts it in the group that the authorization reply
     * replays and that logout drops.
     */
    fun position(symbol: String, listener: BFWSDataListener<Position, Position>?): BFWSSubscription {
        val args = mapOf(
            "symbol" to symbol
        )
        val request = SubscriptionRequest(topic = TOPIC_POSITIONS, authRequired = true, args = args)
        mRequests.add(request)
        addMark(mPositionMark, symbol)
        val subscription = mService.observeMessages()
            .map { safeJSONObject(it) }
            .filter { // 过滤
                testAction(it) && testTopic(it, TOPIC_POSITIONS)
                        && testArgField(it, "symbol" to symbol) }
            .map { json ->
                val position = json.optJSONArray("data")
                    ?.takeIf { it.length() > 0 }
                    ?.let {
                        // Only the first element of the data array is kept. An empty array gives
                        // null, so no event is delivered.
                        try { mGson.fromJson(it.toString(), Array<Position>::class.java).firstOrNull() }
                        catch (e: Exception) { null } }
                when {
                    position == null -> Pair(null, null)
                    isSnapshot(json) -> Pair(position, null)
                    isUpdate(json) -> Pair(null, position)
                    else -> Pair(null, null)
                }
            }
            .doOnCancel { cancelRequest(request, mPositionMark, symbol) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PositionListenerAdapter(listener)::invoke)
        // When the session is not authorized yet, nothing is sent here. The request is already in
        // mRequests, so the authorization-reply handler sends it later.
        if (mAuthSuccess) {
            mService.send(request.subscribeMessage())
        }
        return BFWSSubscription(subscription)
    }

    /**
     * Uses the same "_ALL" key and the same empty-or-"null" symbol test as instruments, which
     * keeps it apart from per-symbol position streams on the same topic.
     */
    fun positions(listener: BFWSDataListener<List<Position>, List<Position>>?): BFWSSubscription {
        val request = SubscriptionRequest(topic = TOPIC_POSITIONS, authRequired = true)
        mRequests.add(request)
        addMark(mPositionMark, "_ALL")
        val subscription = mService.observeMessages()
            .map { safeJSONObject(it) }
            .filter { // 过滤
                testAction(it) && testTopic(it, TOPIC_POSITIONS) &&
                        (testArgField(it, "symbol" to "") || testArgField(it, "symbol" to "null")) }
            .map { json ->
                val data = json.optJSONArray("data")
                    ?.takeIf { it.length() > 0 }
                    ?.let {
                        try { mGson.fromJson(it.toString(), Array<Position>::class.java).toList() }
                        catch (e: Exception) { null } }
                when {
                    data == null -> Pair(null, null)
                    isSnapshot(json) -> Pair(data, null)
                    isUpdate(json) -> Pair(null, data)
                    else -> Pair(null, null)
                }
            }
            .doOnCancel { cancelRequest(request, mPositionMark, "_ALL") }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PositionsListenerAdapter(listener)::invoke)
        if (mAuthSuccess) {
            mService.send(request.subscribeMessage())
        }
        return BFWSSubscription(subscription)
    }

    /**
     * Matched by currency rather than symbol. Only the first parsed Cash entry is delivered, as
     * with position.
     */
    fun cash(currency: String, listener: BFWSDataListener<Cash, Cash>?): BFWSSubscription {
        val args = mapOf(
            "currency" to currency
        )
        val request = SubscriptionRequest(topic = TOPIC_CASH, args = args, authRequired = true)
        mRequests.add(request)
        addMark(mCashMark, currency)
        val subscription = mService.observeMessages()
            .map { safeJSONObject(it) }
            .filter { // 过滤
                testAction(it) && testTopic(it, TOPIC_CASH)
                        && testArgField(it, "currency" to currency) }
            .map { json ->
                val cash = json.optJSONArray("data")
                    ?.takeIf { it.length() > 0 }
                    ?.let {
                        try { mGson.fromJson(it.toString(), Array<Cash>::class.java).firstOrNull() }
                        catch (e: Exception) { null } }
                when {
                    cash == null -> Pair(null, null)
                    isSnapshot(json) -> Pair(cash, null)
                    isUpdate(json) -> Pair(null, cash)
                    else -> Pair(null, null)
                }
            }
            .doOnCancel { cancelRequest(request, mCashMark, currency) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CashListenerAdapter(listener)::invoke)
        if (mAuthSuccess) {
            mService.send(request.subscribeMessage())
        }
        return BFWSSubscription(subscription)
    }

    /**
     * Not filtered by any arg field, so every snapshot and update frame on the profits topic
     * reaches this listener.
     */
    fun profits(listener: BFWSDataListener<List<Profit>, List<Profit>>?): BFWSSubscription {
        val request = SubscriptionRequest(topic = TOPIC_PROFITS, authRequired = true)
        mRequests.add(request)
        addMark(mProfitMark, "_ALL")
        val subscription = mService.observeMessages()
            .map { safeJSONObject(it) }
            .filter { // 过滤
                testAction(it) && testTopic(it, TOPIC_PROFITS) }
            .map { json ->
                val data = json.optJSONArray("data")
                    ?.let {
                        // There is no length check on this array, so an empty data array yields an
                        // empty list. That empty list is delivered as a snapshot or update, not as
                        // Pair(null, null).
                        try { mGson.fromJson(it.toString(), Array<Profit>::class.java).toList() }
                        catch (e: Exception) { null } }
                when {
                    data == null -> Pair(null, null)
                    isSnapshot(json) -> Pair(data, null)
                    isUpdate(json) -> Pair(null, data)
                    else -> Pair(null, null)
                }
            }
            .doOnCancel { cancelRequest(request, mProfitMark, "_ALL") }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ProfitsListenerAdapter(listener)::invoke)
        if (mAuthSuccess) {
            mService.send(request.subscribeMessage())
        }
        return BFWSSubscription(subscription)
    }

    /**
     * Like profits, it matches only on topic, so every order frame reaches each orders listener.
     * The shared "_ALL" count decides when to unsubscribe.
     */
    fun orders(listener: BFWSDataListener<List<OrdersOpening>, List<OrdersOpening>>?): BFWSSubscription {
        val request = SubscriptionRequest(topic = TOPIC_ORDER, authRequired = true)
        mRequests.add(request)
        addMark(mOrderMark, "_ALL")
        val subscription = mService.observeMessages()
            .map { safeJSONObject(it) }
            .filter { // 过滤
                testAction(it) && testTopic(it, TOPIC_ORDER) }
            .map { json ->
                val data = json.optJSONArray("data")
                    ?.takeIf { it.length() > 0 }
                    ?.let {
                        try { mGson.fromJson(it.toString(), Array<OrdersOpening>::class.java).toList() }
                        catch (e: Exception) { null } }
                when {
                    data == null -> Pair(null, null)
                    isSnapshot(json) -> Pair(data, null)
                    isUpdate(json) -> Pair(null, data)
                    else -> Pair(null, null)
                }
            }
            .doOnCancel { cancelRequest(request, mOrderMark, "_ALL") }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(OrdersOpeningListenerAdapter(listener)::invoke)
        if (mAuthSuccess) {
            mService.send(request.subscribeMessage())
        }
        return BFWSSubscription(subscription)
    }

    /**
     * Delivers the user's executions as Trade lists on a private topic, using the "_ALL" key in
     * its own count map.
     */
    fun executions(listener: BFWSDataListener<List<Trade>, List<Trade>>?): BFWSSubscription {
        val request = SubscriptionRequest(topic = TOPIC_EXECUTION, authRequired = true)
        mRequests.add(request)
        addMark(mExecutionMark, "_ALL")
        val subscription = mService.observeMessages()
            .map { safeJSONObject(it) }
            .filter { // 过滤
                // Only update frames are accepted, so of the when branches below only the
                // null-data and update ones can be taken.
                isUpdate(it) && testTopic(it, TOPIC_EXECUTION) }
            .map { json ->
                val data = json.optJSONArray("data")
                    ?.takeIf { it.length() > 0 }
                    ?.let {
                        try { mGson.fromJson(it.toString(), Array<Trade>::class.java).toList() }
                        catch (e: Exception) { null } }
                when {
                    data == null -> Pair(null, null)
                    isSnapshot(json) -> Pair(data, null)
                    isUpdate(json) -> Pair(null, data)
                    else -> Pair(null, null)
                }
            }
            .doOnCancel { cancelRequest(request, mExecutionMark, "_ALL") }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(TradesListenerAdapter(listener)::invoke)
        if (mAuthSuccess) {
            mService.send(request.subscribeMessage())
        }
        return BFWSSubscription(subscription)
    }

    /**
     * Implements the lifecycle that ApiBuilder watches. A BehaviorProcessor replays its latest
     * value to each new subscriber, so the service sees the current state whenever it subscribes.
     */
    private class LifecycleController : ApiBuilder.Lifecycle {

        private val state = BehaviorProcessor.create<Boolean>()

        init {
            // Starts in the true state, so the connection is requested as soon as the service is
            // built.
            state.onNext(true)
        }

        fun start() {
            state.onNext(true)
        }

        override fun states(): Flowable<Boolean> = state

        fun stop() {
            state.onNext(false)
        }
    }

    /**
     * Raises the count for the key, starting from 0 when it is absent. For example, two orderBook
     * calls on one symbol leave it at 2.
     */
    private fun addMark(map: MutableMap<String, Int>, key: String) {
        val num = (map[key] ?: 0) + 1
        map[key] = num
    }

    /**
     * Returns the remaining count and removes the key once it reaches zero. A count of 2 becomes 1
     * and stays. A count of 1, or a missing key that would become -1, is removed and 0 is
     * returned.
     */
    private fun removeMark(map: MutableMap<String, Int>, key: String): Int {
        val num = (map[key] ?: 0) - 1
        return if (num <= 0) {
            map.remove(key)
            0
        } else {
            map[key] = num
            num
        }
    }

    /**
     * Runs from doOnCancel when a caller disposes a stream. The unsubscribe frame goes out only
     * when no other local request still uses the same key.
     */
    private fun cancelRequest(request: SubscriptionRequest, map: MutableMap<String, Int>, key: String) {
        // A request already dropped on logout no longer holds a count.
        if (!mRequests.remove(request)) {
            return
        }
        // Removing the request from mRequests first also stops it from being replayed on the next
        // Open.
        val num = removeMark(map, key)
        if (num <= 0) {
            mService.send(request.unsubscribeMessage())
        }
    }

    /**
     * Turns malformed text into an empty JSONObject. That object has no action or arg, so it fails
     * every filter instead of raising an error inside the stream.
     */
    private fun safeJSONObject(text: String): JSONObject {
        return try {
            JSONObject(text)
        } catch (e: Exception) {
            JSONObject()
        }
    }

    private fun getAction(json: JSONObject): String = json.optString("action")

    private fun isSnapshot(json: JSONObject): Boolean = getAction(json) == "snapshot"

    private fun isUpdate(json: JSONObject): Boolean = getAction(json) == "update"

    private fun testAction(json: JSONObject): Boolean = isSnapshot(json) || isUpdate(json)

    /**
     * Compares one field of the echoed "arg" object as a string. A frame without "arg" never
     * matches, and a missing field compares as "".
     */
    private fun testArgField(json: JSONObject, field: Pair<String, String>): Boolean {
        val arg = json.optJSONObject("arg")
        return arg != null && arg.optString(field.first) == field.second
    }

    /**
     * The topic is read from the same "arg" object, not from the top level of the frame.
     */
    private fun testTopic(json: JSONObject, topic: String): Boolean {
        val arg = json.optJSONObject("arg")
        return arg != null && arg.optString("topic") == topic
    }

    /**
     * Declares the annotated operations that ApiBuilder implements. observeMessages is subscribed
     * once per stream in this class, and each subscriber filters the same frames independently.
     */
    internal interface WebSocketService {

        @Receive
        fun observeLifecycle(): Flowable<SocketEvents.Event>

        @Receive
        fun observeMessages(): Flowable<String>

        /**
         * The code treats a false return as "not sent", which is what makes the ping check retry.
         */
        @Send
        fun send(message: String): Boolean
    }

    /**
     * Holds one subscription's topic and args. The random id is not put into either frame; object
     * identity is what lets cancelRequest remove this exact entry.
     */
    internal class SubscriptionRequest(
        val topic: String,
        val args: Map<String, String> = mapOf(),
        val id: String = UUID.randomUUID().toString(),
        val authRequired: Boolean = false
    ) {
        /**
         * The topic always comes first, followed by each arg as a string pair. For example, topic
         * "trades" with symbol S gives {"topic":"trades","symbol":"S"}, and with no args it gives
         * {"topic":"trades"}.
         */
        private fun buildArgs() = if (args.isEmpty()) {
            "{\"topic\":\"$topic\"}"
        } else {
            val list = mutableListOf<String>().also {
                for (entry in args.entries) {
                    it.add("\"" + entry.key + "\":\"" + entry.value + "\"")
                }
            }
            var data = "\"topic\":\"$topic\""
            for (line in list) {
                data += ",$line"
            }
            "{$data}"
        }

        /**
         * Subscribe and unsubscribe frames share the same args object and differ only in op, so
         * the server can pair an unsubscribe with its subscription.
         */
        fun subscribeMessage(): String {
            return "{\"op\":\"subscribe\",\"args\":[${buildArgs()}]}"
        }

        fun unsubscribeMessage(): String {
            return "{\"op\":\"unsubscribe\",\"args\":[${buildArgs()}]}"
        }
    }

}

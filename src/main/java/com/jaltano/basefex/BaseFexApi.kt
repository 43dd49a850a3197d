/*
 * Wraps a Retrofit service interface for the contract trading API in a singleton. The init block
 * builds one OkHttp client whose interceptor chain sets authentication and device headers,
 * rewrites each request's host to the configured contract domain and can log traffic, then hands
 * that client to Retrofit to create the Services proxy. Each public method forwards its arguments,
 * sometimes packed into an input object, to one Services call. It then passes the Call to
 * handleRspSync, which blocks the calling thread until a response arrives or the call timeout
 * expires.
 */
package com.jaltano.basefex

import app.res.AppConfig2
import app.res.Ipv4FirstDns
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit
import app.util.EventListenerFactory
import app.util.RequestInterceptor

object BaseFexApi {

    /**
     * Logs full request and response bodies, but the Authorization header's value is hidden in the
     * output; this logger is installed only when isKeepLogin() is true.
     */
    private val HTTP_LOGGER = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.BODY
        redactHeader("Authorization")
    }

    private val services: Services

    /**
     * Runs once, on first access of the object, so AppConfig2 must be configured before any method
     * here is called. The timeout, optional interceptor, logging switch and base URL are read only
     * here, while token, device ID and domain are read again on every request.
     */
    init {
        val okHttpClientBuilder = OkHttpClient.Builder().apply {
            // Covers the whole call, from DNS lookup to reading the body, and treats the
            // configured value as milliseconds.
            callTimeout(AppConfig2.getTimeout().toLong(), TimeUnit.MILLISECONDS)
            dns(Ipv4FirstDns())
            addInterceptor(RequestInterceptor())
            // Application interceptors run in the order they are added, so this one sees what
            // RequestInterceptor produced, and its headers reach every interceptor added after it.
            addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    val newReqBuilder = chain.request().newBuilder()
                    // Drop any existing values so each header is set only once
                    newReqBuilder.removeHeader("Accept")
                    newReqBuilder.removeHeader("Authorization")
                    newReqBuilder.removeHeader("x-device-id")
                    // Read on each request, so a token set after login applies to the next call; a
                    // null or blank token sends no Authorization header at all.
                    val userToken = AppConfig2.getToken()
                    if (userToken != null && !userToken.isBlank()) {
                        newReqBuilder.addHeader(
                            "Authorization",
                            "Bearer ${AppConfig2.getToken()}"
                        )
                    }
                    newReqBuilder.addHeader("Accept", "application/json")
                    newReqBuilder.addHeader("x-device-id", AppConfig2.getDeviceID())
                    return chain.proceed(newReqBuilder.build())
                }
            })
            addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    // Only the host is swapped, while scheme, port, path and query stay as
                    // Retrofit built them. If the contract domain changes after init, a request
                    // built against the old host goes to the new one with the same
                    // /api/contract/v1/ path.
                    val newUrl = chain.request().url
                        .newBuilder()
                        .host(AppConfig2.getContractDomain())
                        .build()
                    val newRequest = chain.request().newBuilder().url(newUrl).build()
                    return chain.proceed(newRequest)
                }
            })
            // A configured extra interceptor runs after the header and host rewrites, so it sees
            // the final URL and headers.
            AppConfig2.getBaseFexInterceptor()?.let {
                addInterceptor(it)
            }
            // Added last so the logged request shows the rewritten host and headers.
            if (AppConfig2.isKeepLogin()) {
                addInterceptor(HTTP_LOGGER)
            }

            eventListenerFactory(EventListenerFactory.Factory())
        }

        // Fixes the scheme and path prefix for every endpoint; its host is only a starting value,
        // because the host interceptor replaces it on each request.
        services = Retrofit.Builder()
            .baseUrl("https://" + AppConfig2.getContractDomain() + "/api/contract/v1/")
            .client(okHttpClientBuilder.build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(Services::class.java)
    }

    /**
     * Executes the call on the current thread and returns the body for any 2xx status. Otherwise
     * it throws a BaseFexApiException built from the status code as a string and the error body
     * text, or empty text when there is no error body.
     */
    private fun <T> handleRspSync(call: Call<T>): T {
        val rsp = call.execute()
        return if (rsp.isSuccessful) {
            // A successful response must carry a body; a null body fails here with a
            // NullPointerException.
            rsp.body()!!
        } else {
            // If anything inside the try throws, that exception is thrown in place of the
            // BaseFexApiException, so callers can see other exception types.
            throw try {
                // Reads a copy of the bytes already buffered from the error body, leaving the
                // body's own buffer unconsumed.
                rsp.errorBody()?.let {
                    BaseFexApiException(
                        rsp.code().toString(),
                        it.source().buffer.clone().readUtf8()
                    )
                } ?: BaseFexApiException(rsp.code().toString(), "")
            } catch (e: Exception) {
                e
            }
        }
    }

    fun getInstruments() = handleRspSync(services.getInstruments())

    fun getSymbols() = handleRspSync(services.getSymbols())

    fun getSpec(symbol: String) = handleRspSync(services.getSpec(symbol))

    /**
     * Sends type as its code string, so MIN15 goes out as 15MIN; note that Services takes the type
     * before the symbol.
     */
    fun getCandlesticks(
        symbol: String,
        type: CandleStick.Type,
        from: String,
        to: String
    ) =
        handleRspSync(
            services.getCandlesticks(
                type.toString(),
                symbol,
                from,
                to
            )
        )

    /**
     * Variant that sends a limit count instead of a from/to range.
     */
    fun getCandlesticks(
        symbol: String,
        type: CandleStick.Type,
        limit: Int
    ) =
        handleRspSync(
            services.getCandlesticks(
                type.toString(),
                symbol,
                limit
            )
        )

    fun getCost(input: CostInput) = handleRspSync(services.getCost(input))

    fun createOrder(input: OrderInput) = handleRspSync(services.createOrder(input))
    fun getOrdersOpening(
        symbol: String? = null,
        id: String? = null,
        startTime: String? = null,
        endTime: String? = null,
        side: String? = null,
        limit: Int
    ) =
        handleRspSync(services.getOrdersOpening(symbol, id, startTime, endTime, side, limit))

    fun getOrderDetail(id: String) = handleRspSync(services.getOrderDetail(id))

    /**
     * The block body discards the decoded response, so the method returns Unit, but a failure
     * status still throws from handleRspSync.
     */
    fun deleteOrder(id: String) {
        handleRspSync(services.deleteOrder(id))
    }

    fun deleteAllOrders(symbol: String? = null) {
        handleRspSync(services.deleteAllOrders(symbol))
    }
    fun getOrdersOpeningCount(symbol: String? = null) =
        handleRspSync(services.getOrdersOpeningCount(symbol))

    fun getOrders(
        symbol: String? = null,
        id: String? = null,
        status: String? = null,
        startTime: String? = null,
        endTime: String? = null,
        side: String? = null,
        limit: Int
    ) =
        handleRspSync(services.getOrders(symbol, id, status, startTime, endTime, side, limit))

    fun getOrdersCount(status: String) =
        handleRspSync(services.getOrdersCount(status))

    fun getTrades(
        symbol: String? = null,
        id: String? = null,
        startTime: String? = null,
        endTime: String? = null,
        side: String? = null,
        limit: Int
    ) =
        handleRspSync(services.getTrades(symbol, id, startTime, endTime, side, limit))

    fun getProfitEstimation(input: ProfitEstimation) =
        handleRspSync(services.getProfitEstimation(input))

    fun getEstimation(symbol: String, isCrossed: Boolean,margin: String? = null, marginType:String?=null) =
        handleRspSync(
            services.getEstimation(
                symbol,
                EstimationInput(isCrossed, margin,marginType)
            )
        )

    /**
     * The symbol is sent both as its own Services argument and inside MarginInput.
     */
    fun changeMargin(
        symbol: String,
        isCrossed: Boolean,
        margin: String? = null,
        marginType: String?=null
    ) =
        handleRspSync(
            services.changeMargin(
                symbol,
                MarginInput(symbol, margin, isCrossed,marginType)
            )
        )

    fun changeRiskLimit(
        symbol: String,
        risk: String
    ) {
        handleRspSync(
            services.changeRiskLimit(
                symbol,
                RiskLimitInput(symbol, risk)
            )
        )
    }

    /**
     * StopLossInput is filled by position in an order that differs from these parameters: symbol,
     * stopPrice, lossPrice, then type in two slots, the two price types, the two limits and mode.
     */
    fun changeStopLoss(
        symbol: String,
        type: String,
        stopPrice: String,
        lossPrice: String,
        stopPriceType: String,
        lossPriceType: String,
        stopLimit: String? = null,
        lossLimit: String? = null,
        mode:Int?=null
    ) =
        handleRspSync(
            services.changeStopLoss(
                StopLossInput(
                    symbol,
                    stopPrice,
                    lossPrice,
                    type,
                    type,
                    stopPriceType,
                    lossPriceType,
                    stopLimit,
                    lossLimit,mode
                )
            )
        )

    fun getStopLossProfit(
        symbol: String,
        stopPrice: String,
        lossPrice: String
    ) =
        handleRspSync(
            services.getStopLossProfit(
                StopLossProfitInput(
                    symbol,
                    stopPrice,
                    lossPrice
                )
            )
        )

    fun closePosition(symbol: String, price: String?, size: String) =
        handleRspSync(services.closePosition(symbol, price, size))

    fun getPositionAccount() =
        handleRspSync(services.getPositionAccounts())

    fun getADLRanking(symbol: String) =
        handleRspSync(services.getADLRanking(symbol))

    fun getAllADLRanking() =
        handleRspSync(services.getAllADLRanking())


    fun getPNL(symbol: String, type: String?, size: Int) =
        handleRspSync(
            services.getPNL(
                symbol,
                ClosePositionPNLInput(type, size)
            )
        )

    fun getCtProfile() =
        handleRspSync(services.getCtProfile())

    /* Favorites */

    fun getFav() =
        handleRspSync(services.getFav())


    fun addFav(symbol: String) {
        handleRspSync(services.addFav(symbol))
    }

    fun rmFav(symbol: String) {
        handleRspSync(services.rmFav(symbol))
    }
}

/*
 * Declares the Retrofit HTTP endpoints for profile, symbols and favorites, accounts, candlesticks,
 * orders, positions and estimations. Each method returns an unexecuted Call that the caller must
 * execute or enqueue. Paths resolve against the base URL set on the Retrofit instance, with braced
 * placeholders filled from @Path arguments and @Query arguments appended. Retrofit leaves out a
 * query parameter whose argument is null, so every nullable filter is optional. @Body objects are
 * converted by whatever converter that Retrofit instance carries.
 */
package com.jaltano.basefex


import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface Services {
    @GET("me/profile")
    fun getCtProfile(): Call<CtProfile>

    @GET("symbols")
    fun getSymbols(): Call<List<Symbol>>

    @GET("me/favorite-symbols")
    fun getFav(): Call<List<Symbol>>

    @POST("me/favorite-symbols/{symbol}")
    fun addFav(@Path("symbol") symbol: String): Call<Unit>

    @DELETE("me/favorite-symbols/{symbol}")
    fun rmFav(@Path("symbol") symbol: String): Call<Unit>

    @GET("accounts")
    fun getPositionAccounts(): Call<List<PositionAccount>>

    /**
     * The literal @ in the path joins type and symbol into one segment; this overload asks for a
     * count of candles through limit.
     */
    @GET("candlesticks/{type}@{symbol}/history")
    fun getCandlesticks(
        @Path("type") type: String,
        @Path("symbol") symbol: String,
        @Query("limit") limit: Int
    ): Call<List<CandleStick>>

    /**
     * Same path as the overload above, told apart by its two String range arguments; it sends from
     * and to instead of limit.
     */
    @GET("candlesticks/{type}@{symbol}/history")
    fun getCandlesticks(
        @Path("type") type: String,
        @Path("symbol") symbol: String,
        @Query("from") from: String,
        @Query("to") to: String
    ): Call<List<CandleStick>>

    /**
     * Only limit is required; each null filter is dropped from the query string.
     */
    @GET("orders/opening")
    fun getOrdersOpening(
        @Query("symbol") symbol: String?,
        @Query("id") id: String?,
        @Query("start-time") startTime: String?,
        @Query("end-time") endTime: String?,
        @Query("side") side: String?,
        @Query("limit") limit: Int
    ): Call<List<OrdersOpening>>

    /**
     * With the default null, the request carries no symbol query at all.
     */
    @GET("orders/opening/count")
    fun getOrdersOpeningCount(@Query("symbol") symbol: String? = null): Call<Count>

    /**
     * Call<Any> leaves the response body untyped, so callers get whatever structure the converter
     * produces.
     */
    @POST("orders")
    fun createOrder(
        @Body orderInput: OrderInput
    ): Call<Any>

    /**
     * Passing null sends a DELETE to orders with no symbol query.
     */
    @DELETE("orders")
    fun deleteAllOrders(
        @Query("symbol") symbol: String?
    ): Call<Unit>

    @DELETE("orders/{id}")
    fun deleteOrder(
        @Path("id") id: String
    ): Call<Unit>

    /**
     * Returns the same OrdersOpening type as the opening-orders call, adding a status filter.
     */
    @GET("orders")
    fun getOrders(
        @Query("symbol") symbol: String?,
        @Query("id") id: String?,
        @Query("status") status: String?,
        @Query("start-time") startTime: String?,
        @Query("end-time") endTime: String?,
        @Query("side") side: String?,
        @Query("limit") limit: Int
    ): Call<List<OrdersOpening>>

    @GET("orders/{id}")
    fun getOrderDetail(
        @Path("id") id: String
    ): Call<OrdersOpening>

    @GET("orders/count")
    fun getOrdersCount(@Query("status") status: String): Call<Count>

    @GET("spec/{symbol}")
    fun getSpec(@Path("symbol") symbol: String): Call<Spec>

    @GET("positions/{symbol}/adl-ranking")
    fun getADLRanking(@Path("symbol") symbol: String): Call<ADLRanking>

    @GET("positions/adl-ranking")
    fun getAllADLRanking(): Call<List<ADLRanking>>

    @GET("trades")
    fun getTrades(
        @Query("symbol") symbol: String?,
        @Query("id") id: String?,
        @Query("start-time") startTime: String?,
        @Query("end-time") endTime: String?,
        @Query("side") side: String?,
        @Query("limit") limit: Int
    ): Call<List<Trade>>

    @GET("instruments")
    fun getInstruments(): Call<List<Instrument>>

    @POST("orders/stop")
    fun changeStopLoss(@Body stopLossInput: StopLossInput): Call<ChangeStopLossResult>

    /**
     * The request and response share the ProfitEstimation type, with the server's reply filling
     * the nullable result fields.
     */
    @POST("profits/estimation")
    fun getProfitEstimation(@Body input: ProfitEstimation): Call<ProfitEstimation>

    @POST("orders/profit")
    fun getStopLossProfit(@Body input: StopLossProfitInput): Call<StopLossProfit>

    @POST("orders/cost")
    fun getCost(@Body costInput: CostInput): Call<Cost>

    @POST("positions/{symbol}/margin/estimation")
    fun getEstimation(
        @Path("symbol") symbol: String,
        @Body estimationInput: EstimationInput
    ): Call<Estimation>

    @POST("positions/{symbol}/pnl/estimation")
    fun getPNL(
        @Path("symbol") symbol: String,
        @Body input: ClosePositionPNLInput
    ): Call<ClosePositionPNL>

    /**
     * Uses DELETE with query arguments: size is always sent, price only when not null.
     */
    @DELETE("positions/{symbol}")
    fun closePosition(
        @Path("symbol") symbol: String,
        @Query("price") price: String?,
        @Query("size") size: String
    ): Call<Any>

    @PUT("positions/{symbol}/margin")
    fun changeMargin(
        @Path("symbol") symbol: String,
        @Body input: MarginInput
    ): Call<MarginResult>

    /**
     * Sends a PUT with a RiskLimitInput body; Call<Unit> ignores any response content.
     */
    @PUT("positions/{symbol}/risk-limit")
    fun changeRiskLimit(
        @Path("symbol") symbol: String,
        @Body input: RiskLimitInput
    ): Call<Unit>
}

/*
 * Declares the OTC backend's HTTP endpoints as a Retrofit interface: a Retrofit instance builds
 * the implementation and resolves each relative path against its base URL. Every method returns an
 * unexecuted Call that the caller must execute or enqueue, and each response body is decoded into
 * the OTCApiData wrapper with the endpoint's payload type. Path segments come from @Path
 * arguments, query strings from @Query arguments, and request bodies from @Body objects serialized
 * by the configured converter.
 */
package com.jaltano.otc

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface Services {

    /**
     * Takes size before page, the reverse of getAds and getTransferHistory, so swapping positional
     * arguments sends the wrong paging values.
     */
    @GET("v2/user/payment/list")
    fun getGather(@Query("size") size: Int,
                  @Query("page") page: Int): Call<OTCApiData<OTCGatherResult>>


    /**
     * The payload is typed Any; rmBlacklist sends the same CIDBody shape to remove the entry
     * again.
     */
    @POST("v2/user/blacklist/add")
    fun addBlacklist(@Body body: CIDBody) : Call<OTCApiData<Any>>

    /**
     * Sends no parameters and decodes the reply as a single BlacklistMD object rather than a list.
     */
    @GET("v2/user/blacklist")
    fun getBlacklist() : Call<OTCApiData<BlacklistMD>>

    /**
     * 切换支付方式状态
     * @param id 支付方式id
     */
    @PUT("v2/user/payment/switch/{id}")
    fun changePaymentStatus(@Path("id")id: String,
                            @Body body: CreatePaymentEnableInput): Call<OTCApiData<Any>>

    /**
     * 获取支付方式详情
     * @param id 支付方式id
     */
    @GET("v2/user/payment/get/{id}")
    fun getPaymentTypeDetail(@Path("id") id: String): Call<OTCApiData<Gather>>

    @GET
    fun getPaymentImage(@Url url: String): Call<OTCApiData<OTCPaymentImage>>


    /**
     * Removal is a POST with a body rather than a DELETE, mirroring addBlacklist.
     */
    @POST("v2/user/blacklist/remove")
    fun rmBlacklist(@Body body: CIDBody): Call<OTCApiData<Any>>


    /**
     * The reply payload is untyped, unlike orderHasPaid, which decodes the updated order.
     */
    @PUT("v2/order/cancel")
    fun cancelOrder(@Body body: CreateCancelOrderInput): Call<OTCApiData<Any>>

    /**
     * Shares the PublishAds body with publishMerchantsAds; only the verb and path (PUT
     * v2/trade/update versus POST v2/trade/create) separate editing from creating.
     */
    @PUT("v2/trade/update")
    fun editMerchantsAds(@Body body: PublishAds): Call<OTCApiData<Any>>

    /**
     * Unlike cancelOrder and releaseToken, marking payment as made decodes the updated OTCOrder
     * from the reply.
     */
    @PUT("v2/order/payment/confirm")
    fun orderHasPaid(@Body body: CreateOrderHasPaidInput): Call<OTCApiData<OTCOrder>>

    /**
     * 修改收款方式
     * @param id 收款方式id
     */
    @PUT("v2/user/payment/edit/{id}")
    fun editPayment(@Path("id") id: String,
                    @Body body: CreateAddPaymentInput): Call<OTCApiData<Any>>

    /**
     * Carries the ad's status change in a body object instead of a path id, unlike
     * changePaymentStatus.
     */
    @PUT("v2/trade/status/change")
    fun changeMerchangeAdsStatus(@Body body: ChangeMerchantsStatus): Call<OTCApiData<Any>>

    /**
     * 卖家,放行token
     */
    @PUT("v2/order/deliver")
    fun releaseToken(@Body body: CreateReleaseTokenInput): Call<OTCApiData<Any>>

    @POST("v2/complain/create")
    fun createComplain(@Body body: CreateComplainInput): Call<OTCApiData<Any>>

    /**
     * Uses the same CreateAddPaymentInput body as editPayment, which puts the target id in the
     * path instead.
     */
    @POST("v2/user/payment/add")
    fun addPayment(@Body body: CreateAddPaymentInput): Call<OTCApiData<Any>>

    /**
     * 创建发布广告
     */
    @POST("v2/trade/create")
    fun publishMerchantsAds(@Body body: PublishAds): Call<OTCApiData<Any>>

    /**
     * 获得两个币种的闪电广告
     * @param type 广告类型
     * @param tokenType 币种
     * @param cryptoCurrency 同 tokenType
     * @param fiatCurrency 法币
     * @param currency 同 fiatCurrency
     */
    @GET("v2/trade/lightning/exchange")
    fun getONETradeAdList(@Query("type") type: String,
                          @Query("token_type") tokenType: String,
                          @Query("crypto_currency") cryptoCurrency: String? = null,
                          @Query("fiat_currency") fiatCurrency: String? = null,
                          @Query("currency") currency: String): Call<OTCApiData<List<OTCExchange>>>

    /**
     * 获取图形数据
     * @param pair 交易对
     * @param period 间隔
     * @param limit 数量
     */
    @GET("v2/candle/{pair}")
    fun getONETradeCandleData(@Path("pair") pair: String,
                              @Query("period") period: Int,
                              @Query("limit") limit: Int): Call<OTCApiData<List<ONETradeCandle>>>


    /**
     * 带价格范围的列表
     * @param type 广告类型
     * @param tokenType 币种
     */
    @GET("v2/trade/lightning/range")
    fun getONETradePriceRange(@Query("type") type: String,
                              @Query("token_type") tokenType: String)
            : Call<OTCApiData<ONETradePriceRange>>

    /**
     * All three query strings are required; unlike getONETradeAdList none has a default, so every
     * call must pass type, token type and currency.
     */
    @GET("v2/trade/price/refer")
    fun getONETradeAssetReferPrice(@Query("type") type: String,
                                   @Query("token_type") tokenType: String,
                                   @Query("currency") currency: String)
            : Call<OTCApiData<ONETradeAssetReferPrice>>

    /**
     * 获取广告列表
     * @param type 广告类型
     * @param tokenType 币种
     */
    @GET("v2/user/trade/list/all")
    fun getAds(@Query("page") page: Int,
               @Query("size") size: Int,
               @Query("token_type") tokenType: String,
               @Query("type") type: String,
               @Query("payment") payment: String,
               @Query("cid") cid: String,
               @Query("currency") currency: String): Call<OTCApiData<OTCAdsResult>>

    /**
     * 获取用户钱包资产列表
     */
    @GET("v2/user/asset/list")
    fun getAccounts(): Call<OTCApiData<OTCAccountApiResult>>

    /**
     * 根据token_type获取广告列表
     */
    @GET("v2/trade/list")
    fun getMerchantsAds(@Query("type") type: String,
                        @Query("token_type") tokenType: String,
                        @Query("status") status: Int,
                        @Query("page")page: Int,
                        @Query("size")size: Int): Call<OTCApiData<OTCMerchantsAdsResult>>

    /**
     * The path template already holds the fixed query is_extra=1; Retrofit fills {orderSerial}
     * with the URL-encoded argument and keeps that query on every request.
     */
    @GET("v2/order/detail/{orderSerial}?is_extra=1")
    fun getOrderDetail(@Path("orderSerial") orderSerial:String): Call<OTCApiData<OTCOrder>>
    /**
     * 闪电C2C接单
     */
    @POST("v2/order/buy/create")
    fun createBuyOrder(@Body body: CreateBuyOrderInput): Call<OTCApiData<OTCOrder>>

    /**
     * 闪电C2C卖单
     */
    @POST("v2/order/sell/create")
    fun createSellOrder(@Body body: CreateSellOrderInput): Call<OTCApiData<OTCOrder>>

    /**
     * Takes no cid, unlike getOTCOtherSummary, and decodes into OTCUserSummary rather than
     * OTCOtherSummary.
     */
    @GET("v2/user/profile/summary")
    fun getUserSummary(): Call<OTCApiData<OTCUserSummary>>

    @POST("v2/user/profile/init")
    fun initName(@Body body: CreateInitNameInput): Call<OTCApiData<Any>>

    /**
     * Sits under v2/xn rather than v2/user or v2/trade, takes no parameters and returns one
     * PublishAdsAssetPrice object.
     */
    @GET("v2/xn/asset/price")
    fun getPublishAdsAssetPrice(): Call<OTCApiData<PublishAdsAssetPrice>>

    /**
     * 发送短信/邮件验证码
     */
    @POST("v2/sms/send")
    fun sendSMSCode(@Body body: CreateSendSMSCodeInput): Call<OTCApiData<Any>>

    /**
     * 获取实名制信息
     */
    @GET("v2/user/profile/name/get")
    fun getRealName(): Call<OTCApiData<OTCRealName>>

    /**
     * POST with no body parameter, so Retrofit sends an empty request body; orderNotifyOn below
     * works the same way on the enable path.
     */
    @POST("v2/user/profile/notifications/new-order/disable")
    fun orderNotifyOff(): Call<OTCApiData<Any>>

    @POST("v2/user/profile/notifications/new-order/enable")
    fun orderNotifyOn(): Call<OTCApiData<Any>>

    /**
     * Enabling contact with the seller sends a MerchantPhone body, while rmMerchantPhone disables
     * it with no body.
     */
    @POST("v2/user/profile/contact-seller/enable")
    fun setMerchantPhone(@Body body: MerchantPhone): Call<OTCApiData<Any>>

    @POST("v2/user/profile/contact-seller/disable")
    fun rmMerchantPhone(): Call<OTCApiData<Any>>

    /**
     * Paging order is page then size, and the reply decodes into TransferHistoryResult, whose list
     * holds TransferHistory rows.
     */
    @GET("v2/user/asset/transfer/history")
    fun getTransferHistory(@Query("page") page: Int,
                           @Query("size") size: Int,
                           @Query("currency") currency: String)
            : Call<OTCApiData<TransferHistoryResult>>

    @POST("v2/user/asset/transfer")
    fun transfer(@Body body: CreateOTCTransferInput): Call<OTCApiData<Any>>

    /**
     * Returns a plain list of OTCComplainReason rather than a paged result object.
     */
    @GET("v2/complain/reasons")
    fun getComplainReason(): Call<OTCApiData<List<OTCComplainReason>>>

    /**
     * 获取交易次数/额度/付款时间
     */
    @GET("v2/user/profile/quota")
    fun getOTCTradeQuota(): Call<OTCApiData<OTCTradeLimit>>

    /**
     * cid is a non-null query string, so every request carries it; the reply decodes into
     * OTCSummerData.
     */
    @GET("v2/user/profile/trade/summary")
    fun getOTCSummer(@Query("cid") cid: String): Call<OTCApiData<OTCSummerData>>

    /**
     * Same cid query as getOTCSummer but on the v2/other path, decoding into OTCOtherSummary.
     */
    @GET("v2/other/user/profile/summary")
    fun getOTCOtherSummary(@Query("cid") cid: String): Call<OTCApiData<OTCOtherSummary>>

    /**
     * 同步登录状态
     */
    @GET("v2/user/login/sync")
    fun getLoginStatus(@Query("token") token: String): Call<OTCApiData<OTCLoginStatus>>

    /**
     * 获取OTC订单
     */
    @GET("v2/order/search")
    fun getOrders(@Query("page") page: Int,
                  @Query("size") size: Int,
                  @Query("begin_time") beginTime: String?,
                  @Query("end_time") endTime: String?,
                  @Query("order_type") orderType: Int,
                  @Query("order_status") orderStatus: Int,
                  @Query("token_types[]") tokenTypes: Array<String>?)
            : Call<OTCApiData<OTCOrdersResult>>
}

/*
 * Implements OTCApi as an object that turns each call into a Retrofit request and unwraps the
 * server's status/msg/data envelope. Each public method builds an input body or query values,
 * calls the matching method on services (or uploadServices for the two image uploads), and passes
 * the resulting Call to handleRspSync, which blocks the calling thread, returns data on success
 * and throws OTCApiException otherwise. Both OkHttp clients are built once in init, and their
 * header interceptors run every response through processOTCRsp before Retrofit parses it. The
 * upload client differs only in its fixed 60-second timeouts.
 */
package com.jaltano.otc

import com.jaltano.model.CreateLoginInput
import com.jaltano.model.OtcGathering
import app.res.AppConfig2 as AppConfig
import app.res.Ipv4FirstDns
import java.io.File
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import app.util.EventListenerFactory
import app.util.RequestInterceptor
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object OTCApiClient : OTCApi {
    /**
     * Shared by both clients; the BODY level logs full request and response bodies, with the
     * Authorization header value redacted.
     */
    private val HTTP_LOGGER =
        HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)
            .apply { redactHeader("Authorization") }
    private val services: Services
    private val uploadServices: UploadServices

    /**
     * Runs the call synchronously with execute(), so it blocks until the reply arrives, and
     * network errors from execute() reach the caller unchanged. Success means an HTTP 2xx status
     * and an envelope code of exactly 200.
     */
    private fun <T> handleRspSync(call: Call<OTCApiData<T>>): T {
        val response = call.execute()
        // processOTCRsp keeps the HTTP status when it rewrites a body, so a server error inside a
        // 2xx reply is caught only by the code check. A 2xx reply with no body throws
        // NullPointerException here.
        if (response.isSuccessful && response.body()!!.code == 200) {
            // A null data field throws NullPointerException even when code is 200.
            return response.body()!!.data!!
        } else {
            // Thrown for a non-2xx status or any other code; the exception takes code and message
            // from the parsed envelope, or from the raw error body when Retrofit parsed none.
            throw OTCApiException(response)
        }
    }

    /**
     * Rewrites an error reply so that its body holds only status and msg, and leaves replies with
     * status "200" and unparseable bodies as they are. For example,
     * {"status":"403","msg":"no","data":{...}} becomes {"status": 403,"msg": "no"}, which Gson can
     * still read into OTCApiData with a null data field.
     */
    private fun processOTCRsp(rsp: Response): Response {
        var response = rsp
        // Any exception, such as a null body or text that is not a JSON object, is swallowed and
        // the original response is returned.
        try {
            val source = response.body!!.source()
            source.request(Long.MAX_VALUE) // Buffer the entire body.
            // Reading a clone leaves the buffered bytes in place, so Retrofit can still parse the
            // untouched body when status is "200".
            val contentStr = source.buffer.clone().readUtf8()
            val rspData = JSONObject(contentStr)
            // optString gives "200" for both a numeric 200 and the string "200", and "" for a
            // missing key, which counts as an error.
            val (status, msg) = Pair(rspData.optString("status"), rspData.optString("msg"))
            if (status != "200") {
                // The new status is a JSON number, or null when it is not numeric; msg is quoted
                // with JSON escaping, so quotes inside it stay escaped in the new body.
                response = response.newBuilder()
                    .body(
                        ResponseBody.create(
                            response.body!!.contentType(),
                            "{\"status\": ${status.toLongOrNull() ?: "null"},\"msg\": ${JSONObject.quote(msg)}}"
                        )
                    ).build()
            }
        } catch (e:Exception) {}

        return response
    }

    override fun addBlacklist(cid: String) {
        handleRspSync(
            services.addBlacklist(
                CIDBody(
                    cid
                )
            )
        )
    }

    override fun addPayment(
        name: String,
        account: String,
        bankNumber: String,
        bankBranch: String,
        verifyCode: String,
        imagePath: String,
        taxNum: String,
        paymentType: OtcGathering.PaymentType,
        verifyMethod: CreateLoginInput.TwoFactorChannel
    ) {
        handleRspSync(
            services.addPayment(
                CreateAddPaymentInput(
                    account,
                    name,
                    bankNumber,
                    bankBranch,
                    verifyCode,
                    imagePath,
                    taxNum,
                    paymentType,
                    verifyMethod
                )
            )
        )
    }

    override fun callMerchantSwitch(enable: Boolean, phone: MerchantPhone?) {
        // Enabling sends the given phone and throws NullPointerException before any request if it
        // is null; disabling ignores phone and calls the removal endpoint instead.
        handleRspSync(if (enable) services.setMerchantPhone(phone!!) else services.rmMerchantPhone())
    }

    override fun cancelOrder(orderSerial: String) {
        handleRspSync(
            services.cancelOrder(
                CreateCancelOrderInput(
                    orderSerial
                )
            )
        )
    }

    override fun changeMerchantsStatus(id: String, status: Int, type: Int) {
        handleRspSync(
            services.changeMerchangeAdsStatus(
                ChangeMerchantsStatus(
                    id,
                    status,
                    type
                )
            )
        )
    }


    override fun changePaymentStatus(id: String, status: Int) {
        // The payment id goes to the service separately from the body, which carries only the new
        // status.
        handleRspSync(services.changePaymentStatus(id, CreatePaymentEnableInput(status)))
    }

    override fun createBuyOrder(
        adId: String,
        amount: String,
        cash: String,
        limitMin: Int?,
        limitMax: Int?
    ): IOTCOrder {
        return handleRspSync(
            services.createBuyOrder(
                CreateBuyOrderInput(
                    adId, amount, cash, limitMin, limitMax
                )
            )
        )
    }

    override fun createComplain(order: String, reasonId: Int, detail: String?, image: String?) {
        handleRspSync(
            services.createComplain(
                CreateComplainInput(
                    order, reasonId, detail, image
                )
            )
        )
    }

    override fun createSellOrder(
        adId: String,
        amount: String,
        cash: String,
        pin: String,
        paymentId: Int?,
        detail: String?
    ): IOTCOrder {
        return handleRspSync(
            services.createSellOrder(
                CreateSellOrderInput(
                    adId, amount, cash, pin, paymentId, detail
                )
            )
        )
    }

    override fun editAds(
        currency: String,
        maxPay: String?,
        minPay: String,
        payment: String,
        timeLimit: Int,
        price: String,
        rate: String,
        remark: String,
        showBm: String,
        showRefer: String,
        tokenType: String,
        totalAmount: String,
        type: String
    ) {
        handleRspSync(
            services.editMerchantsAds(
                PublishAds(
                    currency, maxPay, minPay, payment, timeLimit, price, rate,
                    remark, showBm, showRefer, tokenType, totalAmount, type
                )
            )
        )
    }

    override fun editPayment(
        id: String,
        name: String,
        account: String,
        bankNumber: String,
        bankBranch: String,
        verifyCode: String,
        imagePath: String,
        taxNum: String,
        paymentType: OtcGathering.PaymentType,
        verifyMethod: CreateLoginInput.TwoFactorChannel
    ) {
        handleRspSync(
            services.editPayment(
                id,
                CreateAddPaymentInput(
                    account,
                    name,
                    bankNumber,
                    bankBranch,
                    verifyCode,
                    imagePath,
                    taxNum,
                    paymentType,
                    verifyMethod
                )
            )
        )
    }

    /**
     * Flattens the per-asset fields into a list in the fixed order USDT, BTC, ETH, EOS, skipping
     * null ones, so the result is empty when no asset is present. Each kept account has its name
     * set to that label on the parsed object itself.
     */
    override fun getAccounts(): List<IOTCAccount> {
        val rsp = handleRspSync(services.getAccounts())
        val accounts = ArrayList<IOTCAccount>()
        if (rsp.usdt != null) {
            rsp.usdt!!.name = "USDT"
            accounts.add(rsp.usdt!!)
        }

        if (rsp.btc != null) {
            rsp.btc!!.name = "BTC"
            accounts.add(rsp.btc!!)
        }

        if (rsp.eth != null) {
            rsp.eth!!.name = "ETH"
            accounts.add(rsp.eth!!)
        }

        if (rsp.eos != null) {
            rsp.eos!!.name = "EOS"
            accounts.add(rsp.eos!!)
        }

        return accounts
    }

    override fun getAds(
        page: Int,
        pageSize: Int,
        asset: String,
        type: String,
        payment: String,
        cid: String,
        currency: String
    ): IOTCAdsResult {
        return handleRspSync(services.getAds(page, pageSize, asset, type, payment, cid, currency))
    }

    override fun getBlacklist(): BlacklistMD {
        return handleRspSync(services.getBlacklist())
    }

    override fun getComplainReason(): List<IOTCComplainReason> {
        return handleRspSync(services.getComplainReason())
    }

    override fun getGather(page: Int, pageSize: Int): IOTCGatherResult {
        return handleRspSync(services.getGather(pageSize, page))
    }

    override fun getMerchantsAds(
        type: String,
        asset: String,
        status: Int,
        page: Int,
        pageSize: Int,
    ): IOTCMerchantsAdsResult {
        return handleRspSync(
            services.getMerchantsAds(
                type,
                asset,
                status,
                page,
                pageSize
            )
        )
    }

    override fun getONETradeAdList(
        type: Constants.ONETradeExchangeType,
        asset: String,
        payment: String?,
        amount: String?,
        currency: String
    ): List<OTCExchange> {
        // The server is queried for the opposite side: a BUY request lists "sell" ads, and any
        // other type lists "buy" ads.
        return handleRspSync(
            services.getONETradeAdList(
                if (type == Constants.ONETradeExchangeType.BUY) "sell" else "buy",
                asset,
                payment,
                amount,
                currency
            )
        )
    }

    override fun getONETradeAssetReferPrice(
        type: Constants.ONETradeExchangeType,
        asset: String,
        currency: String
    ): IONETradeAssetReferPrice {
        // Uses the same side inversion as getONETradeAdList.
        return handleRspSync(
            services.getONETradeAssetReferPrice(
                if (type == Constants.ONETradeExchangeType.BUY) "sell" else "buy",
                asset,
                currency
            )
        )
    }

    override fun getONETradeCandle(
        assetName: String,
        period: Constants.ONETradeCandlePeriod, currencyName: String, limit: Int
    ): List<IONETradeCandle> {
        // The market symbol joins asset and currency with a hyphen, so "USDT" and "CNY" give
        // "USDT-CNY"; the period is sent as its value field.
        return handleRspSync(
            services.getONETradeCandleData(
                "$assetName-$currencyName",
                period.value,
                limit
            )
        )
    }

    override fun getONETradePriceRange(
        type: Constants.ONETradeExchangeType,
        asset: String
    ): IONETradePriceRange {
        // Same side inversion again: BUY is sent as "sell", anything else as "buy".
        return handleRspSync(
            services.getONETradePriceRange(
                if (type == Constants.ONETradeExchangeType.BUY) "sell" else "buy",
                asset
            )
        )
    }

    override fun getOTCOtherSummaryData(cid: String): IOTCOtherSummary {
        return handleRspSync(services.getOTCOtherSummary(cid))
    }

    override fun getOTCSummaryData(cid: String): IOTCSummerData {
        return handleRspSync(services.getOTCSummer(cid))
    }

    override fun getOTCTradeQuota(): IOTCTradeLimit {
        return handleRspSync(services.getOTCTradeQuota())
    }

    override fun getOrderDetail(orderSerial: String): IOTCOrder {
        return handleRspSync(services.getOrderDetail(orderSerial))
    }

    override fun getOrders(
        page: Int,
        pageSize: Int,
        startDate: String?,
        endDate: String?,
        side: Constants.OrderSide,
        status: Constants.OrderStatus,
        serials: Array<String>?
    ): IOTCOrdersResult {
        // side and status are sent as their value fields; null dates and serials are passed
        // through to the service as they are.
        return handleRspSync(
            services.getOrders(
                page,
                pageSize,
                startDate,
                endDate,
                side.value,
                status.value,
                serials
            )
        )
    }

    override fun getPaymentImage(path: String): IOTCPaymentImage {
        return handleRspSync(services.getPaymentImage(path))
    }

    override fun getPaymentTypeDetail(id: String): IOTCGather {
        return handleRspSync(services.getPaymentTypeDetail(id))
    }

    override fun getPublishAdsAssetPrice(): IPublishAdsAssetPrice {
        return handleRspSync(services.getPublishAdsAssetPrice())
    }

    override fun getRealName(): IOTCRealName {
        return handleRspSync(services.getRealName())
    }

    override fun getTransferHistory(
        page: Int,
        pageSize: Int,
        asset: String
    ): ITransferHistoryResult {
        return handleRspSync(services.getTransferHistory(page, pageSize, asset))
    }

    override fun getUserSummary(): IOTCUserSummary {
        return handleRspSync(services.getUserSummary())
    }

    override fun initName(name: String) {
        handleRspSync(services.initName(CreateInitNameInput(name)))
    }

    override fun orderHasPaid(orderSerial: String, paymentId: String): IOTCOrder {
        // Integer.parseInt runs before any request, so a paymentId such as "12" becomes 12, and a
        // non-numeric or out-of-range one throws NumberFormatException without contacting the
        // server.
        return handleRspSync(
            services.orderHasPaid(
                CreateOrderHasPaidInput(
                    orderSerial, Integer.parseInt(paymentId)
                )
            )
        )
    }

    override fun orderNotifySwitch(enable: Boolean) {
        handleRspSync(if (enable) services.orderNotifyOn() else services.orderNotifyOff())
    }

    override fun publishAds(
        currency: String,
        maxPay: String?,
        minPay: String,
        payment: String,
        timeLimit: Int,
        price: String,
        rate: String,
        remark: String,
        showBm: String,
        showRefer: String,
        tokenType: String,
        totalAmount: String,
        type: String
    ) {
        handleRspSync(
            services.publishMerchantsAds(
                PublishAds(
                    currency,
                    maxPay,
                    minPay,
                    payment,
                    timeLimit,
                    price,
                    rate,
                    remark,
                    showBm,
                    showRefer,
                    tokenType,
                    totalAmount,
                    type
                )
            )
        )
    }

    override fun releaseToken(orderNumber: String, pin: String) {
        handleRspSync(
            services.releaseToken(
                CreateReleaseTokenInput(
                    orderNumber, pin
                )
            )
        )
    }

    override fun rmBlacklist(cid: String) {
        handleRspSync(
            services.rmBlacklist(
                CIDBody(
                    cid
                )
            )
        )
    }

    override fun sendSMSCode(phone: String) {
        handleRspSync(services.sendSMSCode(CreateSendSMSCodeInput(phone)))
    }

    override fun uploadImage(file: File): IOTCUploadImageResult {
        return handleRspSync(
            uploadServices.uploadImage(
                MultipartBody.Part.createFormData(
                    "img", file.name, RequestBody.create("image/*".toMediaTypeOrNull(), file)
                )
            )
        )
    }

    override fun uploadPaymentImage(base64: String): IOTCUploadImageResult {
        // The base64 text travels inside an input object rather than as multipart, but still uses
        // the upload client's longer timeouts.
        return handleRspSync(uploadServices.uploadPaymentImage((CreateOTCPaymentImageInput(base64))))
    }

    override fun getLoginStatus(token: String): OTCLoginStatus {
        return handleRspSync(services.getLoginStatus(token))
    }

    /**
     * Runs once, on first access of the object, so the timeout, optional interceptor, logging
     * switch and base URL are read from AppConfig only then; header values are read again for
     * every request.
     */
    init {
        // callTimeout bounds the whole call, including connecting, writing and reading, and the
        // configured value is taken as milliseconds.
        val builder = OkHttpClient.Builder().callTimeout(AppConfig.getTimeout().toLong(), TimeUnit.MILLISECONDS)
        builder.dns(Ipv4FirstDns())
        // Interceptors run in the order added: RequestInterceptor, the header interceptor, the
        // optional OTC interceptor, then the logger, so responses travel back in reverse order and
        // processOTCRsp sees them after the later ones.
        builder.addInterceptor(RequestInterceptor())
        builder.addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val requestBuilder = chain.request().newBuilder()
                // Removing first makes this interceptor's values replace any Authorization or
                // User-Agent header set earlier instead of being added next to them.
                requestBuilder.removeHeader("Authorization")
                requestBuilder.removeHeader("User-Agent")
                // With a null or blank device name no Authorization header is added, so any
                // earlier Authorization header is dropped rather than replaced.
                if (!AppConfig.getDeviceName().isNullOrBlank()) {
                    requestBuilder.addHeader(
                        "Authorization", "Bearer " + AppConfig.getDeviceName()
                    )
                }
                if (!AppConfig.getDeviceID().isNullOrBlank()) {
                    requestBuilder.addHeader(
                        "X-DEVICE-ID", AppConfig.getDeviceID()
                    )
                }
                requestBuilder.addHeader("User-Agent", AppConfig.getUserAgent())

                // Every response on this client, success or error, passes through processOTCRsp
                // before Retrofit sees it.
                return processOTCRsp(chain.proceed(requestBuilder.build()))
            }
        })
        // The optional interceptor is added after the header interceptor, so it sees the headers
        // set above.
        val otcInterceptor = AppConfig.getOTCInterceptor()
        if (otcInterceptor != null) {
            builder.addInterceptor(otcInterceptor)
        }

        // Being last, the logger records each request with every header set above; it is attached
        // only when AppConfig.isKeepLogin() returns true.
        if (AppConfig.isKeepLogin()) {
            builder.addInterceptor(HTTP_LOGGER)
        }
        builder.eventListenerFactory(EventListenerFactory.Factory())
        // Retrofit resolves each service path against this base, whose host part comes from
        // AppConfig.getAppVersion(); Retrofit rejects a base URL without the trailing slash.
        services = Retrofit.Builder().baseUrl("https://${AppConfig.getAppVersion()}/api/otc/")
            .client(builder.build())
            .addConverterFactory(GsonConverterFactory.create()).build().create(Services::class.java)

        // The upload client sets no callTimeout, so only the 60-second connect, read and write
        // limits apply, each bounding its own phase rather than the whole call.
        val uploadBuilder = OkHttpClient.Builder()
        uploadBuilder.readTimeout(60L, TimeUnit.SECONDS)
        uploadBuilder.connectTimeout(60L, TimeUnit.SECONDS)
        uploadBuilder.writeTimeout(60L, TimeUnit.SECONDS)
        uploadBuilder.dns(Ipv4FirstDns())
        uploadBuilder.addInterceptor(RequestInterceptor())
        // Same header rewriting and processOTCRsp step as the main client, so upload replies are
        // unwrapped the same way by handleRspSync.
        uploadBuilder.addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val requestBuilder = chain.request().newBuilder()
                requestBuilder.removeHeader("Authorization")
                requestBuilder.removeHeader("User-Agent")
                if (!AppConfig.getDeviceName().isNullOrBlank()) {
                    requestBuilder.addHeader(
                        "Authorization", "Bearer " + AppConfig.getDeviceName()
                    )
                }
                if (!AppConfig.getDeviceID().isNullOrBlank()) {
                    requestBuilder.addHeader(
                        "X-DEVICE-ID", AppConfig.getDeviceID()
                    )
                }
                requestBuilder.addHeader("User-Agent", AppConfig.getUserAgent())

                return processOTCRsp(chain.proceed(requestBuilder.build()))
            }
        })
        // Reads the AppConfig interceptor a second time; if it returns the same instance, both
        // clients share it.
        val uploadOtcInterceptor = AppConfig.getOTCInterceptor()
        if (uploadOtcInterceptor != null) {
            uploadBuilder.addInterceptor(uploadOtcInterceptor)
        }

        if (AppConfig.isKeepLogin()) {
            uploadBuilder.addInterceptor(HTTP_LOGGER)
        }
        uploadBuilder.eventListenerFactory(EventListenerFactory.Factory())
        // Same base URL as services, built from the same AppConfig value during the same init run.
        uploadServices = Retrofit.Builder().baseUrl("https://${AppConfig.getAppVersion()}/api/otc/")
            .client(uploadBuilder.build())
            .addConverterFactory(GsonConverterFactory.create()).build().create(UploadServices::class.java)
    }
}

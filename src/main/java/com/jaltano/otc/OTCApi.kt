/*
 * Declares the OTC client's operations as one interface. They cover publishing, editing and
 * listing ads, switching a merchant's ads on or off, and managing the blacklist. They also cover
 * the order flow: create a buy or sell order, mark it paid, complain, cancel, or release the token
 * with a key. Personal-centre calls handle transfer history, payment methods, image uploads and
 * SMS codes, and a last group reads market data for the ONE trade type. Every method is a plain
 * blocking call that returns a result interface directly, with no callback or suspend, so callers
 * must keep it off the UI thread.
 */
package com.jaltano.otc

import com.jaltano.model.CreateLoginInput
import com.jaltano.model.OtcGathering
import java.io.File

/**
 * Default values declared here also apply to implementations, since Kotlin overrides cannot
 * restate them. For example, getOrders with only page and per asks for adType ALL and role
 * ORDER_PROCESS with no currency, type or status filter, and getONETradeCandle falls back to
 * currency CNY and limit 500. In publishAds, editAds and createSellOrder a defaulted parameter
 * sits before required ones, so a caller must pass the later arguments by name to leave price or
 * time_limit at null.
 */
interface OTCApi {

    /**
     * 发布广告
     */
    fun publishAds(
        id: String,
        price: String? = null,
        minPay: String,
        maxPay: String,
        type: Int,
        remark: String,
        currency: String,
        tokenType: String,
        payment1: String,
        payment2: String,
        payment3: String,
        payment4: String,
        payment5: String
    )

    /**
     * 编辑广告
     */
    fun editAds(
        id: String,
        price: String? = null,
        minPay: String,
        maxPay: String,
        type: Int,
        remark: String,
        currency: String,
        tokenType: String,
        payment1: String,
        payment2: String,
        payment3: String,
        payment4: String,
        payment5: String
    )

    /**
     * 单个商家交易广告
     */
    fun getMerchantsAds(merchantId: String, currency: String, tradeType: Int, page: Int, per: Int): IOTCMerchantsAdsResult

    /**
     * 更换商家广告上下架状态
     */
    fun changeMerchantsStatus(merchantId: String, status:Int, tradeType: Int)

    /**
     * 拉取黑名单
     */
    fun getBlacklist(): BlacklistMD

    /**
     * 添加黑名单
     */
    fun addBlacklist(uid: String)

    /**
     * 删除拉黑
     */
    fun rmBlacklist(uid: String)

    /**
     * 获取广告详情
     */
    fun getAds(
        page: Int,
        per: Int,
        currency: String,
        type: String,
        tokenType: String,
        payment: String,
        remark: String
    ): IOTCAdsResult


    /**
     * 获取订单主页数据
     */
    fun getOrders(
        page: Int,
        per: Int,
        currency: String? = null,
        type: String? = null,
        adType: Constants.OrderSide = Constants.OrderSide.ALL,
        role: Constants.OrderStatus = Constants.OrderStatus.ORDER_PROCESS,
        status: Array<String>? = null
    ): IOTCOrdersResult

    /**
     * 获取实名信息
     */
    fun getRealName(): IOTCRealName

    /**
     * 获取谷歌验证状态
     */
    fun getLoginStatus(token: String): IOTCLoginStatus

    /**
     * 初始化姓名
     */
    fun initName(newName: String)


    /**
     * 创建卖出订单
     */
    fun createSellOrder(
        orderId: String,
        amount: String,
        payType: String,
        price: String,
        time_limit: Int? = null,
        remark: String? = null

    ): IOTCOrder

    /**
     *  订单已支付
     */
    fun orderHasPaid(ad: String, orderid: String): IOTCOrder

    /**
     *  提交申诉
     */
    fun createComplain(ad: String, reason: Int, desc: String?, images: String?)


    /**
     *  申诉原因
     */
    fun getComplainReason(): List<IOTCComplainReason>

    /**
     * 订单信息
     */
    fun getOrderDetail(ad: String): IOTCOrder

    /**
     * 取消订单
     */
    fun cancelOrder(ad: String)

    /**
     * 确认收款完成订单
     */
    fun releaseToken(ad: String, key: String)

    //------------------------------------------------个人中心相关API

    /**
     * 获取转账记录
     */
    fun getTransferHistory(page: Int, per: Int, currency: String): ITransferHistoryResult

    /**
     * 获取用户信息
     */
    fun getUserSummary(): IOTCUserSummary

    /**
     * 获取OTC币种限制
     */
    fun getOTCTradeQuota(): IOTCTradeLimit

    /**
     * 发送手机验证码
     */
    fun sendSMSCode(scene: String)

    /**
     * 上传图片
     */
    fun uploadImage(file: File): IOTCUploadImageResult

    /**
     * 上传二维码图
     */
    fun uploadPaymentImage(path: String): IOTCUploadImageResult

    /**
     * 获取二维码图
     */
    fun getPaymentImage(id: String): IOTCPaymentImage

    /**
     * 获取收款方式
     */
    fun getGather(type: Int, currency: Int): IOTCGatherResult

    /**
     * 获取收款方式详情
     */
    fun getPaymentTypeDetail(paymentId: String): IOTCGather

    /**
     * 修改商家推送开关
     */
    fun callMerchantSwitch(isOn: Boolean, merchantPhone: MerchantPhone?)

    /**
     * 切换订单自动通知开关
     */
    fun orderNotifySwitch(isOn: Boolean)

    /**
     * 添加支付方式
     */
    fun addPayment(
            alias: String,
            account: String,
            bank: String,
            branch: String,
            imageKey: String,
            remark: String,
            otcSn: String,
            paymentCategory: OtcGathering.PaymentType,
            twoFactorChannel: CreateLoginInput.TwoFactorChannel
    )

    /**
     * 编辑支付方式
     */
    fun editPayment(
            id: String,
            alias: String,
            account: String,
            bank: String,
            branch: String,
            imageKey: String,
            remark: String,
            otcSn: String,
            paymentCategory: OtcGathering.PaymentType,
            twoFactorChannel: CreateLoginInput.TwoFactorChannel
    )

    /**
     * 改变支付方式状态
     */
    fun changePaymentStatus(ids: String, status: Int)

    //------------------------------------个人中心API end

    /**
     * 获取广告币种信息
     */
    fun getPublishAdsAssetPrice(): IPublishAdsAssetPrice

    /**
     *  创建买单订单
     */
    fun createBuyOrder(
        orderId: String,
        amount: String,
        payType: String,
        payId: Int? = null,
        precision: Int? = null

    ): IOTCOrder

    /**
     *  拉取当前币种相关账号
     */
    fun getAccounts(): List<IOTCAccount>

    /**
     * 获取otc 交易概览
     */
    fun getOTCSummaryData(currency: String): IOTCSummerData

    /**
     * 获取otc 另类资产情况
     */
    fun getOTCOtherSummaryData(currency: String): IOTCOtherSummary

    /**
     * 获取other 交易深度
     */
    fun getONETradePriceRange(type: Constants.ONETradeExchangeType, currencyName: String): IONETradePriceRange

    /**
     * 获取other 交易广告列表
     */
    fun getONETradeAdList(type: Constants.ONETradeExchangeType, currencyName: String, tokenType: String? = null, side: String? = null, remark: String): List<IOTCExchange>

    /**
     * 获取other 资产标准价格
     */
    fun getONETradeAssetReferPrice(type: Constants.ONETradeExchangeType, currencyName: String, tokenType: String): IONETradeAssetReferPrice

    /**
     * 获取other K线数据
     */
    fun getONETradeCandle(symbol: String, period: Constants.ONETradeCandlePeriod, currency: String = "CNY", limit: Int = 500): List<IONETradeCandle>

}

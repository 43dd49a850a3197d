/*
 * Holds shared codes for the OTC package: coin names with their decimal scales, trade-side and
 * payment-method constants, complaint reasons and states, and enums that pair each case with the
 * integer or string it stands for.
 */
package com.jaltano.otc

object Constants {

  const val BTC = "BTC"
  const val ETH = "ETH"
  const val EOS = "EOS"
  const val USDT = "USDT"


  /**
   * USDT comes first; each name here also has a COIN_SCALE entry, all set to 8.
   */
  val COIN_NAME_ARRAY = arrayOf(USDT, BTC, ETH, EOS)

  val COIN_SCALE = mapOf(
    Pair(USDT, 8),
    Pair(BTC, 8),
    Pair(ETH, 8),
    Pair(EOS,8)
  )

  /**
   * Both strings are inverted against the constant names, so a user buy is sent as "sell".
   */
  const val OTC_BUY = "sell" //用户买入
  const val OTC_SELL = "buy" //用户卖出
  const val OTC_VERIFY_SMS = "SMS"
  const val OTC_VERIFY_OTP = "OTP"
  const val OTC_PAYTYPE_BANK = 1
  const val OTC_PAYTYPE_ALIPAY = 2
  const val OTC_PAYTYPE_WECHAT = 3
  const val OTC_PAYTYPE_PIX = 4
  const val OTC_PAYMENT_CLOSE = 0
  const val OTC_PAYMENT_OPEN = 1

  const val COMPLAIN_BUYER_PAID_SELLER_NOT_RELEASE = 1 //买家付了款卖家不放币
  const val COMPLAIN_SELLER_NOT_RECEIVE = 2 //不收款
  const val COMPLAIN_OTHER_REASON = 3 //其他原因
  const val COMPLAIN_MALICIOUS_LOCK = 4 //恶意锁单
  const val COMPLAIN_BUYER_TIMEOUT = 5 //超时未付款
  const val COMPLAIN_BUYER_NOT_REAL = 6 //买家非实名用户

  /**
   * Appeal states reuse 1 to 3, overlapping the reason codes, so the field read decides the
   * meaning.
   */
  const val COMPLAIN_APPEALING = 1//申诉中
  const val COMPLAIN_COMPLETE = 2//申诉完成
  const val COMPLAIN_FAILED = 3//申诉失败

  enum class OrderStatus(val value: Int) {
    ORDER_PROCESS(1), ORDER_DONE(2), ORDER_FREEZE(3), ORDER_CANCEL(4)
  }

  enum class OrderSide(val value: Int) {
    /**
     * ALL is 100, kept apart from the real side codes.
     */
    SELL(1), BUY(2), ALL(100)
  }

  enum class OrderTimeRange(val value: Int) {
    ONE_WEEK(1), ONE_MONTH(2), THR_MONTH(3), SIX_MONTH(4), ONE_YEAR(5), ALL(100)
  }
  enum class OrderPayStatus(val value: Int) {
    UNPAID(1), PAID(2)
  }

  enum class OTCPaymentType(val value : Int){
    BANK(1), ALIPAY(2), WECHAT(3), PIX(4)
  }
  enum class ONETradeCandlePeriod(val value: Int) {
    // 按 1minute候选周期使用 1，1hour候选周期使用 2，1day候选周期使用 3，1week候选周期使用 4，1month候选周期使用 5
    MIN1(1), HOUR1(2), DAY(3) ,WEEK(4), MON(5),
  }

  enum class ONETradeExchangeType(val value : String){
    BUY("buy"),SELL("sell")
  }

  enum class OTCOrderBu(val value: Int){
    NORMAL(1), LIGHTNING(2),
  }
}

/*
 * Turns a failed API call into a message on the given activity. Session-expiry errors are handed
 * off first and end the call there. HTTP errors with a known error code show a matching string
 * resource. Anything else goes to the general ErrorHandler.
 */
package app.otc.dialog

import app.res.HttpException
import app.shell.SessionExpiryHandler
import app.util.ErrorHandler
import app.util.showActivityMessageRes
import bigone.api.R
import com.jaltano.activity.BaseActivity

object ApiErrorHandler{
    
    /**
     * Order matters: the session-expiry check runs before any code lookup. When it reports the
     * error as handled, nothing else is shown, so the user never gets both a logout flow and a
     * toast-style message.
     */
    fun showError(throwable: Throwable, act: BaseActivity) {
        if (SessionExpiryHandler.handleAuthError(throwable)) return
        if (throwable is HttpException) {
            // Each listed backend code maps to one string resource. An unlisted code yields 0,
            // which acts as "no match": generated Android resource ids are always nonzero positive
            // values, so 0 cannot clash with a real id.
            val msg = when (throwable.errorCode) {
                //该用户没有设置支付密码
                40019 -> R.string.str_visa_card_error_please_set_the_fund_password_first
                //该用户设置多次错误达到上限
                40355 -> R.string.str_visa_card_error_too_many_incorrect_passwords
                //支付密码不匹配
                40104 -> R.string.account_asset_pin_incorrect
                //验证码错误
                150009 -> R.string.str_login_code_error_message
                50048 -> R.string.str_visa_card_error_code_more_than_order_amount
                //后台更新报价错误
                50049 -> R.string.str_visa_card_error_code_too_frequent_check_quotation_info
                //金额低于提现手续费
                50050 -> R.string.str_visa_card_error_code_amount_less_than_withdrawal_fee
                //金额低于最低提现金额
                50051 -> R.string.str_visa_card_error_code_amount_less_than_withdrawal_amount
                //请先完成kyc认证
                50052 -> R.string.str_visa_card_error_code_have_to_finish_kyc
                //交易失败，你所填写的KYC资料和KYC所选国家存在差异，KYC资料应当符合实际支持该国的KYC程序，请修改资料重新提交
                50053 -> R.string.str_visa_card_error_code_not_supported_in_your_kyc_country
                //网络问题取消，请重新提交
                150001 -> R.string.str_visa_card_error_submission_failed_due_to_network
                //卡已删除请重新尝试
                150003 -> R.string.str_visa_card_error_go_back_and_try_again
                //下单失败，充值金额太小
                50054 -> R.string.str_visa_card_error_code_buy_amount_is_too_little
                //下单失败，充值金额太大
                50055 -> R.string.str_visa_card_error_code_buy_amount_is_too_more
                //下单失败，提现金额太小
                50056 -> R.string.str_visa_card_error_code_sell_amount_is_too_little
                //下单失败，提现金额太大
                50057 -> R.string.str_visa_card_error_code_sell_amount_is_too_more
                //下单失败，该交易对暂停了该交易方向的服务
                50058 -> R.string.str_visa_card_error_code_service_suspended
                //不支持该法币
                50059 -> R.string.str_visa_card_error_not_supported_fiat
                //不支持该数字币
                50060 -> R.string.str_visa_card_error_not_supported_crypto
                //暂停充值
                50061 -> R.string.str_visa_card_error_deposit_is_under_maintenance
                //暂停提现
                50062 -> R.string.str_visa_card_error_withdrawal_is_prohibited
                //子账户无法交易
                50063 -> R.string.str_visa_card_error_sub_accounts_ban_trading
                //transfer 剩余的可划转额度
                50066 -> R.string.str_visa_card_error_transfer_amount_exceeds_the_daily_limit
                //单笔划转金额超额
                50067 -> R.string.str_visa_card_error_transfer_amount_more_than_single_limit
                //购买数量太低
                50068 -> R.string.str_visa_card_error_purchase_quantity_is_too_low
                //出售数量太低
                50069 -> R.string.str_visa_card_error_selling_quantity_is_too_low
                //请输入密码
                40015 -> R.string.str_please_input_password
                else -> 0
            }
            // A match shows only the mapped resource text. The exception's own message is not used
            // in that case.
            if (msg > 0) {
                act.showActivityMessageRes(msg)
            } else{
                // An HTTP error with an unlisted code falls back to the same generic handling as a
                // non-HTTP error. A new backend code therefore needs its own branch above to get a
                // specific message.
                ErrorHandler.handleError(throwable, act, null)
            }
        } else {
            ErrorHandler.handleError(throwable, act, null)
        }
    }
}

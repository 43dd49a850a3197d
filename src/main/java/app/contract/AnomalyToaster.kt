/*
 * Turns a contract API error into a toast message. The error's anomaly code is mapped to a string
 * resource, and that text is shown as an error toast on the given activity, after the caller's
 * prefix. The method returns true only when a toast was shown. When it returns false, callers
 * still need to handle the error themselves.
 */
package app.contract

import app.util.AppUtils
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.basefex.BaseFexApiException

class AnomalyToaster {

    companion object {

        /**
         * Returns false without showing anything in two cases: any throwable that is not a
         * BaseFexApiException, and any anomaly code missing from the table below. Matching is
         * exact string equality on the anomaly code.
         */
        fun showAnomaly(e: Throwable, act: BaseActivity, prefix: String): Boolean {

            if (e !is BaseFexApiException) return false

            // Several codes can share one message. For example, "anomaly.order/not-found" and
            // "anomaly.execution/expired" both resolve to the generic network error text. The else
            // branch yields 0, which marks an unknown code.
            val messageRes = when (e.anomaly) {

                // 逐仓保证金
                "anomaly.adjust-margin/break-close-order" -> R.string.contract_error_bank_conflict
                "anomaly.adjust-margin/break-open-order" -> R.string.contract_error_liq_conflict
                "anomaly.adjust-margin/margin-too-little" -> R.string.contract_margin_must_greater_than_min_margin
                "anomaly.adjust-margin/removable-margin-insufficient" -> R.string.contract_error_margin_insufficient
                "anomaly.adjust-margin/position-empty", "anomaly.order/not-found", "anomaly.execution/expired", "anomaly.place-order/send-command", "anomaly.fix-order-margin/has-active-orders", "anomaly.close-position/position-not-found" -> R.string.str_net_error

                // 杠杆 风险限额
                "anomaly.limit-risk/leverage-too-high" -> R.string.contract_margin_must_greater_than_min_margin
                "anomaly.limit-risk/position-too-large" -> R.string.contract_leverage_update_failed_info_position_large
                "anomaly.adjust-margin/position-too-large" -> R.string.contract_leverage_update_failed_info_leverage_high
                "anomaly.adjust-risk-limit/too-small-or-too-large" -> R.string.contract_error_to_small_large

                // 下单
                "anomaly.trades/stopped", "anomaly.trades/suspended" -> R.string.contract_order_create_failed_suspended
                "anomaly.token/kyc-not-verified" -> R.string.contract_err_no_kyc
                "anomaly.open-order/over-loss-after-execute" -> R.string.contract_order_create_failed_open_order_over_loss
                "anomaly.open-order/position-liquidated-before-execute" -> R.string.contract_order_create_failed_open_order_position_liq
                "anomaly.open-order/position-liquidated-after-execute" -> R.string.contract_order_create_failed_open_order_position_liq_after
                "anomaly.open-order/risk-limited" -> R.string.contract_order_create_failed_open_order_risk_limit
                "anomaly.open-order/cash-insufficient-balances", "anomaly.adjust-margin/cash-insufficient-balance" -> R.string.contract_order_create_failed_open_order_cash_insufficient
                "anomaly.adjust-margin/position-liquidated-after-adjust" -> R.string.contract_leverage_update_failed_info_position_liq
                "anomaly.adjust-margin/position-liquidated-after-adjust-margin" -> R.string.contract_position_liquidation_trigger_when_margin_change
                "anomaly.state/locked" -> R.string.contract_order_create_failed_locked
                "anomaly.open-order/price-or-size-invalid" -> R.string.contract_order_create_failed_price_invalid
                "anomaly.open-order/price-invalid" -> R.string.contract_order_create_failed_setup
                "anomaly.token/withdraw-only" -> R.string.withdraw_only_tip
                "anomaly.token/nation-not-supported" -> R.string.contract_open_nation_not

                // 平仓
                "anomaly.close-position/out-size" -> R.string.contract_close_position_unavailable_amount

                "anomaly.order/pending-cancel" -> R.string.contract_error_pending_cancel
                "anomaly.order/closed" -> R.string.contract_order_has_closed

                else -> 0
            }

            // Only a matched code gives a nonzero resource id, so this check is what separates
            // handled from unhandled errors.
            if (messageRes > 0) {
                // The prefix is joined directly to the message. A prefix of "Close failed: "
                // therefore gives "Close failed: " followed by the localized text, and any
                // separator must be part of the prefix.
                act.toastError(prefix + AppUtils.getStringRes(messageRes))
                return true
            }

            // An unknown code shows nothing, so the caller's fallback path decides what the user
            // sees.
            return false
        }
    }
}

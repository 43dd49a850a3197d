/*
 * Shows the OTC 24h quota dialogs. checkTradeLimit fetches the quota behind a loading dialog; it
 * either passes the quota on to its callback or explains why trading is blocked. showLimitDialog
 * chooses between two message variants by the customer's KYC state and can also be called directly
 * with a quota already fetched.
 */
package app.otc.dialog

import android.widget.TextView
import app.res.AppConfig2
import app.util.ActivityLauncher
import app.util.ErrorHandler
import app.util.emitSuccessIfActive
import app.util.AppUtils.getCustomer2
import app.util.inflateLayout
import app.util.toObservableIo
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.CommonDialog
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.IdentityInfo
import com.jaltano.otc.IOTCTradeLimit
import io.reactivex.Single
import java.math.BigDecimal

/**
 * Holds only companion functions; nothing is kept between calls.
 */
class TradeLimitDialogs {

    companion object {

        /**
         * The loading dialog appears on subscribe and is closed in doFinally, on success, error or
         * disposal. The callback receives the quota only when the remaining amount for this
         * direction is above zero: "0" or "-1" shows the limit dialog instead. A null callback
         * means nothing happens after the check.
         */
        fun checkTradeLimit(act: BaseActivity, isBuy: Boolean, callback: ((IOTCTradeLimit) -> Unit)?) {
            val dialog = LoadingDialog(act)
            act.addDisposable(
                Single.create<IOTCTradeLimit> { emitter ->
                    emitSuccessIfActive(emitter, AppConfig2.getOtcApi().getOTCTradeQuota())
                }
                    .toObservableIo()
                    .doOnSubscribe { task ->
                        dialog.showWithTask(task)
                    }
                    .doFinally {
                        dialog.dismiss()
                    }
                    .subscribe({ quota ->
                        // No quota left for this direction: explain the limit instead of continuing
                        if (isBuy && quota.remaining.toBigDecimal() <= BigDecimal.ZERO
                            || !isBuy && quota.sellRemaining.toBigDecimal() <= BigDecimal.ZERO) {
                            showLimitDialog(act, isBuy, quota)
                        } else {
                            callback?.invoke(quota)
                        }
                    }, {
                        // On a failed fetch the error is shown and the callback is not called.
                        ErrorHandler.showError(it, act)
                    })
            )
        }

        /**
         * A fixed explanatory layout whose OK button only closes it.
         */
        fun showCancelLimitDialog(act: BaseActivity) {
            CommonDialog.Builder(act)
                .setContentView(inflateLayout(act, R.layout.view_otc_trade_cancel_limit))
                .setOkText(R.string.str_i_know, null)
                .build()
                .show()
        }

        /**
         * Nothing is shown when getCustomer2 returns null. ADV_ACCEPTED gets the advanced text,
         * and every other KYC state gets the basic one.
         */
        fun showLimitDialog(act: BaseActivity, isBuy: Boolean, quota: IOTCTradeLimit) {
            getCustomer2()?.let { customer2 ->
                if (customer2.kycState == IdentityInfo.State.ADV_ACCEPTED) {
                    showAdvancedKycLimitDialog(act, quota, isBuy)
                } else {
                    showBasicKycLimitDialog(act, quota, isBuy)
                }
            }
        }

        /**
         * The message takes the total, the symbol, the direction's remaining amount and the symbol
         * again; buyRemaining holds sellRemaining for a sell. OK leads to identity verification.
         */
        private fun showBasicKycLimitDialog(act: BaseActivity, quota: IOTCTradeLimit, isBuy: Boolean) {
            val pair = if (isBuy) {
                R.string.otc_trade_24h_limit_detail_kyc1 to quota.remaining
            } else {
                R.string.otc_trade_24h_limit_detail_sell_kyc1 to quota.sellRemaining
            }
            val messageRes = pair.first
            val buyRemaining = pair.second
            CommonDialog.Builder(act)
                .setContentView(inflateLayout(act, R.layout.view_otc_trade_limit).also {
                    it.findViewById<TextView>(R.id.title).text = act.getString(R.string.otc_trade_24h_limit_title)
                    it.findViewById<TextView>(R.id.message).text =
                        act.getString(messageRes, quota.total, quota.assetSymbol, buyRemaining, quota.assetSymbol)
                })
                .setOkText(R.string.account_identity_to_verify) {
                    ActivityLauncher.verifyIdentity(act)
                }
                .setCancelText(R.string.str_cancel, null)
                .build()
                .show()
        }

        /**
         * A buy shows the limit title with total and remaining. A sell shows the
         * error_create_order_failed title with only sellRemaining. There is a single confirm
         * button, which only closes the dialog.
         */
        private fun showAdvancedKycLimitDialog(act: BaseActivity, quota: IOTCTradeLimit, isBuy: Boolean) {
            val two = if (isBuy) {
                act.getString(R.string.otc_trade_24h_limit_title) to act.getString(R.string.otc_trade_24h_limit_detail_kyc2, quota.total, quota.assetSymbol, quota.remaining, quota.assetSymbol)
            } else {
                act.getString(R.string.error_create_order_failed) to act.getString(R.string.otc_trade_24h_limit_detail_sell_kyc2, quota.sellRemaining, quota.assetSymbol)
            }
            val title = two.first
            val message = two.second
            CommonDialog.Builder(act)
                .setContentView(inflateLayout(act, R.layout.view_otc_trade_limit).also {
                    it.findViewById<TextView>(R.id.title).text = title
                    it.findViewById<TextView>(R.id.message).text = message
                })
                .setOkText(R.string.str_confirm, null)
                .build()
                .show()
        }
    }

}

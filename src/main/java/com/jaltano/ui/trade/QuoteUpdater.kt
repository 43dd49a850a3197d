/*
 * Writes a new quote's receive amount into the fragment: the digital amount on BUY and the fiat
 * amount otherwise. When loadTwoFactor was set at construction, it then loads two-factor options.
 */
package com.jaltano.ui.trade

import android.widget.TextView
import bigone.api.R
import com.jaltano.model.VisaQuote

class QuoteUpdater(private val fragment: OTCVisaCardTradeFragment, private val loadTwoFactor: Boolean): (VisaQuote) -> Unit {
    fun onQuoteUpdated(it: VisaQuote) {
        fragment.requireView().findViewById<TextView>(R.id.trade_number_receive_view).text =
            if (fragment.visaSide == VisaQuote.VisaSide.BUY)
                it.quote.digitalAmount
            else
                it.quote.fiatAmount

        if (loadTwoFactor) {
            fragment.loadTwoFactorOptions()
        }
    }

    override fun invoke(quote: VisaQuote) {
        onQuoteUpdated(quote)
    }
}

/*
 * Applies a currency chosen in a picker to the Visa card trade fragment. It stores the chosen
 * digital or fiat currency and its list index on the fragment, and shows that currency's icon and
 * symbol in the "get" or "spend" slot for the current side. After that, a digital choice loads a
 * funding account and a fiat choice revalidates the amount. invoke only forwards to
 * onCurrencySelected, so an instance can be passed wherever a four-argument function is expected.
 */
package com.jaltano.ui.trade

import android.widget.ImageView
import android.widget.TextView
import bigone.api.R
import com.jaltano.model.VisaCurrencies
import com.jaltano.model.VisaQuote
import app.util.AppUtils
import app.util.loadCoinIcon

class CurrencySelectedCallback(private val side: VisaQuote.VisaSide, private val fragment: OTCVisaCardTradeFragment):
    (VisaCurrencies.Digitals?, VisaCurrencies.Fiats?, Int, Int) -> Unit {
    override fun invoke(
        digitals: VisaCurrencies.Digitals?,
        fiats: VisaCurrencies.Fiats?,
        digitalIndex: Int,
        fiatIndex: Int
    ) {
        onCurrencySelected(digitals, fiats, digitalIndex, fiatIndex)
    }

    fun onCurrencySelected(
        digitals: VisaCurrencies.Digitals?,
        fiats: VisaCurrencies.Fiats?,
        digitalIndex: Int,
        fiatIndex: Int
    ) {
        // On BUY the digital fills the get slot and the fiat fills the spend slot; on SELL the two
        // slots are swapped.
        if (side == VisaQuote.VisaSide.BUY) {
            if (digitals != null) {
                // An index of 0 never overwrites the stored index, so the previous index is kept
                // when 0 is passed.
                if (digitalIndex != 0) {
                    fragment.buyDigitalIndex = digitalIndex
                }
                fragment.selectedDigital = digitals
                fragment.requireView().findViewById<ImageView>(R.id.getIma)
                    .loadCoinIcon(digitals.path)

                fragment.requireView().findViewById<TextView>(R.id.getCurrencyText).text =
                    digitals.symbol

            } else {
                // This branch runs whenever digitals is null, so the caller must pass a non-null
                // fiats: the selectedFiat!! below throws otherwise.
                if (fiatIndex != 0) {
                    fragment.buyFiatIndex = fiatIndex
                }
                fragment.selectedFiat = fiats
                fragment.requireView().findViewById<ImageView>(R.id.spendIma)
                    .loadCoinIcon(fiats?.path)

                fragment.requireView().findViewById<TextView>(R.id.spendCurrencyText).text =
                    fiats?.symbol

                // fiatScale is set only on the BUY fiat path, and digitalScale only on the SELL
                // digital path.
                fragment.fiatScale = fragment.selectedFiat!!.cScale
            }
        } else {
            if (digitals != null) {
                if (digitalIndex != 0) {
                    fragment.sellDigitalIndex = digitalIndex
                }
                fragment.selectedDigital = digitals
                fragment.requireView().findViewById<ImageView>(R.id.spendIma)
                    .loadCoinIcon(digitals.path)

                fragment.requireView().findViewById<TextView>(R.id.spendCurrencyText).text =
                    digitals.symbol

                fragment.digitalScale = fragment.selectedDigital!!.cScale
            } else {
                if (fiatIndex != 0) {
                    fragment.sellFiatIndex = fiatIndex
                }
                fragment.selectedFiat = fiats
                fragment.requireView().findViewById<ImageView>(R.id.getIma)
                    .loadCoinIcon(fiats?.path)

                fragment.requireView().findViewById<TextView>(R.id.getCurrencyText).text =
                    fiats?.symbol
            }

        }

        // Only a digital choice triggers the funding account load, and only for a logged-in user.
        // A fiat choice calls validateAmount(false) instead.
        if (digitals != null) {
            if (AppUtils.isLoggedIn) {
                fragment.loadFundingAccount(digitals.symbol)
            }
        } else {
            fragment.validateAmount(false)
        }
    }
}

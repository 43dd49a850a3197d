/*
 * Reacts to text changes in one ad-form input, chosen by the PriceField it was built with, and
 * writes the result into the activity's state through its static accessors. afterText mostly only
 * picks the branch: the stored values are read back from the inputs themselves, looked up by id.
 * Premium-rate text becomes a price multiplier, which then refreshes the rate display. A total
 * amount is checked against the token's available balance on sell ads. Every call ends by
 * recomputing the submit state.
 */
package com.jaltano.ui.merchants

import android.widget.TextView
import bigone.api.R.id as ViewIds
import com.jaltano.model.AcctValuatedAccount
import java.math.BigDecimal

internal class InputFieldWatcher(
        private val priceField: PublishAndEditAdsActivity.PriceField,
        private val activity: PublishAndEditAdsActivity,
        private val view: InputView,
) : (String) -> Unit {
    override fun invoke(afterText: String) {
        when (priceField) {
            PublishAndEditAdsActivity.PriceField.PRICE -> {
                // Blank text, or text that starts with a dot, is not parsed: the current level
                // price label shows "-" and no stored value changes.
                if (afterText.isBlank() || afterText.startsWith(".")) {
                    activity.findViewById<TextView>(ViewIds.tv_current_levels_price).text = "-"
                } else if (BigDecimal(afterText) > BigDecimal.ZERO) {
                    // Only a positive price applies the selected level: the price in fixed mode,
                    // the limit otherwise. Zero leaves everything unchanged.
                    PublishAndEditAdsActivity.setPremiumRate(
                            activity,
                            activity.findViewById<InputView>(
                                    if (PublishAndEditAdsActivity.getRateMode(activity) == "fixed") ViewIds.priceInput
                                    else ViewIds.maxPriceInput
                            ).getText()
                    )
                }
            }
            PublishAndEditAdsActivity.PriceField.PREMIUMRATE -> {
                // Blank text or the literal "fixed" resets the multiplier to 1.000 and still
                // refreshes the rate display.
                if (afterText.isBlank() || afterText == "fixed") {
                    PublishAndEditAdsActivity.setFormulaRate(activity, "1.000")
                    PublishAndEditAdsActivity.updateRateDisplay(
                            activity,
                            PublishAndEditAdsActivity.getPriceSource(activity),
                            PublishAndEditAdsActivity.getTokenType(activity),
                            PublishAndEditAdsActivity.getFormulaRate(activity)
                    )
                } else {
                    PublishAndEditAdsActivity.setRateMode(
                            activity,
                            activity.findViewById<InputView>(ViewIds.premiumRateInput).getText()
                    )
                    // Turn the signed premium percentage into a price multiplier
                    if (PublishAndEditAdsActivity.getRateMode(activity).startsWith("-")) {
                        // A lone "-" has no digits, so the formula rate keeps its previous value.
                        // Example: "-5" gives 5/100 = 0.050 at scale 3 with rounding mode 4 (half
                        // up), so the multiplier is 1.000 - 0.050 = 0.950.
                        if (PublishAndEditAdsActivity.getRateMode(activity).length > 1) {
                            val toInt =
                                    BigDecimal("1.000").subtract(
                                            BigDecimal(
                                                    PublishAndEditAdsActivity.getRateMode(activity).substring(
                                                            1,
                                                            PublishAndEditAdsActivity.getRateMode(
                                                                    activity
                                                            ).length
                                                    )
                                            )
                                                    .divide(BigDecimal("100"), 3, 4)
                                    )
                            PublishAndEditAdsActivity.setFormulaRate(
                                    activity,
                                    toInt.toPlainString()
                            )
                        }
                    } else if (PublishAndEditAdsActivity.getRateMode(activity).startsWith("+")) {
                        // This mirrors the minus case but adds: "+2.5" gives 0.025, so the
                        // multiplier is 1.025. A lone "+" leaves the formula rate unchanged.
                        if (PublishAndEditAdsActivity.getRateMode(activity).length > 1) {
                            val toInt =
                                    BigDecimal("1.000").add(
                                            BigDecimal(
                                                    PublishAndEditAdsActivity.getRateMode(activity).substring(
                                                            1,
                                                            PublishAndEditAdsActivity.getRateMode(
                                                                    activity
                                                            ).length
                                                    )
                                            )
                                                    .divide(BigDecimal("100"), 3, 4)
                                    )
                            PublishAndEditAdsActivity.setFormulaRate(
                                    activity,
                                    toInt.toPlainString()
                            )
                        }
                    } else {
                        // Unsigned text counts as positive, so "3" gives 1.030. Rounding to three
                        // places drops very small values: "0.04" gives 0.0004, which rounds to
                        // 0.000, so the multiplier stays 1.000.
                        val toInt =
                                BigDecimal("1.000").add(
                                        BigDecimal(PublishAndEditAdsActivity.getRateMode(activity)).divide(
                                                BigDecimal("100"),
                                                3,
                                                4
                                        )
                                )
                        PublishAndEditAdsActivity.setFormulaRate(activity, toInt.toPlainString())
                    }
                    // This runs for every value except blank or "fixed", a lone sign included, so
                    // the display shows whichever formula rate is current.
                    PublishAndEditAdsActivity.updateRateDisplay(
                            activity,
                            PublishAndEditAdsActivity.getPriceSource(activity),
                            PublishAndEditAdsActivity.getTokenType(activity),
                            PublishAndEditAdsActivity.getFormulaRate(activity)
                    )
                }
            }
            PublishAndEditAdsActivity.PriceField.MAXPRICE -> {
                // Blank text or a leading dot stores "0"; otherwise the max price input's own text
                // is passed to setPremiumRate.
                val levelIndex = if (afterText.isBlank() || afterText.startsWith("."))
                    "0"
                else activity.findViewById<InputView>(ViewIds.maxPriceInput).getText()
                PublishAndEditAdsActivity.setPremiumRate(activity, levelIndex)
            }
            PublishAndEditAdsActivity.PriceField.MINAMOUNT -> {
                if (afterText.isBlank() || afterText.startsWith(".")) {
                    // An empty minimum falls back to "100.00". Neither branch flags an error: both
                    // clear the error state and mark the form submittable.
                    PublishAndEditAdsActivity.setMinPay(activity, "100.00")
                    view.setErrorState(false)
                    PublishAndEditAdsActivity.setSubmittable(activity, true)
                } else {
                    view.setErrorState(false)
                    PublishAndEditAdsActivity.setMinPay(
                            activity,
                            activity.findViewById<InputView>(ViewIds.minAmountInput).getText()
                    )
                    PublishAndEditAdsActivity.setSubmittable(activity, true)
                }
            }
            PublishAndEditAdsActivity.PriceField.TOTALAMOUNT -> {
                if (afterText.isBlank() || afterText.startsWith(".")) {
                    view.setErrorState(false)
                } else {
                    // Takes the first account whose asset symbol equals the token type; if none
                    // matches, !! throws NullPointerException.
                    val currentBalance: AcctValuatedAccount =
                            PublishAndEditAdsActivity.getAccountList(activity)
                                    .firstOrNull {
                                        it.asset.symbol ==
                                                PublishAndEditAdsActivity.getTokenType(activity)
                                    }!!
                    // Only sell ads are checked against the balance. Selling 12 with 10 available
                    // flags the input; a buy ad of any amount is not flagged.
                    if (BigDecimal(afterText) > currentBalance.availableBalance &&
                            PublishAndEditAdsActivity.getAdsType(activity) == "sell"
                    ) {
                        view.setErrorState(true)
                    } else {
                        view.setErrorState(false)
                    }
                    // The amount is stored even when it exceeds the balance; the error state only
                    // marks the view.
                    PublishAndEditAdsActivity.setTotalAmount(
                            activity,
                            activity.findViewById<InputView>(ViewIds.totalAmountInput).getText()
                    )
                }
            }
            else -> {}
        }
        // This runs after every branch, the empty else included, so the submit state reflects the
        // values just stored.
        PublishAndEditAdsActivity.invokeUpdateSubmitState(activity)
    }
}

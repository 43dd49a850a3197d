/*
 * Runs one screen that either borrows or repays a margin asset for a single market, picked by the
 * "type" intent extra, with a base/quote toggle choosing which of the market's two assets the
 * amount applies to. Limits and rates arrive as string fields of LoanInfo or PaybackInfo and are
 * parsed into BigDecimal wherever they are compared or summed. The input is trimmed to the asset's
 * scale as it is typed, checked against those limits on confirm, and sent to AppUtils.dataManager
 * off the main thread through toObservableIo. After each successful request the input is cleared
 * and both assets' info is fetched again to redraw the selected asset.
 */
package com.jaltano.ui.loan

import android.annotation.SuppressLint
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import app.res.HttpException
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.CommonDialog
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.LoanInfo
import com.jaltano.model.MarginAssetPair
import com.jaltano.model.PaybackInfo
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_loan_and_payback.*
import app.util.LoanAction
import margin.minAmountOfScale
import app.shell.SessionExpiryHandler
import app.util.AppUtils
import app.util.ActivityLauncher
import app.util.CommonUtils
import app.util.DialogUtils
import app.util.AppUtils.dpToPxInt
import app.util.formatScaled
import app.util.getStringExtraOrEmpty
import app.util.ErrorHandler
import app.util.suc
import app.util.toObservableIo
import app.util.TextViewUtils
import java.math.BigDecimal

@SuppressLint("SetTextI18n")
class LoanAndPaybackActivity : BaseActivity() {

    /**
     * Null only until onCreate calls setAssetType. From then on it says which pair member (base or
     * quote) every view update, validation and error message reads.
     */
    private var assetType: AssetType? = null

    /**
     * Set once in onCreate and never changed. Each branch below tests it before touching the
     * lateinit info fields.
     */
    private lateinit var actionType: LoanAction
    private lateinit var marketUuid: String
    private lateinit var baseUuid: String
    private lateinit var quoteUuid: String
    private lateinit var baseName: String
    private lateinit var quoteName: String
    /**
     * Only the LoanInfo pair or the PaybackInfo pair is ever assigned, matching actionType.
     * Reading the other pair throws UninitializedPropertyAccessException, so any new code must
     * keep the same actionType guard.
     */
    private lateinit var baseLoanInfo: LoanInfo
    private lateinit var quoteLoanInfo: LoanInfo
    private lateinit var basePaybackInfo: PaybackInfo
    private lateinit var quotePaybackInfo: PaybackInfo
    /**
     * Holds the in-flight refresh, so refreshData can skip starting a second fetch while one is
     * still running.
     */
    private var refreshDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loan_and_payback)

        // A missing "type" extra, or one of another type, yields null through the safe cast. The
        // screen then shows a retry toast and closes before any lateinit field is read.
        val action = intent.getSerializableExtra("type") as? LoanAction
        if (action == null) {
            Toast.makeText(this, R.string.common_try_again, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        actionType = action
        marketUuid = intent.getStringExtraOrEmpty("market_uuid")
        baseName = intent.getStringExtraOrEmpty("base_name")
        baseUuid = intent.getStringExtraOrEmpty("base_uuid")
        quoteName = intent.getStringExtraOrEmpty("quote_name")
        quoteUuid = intent.getStringExtraOrEmpty("quote_uuid")
        // These extras are read with a hard cast. The two entries for the chosen action must
        // therefore be present, while the other action's entries are ignored.
        if (actionType == LoanAction.LOAN) {
            baseLoanInfo = intent.getSerializableExtra("base_loan_info") as LoanInfo
            quoteLoanInfo = intent.getSerializableExtra("quote_loan_info") as LoanInfo
        } else {
            basePaybackInfo = intent.getSerializableExtra("base_payback_info") as PaybackInfo
            quotePaybackInfo = intent.getSerializableExtra("quote_payback_info") as PaybackInfo
        }

        initViews()

        // This first call always selects BASE and draws it, because assetType is still null here.
        setAssetType(AssetType.BASE)
    }

    private fun initViews() {
        iv_back.setImageDrawable(
            CommonUtils.getThemedIcon(this, R.drawable.ic_back_arrow_left_white)
        )
        iv_back.setOnClickListener {
            onBackClicked(it)
        }
        et_value.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Confirm is enabled only for a non-blank amount greater than zero. For example,
                // "0" or "0.00" leaves it disabled.
                tv_confirm.isEnabled = !et_value.text.toString().isBlank()
                    && BigDecimal(et_value.text.toString()) > BigDecimal.ZERO
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Limits the decimal places to the asset scale and turns a leading "." into "0."
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The allowed decimal places come from whichever info object matches both the
                // action and the selected asset.
                val scale = when (actionType) {
                    LoanAction.LOAN -> {
                        if (assetType == AssetType.BASE) baseLoanInfo.scale else quoteLoanInfo.scale
                    }
                    LoanAction.PAYBACK -> {
                        if (assetType == AssetType.BASE) basePaybackInfo.scale else quotePaybackInfo.scale
                    }
                }
                var sep = s.toString()
                // Digits past the scale are cut off. With scale 2, "1.234" has its dot at index 1
                // and 5-1-1 = 3 > 2, so it becomes substring(0, 1+2+1) = "1.23".
                if (sep.contains(".")
                    && (sep.length - 1 - sep.indexOf(".") > scale)
                ) {
                    sep = sep.subSequence(
                        0,
                        sep.indexOf(".") + scale + 1
                    ).toString()
                    // Replacing the text runs this watcher again. That pass finds nothing left to
                    // trim, and the cursor is moved back to the end.
                    et_value.text = Editable.Factory.getInstance().newEditable(sep)
                    et_value.setSelection(sep.length)
                }
                // substring(0) is the whole string, so this matches only when the trimmed text is
                // exactly ".". That text is rewritten to "0.", giving the BigDecimal parse in
                // afterTextChanged a number.
                if (sep.trim().substring(0) == ".") {
                    sep = "0${sep.trim()}"
                    et_value.text = Editable.Factory.getInstance().newEditable(sep)
                    et_value.setSelection(sep.length)
                }
            }

        })
        tv_max.setOnClickListener { fillMaxAmount(it) }
        tv_confirm.setOnClickListener { onSubmitClicked(it) }

        // The struck-through label shows the undiscounted rate next to the discounted one (see
        // updateBaseView).
        tv_rate_discount.paintFlags = tv_rate_discount.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        // Loan mode shows the asset unit labels and a rate label that opens a tip dialog. Payback
        // mode hides the units and instead shows the total owed in layout_payback_value.
        when (actionType) {
            LoanAction.LOAN -> {
                TextViewUtils.setTextRes(titleText, R.string.str_loan_coin)
                tv_loan_cny_unit.visibility = View.VISIBLE
                tv_loan_usdt_unit.visibility = View.VISIBLE
                layout_payback_value.visibility = View.GONE
                TextViewUtils.setTextRes(actionAmountTitle, R.string.str_borrow_amount)
                tv_rate.apply {
                    TextViewUtils.setTextRes(this, R.string.str_loan_rate)
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_question_mark, 0)
                    compoundDrawablePadding = dpToPxInt(2)
                    setOnClickListener {
                        showRateTip(it)
                    }
                }
            }
            LoanAction.PAYBACK -> {
                TextViewUtils.setTextRes(titleText, R.string.str_payback_coin)
                tv_loan_cny_unit.visibility = View.GONE
                tv_loan_usdt_unit.visibility = View.GONE
                layout_payback_value.visibility = View.VISIBLE
                TextViewUtils.setTextRes(actionAmountTitle, R.string.str_payback_amount)
                tv_rate.text = getString(R.string.str_will_loan_rate)
            }
            else -> {
            }
        }

        // The two toggle labels show the base and quote asset names, and tapping either one
        // switches the asset.
        tv_loan_cny.text = baseName
        tv_loan_usdt.text = quoteName

        layout_loan_cny.setOnClickListener { selectBaseAsset(it) }
        layout_loan_usdt.setOnClickListener { selectQuoteAsset(it) }


    }

    private fun onBackClicked(view: View) {
        finish()
    }

    /**
     * Fills in the largest amount the current action allows. For a loan that is maxAmount as
     * given. For a repayment it is the smaller of the available balance and the debt plus
     * interest.
     */
    private fun fillMaxAmount(view: View) {
        if (actionType == LoanAction.LOAN) {
            if (assetType == AssetType.BASE) {
                et_value.setText(baseLoanInfo.maxAmount)
            } else {
                et_value.setText(quoteLoanInfo.maxAmount)
            }
        } else {
            if (assetType == AssetType.BASE) {
                // For example, available 5, loaned 3 and interest 0.5 give min(5, 3.5) = 3.5.
                val maxAmount =
                    BigDecimal(basePaybackInfo.availableAmount).min(BigDecimal(basePaybackInfo.loanedAmount) + BigDecimal(basePaybackInfo.interestAmount))
                et_value.setText(maxAmount.toPlainString())
            } else {
                val maxAmount =
                    BigDecimal(quotePaybackInfo.availableAmount).min(BigDecimal(quotePaybackInfo.loanedAmount) + BigDecimal(quotePaybackInfo.interestAmount))
                et_value.setText(maxAmount.toPlainString())
            }
        }
    }

    /**
     * Checks the typed amount against the current asset's limits and sends the request only if
     * every check passes. The original text, not the parsed value, is what gets submitted.
     */
    private fun onSubmitClicked(view: View) {
        // This relies on confirm being enabled only for text that parsed as a positive number in
        // afterTextChanged.
        val value = BigDecimal(et_value.text.toString())
        if (actionType == LoanAction.LOAN) {
            if (assetType == AssetType.BASE) {
                // The maximum is checked before the minimum, so an amount breaking both shows only
                // the maximum error. The minimum message is filled with minAmount and the asset
                // name.
                if (value > BigDecimal(baseLoanInfo.maxAmount)) {
                    toastError(R.string.str_loan_max_error)
                } else if (value < BigDecimal(baseLoanInfo.minAmount))
                    toastError(
                        getString(
                            R.string.str_loan_min_error,
                            baseLoanInfo.minAmount,
                            baseName
                        )
                    )
                else {
                    submitLoan(baseUuid, et_value.text.toString())
                }
            } else {
                if (value > BigDecimal(quoteLoanInfo.maxAmount)) {
                    toastError(R.string.str_loan_max_error)
                } else if (value < BigDecimal(quoteLoanInfo.minAmount))
                    toastError(
                        getString(
                            R.string.str_loan_min_error,
                            quoteLoanInfo.minAmount,
                            quoteName
                        )
                    )
                else {
                    submitLoan(quoteUuid, et_value.text.toString())
                }
            }
        } else {
            if (assetType == AssetType.BASE) {
                // maxAmount is the full debt (loaned plus interest), and maxAvailable caps it by
                // the balance on hand.
                val maxAmount =
                    BigDecimal(basePaybackInfo.loanedAmount) + BigDecimal(basePaybackInfo.interestAmount)
                val maxAvailable =
                    BigDecimal(basePaybackInfo.availableAmount).min(maxAmount)
                // Going over the debt is reported before going over the balance. With loaned 3,
                // interest 0.5 and available 2, a value of 3 passes the first test but fails the
                // second, so it shows the "account not enough" error.
                if (value > maxAmount) {
                    toastError(R.string.str_more_than_should_repay)
                } else if (value > maxAvailable) {
                    toastError(R.string.str_account_not_enough)
                } else {
                    submitRepay(baseUuid, et_value.text.toString())
                }
            } else {
                val maxAmount =
                    BigDecimal(quotePaybackInfo.loanedAmount) + BigDecimal(quotePaybackInfo.interestAmount)
                val maxAvailable =
                    BigDecimal(quotePaybackInfo.availableAmount).min(maxAmount)
                if (value > maxAmount) {
                    toastError(R.string.str_more_than_should_repay)
                } else if (value > maxAvailable) {
                    toastError(R.string.str_account_not_enough)
                } else {
                    submitRepay(quoteUuid, et_value.text.toString())
                }
            }
        }
    }

    private fun showRateTip(view: View) {
        DialogUtils.showInfoDialog(
            this,
            getString(R.string.str_loan_rate),
            getString(R.string.str_margin_interest_rate_tip), null
        )
    }

    /**
     * Creates a loan on a background subscription while a loading dialog is up. On success it
     * offers a jump to the market page, and on failure it maps server error codes to messages.
     */
    private fun submitLoan(assetUuid: String, amount: String) {
        val dialog = LoadingDialog(this)
        // If createLoan throws, suc is skipped.
        val disposable = Single.create<Any> {
            AppUtils.dataManager
                .createLoan(marketUuid, assetUuid, amount)
            it.suc("success")
        }.toObservableIo()
            .doOnSubscribe {
                // The dialog receives the subscription through showWithTask, tying it to the
                // running request.
                dialog.showWithTask(it)
            }.doFinally {
                // doFinally dismisses the dialog on success, error or disposal alike.
                dialog.dismiss()
            }
            .subscribe({
                // The OK action looks up this market in dataManager.marginAssetPairs on a second
                // subscription, then opens the margin page with the pair it finds.
                CommonDialog.Builder(this)
                    .setContentView(R.layout.view_loan_success_layout)
                    .setCancelText(R.string.str_cancel, null)
                    .setOkText(R.string.str_go_to_market) { view: View ->
                        val dialog = LoadingDialog(this)
                        val disposable = Single.create<Any> {
                            val pair = AppUtils.dataManager.marginAssetPairs.find { assetPair ->
                                assetPair.uuid == marketUuid
                            }
                            // When no pair matches marketUuid, an error is emitted and the market
                            // page does not open.
                            if (pair != null) {
                                it.suc(pair)
                            } else {
                                it.onError(NoSuchElementException())
                            }
                        }.toObservableIo()
                            .doOnSubscribe {
                                dialog.showWithTask(it)
                            }.doFinally {
                                dialog.dismiss()
                            }
                            .subscribe({
                                ActivityLauncher.openMarginPage(this, it as MarginAssetPair, true)
                            }, {
                                ErrorHandler.showError(it, this)
                            })
                        // Registered with the activity's disposables, the same as the outer
                        // request.
                        addDisposable(disposable)
                    }.build()
                    .show()
                // Clearing the input disables confirm again. refreshData then reloads the limits,
                // which change after a successful loan.
                et_value.setText(null)
                refreshData()
            }, {
                // When handleAuthError returns true, the error has been dealt with and no toast is
                // shown here.
                if (SessionExpiryHandler.handleAuthError(it)) return@subscribe
                if (it is HttpException) {
                    // Only the listed codes get their own messages. Any other HttpException, and
                    // any non-HTTP error, falls through to ErrorHandler.handleError.
                    when (it.getErrorCode()) {
                        50023 -> toastError(R.string.str_loan_not_kyc)
                        // The minimum-amount message uses the asset selected when the error
                        // arrives, the same one the submit used unless the user switched in
                        // between.
                        50003 -> toastError(
                            if (assetType == AssetType.BASE) getString(
                                R.string.str_loan_min_error,
                                baseLoanInfo.minAmount,
                                baseName
                            ) else getString(
                                R.string.str_loan_min_error,
                                quoteLoanInfo.minAmount,
                                quoteName
                            )
                        )
                        50004 -> toastError(R.string.str_loan_max_error)
                        50005 -> toastError(R.string.str_more_than_loan)
                        else -> ErrorHandler.handleError(it, this, "")
                    }
                } else {
                    ErrorHandler.handleError(it, this, "")
                }
            })
        addDisposable(disposable)
    }

    /**
     * Repays a loan with the same dialog, success-refresh and error-mapping flow as submitLoan,
     * but with repayment codes and a plain success toast.
     */
    private fun submitRepay(assetUuid: String, amount: String) {
        val dialog = LoadingDialog(this)
        val disposable = Single.create<Any> {
            AppUtils.dataManager
                .repayLoan(marketUuid, assetUuid, amount)
            it.suc("success")
        }.toObservableIo()
            .doOnSubscribe {
                dialog.showWithTask(it)
            }.doFinally {
                dialog.dismiss()
            }
            .subscribe({
                toastSuccess(R.string.str_margin_repay_success)
                et_value.setText(null)
                refreshData()
            }, {
                if (SessionExpiryHandler.handleAuthError(it)) return@subscribe
                if (it is HttpException) {
                    when (it.getErrorCode()) {
                        50006 -> toastError(
                            if (assetType == AssetType.BASE) getString(
                                R.string.str_repay_no_need_error,
                                baseName
                            ) else getString(
                                R.string.str_repay_no_need_error,
                                quoteName
                            )
                        )
                        // The minimum shown here is derived from the asset's scale with
                        // minAmountOfScale and formatted without exponent notation, not read from
                        // a server field.
                        50010 -> toastError(
                            if (assetType == AssetType.BASE) getString(
                                R.string.str_repay_min_error,
                                minAmountOfScale(
                                    basePaybackInfo.scale
                                ).toPlainString(), baseName
                            ) else getString(
                                R.string.str_repay_min_error,
                                minAmountOfScale(
                                    quotePaybackInfo.scale
                                ).toPlainString(),
                                quoteName
                            )
                        )
                        50014 -> toastError(R.string.str_account_not_enough)
                        else -> ErrorHandler.handleError(it, this, "")
                    }
                } else {
                    ErrorHandler.handleError(it, this, "")
                }
            })
        addDisposable(disposable)
    }

    private fun selectBaseAsset(view: View) {
        setAssetType(AssetType.BASE)
    }

    private fun selectQuoteAsset(view: View) {
        setAssetType(AssetType.QUOTE)
    }

    /**
     * Fetches fresh info for both assets (loan or payback, matching actionType), stores it, and
     * redraws only the selected asset.
     */
    private fun refreshData() {
        // A new fetch starts only when none has run yet or the last one has finished or been
        // disposed. Calls made while a fetch is pending are dropped.
        if (refreshDisposable == null || refreshDisposable?.isDisposed == true) {
            // Both assets are fetched one after the other in the same subscription. If either
            // fetch throws, neither stored value is replaced.
            refreshDisposable = Single.create<Array<Any>> {
                if (actionType == LoanAction.LOAN) {
                    val baseLoan =
                        AppUtils.dataManager.getLoanInfo(marketUuid, baseUuid)
                    val quoteLoan =
                        AppUtils.dataManager.getLoanInfo(marketUuid, quoteUuid)
                    it.suc(arrayOf(baseLoan, quoteLoan))
                } else {
                    val basePayback =
                        AppUtils.dataManager.getPaybackInfo(marketUuid, baseUuid)
                    val quotePayback =
                        AppUtils.dataManager.getPaybackInfo(marketUuid, quoteUuid)
                    it.suc(arrayOf(basePayback, quotePayback))
                }
            }.toObservableIo().subscribe({
                if (actionType == LoanAction.LOAN) {
                    baseLoanInfo = it[0] as LoanInfo
                    quoteLoanInfo = it[1] as LoanInfo
                } else {
                    basePaybackInfo = it[0] as PaybackInfo
                    quotePaybackInfo = it[1] as PaybackInfo
                }
                // The asset not shown is refreshed in memory only. It gets drawn from the stored
                // info when the user switches to it.
                if (assetType == AssetType.BASE) updateBaseView() else updateQuoteView()

            }, {
                // Refresh errors are shown without the auth check that submit errors get.
                ErrorHandler.showError(it, this)
            })
        }
    }

    /**
     * Draws the base asset's numbers into the shared views. In loan mode it shows the rate, with a
     * discount if any, and the loan maximum. In payback mode it shows interest, the payback
     * maximum and the total owed.
     */
    private fun updateBaseView() {
        tv_asset_amount.text =
            "${if (actionType == LoanAction.LOAN) baseLoanInfo.loanedAmount else basePaybackInfo.loanedAmount} $baseName"
        // In loan mode the rate fraction becomes a percent string. For example, "0.0005" × 100 =
        // 0.05, giving "0.05 %". In payback mode this text is the interest amount with the asset
        // name.
        var rateText =
            if (actionType == LoanAction.LOAN) BigDecimal(baseLoanInfo.rate).multiply(
                BigDecimal(
                    "100"
                )
            ).stripTrailingZeros().toPlainString() + " %" else "${basePaybackInfo.interestAmount} $baseName"

        if (actionType == LoanAction.LOAN) {
            // The discount is compared as a string, so only the exact text "1" hides it. For
            // example, rate 0.001 with discount 0.5 shows a struck "0.1 %" beside "0.05 %".
            if (baseLoanInfo.discount == "1") {
                tv_rate_discount.visibility = View.GONE
            } else {
                tv_rate_discount.visibility = View.VISIBLE
                tv_rate_discount.text = rateText
                rateText =
                    BigDecimal(baseLoanInfo.rate).multiply(BigDecimal(baseLoanInfo.discount))
                        .multiply(BigDecimal("100")).stripTrailingZeros().toPlainString() + " %"
            }
        }
        tv_interest_amount_rate.text = rateText
        tv_amount_unit.text = baseName
        // The payback maximum uses the same min(available, loaned + interest) as fillMaxAmount,
        // formatted to the asset's scale.
        tv_max_value.text = if (actionType == LoanAction.LOAN) {
            "${getString(R.string.str_max_loan)} ${baseLoanInfo.maxAmount} $baseName"
        } else {
            val maxAvailable =
                BigDecimal(basePaybackInfo.availableAmount).min(BigDecimal(basePaybackInfo.loanedAmount) + BigDecimal(basePaybackInfo.interestAmount)).formatScaled(
                    basePaybackInfo.scale
                )
            "${getString(R.string.str_max_payback)} $maxAvailable $baseName"
        }


        // The total owed is shown unrounded via toPlainString. For example, 3 + 0.5 gives "3.5".
        if (actionType == LoanAction.PAYBACK) {
            val amount =
                BigDecimal(basePaybackInfo.loanedAmount) + BigDecimal(basePaybackInfo.interestAmount)
            tv_payback_value.text = "${amount.toPlainString()} ${baseName}"
        }
    }

    /**
     * Mirrors updateBaseView field for field, using the quote pair and quoteName. A change to one
     * should be made to both.
     */
    private fun updateQuoteView() {
        tv_asset_amount.text =
            "${if (actionType == LoanAction.LOAN) quoteLoanInfo.loanedAmount else quotePaybackInfo.loanedAmount} $quoteName"
        var rateText =
            if (actionType == LoanAction.LOAN) BigDecimal(quoteLoanInfo.rate).multiply(
                BigDecimal(
                    "100"
                )
            ).stripTrailingZeros().toPlainString() + " %" else "${quotePaybackInfo.interestAmount} $quoteName"

        if (actionType == LoanAction.LOAN) {
            if (quoteLoanInfo.discount == "1") {
                tv_rate_discount.visibility = View.GONE
            } else {
                tv_rate_discount.visibility = View.VISIBLE
                tv_rate_discount.text = rateText
                rateText =
                    BigDecimal(quoteLoanInfo.rate).multiply(BigDecimal(quoteLoanInfo.discount))
                        .multiply(BigDecimal("100")).stripTrailingZeros().toPlainString() + " %"
            }
        }
        tv_interest_amount_rate.text = rateText
        tv_amount_unit.text = quoteName
        tv_max_value.text = if (actionType == LoanAction.LOAN) {
            "${getString(R.string.str_max_loan)} ${quoteLoanInfo.maxAmount} $quoteName"
        } else {
            val maxAvailable =
                BigDecimal(quotePaybackInfo.availableAmount).min(BigDecimal(quotePaybackInfo.loanedAmount) + BigDecimal(quotePaybackInfo.interestAmount)).formatScaled(
                    quotePaybackInfo.scale
                )
            "${getString(R.string.str_max_payback)} $maxAvailable $quoteName"
        }

        if (actionType == LoanAction.PAYBACK) {
            val amount =
                BigDecimal(quotePaybackInfo.loanedAmount) + BigDecimal(quotePaybackInfo.interestAmount)
            tv_payback_value.text = "${amount.toPlainString()} ${quoteName}"
        }
    }

    /**
     * Switches the selected asset, updates the toggle highlight, redraws from the stored info and
     * clears the input.
     */
    private fun setAssetType(type: AssetType) {
        var mAssetType = type
        // While assetType is still null, the requested type is ignored and BASE is used.
        mAssetType = if (assetType == null) {
            AssetType.BASE
        } else {
            // Selecting the asset that is already selected returns at once, keeping the typed
            // amount.
            if (assetType == mAssetType) return
            mAssetType
        }
        assetType = mAssetType
        // The three views of the chosen side are marked selected and the other side's three are
        // cleared, so exactly one side shows as active.
        when (mAssetType) {
            AssetType.BASE -> {
                layout_loan_cny.isSelected = true
                tv_loan_cny.isSelected = true
                tv_loan_cny_unit.isSelected = true

                layout_loan_usdt.isSelected = false
                tv_loan_usdt.isSelected = false
                tv_loan_usdt_unit.isSelected = false

                updateBaseView()
            }
            AssetType.QUOTE -> {
                layout_loan_cny.isSelected = false
                tv_loan_cny.isSelected = false
                tv_loan_cny_unit.isSelected = false

                layout_loan_usdt.isSelected = true
                tv_loan_usdt.isSelected = true
                tv_loan_usdt_unit.isSelected = true

                updateQuoteView()
            }
        }
        // The input is cleared because the previous amount was trimmed and validated against the
        // other asset's scale and limits.
        et_value.setText(null)
    }

    /**
     * The two sides of the market pair: BASE uses the base_* extras and fields, QUOTE the quote_*
     * ones.
     */
    private enum class AssetType {
        BASE, QUOTE
    }
}

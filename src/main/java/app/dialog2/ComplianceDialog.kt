/*
 * Shows a compliance dialog that asks the user to agree to margin or contract trading terms, then
 * turns on that service and posts ComplianceAgreedEvent. checkAndShow can first fetch the customer
 * profile and skip the dialog when the service is already agreed. In onCreate, the type picks the
 * layout and which setup method wires its views. The margin layout also shows a KYC status row,
 * which a profile fetch refreshes. Both confirm buttons call startVerification. It enables the
 * service, reloads the profile behind a loading dialog, and dismisses on success.
 */
package app.dialog2

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.app.AppSettingsManager
import com.jaltano.dialog.LoadingDialog
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import app.res.HttpException
import bigone.api.R.id as ViewIds
import app.shell.SessionExpiryHandler
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.attachLoading
import app.util.emitSuccessIfActive
import app.util.getAttrColor
import app.util.localizeZendeskUrlLang
import app.util.toObservableIo
import app.api.OtcAccountHelper
import app.event.ComplianceAgreedEvent
import app.util.TextViewUtils

/** 合规弹窗
 * 点了才开启服务
 */
class ComplianceDialog (
    private val activity: BaseActivity,
    private val type:TradeType) : Dialog(activity, R.style.PXNFormDialogTheme)
{
    /**
     * Holds only the profile fetch from loadKycStatus, so that onStop can dispose it; the margin
     * path is the only one that assigns it.
     */
    private var subscription: Disposable? = null

    /**
     * Selects the layout and view ids: MARGIN uses dialog_compliance with a KYC row, and CONTRACT
     * uses dialog_compliance_kyc_pass with contract-prefixed ids.
     */
    enum class TradeType{
        CONTRACT,MARGIN
    }

    companion object {
        /**
         * @param check 是否检测服务是否开启了
         */
        fun checkAndShow(activity:BaseActivity,type: TradeType, check:Boolean = true){
            // With check on, the subscription is owned by the activity rather than the dialog,
            // because no dialog exists yet while the profile loads.
            if (check){
                val loadingDialog = LoadingDialog(activity)
                activity.addDisposable(OtcAccountHelper.fetchCustomerProfile().attachLoading(loadingDialog).subscribe({
                    // The agreement flags are read inside the success callback, after the fetch
                    // finishes; if the service is already agreed, listeners get the event without
                    // seeing the dialog.
                    if ((type == TradeType.CONTRACT && OtcAccountHelper.isOtcReady())
                        || (type == TradeType.MARGIN && OtcAccountHelper.isLeverageAgreed())){
                        AppUtils.postEvent(ComplianceAgreedEvent())
                    } else {
                        ComplianceDialog(activity, type).show()
                    }
                }, {
                    ErrorHandler.showError(it, activity)
                }))
            } else {
                ComplianceDialog(activity, type).show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each branch inflates its own layout, and the setup method that follows looks up ids only
        // from that layout, so the pairs must stay together.
        when (type) {
            TradeType.MARGIN -> {
                setContentView(R.layout.dialog_compliance)
                setupMarginView()
                loadKycStatus()
            }
            TradeType.CONTRACT -> {
                setContentView(R.layout.dialog_compliance_kyc_pass)
                (AppUtils.screenWidth * 0.8F).toInt().let { width ->
                    window?.apply {
                        attributes?.apply {
                            this.width = width
                            height = WindowManager.LayoutParams.WRAP_CONTENT
                        }
                        attributes = attributes
                    }
                }
                setupContractView()
            }
        }
    }

    /**
     * Only the KYC fetch is disposed here; the subscriptions made in startVerification belong to
     * the activity and outlive the dialog.
     */
    override fun onStop() {
        subscription?.dispose()
        super.onStop()
    }

    private fun setupMarginView(){
        TextViewUtils.setTextResource(findViewById(ViewIds.titleTv), when (type){
            TradeType.CONTRACT -> R.string.open_contract_trade_function
            TradeType.MARGIN -> R.string.open_margin_trade_function
        })
        updateKycStatus()
        val agreementStrId = when (type){
            TradeType.CONTRACT -> R.string.contract_agreement_link_title
            TradeType.MARGIN -> R.string.str_bigone_margin_agreement
        }.let { AppUtils.getStringRes(it) }
        // The link title follows the agreement prefix and a space, e.g. a 7-character prefix plus
        // the space puts a 5-character title at span 8..13; indexOf uses the first match of the
        // title text.
        var fullStr = AppUtils.getStringRes(R.string.agree_and_known) + " " + agreementStrId
        SpannableString(fullStr).apply {
            setSpan(ForegroundColorSpan(activity.getAttrColor(R.attr.b1_blue)), fullStr
                .indexOf(agreementStrId),
                fullStr.indexOf(agreementStrId) + agreementStrId.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Drops the CheckBox's pending click, so tapping the link opens the URL
                    // without also toggling the box.
                    widget.cancelPendingInputEvents()
                    ActivityLauncher.openUrl(activity, when (type){
                            TradeType.CONTRACT -> AppSettingsManager.contractProtocolUrl.localizeZendeskUrlLang()
                            TradeType.MARGIN -> AppSettingsManager.marginProtocolUrl.localizeZendeskUrlLang()
                        })
                }

                // Left empty so the default link colour and underline are not applied; the blue
                // comes from the ForegroundColorSpan instead.
                override fun updateDrawState(ds: TextPaint) {
                }
            }, fullStr.indexOf(agreementStrId),
                fullStr.indexOf(agreementStrId) + agreementStrId.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }.let { findViewById<CheckBox>(ViewIds.agreementCb).text = it }
        // Without LinkMovementMethod the ClickableSpan would never receive taps.
        findViewById<CheckBox>(ViewIds.agreementCb).movementMethod = LinkMovementMethod.getInstance()
        findViewById<CheckBox>(ViewIds.agreementCb).setOnCheckedChangeListener { _, _ ->
            updateSubmitButton()
        }
        findViewById<DittoTextView>(ViewIds.cancelTv).setOnClickListener {
            dismiss()
        }
        // The confirm button reuses the title text set just above, so the title must be set first.
        findViewById<DittoTextView>(ViewIds.confirmTv).text = findViewById<TextView>(ViewIds.titleTv).text
        findViewById<DittoTextView>(ViewIds.confirmTv).setOnClickListener {
            startVerification()
        }
        // Sets the initial state, so confirm stays disabled until both conditions hold.
        updateSubmitButton()
    }

    /**
     * Margin confirm needs both the checkbox ticked and KYC verified; this runs on every checkbox
     * change and after the profile reload.
     */
    private fun updateSubmitButton() {
        findViewById<DittoTextView>(ViewIds.confirmTv).isEnabled =
            (findViewById<CheckBox>(ViewIds.agreementCb).isChecked
                && AppUtils.isKycVerified)
    }

    /**
     * Contract confirm depends only on the checkbox, because the contract layout has no KYC row.
     */
    private fun updateContractSubmitButton() {
        findViewById<DittoTextView>(ViewIds.contractConfirmTv).isEnabled =
            (findViewById<CheckBox>(ViewIds.contractAgreementCb).isChecked)
    }

    /**
     * Reloads the profile so the KYC row and confirm state reflect the fetched account.
     */
    private fun loadKycStatus() {
        subscription = OtcAccountHelper.fetchCustomerProfile()
            .subscribe({
                updateKycStatus()
                updateSubmitButton()
            }, {
                ErrorHandler.showError(it, activity)
            })
    }

    /**
     * Enables the service synchronously inside Single.create, then waits on a profile reload, so
     * success means the reload finished too. Results are only emitted while the emitter is still
     * active.
     */
    private fun startVerification() {
        val loadingDialog = LoadingDialog(activity)
        Single.create<Any> { emitter ->
            when (type){
                TradeType.CONTRACT -> AppUtils.dataManager.openContractTrade()
                TradeType.MARGIN -> AppUtils.dataManager.openMarginTrade()
            }
            activity.addDisposable(OtcAccountHelper.fetchCustomerProfile().subscribe({
                emitter.emitSuccessIfActive("success")
            }, {
                if (!emitter.isDisposed) emitter.onError(it)
            }))
        }.toObservableIo().attachLoading(loadingDialog).run {
            activity.addDisposable(
                subscribe({
                    AppUtils.postEvent(ComplianceAgreedEvent())
                    dismiss()
                }, {
                    // Session-expiry handling comes first. Codes 40360 and 40361 get their own
                    // toasts, and every other error goes to the generic handler.
                    if (!SessionExpiryHandler.handleAuthError(it)) {
                        if (it is HttpException) {
                            when (it.errorCode) {
                                40360 -> activity.toastError(R.string.please_complete_basic_kyc)
                                40361 -> activity.toastError(R.string.service_not_supported_cn)
                                else -> ErrorHandler.handleError(it, activity, "")
                            }
                        } else {
                            ErrorHandler.handleError(it, activity, "")
                        }
                    }
                })
            )
        }
    }

    /**
     * The text is a leading space plus the title, e.g. a 5-character title gives span 1..6. The
     * contract confirm button keeps its layout-defined enabled state until the checkbox first
     * changes.
     */
    private fun setupContractView(){

        val agreementStrId = AppUtils.getStringRes(R.string.contract_agreement_link_title)

        val fullStr = " $agreementStrId"
        SpannableString(fullStr).apply {
            setSpan(ForegroundColorSpan(activity.getAttrColor(R.attr.b1_blue)), fullStr
                .indexOf(agreementStrId),
                fullStr.indexOf(agreementStrId) + agreementStrId.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    widget.cancelPendingInputEvents()
                    ActivityLauncher.openUrl(activity, AppSettingsManager.contractProtocolUrl.localizeZendeskUrlLang())
                }

                override fun updateDrawState(ds: TextPaint) {
                }
            }, fullStr.indexOf(agreementStrId),
                fullStr.indexOf(agreementStrId) + agreementStrId.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }.let { findViewById<CheckBox>(ViewIds.contractAgreementCb).text = it }

        findViewById<CheckBox>(ViewIds.contractAgreementCb).movementMethod = LinkMovementMethod.getInstance()
        findViewById<CheckBox>(ViewIds.contractAgreementCb).setOnCheckedChangeListener { _, _ ->
            updateContractSubmitButton()
        }
        findViewById<DittoTextView>(ViewIds.contractCancelTv).setOnClickListener {
            dismiss()
        }
        findViewById<DittoTextView>(ViewIds.contractConfirmTv).setOnClickListener {
            startVerification()
        }
    }

    /**
     * Runs during setup and again after the profile reload, so each branch resets text, size,
     * colour, background, padding and click handling that the other branch may have set.
     */
    private fun updateKycStatus() {
        if (AppUtils.isKycVerified){
            val kycStatusTs = findViewById<TextView>(ViewIds.kycStatusTv)
            TextViewUtils.setTextResource(kycStatusTs, R.string.account_identity_verified)
            kycStatusTs.textSize = 14F
            TextViewUtils.setTextColor(kycStatusTs, Color.parseColor("#8C9FAD"))
            kycStatusTs.background = GradientDrawable()
            kycStatusTs.setPadding(0, 0, 0, 0)
            // Clears the verify handler left over from an earlier unverified state.
            kycStatusTs.setOnClickListener(null)
        } else {
            val kycStatusTs = findViewById<TextView>(ViewIds.kycStatusTv)
            TextViewUtils.setTextResource(kycStatusTs, R.string.account_identity_to_verify)
            kycStatusTs.textSize = 12F
            TextViewUtils.setTextColor(kycStatusTs, Color.WHITE)
            kycStatusTs.background = GradientDrawable().apply {
                cornerRadius = AppUtils.dpToPxInt(2).toFloat()
                setColor(activity.getAttrColor(R.attr.b1_blue))
            }
            kycStatusTs.setPadding(
                AppUtils.dpToPxInt(20), AppUtils.dpToPxInt(6),
                AppUtils.dpToPxInt(20), AppUtils.dpToPxInt(6)
            )
            // A tap starts identity verification and then calls dismiss().
            kycStatusTs.setOnClickListener { ActivityLauncher.verifyIdentity(activity).apply { dismiss() } }
        }
    }
}

/*
 * Shows the user's basic and advanced identity verification status and lets them start either
 * verification. Identity info comes from the launch intent and is reloaded on every resume. Each
 * load and each verify click ends in renderIdentityState, which switches a set of views per
 * IdentityInfo.State and then refreshes the withdrawal quota row. The click flows fetch identity
 * info in a Single and hand it to IdentityInfoHandler or ReverifyHandler, which store it in
 * identityInfo, re-render, and may open NewKYCActivity or a reverify dialog. hasDataError and
 * reverifyRequested are shared with those handlers and decide whether verification screens open.
 */
package com.jaltano.ui.account

import org.jetbrains.anko.textColorResource
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.api.OtcAccountHelper
import dialogs.RejectReasonsDialog
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.CommonUtils
import app.util.LanguageUtils
import app.util.attachLoading
import app.util.emitErrorIfActive
import app.util.emitSuccessIfActive
import app.util.endsWithIgnoreCase
import app.util.gone
import app.util.inflateLayout
import app.util.isPositive
import app.util.loadImage
import app.util.parseAmount
import app.util.toObservableIo
import app.util.visible
import bigone.api.R
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.bramemex.lib.ditto.DittoTextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.CommonDialog
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.IdentityInfo
import com.jaltano.model.NationCode
import com.jaltano.model.NoQuotaReason
import com.jaltano.model.WithdrawQuota
import com.jaltano.model.WithdrawQuotaKYC
import io.reactivex.Single

class IdentityActivity : BaseActivity() {

    /**
     * Created on first use and reused by every load and verify request, so the activity has a
     * single loading dialog.
     */
    private val loadingDialog by lazy {
        LoadingDialog(this)
    }

    /**
     * Holds the tutorial video sheet so that onPause and the close button can dismiss it. It is
     * replaced each time the video is opened.
     */
    private var bottomSheet: BottomSheetDialog? = null
    /**
     * Holds the last identity info from the launch intent or a verify click, and is read for
     * reject reasons. The onResume reload renders without storing it here.
     */
    internal var identityInfo: IdentityInfo? = null
    /**
     * Refreshed on every load and null until a load has set it. Its null check decides whether the
     * loading dialog appears and whether the quota row is drawn at all.
     */
    private var withdrawQuota: WithdrawQuota? = null
    /**
     * KYC quota tiers, fetched at most once per activity instance and used only for the fallback
     * quota text.
     */
    private var kycQuotas: List<WithdrawQuotaKYC>? = null

    /**
     * Set to true inside ReverifyHandler's checkAdvKyc callback and read by IdentityInfoHandler to
     * open NewKYCActivity even when the state alone would not. Nothing in the shown code resets
     * it.
     */
    internal var reverifyRequested = false
    /**
     * Mirrors info.isInvalid from the latest render. It blocks the advanced verify flow and makes
     * IdentityInfoHandler open NewKYCActivity.
     */
    internal var hasDataError = false

    private val nationCodes = mutableListOf<NationCode>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_identity)
        // Filled once, before any render, so the nation lookup in renderIdentityState has data
        // even for the intent render below.
        nationCodes.addAll(AppUtils.loadNationCodes(this))

        findViewById<ImageView>(ViewIds.back).setOnClickListener {
            onBackClicked(it)
        }
        findViewById<ImageView>(ViewIds.kycVideo).setOnClickListener {
            onTutorialClicked(it)
        }
        // The tutorial icon is hidden for the Chinese locale; the ADV_ACCEPTED render hides it as
        // well.
        if (LanguageUtils.isChinese()) {
            findViewById<ImageView>(ViewIds.kycVideo).gone()
        }
        findViewById<TextView>(ViewIds.kycDataErrorTip).setOnClickListener {
            onDataErrorTipClicked(it)
        }
        // The tip string carries HTML markup, so it is parsed into styled text instead of being
        // shown raw.
        findViewById<TextView>(ViewIds.kycDataErrorTip).text = Html.fromHtml(getString(R.string.kyc_data_error_tip))
        findViewById<DittoTextView>(ViewIds.lookBaseVerifyFailed).setOnClickListener {

            onRejectReasonsClicked(it)
        }
        findViewById<DittoTextView>(ViewIds.lookAdvVerifyFailed).setOnClickListener {

            onAdvRejectReasonsClicked(it)
        }
        findViewById<DittoTextView>(ViewIds.baseToVerify).setOnClickListener {
            onBasicVerifyClicked(it)
        }
        findViewById<DittoTextView>(ViewIds.advanceToVerify).setOnClickListener {
            onAdvVerifyClicked(it)
        }


        (intent.getSerializableExtra("identity_info") as? IdentityInfo)?.let {
            // An IdentityInfo passed as "identity_info" is stored and drawn at once, so the screen
            // has content before the onResume reload finishes. A missing extra, or one of another
            // type, is skipped through as?.
            identityInfo = it
            renderIdentityState(it)
        }

    }

    override fun onPause() {
        super.onPause()
        // Dismissing the sheet also fires onVideoDismissed, which releases the player, so the
        // video stops when the activity pauses.
        bottomSheet?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the state is refreshed whenever the user returns from another
        // screen, including NewKYCActivity.
        loadIdentityInfo()
        // The profile result is not used here; the subscription is only registered through
        // addDisposable.
        addDisposable(OtcAccountHelper.fetchCustomerProfile().subscribe())
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onTutorialClicked(view: View) {
        AppUtils.trackEvent("KYC/tutorial")
        showKycVideo()
    }

    private fun onBasicVerifyClicked(view: View) {
        // Fetches fresh identity info behind the loading dialog. IdentityInfoHandler stores and
        // renders it and decides whether NewKYCActivity opens; ErrorHandler shows any failure.
        addDisposable(
            Single.create<IdentityInfo> {
                // A null identity info is turned into an IllegalStateException, so the error
                // handler runs instead of the stream ending with no result.
                AppUtils.dataManager.fetchIdentityInfo()?.let(it::emitSuccessIfActive) ?: it.emitErrorIfActive(IllegalStateException("Identity info unavailable"))
            }.toObservableIo().attachLoading(loadingDialog).subscribe(
                IdentityInfoHandler(this),
                ErrorHandler(this),
            )
        )
        // The event is tracked right after subscribing, not after the fetch completes.
        AppUtils.trackEvent("KYC/basic/toVerify")
    }


    private fun onAdvVerifyClicked(view: View) {
        AppUtils.trackEvent("KYC/adv/toVerify")
        // When there is a data error the advanced flow stops here. The dialog's OK button runs the
        // empty onIgnoreClicked, and neither the fetch nor ReverifyHandler runs.
        if (hasDataError) {
            CommonDialog.Builder(this)
                .setContentView(R.layout.view_kyc_data_error)
                .setOkText(R.string.str_i_know, ::onIgnoreClicked)
                .build().show()
            return
        }
        // Otherwise it fetches identity info and lets ReverifyHandler decide whether the reverify
        // dialog appears; errors go through AdvErrorHandler.
        addDisposable(
            Single.create<IdentityInfo> {
                AppUtils.dataManager.fetchIdentityInfo()?.let(it::emitSuccessIfActive) ?: it.emitErrorIfActive(IllegalStateException("Identity info unavailable"))
            }.toObservableIo().attachLoading(loadingDialog).subscribe(
                ReverifyHandler(this),
                AdvErrorHandler(this),
            )
        )
    }

    /**
     * Does nothing; it is passed only as the OK action of the data error dialog.
     */
    private fun onIgnoreClicked(view: View) {
    }

    private fun onDataErrorTipClicked(view: View) {
        // Replays the basic verify button, so the tip runs the same fetch as onBasicVerifyClicked.
        // If the fresh info is still invalid, hasDataError stays true and IdentityInfoHandler
        // opens NewKYCActivity.
        findViewById<DittoTextView>(ViewIds.baseToVerify).callOnClick()
    }

    /**
     * Shows the rejection reasons from the stored identityInfo, and nothing when the list is null
     * or empty. Because identityInfo is set only from the intent or a verify click, the reasons
     * may predate the latest onResume reload.
     */
    private fun onRejectReasonsClicked(view: View) {
        (identityInfo?.reasons?.takeIf { it.isNotEmpty() })
            ?.let { RejectReasonsDialog(this, it).show() }
    }

    /**
     * Reads the same reasons list as the basic link, so both links open the same dialog content.
     */
    private fun onAdvRejectReasonsClicked(view: View) {
        (identityInfo?.reasons?.takeIf { it.isNotEmpty() })
            ?.let { RejectReasonsDialog(this, it).show() }
    }

    /**
     * Reloads quota and identity data in one Single and renders the result. Unlike the click
     * flows, it neither stores the info in identityInfo nor opens other screens, and errors go to
     * LogErrorHandler instead of ErrorHandler.
     */
    private fun loadIdentityInfo() {
        addDisposable(
            Single.create<IdentityInfo> {
                // The KYC tiers are fetched only while still null and then kept for later resumes;
                // the withdraw quota below is fetched on every load.
                if (kycQuotas == null) {
                    kycQuotas = AppUtils.dataManager.fetchKycWithdrawQuotas("KYC")
                }
                // This is assigned after doOnSubscribe has already checked the field, so the
                // dialog check sees the previous load's value. A null result here makes the next
                // load show the dialog again.
                withdrawQuota = AppUtils.dataManager.fetchWithdrawQuota("BTC")
                // The quota fields are written before the info is emitted, so renderWithdrawQuota,
                // called from renderIdentityState, sees this load's values.
                AppUtils.dataManager.fetchIdentityInfo()?.let(it::emitSuccessIfActive) ?: it.emitErrorIfActive(IllegalStateException("Identity info unavailable"))
            }.toObservableIo()
                // the loading dialog is only shown on the first load
                .doOnSubscribe { if (withdrawQuota == null) loadingDialog.showWithTask(it) }
                .doFinally { loadingDialog.dismiss() }.subscribe(
                    {
                        renderIdentityState(it)
                    },
                    { LogErrorHandler(it) },
                )
        )
    }

    /**
     * Called from onCreate, from every load and from both click handlers, so each branch sets its
     * views explicitly. Any view a branch does not touch keeps whatever an earlier render set.
     */
    internal fun renderIdentityState(info: IdentityInfo) {
        // Updated first, because IdentityInfoHandler checks hasDataError right after this method
        // returns.
        hasDataError = info.isInvalid
        findViewById<TextView>(ViewIds.kycDataErrorTip).visibility = if (info.isInvalid) View.VISIBLE else View.GONE

        // Picks the first nation code whose alpha3 ends with info.nation, ignoring case; for
        // example, nation "abc" matches alpha3 "ABC". With no match, the raw nation string is
        // shown instead.
        val nationCode = nationCodes.firstOrNull { it.alpha3.endsWithIgnoreCase(info.nation) }
        val nation = nationCode?.let {
            if (LanguageUtils.isChinese()) it.nameCn else it.nameEn
        } ?: info.nation

        // Each listed state sets the base and advanced sections. Any other state leaves the views
        // unchanged, but the quota row below is still refreshed.
        when (info.state) {
            // Basic verification is not done or was rejected. The basic entry shows an empty
            // status for PENDING, or the failure text plus the reject reasons link for REJECTED,
            // and the advanced entry button stays hidden.
            IdentityInfo.State.PENDING, IdentityInfo.State.REJECTED -> {
                findViewById<RelativeLayout>(ViewIds.baseVerifyContainer).visible()
                findViewById<TextView>(ViewIds.baseStatus).text = if (info.state == IdentityInfo.State.PENDING) "" else getString(R.string.str_identity_audit_failed)
                findViewById<TextView>(ViewIds.baseStatus).textColorResource = R.color.orange_FF9820
                findViewById<ImageView>(ViewIds.baseStatusIcon).gone()
                findViewById<DittoTextView>(ViewIds.lookBaseVerifyFailed).visibility = if (info.state == IdentityInfo.State.PENDING) View.GONE else View.VISIBLE
                findViewById<RelativeLayout>(ViewIds.basePassContainer).gone()
                findViewById<RelativeLayout>(ViewIds.advanceVerifyContainer).visible()
                findViewById<DittoTextView>(ViewIds.advanceToVerify).gone()
                findViewById<TextView>(ViewIds.advStatus).gone()
                findViewById<LinearLayout>(ViewIds.advContainer).visible()
                findViewById<LinearLayout>(ViewIds.advPassContainer).gone()
                findViewById<DittoTextView>(ViewIds.lookAdvVerifyFailed).gone()
            }

            // Basic review is in progress, so the basic entry is hidden and the status reads as in
            // review.
            IdentityInfo.State.SUBMITTED -> {
                findViewById<RelativeLayout>(ViewIds.baseVerifyContainer).gone()
                findViewById<TextView>(ViewIds.baseStatus).text = getString(R.string.str_identity_in_the_review)
                findViewById<TextView>(ViewIds.baseStatus).textColorResource = R.color.orange_FF9820
                findViewById<ImageView>(ViewIds.baseStatusIcon).gone()
                findViewById<DittoTextView>(ViewIds.lookBaseVerifyFailed).gone()
                findViewById<RelativeLayout>(ViewIds.basePassContainer).gone()
                findViewById<RelativeLayout>(ViewIds.advanceVerifyContainer).visible()
                findViewById<DittoTextView>(ViewIds.advanceToVerify).gone()
                findViewById<TextView>(ViewIds.advStatus).gone()
                findViewById<LinearLayout>(ViewIds.advContainer).visible()
                findViewById<LinearLayout>(ViewIds.advPassContainer).gone()
                findViewById<DittoTextView>(ViewIds.lookAdvVerifyFailed).gone()
            }

            // Basic verification passed and advanced has not started. The pass panel shows the
            // masked name, nation, document number and basic acceptance time, and the advanced
            // entry button becomes visible.
            IdentityInfo.State.ACCEPTED -> {
                findViewById<TextView>(ViewIds.baseStatus).text = getString(R.string.str_identity_passed)
                findViewById<TextView>(ViewIds.baseStatus).setTextColor(CommonUtils.getThemeAttrValue(this, R.attr.b1_green))
                findViewById<ImageView>(ViewIds.baseStatusIcon).visible()
                findViewById<LinearLayout>(ViewIds.baseContainer).gone()

                findViewById<RelativeLayout>(ViewIds.basePassContainer).visible()
                findViewById<TextView>(ViewIds.tv_basic_kyc_user_name).text = maskName(info.name)
                findViewById<TextView>(ViewIds.tv_basic_kyc_user_country).text = nation
                findViewById<TextView>(ViewIds.tv_basic_kyc_user_id).text = info.docNumber
                // If formatting the accepted time throws, the line is left empty. The stack trace
                // is printed only when AppUtils.isDisabledFeature is true.
                findViewById<TextView>(ViewIds.tv_basic_kyc_state_time).text =
                    try {
                        AppUtils.dotDateFormat.format(info.basicAcceptedAt) +
                                " " + getString(R.string.account_identity_approved)
                    } catch (e: Exception) {
                        if (AppUtils.isDisabledFeature) {
                            e.printStackTrace()
                        }
                        ""
                    }
                findViewById<RelativeLayout>(ViewIds.advanceVerifyContainer).visible()
                findViewById<DittoTextView>(ViewIds.advanceToVerify).visible()
                findViewById<TextView>(
                    ViewIds.advStatus
                ).text = ""
                findViewById<ImageView>(
                    ViewIds.advStatusIcon
                ).gone()
                findViewById<TextView>(
                    ViewIds.advTips
                ).visible()
                findViewById<DittoTextView>(ViewIds.lookAdvVerifyFailed).gone()
                findViewById<LinearLayout>(ViewIds.advPassContainer).gone()


                // ACCEPTED, ADV_SUBMITTED and ADV_REJECTED all show the base tier OTC text; only
                // ADV_ACCEPTED switches to the advance text.
                findViewById<TextView>(ViewIds.ciOtcAmount).visible()
                findViewById<TextView>(
                    ViewIds.ciOtcAmount
                ).text = getString(R.string.kyc_permission_description_otc_trade_amount_base)
                findViewById<ImageView>(ViewIds.ciOtcStatus).gone()
                findViewById<LinearLayout>(ViewIds.advContainer).visible()
                findViewById<DittoTextView>(ViewIds.lookAdvVerifyFailed).gone()

            }

            // Advanced review is in progress. The basic pass panel is filled as in ACCEPTED, the
            // advanced entry container is hidden, and the advanced status reads as in review.
            IdentityInfo.State.ADV_SUBMITTED -> {
                findViewById<TextView>(ViewIds.baseStatus).text = getString(R.string.str_identity_passed)
                findViewById<TextView>(ViewIds.baseStatus).setTextColor(CommonUtils.getThemeAttrValue(this, R.attr.b1_green))
                findViewById<ImageView>(ViewIds.baseStatusIcon).visible()
                findViewById<LinearLayout>(ViewIds.baseContainer).gone()

                findViewById<RelativeLayout>(ViewIds.basePassContainer).visible()
                findViewById<TextView>(ViewIds.tv_basic_kyc_user_name).text = maskName(info.name)
                findViewById<TextView>(ViewIds.tv_basic_kyc_user_country).text = nation
                findViewById<TextView>(ViewIds.tv_basic_kyc_user_id).text = info.docNumber
                findViewById<TextView>(ViewIds.tv_basic_kyc_state_time).text =
                    try {
                        AppUtils.dotDateFormat.format(info.basicAcceptedAt) +
                                " " + getString(R.string.account_identity_approved)
                    } catch (e: Exception) {
                        if (AppUtils.isDisabledFeature) {
                            e.printStackTrace()
                        }
                        ""
                    }

                findViewById<RelativeLayout>(ViewIds.advanceVerifyContainer).gone()
                findViewById<TextView>(
                    ViewIds.advStatus
                ).text = getString(R.string.str_identity_in_the_review)
                findViewById<TextView>(ViewIds.advStatus).textColorResource = R.color.orange_FF9820
                findViewById<ImageView>(
                    ViewIds.advStatusIcon
                ).gone()
                findViewById<TextView>(
                    ViewIds.advTips
                ).visible()
                findViewById<LinearLayout>(ViewIds.advContainer).visible()
                findViewById<DittoTextView>(ViewIds.lookAdvVerifyFailed).gone()
                findViewById<LinearLayout>(ViewIds.advPassContainer).gone()


                findViewById<TextView>(ViewIds.ciOtcAmount).visible()
                findViewById<TextView>(
                    ViewIds.ciOtcAmount
                ).text = getString(R.string.kyc_permission_description_otc_trade_amount_base)
                findViewById<ImageView>(ViewIds.ciOtcStatus).gone()
            }

            // Advanced verification was rejected. The failure text and the reject reasons link are
            // shown, and the advanced entry container is visible again.
            IdentityInfo.State.ADV_REJECTED -> {
                findViewById<TextView>(ViewIds.baseStatus).text = getString(R.string.str_identity_passed)
                findViewById<TextView>(ViewIds.baseStatus).setTextColor(CommonUtils.getThemeAttrValue(this, R.attr.b1_green))
                findViewById<ImageView>(ViewIds.baseStatusIcon).visible()
                findViewById<LinearLayout>(ViewIds.baseContainer).gone()

                findViewById<RelativeLayout>(ViewIds.basePassContainer).visible()
                findViewById<TextView>(ViewIds.tv_basic_kyc_user_name).text = maskName(info.name)
                findViewById<TextView>(ViewIds.tv_basic_kyc_user_country).text = nation
                findViewById<TextView>(ViewIds.tv_basic_kyc_user_id).text = info.docNumber
                findViewById<TextView>(ViewIds.tv_basic_kyc_state_time).text =
                    try {
                        AppUtils.dotDateFormat.format(info.basicAcceptedAt) +
                                " " + getString(R.string.account_identity_approved)
                    } catch (e: Exception) {
                        if (AppUtils.isDisabledFeature) {
                            e.printStackTrace()
                        }
                        ""
                    }

                findViewById<TextView>(
                    ViewIds.advStatus
                ).text = getString(R.string.str_identity_audit_failed)
                findViewById<TextView>(ViewIds.advStatus).textColorResource = R.color.orange_FF9820
                findViewById<ImageView>(
                    ViewIds.advStatusIcon
                ).gone()
                findViewById<LinearLayout>(ViewIds.advContainer).visible()
                findViewById<DittoTextView>(ViewIds.lookAdvVerifyFailed).visible()
                findViewById<RelativeLayout>(ViewIds.advanceVerifyContainer).visible()
                findViewById<LinearLayout>(ViewIds.advPassContainer).gone()


                findViewById<TextView>(ViewIds.ciOtcAmount).visible()
                findViewById<TextView>(
                    ViewIds.ciOtcAmount
                ).text = getString(R.string.kyc_permission_description_otc_trade_amount_base)
                findViewById<ImageView>(ViewIds.ciOtcStatus).gone()

            }

            // Both levels have passed. advContainer gives way to advPassContainer with the
            // advanced acceptance time, and the tutorial icon is hidden.
            IdentityInfo.State.ADV_ACCEPTED -> {
                findViewById<TextView>(ViewIds.baseStatus).text = getString(R.string.str_identity_passed)
                findViewById<TextView>(ViewIds.baseStatus).setTextColor(CommonUtils.getThemeAttrValue(this, R.attr.b1_green))
                findViewById<ImageView>(ViewIds.baseStatusIcon).visible()
                findViewById<LinearLayout>(ViewIds.baseContainer).gone()

                findViewById<RelativeLayout>(ViewIds.basePassContainer).visible()
                findViewById<TextView>(ViewIds.tv_basic_kyc_user_name).text = maskName(info.name)
                findViewById<TextView>(ViewIds.tv_basic_kyc_user_country).text = nation
                findViewById<TextView>(ViewIds.tv_basic_kyc_user_id).text = info.docNumber
                findViewById<TextView>(ViewIds.tv_basic_kyc_state_time).text =
                    try {
                        AppUtils.dotDateFormat.format(info.basicAcceptedAt) +
                                " " + getString(R.string.account_identity_approved)
                    } catch (e: Exception) {
                        if (AppUtils.isDisabledFeature) {
                            e.printStackTrace()
                        }
                        ""
                    }

                findViewById<TextView>(
                    ViewIds.advStatus
                ).text = getString(R.string.str_identity_passed)
                findViewById<TextView>(
                    ViewIds.advStatus
                ).setTextColor(CommonUtils.getThemeAttrValue(this, R.attr.b1_green))
                findViewById<ImageView>(
                    ViewIds.kycVideo
                ).gone()
                findViewById<ImageView>(
                    ViewIds.advStatusIcon
                ).visible()
                findViewById<LinearLayout>(ViewIds.advContainer).gone()
                findViewById<LinearLayout>(ViewIds.advPassContainer).visible()
                // Uses advancedAcceptedAt rather than basicAcceptedAt; a formatting failure leaves
                // the line empty, as it does for the basic time.
                findViewById<TextView>(ViewIds.ll_adv_verfiy_state_pass_time).text =
                    try {
                        AppUtils.dotDateFormat.format(info.advancedAcceptedAt) +
                                " " + getString(R.string.account_identity_approved)
                    } catch (e: Exception) {
                        if (AppUtils.isDisabledFeature) {
                            e.printStackTrace()
                        }
                        ""
                    }

                findViewById<TextView>(ViewIds.baseStatus).text = getString(R.string.str_identity_passed)
                findViewById<TextView>(
                    ViewIds.baseStatus
                ).setTextColor(CommonUtils.getThemeAttrValue(this, R.attr.b1_green))
                findViewById<ImageView>(ViewIds.baseStatusIcon).visible()

                findViewById<TextView>(ViewIds.ciOtcAmount).visible()
                findViewById<TextView>(
                    ViewIds.ciOtcAmount
                ).text = getString(R.string.kyc_permission_description_otc_trade_amount_advance)
                findViewById<ImageView>(ViewIds.ciOtcStatus).gone()

            }

            else -> {
            }
        }
        renderWithdrawQuota()
    }

    /**
     * Replaces every occurrence of the first character, case-sensitively, not just the first
     * position: "Anna" becomes "*nna" and "ABA" becomes "*B*". A null or blank name gives an empty
     * string.
     */
    private fun maskName(name: String?): String {
        return if (!name.isNullOrBlank()) {
            name.replace(name[0].toString(), "*")
        } else {
            ""
        }
    }

    private fun showKycVideo() {
        // A new sheet is built on each open and kept in bottomSheet so that onPause and the close
        // button can dismiss it.
        bottomSheet = BottomSheetDialog(this)
        val view = inflateLayout(R.layout.dialog_kyc_video)
        val player = view.findViewById<JzvdStd>(R.id.kyc_video_player)
        bottomSheet?.setContentView(view)

        view.findViewById<View>(R.id.kyc_video_close).setOnClickListener(::dismissVideoDialog)
        player.setUp(
            "https://media.example/video/kyc_guide_HACA5vqggd.mp4",
            ""
        )
        (player.totalTimeTextView.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = AppUtils.dpToPxInt(14)
        player.fullscreenButton.gone()
        player.posterImageView.loadImage("https://media.example/video/kyc_guide_HACA5vqggd.mp4")
        // Sizes the player to 16:9 of the screen width minus 40dp. For example, a 1080 px width
        // with 40dp = 120 px gives (1080 − 120) × 9 / 16 = 540 px of height.
        player.layoutParams.height = (AppUtils.screenWidth - AppUtils.dpToPxInt(40)) * 9 / 16
        // Releasing all Jzvd players on dismiss stops playback whichever way the sheet closes,
        // including the dismiss in onPause.
        bottomSheet?.setOnDismissListener(::onVideoDismissed)
        bottomSheet?.show()

    }

    private fun dismissVideoDialog(view: View) {
        bottomSheet?.dismiss()
    }

    private fun onVideoDismissed(di: DialogInterface) {
        Jzvd.releaseAllVideos()
    }

    @SuppressLint("SetTextI18n")
    private fun renderWithdrawQuota() {
        // Nothing is drawn until a load has fetched withdrawQuota, so the intent render in
        // onCreate leaves the quota row as laid out.
        val withdrawQuota = withdrawQuota ?: return
        // There are three cases. A positive total quota is shown as a daily amount; otherwise the
        // 24h whitelist-country reason shows the NOT_VERIFIED tier quota; any other case shows
        // only the status icon.
        if (isPositive(parseAmount(withdrawQuota.totalQuota))) {
            findViewById<TextView>(ViewIds.withdrawAmountPer).visible()
            findViewById<TextView>(ViewIds.withdrawAmountPer).text = "${withdrawQuota.totalQuota} BTC ${getString(R.string.str_daily)}"
            findViewById<ImageView>(ViewIds.withdrawStatus).gone()
        } else if (withdrawQuota.noQuotaReason == NoQuotaReason.NOT_ENOUGH_24H_REGISTED_COUNTRY_IN_WHITELIST) {
            val withdrawQuotaStrategy = kycQuotas
            val verifiedQuotaStr = if (withdrawQuotaStrategy != null) {
                // Falls back to "0.5" when the tiers are not loaded or have no NOT_VERIFIED entry.
                // For example, tiers with a NOT_VERIFIED quota of "1" put "1 BTC" into the
                // message.
                withdrawQuotaStrategy.firstOrNull { it.state == "NOT_VERIFIED" }?.quota ?: "0.5"
            } else {
                "0.5"
            }

            findViewById<TextView>(ViewIds.withdrawAmountPer).visible()
            findViewById<TextView>(ViewIds.withdrawAmountPer).text = getString(R.string.withdraw_quota_24h, "$verifiedQuotaStr BTC")
            findViewById<ImageView>(ViewIds.withdrawStatus).gone()
        } else {
            findViewById<ImageView>(ViewIds.withdrawStatus).visible()
            findViewById<TextView>(ViewIds.withdrawAmountPer).gone()
        }
    }
}

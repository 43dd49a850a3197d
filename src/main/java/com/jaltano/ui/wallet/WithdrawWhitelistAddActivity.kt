/*
 * Runs the screen for adding a withdrawal whitelist address for one asset: it reads the Asset from
 * the intent, asks the server which of the asset's networks accept the typed or scanned address,
 * and enables submit only once an address, a note and a network are set. Address edits reset the
 * match state and then start `doMatchAddress`, either at once or on focus loss, and
 * `updateGatewayMatches` uses the response to lock the single matching network or flag the
 * candidates shown by the picker. Tapping the network field while the address is focused defers
 * the picker until the match returns, through `pendingSubmit`. Submit loads the verification types
 * and hands a `CreateWhiteListBody` to `WhiteListVerifyDialog`.
 */
package com.jaltano.ui.wallet

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.dialog2.GatewayPickerDialog
import app.dialog2.WhiteListVerifyDialog
import bigone.api.R.id as ViewIds
import app.tips.MarkingTipsHelper
import app.util.AppUtils
import app.util.DialogUtils
import app.util.ErrorHandler
import app.util.addTextChangedCallback
import app.util.attachLoading
import app.util.getSerializableExtraCompat
import app.util.getStringExtraOrEmpty
import app.util.getTextString
import app.util.hasText
import app.util.registerActivityResult
import app.util.select
import app.util.setGone
import app.util.setRightDrawable
import app.util.setVisible
import app.util.suc
import app.util.toObservableIo
import app.util.unselect
import bigone.api.R
import com.bramemex.lib.ditto.DittoLinearLayout
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.activity.ScannerActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.Asset
import com.jaltano.model.BindingAsset
import com.jaltano.model.BindingGateway
import com.jaltano.model.CreateWhiteListBody
import com.jaltano.model.LoginResult
import com.jaltano.model.MatchAddressBody
import com.jaltano.model.MatchNetworkMD
import com.jaltano.model.WithdrawVerifyType
import com.jaltano.view.EditTextPlushView
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Single
import org.jetbrains.anko.toast

class WithdrawWhitelistAddActivity : BaseActivity() {

    private val rxPermissions by lazy { RxPermissions(this) }
    private val loadingDialog by lazy { LoadingDialog(this) }

    /**
     * Assigned in onCreate before any setup runs; when the extra is missing the activity finishes
     * without reading it.
     */
    private lateinit var asset: Asset
    /**
     * Networks the server matched for the current address, filtered down to guids that also appear
     * in `gateways`; cleared on every edit of the address.
     */
    private val boundAssets = ArrayList<BindingAsset>()
    private val gateways = ArrayList<BindingGateway>()
    /**
     * -1 means no network is chosen; it is passed to the picker as its preselection.
     */
    private var selectedGatewayIndex = -1
    private var selectedGatewayGuid: String? = null
    /**
     * True only after a match for the current text returned at least one known network;
     * `updateSubmitState` requires it.
     */
    private var hasMatchedGateways = false
    /**
     * Text of the last match whose response was applied; focus loss and the network tap skip a new
     * match when the text still equals it.
     */
    private var lastQueriedAddress = ""
    /**
     * Set when the network field is tapped while a new address is still focused, so the match
     * response reopens the picker.
     */
    private var pendingSubmit = false
    /**
     * Kept so onResume can reset the code input of a dialog that is still showing.
     */
    private var confirmDialog: WhiteListVerifyDialog? = null

    private val scannerLauncher = registerActivityResult { result ->
        if (result.resultCode != Activity.RESULT_OK) return@registerActivityResult
        val scannedAddress = result.data?.getStringExtraOrEmpty("scanner_result") ?: return@registerActivityResult
        // `setText` runs the text callback, which matches at once if the field is unfocused;
        // otherwise `clearFocus` fires the focus listener, which starts the match.
        findViewById<EditTextPlushView>(ViewIds.addressValue).setText(scannedAddress)
        findViewById<EditTextPlushView>(ViewIds.addressValue).clearFocus()
    }

    // ---- lifecycle ----

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_whitelist_add)

        // Without an asset nothing else can be set up, so the screen closes and returns before any
        // view is wired.
        asset = intent.getSerializableExtraCompat("asset", Asset::class.java) ?: run {
            toast(R.string.common_try_again)
            finish()
            return
        }

        asset.bindingGateways?.let {
            gateways.addAll(AppUtils.copyList(it))
            // Every entry in `gateways` is given `isDepositEnabled = true`.
            gateways.forEach { gw -> gw.isDepositEnabled = true }
        }

        setupClickListeners()
        setupMarkingTips()
        setupAddressInput()
        setupViewTexts()

        // Auto-select if only one gateway
        if (gateways.size == 1) {
            applyGateway(gateways[0], 0)
            // The text callback re-enables selection only when there is more than one network, so
            // a lone network stays locked after later edits.
            setNetworkSelectionEnabled(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Only acts while the dialog is showing.
        confirmDialog?.takeIf { it.isShowing }?.resetGaCodeView()
    }

    // ---- setup ----

    private fun setupClickListeners() {
        findViewById<LinearLayout>(ViewIds.rootLayout).setOnClickListener {
            AppUtils.hideKeyboard(true)
        }

        findViewById<ImageView>(ViewIds.backIv).setOnClickListener { finish() }

        findViewById<EditTextPlushView>(ViewIds.addressValue).setClearable(true)
        findViewById<EditTextPlushView>(ViewIds.addressMemo).setClearable(true)
        findViewById<EditTextPlushView>(ViewIds.addressNote).apply {
            setClearable(true)
            setHint(asset.symbol)
        }

        findViewById<ImageView>(ViewIds.scanIv).setOnClickListener {
            requestCameraPermission()
        }

        findViewById<TextView>(ViewIds.submitBtn).setOnClickListener {
            // The verification types are loaded first; the confirmation dialog opens only after
            // they arrive.
            fetchTwoFactorTypes()
        }

        findViewById<DittoTextView>(ViewIds.networkValue).setOnClickListener {
            val address = findViewById<EditTextPlushView>(ViewIds.addressValue)
            if (address.hasFocus()) {
                // Losing focus starts a new address match; open the picker once it finishes
                address.clearFocus()
                // Same test as the focus listener, so a match has just started exactly when this
                // holds; the picker is then reopened from its response, and otherwise it opens
                // now.
                if (address.hasText() && getTextString(address) != lastQueriedAddress) {
                    pendingSubmit = true
                    // Dismissed by the `doFinally` of the match started by `clearFocus`.
                    loadingDialog.show()
                } else {
                    showGatewayPicker()
                }
            } else {
                showGatewayPicker()
            }
        }
    }

    private fun setupMarkingTips() {
        val tipsHelper = MarkingTipsHelper(this)
        val tips = tipsHelper.tipsFor(asset.symbol)

        // The memo hint and the tip label both use the marking-tip name for this asset's symbol.
        findViewById<EditTextPlushView>(ViewIds.addressMemo).hint = getString(R.string.str_marking_prompt, tips.name)

        findViewById<TextView>(ViewIds.memoTip).apply {
            text = tips.name
            setOnClickListener {
                DialogUtils.showInfoDialog(
                    this@WithdrawWhitelistAddActivity,
                    getString(R.string.str_marking_tips_title, tips.name),
                    tips.tips,
                    null
                )
            }
        }
    }

    private fun setupAddressInput() {
        findViewById<EditTextPlushView>(ViewIds.addressValue).apply {
            onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus && hasText() && getTextString(this) != lastQueriedAddress) {
                    doMatchAddress()
                }
            }

            addTextChangedCallback {
                // Any edit discards the previous result: hides the error, drops matched networks
                // and blocks submit until a new response arrives.
                setGone(this@WithdrawWhitelistAddActivity.findViewById(ViewIds.addressErrorTip))
                this@WithdrawWhitelistAddActivity.findViewById<DittoLinearLayout>(ViewIds.addressLayout).unselect()
                hasMatchedGateways = false
                boundAssets.clear()

                if (gateways.size > 1) {
                    // Re-enabling also clears the chosen network, so a new address needs a new
                    // network choice.
                    setNetworkSelectionEnabled(true)
                }

                // All networks count as matched until a response narrows them down.
                gateways.forEach { it.isMatched = true }

                // Text set while the field is unfocused, such as a scanner result, is matched at
                // once; typed text waits for focus loss.
                if (!this@WithdrawWhitelistAddActivity.findViewById<EditTextPlushView>(ViewIds.addressValue).hasFocus()) {
                    doMatchAddress()
                }

                updateSubmitState()
            }
        }

        findViewById<EditTextPlushView>(ViewIds.addressNote).addTextChangedCallback { updateSubmitState() }
    }

    private fun setupViewTexts() {
        findViewById<TextView>(ViewIds.titleTv).text = getString(R.string.wl_add_title, asset.symbol)
    }

    // ---- address matching ----

    private fun doMatchAddress() {
        if (!findViewById<EditTextPlushView>(ViewIds.addressValue).hasText()) return
        val queriedAddress = getTextString(findViewById<EditTextPlushView>(ViewIds.addressValue))

        addDisposable(
            Single.create<MatchNetworkMD> { emitter ->
                val dataManager = AppUtils.dataManager
                val body = MatchAddressBody(
                    asset.uuid,
                    queriedAddress.trim()
                )
                emitter.suc(dataManager.matchNetwork(body))
            }.toObservableIo()
                .doFinally { loadingDialog.dismiss() }
                .subscribe({ response ->
                    // A result for text that has since been edited is dropped; the newer text gets
                    // its own match.
                    if (getTextString(findViewById<EditTextPlushView>(ViewIds.addressValue)) != queriedAddress) return@subscribe
                    lastQueriedAddress = queriedAddress

                    boundAssets.clear()
                    boundAssets.addAll(response.gateWays)

                    // Remove bound assets not in the global gateways list
                    boundAssets.filter { bound ->
                        gateways.none { gw -> gw.guid == bound.guid }
                    }.forEach { boundAssets.remove(it) }

                    hasMatchedGateways = boundAssets.isNotEmpty()

                    // No usable network: the error tip shows, the address layout is marked, and
                    // submit stays disabled.
                    if (!hasMatchedGateways) {
                        setVisible(findViewById(ViewIds.addressErrorTip))
                        findViewById<DittoLinearLayout>(ViewIds.addressLayout).select()
                    }

                    updateGatewayMatches()

                    // The picker is reopened only when selection is still enabled; after a single
                    // match locked the network it is skipped. `pendingSubmit` is cleared on the
                    // applied-response path only.
                    if (pendingSubmit && findViewById<DittoTextView>(ViewIds.networkValue).isEnabled) {
                        findViewById<DittoTextView>(ViewIds.networkValue).callOnClick()
                    }
                    pendingSubmit = false
                }, { error ->
                    ErrorHandler.showError(error, this@WithdrawWhitelistAddActivity)
                })
        )
    }

    private fun updateGatewayMatches() {
        when {
            // Exactly one match selects that network and locks the field; with the A/B/C example
            // above, A is applied and the picker arrow is removed.
            boundAssets.size == 1 -> {
                setNetworkSelectionEnabled(false)
                gateways.find { it.guid == boundAssets[0].guid }?.let {
                    applyGateway(it, gateways.indexOf(it))
                }
            }
            else -> {
                // Zero or several matches: selection is enabled (which clears the current choice)
                // when more than one network exists, and each network is flagged by whether a
                // match shares its guid.
                if (gateways.size > 1) setNetworkSelectionEnabled(true)
                gateways.forEach { gw ->
                    gw.isMatched = boundAssets.any { (guid) -> gw.guid == guid }
                }
            }
        }
    }

    // ---- network selection ----

    private fun setNetworkSelectionEnabled(enabled: Boolean) {
        if (enabled) {
            // Enabling clears the shown network, hides the memo views and resets the index, so the
            // user must pick again.
            findViewById<DittoTextView>(ViewIds.networkValue).text = ""
            setGone(findViewById(ViewIds.memoTip))
            setGone(findViewById(ViewIds.addressMemo))
            selectedGatewayIndex = -1
            findViewById<DittoTextView>(ViewIds.networkValue).isEnabled = true
            findViewById<DittoTextView>(ViewIds.networkValue).setRightDrawable(AppUtils.getAppDrawable(R.drawable.ic_arrow_right_dark))
        } else {
            // Disabling keeps whatever network text is shown and only removes the arrow and tap
            // handling.
            findViewById<DittoTextView>(ViewIds.networkValue).setRightDrawable(null)
            findViewById<DittoTextView>(ViewIds.networkValue).isEnabled = false
        }
        updateSubmitState()
    }

    private fun applyGateway(bindingGateway: BindingGateway, index: Int) {
        selectedGatewayIndex = index
        findViewById<DittoTextView>(ViewIds.networkValue).text = bindingGateway.displayName
        selectedGatewayGuid = bindingGateway.guid

        // Memo input and tip are visible only for networks that require a memo.
        if (bindingGateway.isMemoRequired) {
            setVisible(findViewById(ViewIds.memoTip))
            setVisible(findViewById(ViewIds.addressMemo))
        } else {
            setGone(findViewById(ViewIds.memoTip))
            setGone(findViewById(ViewIds.addressMemo))
        }

        updateSubmitState()
    }

    private fun showGatewayPicker() {
        // The picker receives the shared `gateways` list with its current `isMatched` flags; a
        // pick goes through `applyGateway` like an auto-selection.
        GatewayPickerDialog(
            this,
            true,
            asset.symbol,
            gateways,
            selectedGatewayIndex,
            null,
            { gateway: BindingGateway, index: Int -> applyGateway(gateway, index) },
            null
        ).show()
    }

    // ---- submit ----

    private fun updateSubmitState() {
        // The memo is not required; address, note, a shown network and a successful match all are.
        val enabled = findViewById<EditTextPlushView>(ViewIds.addressValue).hasText() &&
            findViewById<EditTextPlushView>(ViewIds.addressNote).hasText() &&
            findViewById<DittoTextView>(ViewIds.networkValue).hasText() &&
            hasMatchedGateways
        findViewById<TextView>(ViewIds.submitBtn).isEnabled = enabled
    }

    private fun fetchTwoFactorTypes() {
        addDisposable(
            Single.create<Pair<List<LoginResult.TwoFactorType>, LoginResult.TwoFactorType?>> { emitter ->
                val types = AppUtils.dataManager.getWithdrawVerifyTypes(WithdrawVerifyType.create_whitelist_address)
                val typeAgo = AppUtils.dataManager.getWithdrawVerifyTypes(WithdrawVerifyType.create_whitelist_address_extra)
                emitter.suc(types to typeAgo.getOrNull(0))
            }.toObservableIo()
                .attachLoading(loadingDialog)
                .subscribe({ (types, typeAgo) ->
                    if (types.isEmpty()) {
                        // No verification types for creating a whitelist address means the dialog
                        // cannot be built.
                        toast(R.string.common_try_again)
                    } else {
                        // A blank memo is sent as null rather than an empty string.
                        val memo = getTextString(findViewById<EditTextPlushView>(ViewIds.addressMemo)).trim()
                        // The address is trimmed as in the match request; the note is sent exactly
                        // as typed.
                        val body = CreateWhiteListBody(
                            asset.uuid,
                            getTextString(findViewById<EditTextPlushView>(ViewIds.addressValue)).trim(),
                            if (memo.isBlank()) null else memo,
                            getTextString(findViewById<EditTextPlushView>(ViewIds.addressNote)),
                            selectedGatewayGuid,
                            "",
                            "",
                            null
                        )

                        confirmDialog = WhiteListVerifyDialog(
                            this,
                            types,
                            typeAgo,
                            body
                        ).apply { show() }
                    }
                }, { error ->
                    ErrorHandler.showError(error, this@WithdrawWhitelistAddActivity)
                })
        )
    }

    /**
     * The permission subscription is not stored, which this suppression covers.
     */
    @SuppressLint("CheckResult")
    private fun requestCameraPermission() {
        rxPermissions.request(Manifest.permission.CAMERA)
            .subscribe { granted ->
                if (granted) {
                    // The scanned text comes back through `scannerLauncher`.
                    scannerLauncher.launch(Intent(this, ScannerActivity::class.java))
                } else {
                    toastError(R.string.str_common_permission_acquisition_failed_message)
                }
            }
    }
}

/*
 * Runs a withdrawal form for one asset passed in the launching intent: the user enters an address,
 * an optional memo, an amount and a note, picks a network (gateway), and chooses the funding
 * account, the spot account or both as the source. Address text goes to a match call that narrows
 * the gateways. Once a gateway with a memo is set, an inspect call decides whether the transfer is
 * internal, which drops the fee. Balance, fee and text changes pass through
 * updateAvailableBalances, updateFeeText and updateReceiveAmount, and updateSubmitButton
 * re-validates address and amount to enable submit. Submitting creates the withdrawal, shows a
 * confirm dialog, then either a verification dialog or a direct confirm call that opens the result
 * page.
 */
package com.jaltano.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bigone.api.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bramemex.lib.ditto.DittoLinearLayout;
import com.bramemex.lib.ditto.DittoTextView;
import com.jaltano.dialog.LoadingDialog;
import com.jaltano.model.Asset;
import com.jaltano.model.BindingAsset;
import com.jaltano.model.BindingGateway;
import com.jaltano.model.CreateWithdrawalInput;
import com.jaltano.model.InspectAddressBody;
import com.jaltano.model.InspectAddressMD;
import com.jaltano.model.MatchAddressBody;
import com.jaltano.model.MatchNetworkMD;
import com.jaltano.model.Subscriptions;
import com.jaltano.model.SubscriptionsStateForGuid;
import com.jaltano.model.TransferAccount;
import com.jaltano.model.VIPEquity;
import com.jaltano.model.VIPLevelResult;
import com.jaltano.model.WithdrawAndDepositTips;
import com.jaltano.model.WithdrawQuota;
import com.jaltano.model.WithdrawQuotaKYC;
import com.jaltano.model.WithdrawVerifyType;
import com.jaltano.model.Withdrawal;
import com.jaltano.model.WithdrawalConfirmBody;
import com.jaltano.model.WithdrawalMD;
import com.jaltano.ui.DashTextView;
import com.jaltano.ui.DotTextView;
import com.jaltano.ui.WithdrawQuotaDialog;
import com.jaltano.ui.account.DepWdHistoryActivity;
import com.jaltano.ui.wallet.WithDrawResultActivity;
import com.jaltano.ui.wallet.WithdrawWhitelistActivity;
import com.jaltano.view.DiyFontTextView;
import com.jaltano.view.EditTextPlushView;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.Unit;

import toast.ToastUtils;

import app.api.OtcAccountHelper;
import app.dialog2.GatewayPickerDialog;
import app.dialog2.SetReminderDialog;
import app.dialog2.WithdrawConfirmDialog;
import dialogs.WithdrawOverQuotaDialog;
import app.dialog2.WithdrawVerifyDialog;
import app.res.HttpException;
import app.shell.SessionExpiryHandler;
import app.util.ActivityLauncher;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.ErrorHandler;
import app.util.ExtensionsKt;
import app.util.TradeNavigator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import io.reactivex.disposables.Disposable;

import app.util.PreferenceStore;

import app.tips.MarkingTipsHelper;

import transfer.AccountType;
import transfer.TransferHelper;

/**
 * The activity is its own click listener: onClick dispatches by view id for the widgets that
 * onCreate registers. Background work is wrapped in Single.create, converted through
 * toObservableIo and registered with addDisposable, and results are applied in the subscriber
 * callbacks.
 */
@SuppressLint("SetTextI18n, NonConstantResourceId")
public class WithdrawActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.withdraw_bg)
    View bg;
    @BindView(R.id.iv_back_button)
    ImageView ivBackButton;
    @BindView(R.id.symbolIv)
    ImageView ivCurrencyIcon;
    @BindView(R.id.subCancelTv)
    DashTextView subCancel;
    @BindView(R.id.subNotice)
    DittoTextView subNotice;
    @BindView(R.id.memoTv)
    TextView memoTv;
    @BindView(R.id.networkTv)
    TextView networkTv;
    @BindView(R.id.symbolName)
    TextView mAccountSelect;
    @BindView(R.id.accountSelectLl)
    View mAccountSelectRl;
    @BindView(R.id.tv_address_tip)
    TextView tvAddressTip;
    @BindView(R.id.tv_amount_tip)
    TextView tvAmountTip;
    @BindView(R.id.networkFeeTv)
    TextView feeTv;
    @BindView(R.id.networkValue)
    TextView networkValue;
    @BindView(R.id.canWithdraw)
    TextView canWithdraw;
    @BindView(R.id.et_address_value)
    EditTextPlushView etAddressValue;
    @BindView(R.id.et_amount_value)
    EditTextPlushView etAmountValue;
    @BindView(R.id.et_note_value)
    EditTextPlushView etNoteValue;
    @BindView(R.id.memoEt)
    EditTextPlushView memoEt;
    @BindView(R.id.noteEdit)
    DiyFontTextView noteEdit;
    @BindView(R.id.memoLayout)
    View memoLayout;
    @BindView(R.id.withdrawLimitTv)
    DotTextView withdrawLimitTv;
    @BindView(R.id.scanIv)
    ImageView scanIv;
    @BindView(R.id.tv_history_button)
    ImageView tvHistoryButton;
    @BindView(R.id.iv_amount_right_view)
    TextView ivAmountRightView;
    @BindView(R.id.tv_request_withdrawal)
    TextView tvRequestWithdrawal;
    @BindView(R.id.tipsContainer)
    LinearLayout tipsContainer;
    @BindView(R.id.fundAccount)
    CheckBox fundAccount;
    @BindView(R.id.fundAccountAva)
    TextView fundAccountAva;
    @BindView(R.id.spotAccount)
    CheckBox spotAccount;
    @BindView(R.id.spotAccountAva)
    TextView spotAccountAva;
    @BindView(R.id.iv_address_right)
    View whitelistIma;

    @BindView(R.id.drive_tip)
    View driveTip;

    @BindView(R.id.emptyLayout)
    View emptyLayout;
    @BindView(R.id.emptyIcon)
    TextView emptyIcon;

    @BindView(R.id.mainContentLayout)
    View mainContainLayout;
    @BindView(R.id.withdrawNoQuotaLayout)
    View noQuotaLayout;

    @BindView(R.id.withdrawNoQuotaTv)
    TextView noQuotaTv;

    @BindView(R.id.withdrawNoQuotaIv)
    ImageView noQuotaIv;

    @BindView(R.id.et_amount_value_rl)
    DittoLinearLayout etAmountValueRl;
    @BindView(R.id.addressLayout)
    DittoLinearLayout etAddressValueRl;
    @BindView(R.id.receive_amount)
    DiyFontTextView receiveAmount;


    /**
     * Read from the intent in onCreate, which finishes the activity when it is null, so the other
     * methods dereference it without checks.
     */
    private Asset currentAsset;

    private LoadingDialog loadingDialog = null;
    private MarkingTipsHelper.MarkingTips memoTips = null;
    private RxPermissions rxPermissions = null;

    /**
     * True while the address and memo came from the whitelist screen. The text-changed callbacks
     * clear it as soon as the typed text differs from selectedAddress or selectedMemo. While it is
     * true, the network picker is not unlocked again.
     */
    private boolean addressFromWhitelist = false;
    /**
     * The address and memo returned by the whitelist screen, kept so the text-changed callbacks
     * can tell a programmatic fill from a user edit.
     */
    private String selectedAddress = "";
    private String selectedMemo = "";
    /**
     * Fee used for minimum checks and the receive amount. updateFeeText recomputes it, and it is
     * zero for internal transfers.
     */
    private BigDecimal withdrawFee = BigDecimal.ZERO;
    /**
     * Copied from the asset in onCreate. Each entry's isMatched flag is rewritten by the address
     * callbacks and refreshGateways, and the picker dialog reads it.
     */
    private final List<BindingGateway> gateways = new ArrayList<>();
    /**
     * Set from the match or inspect response. When true, the fee is zero and the internal minimum
     * applies.
     */
    private boolean isInternal;
    private boolean memoRequired = false;
    /**
     * Decimal places for the amount input and the amount displays. It stays 12 until a gateway is
     * selected and then takes the gateway's withdrawal scale.
     */
    private int scale = 12;
    /**
     * Only cleared in onDestroy so that nothing posted to the main looper outlives the activity.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * False only after a match returns no gateway of this asset, which makes address validation
     * fail with the invalid-address message.
     */
    private boolean addressMatched = true;
    /**
     * Sum of the balances of the checked accounts, recomputed in updateAvailableBalances.
     */
    private BigDecimal totalAvailable = BigDecimal.ZERO;
    /**
     * Lesser of totalAvailable and the 24h remaining quota. The max button and the over-quota
     * amount check use it.
     */
    private BigDecimal maxWithdrawable = BigDecimal.ZERO;
    /**
     * Portion of the amount drawn from spot when both accounts are checked. A positive value
     * routes submit through the over-quota dialog.
     */
    private BigDecimal receivableAmount = BigDecimal.ZERO;
    /**
     * Null until the first account load. While either balance is null, updateAvailableBalances
     * triggers another load.
     */
    private BigDecimal fundingAvailable = null;
    private BigDecimal spotAvailable = null;
    private BigDecimal minWithdrawal = BigDecimal.ZERO;
    private BigDecimal minInternalWithdrawal = BigDecimal.ZERO;
    private BindingGateway selectedGateway;
    /**
     * Position of selectedGateway in gateways, or -1 when none is chosen. It is passed to the
     * picker as the current selection.
     */
    private int gatewayIndex = -1;
    private final List<SubscriptionsStateForGuid.Subscription> subscriptions = new ArrayList<>();
    /**
     * Gateway bindings returned by the last address match, filtered to this asset's gateways.
     */
    private final List<BindingAsset> matchedAssets = new ArrayList<>();
    /**
     * Source account sent with the withdrawal. It is FUNDING whenever the funding box is checked
     * and SPOT only when spot alone is checked.
     */
    private CreateWithdrawalInput.WithdrawTargetAccount targetAccount
            = CreateWithdrawalInput.WithdrawTargetAccount.FUNDING;
    /**
     * Set when the network field is tapped while an edited address still has focus, so
     * onMatchSuccess opens the picker once the match returns.
     */
    private boolean openNetworkOnMatch = false;
    /**
     * Kept so onResume can reset the dialog's authenticator input when the user returns to the
     * screen.
     */
    private WithdrawVerifyDialog verifyDialog;
    private WithdrawQuota withdrawQuota;
    /**
     * Fetched only once per activity instance inside fetchAccountAndQuota, and left null until
     * then.
     */
    private List<WithdrawQuotaKYC> kycQuotas;
    private VIPEquity vipEquity;
    /**
     * Behaviour of a tap on the no-quota banner: 0 nothing, 1 expand or collapse the reason text,
     * 2 open identity verification.
     */
    private int noQuotaType = 0;
    /**
     * Address and memo last sent to a match or inspect call. An empty value marks them as stale,
     * so the next blur runs the check again.
     */
    private String lastAddress = "";
    private String lastMemo = "";

    /**
     * Runs on the result of fetchAccountAndQuota. It rounds both balances down to the asset scale;
     * with scale 4, a withdrawable "1.23456" becomes 1.2345. When no box is checked, it checks
     * one, and setChecked fires the change listener that recomputes balances. That is why the else
     * branch calls updateAvailableBalances itself only when a box was already checked.
     */
    private void applyTransferAccount(TransferAccount account) throws Exception {

        // Both are reset to zero rather than null, so a side missing from the response counts as
        // empty and does not make updateAvailableBalances load again.
        fundingAvailable = BigDecimal.ZERO;
        spotAvailable = BigDecimal.ZERO;
        if (account.getFunding() != null) {
            fundingAvailable = ExtensionsKt.toDecimal(account.getFunding().getWithdrawableAmount())
                    .setScale(currentAsset.getScale(), AppUtils.getRoundingDown());
        }
        if (account.getSpot() != null) {
            spotAvailable = ExtensionsKt.toDecimal(account.getSpot().getWithdrawableAmount())
                    .setScale(currentAsset.getScale(), AppUtils.getRoundingDown());
        }
        updateLimitText();
        if (!fundAccount.isChecked() && !spotAccount.isChecked()) {
            // Funding is preferred when it has a positive balance or when spot is zero. For
            // example, funding 0 and spot 5 checks spot, while funding 0 and spot 0 checks
            // funding.
            if (ExtensionsKt.isPositiveValue(fundingAvailable, false) || ExtensionsKt.isZero(spotAvailable)) {
                fundAccount.setChecked(true);
            } else {
                spotAccount.setChecked(true);
            }
        } else {
            updateAvailableBalances();
        }
        // withdrawQuota is assigned in fetchAccountAndQuota before the account is emitted, so it
        // is set by the time this runs.
        updateQuotaHint(withdrawQuota);
        // The submit state is re-evaluated here only once an address is present. With an empty
        // address, validation would fail anyway.
        if (!TextUtils.isEmpty(getAddressInput())) {
            updateSubmitButton();
        }
    }

    private void handleAccountError(Throwable e) throws Exception {
        ErrorHandler.showError(e, this);
    }

    /**
     * Request code 101 is the one onActivityResult treats as a scanner result.
     */
    private void onScanPermission(Boolean result) throws Exception {
        if (result) {
            startActivityForResult(new Intent(this, ScannerActivity.class), 101);
        } else {
            toastError(R.string.str_common_permission_acquisition_failed_message);
        }
    }

    /**
     * On blur, it checks the address only when the address is non-empty and differs from
     * lastAddress, so refocusing an unchanged field does not repeat the network call.
     */
    private void onAddressFocusChange(View v, boolean hasFocus) {
        if (hasFocus || TextUtils.isEmpty(getAddressInput())) {
            return;
        }
        if (getAddressInput().equals(lastAddress)) {
            return;
        }
        checkAddressAndMatch();
    }

    /**
     * Both memo and address must be present. The check is skipped only when both are unchanged
     * since the last successful call.
     */
    private void onMemoFocusChange(View v, boolean hasFocus) {
        if (hasFocus || TextUtils.isEmpty(getMemoInput()) || TextUtils.isEmpty(getAddressInput())) {
            return;
        }
        if (getMemoInput().equals(lastMemo) && getAddressInput().equals(lastAddress)) {
            return;
        }
        checkAddressAndMatch();
    }

    /**
     * Text-change callback wired through a Kotlin helper, so it returns null for Unit. Any edit
     * invalidates the previous match: lastAddress is cleared, internal status is dropped, every
     * gateway is marked matched again and, with several gateways and no whitelist fill, the picker
     * is unlocked.
     */
    private Unit onAddressTextChanged(String s) {
        // setText re-enters this callback with the cleaned text, so this pass stops here and the
        // second pass does the real work.
        if (s.contains("\n")) {
            etAddressValue.setText(s.replace("\n", ""));
            return null;
        }

        if (!s.equals(selectedAddress)) {
            selectedAddress = "";
            addressFromWhitelist = false;
        }
        lastAddress = "";
        isInternal = false;
        addressMatched = true;
        matchedAssets.clear();
        // setGatewayEnabled(true) also clears selectedGateway and hides the memo, so editing the
        // address drops the chosen network when the asset has more than one.
        if (gateways.size() > 1 && !addressFromWhitelist) {
            setGatewayEnabled(true);
        }
        for (BindingGateway gateway : gateways) {
            gateway.isMatched = true;
        }

        // Programmatic fills such as the whitelist result arrive without focus and are checked at
        // once. Typed text is checked later by the blur listener.
        if (!etAddressValue.hasFocus()) {
            checkAddressAndMatch();
        }
        updateSubmitButton();
        return null;
    }

    /**
     * Resets the same state as an address edit but does not start a check. The memo blur listener
     * does that.
     */
    private Unit onMemoTextChanged(String s) {
        if (!s.equals(selectedMemo)) {
            selectedMemo = "";
            addressFromWhitelist = false;
        }
        lastMemo = "";
        isInternal = false;
        addressMatched = true;
        return null;
    }

    private Unit onAmountTextChanged(String s) {
        updateAvailableBalances();
        return null;
    }

    private void onFundCheckedChange(CompoundButton buttonView, boolean isChecked) {
        PreferenceStore.putBoolean("withdraw_fund_checked", isChecked);
        updateAvailableBalances();
    }

    private void onSpotCheckedChange(CompoundButton buttonView, boolean isChecked) {
        PreferenceStore.putBoolean("withdraw_spot_checked", isChecked);
        updateAvailableBalances();
    }

    /**
     * Blocking call run inside Single.create. It needs selectedGateway, and its callers
     * (checkAddressAndMatch and selectGateway) only inspect when a gateway is set.
     */
    private void inspectAddress(SingleEmitter emitter) throws Exception {
        InspectAddressMD data = AppUtils.getDataManager()
                .inspectAddress(new InspectAddressBody(currentAsset.getUuid(),
                        getAddressInput(), getMemoInput(), selectedGateway.getGatewayName()));

        ExtensionsKt.emitSuccessIfActive(emitter, data);
    }

    /**
     * Records lastMemo only, because lastAddress is owned by the match path. The fee is recomputed
     * before the receive amount, since updateReceiveAmount reads withdrawFee.
     */
    private void onInspectSuccess(InspectAddressMD data) throws Exception {
        lastMemo = getMemoInput();
        isInternal = data.isInternal();
        updateFeeText();
        updateReceiveAmount();
        updateSubmitButton();
    }

    private void onInspectError(Throwable e) throws Exception {
        ErrorHandler.showError(e, this);
    }

    private void matchAddress(SingleEmitter emitter, String address) throws Exception {
        MatchNetworkMD data = AppUtils.getDataManager().matchAddress(new MatchAddressBody(currentAsset.getUuid(), address));
        ExtensionsKt.emitSuccessIfActive(emitter, data);
    }

    /**
     * Keeps only matched bindings whose guid belongs to one of this asset's gateways. For example,
     * if the server returns A and B but the asset has only B, matchedAssets becomes [B] and
     * refreshGateways auto-selects B. Removal happens in a second loop so the list is not modified
     * while it is being iterated.
     */
    private void onMatchSuccess(MatchNetworkMD data) throws Exception {
        lastAddress = getAddressInput();
        matchedAssets.clear();
        matchedAssets.addAll(data.getGateWays());
        List<BindingAsset> needRemove = new ArrayList<>();
        for (BindingAsset asset : matchedAssets) {
            boolean find = false;
            for (BindingGateway gateway : gateways) {
                if (gateway.getGuid().equals(asset.getGuid())) {
                    find = true;
                    break;
                }
            }
            if (!find) {
                needRemove.add(asset);
            }
        }
        for (BindingAsset asset : needRemove) {
            matchedAssets.remove(asset);
        }
        isInternal = data.isInternal();
        // An empty filtered list means no gateway of this asset accepts the address, and address
        // validation then fails.
        addressMatched = !matchedAssets.isEmpty();
        refreshGateways();
        // Opens the picker deferred by a network tap made while the address was still focused. The
        // flag is cleared either way so later matches do not reopen it.
        if (openNetworkOnMatch && networkValue.isEnabled()) {
            networkValue.callOnClick();
        }
        openNetworkOnMatch = false;
    }

    private void onMatchError(Throwable e) throws Exception {
        ErrorHandler.showError(e, this);
    }

    /**
     * Callback of the over-quota dialog. It reloads balances and quota, then starts the submit
     * flow.
     */
    private Unit submitAfterConfirm() {
        loadQuotaAndAccounts();
        submitWithdrawal();
        return null;
    }

    private Unit refreshSubscriptions() {
        loadSubscriptions();
        return null;
    }

    /**
     * Builds the request from the current inputs and sends the memo only when the gateway requires
     * one. When the response asks for a PIN, it fetches verification methods: basic takes
     * precedence over risk basic for the first list, and risk extra is fetched independently for
     * the second. Both lists stay null when no PIN is requested.
     */
    private void createWithdrawal(String note, SingleEmitter emitter) throws Exception {
        CreateWithdrawalInput input = new CreateWithdrawalInput.Builder()
                .assetUuid(currentAsset.getUuid())
                .targetAddress(getAddressInput())
                .targetAccount(targetAccount)
                .guid(selectedGateway.getGuid())
                .memo(memoRequired ? getMemoInput() : null)
                .amount(getAmountInput())
                .note(note)
                .build();
        WithdrawalMD data = AppUtils.getDataManager().createWithdrawal(input);
        List verifyScopes = null;
        List riskScopes = null;
        if (data.getPin()) {
            if (data.getBasicVerify()) {
                verifyScopes = AppUtils.getDataManager().getVerifyMethods(WithdrawVerifyType.create_withdrawal_basic);
            } else if (data.getRiskBasicVerify()) {
                verifyScopes = AppUtils.getDataManager().getVerifyMethods(WithdrawVerifyType.create_withdrawal_risk_basic);
            }
            if (data.getRiskExtraVerify()) {
                riskScopes = AppUtils.getDataManager().getVerifyMethods(WithdrawVerifyType.create_withdrawal_risk_extra);
            }
        }
        ExtensionsKt.emitSuccessIfActive(emitter, new Triple<>(data, verifyScopes, riskScopes));
    }

    /**
     * Empty or null method lists mean no second factor is needed, so the withdrawal id goes
     * straight to the confirm call. Otherwise the verification dialog gets an empty list in place
     * of a null first list.
     */
    private Unit showVerifyOrRetry(Triple result, WithdrawalMD data) {
        //不需要二次验证则继续请求提现接口，创建成功后直接到结果页
        if ((result.getSecond() == null || ((List) result.getSecond()).isEmpty())
                && (result.getThird() == null || ((List) result.getThird()).isEmpty())) {
            submitWithdrawRequest(data.getItem().getId());
            return null;
        }

        //需要二次认证
        verifyDialog = new WithdrawVerifyDialog(this, data, selectedGateway.getDisplayName(),
                result.getSecond() == null ? new ArrayList() : (List) result.getSecond(), (List) result.getThird());
        verifyDialog.show();
        return null;
    }

    /**
     * The confirm dialog comes first, and its callback carries the create result into
     * showVerifyOrRetry.
     */
    private void onWithdrawalCreated(Triple result) throws Exception {
        WithdrawalMD data = (WithdrawalMD) result.getFirst();
        new WithdrawConfirmDialog(this, data, addressFromWhitelist, getAddressInput(),
                currentAsset.getSymbol(), () -> showVerifyOrRetry(result, data)).show();
    }

    /**
     * Matching runs when the current address has not been matched yet, when no memo is shown, or
     * when no gateway is chosen. Otherwise inspect runs, because the memo can change internal
     * status. For example, a matched address with a visible memo and a chosen gateway goes to
     * inspect.
     */
    private void checkAddressAndMatch() {
        if (!ExtensionsKt.hasText(etAddressValue)) {
            return;
        }
        if (lastAddress.isEmpty() || ExtensionsKt.isGone(memoLayout) || selectedGateway == null) {
            startAddressMatch();
        } else {
            startAddressInspect();
        }
    }

    /**
     * The request id is generated per attempt in submitWithdrawal and is only consumed on this
     * error path.
     */
    private void onSubmitError(String requestId, Throwable e) throws Exception {
        handleWithdrawError(e, requestId);
    }

    /**
     * Copies the gateway's scale, memo flag and minima into fields before recomputing fee, receive
     * amount and button state, since those read the fields. memoTips is assigned in onCreate
     * before the first call here. A gateway with withdrawals disabled switches to the empty layout
     * with the reminder controls.
     */
    private void selectGateway(BindingGateway gateway, int index) {
        selectedGateway = gateway;
        networkValue.setText(gateway.getDisplayName());
        if (!selectedGateway.isWithdrawalEnabled()) {
            showNoGateway();
        } else {
            showMainContent();
        }
        scale = selectedGateway.getWithdrawalScale();
        memoRequired = selectedGateway.isMemoRequired();
        minWithdrawal = ExtensionsKt.toDecimal(selectedGateway.getMinWithdrawalAmount());
        minInternalWithdrawal = ExtensionsKt.toDecimal(selectedGateway.getMinInternalWithdrawalAmount());
        memoTv.setText(memoTips.name);
        memoLayout.setVisibility(memoRequired ? View.VISIBLE : View.GONE);
        etAmountValue.setDecimalPlaces(scale);
        updateFeeText();
        updateReceiveAmount();
        updateSubmitButton();
        gatewayIndex = index;
        loadTips(selectedGateway.getGuid());
        // A memo that is already typed is re-inspected against the newly chosen gateway.
        if (ExtensionsKt.isVisible(memoLayout) && ExtensionsKt.hasText(memoEt)) {
            startAddressInspect();
        }
    }

    /**
     * Static because it uses no activity state. It confirms the created withdrawal with an
     * all-null body, which is the path taken when no verification is needed.
     */
    private static void requestWithdrawalSubmit(String id, SingleEmitter emitter) throws Exception {
        Withdrawal data = AppUtils.getDataManager().confirmWithdrawal(id, new WithdrawalConfirmBody(null, null, null));
        ExtensionsKt.emitSuccessIfActive(emitter, data);
    }

    /**
     * A positive total quota hides the banner. Otherwise the banner text depends on the reason.
     * Reasons outside the listed cases leave the banner's previous visibility unchanged.
     */
    private void updateQuotaHint(WithdrawQuota quota) {
        BigDecimal totalQuota = ExtensionsKt.toDecimal(quota.getTotalQuota());
        if (totalQuota.compareTo(BigDecimal.ZERO) > 0) {
            ExtensionsKt.setGone(noQuotaLayout);
        } else {
            switch (quota.getNoQuotaReason()) {
                case OTHER:
                case REGISTED_COUNTRY_NOT_IN_WHITELIST:
                case CUSTOMER_IN_INITIAL_QUOTA_BLACKLIST:
                    ExtensionsKt.setVisible(noQuotaLayout);
                    noQuotaType = 2;
                    noQuotaTv.setText(Html.fromHtml(getString(R.string.withdraw_no_quota_reason_2)));
                    ExtensionsKt.setGone(noQuotaIv);
                    break;
                case NOT_ENOUGH_24H_REGISTED_COUNTRY_IN_WHITELIST:
                    ExtensionsKt.setVisible(noQuotaLayout);
                    noQuotaType = 1;
                    String verifyQuota = "0";
                    String advanceQuota = "0";
                    // kycQuotas is loaded in fetchAccountAndQuota before the quota is applied. A
                    // state with no entry leaves its figure at "0".
                    for (WithdrawQuotaKYC kycQuotum : kycQuotas) {
                        switch (kycQuotum.getState()) {
                            case "BASIC_VERIFIED":
                                advanceQuota = kycQuotum.getQuota();
                                break;
                            case "NOT_VERIFIED":
                                verifyQuota = kycQuotum.getQuota();
                                break;
                            case "ADVANCED_VERIFIED":
                            default:
                                break;
                        }
                    }
                    String text = getString(R.string.withdraw_no_quota_reason_1, verifyQuota, advanceQuota);
                    noQuotaTv.setText(text);
                    //当一屏幕显示不下时展示角标
                    if (AppUtils.buildStaticLayout(text, noQuotaTv.getPaint(),
                            AppUtils.getScreenWidth() - AppUtils.dpToPxInt(56)).getLineCount() <= 2) {
                        ExtensionsKt.setGone(noQuotaIv);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The loading dialog is tied to the disposable, and the button is disabled until onSubmitEnd,
     * so a second confirm cannot start while one is running.
     */
    private void onSubmitStart(Disposable disposable) throws Exception {
        loadingDialog.showWithTask(disposable);
        tvRequestWithdrawal.setEnabled(false);
    }

    /**
     * The id comes from the tag set in updateSubscribeButton. After cancelling, the subscription
     * list is reloaded so the buttons reflect the new state.
     */
    private void cancelSubscribe(int id) {
        loadingDialog.show();
        addDisposable(ExtensionsKt.toObservableIo(Single.create(emitter -> emitEnableResult(id, emitter)))
                .subscribe(this::onCancelSubscribed, this::onLoadError));
    }

    private void onSubmitEnd() throws Exception {
        loadingDialog.dismiss();
        tvRequestWithdrawal.setEnabled(true);
    }

    /**
     * validateField only has cases for ADDRESS and AMOUNT, so NOTE and MARKING pass through as
     * valid.
     */
    private enum InputField {
        ADDRESS,
        AMOUNT,
        NOTE,
        MARKING
    }

    /**
     * Resets the receive amount to "0 SYMBOL" first, so only a fully valid amount shows a computed
     * figure. The tip text is written when the field is valid, which clears it with the empty
     * message, or when showError is true. An invalid field whose error is not shown keeps its
     * previous tip.
     */
    private boolean validateField(InputField field, EditText view, TextView target, boolean showError) {
        String value = view.getText().toString();
        BigDecimal amount = ExtensionsKt.toDecimal(value);
        String errorMsg = "";
        boolean isValid = true;
        receiveAmount.setText("0" + " " + currentAsset.getSymbol());
        switch (field) {
            case ADDRESS:
                if (TextUtils.isEmpty(value)) {
                    errorMsg = getString(R.string.str_withdraw_address_not_null);
                    if (showError) {
                        etAddressValueRl.setSelected(true);
                    }
                    isValid = false;
                } else if (!addressMatched) {
                    errorMsg = getString(R.string.str_invalid_address);
                    etAddressValueRl.setSelected(true);
                    showError = true;
                    isValid = false;
                }
                if (isValid) {
                    etAddressValueRl.setSelected(false);
                }
                break;
            case AMOUNT:
                if (TextUtils.isEmpty(value)) {
                    errorMsg = getString(R.string.str_withdraw_amount_not_null);
                    if (showError) {
                        etAmountValueRl.setSelected(true);
                    }
                    isValid = false;
                } else if (!ExtensionsKt.isPositiveValue(amount, false)) {
                    errorMsg = getString(R.string.str_withdraw_amount_greater_than_zero);
                    if (showError) {
                        etAmountValueRl.setSelected(true);
                    }
                    isValid = false;
                } else if ((isInternal && amount.compareTo(minInternalWithdrawal) < 0)
                        || (!isInternal && amount.compareTo(minWithdrawal.max(withdrawFee)) < 0)) {
                    BigDecimal minValue = isInternal ? minInternalWithdrawal : minWithdrawal.max(withdrawFee);
                    errorMsg = getString(R.string.str_withdraw_amount_min,
                            ExtensionsKt.formatScaleDownPlain(minValue, scale), currentAsset.getSymbol());
                    if (showError) {
                        etAmountValueRl.setSelected(true);
                    }
                    isValid = false;
                } else if (totalAvailable.compareTo(amount) < 0) {
                    errorMsg = getString(R.string.str_withdraw_amount_insufficient_quantity_available);
                    if (showError) {
                        etAmountValueRl.setSelected(true);
                    }
                    isValid = false;
                } else if (maxWithdrawable.compareTo(amount) < 0) {
                    errorMsg = getString(R.string.bc_exceed_the_withdraw_quota);
                    if (showError) {
                        etAmountValueRl.setSelected(true);
                    }
                    isValid = false;
                } else {
                    // For internal transfers the fee is already zero from the inspect or match
                    // path, so it is not recomputed here.
                    if (!isInternal) {
                        updateFeeText();
                    }
                    updateReceiveAmount();
                }
                if (isValid) {
                    etAmountValueRl.setSelected(false);
                }
                break;
        }
        if (isValid || showError) {
            target.setText(errorMsg);
        }
        return isValid;
    }

    /**
     * The result page gets the withdrawal and the gateway name, and finishing keeps the user from
     * returning to the filled form.
     */
    private void openResultPage(Withdrawal result) throws Exception {
        Intent intent = new Intent(this, WithDrawResultActivity.class);
        intent.putExtra("withdraw_result", result);
        intent.putExtra("gateway_name", selectedGateway.getGatewayName());
        startActivity(intent);
        finish();
    }

    /**
     * Hands the request id to OtcAccountHelper.removeGuid with onWithdrawSuccess as its callback.
     */
    private void showFailureDialog(String requestId) {
        OtcAccountHelper.removeGuid(this, requestId, this::onWithdrawSuccess);
    }

    private void onWithdrawalError(String requestId, Throwable e) throws Exception {
        handleWithdrawError(e, requestId);
    }

    /**
     * Input is trimmed, so surrounding spaces never reach the match, inspect or create calls.
     */
    private String getAddressInput() {
        return ExtensionsKt.getTextString(etAddressValue).trim();
    }

    /**
     * Refreshes the customer profile and loads account and VIP level together. showQuotaDialog
     * reads the level from the second element of the pair.
     */
    private void loadAccountAndLevel(SingleEmitter emitter) throws Exception {
        OtcAccountHelper.fetchCustomerProfile();
        TransferAccount account = AppUtils.getDataManager().getTransferAccount(currentAsset.getSymbol());
        VIPLevelResult.Level level = AppUtils.getDataManager().getVipLevel().getLevel().level;
        ExtensionsKt.emitSuccessIfActive(emitter, new Pair<>(account, level));
    }

    private String getAmountInput() {
        return ExtensionsKt.getTextString(etAmountValue).trim();
    }

    private void showQuotaDialog(Pair p) throws Exception {
        new WithdrawQuotaDialog(this, withdrawQuota, currentAsset.getSymbol(),
                scale, kycQuotas, (VIPLevelResult.Level) p.getSecond(), vipEquity).show();
    }

    private void loadTips(String guid) {
        addDisposable(ExtensionsKt.toObservableIo(Single.<WithdrawAndDepositTips>create(emitter -> emitTips(guid, emitter)))
                .subscribe(this::renderTips, this::onTipsError));
    }

    private void onAccountLoadError(Throwable e) throws Exception {
        ErrorHandler.showError(e, this);
    }

    private String getMemoInput() {
        return ExtensionsKt.getTextString(memoEt).trim();
    }

    private Unit reloadSubscriptions() {
        loadSubscriptions();
        return null;
    }

    /**
     * The loading shown here is dismissed at the end only if withdrawQuota has already loaded;
     * otherwise it is left showing by this call.
     */
    private void loadSubscriptions() {
        loadingDialog.show();
        addDisposable(ExtensionsKt.toObservableIo(Single.<Subscriptions>create(emitter -> emitSubscriptions(emitter)))
                .doFinally(this::dismissLoadingIfQuota)
                .subscribe(this::onSubscriptionsLoaded, this::onSubscriptionsError));
    }

    private Unit onGatewaySelected(BindingGateway gateway, Integer index) {
        selectGateway(gateway, index);
        return null;
    }

    /**
     * Each call fetches balances and quota again. onResume, the over-quota confirm, a successful
     * withdraw and updateAvailableBalances (while a balance is null) all use it.
     */
    private void loadQuotaAndAccounts() {
        addDisposable(ExtensionsKt.attachLoading(ExtensionsKt.toObservableIo(Single.<TransferAccount>create(this::fetchAccountAndQuota)),
                        loadingDialog)
                .subscribe(this::applyTransferAccount, this::handleAccountError));
    }

    /**
     * The address is read once so the stale check below compares against the text that was
     * actually sent. doFinally also closes the loading shown by a deferred network tap.
     */
    private void startAddressMatch() {
        String address = getAddressInput();
        addDisposable(ExtensionsKt.toObservableIo(Single.<MatchNetworkMD>create(emitter -> matchAddress(emitter, address)))
                .doFinally(loadingDialog::dismiss)
                // A result for text that has since been edited is dropped; the newer text gets its
                // own match.
                .subscribe(data -> { if (address.equals(getAddressInput())) onMatchSuccess(data); }, this::onMatchError));
    }

    private void requestCameraPermission() {
        addDisposable(rxPermissions.request(Manifest.permission.CAMERA).subscribe(this::onScanPermission));
    }

    /**
     * Static so other screens can reuse it. It tells the user about a possible duplicate and opens
     * the withdrawal history filtered to the asset.
     */
    public static void openDuplicateWithdrawHistory(BaseActivity activity, String uuid, String name) {
        ToastUtils.showInfo(activity, R.string.please_check_duplicate_withdraw);
        activity.startActivity(new Intent(activity, DepWdHistoryActivity.class)
                .putExtra("isDep", false)
                .putExtra("asset_uuid", uuid)
                .putExtra("asset_name", name));
    }

    /**
     * Session errors are handled first and stop here. Among HTTP errors, code 40323 opens the
     * duplicate history, mapped codes toast their message, and everything else, including non-HTTP
     * errors, goes to the failure path.
     */
    private void handleWithdrawError(Throwable e, String requestId) {
        if (!SessionExpiryHandler.handleAuthError(e)) {
            if (e instanceof HttpException) {
                if (((HttpException) e).getErrorCode() == 40323) {
                    openDuplicateWithdrawHistory(this, currentAsset.getUuid(), currentAsset.getSymbol());
                } else if (!handleKnownWithdrawError(this, e)) {
                    showFailureDialog(requestId);
                }
            } else {
                showFailureDialog(requestId);
            }
        }
    }

    /**
     * A hidden note field sends null even if it still holds text.
     */
    private void submitWithdrawal() {
        String note = ExtensionsKt.isGone(etNoteValue) ? null : ExtensionsKt.getTextString(etNoteValue);
        String requestId = UUID.randomUUID().toString();
        addDisposable(ExtensionsKt.attachLoading(ExtensionsKt.toObservableIo(
                                Single.<Triple>create(emitter -> createWithdrawal(note, emitter))), loadingDialog)
                .subscribe(this::onWithdrawalCreated, e -> onSubmitError(requestId, e)));
    }

    /**
     * Maps server error codes to user messages and toasts the match. Several codes share a
     * message. It returns true when a code was recognised, so callers fall back to their own
     * handling for the rest.
     */
    public static boolean handleKnownWithdrawError(BaseActivity activity, Throwable e) {
        int id = 0;
        if (e instanceof HttpException) {
            switch (((HttpException) e).getErrorCode()) {
                case 42213:
                    id = R.string.otc_transfer_not_enough;
                    break;
                case 40010:
                    id = R.string.str_uc_error_code_input_is_incorrect;
                    break;
                case 40019:
                    id = R.string.str_not_asset_pin_title;
                    break;
                case 40104:
                    id = R.string.account_asset_pin_incorrect;
                    break;
                case 40305:
                    id = R.string.bc_reset_password;
                    break;
                case 40310:
                    id = R.string.bc_reset_password;
                    break;
                case 40311:
                    id = R.string.str_not_kyc_title;
                    break;
                case 40320:
                    id = R.string.bc_exceed_the_withdraw_quota;
                    break;
                case 40321:
                    id = R.string.bc_to_avoid_security_risks;
                    break;
                case 40322:
                    id = R.string.bc_withdrawal_denied;
                    break;
                case 40324:
                    id = R.string.withdraw_disable_within_24h_after_position_close;
                    break;
                case 40325:
                    id = R.string.withdraw_disable_with_borrowing_coffer_order;
                    break;
                case 40326:
                    id = R.string.error_you_have_on_going_withdraw;
                    break;
                case 40327:
                    id = R.string.error_net_value_exceeds_limit;
                    break;
                case 40355:
                    id = R.string.asset_pin_has_freezing_with_2_hours;
                    break;
                case 40328:
                    id = R.string.error_risk_cause_action_failed;
                    break;
                case 30301:
                    id = R.string.withdraw_err_net_suspend;
                    break;
                case 40014:
                    id = R.string.str_uc_error_code_input_is_incorrect;
                    break;
                case 40301:
                    id = R.string.error_you_can_not_withdraw_this_coin;
                    break;
                case 204033:
                    id = R.string.bc_reset_password;
                    break;
            }
            if (id > 0) {
                activity.toastError(id);
            }
        }
        return id != 0;
    }

    /**
     * A fresh request id per confirm attempt, used only by the error path.
     */
    private void submitWithdrawRequest(String id) {
        String requestId = UUID.randomUUID().toString();
        addDisposable(ExtensionsKt.toObservableIo(Single.<Withdrawal>create(emitter -> requestWithdrawalSubmit(id, emitter)))
                .doOnSubscribe(this::onSubmitStart)
                .doFinally(this::onSubmitEnd)
                .subscribe(this::openResultPage, e -> onWithdrawalError(requestId, e)));
    }

    /**
     * The early return skips redundant visibility changes when the form is already shown. The
     * submit button's parent container is toggled together with the form.
     */
    private void showMainContent() {
        if (ExtensionsKt.isVisible(mainContainLayout)) {
            return;
        }
        ExtensionsKt.setVisible(mainContainLayout);
        ExtensionsKt.setVisible((View) tvRequestWithdrawal.getParent());
        ExtensionsKt.setGone(emptyLayout);
    }

    /**
     * The asset and gateway checks run before setContentView, so a bad intent finishes without
     * inflating or binding views. loadingDialog is created before loadSubscriptions, which shows
     * it. With exactly one gateway, that gateway is selected and the picker locked immediately.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentAsset = ExtensionsKt.getSerializableExtraCompat(getIntent(), "withdraw_asset", Asset.class);
        if (currentAsset == null) {
            ToastUtils.showError(this, R.string.common_try_again);
            finish();
            return;
        }
        gateways.addAll(currentAsset.getBindingGateways());
        if (gateways.isEmpty()) {
            ToastUtils.showError(this, R.string.str_not_withdraw);
            finish();
            return;
        }
        setContentView(R.layout.activity_withdraw);
        ButterKnife.bind(this);
        String tAmount = ExtensionsKt.getStringExtraOrEmpty(getIntent(), "amount");
        BigDecimal amount = ExtensionsKt.toDecimal(tAmount);
        // A prefilled amount from the intent is applied only when it parses to a positive value.
        if (ExtensionsKt.isPositiveValue(amount, false)) {
            etAmountValue.setText(tAmount);
        }
        mAccountSelect.setText(currentAsset.getSymbol());
        memoTips = new MarkingTipsHelper(this).tipsFor(currentAsset.getSymbol());
        rxPermissions = new RxPermissions(this);
        bg.setOnClickListener(this);

        ivBackButton.setOnClickListener(this);
        tvHistoryButton.setOnClickListener(this);
        scanIv.setOnClickListener(this);
        tvRequestWithdrawal.setOnClickListener(this);
        memoTv.setOnClickListener(this);
        networkTv.setOnClickListener(this);
        ivAmountRightView.setOnClickListener(this);
        noteEdit.setOnClickListener(this);
        mAccountSelectRl.setOnClickListener(this);
        noQuotaLayout.setOnClickListener(this);

        etAddressValue.setClearable(true).setPrefixGap(AppUtils.dpToPxInt(4));
        memoEt.setClearable(true).setPrefixGap(AppUtils.dpToPxInt(4));
        // The note prefix works as a live length counter against 64, updated by the change
        // listener below.
        etNoteValue.setPrefix("0/64");
        etNoteValue.setShowPrefix(true).setClearable(true).setPrefixGap(AppUtils.dpToPxInt(4))
                .setPrefixColor(AppUtils.isLightTheme() ? R.color.gray_8C9FAD_light :
                        R.color.gray_8C99A6_dark).setPrefixSize(AppUtils.spToPxInt(12));
        etNoteValue.setChangeListener(new EditTextPlushView.ChangeListener() {
            @Override
            public void onChange(Editable editable) {
                etNoteValue.setPrefix(ExtensionsKt.getTextString(etNoteValue).length() + "/64");
            }
        });


        etAmountValue.setShowPrefix(true).setClearable(true).setPrefixColor(
                        AppUtils.isLightTheme() ? R.color.black :
                                R.color.white).setPrefixSize(AppUtils.spToPxInt(13))
                .setPrefixGap(AppUtils.dpToPxInt(8));
        whitelistIma.setOnClickListener(this);
        withdrawLimitTv.setOnClickListener(this);
        networkValue.setOnClickListener(this);
        subNotice.setOnClickListener(this);
        subCancel.setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
        loadSubscriptions();
        bindAssetInfo();
        setupListeners();
        if (gateways.size() == 1) {
            selectGateway(gateways.get(0), 0);
            setGatewayEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message of this handler.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the recreated activity read the new asset extra. resetForm runs first so
        // the old inputs are cleared.
        setIntent(intent);
        resetForm();
        recreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Balances are refreshed on every resume, for example after a transfer in another screen.
        // If the quota is already known, the loading dialog is closed at once.
        loadQuotaAndAccounts();
        if (withdrawQuota != null) {
            loadingDialog.dismiss();
        }
        // Returning from another app with the verification dialog open clears its authenticator
        // field.
        if (verifyDialog != null && verifyDialog.isShowing()) {
            verifyDialog.resetGaInput();
        }
    }

    private void resetForm() {
        // Focus is cleared first, so the text-change callbacks below see an unfocused empty
        // address and checkAddressAndMatch returns without a network call.
        if (getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
        etAddressValue.setText("");
        etAmountValue.setText("");
        receiveAmount.setText("0" + " " + currentAsset.getSymbol());
        tvRequestWithdrawal.setEnabled(false);
        etNoteValue.setText("");
        memoEt.setText("");
    }

    /**
     * The amount input gets the default scale of 12 here. selectGateway later narrows it to the
     * gateway's withdrawal scale.
     */
    private void bindAssetInfo() {
        ExtensionsKt.loadImageDefault(ivCurrencyIcon,
                ExtensionsKt.getDefaultLogoUrl(currentAsset.getLogo()));
        // One symbol suffix shows an extra asset-specific tip.
        if (ExtensionsKt.endsWithIgnoreCase(currentAsset.getSymbol(), "DRIVECRYPTO")) {
            ExtensionsKt.setVisible(driveTip);
        }
        etAmountValue.setPrefix(currentAsset.getSymbol()).setDecimalPlaces(scale);
        receiveAmount.setText("0" + " " + currentAsset.getSymbol());
        feeTv.setText(getString(R.string.str_recharge_detail_fee) + " 0 " + currentAsset.getSymbol());
    }

    /**
     * Loads account and VIP level behind the loading dialog, then opens the quota breakdown
     * dialog.
     */
    private void openWithdrawLimit() {
        addDisposable(ExtensionsKt.attachLoading(ExtensionsKt.toObservableIo(Single.<Pair>create(this::loadAccountAndLevel)),
                        loadingDialog)
                .subscribe(this::showQuotaDialog, this::onAccountLoadError));
    }

    /**
     * The checkbox states are restored from preferences before the listeners are attached, so the
     * restore does not write the values back or trigger a balance recompute.
     */
    private void setupListeners() {
        etAddressValue.setOnFocusChangeListener(this::onAddressFocusChange);
        memoEt.setOnFocusChangeListener(this::onMemoFocusChange);
        ExtensionsKt.addTextChangedCallback(etAddressValue, this::onAddressTextChanged);
        ExtensionsKt.addTextChangedCallback(memoEt, this::onMemoTextChanged);
        ExtensionsKt.addTextChangedCallback(etAmountValue, this::onAmountTextChanged);
        fundAccount.setChecked(PreferenceStore.getBoolean("withdraw_fund_checked", false));
        spotAccount.setChecked(PreferenceStore.getBoolean("withdraw_spot_checked", false));
        fundAccount.setOnCheckedChangeListener(this::onFundCheckedChange);
        spotAccount.setOnCheckedChangeListener(this::onSpotCheckedChange);
    }

    /**
     * The picker gets the subscriptions so it can show reminder state, and reloadSubscriptions
     * runs when the picker changes them.
     */
    private void showGatewaySelector() {
        new GatewayPickerDialog(this, false, currentAsset.getSymbol(), gateways, gatewayIndex,
                subscriptions, this::onGatewaySelected, this::reloadSubscriptions).show();
    }

    /**
     * Uses the memo, unlike the match path, and shares the loading dismissal with it.
     */
    private void startAddressInspect() {
        addDisposable(ExtensionsKt.toObservableIo(Single.<InspectAddressMD>create(this::inspectAddress))
                .doFinally(loadingDialog::dismiss)
                .subscribe(this::onInspectSuccess, this::onInspectError));
    }

    /**
     * Replaces the form with the paused-network layout and refreshes the reminder button for the
     * selected gateway. The icon is swapped only for the light theme.
     */
    private void showNoGateway() {
        ExtensionsKt.setGone(mainContainLayout);
        ExtensionsKt.setGone((View) tvRequestWithdrawal.getParent());
        updateSubscribeButton();
        ExtensionsKt.setVisible(emptyLayout);
        if (AppUtils.isLightTheme()) {
            ExtensionsKt.setBottomDrawableRes(emptyIcon, R.drawable.ic_chain_paused_l);
        }

    }

    /**
     * Emits a fixed string only to complete the Single, and onCancelSubscribed ignores the value.
     */
    private static void emitEnableResult(int id, SingleEmitter emitter) throws Exception {
        AppUtils.getDataManager().cancelSubscription(id);
        ExtensionsKt.emitSuccessIfActive(emitter, "suc");
    }

    /**
     * Needs the KYC quotas, the VIP equity and the customer record, and returns silently until all
     * three are loaded. The NOT_VERIFIED figure is forced to "0" when the remaining quota is not
     * positive. Verified customers then get a denominator built from their tier quota and the VIP
     * equity value through addStrings. The remaining BTC value is formatted to 8 places.
     */
    private void updateLimitText() {
        if (kycQuotas == null || vipEquity == null || AppUtils.getCustomer2() == null) {
            return;
        }
        String verifyQuota = "0";
        String advanceQuota = "0";
        String vipQuota = "0";
        for (WithdrawQuotaKYC kycQuotum : kycQuotas) {
            switch (kycQuotum.getState()) {
                case "ADVANCED_VERIFIED":
                    advanceQuota = kycQuotum.getQuota();
                    break;
                case "BASIC_VERIFIED":
                    vipQuota = kycQuotum.getQuota();
                    break;
                case "NOT_VERIFIED":
                    verifyQuota = kycQuotum.getQuota();
                    if (ExtensionsKt.toDecimal(withdrawQuota.getRemainingQuota()).compareTo(BigDecimal.ZERO) <= 0) {
                        verifyQuota = "0";
                    }
                    break;
                default:
                    break;
            }
        }

        // Advanced-accepted customers use the ADVANCED_VERIFIED quota. Basic-accepted customers,
        // and advanced applications that are submitted or rejected, use the BASIC_VERIFIED one.
        // Other states keep the NOT_VERIFIED figure.
        switch (AppUtils.getCustomer2().getKYCState()) {
            case ADV_ACCEPTED:
                verifyQuota = ExtensionsKt.addStrings(advanceQuota, vipEquity.getValue());
                break;
            case ACCEPTED:
            case ADV_SUBMITTED:
            case ADV_REJECTED:
                verifyQuota = ExtensionsKt.addStrings(vipQuota, vipEquity.getValue());
                break;
            default:
                break;
        }
        withdrawLimitTv.setText(getString(R.string.str_withdraw_remaining_amount_24h) + " : " +
                ExtensionsKt.formatScaleDownString(withdrawQuota.getRemainingQuotaInBtc(), 8) + " / " +
                verifyQuota + " BTC");
        ExtensionsKt.setVisible(withdrawLimitTv);
    }

    private void onCancelSubscribed(Object o) throws Exception {
        loadSubscriptions();
    }

    /**
     * Exactly one match locks the picker and auto-selects that gateway, which recomputes
     * everything through selectGateway. Zero or several matches leave the choice to the user. Each
     * gateway is flagged by whether the match returned it, so with zero matches every gateway is
     * flagged false.
     */
    private void refreshGateways() {
        if (matchedAssets.size() == 1) {
            setGatewayEnabled(false);
            for (BindingGateway gateway : gateways) {
                if (gateway.getGuid().equals(matchedAssets.get(0).getGuid())) {
                    selectGateway(gateway, gateways.indexOf(gateway));
                    return;
                }
            }
        } else {
            // Unlocking the picker clears the current selection, so with several matches the user
            // has to choose again. A whitelist fill keeps the picker locked.
            if (gateways.size() > 1 && !addressFromWhitelist) {
                setGatewayEnabled(true);
            }
            updateFeeText();
            updateReceiveAmount();
            updateSubmitButton();
            for (BindingGateway gateway : gateways) {
                gateway.isMatched = false;
                for (BindingAsset binding : matchedAssets) {
                    if (gateway.getGuid().equals(binding.getGuid())) {
                        gateway.isMatched = true;
                        break;
                    }
                }
            }
        }
    }

    private void onLoadError(Throwable e) throws Exception {
        loadingDialog.dismiss();
        ErrorHandler.showError(e, this);
    }

    /**
     * Enabling also clears the selection, the network text and the memo row. Disabling only
     * removes the arrow and the tap target.
     */
    private void setGatewayEnabled(boolean enabled) {
        if (enabled) {
            showMainContent();
            gatewayIndex = -1;
            selectedGateway = null;
            networkValue.setText("");
            networkValue.setEnabled(true);
            ExtensionsKt.setGone(memoLayout);
            ExtensionsKt.setRightDrawable(networkValue, AppUtils.getAppDrawable(R.drawable.ic_arrow_right_dark));
        } else {
            networkValue.setEnabled(false);
            ExtensionsKt.setRightDrawable(networkValue, null);
        }
    }

    /**
     * Used as the completion callback from the failure path. It reloads balances and clears the
     * form for a new withdrawal.
     */
    private Unit onWithdrawSuccess() {
        toastSuccess(R.string.str_withdraw_success);
        loadQuotaAndAccounts();
        resetForm();
        return null;
    }

    /**
     * Subtracts the fee, which is zero for internal transfers, and shows 0 when nothing would
     * arrive. For example, amount 10 with fee 0.5 shows 9.5, and amount 0.3 with fee 0.5 shows 0.
     */
    private void updateReceiveAmount() {
        BigDecimal fee = isInternal ? BigDecimal.ZERO : withdrawFee;
        String symbol = currentAsset.getSymbol();
        BigDecimal amount = ExtensionsKt.toDecimal(getAmountInput()).subtract(fee);
        if (amount.compareTo(BigDecimal.ZERO) <= 0) {
            receiveAmount.setText("0" + " " + symbol);
        } else {
            receiveAmount.setText(ExtensionsKt.formatScaleDownPlain(amount, scale) + " " + symbol);
        }
    }

    private static void emitTips(String guid, SingleEmitter emitter) throws Exception {
        WithdrawAndDepositTips data = AppUtils.getDataManager()
                .getWithdrawAndDepositTips(WithdrawAndDepositTips.Location.WITHDRAWAL_FORM, guid);
        ExtensionsKt.emitSuccessIfActive(emitter, data);
    }

    /**
     * Defaults to an enabled "set reminders" button. A WITHDRAWAL_ON subscription for the same
     * gateway name switches to "subscribed" and stores the subscription id on the cancel button
     * for onClick.
     */
    private void updateSubscribeButton() {
        if (selectedGateway == null) {
            return;
        }
        subNotice.setText(R.string.str_set_reminders);
        subNotice.setEnabled(true);
        ExtensionsKt.setGone(subCancel);
        for (SubscriptionsStateForGuid.Subscription subscription : subscriptions) {
            if (selectedGateway.getGatewayName().equals(subscription.getBindingAsset().getGatewayName()) &&
                    subscription.getSubscriptionsType() == SubscriptionsStateForGuid.SubscriptionsType.WITHDRAWAL_ON) {
                subNotice.setText(R.string.str_subscribed);
                subNotice.setEnabled(false);
                subCancel.setTag(subscription.getId());
                ExtensionsKt.setVisible(subCancel);
                break;
            }
        }
    }

    /**
     * Old tips are removed first, so an empty response clears the container.
     */
    private void renderTips(WithdrawAndDepositTips tips) throws Exception {
        tipsContainer.removeAllViews();
        if (tips.getTips().isEmpty()) return;

        for (int i = 0; i < tips.getTips().size(); i++) {
            DotTextView view = (DotTextView) ExtensionsKt.inflateLayout(this, R.layout.item_wd_tips);
            view.setText(tips.getTips().get(i).getContent());
            tipsContainer.addView(view);
        }
    }

    /**
     * The total counts only the checked accounts, and the cap is the 24h remaining quota, or the
     * total itself before the quota loads. For example, funding 30 and spot 50, both checked, with
     * quota 60 give total 80 and max 60. The amount is drawn from funding first: 45 shows -30 on
     * funding and -15 on spot, and receivableAmount becomes 15.
     */
    private void updateAvailableBalances() {
        totalAvailable = BigDecimal.ZERO;
        maxWithdrawable = BigDecimal.ZERO;
        receivableAmount = BigDecimal.ZERO;
        if (fundAccount.isChecked() && fundingAvailable != null) {
            totalAvailable = fundingAvailable;
        }
        if (spotAccount.isChecked() && spotAvailable != null) {
            totalAvailable = totalAvailable.add(spotAvailable);
        }
        BigDecimal limitQuota = withdrawQuota == null ? totalAvailable
                : ExtensionsKt.toDecimal(withdrawQuota.getFinalRemainingQuotaIn24h());
        if (totalAvailable.compareTo(limitQuota) > 0) {
            maxWithdrawable = limitQuota;
        } else {
            maxWithdrawable = totalAvailable;
        }
        BigDecimal amount = ExtensionsKt.toDecimal(getAmountInput());
        BigDecimal fromFunding = BigDecimal.ZERO;
        if (fundingAvailable != null) {
            String fundingHint = "";
            if (fundAccount.isChecked()) {
                fromFunding = fundingAvailable.min(amount);
                if (ExtensionsKt.isPositiveValue(fromFunding, false)) {
                    fundingHint = "\n" + "-" + ExtensionsKt.toPlainStringOrZero(fromFunding);
                }
                targetAccount = CreateWithdrawalInput.WithdrawTargetAccount.FUNDING;
            }
            fundAccountAva.setText(ExtensionsKt.toPlainStringOrZero(fundingAvailable) + fundingHint);
        }
        if (spotAvailable != null) {
            String spotHint = "";
            if (spotAccount.isChecked()) {
                if (fundAccount.isChecked()) {
                    // The spot share is computed only when both boxes are checked, so
                    // receivableAmount stays zero for a spot-only withdrawal.
                    receivableAmount = spotAvailable.min(amount.subtract(fromFunding));
                    if (ExtensionsKt.isPositiveValue(receivableAmount, false)) {
                        spotHint = "\n" + "-" + ExtensionsKt.toPlainStringOrZero(receivableAmount);
                    }
                } else {
                    targetAccount = CreateWithdrawalInput.WithdrawTargetAccount.SPOT;
                    if (ExtensionsKt.isPositiveValue(amount, false)) {
                        spotHint = "\n" + "-" + ExtensionsKt.toPlainStringOrZero(amount);
                    }
                }
            }
            spotAccountAva.setText(ExtensionsKt.toPlainStringOrZero(spotAvailable) + spotHint);
        }
        canWithdraw.setText(ExtensionsKt.formatScaleDownPlain(maxWithdrawable, scale));
        updateSubmitButton();
        // Amount errors are shown here only when the field is unfocused and holds a positive
        // value, so typing is not interrupted.
        if (!etAmountValue.hasFocus() && ExtensionsKt.isPositiveValue(amount, false)) {
            validateField(InputField.AMOUNT, etAmountValue, tvAmountTip, true);
        }
        // A null balance means the first account load has not completed yet, so another load is
        // started.
        if (fundingAvailable == null || spotAvailable == null) {
            loadQuotaAndAccounts();
        }
    }

    private void onTipsError(Throwable e) throws Exception {
        ErrorHandler.showError(e, this);
    }

    /**
     * The &= operator does not short-circuit, so both fields are validated and their tips
     * refreshed even without a gateway. Errors are only forced visible for the focused field.
     */
    private void updateSubmitButton() {
        boolean enabled = selectedGateway != null;
        enabled &= validateField(InputField.ADDRESS, etAddressValue, tvAddressTip, etAddressValue.hasFocus());
        enabled &= validateField(InputField.AMOUNT, etAmountValue, tvAmountTip, etAmountValue.hasFocus());
        tvRequestWithdrawal.setEnabled(enabled);
    }

    private static void emitSubscriptions(SingleEmitter emitter) throws Exception {
        ExtensionsKt.emitSuccessIfActive(emitter, AppUtils.getDataManager().getSubscriptions());
    }

    /**
     * Returns without a change when no gateway is chosen, leaving the previous fee. Some symbol
     * suffixes add a percentage of the amount on top of the gateway fee. For example, at 2% an
     * amount of 100 adds 2. The text uses the gateway's scale rather than the withdrawal scale.
     */
    private void updateFeeText() {
        if (selectedGateway == null) {
            return;
        }
        BigDecimal fee;
        String symbol = currentAsset.getSymbol();
        BigDecimal amount = ExtensionsKt.toDecimal(getAmountInput());
        BigDecimal otherFee = BigDecimal.ZERO;
        if (ExtensionsKt.endsWithIgnoreCase(symbol, "WCOM") ||
                ExtensionsKt.endsWithIgnoreCase(symbol, "HOGE") ||
                ExtensionsKt.endsWithIgnoreCase(symbol, "KISHU")) {
            otherFee = ExtensionsKt.toDecimal("0.02").multiply(amount);
        } else if (ExtensionsKt.endsWithIgnoreCase(symbol, "DYNMT")) {
            otherFee = ExtensionsKt.toDecimal("0.03").multiply(amount);
        } else if ((ExtensionsKt.endsWithIgnoreCase(symbol, "LUNC") || ExtensionsKt.endsWithIgnoreCase(symbol, "USTC"))
                && selectedGateway.getDisplayName().contains("Terra")) {
            otherFee = ExtensionsKt.toDecimal("0.005").multiply(amount);
        }
        if (isInternal) {
            fee = BigDecimal.ZERO;
        } else {
            fee = ExtensionsKt.toDecimal(selectedGateway.getWithdrawalFee()).add(otherFee);
        }
        withdrawFee = fee;
        String feeStr = ExtensionsKt.formatScaleDownPlain(fee, selectedGateway.getScale());
        feeTv.setText(getString(R.string.str_recharge_detail_fee) + " " + feeStr + " " + currentAsset.getSymbol());
    }

    /**
     * Closes the loading dialog only once the quota has loaded, so an earlier finishing request
     * does not hide the dialog while the quota is still loading.
     */
    private void dismissLoadingIfQuota() throws Exception {
        if (withdrawQuota != null) {
            loadingDialog.dismiss();
        }
    }

    private void onSubscriptionsLoaded(Subscriptions list) throws Exception {
        subscriptions.clear();
        subscriptions.addAll(list.getSubscriptions());
        updateSubscribeButton();
    }

    private void onSubscriptionsError(Throwable e) throws Exception {
        ErrorHandler.showError(e, this);
    }

    /**
     * Runs inside Single.create and writes withdrawQuota, vipEquity and kycQuotas before emitting,
     * so applyTransferAccount and its helpers can read them. The VIP equity and KYC quotas are
     * fetched only while still null, while the quota is refreshed on every call.
     */
    private void fetchAccountAndQuota(SingleEmitter emitter) throws Exception {
        TransferAccount account = AppUtils.getDataManager().getTransferAccount(currentAsset.getSymbol());
        withdrawQuota = AppUtils.getDataManager().getWithdrawQuota(currentAsset.getSymbol());

        if (vipEquity == null) {
            vipEquity = AppUtils.getDataManager().getVipEquityInfo().getEquities().get("counter_withdrawal_quota");
        }
        if (kycQuotas == null) {
            kycQuotas = AppUtils.getDataManager().getWithdrawQuotaKyc("KYC");
        }
        ExtensionsKt.emitSuccessIfActive(emitter, account);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled screens or results without data are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case 101:
                String result = ExtensionsKt.getStringExtraOrEmpty(data, "scanner_result");
                // A result with a query part keeps what precedes "?" and then the segment after
                // the first ":". For example, "abc:XYZ?x=1" becomes "XYZ". A result without "?" is
                // used whole, colon included.
                if (result.contains("?")) {
                    result = result.split("\\?")[0];
                    if (result.contains(":")) {
                        result = result.split(":")[1];
                    }
                }
                etAddressValue.setText(result);
                // Clearing focus lets the blur listener start the address check for the scanned
                // text.
                etAddressValue.clearFocus();
                break;
            case 106:
                String selectedName = ExtensionsKt.getStringExtraOrEmpty(data, "selected_gateway");

                // The gateway is selected and locked before the address is set.
                // addressFromWhitelist and selectedAddress are assigned first, so the text-change
                // callback treats the fill as programmatic and does not unlock the picker.
                boolean found = false;
                for (BindingGateway gateway : gateways) {
                    if (gateway.getGatewayName().equals(selectedName)) {
                        selectGateway(gateway, gateways.indexOf(gateway));
                        setGatewayEnabled(false);

                        addressFromWhitelist = true;
                        selectedAddress = ExtensionsKt.getStringExtraOrEmpty(data, "selected_address");
                        selectedMemo = ExtensionsKt.getStringExtraOrEmpty(data, "selected_memo");
                        etAddressValue.setText(selectedAddress);
                        memoEt.setText(selectedMemo);
                        if (getCurrentFocus() != null) {
                            getCurrentFocus().clearFocus();
                        }
                        found = true;
                        break;
                    }
                }
                // A whitelist entry whose network name is not among this asset's gateways is
                // rejected with a toast.
                if (!found) {
                    toastError(R.string.withdraw_network_not_support);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.accountSelectLl:
                TradeNavigator.INSTANCE.openWithdrawList(this);
                break;
            case R.id.iv_back_button:
                finish();
                break;
            case R.id.memoTv:
                DialogUtils.showInfoDialog(this, getString(
                        R.string.str_marking_tips_title, memoTips.name), memoTips.tips, null);
                break;

            case R.id.networkTv:
                DialogUtils.showInfoDialog(this, getString(
                                R.string.str_transfer_network),
                        getString(R.string.withdraw_network_tip), null);
                break;
            case R.id.networkValue:
                // If a changed address is still focused, clearing focus starts a match, and the
                // picker is deferred to onMatchSuccess while loading is shown. An unchanged
                // address opens the picker at once.
                if (etAddressValue.hasFocus()) {
                    etAddressValue.clearFocus();
                    if (!getAddressInput().equals(lastAddress)) {
                        openNetworkOnMatch = true;
                        loadingDialog.show();
                        break;
                    }
                    showGatewaySelector();
                } else {
                    showGatewaySelector();
                }
                break;


            case R.id.tv_history_button:
                startActivity(new Intent(WithdrawActivity.this, DepWdHistoryActivity.class).putExtra("isDep", false)
                        .putExtra("asset_uuid", currentAsset.getUuid())
                        .putExtra("asset_name", currentAsset.getSymbol()));
                break;

            case R.id.scanIv:
                requestCameraPermission();
                break;

            case R.id.transferTv:
                TransferHelper.INSTANCE.startTransferFlow(this,
                        AccountType.FUND, currentAsset.getSymbol(), null,
                        AccountType.XN, null, "normal", true);

                break;

            case R.id.subNotice:
                new SetReminderDialog(this, selectedGateway.getGuid(),
                        currentAsset.getSymbol() + "-" + selectedGateway.getDisplayName(),
                        SubscriptionsStateForGuid.SubscriptionsType.WITHDRAWAL_ON, this::refreshSubscriptions).show();
                break;
            case R.id.subCancelTv:
                // The tag holds the subscription id only while a matching subscription exists, so
                // a tap without one does nothing.
                if (view.getTag() instanceof Integer) {
                    cancelSubscribe((Integer) view.getTag());
                }
                break;
            case R.id.iv_address_right:
                Intent intent = new Intent(this, WithdrawWhitelistActivity.class);
                intent.putExtra("asset", currentAsset);
                startActivityForResult(intent, 106);
                break;

            case R.id.withdrawNoQuotaLayout:
                // Type 1 toggles the reason text between 2 and 10 lines, using the arrow rotation
                // as the state, and only when the arrow is shown. Type 2 opens identity
                // verification.
                if (noQuotaType == 1) {
                    if (ExtensionsKt.isVisible(noQuotaIv)) {
                        if (noQuotaIv.getRotation() == 0) {
                            noQuotaTv.setMaxLines(10);
                            noQuotaIv.setRotation(180);
                        } else {
                            noQuotaTv.setMaxLines(2);
                            noQuotaIv.setRotation(0);
                        }
                    }
                } else if (noQuotaType == 2) {
                    ActivityLauncher.verifyIdentity(this);
                }
                break;
            case R.id.noteEdit:
                etNoteValue.setVisibility(ExtensionsKt.isGone(etNoteValue) ? View.VISIBLE : View.GONE);
                break;
            case R.id.withdrawLimitTv:
                openWithdrawLimit();
                break;
            case R.id.iv_amount_right_view:
                // Fills the cap rounded down to the gateway scale, so the filled amount never
                // exceeds maxWithdrawable.
                etAmountValue.setTextOfCursor(ExtensionsKt.formatScaleDownPlain(maxWithdrawable, scale));
                break;
            case R.id.tv_request_withdrawal:
                // A positive spot share, which happens only when both accounts are checked and
                // funding does not cover the amount, goes through the over-quota dialog. Other
                // cases submit directly.
                if (ExtensionsKt.isPositiveValue(receivableAmount, false)) {
                    new WithdrawOverQuotaDialog(this, currentAsset, receivableAmount,
                            this::submitAfterConfirm).show();
                } else {
                    submitWithdrawal();
                }
                break;
            case R.id.withdraw_bg:
                // Tapping the background hides the keyboard.
                AppUtils.hideKeyboard(true);
                break;
            default:
                break;
        }
    }
}

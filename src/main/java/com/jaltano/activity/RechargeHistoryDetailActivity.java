/*
 * Shows the details of one deposit or withdrawal, passed in as a serialized RechargeWrapper with
 * an isDep flag, and keeps its status current. While the record is pending, pollStatus runs an Rx
 * interval whose ticks each fetch the record from the API, write the new state and status title
 * into the shared recharge object, and then redraw the status through updateStatusText. A pending
 * withdrawal can also be cancelled; the cancel result either starts a poll, applies the final
 * state, or on an HTTP error stores the id so the cancel button stays hidden. Note edits made in
 * DepAddNoteActivity come back through an EventBus event.
 */
package com.jaltano.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import bigone.api.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltano.app.DepAddNoteEvent;
import com.jaltano.dialog.LoadingDialog;
import com.jaltano.model.Deposit;
import com.jaltano.model.DepositChannel;
import com.jaltano.model.RechargeWrapper;
import com.jaltano.model.Withdrawal;
import com.jaltano.ui.account.DepAddNoteActivity;

import org.greenrobot.eventbus.Subscribe;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.util.concurrent.TimeUnit;

import app.util.PreferenceStore;

import app.res.HttpException;

import app.util.ActivityLauncher;
import app.util.AppUtils;
import app.util.CommonUtils;
import app.util.ErrorHandler;
import app.util.ExtensionsKt;

import io.reactivex.disposables.Disposable;

@SuppressLint("SetTextI18n")
public class RechargeHistoryDetailActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.back) ImageView back;
    @BindView(R.id.amount) TextView amountTv;
    @BindView(R.id.title) TextView titleTv;
    @BindView(R.id.time) TextView timeTv;
    @BindView(R.id.type) TextView typeTv;
    @BindView(R.id.amount_unit) TextView amountUnit;
    @BindView(R.id.fee) TextView feeTv;
    @BindView(R.id.target_address) TextView targetAddressTv;
    @BindView(R.id.memoValue) TextView memoValue;
    @BindView(R.id.memo_container) View memoLayout;
    @BindView(R.id.txid) TextView txidTv;
    @BindView(R.id.note) TextView noteTv;
    @BindView(R.id.copy) View copy;
    @BindView(R.id.check_schedule) TextView checkSchedule;
    @BindView(R.id.status) TextView statusTv;
    @BindView(R.id.toAccountRl) View toAccountLayout;
    @BindView(R.id.accountTv) TextView accountTv;
    @BindView(R.id.note_container) View noteContainer;
    @BindView(R.id.bottom_container) View bottomContainer;
    @BindView(R.id.copy_txid) TextView copyTxid;
    @BindView(R.id.dep_note_edit) View noteEdit;
    @BindView(R.id.cancelWD) TextView cancelWD;
    @BindView(R.id.cancelDivider) View cancelDivider;
    @BindView(R.id.cancelPb) ProgressBar cancelPb;
    @BindView(R.id.fee_container) View feeContainer;
    @BindView(R.id.target_address_container) View targetAddressContainer;

    /**
     * Handle of the running interval; null when no poll is active. Only pollStatus sets it and
     * only stopPolling clears it.
     */
    private Disposable pollDisposable;

    /**
     * Deserialized from the intent in onCreate and then changed in place by the fetches and by
     * note events; every view update reads from it.
     */
    private RechargeWrapper recharge = null;

    private void pollStatus(final boolean isDep, int delay) {
        // Stopping first means a restart, e.g. after a cancel, replaces the old interval instead
        // of running two.
        stopPolling();

        // Pending is checked once here; a record that is not pending at this moment is never
        // polled.
        if (!recharge.isPending()) {
            return;
        }

        // First tick after delay seconds, then every 5 s; e.g. delay 2 gives fetches at 2 s, 7 s,
        // 12 s and so on.
        pollDisposable = ExtensionsKt.applyIoSchedulers(Observable.interval(delay, 5, TimeUnit.SECONDS))
                .subscribe(aLong -> scheduleStatusCheck(isDep, aLong));
    }

    private void cancelWithdrawal() {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        // The loading dialog is shown on subscribe and dismissed in doFinally, so it closes on
        // success and on error alike.
        addDisposable(
                ExtensionsKt.applyIoSchedulersSingle(Single.<Withdrawal>create(this::fetchWithdrawalDetail))
                        .doOnSubscribe(loadingDialog::showWithTask)
                        .doFinally(loadingDialog::dismiss)
                        .subscribe(this::onWithdrawalLoaded, this::onCancelError)
        );
    }

    /**
     * Runs inside Single.create, so the API calls block and their exceptions become the Single's
     * error. Deposits copy state and confirmations; only COMPLETED and CANCELLED change the title,
     * so other states keep the previous one.
     */
    private void fetchDepositStatus(boolean isDep, SingleEmitter emitter) throws Exception {
        if (isDep) {
            Deposit deposit = AppUtils.getApi().getDeposit(recharge.getId());
            recharge.setDepositState(deposit.getState());
            recharge.setConfirms(deposit.getConfirms());

            if (deposit.getState() == Deposit.State.COMPLETED) {
                recharge.setStatusTitle(getString(R.string.str_recharge_history_done));
            } else if (deposit.getState() == Deposit.State.CANCELLED) {
                recharge.setStatusTitle(getString(R.string.str_recharge_history_fail));
            }
        } else {
            applyWithdrawalState(AppUtils.getApi().getWithdrawal(recharge.getId()));
        }
        // The emitted value is ignored; success only triggers the redraw in updateStatusUi.
        ExtensionsKt.emitSuccessIfActive(emitter, "suc");
    }

    private void updateStatusUi(Object o) throws Exception {
        updateStatusText();
    }

    /**
     * Called once per interval tick; the tick number is unused and each fetch is added to the
     * activity's disposables.
     */
    private void scheduleStatusCheck(final boolean isDep, Long aLong) throws Exception {
        addDisposable(
                ExtensionsKt.applyIoSchedulersSingle(Single.create(emitter -> fetchDepositStatus(isDep, emitter)))
                        .subscribe(this::updateStatusUi, throwable -> {
                            // A failed tick is skipped and the next tick tries again.
                        })
        );
    }

    /**
     * Sends the cancel request for this record and emits the withdrawal the API returns.
     */
    private void fetchWithdrawalDetail(SingleEmitter emitter) throws Exception {
        Withdrawal withdrawal = AppUtils.getApi().cancelWithdrawal(recharge.getId());
        ExtensionsKt.emitSuccessIfActive(emitter, withdrawal);
    }

    private void onWithdrawalLoaded(Withdrawal withdrawal) throws Exception {
        // Still pending after the cancel request: the pending-cancel state is shown and polling
        // starts after 2 s until the state changes.
        if (withdrawal.isPending()) {
            showCancelPending();
            pollStatus(false, 2);
        } else {
            // Otherwise the final state applies straight away; a CANCELLED state also shows the
            // success toast.
            applyWithdrawalState(withdrawal);
            updateStatusText();
        }
    }

    private void onCancelError(Throwable throwable) throws Exception {
        if (throwable instanceof HttpException) {
            HttpException exception = (HttpException) throwable;
            // Error code 40300 gets its own message; other HTTP errors use the generic handler.
            if (exception.getErrorCode() == 40300) {
                toastError(R.string.cancel_withdraw_err_updated);
            } else {
                ErrorHandler.showError(throwable, this);
            }
            // For any HTTP error the id is stored, and updateStatusText then hides the cancel
            // button for this record while it stays pending. Only one id is kept, so a later
            // failure on another record replaces it.
            PreferenceStore.putString("withdrawCanceledId", recharge.getId());
            updateStatusText();
        } else {
            ErrorHandler.showError(throwable, this);
        }
        // Polling restarts with no initial delay, so the first refresh runs at once and then every
        // 5 s.
        pollStatus(false, 0);
    }

    private void showCancelSuccess() {
        toastSuccess(R.string.cancel_withdraw_suc);
    }

    private void stopPolling() {
        if (pollDisposable != null) {
            pollDisposable.dispose();
        }
        pollDisposable = null;
    }

    private void showCancelPending() {
        // Swaps the status text for a progress bar and the pending-cancel label; the visible
        // progress bar then makes onClick ignore further cancel taps and keeps the divider hidden.
        cancelWD.setText(R.string.order_status_pending_cancel);
        ExtensionsKt.setVisible(cancelPb);
        ExtensionsKt.setGone(statusTv);
        ExtensionsKt.setGone(cancelDivider);
    }

    private void updateNoteText() {
        // A null or empty note shows a dash.
        if (!TextUtils.isEmpty(recharge.getNote())) {
            noteTv.setText(recharge.getNote());
        } else {
            noteTv.setText("-");
        }
    }

    private void updateStatusText() {
        if (recharge.getType() == RechargeWrapper.RechargeType.DEPOSIT) {
            // The counter is shown only for a pending deposit with both counts known and a
            // positive requirement; e.g. 12 confirms of 12 required shows 11 / 12, while 5 of 12
            // shows 5 / 12.
            if (recharge.getDepositState() == Deposit.State.PENDING &&
                    recharge.getConfirms() != null &&
                    recharge.getRequiredConfirmations() != null &&
                    recharge.getRequiredConfirmations() > 0
            ) {
                long currentConfirms = recharge.getConfirms();
                long requiredConfirms = recharge.getRequiredConfirmations();
                // while pending, the shown count stays below the required count
                currentConfirms = Math.min(currentConfirms, requiredConfirms - 1);
                statusTv.setText(currentConfirms + " / " + requiredConfirms);
            } else {
                statusTv.setText(recharge.getStatusTitle());
            }

        } else { //withdraw
            statusTv.setText(recharge.getStatusTitle());
            // Pending withdrawal: the cancel button is hidden when this id was stored after a
            // failed cancel; otherwise it shows, with the divider only while no cancel is in
            // progress.
            if (recharge.getWithdrawalState() == Withdrawal.State.PENDING) {
                if (recharge.getId().equals(PreferenceStore.getString("withdrawCanceledId"))) {
                    ExtensionsKt.setGone(cancelDivider);
                    ExtensionsKt.setGone(cancelWD);
                } else {
                    if (ExtensionsKt.isGone(cancelPb)) {
                        ExtensionsKt.setVisible(cancelDivider);
                    }
                    ExtensionsKt.setVisible(cancelWD);
                }
            } else {
                // Any non-pending withdrawal state restores the status text, removes all cancel
                // controls and ends polling.
                ExtensionsKt.setVisible(statusTv);
                ExtensionsKt.setGone(cancelPb);
                ExtensionsKt.setGone(cancelWD);
                ExtensionsKt.setGone(cancelDivider);
                stopPolling();
            }
        }
    }

    /**
     * Also reached from the polling fetch, so the toast goes through runOnUiThread; FAILED and
     * CANCELLED set different titles, and other states leave the title unchanged.
     */
    private void applyWithdrawalState(Withdrawal withdrawal) {
        recharge.setWithdrawalState(withdrawal.getState());
        if (withdrawal.getState() == Withdrawal.State.COMPLETED) {
            recharge.setStatusTitle(getString(R.string.str_recharge_history_done));
        } else if (withdrawal.getState() == Withdrawal.State.FAILED) {
            recharge.setStatusTitle(getString(R.string.str_recharge_history_fail));
        } else if (withdrawal.getState() == Withdrawal.State.CANCELLED) {
            recharge.setStatusTitle(getString(R.string.otc_trade_cancel));
            runOnUiThread(this::showCancelSuccess);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            // Both copy buttons copy the same txid.
            case R.id.copy:
            case R.id.copy_txid:
                CommonUtils.copyToClipboard(this, recharge.getTxid());
                toastSuccess(R.string.str_deposit_address_copy_to_clipboard);
                break;

            case R.id.note_container:
                // The edited note comes back through onDepAddNoteEvent; this listener is only set
                // for deposits.
                startActivity(
                        new Intent(this, DepAddNoteActivity.class)
                                .putExtra("note", recharge.getNote())
                                .putExtra("id", recharge.getId())
                );
                break;

            case R.id.check_schedule:
                ActivityLauncher.openUrl(this, recharge.getUrl());
                break;

            case R.id.cancelWD:
                // While the progress bar shows, a cancel is already under way, so extra taps are
                // ignored.
                if (ExtensionsKt.isGone(cancelPb)) {
                    cancelWithdrawal();
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_history_detail);
        // Unregistered again in onDestroy.
        AppUtils.registerEventBus(this);
        ButterKnife.bind(this);
        back.setOnClickListener(this);
        // A missing isDep extra defaults to deposit; the recharge extra must be present, since it
        // is used right away.
        boolean isDep = getIntent().getBooleanExtra("isDep", true);
        recharge = (RechargeWrapper) getIntent().getSerializableExtra("recharge");
        String amount = ExtensionsKt.formatPriceString(recharge.getAmount(), recharge.getAssetScale(),
                true);
        // Deposits hide fee and destination, show a plus sign and the receiving account, and allow
        // note edits; withdrawals show fee and destination with a minus sign and hide the note
        // edit control.
        if (isDep) {
            ExtensionsKt.setGone(feeContainer);
            ExtensionsKt.setGone(targetAddressContainer);
            amountTv.setText("+" + amount);
            ExtensionsKt.setVisible(toAccountLayout);
            noteContainer.setOnClickListener(this);
        } else {
            ExtensionsKt.setVisible(feeContainer);
            ExtensionsKt.setVisible(targetAddressContainer);
            amountTv.setText("-" + amount);
            ExtensionsKt.setGone(toAccountLayout);
            ExtensionsKt.setGone(noteEdit);
        }
        String typePrefix = getString(isDep ? R.string.str_deposit : R.string.str_withdraw);
        titleTv.setText(getString(R.string.str_recharge_detail, typePrefix));
        timeTv.setText(AppUtils.getDateTimeSecondsFormat().format(recharge.getInsertTime()));
        // An internal transfer appends the internal label in full-width parentheses.
        typeTv.setText(typePrefix +
                (recharge.isInternal() ? (
                        "（" + getString(R.string.str_recharge_internal) + "）")
                        : "")
        );
        amountUnit.setText(recharge.getAssetName());
        feeTv.setText(ExtensionsKt.formatPriceString(CommonUtils.toPlainString(recharge.getFee()),
                recharge.getAssetScale(), true) + " " + recharge.getFeeAssetName()
        );
        targetAddressTv.setText(
                recharge.getTargetAddress()
        );
        if (!TextUtils.isEmpty(recharge.getMemo())) {
            ExtensionsKt.setVisible(memoLayout);
            memoValue.setText(
                    recharge.getMemo()
            );
        }
        copyTxid.setText(getString(R.string.str_copy) + " Txid");
        // Without a txid, a dash is shown and the copy control and bottom bar are hidden.
        if (TextUtils.isEmpty(recharge.getTxid())) {
            txidTv.setText("-");
            copy.setVisibility(View.GONE);
            bottomContainer.setVisibility(View.GONE);
        } else {
            txidTv.setText(recharge.getTxid());
            txidTv.setOnClickListener(this);
            copy.setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.VISIBLE);
        }
        copy.setOnClickListener(this);
        copyTxid.setOnClickListener(this);
        updateNoteText();
        checkSchedule.setOnClickListener(this);

        // The progress link is enabled only when both a url and a txid exist and the url starts
        // with http, which also covers https.
        if (TextUtils.isEmpty(recharge.getUrl()) ||
                TextUtils.isEmpty(recharge.getTxid())) {
            checkSchedule.setEnabled(false);
        } else {
            checkSchedule.setEnabled(recharge.getUrl().startsWith("http"));
        }

        // Other account types leave accountTv with the layout's own text.
        if (recharge.getTargetAccount() == DepositChannel.DepositChannelType.SPOT) {
            accountTv.setText(R.string.exchange_account_str);
        } else if (recharge.getTargetAccount() == DepositChannel.DepositChannelType.FUNDING) {
            accountTv.setText(R.string.str_fund_account);
        }

        cancelWD.setOnClickListener(this);

        // Status is drawn once from the passed record before the first poll tick, which comes
        // after 2 s.
        updateStatusText();
        pollStatus(isDep, 2);
    }

    @Subscribe
    public void onDepAddNoteEvent(DepAddNoteEvent event) {
        // Events for other records are ignored.
        if (event.getId().equals(recharge.getId())) {
            recharge.setNote(event.getNote());
            updateNoteText();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtils.unregisterEventBus(this);
        // Disposing the interval stops further ticks from fetching and updating views after
        // destruction.
        stopPolling();
    }
}

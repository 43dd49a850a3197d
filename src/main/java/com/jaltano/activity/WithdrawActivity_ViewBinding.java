package com.jaltano.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bigone.api.R;

import binding.ViewBindingUtils;

import butterknife.Unbinder;

import com.bramemex.lib.ditto.DittoLinearLayout;
import com.bramemex.lib.ditto.DittoTextView;
import com.jaltano.ui.DashTextView;
import com.jaltano.ui.DotTextView;
import com.jaltano.view.DiyFontTextView;
import com.jaltano.view.EditTextPlushView;

/**
 * Binds each view field of the target activity to a view found by id in source, and clears those
 * fields again on unbind. Any field added to the constructor must also be nulled in unbind().
 */
public class WithdrawActivity_ViewBinding implements Unbinder {
  private WithdrawActivity target;

  /**
   * The quoted text in each call names the field being bound and serves only as its label for the
   * lookup. Calls that pass a class give the expected type of the view; calls without one take the
   * view as found.
   */
  public WithdrawActivity_ViewBinding(WithdrawActivity target, View source) {
    this.target = target;

    target.bg = ViewBindingUtils.findView(source, R.AppIds.withdraw_bg, "field 'bg'");
    target.ivBackButton = ViewBindingUtils.findViewOfType(source, R.AppIds.iv_back_button, "field 'ivBackButton'", ImageView.class);
    target.tvHistoryButton = ViewBindingUtils.findViewOfType(source, R.AppIds.tv_history_button, "field 'tvHistoryButton'", ImageView.class);
    target.noQuotaLayout = ViewBindingUtils.findView(source, R.AppIds.withdrawNoQuotaLayout, "field 'noQuotaLayout'");
    target.noQuotaTv = ViewBindingUtils.findViewOfType(source, R.AppIds.withdrawNoQuotaTv, "field 'noQuotaTv'", TextView.class);
    target.noQuotaIv = ViewBindingUtils.findViewOfType(source, R.AppIds.withdrawNoQuotaIv, "field 'noQuotaIv'", ImageView.class);
    target.ivCurrencyIcon = ViewBindingUtils.findViewOfType(source, R.AppIds.symbolIv, "field 'ivCurrencyIcon'", ImageView.class);
    target.tvAddressTip = ViewBindingUtils.findViewOfType(source, R.AppIds.tv_address_tip, "field 'tvAddressTip'", TextView.class);
    target.etAddressValue = ViewBindingUtils.findViewOfType(source, R.AppIds.et_address_value, "field 'etAddressValue'", EditTextPlushView.class);
    target.scanIv = ViewBindingUtils.findViewOfType(source, R.AppIds.scanIv, "field 'scanIv'", ImageView.class);
    target.memoLayout = ViewBindingUtils.findView(source, R.AppIds.memoLayout, "field 'memoLayout'");
    target.memoEt = ViewBindingUtils.findViewOfType(source, R.AppIds.memoEt, "field 'memoEt'", EditTextPlushView.class);
    target.memoTv = ViewBindingUtils.findViewOfType(source, R.AppIds.memoTv, "field 'memoTv'", TextView.class);
    target.networkTv = ViewBindingUtils.findViewOfType(source, R.AppIds.networkTv, "field 'networkTv'", TextView.class);
    target.tvAmountTip = ViewBindingUtils.findViewOfType(source, R.AppIds.tv_amount_tip, "field 'tvAmountTip'", TextView.class);
    target.etAmountValue = ViewBindingUtils.findViewOfType(source, R.AppIds.et_amount_value, "field 'etAmountValue'", EditTextPlushView.class);
    target.ivAmountRightView = ViewBindingUtils.findViewOfType(source, R.AppIds.iv_amount_right_view, "field 'ivAmountRightView'", TextView.class);
    target.noteEdit = ViewBindingUtils.findViewOfType(source, R.AppIds.noteEdit, "field 'noteEdit'", DiyFontTextView.class);
    target.etNoteValue = ViewBindingUtils.findViewOfType(source, R.AppIds.et_note_value, "field 'etNoteValue'", EditTextPlushView.class);
    target.tvRequestWithdrawal = ViewBindingUtils.findViewOfType(source, R.AppIds.tv_request_withdrawal, "field 'tvRequestWithdrawal'", TextView.class);
    target.whitelistIma = ViewBindingUtils.findView(source, R.AppIds.iv_address_right, "field 'whitelistIma'");
    target.withdrawLimitTv = ViewBindingUtils.findViewOfType(source, R.AppIds.withdrawLimitTv, "field 'withdrawLimitTv'", DotTextView.class);
    target.mAccountSelectRl = ViewBindingUtils.findView(source, R.AppIds.accountSelectLl, "field 'mAccountSelectRl'");
    target.mAccountSelect = ViewBindingUtils.findViewOfType(source, R.AppIds.symbolName, "field 'mAccountSelect'", TextView.class);
    // The field and id names differ. The id is what the layout declares, so a rename must keep the
    // id.
    target.etAddressValueRl = ViewBindingUtils.findViewOfType(source, R.AppIds.addressLayout, "field 'etAddressValueRl'", DittoLinearLayout.class);
    target.etAmountValueRl = ViewBindingUtils.findViewOfType(source, R.AppIds.et_amount_value_rl, "field 'etAmountValueRl'", DittoLinearLayout.class);
    target.receiveAmount = ViewBindingUtils.findViewOfType(source, R.AppIds.receive_amount, "field 'receiveAmount'", DiyFontTextView.class);
    target.feeTv = ViewBindingUtils.findViewOfType(source, R.AppIds.networkFeeTv, "field 'feeTv'", TextView.class);
    target.canWithdraw = ViewBindingUtils.findViewOfType(source, R.AppIds.canWithdraw, "field 'canWithdraw'", TextView.class);
    target.networkValue = ViewBindingUtils.findViewOfType(source, R.AppIds.networkValue, "field 'networkValue'", TextView.class);
    target.mainContainLayout = ViewBindingUtils.findView(source, R.AppIds.mainContentLayout, "field 'mainContainLayout'");
    target.emptyLayout = ViewBindingUtils.findView(source, R.AppIds.emptyLayout, "field 'emptyLayout'");
    target.emptyIcon = ViewBindingUtils.findViewOfType(source, R.AppIds.emptyIcon, "field 'emptyIcon'", TextView.class);
    target.subNotice = ViewBindingUtils.findViewOfType(source, R.AppIds.subNotice, "field 'subNotice'", DittoTextView.class);
    target.subCancel = ViewBindingUtils.findViewOfType(source, R.AppIds.subCancelTv, "field 'subCancel'", DashTextView.class);
    target.fundAccount = ViewBindingUtils.findViewOfType(source, R.AppIds.fundAccount, "field 'fundAccount'", CheckBox.class);
    target.fundAccountAva = ViewBindingUtils.findViewOfType(source, R.AppIds.fundAccountAva, "field 'fundAccountAva'", TextView.class);
    target.spotAccount = ViewBindingUtils.findViewOfType(source, R.AppIds.spotAccount, "field 'spotAccount'", CheckBox.class);
    target.spotAccountAva = ViewBindingUtils.findViewOfType(source, R.AppIds.spotAccountAva, "field 'spotAccountAva'", TextView.class);
    target.tipsContainer = ViewBindingUtils.findViewOfType(source, R.AppIds.tipsContainer, "field 'tipsContainer'", LinearLayout.class);
    target.driveTip = ViewBindingUtils.findView(source, R.AppIds.drive_tip, "field 'driveTip'");
  }

  @Override
  public void unbind() {
    // The target is copied to a local first so that this.target can be cleared before the fields
    // are.
    WithdrawActivity target = this.target;
    // A second unbind() throws instead of silently doing nothing, because this.target is already
    // null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference means this binding no longer holds the activity once it is unbound.
    this.target = null;

    // Every bound field is set back to null so the activity keeps no views after unbind.
    target.bg = null;
    target.ivBackButton = null;
    target.tvHistoryButton = null;
    target.noQuotaLayout = null;
    target.noQuotaTv = null;
    target.noQuotaIv = null;
    target.ivCurrencyIcon = null;
    target.tvAddressTip = null;
    target.etAddressValue = null;
    target.scanIv = null;
    target.memoLayout = null;
    target.memoEt = null;
    target.memoTv = null;
    target.networkTv = null;
    target.tvAmountTip = null;
    target.etAmountValue = null;
    target.ivAmountRightView = null;
    target.noteEdit = null;
    target.etNoteValue = null;
    target.tvRequestWithdrawal = null;
    target.whitelistIma = null;
    target.withdrawLimitTv = null;
    target.mAccountSelectRl = null;
    target.mAccountSelect = null;
    target.etAddressValueRl = null;
    target.etAmountValueRl = null;
    target.receiveAmount = null;
    target.feeTv = null;
    target.canWithdraw = null;
    target.networkValue = null;
    target.mainContainLayout = null;
    target.emptyLayout = null;
    target.emptyIcon = null;
    target.subNotice = null;
    target.subCancel = null;
    target.fundAccount = null;
    target.fundAccountAva = null;
    target.spotAccount = null;
    target.spotAccountAva = null;
    target.tipsContainer = null;
    target.driveTip = null;
  }
}

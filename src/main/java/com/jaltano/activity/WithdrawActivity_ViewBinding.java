/*
 * Binds WithdrawActivity's layout views to its fields by resource id and clears them again. The
 * constructor looks up each id under the given root view and assigns the result to the matching
 * field on the target. unbind nulls the same fields so the activity keeps no view references
 * afterwards. A view added to the screen therefore needs one line in each method, and the string
 * argument names the field being bound.
 */
package com.jaltano.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bigone.api.R;

import app.util.ViewBindingUtils;

import butterknife.Unbinder;

import com.bramemex.lib.ditto.DittoLinearLayout;
import com.bramemex.lib.ditto.DittoTextView;
import com.jaltano.ui.DashTextView;
import com.jaltano.ui.DotTextView;
import com.jaltano.view.DiyFontTextView;
import com.jaltano.view.EditTextPlushView;

/**
 * Holds the bound activity until unbind; a null value marks the bindings as already cleared.
 */
public class WithdrawActivity_ViewBinding implements Unbinder {
  private WithdrawActivity target;

  /**
   * Every lookup searches under source, so it must be the inflated withdraw layout or a view that
   * contains it.
   */
  public WithdrawActivity_ViewBinding(WithdrawActivity target, View source) {
    this.target = target;

    // findView takes no class argument, unlike findViewOfType, which also passes the class the
    // view is expected to be.
    target.bg = ViewBindingUtils.findView(source, R.id.withdraw_bg, "field 'bg'");
    target.ivBackButton = ViewBindingUtils.findViewOfType(source, R.id.iv_back_button, "field 'ivBackButton'", ImageView.class);
    // Bound with ImageView as the expected class.
    target.tvHistoryButton = ViewBindingUtils.findViewOfType(source, R.id.tv_history_button, "field 'tvHistoryButton'", ImageView.class);
    target.noQuotaLayout = ViewBindingUtils.findView(source, R.id.withdrawNoQuotaLayout, "field 'noQuotaLayout'");
    // The no-quota layout, text and icon are bound as a group next to the main form fields.
    target.noQuotaTv = ViewBindingUtils.findViewOfType(source, R.id.withdrawNoQuotaTv, "field 'noQuotaTv'", TextView.class);
    target.noQuotaIv = ViewBindingUtils.findViewOfType(source, R.id.withdrawNoQuotaIv, "field 'noQuotaIv'", ImageView.class);
    target.ivCurrencyIcon = ViewBindingUtils.findViewOfType(source, R.id.symbolIv, "field 'ivCurrencyIcon'", ImageView.class);
    target.tvAddressTip = ViewBindingUtils.findViewOfType(source, R.id.tv_address_tip, "field 'tvAddressTip'", TextView.class);
    target.etAddressValue = ViewBindingUtils.findViewOfType(source, R.id.et_address_value, "field 'etAddressValue'", EditTextPlushView.class);
    target.scanIv = ViewBindingUtils.findViewOfType(source, R.id.scanIv, "field 'scanIv'", ImageView.class);
    target.memoLayout = ViewBindingUtils.findView(source, R.id.memoLayout, "field 'memoLayout'");
    target.memoEt = ViewBindingUtils.findViewOfType(source, R.id.memoEt, "field 'memoEt'", EditTextPlushView.class);
    target.memoTv = ViewBindingUtils.findViewOfType(source, R.id.memoTv, "field 'memoTv'", TextView.class);
    target.networkTv = ViewBindingUtils.findViewOfType(source, R.id.networkTv, "field 'networkTv'", TextView.class);
    target.tvAmountTip = ViewBindingUtils.findViewOfType(source, R.id.tv_amount_tip, "field 'tvAmountTip'", TextView.class);
    target.etAmountValue = ViewBindingUtils.findViewOfType(source, R.id.et_amount_value, "field 'etAmountValue'", EditTextPlushView.class);
    // Bound with TextView as the expected class.
    target.ivAmountRightView = ViewBindingUtils.findViewOfType(source, R.id.iv_amount_right_view, "field 'ivAmountRightView'", TextView.class);
    target.noteEdit = ViewBindingUtils.findViewOfType(source, R.id.noteEdit, "field 'noteEdit'", DiyFontTextView.class);
    target.etNoteValue = ViewBindingUtils.findViewOfType(source, R.id.et_note_value, "field 'etNoteValue'", EditTextPlushView.class);
    target.tvRequestWithdrawal = ViewBindingUtils.findViewOfType(source, R.id.tv_request_withdrawal, "field 'tvRequestWithdrawal'", TextView.class);
    target.whitelistIma = ViewBindingUtils.findView(source, R.id.iv_address_right, "field 'whitelistIma'");
    target.withdrawLimitTv = ViewBindingUtils.findViewOfType(source, R.id.withdrawLimitTv, "field 'withdrawLimitTv'", DotTextView.class);
    target.mAccountSelectRl = ViewBindingUtils.findView(source, R.id.accountSelectLl, "field 'mAccountSelectRl'");
    target.mAccountSelect = ViewBindingUtils.findViewOfType(source, R.id.symbolName, "field 'mAccountSelect'", TextView.class);
    // The address and amount rows are expected as DittoLinearLayout rather than a plain
    // LinearLayout.
    target.etAddressValueRl = ViewBindingUtils.findViewOfType(source, R.id.addressLayout, "field 'etAddressValueRl'", DittoLinearLayout.class);
    target.etAmountValueRl = ViewBindingUtils.findViewOfType(source, R.id.et_amount_value_rl, "field 'etAmountValueRl'", DittoLinearLayout.class);
    target.receiveAmount = ViewBindingUtils.findViewOfType(source, R.id.receive_amount, "field 'receiveAmount'", DiyFontTextView.class);
    target.feeTv = ViewBindingUtils.findViewOfType(source, R.id.networkFeeTv, "field 'feeTv'", TextView.class);
    target.canWithdraw = ViewBindingUtils.findViewOfType(source, R.id.canWithdraw, "field 'canWithdraw'", TextView.class);
    target.networkValue = ViewBindingUtils.findViewOfType(source, R.id.networkValue, "field 'networkValue'", TextView.class);
    // The main content layout and the empty layout are bound as separate roots of the screen.
    target.mainContainLayout = ViewBindingUtils.findView(source, R.id.mainContentLayout, "field 'mainContainLayout'");
    target.emptyLayout = ViewBindingUtils.findView(source, R.id.emptyLayout, "field 'emptyLayout'");
    // Bound with TextView as the expected class.
    target.emptyIcon = ViewBindingUtils.findViewOfType(source, R.id.emptyIcon, "field 'emptyIcon'", TextView.class);
    target.subNotice = ViewBindingUtils.findViewOfType(source, R.id.subNotice, "field 'subNotice'", DittoTextView.class);
    target.subCancel = ViewBindingUtils.findViewOfType(source, R.id.subCancelTv, "field 'subCancel'", DashTextView.class);
    // Fund and spot accounts each bind a CheckBox followed by a companion TextView with the Ava
    // suffix.
    target.fundAccount = ViewBindingUtils.findViewOfType(source, R.id.fundAccount, "field 'fundAccount'", CheckBox.class);
    target.fundAccountAva = ViewBindingUtils.findViewOfType(source, R.id.fundAccountAva, "field 'fundAccountAva'", TextView.class);
    target.spotAccount = ViewBindingUtils.findViewOfType(source, R.id.spotAccount, "field 'spotAccount'", CheckBox.class);
    target.spotAccountAva = ViewBindingUtils.findViewOfType(source, R.id.spotAccountAva, "field 'spotAccountAva'", TextView.class);
    // Bound with LinearLayout as the expected class.
    target.tipsContainer = ViewBindingUtils.findViewOfType(source, R.id.tipsContainer, "field 'tipsContainer'", LinearLayout.class);
    // Last of 41 bindings; unbind clears the same 41 fields in the same order.
    target.driveTip = ViewBindingUtils.findView(source, R.id.drive_tip, "field 'driveTip'");
  }

  @Override
  public void unbind() {
    // Copies the field to a local so the field itself can be nulled before the view fields are
    // cleared.
    WithdrawActivity target = this.target;
    // A second unbind call throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each assignment mirrors one in the constructor; a field left out here keeps its view
    // referenced after unbind.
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

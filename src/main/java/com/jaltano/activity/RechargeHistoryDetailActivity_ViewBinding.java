/*
 * Binds the recharge history detail screen's views to fields of the activity, and clears them
 * again when the screen is torn down. The constructor looks up each view by its id under the
 * source view through ViewBindingUtils and stores it in the matching field of the target. Most
 * lookups also pass the widget class the field expects. unbind sets every one of those fields back
 * to null and drops the target. It works only once, because the target reference is what marks the
 * bindings as live.
 */
package com.jaltano.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import bigone.api.R;

import butterknife.Unbinder;

import app.util.ViewBindingUtils;

public class RechargeHistoryDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind. A null value here means the bindings were already
   * cleared.
   */
  private RechargeHistoryDetailActivity target;

  /**
   * source is the root view whose subtree holds every id looked up below. The quoted field name
   * passed with each lookup identifies the field being bound.
   */
  public RechargeHistoryDetailActivity_ViewBinding(RechargeHistoryDetailActivity target,
      View source) {
    this.target = target;

    target.back = ViewBindingUtils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.titleTv = ViewBindingUtils.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);
    // Lookups without a class argument fill fields declared as plain View, such as layouts,
    // containers and the copy and edit controls.
    target.toAccountLayout = ViewBindingUtils.findRequiredView(source, R.id.toAccountRl, "field 'toAccountLayout'");
    target.timeTv = ViewBindingUtils.findRequiredViewAsType(source, R.id.time, "field 'timeTv'", TextView.class);
    target.typeTv = ViewBindingUtils.findRequiredViewAsType(source, R.id.type, "field 'typeTv'", TextView.class);
    target.amountTv = ViewBindingUtils.findRequiredViewAsType(source, R.id.amount, "field 'amountTv'", TextView.class);
    target.feeContainer = ViewBindingUtils.findRequiredView(source, R.id.fee_container, "field 'feeContainer'");
    target.feeTv = ViewBindingUtils.findRequiredViewAsType(source, R.id.fee, "field 'feeTv'", TextView.class);
    target.statusTv = ViewBindingUtils.findRequiredViewAsType(source, R.id.status, "field 'statusTv'", TextView.class);
    target.targetAddressContainer = ViewBindingUtils.findRequiredView(source, R.id.target_address_container, "field 'targetAddressContainer'");
    target.targetAddressTv = ViewBindingUtils.findRequiredViewAsType(source, R.id.target_address, "field 'targetAddressTv'", TextView.class);
    target.memoLayout = ViewBindingUtils.findRequiredView(source, R.id.memo_container, "field 'memoLayout'");
    target.memoValue = ViewBindingUtils.findRequiredViewAsType(source, R.id.memoValue, "field 'memoValue'", TextView.class);
    target.txidTv = ViewBindingUtils.findRequiredViewAsType(source, R.id.txid, "field 'txidTv'", TextView.class);
    target.noteTv = ViewBindingUtils.findRequiredViewAsType(source, R.id.note, "field 'noteTv'", TextView.class);
    target.copy = ViewBindingUtils.findRequiredView(source, R.id.copy, "field 'copy'");
    target.amountUnit = ViewBindingUtils.findRequiredViewAsType(source, R.id.amount_unit, "field 'amountUnit'", TextView.class);
    target.noteContainer = ViewBindingUtils.findRequiredView(source, R.id.note_container, "field 'noteContainer'");
    target.bottomContainer = ViewBindingUtils.findRequiredView(source, R.id.bottom_container, "field 'bottomContainer'");
    target.copyTxid = ViewBindingUtils.findRequiredViewAsType(source, R.id.copy_txid, "field 'copyTxid'", TextView.class);
    target.checkSchedule = ViewBindingUtils.findRequiredViewAsType(source, R.id.check_schedule, "field 'checkSchedule'", TextView.class);
    target.accountTv = ViewBindingUtils.findRequiredViewAsType(source, R.id.accountTv, "field 'accountTv'", TextView.class);
    target.noteEdit = ViewBindingUtils.findRequiredView(source, R.id.dep_note_edit, "field 'noteEdit'");
    target.cancelDivider = ViewBindingUtils.findRequiredView(source, R.id.cancelDivider, "field 'cancelDivider'");
    // cancelPb is the one lookup typed as a ProgressBar. All other typed lookups here ask for a
    // TextView or an ImageView.
    target.cancelPb = ViewBindingUtils.findRequiredViewAsType(source, R.id.cancelPb, "field 'cancelPb'", ProgressBar.class);
    target.cancelWD = ViewBindingUtils.findRequiredViewAsType(source, R.id.cancelWD, "field 'cancelWD'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local first, so the fields can still be reached after this.target
    // is cleared below.
    RechargeHistoryDetailActivity target = this.target;
    // A second unbind finds the target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each of the 26 fields set in the constructor is nulled here, so the activity keeps no view
    // references after unbinding. A field added to the constructor needs a matching line here.
    target.back = null;
    target.titleTv = null;
    target.toAccountLayout = null;
    target.timeTv = null;
    target.typeTv = null;
    target.amountTv = null;
    target.feeContainer = null;
    target.feeTv = null;
    target.statusTv = null;
    target.targetAddressContainer = null;
    target.targetAddressTv = null;
    target.memoLayout = null;
    target.memoValue = null;
    target.txidTv = null;
    target.noteTv = null;
    target.copy = null;
    target.amountUnit = null;
    target.noteContainer = null;
    target.bottomContainer = null;
    target.copyTxid = null;
    target.checkSchedule = null;
    target.accountTv = null;
    target.noteEdit = null;
    target.cancelDivider = null;
    target.cancelPb = null;
    target.cancelWD = null;
  }
}

/*
 * Connects CommonDialog's annotated fields to views found by id under a source view, and clears
 * them again on unbind. The constructor does every lookup at once. Each lookup is given the field
 * name for its error text. Root, container, cancel and ok are also checked against their expected
 * types.
 */
package com.jaltano.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bigone.api.R;

import butterknife.Unbinder;

import com.jaltano.view.MaxHeightScrollView;

import app.util.ViewBindingUtils;

public class CommonDialog_ViewBinding implements Unbinder {
  private CommonDialog target;

  public CommonDialog_ViewBinding(CommonDialog target, View source) {
    this.target = target;

    target.root = ViewBindingUtils.findRequiredViewAsType(source, R.id.root, "field 'root'", ViewGroup.class);
    target.container = ViewBindingUtils.findRequiredViewAsType(source, R.id.container, "field 'container'", MaxHeightScrollView.class);
    target.actionContainer = ViewBindingUtils.findRequiredView(source, R.id.action_container, "field 'actionContainer'");
    target.cancelTv = ViewBindingUtils.findRequiredViewAsType(source, R.id.cancel, "field 'cancelTv'", TextView.class);
    target.okTv = ViewBindingUtils.findRequiredViewAsType(source, R.id.ok, "field 'okTv'", TextView.class);
    target.divider = ViewBindingUtils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    CommonDialog target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.container = null;
    target.actionContainer = null;
    target.cancelTv = null;
    target.okTv = null;
    target.divider = null;
  }
}

/*
 * Binds LoadingDialog's root and title fields to views found by id under a source view, checks
 * that title is a TextView, and clears both on unbind. A second unbind throws.
 */
package com.jaltano.dialog;

import android.view.View;
import android.widget.TextView;

import bigone.api.R;

import butterknife.Unbinder;

import app.util.ViewBindingUtils;

public class LoadingDialog_ViewBinding implements Unbinder {
  private LoadingDialog target;

  public LoadingDialog_ViewBinding(LoadingDialog target, View source) {
    this.target = target;

    target.root = ViewBindingUtils.findRequiredView(source, R.id.root, "field 'root'");
    target.title = ViewBindingUtils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    LoadingDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.title = null;
  }
}

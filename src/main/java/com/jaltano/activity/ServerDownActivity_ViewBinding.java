/*
 * Binds the retry tip, the loading bar and the button layout of the server-down screen to plain
 * View fields. unbind nulls all three fields and clears the target, and a second unbind call
 * throws.
 */
package com.jaltano.activity;

import android.view.View;

import bigone.api.R;

import butterknife.Unbinder;

import app.util.ViewBindingUtils;

public class ServerDownActivity_ViewBinding implements Unbinder {
  private ServerDownActivity target;

  public ServerDownActivity_ViewBinding(ServerDownActivity target, View source) {
    this.target = target;

    target.retryTip = ViewBindingUtils.findRequiredView(source, R.id.reset_loading, "field 'retryTip'");
    target.loadingBar = ViewBindingUtils.findRequiredView(source, R.id.loading_progress, "field 'loadingBar'");
    target.buttonLayout = ViewBindingUtils.findRequiredView(source, R.id.button_layout, "field 'buttonLayout'");
  }

  @Override
  public void unbind() {
    ServerDownActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.retryTip = null;
    target.loadingBar = null;
    target.buttonLayout = null;
  }
}

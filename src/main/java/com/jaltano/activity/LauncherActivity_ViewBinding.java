/*
 * Assigns LauncherActivity's three bound view fields from the source view when constructed and
 * sets them back to null in unbind.
 */
package com.jaltano.activity;

import android.view.View;
import android.widget.ImageView;

import bigone.api.R;

import butterknife.Unbinder;

import app.util.ViewBindingUtils;

public class LauncherActivity_ViewBinding implements Unbinder {
  private LauncherActivity target;

  public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
    this.target = target;

    target.mainImageView = ViewBindingUtils.findRequiredViewAsType(source, R.id.mainImageView, "field 'mainImageView'", ImageView.class);
    target.bottomLogoLayout = ViewBindingUtils.findRequiredView(source, R.id.bottomLogoLayout, "field 'bottomLogoLayout'");
    target.skipTv = ViewBindingUtils.findRequiredView(source, R.id.skipTv, "field 'skipTv'");
  }

  @Override
  public void unbind() {
    LauncherActivity target = this.target;
    // A second unbind throws, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainImageView = null;
    target.bottomLogoLayout = null;
    target.skipTv = null;
  }
}

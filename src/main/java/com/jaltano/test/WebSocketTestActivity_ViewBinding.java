/*
 * Wires the vUnsubscribe6 view in the given root to WebSocketTestActivity.onClickUnsubscribe6, and
 * undoes that wiring when unbind is called.
 */
package com.jaltano.test;

import android.view.View;

import bigone.api.R;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class WebSocketTestActivity_ViewBinding implements Unbinder {
  private WebSocketTestActivity targetActivity;

  private View boundView;

  public WebSocketTestActivity_ViewBinding(final WebSocketTestActivity target, View source) {
    this.targetActivity = target;

    View view;
    // findRequiredView throws IllegalStateException if the id is not found, naming the method in
    // the message.
    view = Utils.findRequiredView(source, R.id.vUnsubscribe6, "method 'onClickUnsubscribe6'");
    this.boundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUnsubscribe6();
      }
    });
  }

  @Override
  public void unbind() {
    WebSocketTestActivity target = this.targetActivity;
    // A second unbind call fails fast here instead of touching a cleared view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.targetActivity = null;

    // Removing the listener drops the view's reference to the activity.
    this.boundView.setOnClickListener(null);
    this.boundView = null;
  }
}

/*
 * Fills EmptyView's bound fields by looking up each id in the given root view, and sets them back
 * to null on unbind. unbind works only once: a second call finds target null and throws
 * IllegalStateException.
 */
package com.jaltano.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import bigone.api.R;

import butterknife.Unbinder;

import app.util.ViewBindingUtils;

public class EmptyView_ViewBinding implements Unbinder {
    private EmptyView target;

    public EmptyView_ViewBinding(EmptyView emptyView, View view) {
        this.target = emptyView;
        emptyView.icon = ViewBindingUtils.findRequiredViewAsType(view, R.id.icon, "field 'icon'", ImageView.class);
        emptyView.desc = ViewBindingUtils.findRequiredViewAsType(view, R.id.desc, "field 'desc'", TextView.class);
        emptyView.resetLoading = ViewBindingUtils.findRequiredViewAsType(view, R.id.reset_loading, "field 'resetLoading'", TextView.class);
        emptyView.loadingProgress = ViewBindingUtils.findRequiredViewAsType(view, R.id.loading_progress, "field 'loadingProgress'", ProgressBar.class);
        emptyView.buttonLayout = ViewBindingUtils.findRequiredViewAsType(view, R.id.button_layout, "field 'buttonLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        EmptyView emptyView = this.target;
        if (emptyView != null) {
            // target is cleared first, so a repeated unbind fails instead of clearing the fields
            // again.
            this.target = null;
            emptyView.icon = null;
            emptyView.desc = null;
            emptyView.resetLoading = null;
            emptyView.loadingProgress = null;
            emptyView.buttonLayout = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}

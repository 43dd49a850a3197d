/*
 * Binds seven WebViewActivity fields from a root view and clears them on unbind. The web view,
 * progress bar, title text and the close and back images use typed lookups. The share layout and
 * web-view box stay plain Views. unbind() drops its own target reference before nulling the
 * fields, so calling it twice throws IllegalStateException.
 */
package com.jaltano.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import bigone.api.R;

import butterknife.Unbinder;

import com.jaltano.view.LollipopFixedWebView;

import app.util.ViewBindingUtils;

public class WebViewActivity_ViewBinding implements Unbinder {
    private WebViewActivity target;

    public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
        this.target = target;

        // The web view field is typed as LollipopFixedWebView, so this lookup passes that class,
        // not the platform WebView.
        target.wbContainerMain = ViewBindingUtils.findRequiredViewAsType(source, R.id.wb_container_main, "field 'wbContainerMain'", LollipopFixedWebView.class);
        target.progressBar = ViewBindingUtils.findRequiredViewAsType(source, R.id.myProgressBar, "field 'progressBar'", ProgressBar.class);
        target.titleText = ViewBindingUtils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
        target.close = ViewBindingUtils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
        target.back = ViewBindingUtils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        target.shareLayout = ViewBindingUtils.findRequiredView(source, R.id.shareLayout, "field 'shareLayout'");
        // The field name and the view id differ here: wbLayoutContainer is bound to
        // R.id.webView_box.
        target.wbLayoutContainer = ViewBindingUtils.findRequiredView(source, R.id.webView_box, "field 'wbLayoutContainer'");
    }

    @Override
    public void unbind() {
        WebViewActivity target = this.target;
        // A null target means unbind() already ran, so the repeat call throws instead of clearing
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wbContainerMain = null;
        target.progressBar = null;
        target.titleText = null;
        target.close = null;
        target.back = null;
        target.shareLayout = null;
        target.wbLayoutContainer = null;
    }
}

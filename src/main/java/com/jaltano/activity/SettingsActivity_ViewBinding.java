/*
 * Binds the settings screen's annotated fields to views found under a given root view, and clears
 * them again on unbind. The constructor assigns every field with one lookup per id, passing a
 * field label. The plain-View fields use findRequiredView, while the ImageView and TextView fields
 * use the typed variant with their class. unbind() nulls the same fields on the target and drops
 * its own reference to the target. A second unbind() therefore finds no target and throws
 * IllegalStateException.
 */
package com.jaltano.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bigone.api.R;

import butterknife.Unbinder;

import app.util.ViewBindingUtils;

public class SettingsActivity_ViewBinding implements Unbinder {
    private SettingsActivity target;

    public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
        // The target is kept so unbind() can later clear the same fields.
        this.target = target;

        // The ImageView and TextView fields use the typed lookup with their class, while the rest
        // are plain Views.
        target.back = ViewBindingUtils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        target.language = ViewBindingUtils.findRequiredView(source, R.id.language, "field 'language'");
        target.languageNameTv = ViewBindingUtils.findRequiredViewAsType(source, R.id.language_name, "field 'languageNameTv'", TextView.class);
        target.colorLayout = ViewBindingUtils.findRequiredView(source, R.id.settings_color, "field 'colorLayout'");
        target.colorValue = ViewBindingUtils.findRequiredViewAsType(source, R.id.settings_color_value, "field 'colorValue'", TextView.class);
        target.vFiatPrice = ViewBindingUtils.findRequiredView(source, R.id.fiat_price, "field 'vFiatPrice'");
        target.tvFiatPrice = ViewBindingUtils.findRequiredViewAsType(source, R.id.fiat_price_name, "field 'tvFiatPrice'", TextView.class);
        target.exit = ViewBindingUtils.findRequiredView(source, R.id.exit, "field 'exit'");
        target.notifications = ViewBindingUtils.findRequiredView(source, R.id.notifications, "field 'notifications'");
        target.diagnosis = ViewBindingUtils.findRequiredView(source, R.id.diagnosis, "field 'diagnosis'");
        target.bind3rd = ViewBindingUtils.findRequiredView(source, R.id.bind3rd, "field 'bind3rd'");
        target.delAccount = ViewBindingUtils.findRequiredView(source, R.id.del_account, "field 'delAccount'");
    }

    @Override
    public void unbind() {
        SettingsActivity target = this.target;
        // A null target means unbind() already ran, so a second call fails here instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so any later unbind() hits the
        // check above.
        this.target = null;

        target.back = null;
        target.language = null;
        target.languageNameTv = null;
        target.colorLayout = null;
        target.colorValue = null;
        target.vFiatPrice = null;
        target.tvFiatPrice = null;
        target.exit = null;
        target.notifications = null;
        target.diagnosis = null;
        target.bind3rd = null;
        target.delAccount = null;
    }
}

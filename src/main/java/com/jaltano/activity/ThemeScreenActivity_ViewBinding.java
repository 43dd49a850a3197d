/*
 * Binds the theme overlay's image view and animation host view from a root view, and clears both
 * on unbind; a second unbind throws IllegalStateException.
 */
package com.jaltano.activity;

import android.view.View;
import android.widget.ImageView;

import bigone.api.R;

import butterknife.Unbinder;

import app.util.ViewBindingUtils;

public class ThemeScreenActivity_ViewBinding implements Unbinder {
    private ThemeScreenActivity target;

    public ThemeScreenActivity_ViewBinding(ThemeScreenActivity target, View source) {
        this.target = target;

        target.mThemeScreenIma = ViewBindingUtils.findRequiredViewAsType(source, R.id.theme_screen_ima, "field 'mThemeScreenIma'", ImageView.class);
        // The animation host stays an untyped View, while the image uses the typed lookup.
        target.mShowAnimation = ViewBindingUtils.findRequiredView(source, R.id.show_animation, "field 'mShowAnimation'");
    }

    @Override
    public void unbind() {
        ThemeScreenActivity target = this.target;
        // A null target means bindings were already cleared, so a repeat call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mThemeScreenIma = null;
        target.mShowAnimation = null;
    }
}

/*
 * Returns a new GradientDrawable on every call, with a corner radius of 3 dp converted to whole
 * pixels and no color set.
 */
package com.jaltano.ui

import android.graphics.drawable.GradientDrawable
import app.util.AppUtils.dpToPxInt

/**
 * 背景
 */
internal object RoundedBackgroundFactory : () -> GradientDrawable {

    override fun invoke(): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.cornerRadius = dpToPxInt(3).toFloat()
        return drawable
    }
}

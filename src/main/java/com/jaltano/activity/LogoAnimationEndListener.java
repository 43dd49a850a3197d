package com.jaltano.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;

/**
 * Runs after the two-step logo slide. It settles the logo at 0 and fades in the main image over
 * 500 ms. Skip is faded in only when a remote image was shown.
 */
class LogoAnimationEndListener extends LauncherActivity.EmptyAnimatorListener {
    final LauncherActivity activity;

    LogoAnimationEndListener(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Move part of the image back up a bit
        ObjectAnimator.ofFloat(activity.bottomLogoLayout, "translationY", 0f).start();

        activity.mainImageView.animate()
                .alpha(1)
                .setDuration(500)
                .start();

        // Available only for the launchers that have a remote image defined
        if (activity.imageDisplayed) {
            activity.skipTv.animate()
                    .alpha(1)
                    .setDuration(500)
                    .start();
        }
    }
}

/*
 * Full-screen transparent overlay for theme switching. It shows the bitmap held by
 * ThemeBitmapHolder and posts a ThemeChangeEvent once its view is queued. It then waits for a
 * ThemeChangeListener event, plays a 500 ms ripple over the same bitmap, and finishes without a
 * transition. Back presses are swallowed, and onDestroy releases the bitmap.
 */
package com.jaltano.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import bigone.api.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltano.util.RippleAnimation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.jaltano.app.ThemeChangeEvent;
import event.ThemeChangeListener;

import app.util.ThemeBitmapHolder;

public class ThemeScreenActivity extends BaseActivity {


    @BindView(R.id.theme_screen_ima)
    ImageView mThemeScreenIma;


    @BindView(R.id.show_animation)
    View mShowAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_screen);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // The shared bitmap is shown before the theme event is posted, so the overlay covers the
        // screen while the change happens.
        mThemeScreenIma.setImageBitmap(ThemeBitmapHolder.getInstance().getBitmap());

        addIgnoreBroadcastAction("action_token_has_expired");
        addIgnoreBroadcastAction("action_new_version");

        // Posting through the image view delays the event until that view's queued work runs on
        // the main thread.
        mThemeScreenIma.post(ThemeScreenActivity::postThemeScreenEvent);
    }

    @Override
    public int getCustomTheme(int theme) {
        // The incoming theme is ignored and the transparent style is always used.
        return R.style.AppTheme_Transparent;
    }

    private static void postThemeScreenEvent() {
        EventBus.getDefault().post(new ThemeChangeEvent());
    }

    @Override
    protected void onDestroy() {
        // Unregistering before recycling keeps a late event from starting an animation on a
        // recycled bitmap.
        EventBus.getDefault().unregister(this);
        ThemeBitmapHolder.getInstance().recycle();
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // Do nothing
    }


    @Subscribe
    public void onMainActivityRecreateEvent(ThemeChangeListener event) {
        // The image view is hidden right after the ripple starts, and the activity closes only
        // when the ripple ends.
        RippleAnimation.create(mShowAnimation, ThemeBitmapHolder.getInstance().getBitmap(), this)
                .setDuration(500)
                .setEndAction(ThemeScreenActivity.this::finishWithoutAnimation)
                .start();
        mThemeScreenIma.setVisibility(View.GONE);
    }

    private void finishWithoutAnimation() {
        finish();
        // A zero transition is applied right after finish so the screen leaves without an exit
        // animation.
        super.overridePendingTransition(0, 0);
    }

}

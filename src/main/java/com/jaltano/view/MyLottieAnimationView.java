/*
 * A Lottie view that saves no instance state.
 */
package com.jaltano.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

public class MyLottieAnimationView extends LottieAnimationView  {
    public MyLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 不保存动画状态
    @Override
    protected Parcelable onSaveInstanceState() {
        // super still runs, but its result is dropped.
        super.onSaveInstanceState();
        return null;
    }
}

/*
 * A placeholder panel, hidden when created, that shows an icon, a message and optionally a retry
 * button. showState makes the panel visible and resets the button to enabled, with its label shown
 * and the progress bar hidden. A click then disables the button, swaps the label for the progress
 * bar and calls the listener. Errors are turned into a result by ErrorHandler, and only codes 202
 * and 500 change what is shown.
 */
package com.jaltano.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import bigone.api.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.AppUtils;
import app.util.ErrorHandler;

public class EmptyView extends FrameLayout implements View.OnClickListener {
    @BindView(R.id.button_layout)
    FrameLayout buttonLayout;
    @BindView(R.id.desc)
    TextView desc;
    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.loading_progress)
    ProgressBar loadingProgress;
    @BindView(R.id.reset_loading)
    TextView resetLoading;
    private ButtonClickListener buttonClickListener;
    private int iconId;
    private String message;

    private void init() {
        // The layout must be added before ButterKnife.bind looks its views up by id.
        addView(View.inflate(getContext(), R.layout.view_empty, null));
        ButterKnife.bind(this);
        setVisibility(GONE);
    }

    private void showState(int res, String msg, boolean buttonShow) {
        setVisibility(VISIBLE);
        // A null message, or an icon id of 0 or less, keeps what was shown before.
        if (msg != null) desc.setText(msg);
        if (res > 0) icon.setImageDrawable(AppUtils.getDrawable(res));
        buttonLayout.setVisibility(buttonShow ? VISIBLE : GONE);
        buttonLayout.setEnabled(true);
        resetLoading.setVisibility(VISIBLE);
        loadingProgress.setVisibility(GONE);
        // The click handler is attached only if a listener is set when this runs. A listener set
        // later takes effect at the next showState.
        if (buttonClickListener != null) buttonLayout.setOnClickListener(this);
    }

    private void showError(ErrorHandler.ErrorResult errorResult) {
        // Any other code leaves the view as it was, still hidden if it was never shown.
        switch (errorResult.code) {
            case 202:
                showState(R.drawable.ic_connected_internernet, errorResult.message, true);
                break;
            case 500:
                showState(R.drawable.ic_loading_error, errorResult.message, true);
                break;
        }
    }


    public synchronized void refresh() {
        // Shows the stored icon and message without the button.
        showState(iconId, message, false);
    }

    public synchronized void showThrowable(Throwable throwable, Activity activity) {
        showError(ErrorHandler.handleError(throwable, activity, null));
    }

    public void clickButton() {
        // Runs the button's click handler only if showState has attached one.
        buttonLayout.callOnClick();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_layout) {
            buttonLayout.setEnabled(false);
            resetLoading.setVisibility(INVISIBLE);
            loadingProgress.setVisibility(VISIBLE);
            buttonClickListener.onButtonClick();
        }
    }

    public void setButtonClickListener(ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public EmptyView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public EmptyView(Context context) {
        super(context);
        init();
    }

    /**
     * Creates the view for an activity. build returns the same instance on every call, and the
     * settings are used when a show method later runs.
     */
    public static class Builder {
        private final EmptyView view;

        public Builder(Activity activity) {
            view = new EmptyView(activity);
        }

        public EmptyView build() {
            return view;
        }

        public Builder withMessage(String message) {
            view.setMessage(message);
            return this;

        }

        public Builder withButtonClickListener(ButtonClickListener buttonClickListener) {
            view.setButtonClickListener(buttonClickListener);
            return this;
        }
    }

    public interface ButtonClickListener {
        void onButtonClick();
    }
}

/*
 * Shows a full-width white dialog with rounded corners that holds an optional caller view above a
 * row of cancel and ok buttons. Callers set it up through the nested Builder, which writes
 * straight into the dialog's private fields before the dialog is shown. onCreate reads those
 * fields once, binds the views and decides which buttons, divider and action row are visible. A
 * button click runs the caller's listener and then dismisses the dialog unless dismissing was
 * turned off. When the dialog is shown, a message TextView inside the content may be realigned to
 * the start.
 */
package com.jaltano.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import bigone.api.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltano.view.MaxHeightScrollView;

import app.util.AppUtils;
import app.util.CommonUtils;
import app.util.ExtensionsKt;

public class CommonDialog extends Dialog {

    /**
     * These view fields are filled by ButterKnife.bind in onCreate and stay null until the dialog
     * has been created.
     */
    @BindView(R.id.root)
    ViewGroup root;
    @BindView(R.id.container)
    MaxHeightScrollView container;
    @BindView(R.id.action_container)
    View actionContainer;
    @BindView(R.id.cancel)
    TextView cancelTv;
    @BindView(R.id.ok)
    TextView okTv;
    @BindView(R.id.divider)
    View divider;

    /**
     * Added into the scrolling container only in onCreate, so changing it after the dialog is
     * created does not change what is shown.
     */
    private View contentView = null;

    private View.OnClickListener cancelListener = null;
    private View.OnClickListener okListener = null;
    /**
     * Empty means the setter was never called, because the Builder setters replace an empty text
     * with a default string.
     */
    private String cancelText = "";
    private String okText = "";

    /**
     * Read only in onCreate, so changes made after the first creation are not applied.
     */
    private boolean cancelableOnTouchOutside = true;
    /**
     * When false, the buttons only run their listeners and the caller has to dismiss the dialog.
     */
    private boolean dismissOnClick = true;

    /**
     * Package-private, so code outside this package gets instances only through Builder.
     */
    CommonDialog(Context context) {
        super(context, R.style.PXNFormDialogTheme);
    }

    /**
     * The listener runs before dismiss, so it still sees the dialog showing.
     */
    private void onCancelClicked(View v) {
        if (cancelListener != null) {
            cancelListener.onClick(v);
        }
        if (dismissOnClick) {
            dismiss();
        }
    }

    private void onOkClicked(View v) {
        if (okListener != null) {
            okListener.onClick(v);
        }
        if (dismissOnClick) {
            dismiss();
        }
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Before onCreate the views are unbound and this does nothing. The divider copies the cancel
     * button's visibility, so hiding cancel also hides the divider even when ok is visible.
     */
    public void setCancelVisible(boolean visible) {
        if (cancelTv != null) {
            cancelTv.setVisibility(visible ? View.VISIBLE : View.GONE);
            divider.setVisibility(cancelTv.getVisibility());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_common_dialog);

        ButterKnife.bind(this);

        setCanceledOnTouchOutside(cancelableOnTouchOutside);

        // Stretches the window to full screen width and lets its height follow the content.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);

        GradientDrawable rootDrawable = new GradientDrawable();
        rootDrawable.setShape(GradientDrawable.RECTANGLE);
        rootDrawable.setColor(Color.WHITE);
        rootDrawable.setCornerRadius(CommonUtils.dpToPx(getContext(), 4.0F));
        root.setBackground(rootDrawable);

        if (contentView != null) {
            container.addView(contentView);
        }

        // The drawables are cast to RippleDrawable, so these resources must resolve to ripples or
        // a ClassCastException is thrown.
        cancelTv.setBackground((RippleDrawable) AppUtils.getAppDrawable(R.drawable.bg_common_cancel_btn));
        if (AppUtils.isLightTheme()) {
            okTv.setBackground((RippleDrawable) AppUtils.getAppDrawable(R.drawable.bg_common_confirm_btn_light));
        } else {
            okTv.setBackground((RippleDrawable) AppUtils.getAppDrawable(R.drawable.bg_common_confirm_btn));
        }

        cancelTv.setText(cancelText);
        okTv.setText(okText);
        // The divider starts hidden and is shown below only when both buttons are visible.
        ExtensionsKt.setGone(divider);
        // A button is shown only when it has a text or a listener
        if (TextUtils.isEmpty(cancelText) && cancelListener == null) {
            ExtensionsKt.setGone(cancelTv);
        } else {
            cancelTv.setOnClickListener(this::onCancelClicked);
            ExtensionsKt.setVisible(cancelTv);
        }
        if (TextUtils.isEmpty(okText) && okListener == null) {
            ExtensionsKt.setGone(okTv);
        } else {
            okTv.setOnClickListener(this::onOkClicked);
            ExtensionsKt.setVisible(okTv);
        }
        // Example: only setOkText called gives ok visible, cancel gone, divider gone and the
        // action row shown. Neither setter called hides the whole action row.
        if (ExtensionsKt.isVisible(okTv) && ExtensionsKt.isVisible(cancelTv)) {
            ExtensionsKt.setVisible(divider);
        } else if (ExtensionsKt.isGone(okTv) && ExtensionsKt.isGone(cancelTv)) {
            ExtensionsKt.setGone(actionContainer);
        }
        setOnShowListener(this::onShowAdjustGravity);
    }

    // Long messages are aligned to the start instead of centered
    private void onShowAdjustGravity(DialogInterface dialog) {
        final View contentView = this.contentView;
        if (contentView == null) {
            return;
        }
        // Only a TextView with id message inside the caller's content is adjusted; other content
        // is left as it is.
        TextView textView = contentView.findViewById(R.id.message);
        if (textView != null && textView.getLineCount() > 3) {
            textView.setGravity(Gravity.START);
        }
    }

    /**
     * Creates the dialog up front and changes its fields directly. build returns that same
     * instance each time, so one Builder stands for exactly one dialog.
     */
    public static class Builder {

        private final Activity activity;
        private final CommonDialog dialog;

        public Builder(Activity activity) {
            this.activity = activity;
            this.dialog = new CommonDialog(activity);
        }

        public CommonDialog build() {
            return this.dialog;
        }

        public Builder setCancelText(int textResId, View.OnClickListener listener) {
            return setCancelText(activity.getString(textResId), listener);
        }

        public Builder setCancelText(String text, View.OnClickListener listener) {
            // An empty or null text falls back to the default cancel string, so calling this
            // setter always makes the cancel button visible in onCreate, even with a null
            // listener.
            if (TextUtils.isEmpty(text)) {
                text = activity.getString(R.string.str_cancel);
            }
            this.dialog.cancelText = text;
            this.dialog.cancelListener = listener;

            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            this.dialog.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setOkText(int textResId, View.OnClickListener listener) {
            return setOkText(activity.getString(textResId), listener);
        }

        public Builder setOkText(String text, View.OnClickListener listener) {
            // Same fallback as the cancel setter, using the default confirm string.
            if (TextUtils.isEmpty(text)) {
                text = activity.getString(R.string.str_confirm);
            }
            this.dialog.okText = text;
            this.dialog.okListener = listener;

            return this;
        }

        public Builder setContentView(int layoutResId) {
            // Inflated with no parent, so the layout params on the resource's root are not
            // applied.
            return setContentView(LayoutInflater.from(activity).inflate(layoutResId, null));
        }

        public Builder setContentView(View contentView) {
            this.dialog.contentView = contentView;
            return this;
        }

        /**
         * Affects both buttons.
         */
        public Builder setDismissOnClick(boolean dismissOnClick) {
            this.dialog.dismissOnClick = dismissOnClick;
            return this;
        }
    }
}

/*
 * Shows a small progress dialog that cannot be cancelled by touching outside it, with an optional
 * title, and can tie its lifetime to an RxJava Disposable. The message is fixed at construction
 * and applied in onCreate; an empty message hides the title. When the user cancels the dialog the
 * stored task is disposed, but a plain dismiss leaves the task running.
 */
package com.jaltano.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import bigone.api.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.disposables.Disposable;

import app.util.CommonUtils;

public class LoadingDialog extends Dialog {

    @BindView(R.id.root)
    View root;
    @BindView(R.id.title)
    TextView title;

    private String message = "";

    /**
     * setTask replaces this without disposing the previous task.
     */
    private Disposable loadingTask;

    public void setTask(Disposable task) {
        loadingTask = task;
    }

    public void showWithTask(Disposable task) {
        super.show();
        setTask(task);
    }

    public LoadingDialog(Context context) {
        // Uses the loading string as the title.
        this(context, context.getString(R.string.str_loading));
    }

    public LoadingDialog(Context context, String message) {
        super(context, R.style.LoadingDialogTheme);

        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_loading_dialog);

        ButterKnife.bind(this);

        setCanceledOnTouchOutside(false);

        // The window wraps its content in both directions instead of taking the full width.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);

        title.setText(message);
        if (!TextUtils.isEmpty(message)) {
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }

        final GradientDrawable rootDrawable = new GradientDrawable();
        rootDrawable.setShape(GradientDrawable.RECTANGLE);
        rootDrawable.setColor(CommonUtils.getThemeAttrValue(getContext(),
                R.attr.b1_loading_bg));
        rootDrawable.setCornerRadius(CommonUtils.dpToPx(getContext(), 4.0F));
        root.setBackground(rootDrawable);

        setOnCancelListener(cancelListener);
    }

    /**
     * Created during field initialization, so it already exists when onCreate registers it.
     */
    private final DialogInterface.OnCancelListener cancelListener = this::onCancel;

    // Cancelling the dialog also stops the running task
    private void onCancel(DialogInterface dialogInterface) {
        // A null or already disposed task is skipped, so repeated cancels do nothing more.
        if (loadingTask != null && !loadingTask.isDisposed()) {
            loadingTask.dispose();
        }
    }

}

/*
 * A WebView that, below API 23, is built on a context made from a fresh default Configuration, and
 * that passes each scroll change on to one optional listener.
 */
package com.jaltano.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LollipopFixedWebView extends WebView {

    public LollipopFixedWebView(Context context, AttributeSet attrs ) {
        super(wrapContext(context), attrs);
    }

    // API 23 以下用新的 Configuration 创建 Context
    private static Context wrapContext(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? context.createConfigurationContext(new Configuration()) : context;
    }
    private OnScrollChangedListener scrollListener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Called after super, so the listener sees the updated scroll position; with no listener
        // set, the callback is skipped.
        if (scrollListener != null) {
            scrollListener.onScrollChanged2(l, t, oldl, oldt );
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged2(int l, int t, int oldl, int oldt);
    }

    public void setScrollChangedCallback(OnScrollChangedListener listener) {
        scrollListener = listener;
    }

}

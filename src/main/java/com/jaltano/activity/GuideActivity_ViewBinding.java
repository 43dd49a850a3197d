/*
 * Connects the guide screen's view fields to an inflated layout and routes clicks on the skip and
 * start-trade views to the activity's onClick(View). The constructor finds each view by resource
 * id and stores it in the activity. For the two clickable views it also keeps its own reference,
 * so unbind() can later remove the listener it installed. unbind() clears the activity fields,
 * detaches both listeners, and can run only once.
 */
package com.jaltano.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import bigone.api.R;

import butterknife.Unbinder;

import com.bramemex.lib.ditto.DittoTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GuideActivity_ViewBinding implements Unbinder {
    private GuideActivity target;
    /**
     * Kept apart from the activity's mSkip, which unbind() nulls first, so the listener can still
     * be removed afterwards.
     */
    private View skipView;
    private View startTradeView;

    /**
     * The activity parameter is final because the anonymous listeners capture it and call onClick
     * on it.
     */
    public GuideActivity_ViewBinding(final GuideActivity guideActivity, View view) {
        this.target = guideActivity;
        guideActivity.mGuideTitle = Utils.findRequiredViewAsType(view, R.id.guide_title, "field 'mGuideTitle'", TextView.class);
        guideActivity.mGuideContent = Utils.findRequiredViewAsType(view, R.id.guide_content, "field 'mGuideContent'", TextView.class);
        guideActivity.mViewPager = Utils.findRequiredViewAsType(view, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        guideActivity.mDot1 = Utils.findRequiredView(view, R.id.dot1, "field 'mDot1'");
        guideActivity.mDot2 = Utils.findRequiredView(view, R.id.dot2, "field 'mDot2'");
        guideActivity.mDot3 = Utils.findRequiredView(view, R.id.dot3, "field 'mDot3'");
        guideActivity.mDot4 = Utils.findRequiredView(view, R.id.dot4, "field 'mDot4'");
        guideActivity.mDot5 = Utils.findRequiredView(view, R.id.dot5, "field 'mDot5'");
        // Looked up untyped first and then cast, so the same View serves both as the mSkip field
        // and as the click target; the description names both uses for the error message.
        View skip = Utils.findRequiredView(view, R.id.skip, "field 'mSkip' and method 'onClick'");
        guideActivity.mSkip = Utils.castView(skip, R.id.skip, "field 'mSkip'", TextView.class);
        this.skipView = skip;
        // The debouncing listener drops further clicks that arrive in quick succession, so a fast
        // double tap reaches onClick once.
        skip.setOnClickListener(new DebouncingOnClickListener() {

            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view) {
                guideActivity.onClick(view);
            }
        });
        View startTrade = Utils.findRequiredView(view, R.id.start_trade, "field 'mStartTrade' and method 'onClick'");
        guideActivity.mStartTrade = Utils.castView(startTrade, R.id.start_trade, "field 'mStartTrade'", DittoTextView.class);
        this.startTradeView = startTrade;
        startTrade.setOnClickListener(new DebouncingOnClickListener() {

            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View view) {
                guideActivity.onClick(view);
            }
        });
        // mGuideIma has no click handler, so the typed lookup alone is needed.
        guideActivity.mGuideIma = Utils.findRequiredViewAsType(view, R.id.guide_ima, "field 'mGuideIma'", ImageView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        GuideActivity guideActivity = this.target;
        if (guideActivity != null) {
            this.target = null;
            guideActivity.mGuideTitle = null;
            guideActivity.mGuideContent = null;
            guideActivity.mViewPager = null;
            guideActivity.mDot1 = null;
            guideActivity.mDot2 = null;
            guideActivity.mDot3 = null;
            guideActivity.mDot4 = null;
            guideActivity.mDot5 = null;
            guideActivity.mSkip = null;
            guideActivity.mStartTrade = null;
            guideActivity.mGuideIma = null;
            // The listeners capture the activity, so they are removed to release it from views
            // that may outlive the binding.
            this.skipView.setOnClickListener(null);
            this.skipView = null;
            this.startTradeView.setOnClickListener(null);
            this.startTradeView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}

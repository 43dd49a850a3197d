/*
 * Fills MarketsFragment's eight bound fields from the inflated layout. topDivider, progressView
 * and topBar are plain Views and use the untyped required lookup; the rest use the typed lookup,
 * which also checks the view's class. unbind clears the same eight fields and drops its target, so
 * a second unbind throws IllegalStateException.
 */
package com.jaltano.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import bigone.api.R;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import app.util.ViewBindingUtils;

public class MarketsFragment_ViewBinding implements Unbinder {
  private MarketsFragment target;

  public MarketsFragment_ViewBinding(MarketsFragment target, View source) {
    this.target = target;

    // Here the field name and id differ: topDivider is bound from market_split.
    target.topDivider = ViewBindingUtils.findRequiredView(source, R.id.market_split, "field 'topDivider'");
    target.favEditIv = ViewBindingUtils.findRequiredViewAsType(source, R.id.favEditIv, "field 'favEditIv'", ImageView.class);
    // Also bound under a different id: searchIv comes from iv_search_button.
    target.searchIv = ViewBindingUtils.findRequiredViewAsType(source, R.id.iv_search_button, "field 'searchIv'", ImageView.class);
    target.tabLayout = ViewBindingUtils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = ViewBindingUtils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.dataLayout = ViewBindingUtils.findRequiredViewAsType(source, R.id.dataLayout, "field 'dataLayout'", ViewGroup.class);
    target.progressView = ViewBindingUtils.findRequiredView(source, R.id.progress, "field 'progressView'");
    target.topBar = ViewBindingUtils.findRequiredView(source, R.id.topBar, "field 'topBar'");
  }

  @Override
  public void unbind() {
    MarketsFragment target = this.target;
    // Fails here on a second unbind because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topDivider = null;
    target.favEditIv = null;
    target.searchIv = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.dataLayout = null;
    target.progressView = null;
    target.topBar = null;
  }
}

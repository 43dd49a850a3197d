/*
 * Fills MarketListFragment's five bound view fields from the inflated layout, each through a
 * required lookup labelled with the field name for error messages; unbind nulls them again. unbind
 * works once: it drops its target, and a second call throws IllegalStateException.
 */
package com.jaltano.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bigone.api.R;

import butterknife.Unbinder;

import com.jaltano.util.SuperSwipeRefreshLayout;

import app.util.ViewBindingUtils;

public class MarketListFragment_ViewBinding implements Unbinder {
  private MarketListFragment target;

  public MarketListFragment_ViewBinding(MarketListFragment target, View source) {
    this.target = target;

    target.sort_name = ViewBindingUtils.findRequiredViewAsType(source, R.id.sort_name, "field 'sort_name'", TextView.class);
    target.sort_price = ViewBindingUtils.findRequiredViewAsType(source, R.id.sort_price, "field 'sort_price'", TextView.class);
    target.sort_change = ViewBindingUtils.findRequiredViewAsType(source, R.id.sort_change, "field 'sort_change'", TextView.class);
    target.swipeRefreshLayout = ViewBindingUtils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SuperSwipeRefreshLayout.class);
    // The recycler view comes from id rc_market_list, the one field whose id differs from its
    // name.
    target.recyclerView = ViewBindingUtils.findRequiredViewAsType(source, R.id.rc_market_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MarketListFragment target = this.target;
    // Fails here on a second unbind because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sort_name = null;
    target.sort_price = null;
    target.sort_change = null;
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
  }
}

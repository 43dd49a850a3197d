/*
 * Assigns IndexFragment's view fields from a root view by resource id and clears them again
 * through the Unbinder contract. The constructor fills each field through ViewBindingUtils, using
 * findViewAsType where the field has a concrete view class and findView where it is a plain View,
 * and passes a string naming the field. unbind nulls exactly the fields the constructor set. It
 * works once per binder: a second call throws.
 */
package com.jaltano.index;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import bigone.api.R;

import butterknife.Unbinder;

import com.jaltano.view.EmptyView;
import com.jaltano.view.RecyclerViewBanner;
import com.jaltano.view.ViewFlipperPlush;

import app.util.ViewBindingUtils;

public class IndexFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks this binder as already cleared.
   */
  private IndexFragment target;

  /**
   * The source must be the inflated root that contains every id below; the fields are assigned in
   * the order listed.
   */
  public IndexFragment_ViewBinding(IndexFragment target, View source) {
    this.target = target;

    target.drawerAction = ViewBindingUtils.findViewAsType(source, R.id.drawerAction, "field 'drawerAction'", ImageView.class);
    target.emptyView = ViewBindingUtils.findViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
    // Bound to the id progress, which is separate from announcementProgress (progress_notice).
    target.progressBar = ViewBindingUtils.findViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    target.scrollView = ViewBindingUtils.findViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    // Untyped lookup, so the fragment field can be a plain View; the same holds for every other
    // findView line.
    target.barPopLayout = ViewBindingUtils.findView(source, R.id.bar_pop_layout, "field 'barPopLayout'");
    target.barPopImg = ViewBindingUtils.findViewAsType(source, R.id.bar_pop_img, "field 'barPopImg'", ImageView.class);
    target.barPopClose = ViewBindingUtils.findView(source, R.id.bar_pop_close, "field 'barPopClose'");
    target.searchHintTv = ViewBindingUtils.findViewAsType(source, R.id.searchHintTv, "field 'searchHintTv'", TextView.class);
    target.scanIv = ViewBindingUtils.findViewAsType(source, R.id.scanIv, "field 'scanIv'", ImageView.class);
    target.msgIv = ViewBindingUtils.findViewAsType(source, R.id.msgIv, "field 'msgIv'", ImageView.class);
    // The field redDot reads the id msgDot, which sits next to the message icon msgIv.
    target.redDot = ViewBindingUtils.findView(source, R.id.msgDot, "field 'redDot'");
    target.topShadowView = ViewBindingUtils.findView(source, R.id.topShadow, "field 'topShadowView'");
    target.banner = ViewBindingUtils.findViewAsType(source, R.id.banner, "field 'banner'", RecyclerViewBanner.class);
    // The field postInfoFlipper reads the generic id flipper.
    target.postInfoFlipper = ViewBindingUtils.findViewAsType(source, R.id.flipper, "field 'postInfoFlipper'", ViewFlipperPlush.class);
    target.moreNotice = ViewBindingUtils.findViewAsType(source, R.id.more_notice, "field 'moreNotice'", ImageView.class);
    // The error tip and the loading indicator for announcements use ids that differ from their
    // field names.
    target.announcementTip = ViewBindingUtils.findView(source, R.id.announcement_error_tip, "field 'announcementTip'");
    target.announcementProgress = ViewBindingUtils.findView(source, R.id.progress_notice, "field 'announcementProgress'");
    target.topAssetPairViewPager = ViewBindingUtils.findViewAsType(source, R.id.topAssetPairViewPager, "field 'topAssetPairViewPager'", ViewPager.class);
    // Three page dots are bound one by one rather than as a list.
    target.dotView1 = ViewBindingUtils.findView(source, R.id.dot1, "field 'dotView1'");
    target.dotView2 = ViewBindingUtils.findView(source, R.id.dot2, "field 'dotView2'");
    target.dotView3 = ViewBindingUtils.findView(source, R.id.dot3, "field 'dotView3'");
    // Five tab views follow, each on its own tab_ id.
    target.favTab = ViewBindingUtils.findView(source, R.id.tab_fav, "field 'favTab'");
    target.hotTab = ViewBindingUtils.findView(source, R.id.tab_hot, "field 'hotTab'");
    target.riseTab = ViewBindingUtils.findView(source, R.id.tab_rise, "field 'riseTab'");
    target.etfTab = ViewBindingUtils.findView(source, R.id.tab_etf, "field 'etfTab'");
    target.newTab = ViewBindingUtils.findView(source, R.id.tab_new, "field 'newTab'");
    target.rankRv = ViewBindingUtils.findViewAsType(source, R.id.rankRv, "field 'rankRv'", RecyclerView.class);
    target.rankColumn = ViewBindingUtils.findView(source, R.id.rankColumnLayout, "field 'rankColumn'");
    // favEmpty reads btmFavEmptyView; favRv and addFav keep their own names.
    target.favEmpty = ViewBindingUtils.findView(source, R.id.btmFavEmptyView, "field 'favEmpty'");
    target.favRv = ViewBindingUtils.findViewAsType(source, R.id.favRv, "field 'favRv'", RecyclerView.class);
    target.addFav = ViewBindingUtils.findView(source, R.id.addFav, "field 'addFav'");
    target.addOtherFav = ViewBindingUtils.findView(source, R.id.addOtherFav, "field 'addOtherFav'");
    target.btmRankLayout = ViewBindingUtils.findView(source, R.id.btmRankLayout, "field 'btmRankLayout'");
    target.maintainView = ViewBindingUtils.findView(source, R.id.maintainView, "field 'maintainView'");
    // Same view class as banner but a different id, smallBanner.
    target.mSmallBanner = ViewBindingUtils.findViewAsType(source, R.id.smallBanner, "field 'mSmallBanner'", RecyclerViewBanner.class);
    // The left box keeps a matching name, while the right box id is bound to contractLayout.
    target.leftBoxLayout = ViewBindingUtils.findViewAsType(source, R.id.index_box_left_layout, "field 'leftBoxLayout'", RelativeLayout.class);
    target.contractLayout = ViewBindingUtils.findViewAsType(source, R.id.index_box_right_layout, "field 'contractLayout'", RelativeLayout.class);
    target.quickEntryLayout = ViewBindingUtils.findView(source, R.id.quickEntryLayout, "field 'quickEntryLayout'");
    target.dotContainer = ViewBindingUtils.findViewAsType(source, R.id.dotContainer, "field 'dotContainer'", LinearLayout.class);
    target.emptyFa = ViewBindingUtils.findViewAsType(source, R.id.emptyFa, "field 'emptyFa'", ImageView.class);
    target.quickBtContainer = ViewBindingUtils.findViewAsType(source, R.id.quickBtContainer, "field 'quickBtContainer'", LinearLayout.class);
    // The binding holds the ViewStub itself, not the view it inflates later.
    target.guideLayout = ViewBindingUtils.findViewAsType(source, R.id.index_guide, "field 'guideLayout'", ViewStub.class);
  }

  @Override
  public void unbind() {
    IndexFragment target = this.target;
    // Guards against a second unbind: the target is already null then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binder no longer holds the
    // fragment.
    this.target = null;

    // Each field set in the constructor is nulled here; a new binding needs a matching line in
    // both places.
    target.drawerAction = null;
    target.emptyView = null;
    target.progressBar = null;
    target.scrollView = null;
    target.barPopLayout = null;
    target.barPopImg = null;
    target.barPopClose = null;
    target.searchHintTv = null;
    target.scanIv = null;
    target.msgIv = null;
    target.redDot = null;
    target.topShadowView = null;
    target.banner = null;
    target.postInfoFlipper = null;
    target.moreNotice = null;
    target.announcementTip = null;
    target.announcementProgress = null;
    target.topAssetPairViewPager = null;
    target.dotView1 = null;
    target.dotView2 = null;
    target.dotView3 = null;
    target.favTab = null;
    target.hotTab = null;
    target.riseTab = null;
    target.etfTab = null;
    target.newTab = null;
    target.rankRv = null;
    target.rankColumn = null;
    target.favEmpty = null;
    target.favRv = null;
    target.addFav = null;
    target.addOtherFav = null;
    target.btmRankLayout = null;
    target.maintainView = null;
    target.mSmallBanner = null;
    target.leftBoxLayout = null;
    target.contractLayout = null;
    target.quickEntryLayout = null;
    target.dotContainer = null;
    target.emptyFa = null;
    target.quickBtContainer = null;
    target.guideLayout = null;
  }
}

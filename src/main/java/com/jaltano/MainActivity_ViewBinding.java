/*
 * Wires MainActivity's bound fields to views under a given root: the constructor looks up each id
 * in source and assigns the field directly, and unbind nulls them all. The string passed with each
 * lookup names the field in the error raised when a required view is missing or of the wrong type.
 */
package com.jaltano;

import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import bigone.api.R;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.jaltano.ui.OTCNewOrderTipView;

import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which is how a second unbind is detected.
   */
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // The typed lookup casts to the given class; plain findRequiredView returns an untyped View.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.bottomTab = Utils.findRequiredView(source, R.id.bottom_tab, "field 'bottomTab'");
    target.indexTab = Utils.findRequiredView(source, R.id.tab_index, "field 'indexTab'");
    target.marketsTab = Utils.findRequiredView(source, R.id.tab_markets, "field 'marketsTab'");
    target.tradeTab = Utils.findRequiredView(source, R.id.tab_trade, "field 'tradeTab'");
    target.contractTab = Utils.findRequiredView(source, R.id.tab_contract, "field 'contractTab'");
    target.walletTab = Utils.findRequiredView(source, R.id.tab_wallet, "field 'walletTab'");
    target.marketsIv = Utils.findRequiredViewAsType(source, R.id.markets_icon, "field 'marketsIv'", LottieAnimationView.class);
    target.indexIv = Utils.findRequiredViewAsType(source, R.id.index_icon, "field 'indexIv'", LottieAnimationView.class);
    target.tradeIv = Utils.findRequiredViewAsType(source, R.id.trade_icon, "field 'tradeIv'", LottieAnimationView.class);
    target.contractIv = Utils.findRequiredViewAsType(source, R.id.contract_icon, "field 'contractIv'", LottieAnimationView.class);
    target.walletIv = Utils.findRequiredViewAsType(source, R.id.wallet_icon, "field 'walletIv'", LottieAnimationView.class);
    target.marketsTv = Utils.findRequiredViewAsType(source, R.id.markets_text, "field 'marketsTv'", TextView.class);
    target.tradeTv = Utils.findRequiredViewAsType(source, R.id.trade_text, "field 'tradeTv'", TextView.class);
    target.contractTv = Utils.findRequiredViewAsType(source, R.id.contract_text, "field 'contractTv'", TextView.class);
    target.walletTv = Utils.findRequiredViewAsType(source, R.id.wallet_text, "field 'walletTv'", TextView.class);
    target.indexTv = Utils.findRequiredViewAsType(source, R.id.index_text, "field 'indexTv'", TextView.class);
    target.otcOrderTipView = Utils.findRequiredViewAsType(source, R.id.newOTCOrderTipView, "field 'otcOrderTipView'", OTCNewOrderTipView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new java.lang.IllegalStateException("Bindings already cleared.");
    // Cleared first so this binding no longer refers to the activity once unbinding is done.
    this.target = null;

    target.drawerLayout = null;
    target.bottomTab = null;
    target.indexTab = null;
    target.marketsTab = null;
    target.tradeTab = null;
    target.contractTab = null;
    target.walletTab = null;
    target.marketsIv = null;
    target.indexIv = null;
    target.tradeIv = null;
    target.contractIv = null;
    target.walletIv = null;
    target.marketsTv = null;
    target.tradeTv = null;
    target.contractTv = null;
    target.walletTv = null;
    target.indexTv = null;
    target.otcOrderTipView = null;
  }
}

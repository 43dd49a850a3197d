package com.jaltano;

import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import bigone.api.R;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.jaltano.ui.OTCNewOrderTipView;

import t1.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.drawerLayout = Utils.c(source, R.AppIds.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    // bottomTab and the five tab containers are bound as plain View; the other fields are bound
    // with their declared types.
    target.bottomTab = Utils.findRequiredView(source, R.AppIds.bottom_tab, "field 'bottomTab'");
    target.indexTab = Utils.findRequiredView(source, R.AppIds.tab_index, "field 'indexTab'");
    target.marketsTab = Utils.findRequiredView(source, R.AppIds.tab_markets, "field 'marketsTab'");
    target.tradeTab = Utils.findRequiredView(source, R.AppIds.tab_trade, "field 'tradeTab'");
    target.contractTab = Utils.findRequiredView(source, R.AppIds.tab_contract, "field 'contractTab'");
    target.walletTab = Utils.findRequiredView(source, R.AppIds.tab_wallet, "field 'walletTab'");
    target.marketsIv = Utils.c(source, R.AppIds.markets_icon, "field 'marketsIv'", LottieAnimationView.class);
    target.indexIv = Utils.c(source, R.AppIds.index_icon, "field 'indexIv'", LottieAnimationView.class);
    target.tradeIv = Utils.c(source, R.AppIds.trade_icon, "field 'tradeIv'", LottieAnimationView.class);
    target.contractIv = Utils.c(source, R.AppIds.contract_icon, "field 'contractIv'", LottieAnimationView.class);
    target.walletIv = Utils.c(source, R.AppIds.wallet_icon, "field 'walletIv'", LottieAnimationView.class);
    target.marketsTv = Utils.c(source, R.AppIds.markets_text, "field 'marketsTv'", TextView.class);
    target.tradeTv = Utils.c(source, R.AppIds.trade_text, "field 'tradeTv'", TextView.class);
    target.contractTv = Utils.c(source, R.AppIds.contract_text, "field 'contractTv'", TextView.class);
    target.walletTv = Utils.c(source, R.AppIds.wallet_text, "field 'walletTv'", TextView.class);
    target.indexTv = Utils.c(source, R.AppIds.index_text, "field 'indexTv'", TextView.class);
    target.otcOrderTipView = Utils.c(source, R.AppIds.newOTCOrderTipView, "field 'otcOrderTipView'", OTCNewOrderTipView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws because the first one clears target.
    if (target == null) throw new java.lang.IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every bound field so the activity no longer holds references to its views.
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

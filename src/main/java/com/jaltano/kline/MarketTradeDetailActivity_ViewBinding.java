package com.jaltano.kline;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import bigone.api.R;

import butterknife.Unbinder;

import com.jaltano.ui.KlineCtrlView;
import com.jaltano.ui.TabTextView;
import com.jaltano.ui.market.MarketAssetDetailView;
import com.jaltano.util.SuperSwipeRefreshLayout;
import com.jaltano.view.BubbleLayout;
import com.jaltano.view.DrawableTextView;
import com.wk.chart.ChartView;

import viewbinding.ViewBindingUtils;

public class MarketTradeDetailActivity_ViewBinding implements Unbinder {
  private MarketTradeDetailActivity target;

  public MarketTradeDetailActivity_ViewBinding(MarketTradeDetailActivity target, View source) {
    this.target = target;

    target.swipeRefreshLayout = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.swipeRefreshLayout, "field 'swipeRefreshLayout'", SuperSwipeRefreshLayout.class);
    target.titleBar = ViewBindingUtils.findRequiredView(source, R.AppIds.title_bar, "field 'titleBar'");
    target.titleBarShadow = ViewBindingUtils.findRequiredView(source, R.AppIds.title_bar_shadow, "field 'titleBarShadow'");
    target.backIv = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.back, "field 'backIv'", ImageView.class);
    target.selectorIv = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.selectorIv, "field 'selectorIv'", ImageView.class);
    target.marketTicker = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.market_ticker, "field 'marketTicker'", RelativeLayout.class);
    target.marketNameTv = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.market_name, "field 'marketNameTv'", TextView.class);
    target.marketCollection = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.market_collection, "field 'marketCollection'", CheckBox.class);
    target.marketCollectionButton = ViewBindingUtils.findRequiredView(source, R.AppIds.market_collection_button, "field 'marketCollectionButton'");
    target.marketCompare = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.market_compare, "field 'marketCompare'", ImageView.class);
    target.currentPriceTv = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.current_price, "field 'currentPriceTv'", TextView.class);
    target.changePercentTv = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.change_percent, "field 'changePercentTv'", TextView.class);
    target.upDownArrow = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.detail_up_down, "field 'upDownArrow'", ImageView.class);
    target.legal = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.legal, "field 'legal'", TextView.class);
    target.highTv = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.high, "field 'highTv'", TextView.class);
    target.lowTv = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.low, "field 'lowTv'", TextView.class);
    target.vol24hTv = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.vol, "field 'vol24hTv'", TextView.class);
    target.scrollView = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.scroll_view, "field 'scrollView'", ScrollView.class);
    target.depthChart = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.depthView, "field 'depthChart'", ChartView.class);
    target.switchOrderBookTv = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.switch_order_book, "field 'switchOrderBookTv'", TabTextView.class);
    target.switchLatestTradeTv = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.switch_latest_trade, "field 'switchLatestTradeTv'", TabTextView.class);
    target.switchAssetDetailTv = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.switch_asset_detail, "field 'switchAssetDetailTv'", TabTextView.class);
    target.orderBookArea = ViewBindingUtils.findRequiredView(source, R.AppIds.order_book_area, "field 'orderBookArea'");
    target.latestTradeArea = ViewBindingUtils.findRequiredView(source, R.AppIds.latest_trade_area, "field 'latestTradeArea'");
    target.assetDetailArea = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.asset_detail_area, "field 'assetDetailArea'", MarketAssetDetailView.class);
    target.buyContainer = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.buy_container, "field 'buyContainer'", LinearLayout.class);
    target.sellContainer = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.sell_container, "field 'sellContainer'", LinearLayout.class);
    target.latestTradeContainer = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.latest_trade_container, "field 'latestTradeContainer'", LinearLayout.class);
    target.latestTradeAmountTitleTv = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.latest_trade_amount_title, "field 'latestTradeAmountTitleTv'", TextView.class);
    target.latestTradePriceTitleTv = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.latest_trade_price_title, "field 'latestTradePriceTitleTv'", TextView.class);
    target.actionBuy = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.buy, "field 'actionBuy'", TextView.class);
    target.actionSell = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.sell, "field 'actionSell'", TextView.class);
    target.actionWarning = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.warning, "field 'actionWarning'", DrawableTextView.class);
    target.gridTrade = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.gridTrade, "field 'gridTrade'", DrawableTextView.class);
    target.kLineLayout = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.kLineLayout, "field 'kLineLayout'", KlineCtrlView.class);
    target.viewPop = ViewBindingUtils.findRequiredView(source, R.AppIds.viewPop, "field 'viewPop'");
    target.shareIv = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.shareIv, "field 'shareIv'", ImageView.class);
    target.rootView = ViewBindingUtils.findRequiredView(source, R.AppIds.rootView, "field 'rootView'");
    target.buyAmountTv = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.buy_amount_tv, "field 'buyAmountTv'", TextView.class);
    target.combineText = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.combineText, "field 'combineText'", TextView.class);
    target.changeToday = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.changeToday, "field 'changeToday'", TextView.class);
    target.change7days = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.change7days, "field 'change7days'", TextView.class);
    target.change30days = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.change30days, "field 'change30days'", TextView.class);
    target.change90days = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.change90days, "field 'change90days'", TextView.class);
    target.change1year = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.change1year, "field 'change1year'", TextView.class);
    target.changeAll = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.changeAll, "field 'changeAll'", TextView.class);
    target.moreChangeDivider = ViewBindingUtils.findRequiredView(source, R.AppIds.moreChangeDivider, "field 'moreChangeDivider'");
    target.moreChangeLayout = ViewBindingUtils.findRequiredView(source, R.AppIds.moreChangeLayout, "field 'moreChangeLayout'");
    target.bubbleTipLayout = ViewBindingUtils.findRequiredViewAsType(source, R.AppIds.bubbleTipLayout, "field 'bubbleTipLayout'", BubbleLayout.class);
    target.moreTipClose = ViewBindingUtils.findRequiredView(source, R.AppIds.moreTipClose, "field 'moreTipClose'");
    target.tradeMore = ViewBindingUtils.findRequiredView(source, R.AppIds.tradeMore, "field 'tradeMore'");
  }

  @Override
  public void unbind() {
    MarketTradeDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.titleBar = null;
    target.titleBarShadow = null;
    target.backIv = null;
    target.selectorIv = null;
    target.marketTicker = null;
    target.marketNameTv = null;
    target.marketCollection = null;
    target.marketCollectionButton = null;
    target.marketCompare = null;
    target.currentPriceTv = null;
    target.changePercentTv = null;
    target.upDownArrow = null;
    target.legal = null;
    target.highTv = null;
    target.lowTv = null;
    target.vol24hTv = null;
    target.scrollView = null;
    target.depthChart = null;
    target.switchOrderBookTv = null;
    target.switchLatestTradeTv = null;
    target.switchAssetDetailTv = null;
    target.orderBookArea = null;
    target.latestTradeArea = null;
    target.assetDetailArea = null;
    target.buyContainer = null;
    target.sellContainer = null;
    target.latestTradeContainer = null;
    target.latestTradeAmountTitleTv = null;
    target.latestTradePriceTitleTv = null;
    target.actionBuy = null;
    target.actionSell = null;
    target.actionWarning = null;
    target.gridTrade = null;
    target.kLineLayout = null;
    target.viewPop = null;
    target.shareIv = null;
    target.rootView = null;
    target.buyAmountTv = null;
    target.combineText = null;
    target.changeToday = null;
    target.change7days = null;
    target.change30days = null;
    target.change90days = null;
    target.change1year = null;
    target.changeAll = null;
    target.moreChangeDivider = null;
    target.moreChangeLayout = null;
    target.bubbleTipLayout = null;
    target.moreTipClose = null;
    target.tradeMore = null;
  }
}

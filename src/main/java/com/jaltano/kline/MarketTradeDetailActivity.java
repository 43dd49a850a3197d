/*
 * Shows the market detail screen for one trading pair, passed in as JSON: price ticker,
 * candlestick chart, order-book depth, latest trades and base-asset details. onCreate parses the
 * pair, binds views, wires every click to the single onClick dispatcher and starts REST loads for
 * ticker, depth, asset info, open prices, risk warnings and the pre-opening countdown. onResume
 * opens three websocket streams (ticker, depth, trades) and onPause closes them, with the
 * subscribed flag recording which phase is active. Ticker and trade updates both write the shared
 * lastPrice, which drives the current price, its fiat value and the multi-period change
 * percentages.
 */
package com.jaltano.kline;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import bigone.api.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.jaltano.activity.BaseActivity;
import com.jaltano.app.AppKt;
import com.jaltano.app.AppSettingsManager;
import com.jaltano.app.FiatPrice;
import com.jaltano.app.FiatPriceKt;
import com.jaltano.dialog.CommonDialog;
import com.jaltano.model.AssetInfo;
import com.jaltano.model.AssetPair;
import com.jaltano.model.AssetPairRiskWarning;
import com.jaltano.model.DepthPatch;
import com.jaltano.model.ExchangeSide;
import com.jaltano.model.FiatPriceEntity;
import com.jaltano.model.MarginAssetPair;
import com.jaltano.model.MyAssetPair;
import com.jaltano.model.OpenPrice;
import com.jaltano.model.ServerTime;
import com.jaltano.model.Ticker;
import com.jaltano.model.TickerPatch;
import com.jaltano.model.Trade;
import com.jaltano.model.TradePatch;
import com.jaltano.ui.KlineCtrlView;
import com.jaltano.ui.TabTextView;
import com.jaltano.ui.account.PreferenceActivity;
import com.jaltano.ui.market.MarketAssetDetailView;
import com.jaltano.util.ActivitySubAccountLoginEventHelper;
import com.jaltano.util.SuperSwipeRefreshLayout;
import com.jaltano.view.BubbleLayout;
import com.jaltano.view.DiyFontTextView;
import com.jaltano.view.DrawableTextView;
import com.wk.chart.ChartView;

import adapter.ChartAdapter;
import adapter.DepthChartAdapter;
import app.api.OtcAccountHelper;
import app.chart.core.Typefaces;
import app.dialog.MarginMarketSelectorDialog;
import app.dialog.MarketCompareDialog;
import app.dialog.MarketSelectorDialog;
import app.chart.RawCandleEntry;
import app.shell.FavouriteMarkets;
import font.FontHolder;
import api.Subscription;
import app.res.ApiException;
import app.res.Callback;
import app.res.JaltanoWebSocket;
import app.kline.DepthController;
import app.dialog2.CountDownPopup;
import app.dialog2.OptionPicker;
import app.util.PreferenceStore;
import app.grid.share.ShareImageDialog;
import app.util.ActivityLauncher;
import app.util.AppUtils;
import app.util.CommonUtils;
import app.util.ErrorHandler;
import app.util.ExtensionsKt;
import app.util.LogUtils;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import kotlin.Unit;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements both click and checked-change listeners so every bound control can register this
 * activity itself and be told apart by view id in one switch.
 */
@SuppressLint("SetTextI18n")
public class MarketTradeDetailActivity extends BaseActivity
    implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

  // region View Binding
  @BindView(R.id.combineText)
  TextView combineText;
  @BindView(R.id.sellContainer)
  LinearLayout sellContainer;
  @BindView(R.id.buyContainer)
  LinearLayout buyContainer;
  @BindView(R.id.depthChart)
  ChartView depthChart;
  /**
   * Pull-to-refresh container; its listener reloads the ticker and then the chart, and it is also
   * measured to size the opening-countdown popup.
   */
  @BindView(R.id.swipeRefreshLayout)
  SuperSwipeRefreshLayout swipeRefreshLayout;
  @BindView(R.id.changeToday)
  TextView changeToday;
  @BindView(R.id.changePercentTv)
  TextView changePercentTv;
  @BindView(R.id.legal)
  TextView legal;
  @BindView(R.id.upDownArrow)
  ImageView upDownArrow;
  @BindView(R.id.lowTv)
  TextView lowTv;
  @BindView(R.id.rootView)
  View rootView;
  @BindView(R.id.highTv)
  TextView highTv;
  @BindView(R.id.buy_amount_tv)
  TextView buyAmountTv;
  @BindView(R.id.tradeMore)
  View tradeMore;
  @BindView(R.id.change7days)
  TextView change7days;
  @BindView(R.id.change30days)
  TextView change30days;
  @BindView(R.id.change90days)
  TextView change90days;
  @BindView(R.id.change1year)
  TextView change1year;
  @BindView(R.id.changeAll)
  TextView changeAll;
  @BindView(R.id.market_compare)
  ImageView marketCompare;
  @BindView(R.id.view_pop)
  View viewPop;
  @BindView(R.id.selectorIv)
  ImageView selectorIv;
  @BindView(R.id.back)
  ImageView backIv;
  @BindView(R.id.shareIv)
  ImageView shareIv;
  @BindView(R.id.market_collection)
  CheckBox marketCollection;
  @BindView(R.id.market_collection_button)
  View marketCollectionButton;
  @BindView(R.id.marketNameTv)
  TextView marketNameTv;
  @BindView(R.id.buy)
  TextView actionBuy;
  @BindView(R.id.sell)
  TextView actionSell;
  @BindView(R.id.switch_order_book)
  TabTextView switchOrderBookTv;
  @BindView(R.id.switch_latest_trade)
  TabTextView switchLatestTradeTv;
  @BindView(R.id.switch_asset_detail)
  TabTextView switchAssetDetailTv;
  @BindView(R.id.orderBookArea)
  View orderBookArea;
  @BindView(R.id.latestTradeArea)
  View latestTradeArea;
  @BindView(R.id.moreChangeDivider)
  View moreChangeDivider;
  @BindView(R.id.latestTradePriceTitleTv)
  TextView latestTradePriceTitleTv;
  @BindView(R.id.latestTradeAmountTitleTv)
  TextView latestTradeAmountTitleTv;
  @BindView(R.id.latestTradeContainer)
  LinearLayout latestTradeContainer;
  @BindView(R.id.warning)
  DrawableTextView actionWarning;
  /**
   * Base-asset detail panel; it is filled and its tab made visible only after asset info loads
   * with a non-null result.
   */
  @BindView(R.id.assetDetailArea)
  MarketAssetDetailView assetDetailArea;
  @BindView(R.id.scrollView)
  ScrollView scrollView;
  @BindView(R.id.moreChangeLayout)
  View moreChangeLayout;
  @BindView(R.id.moreTipClose)
  View moreTipClose;
  @BindView(R.id.currentPriceTv)
  TextView currentPriceTv;
  /**
   * Candlestick chart control; it receives the pair in onCreate and is refreshed on
   * pull-to-refresh and when the pair returns to normal mode.
   */
  @BindView(R.id.kLineLayout)
  KlineCtrlView kLineLayout;
  @BindView(R.id.vol24hTv)
  TextView vol24hTv;
  @BindView(R.id.titleBar)
  View titleBar;
  @BindView(R.id.titleBarShadow)
  View titleBarShadow;
  @BindView(R.id.marketTicker)
  RelativeLayout marketTicker;
  @BindView(R.id.gridTrade)
  DrawableTextView gridTrade;
  /**
   * Bubble tip pointing at the extra change row; shown once, until its close button stores
   * moreTipShownKey.
   */
  @BindView(R.id.bubbleTipLayout)
  BubbleLayout bubbleTipLayout;
  // endregion

  private DepthController orderBookPresenter = null;
  /**
   * Pair parsed from the intent in onCreate; every other method assumes it is non-null, because
   * onCreate finishes early when parsing gives null.
   */
  private MyAssetPair assetPair = null;
  /**
   * Market-name list for the ticker subscription, created on the first onResume with only this
   * pair's name and reused on later resumes.
   */
  private List<String> marketNames = null;
  /**
   * Latest price text, passed through emptyToZero, so it is never empty once set; change
   * percentages and the fiat price are both computed from it.
   */
  private String lastPrice = "";
  /**
   * Latest trades, newest first, shared by the REST load and the websocket stream; renderTradeRows
   * trims it in place to at most 20 entries.
   */
  private final List<TradeItem> trades = new ArrayList<>();
  /**
   * The 20 reusable row views created by initTradeRows; position i always shows trades.get(i), and
   * rows past the list size are hidden.
   */
  private final List<TradeRowHolder> tradeRows = new ArrayList<>();
  /**
   * Selected tab: 0 order book, 1 latest trades, 2 asset detail; it starts at 0, matching the
   * order-book tab selected in onCreate.
   */
  private int tabIndex = 0;
  // Set once live trades arrive; the ticker's close then no longer updates the last price
  private boolean tradeStreamLive = false;
  /**
   * Websocket subscriptions created in onResume and released in onPause or resetToNormalMode.
   */
  private Subscription tickerSubscription = null;
  private Subscription depthSubscription = null;
  private Subscription tradeSubscription = null;
  /**
   * True between the end of onResume and onPause; resubscribeDepth and resetToNormalMode only
   * touch the streams while it is set.
   */
  private boolean subscribed = false;
  /**
   * Read once when the activity is constructed, so getCustomTheme returns the same theme for the
   * activity's whole lifetime.
   */
  private final boolean lightTheme = AppUtils.isKlineLight();
  /**
   * Decimal places of the quote asset; it caps the largest precision offered in the order-book
   * scale picker.
   */
  private int quoteScale = 0;
  private FiatPrice fiatPrice;
  /**
   * Preference keys: the first records that the extra-change tip bubble was dismissed, the second
   * that the user switched the extra change row off.
   */
  private final String moreTipShownKey = "kline_more_change_tip_showed";
  private final String moreChangeClosedKey = "kline_more_change_closed";
  /**
   * Opening prices for several past periods, used as the bases for the change percentages; null
   * until the fetch in updateMoreChangeVisibility succeeds.
   */
  private OpenPrice openPrice;
  /**
   * Countdown popup shown before a post-only market opens; onDestroy dismisses it if it is still
   * showing.
   */
  private PopupWindow countdownPopup = null;
  /**
   * Opening time in epoch milliseconds, parsed in startOpeningCountdown and compared with the
   * server time in showCountdownPopup.
   */
  private Long openingTime = 0L;

  /**
   * The Rect is allocated once and reused on every scroll callback, so scrolling creates no
   * garbage.
   */
  private void addScrollListener() {
    final Rect visibleRect = new Rect();
    marketTicker
        .getViewTreeObserver()
        .addOnScrollChangedListener(
            () -> {
              // getLocalVisibleRect reports top 0 while the ticker's top edge is on screen; once
              // the ticker scrolls under the title bar, top becomes positive and the title-bar
              // shadow appears.
              marketTicker.getLocalVisibleRect(visibleRect);
              titleBarShadow.setVisibility(visibleRect.top == 0 ? View.GONE : View.VISIBLE);
            });
  }

  /**
   * Shows a blocking warning only for the one base-asset name tested below; every other name, and
   * an empty name, returns without a dialog.
   */
  private void showRiskWarning(String assetName) {
    if (TextUtils.isEmpty(assetName)) return;
    String warning = null;
    if ("SCA".equalsIgnoreCase(assetName)) {
      warning = getString(R.string.str_market_sc1);
    }
    if (TextUtils.isEmpty(warning)) return;

    // The dialog can't be cancelled by touching outside or by back, so the user must either accept
    // the risk or press cancel, which closes the whole screen through closeRiskDialog.
    CommonDialog dialog =
        new CommonDialog.Builder(this)
            .setContentView(R.layout.view_risk_warning)
            .setCancelText(
                getString(R.string.str_cancel),
                v -> MarketTradeDetailActivity.this.closeRiskDialog(v))
            .setOkText(getString(R.string.str_understand_the_risk), null)
            .setCancelableOnTouchOutside(false)
            .build();
    TextView tv = dialog.getContentView().findViewById(R.id.message);
    tv.setText(
        getString(R.string.str_market_risk_warning, warning, getString(R.string.app_name)));
    dialog.setCancelable(false);
    dialog.show();
  }

  private void closeRiskDialog(View v) {
    finish();
  }

  /**
   * The screenshot only captures the top of the page, so the scroll view is reset first, and the
   * 500 ms delay gives it time to redraw at the top before capture.
   */
  private void scrollToTopAndShare() {
    scrollView.scrollTo(0, 0);
    scrollView.postDelayed(() -> MarketTradeDetailActivity.this.showShareDialog(), 500L);
  }

  private void showShareDialog() {
    int width = rootView.getWidth();
    // The bitmap height is the title bar, ticker and chart added together; drawing the full root
    // view onto this smaller canvas clips away everything below the chart.
    int height = titleBar.getHeight() + marketTicker.getHeight() + kLineLayout.getHeight();
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
    Canvas canvas = new Canvas(bitmap);
    rootView.draw(canvas);
    // The capture above can finish after the user has left, so the dialog is only shown while the
    // activity is still live.
    if (!isFinishing()) {
      new ShareImageDialog(this, bitmap).show();
    }
  }

  /**
   * Builds the bottom sheet for choosing the fiat currency and switching the extra change row on
   * or off; changes apply only when the confirm button is pressed.
   */
  @SuppressLint("ClickableViewAccessibility")
  private void showCurrencyDialog() {
    final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
    View view = ExtensionsKt.inflateLayout(this, R.layout.dialog_kline_currency);
    FiatPriceEntity current = MarketTradeDetailActivity.this.fiatPrice.getCurrentFiatPriceEntity();
    List<FiatPriceEntity> prices = MarketTradeDetailActivity.this.fiatPrice.getFiatPriceEntityList();
    TextView fiatTitle = view.findViewById(R.id.fiatClose);
    View moreTip = view.findViewById(R.id.moreChangeTip);
    SwitchCompat moreSwitch = view.findViewById(R.id.moreChangeSwitch);
    // The switch shows the inverse of the stored "closed" flag: checked means the extra change row
    // is shown.
    moreSwitch.setChecked(
        !PreferenceStore.get(this.moreChangeClosedKey, false).booleanValue());
    ExtensionsKt.setNumberWithUnit(
        fiatTitle,
        MarketTradeDetailActivity.this.getString(R.string.str_currency_rate),
        " " + current.getCurrencySymbol() + " " + current.getName());
    fiatTitle.setOnClickListener(v -> bottomSheetDialog.dismiss());
    moreTip.setOnClickListener(v -> MarketTradeDetailActivity.this.showMoreChangeHelp(v));
    ViewGroup fiatContainer = view.findViewById(R.id.fiatContainer);
    // A one-element array holds the currently checked row so the click lambdas below can replace
    // it, which a captured local variable can't.
    final TextView[] selectedFiat = new TextView[]{null};
    LinearLayout.LayoutParams itemParams =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPxInt(50));
    for (FiatPriceEntity item : prices) {
      final TextView row = (TextView) ExtensionsKt.inflateLayout(this, R.layout.item_fiat);
      row.setText(item.getCurrencySymbol() + " " + item.getName());
      row.setSelected(current.getId() == item.getId());
      row.setOnClickListener(
          v -> MarketTradeDetailActivity.this.selectFiatCurrency(selectedFiat, row, item, v));
      // Clicking the current currency's row once at build time puts its check mark in place and
      // stores it in selectedFiat, so confirming without any change still finds a selected row.
      if (current.getId() == item.getId()) {
        row.callOnClick();
      }
      // The tag carries the currency entity that confirmCurrencySelection reads back from the
      // selected row.
      row.setTag(item);
      fiatContainer.addView(row, itemParams);
    }
    view.findViewById(R.id.moreChangeConfirm)
        .setOnClickListener(
            v ->
                MarketTradeDetailActivity.this.confirmCurrencySelection(
                    moreSwitch, selectedFiat, current, bottomSheetDialog, v));
    bottomSheetDialog.setContentView(view);
    // BottomSheetBehavior.from throws when the parent has no bottom-sheet behavior; the empty
    // catch lets the dialog still open with default sizing.
    try {
      BottomSheetBehavior bottomSheetBehavior =
          BottomSheetBehavior.from((View) view.getParent());
      // A peek height equal to the whole screen together with skipping the collapsed state makes
      // the sheet open fully expanded in one step.
      bottomSheetBehavior.setSkipCollapsed(true);
      bottomSheetBehavior.setPeekHeight(AppUtils.getScreenHeight());
      bottomSheetBehavior.setFitToContents(true);
    } catch (Exception e) {
    }
    bottomSheetDialog.show();
  }

  /**
   * Selecting the already active tab does nothing, so the load calls below run only on a real
   * switch; each case shows exactly one of the three areas and marks only its own tab as selected.
   */
  private void switchTab(int tab) {
    if (tab == this.tabIndex) {
      return;
    }
    this.tabIndex = tab;
    switch (tab) {
      case 0:
        AppUtils.trackEvent("Kline/openOrders");
        this.switchOrderBookTv.setSelected(true);
        ExtensionsKt.setVisible(this.orderBookArea);
        this.switchLatestTradeTv.setSelected(false);
        ExtensionsKt.setGone(this.latestTradeArea);
        this.switchAssetDetailTv.setSelected(false);
        ExtensionsKt.setGone(this.assetDetailArea);
        // The order-book depth and latest trades are fetched lazily the first time their tab is
        // shown; the asset-detail tab needs no load here because showAssetInfo already filled it.
        this.orderBookPresenter.loadDepthIfEmpty();
        return;
      case 1:
        AppUtils.trackEvent("Kline/history");
        this.switchOrderBookTv.setSelected(false);
        ExtensionsKt.setGone(this.orderBookArea);
        this.switchLatestTradeTv.setSelected(true);
        ExtensionsKt.setVisible(this.latestTradeArea);
        this.switchAssetDetailTv.setSelected(false);
        ExtensionsKt.setGone(this.assetDetailArea);
        loadLatestTrades();
        return;
      case 2:
        AppUtils.trackEvent("Kline/detail");
        this.switchOrderBookTv.setSelected(false);
        ExtensionsKt.setGone(this.orderBookArea);
        this.switchLatestTradeTv.setSelected(false);
        ExtensionsKt.setGone(this.latestTradeArea);
        this.switchAssetDetailTv.setSelected(true);
        ExtensionsKt.setVisible(this.assetDetailArea);
        return;
      default:
        return;
    }
  }

  /**
   * Called after every last-price change, and recomputes all six period changes against the new
   * price; it does nothing while the row is hidden or before opening prices have loaded.
   */
  private void refreshPriceChanges() {
    if (ExtensionsKt.isGone(this.moreChangeLayout) || this.openPrice == null) {
      return;
    }
    ExtensionsKt.setTextWithChange(
        this.changeToday, getString(R.string.str_today), formatChangePercent(this.openPrice.getToday()));
    ExtensionsKt.setTextWithChange(
        this.change7days,
        "7 " + getString(R.string.str_days),
        formatChangePercent(this.openPrice.getDay7()));
    ExtensionsKt.setTextWithChange(
        this.change30days,
        "30 " + getString(R.string.str_days),
        formatChangePercent(this.openPrice.getDay30()));
    ExtensionsKt.setTextWithChange(
        this.change90days,
        "90 " + getString(R.string.str_days),
        formatChangePercent(this.openPrice.getDay90()));
    ExtensionsKt.setTextWithChange(
        this.change1year,
        "1 " + getString(R.string.str_year),
        formatChangePercent(this.openPrice.getYear1()));
    ExtensionsKt.setTextWithChange(
        this.changeAll,
        getString(R.string.str_total),
        formatChangePercent(this.openPrice.getAll()));
  }

  /**
   * Label follows the order book's cumulative mode, which the buy_amount_tv click toggles.
   */
  private void updateBuyAmountLabel() {
    if (this.orderBookPresenter.cumulative) {
      this.buyAmountTv.setText(getString(R.string.order_book_sum));
    } else {
      this.buyAmountTv.setText(getString(R.string.str_amount));
    }
  }

  /**
   * Converts a quote-asset price into the chosen fiat currency; when fiatPrice returns null the
   * previous fiat text is left as it was.
   */
  private void renderLegalPrice(String value) {
    BigDecimal decimal = this.fiatPrice.get(this.assetPair.getQuoteName(), value);
    if (decimal != null) {
      FiatPriceKt.render(this.legal, decimal);
    }
  }

  /**
   * Shared renderer for REST and websocket trades; it returns at once before initTradeRows has
   * created the rows.
   */
  private void renderTradeRows(List<TradeItem> trades, boolean sort) {
    if (this.tradeRows.isEmpty()) {
      return;
    }
    // Sorting uses compareTradeTime, which orders newest first; the single-trade path passes false
    // because it inserts the new trade at the head.
    if (sort) {
      Collections.sort(trades, (t1, t2) -> MarketTradeDetailActivity.compareTradeTime(t1, t2));
    }
    // Trims the caller's list itself, not a copy, so the shared trades field never grows past the
    // 20 rows. For example 23 entries become entries 0 to 19.
    if (trades.size() > 20) {
      trades.subList(20, trades.size()).clear();
    }
    if (trades.size() > 0) {
      int len = trades.size();
      int rowCount = this.tradeRows.size();
      // Rows without a trade are made INVISIBLE rather than GONE, so the list keeps its height
      // when fewer trades arrive.
      if (len < rowCount) {
        for (int i = len; i < rowCount; i += 1) {
          this.tradeRows.get(i).rowView.setVisibility(View.INVISIBLE);
        }
      }
      for (int i = 0; i < trades.size(); i += 1) {
        TradeItem trade = trades.get(i);
        TradeRowHolder row = this.tradeRows.get(i);
        row.amountTv.setText(
            ExtensionsKt.formatScaleDownString(trade.amount, this.assetPair.getBaseScale().intValue()));
        row.priceTv.setText(
            ExtensionsKt.formatScaleDownString(trade.price, this.assetPair.getQuoteScale().intValue()));
        row.priceTv.setTextColor(AppUtils.getThemeColor(trade.side.equals("BID")));
        // The arrow choice depends on both side and color scheme. With normal colors, BID gives
        // true == false, which picks the green up arrow, and ASK gives the red down arrow;
        // reversed colors swap the choice and flip the icon vertically.
        row.iconIv.setImageResource(
            (trade.side.equals("BID") == AppUtils.isColorReversed()
                    ? R.drawable.ic_price_arrow_down_red
                    : R.drawable.ic_price_arrow_up_green));
        ExtensionsKt.setFlipVertical(row.iconIv, AppUtils.isColorReversed());
        // A new formatter is built per row; SimpleDateFormat isn't thread-safe, so keeping it
        // local avoids sharing one instance.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        row.timeTv.setText(sdf.format(trade.time));
        row.rowView.setVisibility(View.VISIBLE);
      }
      return;
    }
    for (TradeRowHolder row : this.tradeRows) {
      row.rowView.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Paints the 24-hour summary; each value is passed through emptyToZero first so that new
   * BigDecimal below is not handed an empty string.
   */
  private void renderTicker(String changePercent, String high, String low, String volume) {
    String change = CommonUtils.emptyToZero(changePercent);
    String highStr = CommonUtils.emptyToZero(high);
    String lowStr = CommonUtils.emptyToZero(low);
    String volStr = CommonUtils.emptyToZero(volume);
    renderLegalPrice(this.lastPrice);
    BigDecimal changeDecimal = new BigDecimal(change);
    // Zero counts as "up", so an unchanged market is painted in the up color.
    boolean isUp = changeDecimal.signum() >= 0;
    this.currentPriceTv.setTextColor(AppUtils.getThemeColor(isUp));
    this.changePercentTv.setTextColor(AppUtils.getThemeColor(isUp));
    this.upDownArrow.setImageDrawable(
        ExtensionsKt.getTintedDrawable(
            isUp ? R.drawable.ic_triangle_up_green : R.drawable.ic_triangle_down_red,
            AppUtils.getThemeColor(isUp),
            false));
    // Only the magnitude is shown because the arrow carries the sign, and RoundingMode.DOWN
    // truncates toward zero. For example "-1.237" becomes -1.23, then 1.23, printed as "1.23%".
    this.changePercentTv.setText(changeDecimal.setScale(2, RoundingMode.DOWN).abs().toPlainString() + "%");
    this.highTv.setText(
        ExtensionsKt.formatScaleDownString(highStr, this.assetPair.getQuoteScale().intValue()));
    this.lowTv.setText(
        ExtensionsKt.formatScaleDownString(lowStr, this.assetPair.getQuoteScale().intValue()));
    this.vol24hTv.setText(ExtensionsKt.formatCompactNumber(volStr));
  }

  /**
   * Single place where lastPrice changes; each call also refreshes the period changes so they
   * track the newest price.
   */
  private void renderLastPrice(String value) {
    this.lastPrice = CommonUtils.emptyToZero(value);
    this.currentPriceTv.setText(
        ExtensionsKt.formatScaleDownString(this.lastPrice, this.assetPair.getQuoteScale().intValue()));
    refreshPriceChanges();
  }

  /**
   * Shows a countdown only for pairs in POSTONLY mode that have an opening time; a missing pair or
   * a time that fails to parse quietly skips it.
   */
  private void startOpeningCountdown() {
    try {
      AssetPair assetPairObj = this.assetPair.getAssetPair();
      String openingAt = assetPairObj.getOpeningAt();
      if (assetPairObj.getMode().equals("POSTONLY") && openingAt != null) {
        this.openingTime = Long.valueOf(AppUtils.getUtcFormat().parse(openingAt).getTime());
      } else {
        return;
      }
    } catch (Exception e) {
      return;
    }
    // The server clock is fetched on an IO thread and the popup built on the main thread, so the
    // countdown uses server time instead of the device clock.
    addDisposable(
        Single.<ServerTime>create(emitter -> this.fetchServerTime(emitter))
            .toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                t -> MarketTradeDetailActivity.this.showCountdownPopup(t),
                th -> th.printStackTrace()));
  }

  /**
   * When the user has switched the extra change row off, the row, its divider and its tip are
   * hidden and no opening prices are fetched; otherwise they become visible only once
   * showOpenPrice receives data.
   */
  private void updateMoreChangeVisibility() {
    final boolean closed = PreferenceStore.get(this.moreChangeClosedKey, false).booleanValue();
    if (closed) {
      ExtensionsKt.setGone(this.bubbleTipLayout);
      ExtensionsKt.setGone(this.moreChangeDivider);
      ExtensionsKt.setGone(this.moreChangeLayout);
      return;
    }
    addDisposable(
        ExtensionsKt.toObservableIo(
                Single.<OpenPrice>create(emitter -> MarketTradeDetailActivity.this.fetchOpenPrice(emitter)))
            .subscribe(t -> MarketTradeDetailActivity.this.showOpenPrice(t)));
  }

  private void loadRiskWarning() {
    addDisposable(
        Single.<AssetPairRiskWarning>create(
                emitter -> MarketTradeDetailActivity.this.fetchRiskWarning(emitter))
            .toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                t -> MarketTradeDetailActivity.this.showRiskWarningDialog(t),
                th -> MarketTradeDetailActivity.this.handleRiskWarningError(th)));
  }

  /**
   * Computes (lastPrice - opening) / opening and formats it with two decimals. For example last
   * 110 and opening 100 give 10 / 100 = 0.1, which toPercentString renders.
   */
  private String formatChangePercent(String changeValue) {
    return ExtensionsKt.toPercentString(
        ExtensionsKt.divideStrings(
            ExtensionsKt.subtractStrings(this.lastPrice, changeValue), changeValue),
        2,
        false);
  }

  /**
   * The depth controller shares this activity's compositeDisposable, so its requests are disposed
   * together with the activity's own; it must exist before loadDepthIfEmpty, switchTab or any
   * depth patch.
   */
  private void initOrderBook() {
    this.orderBookPresenter =
        new DepthController(
            this, this.compositeDisposable, this.assetPair,
            this.depthChart, this.buyContainer, this.sellContainer, this.kLineLayout);
    // Pairs with a fixed depth scale offer no precision choice, so the scale selector is hidden;
    // otherwise it shows the controller's current depth precision.
    if (this.assetPair.getAssetPair() != null && this.assetPair.getAssetPair().isDpScaleFixed()) {
      ExtensionsKt.setGone(this.combineText);
    } else {
      this.combineText.setText(
          getString(R.string.order_book_scale, "" + this.orderBookPresenter.depthNum));
    }
    updateBuyAmountLabel();
  }

  /**
   * Inflates the fixed pool of 20 rows once; the count matches both the REST request size and the
   * cap in renderTradeRows.
   */
  private void initTradeRows() {
    for (int i = 0; i < 20; i++) {
      TradeRowHolder row = new TradeRowHolder();
      View rowView = getLayoutInflater().inflate(R.layout.row_latest_trade, this.latestTradeContainer, false);
      row.rowView = rowView;
      row.amountTv = rowView.findViewById(R.id.amount);
      row.priceTv = rowView.findViewById(R.id.price);
      row.timeTv = rowView.findViewById(R.id.time);
      row.iconIv = rowView.findViewById(R.id.icon);
      this.tradeRows.add(row);
      this.latestTradeContainer.addView(rowView);
    }
  }

  /**
   * Comparing item2 to item1 reverses the natural order, so later times sort first.
   */
  private static int compareTradeTime(TradeItem item1, TradeItem item2) {
    return item2.time.compareTo(item1.time);
  }

  /**
   * Blocking request, run on the IO scheduler by startOpeningCountdown; the result is dropped if
   * the subscriber was already disposed.
   */
  private static void fetchServerTime(SingleEmitter<ServerTime> emitter) throws Exception {
    ServerTime serverTime = AppUtils.getDataManager().getServerTime();
    if (!emitter.isDisposed()) {
      emitter.onSuccess(serverTime);
    }
  }

  private void showCountdownPopup(ServerTime serverTime) throws Exception {
    long ts = serverTime.getTs();
    // 19-digit timestamps are in nanoseconds
    if (String.valueOf(ts).length() >= 19) {
      // Dividing by 1,000,000 turns nanoseconds into milliseconds, the unit of openingTime. For
      // example a 19-digit value 1,000,000,000,000,000,000 becomes the 13-digit 1,000,000,000,000.
      ts = serverTime.getTs() / 1000000;
    }
    // The popup appears only while the opening is still ahead; its duration is the difference in
    // milliseconds, and it is pulled up by 6 dp to sit over the title bar's lower edge.
    if (this.openingTime > ts) {
      this.countdownPopup =
          new CountDownPopup(
              this,
              this.assetPair,
              this.openingTime - ts,
              this.swipeRefreshLayout.getMeasuredHeight() + AppUtils.dpToPxInt(6));
      this.countdownPopup.showAsDropDown(this.titleBar, 0, -AppUtils.dpToPxInt(6));
    }
  }

  /**
   * The date sent with the request depends on the change-base preference: value 1 uses the OTC
   * date format with "GMT" stripped, any other value the UTC format.
   */
  private void fetchOpenPrice(SingleEmitter<OpenPrice> emitter) throws Exception {
    final String date;
    if (PreferenceActivity.Companion.getChangeBase() == 1) {
      date = OtcAccountHelper.getDateFormat().format(new Date()).replace("GMT", "");
    } else {
      date = AppUtils.getUtcFormat().format(new Date());
    }
    final String uuid = this.assetPair.getUuid();
    ExtensionsKt.emitSuccessIfActive(emitter, AppUtils.getDataManager().getOpenPrice(uuid, date));
  }

  private void dismissMoreTip(View v) {
    PreferenceStore.put(this.moreTipShownKey, true);
    ExtensionsKt.setGone(this.bubbleTipLayout);
  }

  /**
   * Runs on the main thread via toObservableIo; it stores the prices before refreshPriceChanges,
   * which would otherwise return early on a null openPrice.
   */
  private void showOpenPrice(OpenPrice openPrice) throws Exception {
    this.openPrice = openPrice;
    ExtensionsKt.setVisible(this.moreChangeDivider);
    ExtensionsKt.setVisible(this.moreChangeLayout);
    refreshPriceChanges();
    boolean isShowed = PreferenceStore.get(this.moreTipShownKey, false).booleanValue();
    if (!isShowed) {
      ExtensionsKt.setVisible(this.bubbleTipLayout);
      // Places the bubble's arrow at 1.5 / 6 of the screen width minus 4 dp. On a 1080 px wide
      // screen where 4 dp is 12 px, this is 270 - 12 = 258 px.
      int arrowPos = (int) ((AppUtils.getScreenWidth() * 1.5f) / 6.0f - AppUtils.dpToPxInt(4));
      this.bubbleTipLayout.setLookPosition(arrowPos);
      this.moreTipClose.setOnClickListener(this::dismissMoreTip);
    } else {
      ExtensionsKt.setGone(this.bubbleTipLayout);
    }
  }

  private void fetchRiskWarning(SingleEmitter<AssetPairRiskWarning> emitter) throws Exception {
    final String uuid = this.assetPair.getUuid();
    AssetPairRiskWarning warning = AppUtils.getDataManager().getRiskWarning(uuid);
    if (!emitter.isDisposed()) {
      emitter.onSuccess(warning);
    }
  }

  /**
   * The warnings are handed to a shared helper together with the pair, which decides what to show.
   */
  private void showRiskWarningDialog(AssetPairRiskWarning warning) throws Exception {
    AppUtils.showAssetPairRiskWarning(this, this.assetPair.getAssetPair(), warning.getWarnings());
  }

  private void handleRiskWarningError(Throwable t) throws Exception {
    ErrorHandler.showError(t, this);
  }

  /**
   * Picking the pair already shown does nothing; any other spot pair opens its own detail screen
   * and this one finishes. The null return satisfies the Kotlin Unit callback type.
   */
  private Unit onSpotPairSelected(MyAssetPair pair) {
    if (this.assetPair.getName().equals(pair.getName())) {
      return null;
    }
    ActivityLauncher.openMarketTradeDetail(this, pair);
    finish();
    return null;
  }

  /**
   * Opens the chosen margin pair wrapped in MyAssetPair; unlike the spot and compare handlers,
   * this screen is not finished afterwards.
   */
  private Unit onMarginPairSelected(MarginAssetPair pair) {
    if (this.assetPair.getName().equals(pair.getName())) {
      return null;
    }
    ActivityLauncher.openMarketTradeDetail(this, new MyAssetPair(pair));
    return null;
  }

  private Unit onComparePairSelected(MyAssetPair pair) {
    if (this.assetPair.getName().equals(pair.getName())) {
      return null;
    }
    ActivityLauncher.openMarketTradeDetail(this, pair);
    finish();
    return null;
  }

  private String scaleLabel(Integer scale) {
    return getString(R.string.order_book_scale, scale.toString());
  }

  /**
   * Ignores a pick equal to the current precision; otherwise updates the label first, then tells
   * the depth controller to regroup at the new precision.
   */
  private Unit onScaleSelected(Integer which) {
    if (this.orderBookPresenter.depthNum == which.intValue()) {
      return null;
    }
    this.combineText.setText(getString(R.string.order_book_scale, which.toString()));
    this.orderBookPresenter.setDepthNum(which);
    return null;
  }

  /**
   * Runs as the last step of pull-to-refresh; the finishing check avoids touching views of a
   * closing activity.
   */
  private Unit stopRefreshing() {
    if (!isFinishing()) {
      this.swipeRefreshLayout.setRefreshing(false);
    }
    return null;
  }

  private void refreshKline() {
    kLineLayout.refreshChart(() -> MarketTradeDetailActivity.this.stopRefreshing());
  }

  /**
   * Pull-to-refresh chain: ticker first, then the chart, then the spinner stops. loadTicker calls
   * back on failure too, so the spinner always stops.
   */
  private void refreshAll() {
    loadTicker(() -> MarketTradeDetailActivity.this.refreshKline());
  }

  /**
   * Passed to the sub-account login helper; only margin pairs close this screen when that event
   * fires, spot pairs stay open.
   */
  private Unit finishIfMarginPair() {
    if (this.assetPair.getMarginAssetPair() != null) {
      finish();
    }
    return null;
  }

  private void fetchAssetInfo(SingleEmitter<AssetInfo> emitter) throws Exception {
    final String baseName = this.assetPair.getBaseName();
    ExtensionsKt.emitSuccessIfActive(emitter, AppUtils.getDataManager().getAssetInfo(baseName));
  }

  /**
   * A null result leaves the asset-detail tab hidden; otherwise the tab appears and the panel gets
   * the info and the base asset's logo.
   */
  private void showAssetInfo(AssetInfo info) throws Exception {
    if (info == null) {
      return;
    }
    ExtensionsKt.setVisible(this.switchAssetDetailTv);
    this.assetDetailArea.bindAssetInfo(info);
    this.assetDetailArea.loadAssetLogo(this.assetPair.getBaseAssetUuid());
  }

  /**
   * Moves the check mark from the previously selected row to this one and records it as the
   * selection.
   */
  private void selectFiatCurrency(TextView[] selectedFiat, TextView row, FiatPriceEntity item, View v) {
    TextView previous = selectedFiat[0];
    if (previous != null) {
      ExtensionsKt.setRightDrawable(previous, null);
    }
    ExtensionsKt.setRightDrawable(row, AppUtils.getAppDrawable(R.drawable.ic_check_blue));
    selectedFiat[0] = row;
    this.fiatPrice.get(this.assetPair.getQuoteName(), "1", item.getName());
  }

  private void confirmCurrencySelection(SwitchCompat moreSwitch, TextView[] selectedFiat,
      FiatPriceEntity current, BottomSheetDialog bottomSheetDialog, View v) {
    // Saves the switch state and re-evaluates the extra change row right away, before any currency
    // change, so the row reacts even if the currency is unchanged.
    PreferenceStore.put(this.moreChangeClosedKey, !moreSwitch.isChecked());
    updateMoreChangeVisibility();
    // Saves and applies the currency only when it differs from the current one, then re-renders
    // the fiat price. The catch also covers a null selectedFiat[0], so the sheet is still
    // dismissed.
    try {
      FiatPriceEntity selectedItem = (FiatPriceEntity) selectedFiat[0].getTag();
      if (selectedItem.getId() != current.getId()) {
        this.fiatPrice.saveFiatPriceEntityIdToLocal(selectedItem.getId());
        this.fiatPrice.setCurrentFiatPriceEntity(selectedItem);
        renderLegalPrice(this.lastPrice);
      }
    } catch (Exception e) {
    }
    bottomSheetDialog.dismiss();
  }

  /**
   * Reuses a generic title-and-content dialog layout to explain the extra change row, with
   * left-aligned text.
   */
  private void showMoreChangeHelp(View v) {
    View content = ExtensionsKt.inflateLayout(this, R.layout.view_liquidity_apr);
    ((TextView) content.findViewById(R.id.titleTv)).setText(R.string.kline_more_change);
    TextView desc = content.findViewById(R.id.content);
    desc.setGravity(Gravity.START);
    desc.setText(R.string.kline_more_change_des);
    new CommonDialog.Builder(this)
        .setContentView(content)
        .setOkText(R.string.str_i_know, null)
        .build()
        .show();
  }

  // region Data Loading
  private void loadAssetInfo() {
    // Fetches base-asset info on an IO thread and binds it on the main thread via toObservableIo.
    addDisposable(
        ExtensionsKt.toObservableIo(
                Single.<AssetInfo>create(emitter -> MarketTradeDetailActivity.this.fetchAssetInfo(emitter)))
            .subscribe(t -> MarketTradeDetailActivity.this.showAssetInfo(t)));
  }

  /**
   * Fetches a ticker snapshot once; callback is optional and runs after both success and failure
   * so chained steps continue either way.
   */
  private void loadTicker(FinishCallback callback) {
    AppUtils.getDataManager()
        .fetchTicker(
            this.assetPair.getUuid(),
            new Callback<Ticker>() {
              @Override
              public void onFailure(ApiException err) {
                err.printStackTrace();
                if (callback != null) {
                  callback.onDone();
                }
              }

              @Override
              public void onSuccess(Ticker ticker) {
                // Sets the last price before renderTicker, because renderTicker converts lastPrice
                // to fiat.
                if (!isFinishing()) {
                  renderLastPrice(ticker.getClose());
                  renderTicker(
                      ExtensionsKt.getTickerChangeText(ticker), ticker.getHigh(), ticker.getLow(), ticker.getVolume());
                }
                if (callback != null) {
                  callback.onDone();
                }
              }
            });
  }

  /**
   * Requests the 20 latest trades only while no trades are held, so switching back to this tab
   * after websocket data has arrived does not reload them.
   */
  private void loadLatestTrades() {
    if (!this.trades.isEmpty()) {
      LogUtils.logInfoWithTag("QueryTrade", "already have trade data, dont query");
    } else {
      LogUtils.logInfoWithTag("QueryTrade", "have no trade data, start query");
      AppUtils.getDataManager()
          .getTrades(
              this.assetPair.getUuid(),
              20,
              new Callback<List<Trade>>() {
                @Override
                public void onFailure(ApiException err) {
                  err.printStackTrace();
                }

                @Override
                public void onSuccess(List<Trade> trades) {
                  if (!isFinishing()) {
                    List<TradeItem> tradeItems = new ArrayList<>();
                    for (Trade trade : trades) {
                      TradeItem item = new TradeItem();
                      item.price = trade.getPrice();
                      item.amount = trade.getAmount();
                      item.side = (trade.getTakerSide() == ExchangeSide.BID) ? "BID" : "ASK";
                      item.time = trade.getInsertedAt();
                      tradeItems.add(item);
                    }
                    // Checked again on arrival because the websocket snapshot may have filled the
                    // list while the request ran; the newer stream data wins and this result is
                    // dropped.
                    if (!MarketTradeDetailActivity.this.trades.isEmpty()) {
                      LogUtils.logInfoWithTag("QueryTrade", "already have trade data, dont bind");
                    } else {
                      LogUtils.logInfoWithTag("QueryTrade", "have no trade data, start bind");
                      MarketTradeDetailActivity.this.trades.addAll(tradeItems);
                      renderTradeRows(MarketTradeDetailActivity.this.trades, true);
                    }
                  }
                }
              });
    }
  }
  // endregion

  public void resubscribeDepth() {
    if (this.depthSubscription != null) {
      this.depthSubscription.unsubscribe();
    }
    if (this.subscribed) {
      JaltanoWebSocket wsManager = JaltanoWebSocket.getInstance(AppKt.app);
      String market = this.assetPair.getName();
      this.depthSubscription =
          wsManager.subscribeDepth(
              market,
              new JaltanoWebSocket.PatchListener<DepthPatch, DepthPatch>() {
                @Override
                public void onError(ApiException err) {
                  err.printStackTrace();
                }

                @Override
                public void snapshot(DepthPatch patch) {
                  // Snapshots go in the first argument and incremental updates in the second, with
                  // the other slot null, so the controller can tell them apart.
                  MarketTradeDetailActivity.this.orderBookPresenter.applyPatch(patch, null);
                }

                @Override
                public void update(DepthPatch patch) {
                  MarketTradeDetailActivity.this.orderBookPresenter.applyPatch(null, patch);
                }
              });
    }
  }

  /**
   * Assigns process-wide static fields, so every chart using these typefaces picks up the change,
   * not just this screen's.
   */
  public void setSecondaryTypeface(Typeface tf) {
    Typefaces.regularTypeface = tf;
  }

  public void setPrimaryTypeface(Typeface tf) {
    Typefaces.boldTypeface = tf;
  }

  /**
   * Switches the pair to NORMAL mode, redraws the chart and drops the live streams, then calls
   * onResume directly to open fresh subscriptions for the new mode.
   */
  public void resetToNormalMode() {
    this.assetPair.getAssetPair().setMode("NORMAL");
    this.kLineLayout.refreshChart(null);
    if (this.subscribed) {
      this.tickerSubscription.unsubscribe();
      this.depthSubscription.unsubscribe();
      this.tradeSubscription.unsubscribe();
    }
    onResume();
  }

  @Override
  public int getCustomTheme(int original) {
    // Picks the theme from the kline light flag, ignoring the theme passed in.
    return lightTheme ? R.style.AppLightTheme : R.style.AppDarkTheme;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Adds the pair when the box is checked and the pair is not yet a favourite; otherwise removes
    // it if it is one. onCreate sets the initial check state before registering this listener, so
    // that first call doesn't fire.
    if (buttonView.getId() == R.id.market_collection) {
      boolean isFav = FavouriteMarkets.getInstance().isFavourite(this.assetPair.getUuid());
      if (isChecked && !isFav) {
        FavouriteMarkets.getInstance().addFavourite(this.assetPair.getUuid());
        toastSuccess(R.string.str_add_favourite_success);
      } else if (isFav) {
        FavouriteMarkets.getInstance().removeFavourite(this.assetPair.getUuid());
        toastSuccess(R.string.str_remove_favourite_success);
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back:
        finish();
        return;
      case R.id.switch_latest_trade:
        switchTab(1);
        return;
      case R.id.switch_order_book:
        switchTab(0);
        return;
      case R.id.switch_asset_detail:
        switchTab(2);
        return;
      case R.id.warning:
        AppUtils.trackEvent("Kline/alert");
        ActivityLauncher.checkAndOpenPriceWarning(this, this.assetPair);
        return;
      // The "more" button opens the currency sheet, which also holds the extra change row switch.
      case R.id.tradeMore:
        AppUtils.trackEvent("Kline/more");
        showCurrencyDialog();
        return;
      case R.id.gridTrade:
        AppUtils.trackEvent("Kline/strategy");
        ActivityLauncher.openUrl(this, ExtensionsKt.toH5Url("strategy?market=" + this.assetPair.getName()));
        return;
      // Buy and sell open the margin page for margin pairs and the spot trade page otherwise; only
      // the spot path records a tracking event.
      case R.id.buy:
        if (this.assetPair.getMarginAssetPair() == null) {
          AppUtils.trackEvent("Kline/bid");
          ActivityLauncher.openTradePage(this, this.assetPair, true);
          return;
        }
        ActivityLauncher.openMarginPage(this, this.assetPair.getMarginAssetPair(), true);
        return;
      case R.id.sell:
        if (this.assetPair.getMarginAssetPair() == null) {
          AppUtils.trackEvent("Kline/ask");
          ActivityLauncher.openTradePage(this, this.assetPair, false);
          return;
        }
        ActivityLauncher.openMarginPage(this, this.assetPair.getMarginAssetPair(), false);
        return;
      case R.id.combineText:
        // Offers every precision from the server's depth precision up to the quote scale,
        // inclusive. For example serverDepthNum 2 and quoteScale 8 give count 7 and options 2 to
        // 8; with depthNum 4 the picker opens at index 2.
        int startScale = this.orderBookPresenter.serverDepthNum;
        int count = (this.quoteScale - this.orderBookPresenter.serverDepthNum) + 1;
        Integer[] optionItems = new Integer[count];
        for (int i = 0; i < count; i++) {
          optionItems[i] = startScale + i;
        }
        new OptionPicker<>(
            this,
            optionItems,
            which -> MarketTradeDetailActivity.this.scaleLabel(which),
            which -> MarketTradeDetailActivity.this.onScaleSelected(which),
            this.orderBookPresenter.depthNum - this.orderBookPresenter.serverDepthNum,
            true)
            .show();
        return;
      case R.id.market_collection_button:
        // The box is toggled only while online; toggling fires onCheckedChanged, which stores the
        // favourite.
        if (!CommonUtils.isNetworkConnected(AppKt.app)) {
          toastError(R.string.str_not_connected);
          return;
        } else {
          marketCollection.toggle();
          AppUtils.trackEvent("Kline/collect");
          return;
        }
      case R.id.market_compare:
        AppUtils.trackEvent("Kline/orders");
        new MarketCompareDialog(
            this, this.assetPair.getBaseName(), pair -> MarketTradeDetailActivity.this.onComparePairSelected(pair))
            .show();
        return;
      // Margin pairs get the margin market list; spot pairs get the spot list, which is also given
      // the current pair.
      case R.id.selectorIv:
        if (this.assetPair.getMarginAssetPair() == null) {
          new MarketSelectorDialog(
              this, this.assetPair, pair -> MarketTradeDetailActivity.this.onSpotPairSelected(pair))
              .show();
          return;
        } else {
          new MarginMarketSelectorDialog(
              this, pair -> MarketTradeDetailActivity.this.onMarginPairSelected(pair))
              .show();
          return;
        }
      case R.id.shareIv:
        scrollToTopAndShare();
        AppUtils.trackEvent("Kline/share");
        return;
      // Switches the order book between per-level and cumulative amounts and relabels the column
      // to match.
      case R.id.buy_amount_tv:
        this.orderBookPresenter.toggleCumulative();
        updateBuyAmountLabel();
        return;
      default:
        return;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Any parsing failure leaves assetPair null, which the next check turns into an immediate
    // finish before any layout is set.
    try {
      String json = getIntent().getStringExtra("asset_pair_json");
      this.assetPair = new Gson().fromJson(json, MyAssetPair.class);
    } catch (Exception e) {
    }
    if (this.assetPair == null) {
      finish();
      return;
    }
    setContentView(R.layout.activity_market_trade_detail);
    ButterKnife.bind(this);
    this.fiatPrice = FiatPrice.INSTANCE;
    this.swipeRefreshLayout.refreshEnabled = true;
    this.swipeRefreshLayout.setOnPullRefreshListener(() -> MarketTradeDetailActivity.this.refreshAll());
    // Both the depth chart adapter and the scale picker need the pair's scales, so they are read
    // before any data loads.
    this.quoteScale = this.assetPair.getQuoteScale();
    this.kLineLayout.setAssetPair(this.assetPair);
    ChartAdapter<RawCandleEntry> chartAdapter =
        new DepthChartAdapter(this.assetPair.getBaseName(), this.assetPair.getQuoteName(), this.assetPair.getQuoteScale());
    chartAdapter.setBaseScale(this.assetPair.getBaseScale());
    this.depthChart.setAdapter(chartAdapter);
    setPrimaryTypeface(FontHolder.bold);
    setSecondaryTypeface(FontHolder.regular);
    this.marketNameTv.setText(this.assetPair.getBaseName() + " / " + this.assetPair.getQuoteName());
    addScrollListener();
    if (AppSettingsManager.INSTANCE.getIsShowPricePush()) {
      this.actionWarning.setVisibility(View.VISIBLE);
    } else {
      this.actionWarning.setVisibility(View.GONE);
    }
    // The strategy entry is shown only for strategy-enabled pairs and is hidden for one
    // sub-account type.
    if (this.assetPair.getAssetPair() != null
        && this.assetPair.getAssetPair().isStrategy()
        && !AppUtils.isSubAccount2()) {
      ExtensionsKt.setVisible(this.gridTrade);
    } else {
      ExtensionsKt.setGone(this.gridTrade);
    }
    this.backIv.setOnClickListener(this);
    this.selectorIv.setOnClickListener(this);
    this.marketCompare.setOnClickListener(this);
    this.shareIv.setOnClickListener(this);
    if (CommonUtils.isFlagDisabled()) {
      ExtensionsKt.setGone(this.shareIv);
    }
    // Comparison needs at least two markets with this base asset, so the compare button is hidden
    // otherwise.
    if (AppUtils.findAssetPairs(this.assetPair.getBaseName()).size() < 2) {
      ExtensionsKt.setGone(this.marketCompare);
    }
    // Sets the initial favourite state before attaching the checked listener below, so this
    // setChecked doesn't add or remove a favourite.
    boolean isFav = FavouriteMarkets.getInstance().isFavourite(this.assetPair.getUuid());
    this.marketCollection.setChecked(isFav);
    this.switchOrderBookTv.setSelected(true);
    this.switchOrderBookTv.setOnClickListener(this);
    this.switchLatestTradeTv.setOnClickListener(this);
    this.switchAssetDetailTv.setOnClickListener(this);
    this.marketCollectionButton.setOnClickListener(this);
    this.marketCollection.setOnCheckedChangeListener(this);
    // Rows must exist before any trade data can render, since renderTradeRows returns early with
    // an empty pool.
    initTradeRows();
    this.latestTradeAmountTitleTv.setText(
        getString(R.string.str_history_subtitle_amount) + " (" + this.assetPair.getBaseName() + ")");
    this.latestTradePriceTitleTv.setText(
        getString(R.string.str_price) + " (" + this.assetPair.getQuoteName() + ")");
    // With reversed colors the buy and sell buttons swap background colors, matching the reversed
    // price colors elsewhere.
    if (AppUtils.isColorReversed()) {
      ExtensionsKt.setRoundBackground(this.actionBuy, true, 3);
      ExtensionsKt.setRoundBackground(this.actionSell, false, 3);
    }
    this.actionBuy.setOnClickListener(this);
    this.actionSell.setOnClickListener(this);
    this.actionWarning.setOnClickListener(this);
    this.gridTrade.setOnClickListener(this);
    this.buyAmountTv.setOnClickListener(this);
    this.combineText.setOnClickListener(this);
    this.tradeMore.setOnClickListener(this);
    // The depth controller is created before loading depth; the initial ticker load passes no
    // callback because no refresh spinner is running.
    initOrderBook();
    loadTicker(null);
    this.orderBookPresenter.loadDepthIfEmpty();
    loadAssetInfo();
    showRiskWarning(this.assetPair.getBaseName());
    // The helper is given finishIfMarginPair, so margin pair screens close on a sub-account login
    // event.
    new ActivitySubAccountLoginEventHelper(this, () -> MarketTradeDetailActivity.this.finishIfMarginPair());
    updateMoreChangeVisibility();
    loadRiskWarning();
    startOpeningCountdown();
  }

  @Override
  protected void onDestroy() {
    if (this.countdownPopup != null && this.countdownPopup.isShowing()) {
      this.countdownPopup.dismiss();
    }
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Releases all three websocket streams while the screen is in the background; onResume
    // subscribes again.
    this.tickerSubscription.unsubscribe();
    this.depthSubscription.unsubscribe();
    this.tradeSubscription.unsubscribe();
    this.subscribed = false;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Created only once, so later resumes reuse the same single-name list.
    if (this.marketNames == null) {
      this.marketNames = new ArrayList<>();
      this.marketNames.add(this.assetPair.getName());
    }
    this.tickerSubscription =
        JaltanoWebSocket.getInstance(AppKt.app).subscribeTickers(this.marketNames,
            new JaltanoWebSocket.PatchListener<List<TickerPatch>, TickerPatch>() {
          @Override
          public void snapshot(List<TickerPatch> list) {
          }

          // The ticker close sets the price only until a live trade has arrived; after that,
          // trades are the price source and the ticker just fills change, high, low and volume.
          private void applyTicker(TickerPatch patch) {
            if (!MarketTradeDetailActivity.this.tradeStreamLive) {
              String closeText = patch.getClose();
              MarketTradeDetailActivity.this.renderLastPrice(closeText);
            }
            String changeText = ExtensionsKt.getPatchChangeText(patch);
            String highText = patch.getHigh();
            String lowText = patch.getLow();
            String volText = patch.getVolume();
            MarketTradeDetailActivity.this.renderTicker(changeText, highText, lowText, volText);
          }

          @Override
          public void onError(ApiException err) {
            err.printStackTrace();
          }

          @Override
          public void update(TickerPatch patch) {
            // Ticker updates are ignored while the order-book tab is hidden; the others are moved
            // to the UI thread because they touch views.
            if (ExtensionsKt.isGone(MarketTradeDetailActivity.this.orderBookArea)) {
              return;
            }
            MarketTradeDetailActivity.this.runOnUiThread(() -> applyTicker(patch));
          }
        });
    this.depthSubscription =
        JaltanoWebSocket.getInstance(AppKt.app).subscribeDepth(this.assetPair.getName(),
            new JaltanoWebSocket.PatchListener<DepthPatch, DepthPatch>() {
          @Override
          public void onError(ApiException err) {
            err.printStackTrace();
          }

          @Override
          public void snapshot(DepthPatch patch) {
            MarketTradeDetailActivity.this.orderBookPresenter.applyPatch(patch, null);
          }

          @Override
          public void update(DepthPatch patch) {
            MarketTradeDetailActivity.this.orderBookPresenter.applyPatch(null, patch);
          }
        });
    this.tradeSubscription =
        JaltanoWebSocket.getInstance(AppKt.app).subscribeTrades(this.assetPair.getName(), 50,
            new JaltanoWebSocket.PatchListener<List<TradePatch>, TradePatch>() {
              // A snapshot replaces the held trades entirely and re-sorts them; an empty snapshot
              // keeps the current list.
              private void applyTrades(List<TradePatch> trades) {
                if (!trades.isEmpty()) {
                  MarketTradeDetailActivity.this.trades.clear();
                  for (TradePatch patch : trades) {
                    TradeItem item = new TradeItem();
                    item.price = patch.getPrice();
                    item.amount = patch.getAmount();
                    item.side = (patch.getSide() == ExchangeSide.BID) ? "BID" : "ASK";
                    item.time = patch.getCreatedAt();
                    MarketTradeDetailActivity.this.trades.add(item);
                  }
                  renderTradeRows(MarketTradeDetailActivity.this.trades, true);
                }
              }

              @Override
              public void snapshot(List<TradePatch> list) {
                MarketTradeDetailActivity.this.runOnUiThread(() -> applyTrades(list));
              }

              @Override
              public void onError(ApiException err) {
              }

              // Live trades are applied only while the latest-trade tab is visible, so with
              // another tab open the price keeps following the ticker.
              @Override
              public void update(TradePatch trade) {
                if (!ExtensionsKt.isGone(MarketTradeDetailActivity.this.latestTradeArea)) {
                  MarketTradeDetailActivity.this.runOnUiThread(() -> applyTrade(trade));
                }
              }

              // Marks the trade stream live, inserts the trade at the head (already newest, so no
              // sort) and lets renderTradeRows trim to 20; the trade's price then becomes the last
              // price and its fiat value.
              private void applyTrade(TradePatch trade) {
                MarketTradeDetailActivity.this.tradeStreamLive = true;
                TradeItem item = new TradeItem();
                item.price = trade.getPrice();
                item.amount = trade.getAmount();
                item.side = (trade.getSide() == ExchangeSide.BID) ? "BID" : "ASK";
                item.time = trade.getCreatedAt();
                MarketTradeDetailActivity.this.trades.add(0, item);
                renderTradeRows(MarketTradeDetailActivity.this.trades, false);
                renderLastPrice(item.price);
                renderLegalPrice(MarketTradeDetailActivity.this.lastPrice);
              }
            });
    // Set only after all three subscriptions exist, so resubscribeDepth and resetToNormalMode can
    // rely on them when the flag is true.
    this.subscribed = true;
  }

  /**
   * Completion hook for loadTicker, called after both success and failure.
   */
  private interface FinishCallback {
    void onDone();
  }

  /**
   * View references for one reusable row in the latest-trades list.
   */
  private static class TradeRowHolder {
    TextView amountTv;
    ImageView iconIv;
    DiyFontTextView priceTv;
    TextView timeTv;
    View rowView;
  }

  /**
   * Common trade form for both REST trades and websocket patches; side is always the string "BID"
   * or "ASK", which renderTradeRows compares against "BID".
   */
  private static class TradeItem {
    String amount;
    String price;
    String side;
    Date time;
  }
}

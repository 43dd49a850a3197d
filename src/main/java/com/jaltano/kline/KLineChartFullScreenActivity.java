/*
 * Full-screen candlestick chart for one asset pair passed in as JSON. onCreate binds the views,
 * builds the period and indicator buttons, and restores the last choices from PreferenceStore by
 * simulating clicks. onResume subscribes to ticker updates, candle patches and optionally depth,
 * and onPause cancels them. Ticker updates flow through updatePrice then renderTicker, which share
 * lastPrice. The close button reopens MarketTradeDetailActivity with the same JSON.
 */
package com.jaltano.kline;

import app.util.IndicatorType;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chart.core.Typefaces;
import app.kline.KLineFullScreenListener;
import api.Subscription;
import app.res.ApiException;
import app.res.JaltanoWebSocket;
import app.util.ActivityLauncher;
import app.util.AppUtils;
import app.util.CommonUtils;
import app.util.ExtensionsKt;
import app.util.KLineChartState;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.jalvitra.klinechart.KLineChartView;
import com.github.jalvitra.klinechart.KLineChartAdapter;
import com.google.gson.Gson;
import com.jaltano.activity.BaseActivity;
import com.jaltano.app.AppKt;
import com.jaltano.app.FiatPrice;
import com.jaltano.app.FiatPriceKt;
import com.jaltano.model.MyAssetPair;
import com.jaltano.model.PeriodXNWrapper;
import com.jaltano.model.TickerPatch;
import com.jaltano.ui.market.KlinePeriodManageActivity;
import com.jaltano.ui.order.AllOrdersActivity;
import com.jaltano.view.DiyFontTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.util.PreferenceStore;

import font.FontHolder;

public class KLineChartFullScreenActivity extends BaseActivity implements View.OnClickListener {

  @BindView(bigone.api.R.id.klineFullChart)
  KLineChartView kLineChartView;

  @BindView(bigone.api.R.id.indexText)
  View indexText;

  @BindView(bigone.api.R.id.txt_market_name)
  TextView marketNameTv;
  @BindView(bigone.api.R.id.current_price)
  DiyFontTextView currentPriceTv;
  @BindView(bigone.api.R.id.change_percent)
  DiyFontTextView changePercentTv;

  @BindView(bigone.api.R.id.changeHigh_tv)
  DiyFontTextView highTv;
  @BindView(bigone.api.R.id.changeLow_tv)
  DiyFontTextView lowTv;
  @BindView(bigone.api.R.id.legal)
  DiyFontTextView legal;

  @BindView(bigone.api.R.id.changevol24h_tv)
  DiyFontTextView vol24hTv;


  /**
   * Parsed from the intent in onCreate. If it stays null the activity finishes before any view
   * work, so the other methods assume it is non-null.
   */
  private MyAssetPair assetPair = null;
  /**
   * Built once on first resume and reused, so later resumes subscribe to the same single pair.
   */
  private List<String> assetPairNames = null;
  private Subscription tickerSubscription = null;
  /**
   * Set by updatePrice and read by renderTicker for the fiat value, so updatePrice must run first.
   */
  private String lastPrice = "";
  /**
   * Starts as the saved period, then is replaced by the tag of whichever period view is clicked.
   */
  private PeriodXNWrapper period;
  private KlinePeriodManageActivity.Companion periodManager;

  /**
   * Period buttons that received a period, in layout order. Hidden extra buttons are not added.
   */
  private final List<TextView> periodViews = new ArrayList<>();

  private final List<TextView> mainIndicatorViews = new ArrayList<>();

  /**
   * Order matters: positions 0, 1 and 2 are the MACD, KDJ and RSI views added in onCreate, and
   * each position is passed to setChildDraw and stored as the sub-indicator preference.
   */
  private final List<TextView> subIndicatorViews = new ArrayList<>();

  @BindView(bigone.api.R.id.iv_close_btn)
  ImageView ivCloseBtn;

  @BindView(bigone.api.R.id.periodsLayout)
  LinearLayout periodsLayout;

  @BindView(bigone.api.R.id.ma)
  TextView maText;
  @BindView(bigone.api.R.id.ema)
  TextView emaText;
  @BindView(bigone.api.R.id.boll)
  TextView bollText;

  @BindView(bigone.api.R.id.macd)
  TextView macdText;
  @BindView(bigone.api.R.id.kdj)
  TextView kdjText;
  @BindView(bigone.api.R.id.rsi)
  TextView rsiText;



  /**
   * The requested themeId is ignored. The chart's light or dark setting alone picks the theme.
   */
  @Override
  public int getCustomTheme(int themeId) {
    return AppUtils.isKlineLight() ? bigone.api.R.style.AppLightTheme : bigone.api.R.style.AppDarkTheme;
  }


  /**
   * Converts the quote-currency price through FiatPrice. When no conversion is available the legal
   * view keeps its previous text.
   */
  private void renderFiatPrice(String originPrice) {
    BigDecimal v;
    if ((v = FiatPrice.INSTANCE.get(assetPair.getQuoteName(), originPrice)) != null) {
      FiatPriceKt.render(legal, v);
    }
  }

  /**
   * A change value containing "-" picks the falling color for both the price and the percent. For
   * example "-1.25" calls getThemeColor(false), while "0.8" calls getThemeColor(true). High and
   * low use the pair's quote scale, and volume always uses 2 decimals.
   */
  private void renderTicker(String changeStr, String high, String low, String vol) {
    String change = CommonUtils.emptyToZero(changeStr),
        high_str = CommonUtils.emptyToZero(high),
        low_str = CommonUtils.emptyToZero(low),
        vol_str = CommonUtils.emptyToZero(vol);
    renderFiatPrice(lastPrice);

    int color = AppUtils.getThemeColor(!change.contains("-"));
    currentPriceTv.setTextColor(color);
    changePercentTv.setTextColor(color);
    changePercentTv.setText(ExtensionsKt.formatChangeRate(change, 2, true));
    highTv.setText(ExtensionsKt.formatScaleDownString(high_str, assetPair.getQuoteScale()));
    lowTv.setText(ExtensionsKt.formatScaleDownString(low_str, assetPair.getQuoteScale()));
    vol24hTv.setText(ExtensionsKt.formatScaleDownString(vol_str, 2));
  }

  private void updatePrice(String closeStr) {
    lastPrice = CommonUtils.emptyToZero(closeStr);
    currentPriceTv.setText(ExtensionsKt.formatScaleDownString(lastPrice, assetPair.getQuoteScale()));
  }

  /**
   * Selecting the already selected view returns early, so the chart is not reloaded. Otherwise all
   * buttons are cleared, the new period is saved as the last one, candles are reloaded with force
   * null, and the view is then marked selected.
   */
  private void selectPeriod(TextView periodView) {
    if (periodView.isSelected()) return;
    for (TextView v : periodViews) {
      ExtensionsKt.unselect(v);
    }
    this.period = (PeriodXNWrapper) periodView.getTag();
    periodManager.saveLastSpotPeriod(this.period);
    refreshChart(null);
    ExtensionsKt.select(periodView);
  }

  /**
   * The adapter scale uses the quote scale, so candle prices match the header price's precision.
   * Load-more requests go to KLineFullScreenListener, which is given this activity.
   */
  private void setupChart() {
    KLineChartAdapter adapter = new KLineChartAdapter();
    adapter.setScale(assetPair.getQuoteScale());
    kLineChartView.setAdapter(adapter);
    KLineChartState.Companion.setupChart(kLineChartView, false);
    kLineChartView.setLoadMoreListener(new KLineFullScreenListener(KLineChartFullScreenActivity.this));

    // Tapping an order marker opens order history for that time window, with the side given as
    // "BID" for long and "ASK" otherwise.
    kLineChartView.setOrderClickListener((isLongOrder, startTime, endTime) -> openOrderHistory(isLongOrder, startTime, endTime));
  }

  private void openOrderHistory(boolean isLongOrder, long startTime, long endTime) {
    ActivityLauncher.openAllOrders(KLineChartFullScreenActivity.this, assetPair, AllOrdersActivity.OrderType.Coin,
        "", AllOrdersActivity.ContractCurrent.History, startTime, endTime, isLongOrder ? "BID" : "ASK");
  }

  private void onPeriodClick(TextView periodView, View view) {
    selectPeriod(periodView);
  }

  /**
   * Clicking the selected main indicator turns it off (NONE). Clicking another one selects it, and
   * its list position picks the type: 1 is EMA, 2 is BOLL, and anything else, including 0 or -1
   * for a view not in the list, is MA. The chosen type is persisted so onCreate can restore it.
   */
  private void onMainIndicatorClick(TextView mainIndicatorView, View view) {
    IndicatorType type;
    if (view.isSelected()) {
      ExtensionsKt.unselect(view);
      type = IndicatorType.NONE;
    } else {
      for (TextView v : mainIndicatorViews) {
        ExtensionsKt.unselect(v);
      }
      ExtensionsKt.select(view);
      int index = mainIndicatorViews.indexOf(mainIndicatorView);
      switch (index) {
        case 1:
          type = IndicatorType.EMA;
          break;
        case 2:
          type = IndicatorType.BOLL;
          break;
        default:
          type = IndicatorType.MA;
          break;
      }
    }
    kLineChartView.setMainIndicator(type);
    PreferenceStore.put("kline_xn_last_main_index", type);
  }

  /**
   * Clicking the selected sub-indicator hides the sub chart and stores -1. Otherwise its position
   * 0, 1 or 2 is drawn and stored.
   */
  private void onSubIndicatorClick(TextView subIndicatorView, View view) {
    if (view.isSelected()) {
      ExtensionsKt.unselect(view);
      kLineChartView.hideChildDraw();
      PreferenceStore.put("kline_xn_last_sub_index", -1);
    } else {
      for (TextView v : subIndicatorViews) {
        ExtensionsKt.unselect(v);
      }
      ExtensionsKt.select(view);
      kLineChartView.setChildDraw(subIndicatorViews.indexOf(subIndicatorView));
      PreferenceStore.put("kline_xn_last_sub_index", subIndicatorViews.indexOf(subIndicatorView));
    }
  }

  /**
   * A null force is passed on unchanged to loadCandlesForPair.
   */
  private void refreshChart(Boolean force) {
    KLineChartState.Companion.loadCandlesForPair(kLineChartView, assetPair, period, force, null, null, null);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == bigone.api.R.id.indexText) {
      ActivityLauncher.openKlineSetting(KLineChartFullScreenActivity.this, this.assetPair);
    } else if (id == bigone.api.R.id.iv_close_btn) {
      // The pair goes back as the same JSON extra that onCreate reads, and this activity finishes
      // with no enter animation and a push-out exit.
      Intent intent = new Intent(KLineChartFullScreenActivity.this, MarketTradeDetailActivity.class);
      intent.putExtra("asset_pair_json", new Gson().toJson(assetPair));
      startActivity(intent);
      finish();
      this.overridePendingTransition(0, bigone.api.R.anim.push_out_to_right);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A missing extra or malformed JSON leaves assetPair null, which the next check handles.
    try {
      String assetPairString = getIntent().getStringExtra("asset_pair_json");
      assetPair = new Gson().fromJson(assetPairString, MyAssetPair.class);
    } catch (Exception ignored) {
    }
    if (assetPair == null) {
      finish();
      return;
    }
    setContentView(bigone.api.R.layout.activity_klinechart_full_screen);
    ButterKnife.bind(this);

    // Runs before any period click below, since clicking loads candles into this chart view.
    setupChart();

    periodManager = KlinePeriodManageActivity.Companion;
    List<PeriodXNWrapper> spotPeriods = periodManager.getSpotPeriods();
    period = periodManager.getLastSpotPeriod();

    mainIndicatorViews.add(maText);
    mainIndicatorViews.add(emaText);
    mainIndicatorViews.add(bollText);

    subIndicatorViews.add(macdText);
    subIndicatorViews.add(kdjText);
    subIndicatorViews.add(rsiText);

    boolean periodFound = false;

    // Views are paired with periods by position. Every view with no period is hidden.
    for (int i = 0; i < periodsLayout.getChildCount(); i++) {
      TextView periodView = (TextView) periodsLayout.getChildAt(i);
      if (i < spotPeriods.size()) {
        PeriodXNWrapper p = spotPeriods.get(i);
        periodView.setTag(p);
        periodView.setText(periodManager.getSpotPeriodText(p));
        periodView.setOnClickListener((View v) -> onPeriodClick(periodView, v));
        periodViews.add(periodView);
        if (periodManager.isSameSpotPeriod(p, period)) {
          // Simulating the click runs selectPeriod, which sets period and loads candles for the
          // saved period.
          periodView.callOnClick();
          periodFound = true;
        }
      } else {
        ExtensionsKt.setGone(periodView);
        continue;
      }
    }

    if (!periodFound) {
      // When the saved period matches no button, the fourth bound period is chosen. This assumes
      // at least four periods were bound.
      periodViews.get(3).callOnClick();
    }



    for (TextView mv : mainIndicatorViews) {
      mv.setOnClickListener((View v) -> onMainIndicatorClick(mv, v));
    }
    // NONE is applied directly, not by a click, because clicking an unselected view would select
    // MA instead. The other cases click the matching view, which also re-saves the preference.
    switch (PreferenceStore.get("kline_xn_last_main_index", IndicatorType.MA)) {
      case NONE:
        kLineChartView.setMainIndicator(IndicatorType.NONE);
        break;
      case EMA:
        mainIndicatorViews.get(1).callOnClick();
        break;
      case BOLL:
        mainIndicatorViews.get(2).callOnClick();
        break;
      case MA:
      default:
        mainIndicatorViews.get(0).callOnClick();
        break;
    }

    for (TextView sv : subIndicatorViews) {
      sv.setOnClickListener((View v) -> onSubIndicatorClick(sv, v));
    }
    try {
      // Default 0 restores MACD. A stored -1, meaning hidden, makes get throw, and the empty catch
      // leaves every sub-indicator unselected.
      subIndicatorViews.get(PreferenceStore.get("kline_xn_last_sub_index", 0)).callOnClick();
    } catch (Exception ignored) {
    }

    ivCloseBtn.setOnClickListener(KLineChartFullScreenActivity.this);
    indexText.setOnClickListener(KLineChartFullScreenActivity.this);
    marketNameTv.setText(getString(bigone.api.R.string.str_market_name, assetPair.getBaseName(), assetPair.getQuoteName()));

    // Seeds the header from the ticker in the intent's pair before any live update arrives.
    // updatePrice runs first so renderTicker sees the new lastPrice.
    updatePrice(assetPair.getTicker().getClose());
    renderTicker(ExtensionsKt.getTickerChangeText(assetPair.getTicker()),
        assetPair.getTicker().getHigh(), assetPair.getTicker().getLow(), assetPair.getTicker().getVolume());

    currentPriceTv.setOnClickListener(KLineChartFullScreenActivity.this);
    setRegularTypeface(FontHolder.regular);
    setBoldTypeface(FontHolder.bold);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Relies on onResume having run earlier to assign tickerSubscription, and stops the shared
    // chart patch work so no updates reach a paused screen.
    tickerSubscription.unsubscribe();
    KLineChartState.Companion.cancelPatchJob();
    KLineChartState.Companion.cancelPatchSubscription();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (assetPairNames == null) {
      assetPairNames = new ArrayList<>();
      assetPairNames.add(assetPair.getName());
    }
    // Only incremental ticker updates are rendered. The snapshot is ignored and errors are only
    // printed.
    tickerSubscription = JaltanoWebSocket.getInstance(AppKt.app).subscribeTickers(assetPairNames,
        new JaltanoWebSocket.PatchListener<List<TickerPatch>, TickerPatch>() {
          @Override
          public void snapshot(List<TickerPatch> data) {

          }

          @Override
          public void update(TickerPatch tickerPatch) {
            // The listener may be called off the main thread, so view updates are posted to the UI
            // thread, keeping updatePrice before renderTicker.
            runOnUiThread(() -> {
              updatePrice(tickerPatch.getClose());
              renderTicker(ExtensionsKt.getPatchChangeText(tickerPatch),
                  tickerPatch.getHigh(), tickerPatch.getLow(), tickerPatch.getVolume());
            });
          }

          @Override
          public void onError(ApiException e) {
            e.printStackTrace();
          }
        });
    // Depth is subscribed only when the buy1/sell1 display setting is on.
    if (PreferenceStore.get("kline_show_buy1_sell1", false)) {
      KLineChartState.Companion.subscribeDepth(kLineChartView, assetPair.getName());
    }
    // Candle patches follow the period held when resuming.
    KLineChartState.Companion.subscribeCandlePatches(assetPair.getName(), period.getP(), kLineChartView);
  }

  /**
   * Writes a static field in the chart library, so the typeface is global to every chart, not just
   * this screen.
   */
  public void setBoldTypeface(Typeface boldTypeface) {
    Typefaces.boldTypeface = boldTypeface;
  }

  public void setRegularTypeface(Typeface typeface) {
    Typefaces.regularTypeface = typeface;
  }

  /**
   * Static entry that lets code holding only this activity reload its candles, passing force
   * through to refreshChart.
   */
  public static void reloadChart(KLineChartFullScreenActivity activity, Boolean force) {
    activity.refreshChart(force);
  }

}

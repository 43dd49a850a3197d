/*
 * Hosts the app's main screen: a drawer plus a bottom bar of five tabs, each backed by a fragment
 * that is created on first use, added once and then only hidden or shown. Tab clicks, selectTab
 * and onNewIntent route through switchTab, which gates some tabs on login or a biometric check,
 * restyles the bar and commits one fragment transaction. onCreate and onNewIntent read intent
 * extras to open a trade pair, margin pair, contract symbol or wallet page, and delayed work
 * posted on mainHandler is cancelled in onDestroy. A theme change recreates the activity and
 * carries a flag through saved state to force fragment refresh and reopen the drawer.
 */
package com.jaltano;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import bigone.api.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.jaltano.account.biz.LoginUser;
import com.jaltano.activity.BaseActivity;
import com.jaltano.app.AppUpdate;
import com.jaltano.app.ApplicationLifecycleMonitor;
import com.jaltano.app.push.PushRouterActivity;
import com.jaltano.basefex.Symbol;
import com.jaltano.fragment.MarketsFragment;
import com.jaltano.index.IndexFragment;
import com.jaltano.model.MarginAssetPair;
import com.jaltano.model.MyAssetPair;
import com.jaltano.model.PromPop;
import com.jaltano.ui.OTCNewOrderTipView;
import com.jaltano.ui.account.LoginActivity;
import com.jaltano.ui.index.DrawerFragment;
import com.jaltano.ui.index.TradeFragment;
import com.jaltano.ui.index.contract.ContractTradeFragment;
import com.jaltano.ui.wallet.WalletFragment;

import com.tbruyelle.rxpermissions2.RxPermissions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import kotlin.Unit;

import java.util.List;

import app.util.PreferenceStore;

import app.util.LoginNavigator;

import com.jaltano.app.ThemeChangeEvent;
import event.ThemeChangeListener;

import app.asset.filter.EarnProductManager;

import app.util.AppUtils;
import app.util.CommonUtils;
import app.util.ExtensionsKt;

import app.api.OtcAccountHelper;

public class MainActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Locked closed in onCreate, so the user cannot swipe it open; it opens only from code such as
   * showThemeDrawer.
   */
  @BindView(R.id.drawer_layout) DrawerLayout drawerLayout;

  @BindView(R.id.bottom_tab) View bottomTab;

  @BindView(R.id.tab_index) View indexTab;
  @BindView(R.id.tab_markets) View marketsTab;
  @BindView(R.id.tab_trade) View tradeTab;
  @BindView(R.id.tab_contract) View contractTab;
  @BindView(R.id.tab_wallet) View walletTab;
  @BindView(R.id.markets_icon) LottieAnimationView marketsIv;
  @BindView(R.id.index_icon) LottieAnimationView indexIv;
  @BindView(R.id.trade_icon) LottieAnimationView tradeIv;
  @BindView(R.id.contract_icon) LottieAnimationView contractIv;
  @BindView(R.id.wallet_icon) LottieAnimationView walletIv;
  @BindView(R.id.markets_text) TextView marketsTv;
  @BindView(R.id.trade_text) TextView tradeTv;
  @BindView(R.id.contract_text) TextView contractTv;
  @BindView(R.id.wallet_text) TextView walletTv;
  @BindView(R.id.index_text) TextView indexTv;

  @BindView(R.id.newOTCOrderTipView) OTCNewOrderTipView otcOrderTipView;

  /**
   * Static gray icons are shown for unselected tabs, and the paired Lottie asset path plays when
   * that tab is selected; initTabs fills both according to the light or dark theme.
   */
  private Drawable indexIcon = null;
  private String indexLottie;
  private Drawable marketsIcon = null;
  private String marketsLottie;
  private Drawable tradeIcon = null;
  private String tradeLottie;
  private Drawable contractIcon = null;
  private String contractLottie;
  private Drawable walletIcon = null;
  private String walletLottie;

  /**
   * Label colors resolved from theme attributes in initTabs.
   */
  private int unselectedColor;
  private int selectedColor;

  /**
   * Each fragment is kept once created; log-out handling in onNewIntent removes and nulls the
   * markets, trade, contract and wallet fragments, while indexFragment is set in onCreate and
   * never cleared.
   */
  private IndexFragment indexFragment = null;
  private MarketsFragment marketsFragment = null;
  private TradeFragment tradeFragment = null;
  private ContractTradeFragment contractTradeFragment = null;
  private WalletFragment walletFragment = null;

  /**
   * Index of the last switch switchTab accepted; it stays -1 until then even though the index page
   * is already visible after onCreate, and isOnIndexTab treats -1 as the index tab.
   */
  private int currentTab = -1;
  /**
   * Set just before recreate so onSaveInstanceState writes "change_theme" for the rebuilt
   * instance.
   */
  private boolean themeChanged = false;
  /**
   * True when launched with "force_refresh" or rebuilt after a theme change; only the index and
   * markets fragment factories receive it.
   */
  private boolean forceRefresh = false;

  /**
   * Carries the delayed work so onDestroy can drop all of it with removeCallbacksAndMessages.
   */
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Marks the open window of the double-press exit; cleared 3500 ms after the first press.
   */
  private boolean backPressedOnce = false;

  /**
   * Posted on mainHandler two seconds after onCreate, so onDestroy cancels it if the activity goes
   * away first.
   */
  private static void observeAssetList() {
    EarnProductManager.INSTANCE.loadProducts(MainActivity::convertAssetList);
  }

  private static Unit convertAssetList(List market) {
    return null;
  }

  /** 刷新行情页。 */
  private void refreshMarkets() {
    if (marketsFragment != null) {
      marketsFragment.refresh();
    }
  }

  /** 把杠杆交易对及买卖方向交给杠杆交易页。 */
  private void openMarginOrder(MarginAssetPair pair, Intent intent) {
    // tradeFragment is read when the delayed call runs, not when it was posted; "is_buy" defaults
    // to true.
    if (tradeFragment != null) {
      tradeFragment.getMarginFragment().setMarginAssetPair(pair, intent.getBooleanExtra("is_buy", true));
    }
  }

  /** 按类型和子类型打开钱包页。 */
  private void openWalletPage(String walletType, String subType) {
    showWalletPage(walletType, subType);
  }

  /**
   * 切换底部 Tab：目标 Tab 播放选中动画并改为选中色，其余 Tab 改为非选中图标及文字颜色。
   *
   * <p>隐藏其它 Fragment 后显示目标 Fragment，尚未添加时先添加。
   */
  private void switchTab(int index) {
    // Re-tapping the selected tab does nothing, and currentTab changes only after both gates below
    // pass, so a refused switch keeps the old tab styled and shown.
    if (currentTab == index) return;
    // Logged in: trade (2), contract (4) and wallet (3) open only if checkBiometricLock returns
    // true. Logged out: only the wallet tab is blocked, and it sends the user to login instead.
    if (LoginUser.getInstance().isLogin()) {
      if ((index == 2 || index == CONTRACT || index == WALLET) && !OtcAccountHelper.checkBiometricLock(this)) {
        return;
      }
    } else {
      if (index == WALLET) {
        LoginNavigator.toLogin(this);
        return;
      }
    }
    currentTab = index;

    // One transaction per switch: hide every existing fragment, add the target if needed, show it,
    // commit.
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    switch (index) {
      case 0:
        {
          indexIv.setAnimation(indexLottie);
          indexIv.playAnimation();
          indexTv.setTextColor(selectedColor);
          marketsIv.setImageDrawable(marketsIcon);
          marketsTv.setTextColor(unselectedColor);
          tradeIv.setImageDrawable(tradeIcon);
          tradeTv.setTextColor(unselectedColor);
          contractIv.setImageDrawable(contractIcon);
          contractTv.setTextColor(unselectedColor);
          walletIv.setImageDrawable(walletIcon);
          walletTv.setTextColor(unselectedColor);

          // Hiding the target as well is harmless because its show is queued later in the same
          // transaction and applied after the hide.
          hideAllFragments(transaction);
          if (indexFragment == null) {
            indexFragment = IndexFragment.newInstance(forceRefresh);
          }
          // isAdded keeps the same instance from being added twice, e.g. indexFragment, which
          // onCreate already placed with replace.
          if (!indexFragment.isAdded()) {
            transaction.add(R.id.container, indexFragment);
          }
          transaction.show(indexFragment);
          break;
        }
      case 1:
        {
          indexIv.setImageDrawable(indexIcon);
          indexTv.setTextColor(unselectedColor);
          marketsIv.setAnimation(marketsLottie);
          marketsIv.playAnimation();
          marketsTv.setTextColor(selectedColor);
          tradeIv.setImageDrawable(tradeIcon);
          tradeTv.setTextColor(unselectedColor);
          contractIv.setImageDrawable(contractIcon);
          contractTv.setTextColor(unselectedColor);
          walletIv.setImageDrawable(walletIcon);
          walletTv.setTextColor(unselectedColor);

          hideAllFragments(transaction);

          if (marketsFragment == null) {
            marketsFragment = MarketsFragment.newInstance(forceRefresh);
          }
          if (!marketsFragment.isAdded()) {
            transaction.add(R.id.container, marketsFragment);
          }
          transaction.show(marketsFragment);
          break;
        }
      case 2:
        {
          indexIv.setImageDrawable(indexIcon);
          indexTv.setTextColor(unselectedColor);
          marketsIv.setImageDrawable(marketsIcon);
          marketsTv.setTextColor(unselectedColor);
          tradeIv.setAnimation(tradeLottie);
          tradeIv.playAnimation();
          tradeTv.setTextColor(selectedColor);
          contractIv.setImageDrawable(contractIcon);
          contractTv.setTextColor(unselectedColor);
          walletIv.setImageDrawable(walletIcon);
          walletTv.setTextColor(unselectedColor);

          hideAllFragments(transaction);
          if (tradeFragment == null) {
            // May already exist but not be added, when onNewIntent created it to hand over a trade
            // or margin pair before switching.
            tradeFragment = new TradeFragment();
          }
          if (!tradeFragment.isAdded()) {
            transaction.add(R.id.container, tradeFragment);
          }
          transaction.show(tradeFragment);
          break;
        }
      case WALLET:
        {
          indexIv.setImageDrawable(indexIcon);
          indexTv.setTextColor(unselectedColor);
          marketsIv.setImageDrawable(marketsIcon);
          marketsTv.setTextColor(unselectedColor);
          tradeIv.setImageDrawable(tradeIcon);
          tradeTv.setTextColor(unselectedColor);
          contractIv.setImageDrawable(contractIcon);
          contractTv.setTextColor(unselectedColor);
          walletIv.setAnimation(walletLottie);
          walletIv.playAnimation();
          walletTv.setTextColor(selectedColor);

          hideAllFragments(transaction);
          if (walletFragment == null) {
            // Reached only while logged in, since the logged-out wallet switch returned above.
            walletFragment = new WalletFragment();
          }
          if (!walletFragment.isAdded()) {
            transaction.add(R.id.container, walletFragment);
          }
          transaction.show(walletFragment);
          break;
        }
      case CONTRACT:
        {
          indexIv.setImageDrawable(indexIcon);
          indexTv.setTextColor(unselectedColor);
          marketsIv.setImageDrawable(marketsIcon);
          marketsTv.setTextColor(unselectedColor);
          tradeIv.setImageDrawable(tradeIcon);
          tradeTv.setTextColor(unselectedColor);
          contractIv.setAnimation(contractLottie);
          contractIv.playAnimation();
          contractTv.setTextColor(selectedColor);
          walletIv.setImageDrawable(walletIcon);
          walletTv.setTextColor(unselectedColor);

          hideAllFragments(transaction);
          if (contractTradeFragment == null) {
            // Like tradeFragment, this may have been created and given a symbol by onNewIntent
            // before it is added here.
            contractTradeFragment = new ContractTradeFragment();
          }
          if (!contractTradeFragment.isAdded()) {
            transaction.add(R.id.container, contractTradeFragment);
          }
          transaction.show(contractTradeFragment);
          break;
        }
    }

    // commit schedules the transaction, so isAdded stays false for a newly added fragment until it
    // executes.
    transaction.commit();
  }

  /**
   * Hides each fragment created so far; null ones were never added and are skipped.
   */
  private void hideAllFragments(FragmentTransaction transaction) {
    if (indexFragment != null) {
      transaction.hide(indexFragment);
    }
    if (marketsFragment != null) {
      transaction.hide(marketsFragment);
    }
    if (tradeFragment != null) {
      transaction.hide(tradeFragment);
    }
    if (contractTradeFragment != null) {
      transaction.hide(contractTradeFragment);
    }
    if (walletFragment != null) {
      transaction.hide(walletFragment);
    }
  }

  /** 初始化底部 Tab 图标、Lottie 文件和默认选中色。 */
  private void initTabs() {
    // Must run after ButterKnife.bind because it styles the bound tab views.
    unselectedColor = CommonUtils.getThemeAttrValue(this, R.attr.b1_main_tab_unselect_color);
    selectedColor = CommonUtils.getThemeAttrValue(this, R.attr.b1_blue);
    indexIcon =
        ExtensionsKt.tintIfNeeded(
            AppUtils.getAppDrawable(R.drawable.ic_index_grey), R.color.gray_444444, true);
    // Asset paths are chosen once here; a theme change recreates the activity, which runs initTabs
    // again with the new theme.
    indexLottie =
        AppUtils.isLightTheme()
            ? "lottie/maintab/index_light.json"
            : "lottie/maintab/index_dark.json";
    marketsIcon =
        ExtensionsKt.tintIfNeeded(
            AppUtils.getAppDrawable(R.drawable.ic_markets_grey), R.color.gray_444444, true);
    marketsLottie =
        AppUtils.isLightTheme()
            ? "lottie/maintab/markets_light.json"
            : "lottie/maintab/markets_dark.json";
    tradeIcon =
        ExtensionsKt.tintIfNeeded(
            AppUtils.getAppDrawable(R.drawable.ic_trade_grey), R.color.gray_444444, true);
    tradeLottie =
        AppUtils.isLightTheme()
            ? "lottie/maintab/spot_light.json"
            : "lottie/maintab/spot_dark.json";
    contractIcon =
        ExtensionsKt.tintIfNeeded(
            AppUtils.getAppDrawable(R.drawable.ic_index_contract_grey),
            R.color.gray_444444,
            true);
    contractLottie =
        AppUtils.isLightTheme()
            ? "lottie/maintab/contract_light.json"
            : "lottie/maintab/contract_dark.json";
    walletIcon =
        ExtensionsKt.tintIfNeeded(
            AppUtils.getAppDrawable(R.drawable.ic_wallet_grey), R.color.gray_444444, true);
    walletLottie =
        AppUtils.isLightTheme()
            ? "lottie/maintab/wallet_light.json"
            : "lottie/maintab/wallet_dark.json";
    // All five tab views send their clicks to onClick.
    indexTab.setOnClickListener(this);
    marketsTab.setOnClickListener(this);
    tradeTab.setOnClickListener(this);
    contractTab.setOnClickListener(this);
    walletTab.setOnClickListener(this);
    // Styles the bar as if the index tab were selected, matching case 0 of switchTab, without
    // touching currentTab.
    indexIv.setAnimation(indexLottie);
    indexIv.playAnimation();
    indexTv.setTextColor(selectedColor);
    marketsIv.setImageDrawable(marketsIcon);
    marketsTv.setTextColor(unselectedColor);
    tradeIv.setImageDrawable(tradeIcon);
    tradeTv.setTextColor(unselectedColor);
    contractIv.setImageDrawable(contractIcon);
    contractTv.setTextColor(unselectedColor);
    walletIv.setImageDrawable(walletIcon);
    walletTv.setTextColor(unselectedColor);
  }

  /** 通过 Handler 延后处理推送跳转。 */
  private void deferPushRouting() {
    // new Handler() binds to the calling thread's looper, the main thread in onCreate and
    // onNewIntent, so routing runs after the current lifecycle callback returns.
    new Handler().post(this::routePushIntent);
  }

  /** 如有待处理的推送，把原始推送 JSON 及类型交给 PushRouterActivity。 */
  private void routePushIntent() {
    // Nothing is started unless PushRouterActivity has flagged a pending push.
    if (!PushRouterActivity.Companion.getShouldConsumePushIntent()) {
      return;
    }
    String jsonStr = PushRouterActivity.Companion.getOriExtra().toString();
    Intent intent = new Intent(MainActivity.this, PushRouterActivity.class);
    intent.putExtra("json_str", jsonStr);
    intent.putExtra("type", PushRouterActivity.Companion.getOriType());
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  /** TIRAMISU+ 上请求通知权限。 */
  private void requestNotificationPermission() {
    // POST_NOTIFICATIONS is a runtime permission only from Android 13; the grant result is not
    // inspected.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      // The subscription is handed to addDisposable from BaseActivity.
      addDisposable(
          new RxPermissions(this).request(Manifest.permission.POST_NOTIFICATIONS).subscribe());
    }
  }

  /** 重置双击返回退出的第一次按下标记。 */
  private void resetBackPressed() {
    backPressedOnce = false;
  }

  private static void initThemeListener() {
    AppUtils.postEvent(new ThemeChangeListener());
  }

  /** 主题切换重建后按设置打开侧边抽屉，并在布局后调用 initThemeListener。 */
  private void showThemeDrawer() {
    // Opens without animation, and only when the "change_theme_show_drawer" preference is true;
    // the closed lock mode blocks user gestures, not calls from code.
    if (PreferenceStore.get("change_theme_show_drawer", false)) {
      drawerLayout.openDrawer(Gravity.START, false);
    }
    // Posting to the drawer view queues initThemeListener behind its pending layout pass.
    drawerLayout.post(MainActivity::initThemeListener);
  }

  /** 供外部切换主 Tab。 */
  public void selectTab(int index) {
    // Goes through the same login and biometric gates as a tap on the tab.
    this.switchTab(index);
  }

  /** 行情页已创建时延迟刷新。 */
  public void refreshMarketsDelayed() {
    // The null check happens at posting time and again when the refresh runs 1200 ms later.
    if (marketsFragment != null) {
      // The refresh runs 1200 ms after posting.
      mainHandler.postDelayed(this::refreshMarkets, 1200L);
    }
  }

  /** 钱包页已创建时按参数打开指定页面。 */
  public void showWalletPage(String walletType, String subType) {
    if (walletFragment != null) {
      // Does nothing before the wallet tab has been opened or after log-out cleared
      // walletFragment.
      walletFragment.selectTab(walletType, subType);
    }
  }

  /** 检查 App 更新。 */
  public void checkAppUpdate() {
    AppUpdate.Companion.check(this, true);
  }

  public DrawerLayout getDrawerLayout() {
    return drawerLayout;
  }

  @Override
  public void onBackPressed() {
    // Back is consumed, in order, by an open drawer, then an expanded OTC tip view, then the first
    // press of a double press.
    if (drawerLayout.isDrawerOpen(Gravity.START)) {
      drawerLayout.closeDrawers();
    } else {
      if (otcOrderTipView.collapseIfExpanded()) {
        return;
      }
      if (!backPressedOnce) {
        backPressedOnce = true;
        Toast.makeText(this, R.string.press_again_exit_app, Toast.LENGTH_LONG).show();
        // Example: a press at t=0 shows the toast and sets the flag; a second press at t=2 s
        // exits, while one at t=4 s only shows the toast again because the flag was reset at 3.5
        // s.
        mainHandler.postDelayed(this::resetBackPressed, 3500);
      } else {
        super.onBackPressed();
        // Marks the exit in ApplicationLifecycleMonitor right after super finishes the back
        // handling.
        ApplicationLifecycleMonitor.getInstance().setExit();
      }
    }
  }

  /** 切换主题事件：标记主题已切换，并重建 Activity。 */
  @Subscribe
  public void onChangeThemeEvent(ThemeChangeEvent event) {
    // Set before recreate so the flag is there when onSaveInstanceState runs during the rebuild.
    themeChanged = true;
    this.recreate();
  }

  /** 底部 Tab 点击路由：按当前按钮切换到对应 tab 索引。 */
  @Override
  public void onClick(View v) {
    // Tab view ids map to indices 0, 1, 2, CONTRACT (4) and WALLET (3).
    switch (v.getId()) {
      case R.id.tab_index:
        {
          switchTab(0);
          break;
        }
      case R.id.tab_markets:
        {
          switchTab(1);
          break;
        }
      case R.id.tab_trade:
        {
          switchTab(2);
          break;
        }
      case R.id.tab_contract:
        {
          switchTab(CONTRACT);
          break;
        }
      case R.id.tab_wallet:
        {
          switchTab(WALLET);
          break;
        }
    }
  }

  // 底部 Tab 索引
  private static final int CONTRACT = 4;

  /**
   * Indices 0 to 2 are index, markets and trade; these constants put wallet at 3 and contract at
   * 4.
   */
  private static final int WALLET = 3;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Passing null instead of savedInstanceState keeps the framework from restoring earlier
    // fragments, so the ones created below are the only ones; the bundle is still read for the
    // theme flag.
    super.onCreate(null);
    setContentView(R.layout.activity_main);
    ButterKnife.bind(this);
    // Registered here and unregistered in onDestroy, so onChangeThemeEvent receives events only
    // while the activity lives.
    EventBus.getDefault().register(this);
    forceRefresh = getIntent().getBooleanExtra("force_refresh", false);
    if (savedInstanceState != null && savedInstanceState.getBoolean("change_theme", false)) {
      forceRefresh = true;
    }
    initTabs();
    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    // The index page is placed with replace directly, not through switchTab, so currentTab stays
    // -1.
    indexFragment = IndexFragment.newInstance(forceRefresh);
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.drawer_container, new DrawerFragment())
        .replace(R.id.container, indexFragment)
        .commit();

    // Exactly one follow-up runs: an expired token opens login with the error code (default -1)
    // and message; a theme rebuild reopens the drawer; otherwise a pending push is routed.
    if (getIntent().getBooleanExtra("token_expired", false)) {
      Intent intent = new Intent(this, LoginActivity.class);
      intent.putExtra("intent_from", 1);
      intent.putExtra("error_code", getIntent().getIntExtra("error_code", -1));
      intent.putExtra("error_msg", getIntent().getStringExtra("error_msg"));
      startActivity(intent);
    } else if (savedInstanceState != null
        && savedInstanceState.getBoolean("change_theme", false)) {
      // Posted so the drawer is laid out before showThemeDrawer opens it.
      drawerLayout.post(this::showThemeDrawer);
    } else {
      deferPushRouting();
    }
    requestNotificationPermission();

    // Asset loading starts 2000 ms after creation.
    mainHandler.postDelayed(MainActivity::observeAssetList, 2000);
  }

  @Override
  protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    // The null token removes every pending callback on mainHandler: delayed market refreshes,
    // margin and wallet openings, the back-press reset and the asset load.
    mainHandler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Keeps getIntent pointing at the newest launch intent.
    setIntent(intent);

    // Log-out drops the markets, trade, contract and wallet fragments but keeps indexFragment,
    // then returns to the index tab; if currentTab is already 0, switchTab returns early and the
    // index page simply stays.
    if (intent.getBooleanExtra("log_out", false)) {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      if (marketsFragment != null) {
        transaction.remove(marketsFragment);
        marketsFragment = null;
      }
      if (tradeFragment != null) {
        transaction.remove(tradeFragment);
        tradeFragment = null;
      }
      if (contractTradeFragment != null) {
        transaction.remove(contractTradeFragment);
        contractTradeFragment = null;
      }
      if (walletFragment != null) {
        transaction.remove(walletFragment);
        walletFragment = null;
      }
      // Committed before switchTab's own transaction, which then finds those fields null and hides
      // only indexFragment.
      transaction.commit();
      switchTab(0);
    }

    // Checked on its own, so it can combine with log_out or with one of the open_* extras below.
    if (intent.getBooleanExtra("from_kyc", false)) {
      drawerLayout.closeDrawers();
      switchTab(1);
    }

    // Only the first matching open_* extra in this chain is handled.
    if (intent.getBooleanExtra("open_trade_page", false)) {
      // Created before switching so the pair can be handed over first; switchTab then adds this
      // same instance.
      if (tradeFragment == null) {
        tradeFragment = new TradeFragment();
      }
      MyAssetPair assetPair = (MyAssetPair) intent.getSerializableExtra("asset_pair");
      if (assetPair != null) {
        tradeFragment.getXnFragment().setAssetPair(assetPair, intent.getBooleanExtra("is_buy", true));
      }
      switchTab(2);
      tradeFragment.switchTab(TradeFragment.Tab.XN);
    } else if (intent.getBooleanExtra("open_margin_page", false)) {
      if (tradeFragment == null) {
        tradeFragment = new TradeFragment();
      }
      MarginAssetPair assetPair = (MarginAssetPair) intent.getSerializableExtra("margin_asset_pair");
      if (assetPair != null) {
        // The pair is applied 1200 ms later through openMarginOrder; the lambda captures both
        // assetPair and intent.
        mainHandler.postDelayed(() -> openMarginOrder(assetPair, intent), 1200);
      }
      switchTab(2);
      // Selects the margin page inside tradeFragment right after the outer switch, while the pair
      // itself arrives 1200 ms later.
      tradeFragment.switchTab(TradeFragment.Tab.MARGIN);
    } else if (intent.getBooleanExtra("open_contract_page", false)) {
      if (contractTradeFragment == null) {
        contractTradeFragment = new ContractTradeFragment();
      }
      Symbol contractSymbol = (Symbol) intent.getSerializableExtra("contract_symbol");
      if (contractSymbol != null) {
        contractTradeFragment.setSymbol(contractSymbol, intent.getBooleanExtra("is_buy", true));
      }
      switchTab(CONTRACT);
    } else if (intent.getBooleanExtra("open_wallet_page", false)) {
      // Switches first; a logged-out user is sent to login and walletFragment stays null, so the
      // delayed openWalletPage then does nothing.
      switchTab(WALLET);
      String walletPageType = intent.getStringExtra("wallet_page_type");
      String walletPageSubType = intent.getStringExtra("wallet_page_sub_type");
      String walletSearchTxt = intent.getStringExtra("wallet_page_search_txt");
      // The wallet type is required for the delayed opening; the sub-type may be null.
      if (!TextUtils.isEmpty(walletPageType)) {
        mainHandler.postDelayed(() ->
                openWalletPage(walletPageType,walletPageSubType), 1200L);
      }
      if (!TextUtils.isEmpty(walletSearchTxt)){
        // The search text is stored on WalletFragment's companion whether or not the switch went
        // through.
        WalletFragment.Companion.setWalletTabTag(walletSearchTxt);
      }
    } else if (intent.getBooleanExtra("open_markets_page", false)) {
      switchTab(1);
    }
    // Runs for every new intent, after the tab handling above.
    deferPushRouting();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Written only for theme-driven rebuilds; onCreate reads it to force refresh and reopen the
    // drawer.
    if (themeChanged) {
      outState.putBoolean("change_theme", true);
    }
  }

  public OTCNewOrderTipView getOtcOrderTipView() {
    return otcOrderTipView;
  }

  public TradeFragment getTradeFragment() {
    // Null until the trade tab or a trade/margin intent creates it, and again after log-out.
    return tradeFragment;
  }

  /** 将弹窗交给 IndexFragment 展示。 */
  public void showPromPop(PromPop pop) {
    // indexFragment is assigned in onCreate and never cleared, so this works any time after
    // onCreate.
    indexFragment.showBarPop(pop);
  }

  /** 判断当前是否处于首页 Tab（或尚未切换过 Tab）。 */
  public boolean isOnIndexTab() {
    // Any value below 1 counts, so -1 before the first switch reads as the index tab.
    return currentTab <= 0;
  }
}

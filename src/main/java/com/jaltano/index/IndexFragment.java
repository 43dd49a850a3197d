package com.jaltano.index;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bigone.api.R;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaltano.MainActivity;
import com.jaltano.account.biz.LoginUser;
import com.jaltano.activity.BaseActivity;
import com.jaltano.adapter.MarketListAdapter;
import com.jaltano.app.AppKt;
import com.jaltano.app.AppUpdate;
import com.jaltano.app.DomainChangeEvent;
import com.jaltano.app.IndexPop;
import com.jaltano.app.MarketFirstGotEvent;
import com.jaltano.dialog.LoadingDialog;
import com.jaltano.fragment.AbsFragment;
import com.jaltano.model.Announcement;
import com.jaltano.model.AssetPair;
import com.jaltano.model.Candle;
import com.jaltano.model.Customer;
import com.jaltano.model.IndexChartMD;
import com.jaltano.model.IndexTopAssetPair;
import com.jaltano.model.MsgState;
import com.jaltano.model.MyAssetPair;
import com.jaltano.model.PromPop;
import com.jaltano.model.RecommendFavMarket;
import com.jaltano.model.StationMsg;
import com.jaltano.model.TickerPatch;
import com.jaltano.ui.index.FavRecPairAdapter;
import com.jaltano.ui.index.LiquidityMarketActivity;
import com.jaltano.ui.index.StationMsgActivity;
import com.jaltano.view.EmptyView;
import com.jaltano.view.IndexChart;
import com.jaltano.view.RecyclerViewBanner;
import com.jaltano.view.ViewFlipperPlush;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.dialog.QuickEntryController;
import app.dialog.UserGuideController;

import io.reactivex.disposables.Disposable;

import app.res.ApiException;
import api.Subscription;
import app.res.JaltanoWebSocket;

import app.util.ActivityLauncher;
import app.util.GlideUtils;
import app.util.CommonUtils;
import app.util.TradeNavigator;
import app.util.SpacingItemDecoration2;
import app.util.ErrorHandler;
import app.util.AppUtils;
import app.util.ExtensionsKt;
import app.util.ShadowUtils;

import app.shell.FavouriteMarkets;

import app.api.OtcAccountHelper;

import app.util.PreferenceStore;

import app.util.LoginNavigator;

import com.jaltano.app.ThemeChangeEvent;
import com.jaltano.app.UserLoginEvent;
import com.jaltano.app.UserLogoutEvent;

import io.reactivex.observers.DisposableObserver;

@SuppressLint("SetTextI18n, NonConstantResourceId")
public class IndexFragment extends AbsFragment implements View.OnClickListener {

    @BindView(R.id.index_box_left_layout)
    RelativeLayout leftBoxLayout;

    @BindView(R.id.index_box_right_layout)
    RelativeLayout contractLayout;

    @BindView(R.id.dotContainer)
    LinearLayout dotContainer;

    @BindView(R.id.dot1)
    View dotView1;

    @BindView(R.id.dot2)
    View dotView2;

    @BindView(R.id.dot3)
    View dotView3;

    @BindView(R.id.progress)
    ProgressBar progressBar;

    @BindView(R.id.empty_view)
    EmptyView emptyView;

    @BindView(R.id.quickEntryLayout)
    View quickEntryLayout;

    @BindView(R.id.announcement_error_tip)
    View announcementTip;

    @BindView(R.id.progress_notice)
    View announcementProgress;

    @BindView(R.id.more_notice)
    ImageView moreNotice;

    @BindView(R.id.banner)
    RecyclerViewBanner banner;

    @BindView(R.id.scrollView)
    NestedScrollView scrollView;

    @BindView(R.id.smallBanner)
    RecyclerViewBanner mSmallBanner;

    @BindView(R.id.topAssetPairViewPager)
    ViewPager topAssetPairViewPager;

    @BindView(R.id.tab_fav)
    View favTab;

    @BindView(R.id.tab_hot)
    View hotTab;

    @BindView(R.id.tab_rise)
    View riseTab;

    @BindView(R.id.tab_etf)
    View etfTab;

    @BindView(R.id.tab_new)
    View newTab;

    @BindView(R.id.rankColumnLayout)
    View rankColumn;

    @BindView(R.id.flipper)
    ViewFlipperPlush postInfoFlipper;

    @BindView(R.id.topShadow)
    View topShadowView;

    @BindView(R.id.rankRv)
    RecyclerView rankRv;

    @BindView(R.id.btmFavEmptyView)
    View favEmpty;

    @BindView(R.id.favRv)
    RecyclerView favRv;

    @BindView(R.id.addFav)
    View addFav;

    @BindView(R.id.drawerAction)
    ImageView drawerAction;

    @BindView(R.id.searchHintTv)
    TextView searchHintTv;

    @BindView(R.id.bar_pop_layout)
    View barPopLayout;

    @BindView(R.id.bar_pop_img)
    ImageView barPopImg;

    @BindView(R.id.bar_pop_close)
    View barPopClose;

    private StatusReceiver statusReceiver;

    private LinearLayout pageLayout1 = null;
    private LinearLayout pageLayout2 = null;
    private LinearLayout pageLayout3 = null;

    private boolean fromHome = false;

    private boolean announcementLoading = false;

    private final GradientDrawable selectedDotDrawable = new GradientDrawable();
    private final GradientDrawable unselectedDotDrawable = new GradientDrawable();

    private final HashMap<MyAssetPair, PairViewHolder> pairViews = new HashMap<>();

    private final ArrayList<View> tabViews = new ArrayList<>();
    private final List<List<MyAssetPair>> rankLists = new ArrayList<>();

    private int rankTab = 1; // 默认为热门榜

    private Disposable rankTimer;
    private MarketListAdapter rankAdapter = null;

    @BindView(R.id.quickBtContainer)
    LinearLayout quickBtContainer;

    @BindView(R.id.maintainView)
    View maintainView;

    @BindView(R.id.btmRankLayout)
    View btmRankLayout;

    @BindView(R.id.addOtherFav)
    View addOtherFav;

    @BindView(R.id.emptyFa)
    ImageView emptyFa;

    @BindView(R.id.msgDot)
    View redDot;

    @BindView(R.id.msgIv)
    ImageView msgIv;

    @BindView(R.id.scanIv)
    ImageView scanIv;

    private final FavouriteMarkets.MarketListener marketListener = this::onFavouritesChanged;
    private QuickEntryController quickEntryView;
    private UserGuideController guideView;
    private int pageCount = 0;
    private Disposable pollTimer = null;
    private long lastMsgTime = 0;
    private long lastReadMsgTime = 0;
    @BindView(R.id.index_guide)
    ViewStub guideLayout;
    private boolean dataChanged = false;
    private boolean keepState = false;

    public static IndexFragment newInstance(boolean fromHome) {
        IndexFragment fragment = new IndexFragment();
        fragment.fromHome = fromHome;
        return fragment;
    }

    @Override
    public void onDestroy() {
        if (statusReceiver != null)
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(parentAct).unregisterReceiver(statusReceiver);
        marketManager.removeListener(marketListener);
        // The cached config survives for the next instance only when a ThemeChangeEvent or a
        // logout event was seen. Otherwise configLoaded is reset, and initData loads the config
        // again.
        if (!dataChanged && !keepState)
            indexData.configLoaded = false;
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_index;
    }
    private FavouriteMarkets marketManager;
    private IndexDataCache indexData;

    @Override
    protected void onInvisible() {
        super.onInvisible();
        onPause();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run before initData, because initData reads tabViews, rankLists and
        // quickEntryView. initData assigns marketManager, which the listener registration below
        // uses.
        initViews();
        initData();
        updateQuickButtons();
        if (!AppUtils.isServiceAvailable()) {
            showMaintenance();
        }
        marketManager.addListener(marketListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelRankPolling();
        cancelMessagePolling();
        unsubscribeTickers();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling, ticker subscription and candle loading start only when isHidden() is false and the
        // service is available.
        if (!isHidden() && AppUtils.isServiceAvailable()) {
            startRankPolling();
            this.subscribeTickers(false);
            startMessagePolling();
            loadCandles();
            // The promotion dialog appears 1000 ms after resuming, and only when IndexPop asks for
            // it.
            if (IndexPop.Companion.getShowPopWhenResume())
                barPopLayout.postDelayed(this::showPromotion, 1000L);
            updateGuide();
        }
    }

    public void showBarPop(PromPop pop) {
        // Nothing is shown when the promotion has no image URL.
        if (pop.getImageUrl() != null) {
            ExtensionsKt.loadImage(barPopImg, pop.getImageUrl());
            barPopImg.setOnClickListener(btn -> IndexPop.Companion.popJump((BaseActivity) parentAct, pop, this::dismissBarPop));
            ExtensionsKt.setVisible(barPopLayout);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.drawerAction: {
                ((MainActivity) parentAct).getDrawerLayout().openDrawer(Gravity.START);
                AppUtils.trackHomeEvent("user");
                break;
            }
            case R.id.announcement_error_tip: {
                loadAnnouncements();
                break;
            }
            case R.id.scanIv: {
                ActivityLauncher.requestScanFromFragment(this);
                AppUtils.trackHomeEvent("scan");
                break;
            }
            case R.id.msgIv: {
                if (!LoginUser.getInstance().isLogin()) {
                    LoginNavigator.toLogin(parentAct);
                    return;
                }
                // Marks everything up to the newest polled message as read. The value is persisted
                // so the dot stays hidden after a restart.
                lastReadMsgTime = lastMsgTime;
                PreferenceStore.put("last_msg_v2", lastReadMsgTime);
                ExtensionsKt.setGone(redDot);
                startActivity(new Intent(parentAct, StationMsgActivity.class));
                AppUtils.trackHomeEvent("stationLetter");
                break;
            }
            case R.id.addOtherFav:
            case R.id.searchHintTv: {
                ActivityLauncher.openSearchMarket((BaseActivity) parentAct);
                AppUtils.trackHomeEvent("search");
                break;
            }
            case R.id.more_notice: {
                ActivityLauncher.openUrl(parentAct, indexData.getAllAnnouncementUrl());
                AppUtils.trackHomeEvent("zendesk/more");
                break;
            }
            case R.id.tab_etf:
            case R.id.tab_hot:
            case R.id.tab_fav:
            case R.id.tab_rise:
            case R.id.tab_new: {
                AppUtils.trackHomeEvent(view.getTag().toString());
                onTabSelected(view);
                break;
            }
            case R.id.bar_pop_close: {
                ExtensionsKt.setGone(barPopLayout);
                break;
            }
            case R.id.index_box_right_layout: {
                AppUtils.trackHomeEvent("centerEntrance1/" + getString(R.string.grid_trading));
                TradeNavigator.INSTANCE.openStrategy((MainActivity) parentAct, 1);
                break;
            }
            case R.id.index_box_left_layout: {
                AppUtils.trackHomeEvent("centerEntrance1/" + getString(R.string.liquidity_mining));
                startActivity(new Intent(parentAct, LiquidityMarketActivity.class));
                break;
            }
            default: {
                break;
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(Object event) {
        if (event instanceof UserLoginEvent || event instanceof UserLogoutEvent) {
            updateQuickButtons();
            updateGuide();
            // keepState becomes true after a logout and false after a login. onDestroy reads it.
            keepState = event instanceof UserLogoutEvent;
        } else
            if (event instanceof DomainChangeEvent) {
                // Retries only when the error view is showing.
                if (!ExtensionsKt.isGone(emptyView)) {
                    emptyView.clickButton();
                }
            } else if (event instanceof MarketFirstGotEvent) {
                startRankPolling();
            } else if (event instanceof ThemeChangeEvent) {
                dataChanged = true;
            }
    }

    private void initData() {
        indexData = IndexDataCache.getInstance();
        marketManager = FavouriteMarkets.getInstance();

        rankTab = PreferenceStore.get("index_rank_last_tab", 1);
        // The stored tab index is clamped to the five tabs. Anything out of range falls back to
        // hot (1). This needs initViews to have filled tabViews first.
        if (rankTab < 0 || rankTab >= tabViews.size())
            rankTab = 1;
        tabViews.get(rankTab).setSelected(true);

        // With fromHome set, or with no cached config, everything is loaded from the network.
        // Otherwise the cached config rebuilds the screen without a request.
        if (!fromHome && indexData.configLoaded) {
            setSearchHint(indexData.indexConfig);
            setupBanner(indexData.indexConfig);
            if (AppUtils.isServiceAvailable())
                setupTopPages();
            setupMiddleBanner(indexData.indexConfig);
            quickEntryView.bindEntries(indexData.indexConfig.getConfigs().getQuickEntries());
            List<Announcement> list = indexData.getCachedAnnouncements();
            if (list != null) {
                showAnnouncements(list);
            } else
                loadAnnouncements();
            ExtensionsKt.setGone(progressBar);
            ExtensionsKt.setVisible(scrollView);
        } else {
            loadIndexData();
            loadAnnouncements();
        }
    }

    private void updateQuickButtons() {
        if (!AppUtils.isQuickEntryHidden()) {
            ExtensionsKt.setVisible(quickBtContainer);
            ExtensionsKt.setVisible(quickEntryLayout);
        } else {
            ExtensionsKt.setGone(quickBtContainer);
            ExtensionsKt.setGone(quickEntryLayout);
        }
    }

    private void createPages() {
        pageLayout1 = createPageLayout();
        pageLayout2 = createPageLayout();
        pageLayout3 = createPageLayout();
    }

    private void initViews() {
        statusReceiver = new StatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_xn_status");
        filter.addAction("action_xn_status_off");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(parentAct).registerReceiver(statusReceiver, filter);

        drawerAction.setOnClickListener(this);
        searchHintTv.setOnClickListener(this);
        scanIv.setOnClickListener(this);
        msgIv.setOnClickListener(this);
        barPopClose.setOnClickListener(this);

        scrollView.setOnScrollChangeListener(this::updateTopShadow);

        final int horizontalPadding = AppUtils.dp2px(32);
        final int verticalPadding = AppUtils.dp2px(4);
        // The banner keeps a 342:140 image ratio inside 32 dp of horizontal padding, plus 4 dp.
        // With a width of 1080 px, dp2px(32) = 96 and dp2px(4) = 12, the height is 984 * 140 / 342
        // + 12 = 402 + 12 = 414 px. Multiplying before dividing keeps integer precision.
        banner.getLayoutParams().height = (this.getResources().getDisplayMetrics().widthPixels - horizontalPadding) * 140 / 342 + verticalPadding;

        moreNotice.setOnClickListener(this);
        announcementTip.setOnClickListener(this);

        quickEntryView = new QuickEntryController((BaseActivity) parentAct, quickEntryLayout);

        selectedDotDrawable.setCornerRadius(AppUtils.dp2px(2));
        selectedDotDrawable.setColor(CommonUtils.getThemeAttrValue(parentAct, R.attr.b1_index_dot_select));
        unselectedDotDrawable.setCornerRadius(AppUtils.dp2px(2));
        unselectedDotDrawable.setColor(CommonUtils.getThemeAttrValue(parentAct, R.attr.b1_index_dot_unselect));

        dotView1.setBackground(selectedDotDrawable);
        dotView2.setBackground(unselectedDotDrawable);
        dotView3.setBackground(unselectedDotDrawable);

        createPages();

        tabViews.add(favTab);
        tabViews.add(hotTab);
        tabViews.add(riseTab);
        tabViews.add(etfTab);
        tabViews.add(newTab);
        for (View tv : tabViews) {
            tv.setOnClickListener(this);
        }

        rankAdapter = new MarketListAdapter(false);
        rankAdapter.setOnItemClickListener(this::onRankItemClick);
        rankRv.setAdapter(rankAdapter);

        emptyView.setButtonClickListener(this::loadIndexData);

        ShadowUtils.Companion shadowHelper = ShadowUtils.Companion;
        shadowHelper.setShadow(leftBoxLayout, CommonUtils.getThemeAttrValue(parentAct, R.attr.b1_index_button_bg), AppUtils.dp2pxFloat(6),
                Color.parseColor("#0F000000"), AppUtils.dp2pxFloat(6), 0, AppUtils.dp2pxFloat(2));
        shadowHelper.setShadow(contractLayout, CommonUtils.getThemeAttrValue(parentAct, R.attr.b1_index_button_bg), AppUtils.dp2pxFloat(6),
                Color.parseColor("#0F000000"), AppUtils.dp2pxFloat(6), 0, AppUtils.dp2pxFloat(2));
        leftBoxLayout.setOnClickListener(this);
        contractLayout.setOnClickListener(this);

        ExtensionsKt.setPlaceholderImage(drawerAction, R.drawable.ic_avatar_grey);
        ExtensionsKt.setPlaceholderImage(scanIv, R.drawable.ic_scan);
        ExtensionsKt.setPlaceholderImage(msgIv, R.drawable.ic_msg);

        //预留五个位置
        rankLists.clear();
        // Slot order must match tabViews (0 fav, 1 hot, 2 rise, 3 ETF, 4 new). rankTab indexes
        // both lists, and loadRankTabs and onRankTabsLoaded use these fixed indexes.
        rankLists.add(new ArrayList<>());
        rankLists.add(new ArrayList<>());
        rankLists.add(new ArrayList<>());
        rankLists.add(new ArrayList<>());
        rankLists.add(new ArrayList<>());

        lastReadMsgTime = PreferenceStore.get("last_msg_v2", 0L);
    }

    private void updateTopShadow(NestedScrollView parent, int scrollX, int scrollY, int oldX, int oldY) {
        // The top shadow is shown only while the content is scrolled away from the top.
        topShadowView.setAlpha(scrollY > 0 ? 1.0f : 0.0f);
    }

    private void onRankItemClick(BaseQuickAdapter baseQuickAdapter, View view, int index) {
        // Clicks past the end of the adapter data are ignored.
        if (index >= baseQuickAdapter.getData().size())
            return;
        MyAssetPair pair = rankAdapter.getData().get(index);
        ActivityLauncher.openMarketTradeDetail(parentAct, pair);
        AppUtils.trackHomeEvent(tabViews.get(rankTab).getTag().toString() + "/" + pair.getName());
    }

    private void onFavouritesChanged() {
        refreshFavRank();
        // The favourite list is always refreshed, but the rank view is re-rendered only when the
        // favourite tab is showing.
        if (rankTab == 0) {
            setRankList(rankLists.get(0));
        }
    }

    private void showPromotion() {
        IndexPop.Companion.showPromotionDialog((BaseActivity) parentAct);
    }

    private void setupMiddleBanner(IndexTopAssetPair assetPair) {
        final List<IndexTopAssetPair.ConfigsBean.BannerBean> bannerList = assetPair.getConfigs().getMiddleBannersBeanList();
        // A missing or empty middle-banner list hides the small banner entirely.
        if (bannerList == null || bannerList.isEmpty()) {
            ExtensionsKt.setGone(mSmallBanner);
        } else {
            // The same idea at a 343:56 ratio plus 8 dp. With 1080 px, 96 and 24, the height is
            // 984 * 56 / 343 + 24 = 160 + 24 = 184 px.
            mSmallBanner.getLayoutParams().height = (this.getResources().getDisplayMetrics().widthPixels - AppUtils.dp2px(32)) * 56 / 343 + AppUtils.dp2px(8);
            mSmallBanner.setRvBannerData(bannerList);
            mSmallBanner.setOnSwitchRvBannerListener((index, imageView) -> loadMiddleBannerImage(bannerList, index, imageView));
            mSmallBanner.setOnRvBannerClickListener(index -> onMiddleBannerClick(bannerList, index));
        }
    }

    private void setupTopPages() {
        List<AssetPair> pairs = indexData.specialAssetPairs;
        pairViews.clear();
        // Pairs are split three per page into at most three pages. For example, 7 pairs give pages
        // [0,3), [3,6) and [6,7) and pageCount 3. Pairs beyond nine are not shown.
        int pairCount = pairs.size();
        if (pairCount > 0) {
            fillPage(pageLayout1, pairs.subList(0, Math.min(pairCount, 3)));
            pageCount = 1;
            ExtensionsKt.setGone(dotView1);

            if (pairCount > 3) {
                fillPage(pageLayout2, pairs.subList(3, Math.min(pairCount, 6)));
                pageCount = 2;
                ExtensionsKt.setVisible(dotView1);
                ExtensionsKt.setVisible(dotView2);
                ExtensionsKt.setVisible(dotContainer);
            } else {
                ExtensionsKt.setGone(dotView2);
            }
            if (pairCount > 6) {
                fillPage(pageLayout3, pairs.subList(6, Math.min(pairCount, 9)));
                pageCount = 3;
                ExtensionsKt.setVisible(dotView3);
            } else {
                ExtensionsKt.setGone(dotView3);
            }

            loadCandles();
            if (topAssetPairViewPager.getAdapter() != null) {
                topAssetPairViewPager.getAdapter().notifyDataSetChanged();
            } else {
                // The adapter reads pageCount on each call, so changing pageCount and calling
                // notifyDataSetChanged is enough. POSITION_NONE makes every page get rebuilt.
                topAssetPairViewPager.setAdapter(new PagerAdapter() {
                    @Override
                    public int getCount() {
                        return pageCount;
                    }

                    @Override
                    public boolean isViewFromObject(View view, Object o) {
                        return view == o;
                    }

                    @Override
                    public Object instantiateItem(ViewGroup container, int position) {
                        LinearLayout linearLayout;
                        // Each page is a single prebuilt layout. It is attached here and detached
                        // in destroyItem, so it is never in two containers at once. Positions
                        // above 1 all map to page three.
                        if (position == 0) {
                            linearLayout = pageLayout1;
                        } else {
                            if (position == 1) {
                                linearLayout = pageLayout2;
                            } else {
                                linearLayout = pageLayout3;
                            }
                        }
                        container.addView(linearLayout);
                        return linearLayout;
                    }

                    @Override
                    public void destroyItem(ViewGroup container, int position, Object object) {
                        container.removeView((View) object);
                    }

                    @Override
                    public int getItemPosition(Object object) {
                        return POSITION_NONE;
                    }
                });
                topAssetPairViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // The selected dot is 11 dp wide. The others are 5 dp.
                        if (position == 0) {
                            dotView1.setBackground(selectedDotDrawable);
                            ViewGroup.LayoutParams params1 = dotView1.getLayoutParams();
                            params1.width = AppUtils.dp2px(11);
                            dotView1.setLayoutParams(params1);
                            dotView2.setBackground(unselectedDotDrawable);
                            ViewGroup.LayoutParams params2 = dotView2.getLayoutParams();
                            params2.width = AppUtils.dp2px(5);
                            dotView2.setLayoutParams(params2);
                            dotView3.setBackground(unselectedDotDrawable);
                            ViewGroup.LayoutParams params3 = dotView3.getLayoutParams();
                            params3.width = AppUtils.dp2px(5);
                            dotView3.setLayoutParams(params3);
                        } else {
                            if (position == 1) {
                                dotView1.setBackground(unselectedDotDrawable);
                                ViewGroup.LayoutParams params1 = dotView1.getLayoutParams();
                                params1.width = AppUtils.dp2px(5);
                                dotView1.setLayoutParams(params1);
                                dotView2.setBackground(selectedDotDrawable);
                                ViewGroup.LayoutParams params2 = dotView2.getLayoutParams();
                                params2.width = AppUtils.dp2px(11);
                                dotView2.setLayoutParams(params2);
                                dotView3.setBackground(unselectedDotDrawable);
                                ViewGroup.LayoutParams params3 = dotView3.getLayoutParams();
                                params3.width = AppUtils.dp2px(5);
                                dotView3.setLayoutParams(params3);
                            } else {
                                dotView1.setBackground(unselectedDotDrawable);
                                ViewGroup.LayoutParams params1 = dotView1.getLayoutParams();
                                params1.width = AppUtils.dp2px(5);
                                dotView1.setLayoutParams(params1);
                                dotView2.setBackground(unselectedDotDrawable);
                                ViewGroup.LayoutParams params2 = dotView2.getLayoutParams();
                                params2.width = AppUtils.dp2px(5);
                                dotView2.setLayoutParams(params2);
                                dotView3.setBackground(selectedDotDrawable);
                                ViewGroup.LayoutParams params3 = dotView3.getLayoutParams();
                                params3.width = AppUtils.dp2px(11);
                                dotView3.setLayoutParams(params3);
                            }
                        }
                    }
                });
            }
        } else {
            ExtensionsKt.setInvisible(dotContainer);
        }
    }

    private void fillPage(LinearLayout pageLayout, List<AssetPair> pairs) {
        // An empty page means inflation failed in createPageLayout. In that case nothing is bound.
        if (pageLayout.getChildCount() == 0) {
            return;
        }
        // All three slots are hidden first so that a page with fewer than three pairs leaves the
        // unused slots invisible. Invisible slots still take up their width.
        for (int i = 0; i < 3; i++) {
            ExtensionsKt.setInvisible(pageLayout.getChildAt(i));
        }
        for (int i = 0; i < pairs.size(); i++) {
            MyAssetPair myAssetPair = new MyAssetPair(pairs.get(i));
            View view = pageLayout.getChildAt(i);
            ExtensionsKt.setVisible(view);
            view.setOnClickListener(v -> onHotPairClick(myAssetPair, v));
            TextView nameView = view.findViewById(R.id.name);
            nameView.setText(myAssetPair.getBaseName() + "/" + myAssetPair.getQuoteName());
            TextView priceTv = view.findViewById(R.id.price);
            TextView changeTv = view.findViewById(R.id.change);
            RelativeLayout rowRecommend = view.findViewById(R.id.row_recommend);
            IndexChart chart = view.findViewById(R.id.chart);
            PairViewHolder holder = new PairViewHolder(myAssetPair.getName(), nameView, priceTv, changeTv,
                    myAssetPair.getAssetPair(), rowRecommend, chart);
            // A new MyAssetPair and holder are added on every fill. The candle and ticker code
            // iterate over pairViews to find the views to update.
            pairViews.put(myAssetPair, holder);

            priceTv.setText(ExtensionsKt.formatDotHalf(myAssetPair.getTicker().getClose(), myAssetPair.getQuoteScale(), false));
            String changeStr = ExtensionsKt.getTickerChangeText(myAssetPair.getTicker());
            changeTv.setText(ExtensionsKt.formatChangeRate(changeStr, 2, true));
            // Change text that isn't a number counts as 0 and is shown as up. The row gradient is
            // green when isUp differs from isRedUp. For example, isUp true with isRedUp true gives
            // red.
            boolean isUp = ExtensionsKt.toFloatOrDefault(changeStr, 0.0f) >= 0;
            priceTv.setTextColor(AppUtils.getChangeColor(isUp));
            changeTv.setTextColor(AppUtils.getChangeColor(isUp));
            rowRecommend.setBackgroundResource(isUp != AppUtils.isRedUp() ? R.drawable.bg_row_recommend_gradient_green : R.drawable.bg_row_recommend_gradient_red);
            // Same condition as isUp != isRedUp, which updatePairTicker uses.
            chart.setStockHomeColor(isUp == AppUtils.isRedUp() ? false : true);
        }
    }

    private void onHotPairClick(MyAssetPair pair, View view) {
        ActivityLauncher.openMarketTradeDetail(parentAct, pair);
        AppUtils.trackHomeEvent("hotAssetPair/" + pair.getName());
    }

    private void setupBanner(IndexTopAssetPair assetPair) {
        final List<IndexTopAssetPair.ConfigsBean.BannerBean> bannerList = assetPair.getConfigs().getBannerBeanList();
        banner.setRvBannerData(bannerList);
        banner.setOnSwitchRvBannerListener((index, imageView) -> loadBannerImage(bannerList, index, imageView));
        banner.setOnRvBannerClickListener(index -> onBannerClick(bannerList, index));
    }

    private void loadIndexData() {
        addSubscription(indexData.loadIndexConfig()
                .doOnSubscribe(this::onIndexLoading)
                .doFinally(this::onIndexLoadFinally)
                .subscribe(this::onIndexLoaded, this::onIndexError));
        updateQuickButtons();
    }

    private void loadAnnouncements() {
        // Cached announcements are shown right away. The network request is skipped while one is
        // already running, and announcementLoading is cleared on both error and completion.
        List<Announcement> list = indexData.getCachedAnnouncements();
        showAnnouncements(indexData.getCachedAnnouncements());
        if (announcementLoading)
            return;
        announcementLoading = true;
        boolean noCache = list == null;
        addSubscription(indexData.getAnnouncements()
                .subscribeWith(new DisposableObserver<List<Announcement>>() {
                    @Override
                    protected void onStart() {
                        // The progress view and the retry tip are swapped only when there was no
                        // cache when loading started. A cached list stays on screen if the request
                        // fails.
                        if (noCache && ExtensionsKt.isVisible(announcementTip)) {
                            ExtensionsKt.setGone(announcementTip);
                            ExtensionsKt.setVisible(announcementProgress);
                        }
                    }

                    @Override
                    public void onNext(List<Announcement> apiResponse) {
                        showAnnouncements(apiResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (noCache && ExtensionsKt.isVisible(announcementProgress)) {
                            ExtensionsKt.setVisible(announcementTip);
                            ExtensionsKt.setGone(announcementProgress);
                        }
                        announcementLoading = false;
                    }

                    @Override
                    public void onComplete() {
                        announcementLoading = false;
                    }
                }));
    }

    private void showAnnouncements(List<Announcement> apiResponse) {
        if (apiResponse == null) {
            return;
        }
        ExtensionsKt.setGone(announcementTip);
        ExtensionsKt.setGone(announcementProgress);
        postInfoFlipper.setItems(apiResponse);
        postInfoFlipper.setOnItemClickListener((index, tv) -> onAnnouncementClick(apiResponse, index, tv));
    }

    private void onRankTabsLoaded(Boolean flag) throws Exception {
        // If the new rank is empty while it is the selected tab, the hot tab is clicked so
        // selection, persistence and rendering all go through onTabSelected. Then the new tab is
        // hidden.
        if (rankLists.get(4).isEmpty()) {
            if (rankTab == 4)
                tabViews.get(1).callOnClick();
            ExtensionsKt.setGone(newTab);
        } else {
            ExtensionsKt.setVisible(newTab);
        }
        setRankList(rankLists.get(rankTab));
        // The flag is true when some rank request failed. Polling is then restarted from scratch
        // instead of waiting for the next tick.
        if (flag) startRankPolling();
    }

    private void onAnnouncementClick(List<Announcement> apiResponse, int index, TextView tv) {
        ActivityLauncher.openUrl(parentAct, apiResponse.get(index).getLink());
        AppUtils.trackHomeEvent("zendesk/" + apiResponse.get(index).getLink());
    }

    private void loadBannerImage(List<IndexTopAssetPair.ConfigsBean.BannerBean> bannerList, int index, AppCompatImageView imageView) {
        GlideUtils.loadRoundImage(getContext(), imageView, bannerList.get(index).getImageUrl(),
                AppUtils.dp2px(6));
    }

    private void onBannerClick(List<IndexTopAssetPair.ConfigsBean.BannerBean> bannerList, int index) {
        final String url = bannerList.get(index).getLinkUrl();
        handleLink(url);
        AppUtils.trackHomeEvent("topBanner/" + url);
    }

    private void loadMiddleBannerImage(List<IndexTopAssetPair.ConfigsBean.BannerBean> bannerList, int index, AppCompatImageView imageView) {
        GlideUtils.loadRoundImage(getContext(), imageView, bannerList.get(index).getImageUrl(), AppUtils.dp2px(6));
    }

    private void onMiddleBannerClick(List<IndexTopAssetPair.ConfigsBean.BannerBean> bannerList, int index) {
        final String url = bannerList.get(index).getLinkUrl();
        handleLink(url);
        AppUtils.trackHomeEvent("center/banner/" + url);
    }

    private void handleLink(String link) {
        // Null or empty links do nothing. Links ending in "/local/liquiditymining" open the in-app
        // screen instead of a URL.
        if (link == null || link.isEmpty())
            return;
        if (link.endsWith("/local/liquiditymining"))
            startActivity(new Intent(parentAct, LiquidityMarketActivity.class));
        else
            ActivityLauncher.openUrl(parentAct, ExtensionsKt.resolveLink(link));
    }

    private void loadCandles() {
        if (pairViews.isEmpty())
            return;
        addSubscription(ExtensionsKt.toObservableIo(
                Single.create(this::loadPairUuids))
                .subscribe(this::applyCandleCharts, error -> { })
        );
    }

    private void loadPairUuids(SingleEmitter<Map> emitter) throws Exception {
        StringBuilder ids = new StringBuilder();
        for (MyAssetPair assetPair : pairViews.keySet()) {
            ids.append(assetPair.getUuid()).append(",");
        }
        // Drops the trailing comma, so uuids a and b become "a,b". loadCandles has already
        // returned if pairViews is empty, so at least one comma is appended before this.
        ids.deleteCharAt(ids.length() - 1);
        ExtensionsKt.emitSuccessIfActive(emitter, AppUtils.getApi().getCandles(ids.toString()));
    }

    private void applyCandleCharts(Map response) throws Exception {
        for (MyAssetPair assetPair : pairViews.keySet()) {
            List<Candle> candles = (List<Candle>) response.get(assetPair.getUuid());
            if (candles == null || candles.isEmpty())
                continue;
            PairViewHolder holder = pairViews.get(assetPair);
            if (holder == null)
                continue;
            List<IndexChartMD> stocks = new ArrayList<>();
            // The candle list from the response is reversed in place before plotting. The chart
            // therefore gets the points in the opposite order to the response. A close that isn't
            // a number is plotted as 0.
            Collections.reverse(candles);
            for (Candle candle : candles) {
                stocks.add(new IndexChartMD(ExtensionsKt.toFloatOrDefault(candle.getClose(), 0.0f)));
            }
            holder.chart.setStockHomeData(stocks);
        }
    }

    private void setupFavRank() {
        // The adapter, decoration and click listeners are set up only once, on the first call.
        if (favRv.getAdapter() == null) {
            final int spacing = AppUtils.dp2px(8);
            favRv.addItemDecoration(new SpacingItemDecoration2(2, spacing));
            final FavRecPairAdapter favAdapter = new FavRecPairAdapter();
            favAdapter.bindToRecyclerView(favRv);
            favAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> onFavItemClick(favAdapter, baseQuickAdapter, view, i));
            addFav.setOnClickListener(v -> onAddFavClick(favAdapter, v));
            addOtherFav.setOnClickListener(this);
        }
        // Recommendations are filled only while the adapter is empty, so a user's selection isn't
        // reset on later calls. Uuids with no known pair are skipped.
        if (favRv.getAdapter().getItemCount() == 0) {
            List<String> recFavUuids = marketManager.getRecommendedFavourites();
            List<MyAssetPair> list = new ArrayList<>();
            for (String uuid : recFavUuids) {
                final MyAssetPair assetPair = marketManager.getPairByUuid(uuid);
                if (assetPair != null)
                    list.add(assetPair);
            }
            ((FavRecPairAdapter) favRv.getAdapter()).setNewData(list);
        }
        if (favRv.getAdapter().getItemCount() > 0) {
            ExtensionsKt.setVisible(favEmpty);
        }
    }

    private void updatePairTicker(TickerPatch tickerPatch, String name) {
        PairViewHolder holder = null;
        // A linear scan by pair name. Patches for names not in pairViews are ignored.
        for (MyAssetPair assetPair : pairViews.keySet()) {
            if (assetPair.getName().equals(name)) {
                holder = pairViews.get(assetPair);
                break;
            }
        }
        if (holder == null)
            return;

        // The ticker name is split on "-" and shown with "/", so "BTC-USDT" becomes "BTC/USDT". An
        // empty close shows "- -" instead of a formatted price.
        final String[] keywords = tickerPatch.getAssetPairName().split("-");
        holder.nameView.setText(keywords[0] + "/" + keywords[1]);
        if (TextUtils.isEmpty(tickerPatch.getClose())) {
            holder.priceView.setText("- -");
        } else {
            holder.priceView.setText(ExtensionsKt.formatDotHalf(tickerPatch.getClose(), holder.assetPair.getQuoteScale(), false));
        }
        final String changeStr = ExtensionsKt.getPatchChangeText(tickerPatch);
        holder.changeView.setText(ExtensionsKt.formatChangeRate(changeStr, 2, true));
        final boolean isUp = ExtensionsKt.toFloatOrDefault(changeStr, 0.0f) >= 0;
        holder.priceView.setTextColor(AppUtils.getChangeColor(isUp));
        holder.changeView.setTextColor(AppUtils.getChangeColor(isUp));
        holder.rowLayout.setBackgroundResource(isUp != AppUtils.isRedUp() ? R.drawable.bg_row_recommend_gradient_green : R.drawable.bg_row_recommend_gradient_red);

        holder.chart.setStockHomeColor(isUp != AppUtils.isRedUp());
    }

    private List<MyAssetPair> toAssetPairs(List<RecommendFavMarket> list) {
        List<MyAssetPair> pairs = new ArrayList<>();
        if (list == null) {
            return pairs;
        }
        for (RecommendFavMarket fav : list) {
            // Only "SPOT" entries are kept. Uuids that marketManager doesn't know are dropped. A
            // null list gives an empty result.
            if (fav.type.equals("SPOT")) {
                final MyAssetPair assetPair = marketManager.getPairByUuid(fav.uuid);
                if (assetPair != null)
                    pairs.add(assetPair);
            }
        }
        return pairs;
    }

    private void setSearchHint(IndexTopAssetPair assetPair) {
        IndexTopAssetPair.ConfigsBean.HotSearch hotSearch = assetPair.getConfigs().getHotSearch();
        if (hotSearch == null || TextUtils.isEmpty(hotSearch.getHint())) {
            searchHintTv.setHint(R.string.str_search);
        } else {
            searchHintTv.setHint(hotSearch.getHint());
        }
    }

    private void startRankPolling() {
        // The previous timer is cancelled first, so repeated calls (from onResume, MarketFirstGotEvent
        // or a failed tick) never stack two polls.
        cancelRankPolling();
        rankTimer = Observable.interval(1L, 20L, TimeUnit.SECONDS)
                .subscribe(this::pollRankTabs);
    }

    private void cancelRankPolling() {
        if (rankTimer != null) {
            rankTimer.dispose();
            rankTimer = null;
        }
    }

    private void loadRankTabs(Long tick, SingleEmitter<Boolean> emitter) throws Exception {
        boolean errorOccurred = false;
        // Each section below has its own try block, so one failed request doesn't stop the others.
        // Any failure sets errorOccurred, which onRankTabsLoaded receives as its flag.
        try {
            marketManager.getMarketsObservable().subscribe(list -> { }, error -> { });
        } catch (Exception ignored) {

        }
        if (rankLists.get(0).isEmpty()) {
            refreshFavRank();
        }

        try {
            // Hot and new are refreshed together from one config request. A refresh happens when
            // hot or new is the selected tab and tick is above 1, or whenever the hot list is
            // empty. The lists filled by onIndexLoaded are therefore reused on the first tick.
            if (((rankTab == 1 || rankTab == 4) && tick > 1) || rankLists.get(1).isEmpty()) {
                IndexTopAssetPair indexTopAssetPair = AppUtils.getApi().getIndexConfig(AppUtils.isLightTheme() ? "light" : "dark");
                IndexTopAssetPair.ConfigsBean configsBean = indexTopAssetPair.getConfigs();
                rankLists.set(1, toAssetPairs(configsBean.getHotRank()));
                rankLists.set(4, toAssetPairs(configsBean.getNewRank()));
            }
        } catch (Exception ignored) {
            errorOccurred = true;
        }

        try {
            if (rankTab == 2 || rankLists.get(2).isEmpty()) {
                List<AssetPair> assetPairs = AppUtils.getApi().getRiseRank(10, AppUtils.INSTANCE.getCurrentTimeString());
                // The slot is replaced only after filterPairs succeeds. If filtering throws, the slot
                // keeps its previous list, and an empty slot is refetched on the next tick.
                assetPairs = AppUtils.filterPairs(assetPairs);
                List<MyAssetPair> riseList = new ArrayList<>();
                for (AssetPair pair : assetPairs) {
                    riseList.add(new MyAssetPair(pair));
                }
                rankLists.set(2, riseList);
            }
        } catch (Exception ignored) {
            errorOccurred = true;
        }

        try {
            if (rankTab == 3 || rankLists.get(3).isEmpty()) {
                List<AssetPair> assetPairs = AppUtils.getApi().getEtfRank(10, AppUtils.INSTANCE.getCurrentTimeString());
                assetPairs = AppUtils.filterPairs(assetPairs);
                List<MyAssetPair> etfList = new ArrayList<>();
                for (AssetPair pair : assetPairs) {
                    etfList.add(new MyAssetPair(pair));
                }
                rankLists.set(3, etfList);
            }
        } catch (Exception ignored) {
            errorOccurred = true;
        }
        ExtensionsKt.emitSuccessIfActive(emitter, errorOccurred);
    }

    private void pollRankTabs(Long tick) {
        addSubscription(ExtensionsKt.toObservableIo(
                Single.<Boolean>create(emitter -> loadRankTabs(tick, emitter)))
                .subscribe(this::onRankTabsLoaded)
        );
    }

    private void onTabSelected(View tv) {
        for (View tab : tabViews) {
            tab.setSelected(tab == tv);
            if (tab == tv) {
                rankTab = tabViews.indexOf(tv);
            }
        }
        // Stored here and read back by initData under the same key.
        PreferenceStore.put("index_rank_last_tab", rankTab);

        setRankList(rankLists.get(rankTab));
    }

    private void setRankList(List<MyAssetPair> assetPairs) {
        // An empty favourite tab shows the recommendation panel instead of emptyFa. Any other
        // empty tab shows emptyFa and hides the recommendation panel.
        if (assetPairs == null || assetPairs.isEmpty()) {
            ExtensionsKt.setGone(rankRv);
            ExtensionsKt.setGone(rankColumn);
            if (rankTab == 0) {
                setupFavRank();
                ExtensionsKt.setGone(emptyFa);
            } else {
                ExtensionsKt.setVisible(emptyFa);
                ExtensionsKt.setGone(favEmpty);
            }
        } else {
            ExtensionsKt.setVisible(rankRv);
            ExtensionsKt.setVisible(rankColumn);
            ExtensionsKt.setGone(emptyFa);
            ExtensionsKt.setGone(favEmpty);

            // Non-favourite tabs show at most 10 rows. The favourite tab shows every pair.
            List<MyAssetPair> list = rankTab != 0 && assetPairs.size() > 10 ? new ArrayList<>(assetPairs.subList(0, 10))
                : new ArrayList<>(assetPairs);
            rankAdapter.setNewData(list);
        }
    }

    private void onIndexLoading(Disposable disposable) throws Exception {
        ExtensionsKt.setVisible(progressBar);
        ExtensionsKt.setGone(emptyView);
        ExtensionsKt.setGone(scrollView);
    }

    private void onIndexLoadFinally() throws Exception {
        ExtensionsKt.setGone(progressBar);
    }

    private void delayedRefresh() {
        // Resubscribes only when both isResumed() and isVisible() are true.
        if (isResumed() && isVisible()) {
            subscribeTickers(true);
        }
    }

    private void onIndexLoaded(IndexTopAssetPair assetPair) throws Exception {
        // The update check runs only on the first successful load and not when fromHome is set.
        // configLoaded is set right after, so it won't run again until onDestroy resets it.
        if (!indexData.configLoaded && !fromHome)
            AppUpdate.Companion.check((MainActivity) parentAct, false);
        indexData.configLoaded = true;
        rankLists.get(1).clear();
        rankLists.get(1).addAll(toAssetPairs(assetPair.getConfigs().getHotRank()));
        rankLists.get(4).clear();
        rankLists.get(4).addAll(toAssetPairs(assetPair.getConfigs().getNewRank()));
        if (rankLists.get(4).isEmpty()) {
            ExtensionsKt.setGone(newTab);
        }
        setSearchHint(assetPair);
        setupBanner(assetPair);
        setupTopPages();
        setupMiddleBanner(assetPair);
        quickEntryView.bindEntries(assetPair.getConfigs().getQuickEntries());
        ExtensionsKt.setVisible(scrollView);
        if (AppUtils.isServiceAvailable()) {
            // Runs after 800 ms with force, so the socket covers the pairs just bound by
            // setupTopPages.
            scrollView.postDelayed(this::delayedRefresh, 800);
        }
    }

    private void onIndexError(Throwable error) throws Exception {
        emptyView.showThrowable(error, parentAct);
    }

    private Unit dismissBarPop() {
        // Closes through the close button so hiding goes through a single path.
        barPopClose.callOnClick();
        return null;
    }

    /**
     * Hides the market sections and stops all polling and the ticker socket. onXnStatusOff
     * reverses this.
     */
    private void showMaintenance() {
        ExtensionsKt.setGone(topAssetPairViewPager);
        ExtensionsKt.setGone(dotContainer);
        ExtensionsKt.setGone(btmRankLayout);
        ExtensionsKt.setVisible(maintainView);
        cancelRankPolling();
        cancelMessagePolling();
        unsubscribeTickers();
    }


    private LinearLayout createPageLayout() {
        LinearLayout linearLayout = new LinearLayout(this.getContext());
        ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(params1);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        // An inflation failure is swallowed and leaves the page empty or partial. fillPage skips a
        // page with no children.
        try {
            this.getLayoutInflater().inflate(R.layout.row_recommend_asset_pair_item, linearLayout, true);
            this.getLayoutInflater().inflate(R.layout.row_recommend_asset_pair_item, linearLayout, true);
            this.getLayoutInflater().inflate(R.layout.row_recommend_asset_pair_item, linearLayout, true);
        } catch (Exception ignore) {
        }

        return linearLayout;
    }

    private void subscribeTickers(boolean force) {
        // Without force, an existing subscription is kept and newly added pairs aren't subscribed.
        // With force, the old one is dropped and all pairs in pairViews are subscribed again.
        if (force)
            unsubscribeTickers();
        // There is nothing to subscribe until setupTopPages has put pairs into pairViews.
        if (tickerSubscription == null && !pairViews.isEmpty()) {
            List<String> names = new ArrayList<>();
            for (MyAssetPair assetPair : pairViews.keySet()) {
                names.add(assetPair.getName());
            }
            tickerSubscription = JaltanoWebSocket.getInstance(AppKt.app).subscribeTickers(names, new JaltanoWebSocket.PatchListener<List<TickerPatch>, TickerPatch>() {
                @Override
                public void snapshot(List<TickerPatch> data) {
                    IndexFragment.this.parentAct.runOnUiThread(() ->
                        handleSnapshot(data));
                }

                @Override
                public void update(TickerPatch data) {
                    IndexFragment.this.parentAct.runOnUiThread(() ->
                        handleUpdate(data));
                }

                @Override
                public void onError(ApiException error) {

                }

                private void handleUpdate(TickerPatch data) {
                    updatePairTicker(data, data.getAssetPairName());
                }

                private void handleSnapshot(List<TickerPatch> data) {
                    // Each patch goes through update, which posts another runnable to the UI
                    // thread. Snapshot patches are therefore applied one by one after this loop.
                    for (TickerPatch patch : data) {
                        update(patch);
                    }
                }
            });
        }
    }

    private Subscription tickerSubscription;

    private void unsubscribeTickers() {
        if (tickerSubscription != null)
            tickerSubscription.unsubscribe();
        tickerSubscription = null;
    }

    private void onFavItemClick(FavRecPairAdapter adapter, BaseQuickAdapter baseQuickAdapter, View view, int position) {
        adapter.toggleSelection(position);
        // Adding is enabled only while at least one recommendation is selected.
        addFav.setEnabled(!adapter.getSelectedUuids().isEmpty());
    }

    /**
     * Views and pair data for one slot on a top-pair page, updated by ticker patches and candle
     * charts.
     */
    private static class PairViewHolder {
        PairViewHolder(String name, TextView nameTv, TextView priceTv, TextView changeTv, AssetPair assetPair, RelativeLayout recommend, IndexChart chart) {
            this.name = name;
            this.nameView = nameTv;
            this.priceView = priceTv;
            this.changeView = changeTv;
            this.assetPair = assetPair;
            this.rowLayout = recommend;
            this.chart = chart;
        }

        String name;
        TextView nameView;
        TextView priceView;
        TextView changeView;
        AssetPair assetPair;
        RelativeLayout rowLayout;
        IndexChart chart;
    }

    private class StatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with no action are ignored. Unknown actions fall through the switch.
            if (intent.getAction() == null)
                return;
            switch (intent.getAction()) {
                case "action_xn_status":
                    showMaintenance();
                    break;
                case "action_xn_status_off":
                    onXnStatusOff();
                    break;
            }
        }
    }

    private void onXnStatusOff() {
        loadIndexData();
        loadAnnouncements();
        // Clicking the favourite tab selects it through the normal tab path, including persisting
        // the choice.
        tabViews.get(0).callOnClick();
        ExtensionsKt.setVisible(topAssetPairViewPager);
        ExtensionsKt.setVisible(dotContainer);
        ExtensionsKt.setVisible(btmRankLayout);
        ExtensionsKt.setGone(maintainView);
    }

    private void refreshFavRank() {
        rankLists.get(0).clear();
        rankLists.get(0).addAll(marketManager.getFavouritePairs());
    }

    private void onAddFavClick(FavRecPairAdapter adapter, View view) {
        // The selection is copied before any async work. Logged-in users save remotely and update
        // the local store only on success. Logged-out users save locally only.
        final ArrayList<String> list = new ArrayList<>(adapter.getSelectedUuids());
        if (list.isEmpty())
            return;
        if (AppUtils.isLoggedIn()) {
            LoadingDialog dialog = new LoadingDialog(parentAct);
            addSubscription(
                ExtensionsKt.attachLoading(ExtensionsKt.toObservableIo(
                    Single.create(emitter -> saveFavorites(list, emitter))), dialog)
                    .subscribe(o -> onFavSaved(list, o), this::onFavSaveError)
            );
        } else {
            marketManager.saveLocalFavourites(list);
        }
    }

    private void onFavSaved(ArrayList<String> list, Object o) throws Exception {
        marketManager.saveRemoteFavourites(list);
    }

    private void onFavSaveError(Throwable e) throws Exception {
        ErrorHandler.showError(e, parentAct);
    }

    private static void saveFavorites(ArrayList<String> list, SingleEmitter<Object> emitter) throws Exception {
        AppUtils.getApi().addFavourites(list);
        ExtensionsKt.emitSuccessIfActive(emitter, "suc");
    }

    private void onCustomerLoaded(Customer customer) throws Exception {
        guideView.refreshGuideState();
    }

    private void checkNewMessages(Long tick) throws Exception {
        addSubscription(
            ExtensionsKt.toObservableIo(Single.create(IndexFragment::loadUnreadMessages))
                .subscribe(this::updateRedDot, error -> { })
        );
    }

    private void cancelMessagePolling() {
        if (pollTimer != null) {
            pollTimer.dispose();
            pollTimer = null;
        }
    }

    private void startMessagePolling() {
        // Message polling runs only for a logged-in user.
        if (!LoginUser.getInstance().isLogin())
            return;
        // The previous timer is cancelled first, so at most one message poll runs.
        cancelMessagePolling();
        pollTimer = Observable.interval(0L, 20L, TimeUnit.SECONDS)
                .subscribe(this::checkNewMessages);
    }

    private static void loadUnreadMessages(SingleEmitter<List<StationMsg>> emitter) throws Exception {
        ExtensionsKt.emitSuccessIfActive(emitter, AppUtils.getApi().getStationMessages(MsgState.UNREAD, null, null, 5).getMessages());
    }

    private void updateRedDot(List<StationMsg> msgList) throws Exception {
        if (msgList.isEmpty())
            return;
        if (redDot == null)
            return;
        // Only the first message's time is compared with the last read time. Any difference shows
        // the dot. An empty list leaves the dot as it is. A null time throws.
        Date time = msgList.get(0).getTime();
        Objects.requireNonNull(time);
        lastMsgTime = time.getTime();
        if (lastMsgTime != lastReadMsgTime) {
            ExtensionsKt.setVisible(redDot);
        }
    }

    private void updateGuide() {
        try {
            // Logged out, guide disabled or both guides done all lead to refreshing an existing
            // controller only. No stub is inflated in these cases.
            if (!AppUtils.isLoggedIn() || AppUtils.isGuideDisabled()) {
                if (guideView != null)
                    this.guideView.refreshGuideState();
                return;
            }
            if (AppUtils.isFirstGuideDone() && AppUtils.isSecondGuideDone()) {
                if (this.guideView != null)
                    this.guideView.refreshGuideState();
                return;
            }
            // A ViewStub can be inflated only once, so the controller is created on the first
            // eligible call. Later calls reload the customer and refresh the guide state instead.
            if (guideView == null)
                this.guideView = new UserGuideController((BaseActivity) parentAct, this.guideLayout.inflate());
            else
                addSubscription(OtcAccountHelper.fetchCustomerProfile().subscribe(this::onCustomerLoaded));
        } catch (Exception e) {
            // ignored
        }
    }
}

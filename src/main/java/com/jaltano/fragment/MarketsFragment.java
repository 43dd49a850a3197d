/*
 * Hosts the market tabs: a ViewPager with five pages (favourites, spot, contract, follow and
 * section) built by MarketsPagerAdapter and labelled with WalletTabView tabs. When the Xn module
 * is on and data is needed, it first loads markets from FavouriteMarkets behind a progress view.
 * An empty or failed result shows an EmptyView with a retry button; in every other case the pager
 * is set up at once. Page changes, hide and show, and pause and resume are forwarded to the child
 * page at the current position, so only that page runs its live updates or polling.
 */
package com.jaltano.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bigone.api.R;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.jaltano.activity.BaseActivity;
import com.jaltano.ui.index.ConceptFragment;
import com.jaltano.ui.index.FavMarketListFragment;
import com.jaltano.ui.index.MarketFollowFragment;
import com.jaltano.ui.index.SpotMarketsFragment;
import com.jaltano.ui.market.ContractAssetPairListFragment;
import com.jaltano.ui.wallet.WalletTabView;
import com.jaltano.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

import app.util.ActivityLauncher;
import app.util.AppUtils;

import app.shell.FavouriteMarkets;

import io.reactivex.disposables.Disposable;

public class MarketsFragment extends AbsFragment implements View.OnClickListener {

    /**
     * Assigned only in initData when the Xn module is enabled; loadMarkets and onMarketsLoaded
     * read it.
     */
    private FavouriteMarkets marketRepository;
    /**
     * String resources in page order; getItem and the position checks 0 to 4 in this class depend
     * on that order, and its size is the page count.
     */
    private final List<Integer> tabTitles = new ArrayList<>();
    private MarketsPagerAdapter pagerAdapter = null;
    private EmptyView emptyView = null;
    /**
     * Set by newInstance; when true, initData always reloads markets and getItem passes the flag
     * to the first two pages.
     */
    private boolean fromMarketTab = false;

    @BindView(R.id.dataLayout) ViewGroup dataLayout;
    @BindView(R.id.progress) View progressView;

    /**
     * Holds the most recent load; onDestroyView disposes it.
     */
    private Disposable disposable;
    @BindView(R.id.iv_search_button) ImageView searchIv;
    @BindView(R.id.favEditIv) ImageView favEditIv;
    @BindView(R.id.market_split) View topDivider;
    @BindView(R.id.topBar) View topBar;

    @BindView(R.id.tabLayout) TabLayout tabLayout;
    @BindView(R.id.viewpager) ViewPager viewPager;

    /**
     * The page references are set in getItem and stay null until the adapter creates that page.
     */
    private FavMarketListFragment favFragment;
    private SpotMarketsFragment spotFragment;
    private ContractAssetPairListFragment contractFragment;

    private MarketFollowFragment followFragment;

    private ConceptFragment conceptFragment;

    /**
     * Kept so that setupViewPager can remove the previous listener before adding a new one;
     * otherwise each setup after a retry would stack another listener.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    private void onLoadError(Throwable throwable) throws Exception {
        emptyView.showThrowable(throwable, parentAct);
    }

    public static MarketsFragment newInstance(boolean fromMarketTab) {
        MarketsFragment marketFragment = new MarketsFragment();
        marketFragment.fromMarketTab = fromMarketTab;
        return marketFragment;
    }

    /**
     * doFinally hides the progress view after success and after error alike.
     */
    private void loadMarkets() {
        disposable = marketRepository.getMarketsObservable()
                .doFinally(this::hideProgress)
                .subscribe(this::onMarketsLoaded, this::onLoadError);
    }

    /** Loads the market list again; MainActivity asks for this after a delay. */
    public void refresh() {
        loadMarkets();
    }

    private void setupViewPager() {
        // The top bar is shown only once the pager is set up.
        topBar.setVisibility(View.VISIBLE);
        viewPager.setAdapter(pagerAdapter);
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The edit icon shows only on the favourites page, and the divider is invisible
                // only on the spot page.
                favEditIv.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                topDivider.setVisibility(position == 1 ? View.INVISIBLE : View.VISIBLE);
                if (followFragment != null) {
                    // Entering the follow or section page starts its refresh or polling, and
                    // leaving it stops it.
                    if (position == 3) {
                        followFragment.onStatusChanged();
                    } else {
                        followFragment.stopRefresh();
                    }
                }
                if (conceptFragment != null) {
                    if (position == 4) {
                        conceptFragment.onXnStatusChanged();
                    } else {
                        conceptFragment.pausePolling();
                    }
                }
                // Once any page is selected, every page is kept alive off screen (five with the
                // current titles).
                viewPager.setOffscreenPageLimit(tabTitles.size());
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        tabLayout.setupWithViewPager(viewPager);
        int tabCount = tabTitles.size();
        // Runs after setupWithViewPager, which creates one tab per page, so getTabAt(i) returns a
        // tab for each title.
        for (int i = 0; i < tabCount; i++) {
            int res = tabTitles.get(i);
            WalletTabView customView = new WalletTabView(parentAct);
            customView.setText(res);
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(customView);
        }
    }

    private void initData() {
        // Without the Xn module, the pager is shown without any load and marketRepository stays
        // unset.
        if (!AppUtils.isXnModuleEnabled()) {
            setupViewPager();
            return;
        }
        marketRepository = FavouriteMarkets.getInstance();
        // Loads when opened from the market tab or when the repository has no asset pairs yet; the
        // progress view stays up until doFinally runs.
        if (fromMarketTab || marketRepository.getAssetPairs().isEmpty()) {
            progressView.setVisibility(View.VISIBLE);
            loadMarkets();
        } else {
            setupViewPager();
        }
    }

    private void initViews() {
        searchIv.setOnClickListener(this);
        favEditIv.setOnClickListener(this);

        emptyView = new EmptyView.Builder(parentAct)
                .withMessage(getString(R.string.str_common_not_result))
                .withButtonClickListener(this::loadMarkets)
                .build();
        dataLayout.addView(emptyView);

        tabTitles.add(R.string.str_favourite_market_tab_title);
        tabTitles.add(R.string.wallet_account_tab_spot);
        tabTitles.add(R.string.wallet_account_tab_contract);
        tabTitles.add(R.string.str_grid_follow);
        tabTitles.add(R.string.section);

        pagerAdapter = new MarketsPagerAdapter();
    }

    private void hideProgress() throws Exception {
        progressView.setVisibility(View.GONE);
    }

    private void onMarketsLoaded(List myMarkets) throws Exception {
        // The emitted list is ignored; emptiness is judged from the repository's asset pairs.
        if (marketRepository.getAssetPairs().isEmpty()) {
            emptyView.refresh();
        } else {
            emptyView.setVisibility(View.GONE);
            setupViewPager();
        }
    }

    @Override
    public void onDestroyView() {
        // Disposed before super, which disposes AbsFragment's subscriptions and unbinds the views.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroyView();
    }

    public void selectFollowTab() {
        // viewPager is null before binding and after unbind, so the call does nothing then.
        if (viewPager != null) {
            viewPager.setCurrentItem(3);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the page at the current position is acted on: hiding calls its stop method and
        // showing calls its start method, and the favourites and contract pages also need their
        // module flag. Example: hidden on page 2 with the contract module on calls
        // pauseSubscription; hidden on page 1 calls refreshCurrentPage(true).
        int index = viewPager.getCurrentItem();
        if (hidden) {
            if (favFragment != null && index == 0 && AppUtils.isXnModuleEnabled()) {
                favFragment.cancelTicker();
            }
            if (spotFragment != null && index == 1) {
                spotFragment.refreshCurrentPage(true);
            }
            if (contractFragment != null && index == 2 && AppUtils.isContractModuleEnabled()) {
                contractFragment.pauseSubscription();
            }
            if (followFragment != null && index == 3) {
                followFragment.stopRefresh();
            }
            if (conceptFragment != null && index == 4) {
                conceptFragment.pausePolling();
            }
        } else {
            if (favFragment != null && index == 0 && AppUtils.isXnModuleEnabled()) {
                favFragment.subscribeTicker();
            }
            if (spotFragment != null && index == 1) {
                spotFragment.refreshCurrentPage(false);
            }
            if (contractFragment != null && index == 2 && AppUtils.isContractModuleEnabled()) {
                contractFragment.resumeSubscription();
            }
            if (followFragment != null && index == 3) {
                followFragment.onStatusChanged();
            }
            if (conceptFragment != null && index == 4) {
                conceptFragment.onXnStatusChanged();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // isVisible holds only while the fragment is added, shown and attached, so leaving the
        // screen takes the same path as hiding, and a hidden fragment does not stop or start its
        // page a second time.
        if (isVisible()) {
            onHiddenChanged(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisible()) {
            onHiddenChanged(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.favEditIv) {
            ActivityLauncher.openMarketManage(parentAct);
        } else if (id == R.id.iv_search_button) {
            ActivityLauncher.openSearchMarket((BaseActivity) parentAct);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_markets;
    }

    /**
     * Creates pages on demand in the child fragment manager, and getItem records each new page in
     * its field so the visibility hooks can reach it.
     */
    private class MarketsPagerAdapter extends FragmentPagerAdapter {

        MarketsPagerAdapter() {
            // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the current page reaches the
            // resumed state.
            super(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public Fragment getItem(int position) {
            switch(position) {
                case 0:
                    favFragment = FavMarketListFragment.Companion.newInstance(fromMarketTab);
                    return favFragment;
                case 1:
                    spotFragment = SpotMarketsFragment.Companion.newInstance(fromMarketTab);
                    return spotFragment;
                case 2:
                    contractFragment = new ContractAssetPairListFragment();
                    return contractFragment;
                case 3:
                    followFragment = new MarketFollowFragment();
                    return followFragment;
                case 4:
                    conceptFragment = new ConceptFragment();
                    return conceptFragment;
            }
            // Positions outside 0 to 4 get a blank Fragment; with five titles, getCount never asks
            // for one.
            return new Fragment();
        }
    }
}

/*
 * Lists the asset pairs of one market, picked from FavouriteMarkets by the "index" argument. Its
 * parent SpotMarketsFragment owns the sort state for each market and the pull-to-refresh reload.
 * onActivityCreated finds the parent, builds the list and sort headers, loads the pairs and
 * renders them; header clicks re-sort through the parent's DataSortingWrapper. While the fragment
 * is resumed and its parent chain is shown, a JaltanoWebSocket ticker subscription updates prices
 * in place, and onPause or stopTickers drops it. Long-pressing a row opens a PairListPopup and
 * freezes scrolling and refresh until the popup closes.
 */
package com.jaltano.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bigone.api.R;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaltano.adapter.MarketListAdapter;
import com.jaltano.app.AppKt;
import com.jaltano.model.DataSortingWrapper;
import com.jaltano.model.MyAssetPair;
import com.jaltano.model.MyMarket;
import com.jaltano.model.TickerPatch;
import com.jaltano.ui.index.SpotMarketsFragment;
import com.jaltano.util.SuperSwipeRefreshLayout;
import com.jaltano.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

import api.Subscription;
import app.res.ApiException;
import app.res.JaltanoWebSocket;

import app.util.ActivityLauncher;
import app.util.AppUtils;
import app.util.ExtensionsKt;
import app.util.SortHelper;

import app.shell.FavouriteMarkets;

import app.dialog2.PairListPopup;

public class MarketListFragment extends AbsFragment implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener, FavouriteMarkets.MarketListener {

    private MarketListAdapter adapter = null;
    /**
     * Source list for sorting and for the ticker subscription. refreshData hands the adapter a
     * copy or a sorted list, so adapter positions can differ from positions here.
     */
    private List<MyAssetPair> assetPairs = null;

    private Subscription tickerSubscription;
    /**
     * Stays -1 until loadAssetPairs reads the argument; it is also the key used to fetch this
     * page's sort state from the parent.
     */
    private int index = -1;
    private SpotMarketsFragment spotMarketsFragment;
    /**
     * Read by the layout manager's canScrollVertically; false only while the long-press popup is
     * open.
     */
    private boolean scrollEnabled = true;

    @BindView(R.id.sort_name) TextView sort_name;
    @BindView(R.id.sort_price) TextView sort_price;
    @BindView(R.id.sort_change) TextView sort_change;

    @BindView(R.id.swipeRefreshLayout) SuperSwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rc_market_list) RecyclerView recyclerView;

    /**
     * Order is name, price, change; position i here is the field index passed to getFiled and
     * getType.
     */
    private final List<TextView> sortViews = new ArrayList<>();

    private void refreshData() {
        // The sort headers appear only once there is data; with no data the adapter gets null and
        // shows its empty view.
        if (!assetPairs.isEmpty()) {
            adapter.setNewData(new ArrayList<>(assetPairs));
            for (TextView sortView : sortViews) {
                ExtensionsKt.setVisible(sortView);
            }
            if (spotMarketsFragment != null) {
                // When the parent is known, the sorted list replaces the unsorted copy set just
                // above.
                applySorting(spotMarketsFragment.getSortingWrapper(index));
            }
        } else {
            adapter.setNewData(null);
        }
    }

    private void applySorting(DataSortingWrapper spotSortingInfo) {
        for (int i = 0; i < sortViews.size(); i++) {
            final TextView textView = sortViews.get(i);
            SortHelper.INSTANCE.setSortIcon(textView, spotSortingInfo.getFiled(i));
        }
        adapter.setNewData(SortHelper.INSTANCE.sortAssetPairs(assetPairs, spotSortingInfo));
    }

    private void loadAssetPairs() {
        final FavouriteMarkets repository = FavouriteMarkets.getInstance();
        if (getArguments() != null) {
            index = getArguments().getInt("index");
        }
        List<MyMarket> marketList = repository.getMyMarkets();
        // Example: index 2 with two markets fails 2 > 2, so the page gets an empty list rather
        // than a lookup past the end.
        if (marketList.size() > index) {
            assetPairs = marketList.get(index).getAssetPairs();
        } else {
            assetPairs = new ArrayList<>();
        }
    }

    private void initViews() {
        swipeRefreshLayout.setOnRefreshListener(this::reloadSpotMarkets);

        // Cleared first so that a repeated call does not add each header twice.
        sortViews.clear();
        sortViews.add(sort_name);
        sortViews.add(sort_price);
        sortViews.add(sort_change);
        for (TextView sortView : sortViews) {
            ExtensionsKt.setGone(sortView);
            sortView.setOnClickListener(this);
        }

        adapter = new MarketListAdapter(true);
        // The override lets the long-press handler freeze vertical scrolling by changing
        // scrollEnabled.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return scrollEnabled;
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(AppUtils.createLightDivider(parentAct, true));
        // With no item animator, frequent ticker notifications redraw rows without change
        // animations.
        recyclerView.setItemAnimator(null);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this::onItemLongClick);
        adapter.setEmptyView(new EmptyView.Builder(parentAct)
                .withMessage(getString(R.string.str_common_not_result))
                .build());
    }

    private void reloadSpotMarkets() {
        spotMarketsFragment.refreshMarkets();
    }

    private void enableRefresh() {
        // Any exception here is swallowed, for example when the dismiss callback runs after the
        // views were unbound.
        try {
            scrollEnabled = true;
            swipeRefreshLayout.setEnabled(true);
        } catch (Exception ignored) {
        }
    }

    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Scrolling and pull-to-refresh stay off until the popup's dismiss listener calls
        // enableRefresh, and returning true consumes the long press. The row comes from the
        // adapter's data, which is in displayed (sorted) order.
        scrollEnabled = false;
        swipeRefreshLayout.setEnabled(false);
        PairListPopup pairListPopup = new PairListPopup(parentAct, this.adapter.getData().get(position), false, null);
        pairListPopup.setOnDismissListener(this::enableRefresh);
        pairListPopup.showAt(view);
        return true;
    }

    public static MarketListFragment newInstance(int index) {
        final MarketListFragment fragment = new MarketListFragment();
        final Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    private void subscribeTickers() {
        // No subscription is made when there is no parent, or when the parent or its own parent is
        // hidden.
        if (spotMarketsFragment == null
                || spotMarketsFragment.isHidden()
                || spotMarketsFragment.getParentFragment() == null
                || spotMarketsFragment.getParentFragment().isHidden()) {
            return;
        }
        // A non-null subscription blocks a second one, so unsubscribeTickers must clear it before
        // a new stream can reflect a changed set of pairs.
        if (tickerSubscription == null && !assetPairs.isEmpty()) {
            List<String> ids = new ArrayList<>();
            int itemCount = assetPairs.size();
            for (int i = 0; i < itemCount; i++) {
                MyAssetPair pair = assetPairs.get(i);
                ids.add(pair.getName());
            }
            // Each callback is posted to the UI thread through parentAct before it touches the
            // adapter or its rows.
            tickerSubscription = JaltanoWebSocket.getInstance(AppKt.app).subscribeTickers(ids, new JaltanoWebSocket.PatchListener<List<TickerPatch>, TickerPatch>() {

                // A snapshot updates every row whose name matches any patch, then redraws the
                // whole list.
                private void applyPatches(List<TickerPatch> tickerPatches) {
                    for (TickerPatch tickerPatch : tickerPatches) {
                        for (MyAssetPair pair : adapter.getData()) {
                            if (pair.getName().equals(tickerPatch.getAssetPairName())) {
                                pair.getAssetPair().updateTicker(tickerPatch);
                            }
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void snapshot(List<TickerPatch> tickerPatches) {
                    if (parentAct != null) {
                        parentAct.runOnUiThread(() -> applyPatches(tickerPatches));
                    }
                }

                // Updates only the first matching row and redraws it only if it is on screen.
                // Example: with rows 3 to 10 visible, a patch for row 12 changes its data, and the
                // change shows when that row is next bound.
                private void applyPatch(TickerPatch patch) {
                    int position = -1;
                    List<MyAssetPair> pairs = adapter.getData();
                    for (MyAssetPair pair : pairs) {
                        if (pair.getName().equals(patch.getAssetPairName())) {
                            pair.getAssetPair().updateTicker(patch);
                            position = pairs.indexOf(pair);
                            break;
                        }
                    }
                    if (position != -1 && adapter != null && recyclerView != null) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        if (layoutManager != null) {
                            final int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                            final int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                            if (firstItemPosition <= position && position <= lastItemPosition)
                                adapter.notifyItemChanged(position);
                        }
                    }
                }

                @Override
                public void update(TickerPatch tickerPatch) {
                    if (parentAct != null) {
                        parentAct.runOnUiThread(() -> applyPatch(tickerPatch));
                    }
                }

                @Override
                public void onError(ApiException e) {
                    e.printStackTrace();
                }

            });
        }
    }

    private void unsubscribeTickers() {
        if (tickerSubscription != null) {
            tickerSubscription.unsubscribe();
            // Reset so that a later subscribeTickers can open a new stream.
            tickerSubscription = null;
        }
    }

    @Override
    public void onPause() {
        // The stream is dropped before super.onPause and reopened after super.onResume, so it
        // lives only while the fragment is resumed.
        unsubscribeTickers();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        subscribeTickers();
    }

    @Override
    public void onChanged() {
        // Re-renders from the assetPairs list already held; loadAssetPairs is not run again.
        refreshData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the parent to be a SpotMarketsFragment. initViews must run before
        // refreshData, which uses the adapter, and loadAssetPairs must run before it too, because
        // refreshData reads assetPairs.
        spotMarketsFragment = (SpotMarketsFragment) getParentFragment();
        initViews();
        loadAssetPairs();
        refreshData();
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TextView && sortViews.contains(v)) {
            // The parent keeps the sort state for each index, so it outlives this fragment's view
            // and is the same state refreshData applies.
            DataSortingWrapper spotSortingInfo = spotMarketsFragment.getSortingWrapper(index);
            int order = sortViews.indexOf(v);
            spotSortingInfo.updateSort(spotSortingInfo.getType(order));
            applySorting(spotSortingInfo);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position is in the adapter's displayed order, so the row is taken from the adapter's
        // data, not from assetPairs.
        ActivityLauncher.openMarketTradeDetail(parentAct, this.adapter.getData().get(position));
    }

    /**
     * Public hooks that let the parent start or stop this page's tickers; both pass through the
     * same guards as the lifecycle calls.
     */
    public void refreshTickers() {
        subscribeTickers();
    }

    public void stopTickers() {
        unsubscribeTickers();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_market_list;
    }

}

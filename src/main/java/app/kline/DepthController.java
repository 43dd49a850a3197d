/*
 * Keeps one market's order book in memory and turns it into grouped buy and sell rows plus a depth
 * chart. A full book arrives from loadDepthIfEmpty or as a snapshot in applyPatch and goes through
 * applyDepthAsync, which replaces the stored depth on the main thread. Incremental updates are
 * merged into that stored depth in place. After each change, refreshChart rebuilds the chart rows
 * on a computation thread, and refresh groups prices by depthNum on a computation thread before
 * renderBook fills the rows on the main thread. Only the main thread writes depth, the row lists
 * and the totals.
 */
package app.kline;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import bigone.api.R;

import com.jaltano.kline.MarketTradeDetailActivity;
import com.jaltano.model.Depth;
import com.jaltano.model.DepthPatch;
import com.jaltano.model.DepthWrapper;
import com.jaltano.model.MyAssetPair;
import com.jaltano.model.PriceLevelWrapper;
import com.jaltano.model.PriceQuantity;
import com.jaltano.ui.KlineCtrlView;
import com.jaltano.view.DiyFontTextView;
import com.wk.chart.ChartView;

import app.util.PreferenceStore;

import app.res.ApiException;
import app.res.Callback;

import app.util.AppUtils;
import app.util.CommonUtils;
import app.util.ExtensionsKt;

import app.chart.RawCandleEntry;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import adapter.DepthChartAdapter;

/**
 * Keeps the order book depth, renders it into the buy and sell rows and feeds the depth chart.
 */
public class DepthController {

    /**
     * Used to check isFinishing before chart data is applied and cast to MarketTradeDetailActivity
     * when the book is crossed.
     */
    private final Activity activity;

    /**
     * Decimal places of the quote asset. It sets the default for depthNum, the scale of the mean
     * level value, and the floor in computeDigits; a value of 0 stops applyDepthAsync from
     * changing depthNum.
     */
    private final int quoteScale;

    private final ChartView chartView;

    /**
     * Views of one inflated order book row, looked up once at bind time so that fillRow only sets
     * text, progress and visibility.
     */
    private static class BookRow {
        View rowView;
        DiyFontTextView leftText;
        DiyFontTextView rightText;
        ProgressBar progressBar;
    }

    /**
     * Filled by the inflation callbacks in the order they complete. Each list can hold fewer than
     * 20 rows until inflation finishes, so renderBook bounds its loops by these sizes.
     */
    private final List<BookRow> bidRows = new ArrayList<>();
    private final List<BookRow> askRows = new ArrayList<>();
    /**
     * The full ungrouped book. applyDepthAsync replaces it, mergeLevels edits its lists in place,
     * and refresh and refreshChart read copies of its lists.
     */
    private DepthWrapper depth = new DepthWrapper();
    /**
     * Set in renderBook from the ask side's running volume; fillRow divides ask rows (side 1) by
     * it in cumulative mode.
     */
    private BigDecimal bidTotal = BigDecimal.ZERO;
    /**
     * Set in renderBook from the bid side's running volume; fillRow divides bid rows (side 0) by
     * it in cumulative mode.
     */
    private BigDecimal askTotal = BigDecimal.ZERO;
    private final CompositeDisposable disposables;
    /**
     * Precision last computed by computeDigits for a full book, recorded only when quoteScale is
     * not 0.
     */
    public int serverDepthNum;

    /**
     * Decimal places used to group prices in groupByScale. It is saved per asset pair name by
     * setDepthNum, and applyDepthAsync raises it up to serverDepthNum without saving.
     */
    public int depthNum;

    /**
     * When true, rows show running amounts from the best price outward and bars measure against
     * the side total. When false, bars measure each level's value against the mean level value.
     * The setting is stored under a single key shared by all pairs.
     */
    public boolean cumulative;

    public final int fixedDigits = 4;

    private final LinearLayout buyContainer;
    private final LinearLayout sellContainer;
    private final int baseScale;
    private final MyAssetPair assetPair;
    private final KlineCtrlView ctrlView;
    private final androidx.asynclayoutinflater.view.AsyncLayoutInflater rowInflater;

    /**
     * Starts 20 asynchronous inflations per side. Their callbacks run later on the main thread, so
     * the rows exist only after the constructor has returned.
     */
    public DepthController(Activity activity,
                           CompositeDisposable disposables,
                           MyAssetPair assetPair,
                           ChartView chartView,
                           LinearLayout buyContainer,
                           LinearLayout sellContainer,
                           KlineCtrlView ctrlView) {
        this.activity = activity;
        this.disposables = disposables;
        this.assetPair = assetPair;
        this.baseScale = assetPair.getBaseScale();
        this.quoteScale = assetPair.getQuoteScale();
        this.chartView = chartView;
        this.buyContainer = buyContainer;
        this.sellContainer = sellContainer;
        this.ctrlView = ctrlView;

        rowInflater = new androidx.asynclayoutinflater.view.AsyncLayoutInflater(activity);
        for (int i = 0; i < 20; i++) {
            inflateRows(0);
            inflateRows(1);
        }
        // The stored precision defaults to quoteScale for a pair with no saved value.
        depthNum = PreferenceStore.get("order_book_depth_num_" + this.assetPair.getName(), quoteScale);
        cumulative = PreferenceStore.get("order_book_sum", true);
    }

    /**
     * Missing prices count as zero, so a level without a price sorts after every positive bid.
     */
    private static int compareBidsByPriceDesc(PriceLevelWrapper a, PriceLevelWrapper b) {
        BigDecimal priceA = CommonUtils.nullToZero(a.getPrice());
        BigDecimal priceB = CommonUtils.nullToZero(b.getPrice());
        return priceB.compareTo(priceA);
    }

    /**
     * Missing prices count as zero, so a level without a price sorts before every positive ask.
     */
    private static int compareAsksByPriceAsc(PriceLevelWrapper a, PriceLevelWrapper b) {
        BigDecimal priceA = CommonUtils.nullToZero(a.getPrice());
        BigDecimal priceB = CommonUtils.nullToZero(b.getPrice());
        return priceA.compareTo(priceB);
    }

    /**
     * Works on copies, so sorting and trimming never reorder the stored depth. Each side keeps its
     * 50 best levels, and totals run from the best price outward. For bids of 2 at 10 and 3 at 9,
     * the volumes are 2 and 5 and the values are 20 and 47. Each value is rounded down to
     * adapter.getTotalScale() only as it is stored, while the running sum keeps full precision.
     */
    private static List<RawCandleEntry> buildChartRows(DepthChartAdapter adapter, DepthWrapper depthWrapper) throws Exception {
        // Both lists are copied before sorting and trimming, so the snapshot passed in by
        // refreshChart is left in its original order.
        List<PriceLevelWrapper> bids = new ArrayList<>(depthWrapper.getBids());
        List<PriceLevelWrapper> asks = new ArrayList<>(depthWrapper.getAsks());

        Collections.sort(bids, (lhs, rhs) -> compareBidsByPriceDesc(lhs, rhs));
        Collections.sort(asks, (lhs, rhs) -> compareAsksByPriceAsc(lhs, rhs));

        final int maxLevel = 50;
        if (asks.size() > maxLevel) {
            asks.subList(maxLevel, asks.size()).clear();
        }

        if (bids.size() > maxLevel) {
            bids.subList(maxLevel, bids.size()).clear();
        }

        List<RawCandleEntry> rows = new ArrayList<>();
        BigDecimal cumulativeVolume = BigDecimal.ZERO;
        BigDecimal volume = BigDecimal.ZERO;

        BigDecimal cumulativeValue = BigDecimal.ZERO;
        // Bid rows come first, best price first, with type 0. The ask rows that follow start their
        // own running sums from zero and carry type 1.
        for (int i = 0; i < bids.size(); i++) {
            PriceLevelWrapper level = bids.get(i);
            cumulativeVolume = cumulativeVolume.add(level.getAmount());
            cumulativeValue = cumulativeValue.add(level.getAmount().multiply(level.getPrice()));
            rows.add(new RawCandleEntry(null, adapter.getPriceScale(), adapter.getTotalScale(), level.getPrice(),
                    level.getAmount(), cumulativeVolume, cumulativeValue.setScale(adapter.getTotalScale(), RoundingMode.DOWN),
                    0));
        }

        BigDecimal askValue = BigDecimal.ZERO;
        for (int i = 0; i < asks.size(); i++) {
            PriceLevelWrapper level = asks.get(i);
            volume = volume.add(level.getAmount());
            askValue = askValue.add(level.getAmount().multiply(level.getPrice()));
            rows.add(new RawCandleEntry(null, adapter.getPriceScale(), adapter.getTotalScale(), level.getPrice(),
                    level.getAmount(), volume, askValue.setScale(adapter.getTotalScale(), RoundingMode.DOWN),
                    1));
        }
        return rows;
    }

    /**
     * Used by renderBook to put the best (lowest) ask first.
     */
    private static int compareByPriceAsc(PriceLevelWrapper a, PriceLevelWrapper b) {
        return a.getPrice().compareTo(b.getPrice());
    }

    /**
     * Used by renderBook to put the best (highest) bid first.
     */
    private static int compareByPriceDesc(PriceLevelWrapper a, PriceLevelWrapper b) {
        return b.getPrice().compareTo(a.getPrice());
    }

    /**
     * Lets computeDigits read the lowest ask at index 0.
     */
    private static int compareAsksAscForScale(PriceLevelWrapper a, PriceLevelWrapper b) {
        return a.getPrice().compareTo(b.getPrice());
    }

    /**
     * Colours the price on the left with the sell theme colour and picks the sell bar drawable, or
     * its reversed variant when colours are reversed, then appends the row to askRows and to the
     * sell container.
     */
    private void bindSellRow(View view, int position, ViewGroup parent) {
        BookRow bookRow = new BookRow();
        bookRow.rowView = view;
        bookRow.leftText = view.findViewById(R.id.text_left);
        bookRow.rightText = view.findViewById(R.id.text_right);
        bookRow.progressBar = view.findViewById(R.id.progress_bar);
        bookRow.leftText.setTextColor(AppUtils.getThemeColor(false));
        bookRow.progressBar.setProgressDrawable(AppUtils.getDrawable(
                AppUtils.isColorReversed() ? R.drawable.pb_kline_book_sell_reverse :
                        R.drawable.pb_kline_book_sell));
        askRows.add(bookRow);
        sellContainer.addView(view);
    }

    /**
     * Same as bindSellRow for the buy side. Here the price sits in the right text and takes the
     * buy theme colour.
     */
    private void bindBuyRow(View view, int position, ViewGroup parent) {
        BookRow bookRow = new BookRow();
        bookRow.rowView = view;
        bookRow.leftText = view.findViewById(R.id.text_left);
        bookRow.rightText = view.findViewById(R.id.text_right);
        bookRow.progressBar = view.findViewById(R.id.progress_bar);
        bookRow.rightText.setTextColor(AppUtils.getThemeColor(true));
        bookRow.progressBar.setProgressDrawable(AppUtils.getDrawable(
                AppUtils.isColorReversed() ? R.drawable.pb_kline_book_buy_reverse :
                        R.drawable.pb_kline_book_buy));
        bidRows.add(bookRow);
        buyContainer.addView(view);
    }

    // data[0] is the depth, data[1] the precision derived from it
    private void applyDepthAsync(Object[] data) {
        // Hops to the main thread so that depth, depthNum and the rows change only there. The
        // chart is refreshed from the new book before the grouped rows are redrawn.
        Observable.just(data)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object[] data) {
                        DepthController.this.depth = (DepthWrapper) data[0];
                        int depthNum = (int) data[1];
                        refreshChart(depth);
                        if (quoteScale != 0) {
                            DepthController.this.serverDepthNum = depthNum;
                            // depthNum only grows here. For example, a saved 2 with a computed 5
                            // becomes 5, while a saved 6 with a computed 5 stays 6.
                            if (DepthController.this.depthNum < serverDepthNum) {
                                DepthController.this.depthNum = depthNum;
                            }
                        }
                        refresh();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Converts a full REST book into fresh level objects, keeping the server's order and any
     * duplicate prices.
     */
    private DepthWrapper toWrapper(Depth depth) {
        List<PriceLevelWrapper> bids = new ArrayList<>();
        for (PriceQuantity priceQuantity : depth.getBids()) {
            PriceLevelWrapper priceLevelWrapper = new PriceLevelWrapper();
            priceLevelWrapper.setPrice(priceQuantity.getPrice());
            priceLevelWrapper.setAmount(priceQuantity.getQuantity());
            bids.add(priceLevelWrapper);
        }
        List<PriceLevelWrapper> asks = new ArrayList<>();
        for (PriceQuantity priceQuantity : depth.getAsks()) {
            PriceLevelWrapper priceLevelWrapper = new PriceLevelWrapper();
            priceLevelWrapper.setPrice(priceQuantity.getPrice());
            priceLevelWrapper.setAmount(priceQuantity.getQuantity());
            asks.add(priceLevelWrapper);
        }
        DepthWrapper wrapper = new DepthWrapper();
        wrapper.setBids(bids);
        wrapper.setAsks(asks);
        return wrapper;
    }

    /**
     * Same conversion as toWrapper for socket snapshots and updates. applyPatch stores the
     * resulting levels directly, so they must be new objects.
     */
    private DepthWrapper patchToWrapper(DepthPatch depth) {
        List<PriceLevelWrapper> bids = new ArrayList<>();
        for (PriceQuantity priceQuantity : depth.getBids()) {
            PriceLevelWrapper priceLevelWrapper = new PriceLevelWrapper();
            priceLevelWrapper.setPrice(priceQuantity.getPrice());
            priceLevelWrapper.setAmount(priceQuantity.getQuantity());
            bids.add(priceLevelWrapper);
        }
        List<PriceLevelWrapper> asks = new ArrayList<>();
        for (PriceQuantity priceQuantity : depth.getAsks()) {
            PriceLevelWrapper priceLevelWrapper = new PriceLevelWrapper();
            priceLevelWrapper.setPrice(priceQuantity.getPrice());
            priceLevelWrapper.setAmount(priceQuantity.getQuantity());
            asks.add(priceLevelWrapper);
        }
        DepthWrapper wrapper = new DepthWrapper();
        wrapper.setBids(bids);
        wrapper.setAsks(asks);
        return wrapper;
    }

    /**
     * Returns without work when no adapter is attached or the book is empty on both sides, so an
     * empty book leaves the last chart in place.
     */
    private void refreshChart(DepthWrapper depth) {
        final DepthChartAdapter adapter = (DepthChartAdapter) chartView.getAdapter();
        if (adapter == null) {
            return;
        }
        // A hidden chart is rebuilt only while adapter.getCount() is not positive.
        if (chartView.getVisibility() != View.VISIBLE
                && chartView.getAdapter().getCount() > 0) {
            return;
        }
        if (depth == null || (CommonUtils.isEmpty(depth.getBids())
                && CommonUtils.isEmpty(depth.getAsks()))) {
            return;
        }
        // Rows are built on the Schedulers scheduler and handed to the adapter on AndroidSchedulers. Nothing is
        // applied once the activity is finishing.
        DepthWrapper snapshot = new DepthWrapper();
        snapshot.getBids().addAll(depth.getBids());
        snapshot.getAsks().addAll(depth.getAsks());
        Single.just(snapshot)
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .map(depthWrapper -> buildChartRows(adapter, depthWrapper))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<RawCandleEntry>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<RawCandleEntry> value) {
                        if (!activity.isFinishing()) {
                            adapter.setData(value);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }

                });
    }

    /**
     * side 0 is a bid row with amount on the left and price on the right; side 1 is an ask row
     * with price on the left. In cumulative mode the progress keeps only as many decimals as the
     * amount has, then is multiplied by 100: 1.5 of a total of 6 gives 0.2, so the bar shows 20.
     * In the other mode, progress is the level's value over the mean level value, which exceeds
     * 100 for levels worth more than the mean.
     */
    private void fillRow(BookRow row, PriceLevelWrapper level, BigDecimal totalValue, int side) {
        BigDecimal amount = ExtensionsKt.scaleDownTo(level.getAmount(), baseScale);
        BigDecimal price = level.getPrice();
        if (side == 0) {
            row.leftText.setText(amount.toPlainString());
            row.rightText.setText(price.toPlainString());
        } else {
            row.leftText.setText(price.toPlainString());
            row.rightText.setText(amount.toPlainString());
        }
        if (cumulative) {
            int progress = amount.divide(side == 1 ? bidTotal : askTotal, RoundingMode.DOWN)
                    .multiply(new BigDecimal(100)).intValue();
            row.progressBar.setProgress(progress);
        } else {
            if (totalValue.compareTo(BigDecimal.ZERO) == 0) {
                row.progressBar.setProgress(0);
            } else {
                int progress = amount.multiply(price).divide(totalValue, RoundingMode.DOWN)
                        .multiply(new BigDecimal(100)).intValue();
                row.progressBar.setProgress(progress);
            }
        }
        row.rowView.setVisibility(View.VISIBLE);
    }

    /**
     * Receives the fresh lists from groupByScale, so sorting, trimming and the cumulative rewrite
     * of amounts never touch the stored depth. The order matters: sort, check for a crossed book,
     * trim, accumulate, then fill rows.
     */
    private void renderBook(List<PriceLevelWrapper> asks, List<PriceLevelWrapper> bids) {

        Collections.sort(asks, (lhs, rhs) -> compareByPriceAsc(lhs, rhs));
        Collections.sort(bids, (lhs, rhs) -> compareByPriceDesc(lhs, rhs));

        // crossed book: hide all rows and let the activity fetch the depth again
        if (asks.size() > 0
                && bids.size() > 0
                && asks.get(0).getPrice().compareTo(bids.get(0).getPrice()) <= 0) {
            for (BookRow row : askRows) {
                row.rowView.setVisibility(View.GONE);
            }
            for (BookRow row : bidRows) {
                row.rowView.setVisibility(View.GONE);
            }
            ((MarketTradeDetailActivity) activity).resubscribeDepth();
            return;
        }

        // The display count is the pair's maxDisplayNum capped at 20, or 20 when it is missing or
        // not positive. For example, 30 gives 20, 8 gives 8 and 0 gives 20.
        int level = 0;
        if (this.assetPair.getAssetPair() != null) {
            level = this.assetPair.getAssetPair().getMaxDisplayNum();
        }
        final int maxLevel = 20;
        if (level > 0) {
            level = Math.min(level, maxLevel);
        } else {
            level = maxLevel;
        }
        if (asks.size() > level) {
            asks.subList(level, asks.size()).clear();
        }
        if (bids.size() > level) {
            bids.subList(level, bids.size()).clear();
        }

        // total sums price times amount over the kept levels, each scaled down first, using the
        // per-level amounts before they are made cumulative. Dividing by the level count gives the
        // mean level value that fillRow receives as totalValue. For example, 1 at 10 plus 2 at 9
        // gives 28 over 2 levels, which is 14.
        BigDecimal averagePrice = null;
        if (asks.size() > 0 || bids.size() > 0) {
            BigDecimal total = BigDecimal.ZERO;

            BigDecimal totalVolume = BigDecimal.ZERO;
            for (PriceLevelWrapper level1 : asks) {
                BigDecimal price = ExtensionsKt.scaleDownTo(level1.getPrice(), quoteScale);
                BigDecimal volume = ExtensionsKt.scaleDownTo(level1.getAmount(), baseScale);
                total = total.add(volume.multiply(price));
                // Each amount becomes itself plus every better level on its side. For asks of 1, 2
                // and 3 this gives 1, 3 and 6, and the side total is 6.
                if (cumulative) {
                    level1.setAmount(level1.getAmount().add(totalVolume));
                    totalVolume = level1.getAmount();
                }
            }
            bidTotal = totalVolume;

            totalVolume = BigDecimal.ZERO;
            for (PriceLevelWrapper level2 : bids) {
                BigDecimal price = ExtensionsKt.scaleDownTo(level2.getPrice(), quoteScale);
                BigDecimal volume = ExtensionsKt.scaleDownTo(level2.getAmount(), baseScale);
                total = total.add(volume.multiply(price));
                if (cumulative) {
                    level2.setAmount(level2.getAmount().add(totalVolume));
                    totalVolume = level2.getAmount();
                }
            }
            askTotal = totalVolume;

            averagePrice = total.divide(new BigDecimal(asks.size() + bids.size()), quoteScale, RoundingMode.DOWN);
        }

        // An empty side makes get(0) throw, which is swallowed here; the branches below then blank
        // the bid and ask display.
        try {
            ctrlView.updateBidAsk(bids.get(0).getPrice().toPlainString(), asks.get(0).getPrice().toPlainString());
        } catch (Exception e) {
        }

        // Rows past the data count are hidden, and levels past the inflated row count are not
        // shown.
        if (asks.size() > 0) {
            int askSize = asks.size();
            int rowSize = askRows.size();
            if (askSize < rowSize) {
                for (int i = askSize; i < rowSize; i++) {
                    askRows.get(i).rowView.setVisibility(View.GONE);
                }
            }
            for (int i = 0; i < askSize && i < rowSize; i++) {
                fillRow(askRows.get(i), asks.get(i), averagePrice, 1);
            }
        } else {
            for (BookRow row : askRows) {
                row.rowView.setVisibility(View.GONE);
            }
            ctrlView.updateBidAsk("", "");
        }

        if (bids.size() > 0) {
            int bidsSize = bids.size();
            int rowSize = bidRows.size();
            if (bidsSize < rowSize) {
                for (int i = bidsSize; i < rowSize; i++) {
                    bidRows.get(i).rowView.setVisibility(View.GONE);
                }
            }
            for (int i = 0; i < bidsSize && i < rowSize; i++) {
                fillRow(bidRows.get(i), bids.get(i), averagePrice, 0);
            }
        } else {
            for (BookRow row : bidRows) {
                row.rowView.setVisibility(View.GONE);
            }
            ctrlView.updateBidAsk("", "");
        }
    }

    /**
     * Bid prices are scaled down and ask prices scaled up to depthNum decimals; levels whose prices
     * then match are merged and their amounts summed. With depthNum 1, bids at 10.27 and 10.21 both
     * fall into "10.2". Output order follows
     * the HashMap and is not sorted.
     */
    private DepthWrapper groupByScale(DepthWrapper depth) {
        DepthWrapper newDepth = new DepthWrapper();
        List<PriceLevelWrapper> bids = new ArrayList<>();
        List<PriceLevelWrapper> asks = new ArrayList<>();
        HashMap<String, BigDecimal> newBids = new HashMap<>();
        HashMap<String, BigDecimal> newAsks = new HashMap<>();

        for (PriceLevelWrapper level : depth.getBids()) {
            // Keys are strings at a fixed scale, so equal grouped prices always map to one entry.
            String price = ExtensionsKt.scaleDownTo(level.getPrice(), depthNum).toPlainString();
            BigDecimal amount = newBids.get(price);
            if (amount == null) {
                amount = BigDecimal.ZERO;
            }
            amount = amount.add(level.getAmount());

            newBids.put(price, amount);
        }

        for (PriceLevelWrapper level : depth.getAsks()) {
            String price = level.getPrice().setScale(depthNum, RoundingMode.UP).toPlainString();
            BigDecimal amount = newAsks.get(price);
            if (amount == null) {
                amount = BigDecimal.ZERO;
            }
            amount = amount.add(level.getAmount());

            newAsks.put(price, amount);
        }

        for (Map.Entry<String, BigDecimal> entry : newBids.entrySet()) {
            PriceLevelWrapper level = new PriceLevelWrapper();
            level.setPrice(entry.getKey());
            level.setAmount(entry.getValue());
            bids.add(level);
        }

        for (Map.Entry<String, BigDecimal> entry : newAsks.entrySet()) {
            PriceLevelWrapper level = new PriceLevelWrapper();
            level.setPrice(entry.getKey());
            level.setAmount(entry.getValue());
            asks.add(level);
        }

        newDepth.setBids(bids);
        newDepth.setAsks(asks);
        return newDepth;
    }

    /**
     * Default grouping precision: the decimal position of the first non-zero digit of the
     * lowest ask price (only for prices between 0 and 1), but at least quoteScale - 3.
     */
    private int computeDigits(DepthWrapper depth) {
        int fixedDigits = 0;
        if (!depth.getAsks().isEmpty()) {
            Collections.sort(depth.getAsks(), (lhs, rhs) -> compareAsksAscForScale(lhs, rhs));
            BigDecimal mark = depth.getAsks().get(0).getPrice();
            if (mark.compareTo(BigDecimal.ZERO) > 0 && mark.compareTo(new BigDecimal("1")) < 0) {
                String price = mark.toPlainString();
                String after = price.split("\\.")[1];
                for (int i = 0, length = after.length(); i < length; i++) {
                    String digit = String.valueOf(after.charAt(i));
                    if (!digit.equals("0")) {
                        fixedDigits = i + 1;
                        break;
                    }
                }
            }
        }
        if (quoteScale - fixedDigits >= 4) {
            fixedDigits = quoteScale - 4;
            ++fixedDigits;
        }
        return fixedDigits;
    }

    /**
     * type 1 inflates a sell row into the sell container and any other value a buy row. The bind
     * callbacks perform the actual addView.
     */
    private void inflateRows(int type) {
        if (type == 1) {
            rowInflater.inflate(R.layout.row_market_sell_order_book, sellContainer,
                    (view, position, parent) -> bindSellRow(view, position, parent));
        } else {
            rowInflater.inflate(R.layout.row_market_buy_order_book, buyContainer,
                    (view, position, parent) -> bindBuyRow(view, position, parent));
        }
    }

    /**
     * Asks the server for 500 levels only while both sides are empty.
     */
    public void loadDepthIfEmpty() {
        if (depth.getAsks().isEmpty() && depth.getBids().isEmpty()) {
            Log.i("DepthController", "have no depth data, start query");
            AppUtils.getDataManager().loadDepth(assetPair.getUuid(), 500, new Callback<Depth>() {

                @Override
                public void onFailure(ApiException e) {
                    e.printStackTrace();
                }

                @Override
                public void onSuccess(Depth depth) {
                    DepthWrapper wrapper = toWrapper(depth);
                    Object[] data = new Object[]{wrapper, computeDigits(wrapper)};
                    // Checked again on arrival because a socket snapshot may have filled the book
                    // while the request was in flight; in that case the REST result is dropped.
                    if (!(DepthController.this.depth.getAsks().isEmpty()
                            && DepthController.this.depth.getBids().isEmpty())) {
                        Log.i("DepthController", "already have depth data, dont bind data");
                        return;
                    }
                    Log.i("DepthController", "have no depth data, bind data");
                    applyDepthAsync(data);
                }
            });
        } else {
            Log.i("DepthController", "already have depth data, don't query");
        }
    }

    /**
     * Saves the new mode and regroups and redraws the rows; the chart does not depend on this
     * mode.
     */
    public void toggleCumulative() {
        cumulative = !cumulative;
        PreferenceStore.put("order_book_sum", cumulative);
        refresh();
    }

    /**
     * Saves the precision under the pair's name before regrouping, so it is restored on the next
     * construction.
     */
    public void setDepthNum(int depthNum) {
        this.depthNum = depthNum;
        PreferenceStore.put("order_book_depth_num_" + assetPair.getName(), depthNum);
        refresh();
    }

    /**
     * Works on a copy of the list references so that the background grouping never iterates a list
     * that mergeLevels is changing. Adding the disposable to the shared composite lets disposing
     * that composite stop any pending render.
     */
    public void refresh() {
        DepthWrapper wrapper = new DepthWrapper();
        wrapper.getBids().addAll(depth.getBids());
        wrapper.getAsks().addAll(depth.getAsks());
        disposables.add(Observable.just(wrapper)
                .map(depth -> groupByScale(depth))
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.observers.DisposableObserver<DepthWrapper>() {
                    @Override
                    public void onNext(DepthWrapper value) {
                        renderBook(value.getAsks(), value.getBids());
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * A snapshot replaces the whole book through applyDepthAsync. Updates are merged into the
     * stored lists on the main thread, then the chart and rows are refreshed. Either argument may
     * be null, in which case that step is skipped.
     */
    public void applyPatch(DepthPatch snapshot, DepthPatch updates) {
        if (snapshot != null) {
            DepthWrapper wrapper = patchToWrapper(snapshot);
            applyDepthAsync(new Object[]{wrapper, computeDigits(wrapper)});
        }
        if (updates != null) {
            Observable.just(patchToWrapper(updates))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.observers.DefaultObserver<DepthWrapper>() {

                        // Prices match by compareTo, so 10.0 and 10.00 are the same level. A
                        // matching update replaces the amount rather than adding to it. The loop
                        // breaks right after a removal, so the iterator is not used again after
                        // the list changes. For example, with a target holding 2 at 10, the update
                        // 0 at 10 removes that level, 3 at 11 is appended unsorted, and 0 at 12 is
                        // ignored.
                        private void mergeLevels(List<PriceLevelWrapper> updateLevels,
                                                 List<PriceLevelWrapper> targetLevels) {
                            for (int i = 0, size = updateLevels.size(); i < size; i++) {
                                PriceLevelWrapper update = updateLevels.get(i);
                                boolean matched = false;
                                for (PriceLevelWrapper level : targetLevels) {
                                    if (update.getPrice().compareTo(level.getPrice()) == 0) {
                                        if (update.getAmount().compareTo(BigDecimal.ZERO) == 0) {
                                            targetLevels.remove(level);
                                        } else {
                                            level.setAmount(update.getAmount());
                                        }
                                        matched = true;
                                        break;
                                    }
                                }
                                // a zero amount removes a level; new levels are added only with a positive amount
                                if (!matched && update.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                                    targetLevels.add(update);
                                }
                            }
                        }

                        @Override
                        public void onNext(DepthWrapper wrapper) {
                            // An empty side in the update leaves that side of the stored book
                            // untouched.
                            if (!wrapper.getBids().isEmpty()) {
                                mergeLevels(wrapper.getBids(), depth.getBids());
                            }

                            if (!wrapper.getAsks().isEmpty()) {
                                mergeLevels(wrapper.getAsks(), depth.getAsks());
                            }

                            refreshChart(depth);
                            refresh();
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }
    }
}

// Stand-in for the k-line chart library (com.github.jalvitra.klinechart.KLineChartView): the
// candle chart of BaseKLineChartView with what the trading screens add: a loading state and
// load-more requests when scrolled to an edge, the best bid and ask as price lines, the viewer's
// pending orders as lines at their price and past orders as B/S marks on their candles, the
// countdown to the close of the latest candle, and tap listeners for a price and an order mark.
package com.github.jalvitra.klinechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class KLineChartView extends BaseKLineChartView {

    /** Asks for more candles: isLeft true for older ones (left edge), false for newer ones. */
    public interface OnLoadMoreListener {
        void onLoadMore(boolean isLeft);
    }

    /** A tap on a past order's mark: its side and the time span of its candle. */
    public interface OnOrderClickListener {
        void onOrderClick(boolean isBuy, long startTime, long endTime);
    }

    /** A tap on the chart: the price at the tapped height, as text. */
    public interface OnClickPriceListener {
        void onClickPrice(String price);
    }

    private OnLoadMoreListener loadMoreListener;
    private OnOrderClickListener orderClickListener;
    private OnClickPriceListener clickPriceListener;

    private boolean loading;
    private boolean loadingMore;
    private boolean noMoreLeft;
    private boolean noMoreRight;

    private boolean showCountdown = true;
    private boolean showBidAsk;
    private boolean showHistoryOrders = true;
    private boolean showPendingOrders = true;

    private String bidPrice;
    private String askPrice;
    private final List<OrderMarker> pendingOrders = new ArrayList<>();
    private final List<OrderMarker> historyOrders = new ArrayList<>();
    // Where each past order's mark was drawn, for taps.
    private final List<RectF> markerBounds = new ArrayList<>();
    private final List<OrderMarker> markerOrders = new ArrayList<>();
    private final List<Integer> markerCandles = new ArrayList<>();

    private final Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable countdownTick = new Runnable() {
        @Override
        public void run() {
            invalidate();
            if (showCountdown && isAttachedToWindow()) {
                postDelayed(this, 1000);
            }
        }
    };

    public KLineChartView(Context context) {
        this(context, null);
    }

    public KLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(density);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 3 * density}, 0));
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setOrderClickListener(OnOrderClickListener listener) {
        orderClickListener = listener;
    }

    public void setClickPriceListener(OnClickPriceListener listener) {
        clickPriceListener = listener;
    }

    /**
     * The options of the chart settings: the countdown to the candle's close, drawing candles as a
     * line when zoomed out far, the best bid and ask lines, past orders and pending orders.
     */
    public void setDisplayOptions(boolean countdown, boolean lineWhenZoomedOut, boolean bidAsk,
                                  boolean historyOrders, boolean pendingOrders) {
        showCountdown = countdown;
        lineWhenNarrow = lineWhenZoomedOut;
        showBidAsk = bidAsk;
        showHistoryOrders = historyOrders;
        showPendingOrders = pendingOrders;
        removeCallbacks(countdownTick);
        if (countdown && isAttachedToWindow()) {
            post(countdownTick);
        }
        invalidate();
    }

    public boolean isShowPendingOrders() {
        return showPendingOrders;
    }

    public boolean isShowHistoryOrders() {
        return showHistoryOrders;
    }

    public void setShowPending(boolean show) {
        showPendingOrders = show;
        invalidate();
    }

    /** The best bid and ask, drawn as lines when that option is on; null or empty hides one. */
    public void setBidAskPrice(String bid, String ask) {
        bidPrice = bid;
        askPrice = ask;
        invalidate();
    }

    public void setPendingOrders(List<OrderMarker> orders) {
        pendingOrders.clear();
        if (orders != null) {
            pendingOrders.addAll(orders);
        }
        invalidate();
    }

    public void setHistoryOrders(List<OrderMarker> orders) {
        historyOrders.clear();
        if (orders != null) {
            historyOrders.addAll(orders);
        }
        invalidate();
    }

    /** A load starts: the chart says so while it has no candles, and asks for no more meanwhile. */
    public void showLoading() {
        loading = true;
        invalidate();
    }

    public void hideLoading() {
        loading = false;
        loadingMore = false;
        invalidate();
    }

    /** Candles arrived: loading ends and both edges may ask for more again. */
    public void refreshComplete() {
        loading = false;
        loadingMore = false;
        noMoreLeft = false;
        noMoreRight = false;
        invalidate();
    }

    /**
     * A load ended; with hasMore false the edge it was for (isLeft; null for a fresh load) asks for
     * no more until the next candles arrive.
     */
    public void loadMoreComplete(Boolean isLeft, boolean hasMore) {
        loading = false;
        loadingMore = false;
        if (!hasMore && isLeft != null) {
            if (isLeft) {
                noMoreLeft = true;
            } else {
                noMoreRight = true;
            }
        }
        invalidate();
    }

    /** Redraws after the candles or their drawing changed. */
    public void notifyChanged() {
        onDataChanged();
    }

    @Override
    protected void onEdgeReached(boolean left) {
        if (loading || loadingMore || loadMoreListener == null || candles().isEmpty()) {
            return;
        }
        if (left ? noMoreLeft : noMoreRight) {
            return;
        }
        loadingMore = true;
        loadMoreListener.onLoadMore(left);
    }

    @Override
    protected boolean onTap(float x, float y) {
        for (int i = 0; i < markerBounds.size(); i++) {
            if (markerBounds.get(i).contains(x, y)) {
                KLineEntity candle = candles().get(markerCandles.get(i));
                if (orderClickListener != null && candle.getTime() != null) {
                    long start = candle.getTime().getTime();
                    long span = getAdapter() == null ? 0 : getAdapter().getPeriod().getMillis();
                    orderClickListener.onOrderClick(markerOrders.get(i).isBuy, start, start + span);
                }
                return true;
            }
        }
        if (clickPriceListener != null && mainRect.contains(x, y) && !candles().isEmpty()) {
            clickPriceListener.onClickPrice(formatPrice(priceOfY(y)));
            return true;
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (showCountdown) {
            post(countdownTick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(countdownTick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void drawOverlay(Canvas canvas) {
        markerBounds.clear();
        markerOrders.clear();
        markerCandles.clear();
        List<KLineEntity> list = candles();
        if (list.isEmpty()) {
            if (loading) {
                textPaint.setColor(textColor);
                String text = "Loading…";
                canvas.drawText(text, (getWidth() - textPaint.measureText(text)) / 2, getHeight() / 2f, textPaint);
            }
            return;
        }
        KLineEntity last = list.get(list.size() - 1);
        drawLastPrice(canvas, last);
        if (showBidAsk) {
            drawPriceLine(canvas, parse(bidPrice), upColor(), "Bid " + (bidPrice == null ? "" : bidPrice));
            drawPriceLine(canvas, parse(askPrice), downColor(), "Ask " + (askPrice == null ? "" : askPrice));
        }
        if (showPendingOrders) {
            for (OrderMarker order : pendingOrders) {
                drawPriceLine(canvas, order.priceValue(), order.isBuy ? upColor() : downColor(),
                        order.label + " " + order.quantity + " @ " + order.price);
            }
        }
        if (showHistoryOrders) {
            drawHistoryOrders(canvas, list);
        }
    }

    private void drawLastPrice(Canvas canvas, KLineEntity last) {
        String text = formatPrice(last.Close);
        if (showCountdown && getAdapter() != null && last.getTime() != null) {
            long span = getAdapter().getPeriod().getMillis();
            long left = last.getTime().getTime() + span - System.currentTimeMillis();
            if (left > 0 && left <= span) {
                long seconds = left / 1000;
                text += seconds >= 3600
                        ? String.format(Locale.US, "  %02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                        : String.format(Locale.US, "  %02d:%02d", seconds / 60, seconds % 60);
            }
        }
        drawPriceLine(canvas, last.Close, lineColor, text);
    }

    private void drawPriceLine(Canvas canvas, float price, int color, String label) {
        if (Float.isNaN(price) || price < mainMin || price > mainMax) {
            return;
        }
        float y = yOfPrice(price);
        dashPaint.setColor(color);
        canvas.drawLine(0, y, getWidth(), y, dashPaint);
        float w = textPaint.measureText(label);
        float x = getWidth() - w - 8 * density;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        canvas.drawRect(x - 2 * density, y - textPaint.getTextSize(), x + w + 2 * density, y + 3 * density, paint);
        textPaint.setColor(color);
        canvas.drawText(label, x, y, textPaint);
    }

    private void drawHistoryOrders(Canvas canvas, List<KLineEntity> list) {
        long span = getAdapter() == null ? 0 : getAdapter().getPeriod().getMillis();
        float size = 12 * density;
        for (OrderMarker order : historyOrders) {
            int index = -1;
            for (int i = firstVisible; i <= lastVisible; i++) {
                if (list.get(i).getTime() == null) {
                    continue;
                }
                long start = list.get(i).getTime().getTime();
                if (order.time >= start && order.time < start + span) {
                    index = i;
                    break;
                }
            }
            float price = order.priceValue();
            if (index < 0 || Float.isNaN(price)) {
                continue;
            }
            float x = xOf(index);
            float y = Math.max(mainRect.top + size, Math.min(yOfPrice(price), mainRect.bottom));
            RectF box = new RectF(x - size / 2, y - size, x + size / 2, y);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(order.isBuy ? upColor() : downColor());
            canvas.drawRect(box, paint);
            textPaint.setColor(backgroundColor);
            String mark = order.isBuy ? "B" : "S";
            canvas.drawText(mark, x - textPaint.measureText(mark) / 2, y - 3 * density, textPaint);
            markerBounds.add(box);
            markerOrders.add(order);
            markerCandles.add(index);
        }
    }

    private static float parse(String price) {
        if (price == null || price.isEmpty()) {
            return Float.NaN;
        }
        try {
            return Float.parseFloat(price);
        } catch (RuntimeException e) {
            return Float.NaN;
        }
    }
}

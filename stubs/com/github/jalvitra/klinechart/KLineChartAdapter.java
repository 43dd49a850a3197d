// Stand-in for the k-line chart library (com.github.jalvitra.klinechart.KLineChartAdapter): the
// candles a KLineChartView shows, kept in time order, with the indicators (MA, EMA, BOLL, MACD,
// KDJ, RSI, volume MA and the change from the previous close) computed into each candle whenever
// the candles or the indicator parameters change.
package com.github.jalvitra.klinechart;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;

public class KLineChartAdapter extends BaseListAdapter {

    /**
     * Defaults of the indicator parameters, in the order setIndicatorParams reads them: EMA I, II,
     * III; MA I, II, III; MACD short, long, signal; KDJ period, K smoothing, D smoothing; RSI I,
     * II, III; BOLL period, BOLL width (standard deviations).
     */
    private static final int[] DEFAULT_PARAMS = {5, 10, 30, 5, 10, 30, 12, 26, 9, 9, 3, 3, 6, 12, 24, 20, 2};

    private final List<KLineEntity> datas = new ArrayList<>();
    private final int[] params = DEFAULT_PARAMS.clone();
    private int scale = 2;
    private KLinePeriod period = KLinePeriod.fifteenMinute;

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public KLineEntity getItem(int position) {
        return datas.get(position);
    }

    /** The candles, oldest first. */
    public List<KLineEntity> getDatas() {
        return datas;
    }

    /** Decimals of the prices shown. */
    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public KLinePeriod getPeriod() {
        return period;
    }

    public void setPeriod(KLinePeriod period) {
        if (period != null) {
            this.period = period;
        }
    }

    /**
     * Sets the indicator parameters (order as DEFAULT_PARAMS; missing or non-positive entries keep
     * their defaults) and recomputes the indicators.
     */
    public void setIndicatorParams(List<Integer> indicatorParams) {
        readParams(indicatorParams);
        calculate();
        refresh();
    }

    private void readParams(List<Integer> indicatorParams) {
        for (int i = 0; i < params.length; i++) {
            Integer value = indicatorParams != null && i < indicatorParams.size() ? indicatorParams.get(i) : null;
            params[i] = value != null && value > 0 ? value : DEFAULT_PARAMS[i];
        }
    }

    /** Replaces every candle; observers are told only when notify is true. */
    public void setNewData(List<KLineEntity> candles, boolean notify) {
        datas.clear();
        merge(candles);
        if (notify) {
            refresh();
        }
    }

    /** Adds older candles, as loaded when the chart is scrolled to its left edge. */
    public void prependData(List<KLineEntity> candles) {
        merge(candles);
        refresh();
    }

    /** Adds newer candles, as loaded when the chart is scrolled to its right edge. */
    public void appendData(List<KLineEntity> candles) {
        merge(candles);
        refresh();
    }

    /**
     * A live candle: replaces the candle of the same time, or is added after the latest one. The
     * period and indicator parameters are taken over as well.
     */
    public void addOrUpdateLatest(KLinePeriod period, KLineEntity candle, List<Integer> indicatorParams) {
        setPeriod(period);
        readParams(indicatorParams);
        List<KLineEntity> one = new ArrayList<>();
        one.add(candle);
        merge(one);
        refresh();
    }

    // Candles are keyed by time, so a candle already held is replaced rather than repeated.
    private void merge(Collection<KLineEntity> candles) {
        TreeMap<Long, KLineEntity> byTime = new TreeMap<>();
        for (KLineEntity e : datas) {
            byTime.put(timeOf(e), e);
        }
        if (candles != null) {
            for (KLineEntity e : candles) {
                if (e != null) {
                    byTime.put(timeOf(e), e);
                }
            }
        }
        datas.clear();
        datas.addAll(byTime.values());
        calculate();
    }

    private static long timeOf(KLineEntity e) {
        return e.getTime() == null ? 0L : e.getTime().getTime();
    }

    private void calculate() {
        int n = datas.size();
        if (n == 0) {
            return;
        }
        float[] close = new float[n];
        for (int i = 0; i < n; i++) {
            close[i] = datas.get(i).Close;
        }
        float[] ema1 = ema(close, params[0]);
        float[] ema2 = ema(close, params[1]);
        float[] ema3 = ema(close, params[2]);
        float[] ma1 = ma(close, params[3]);
        float[] ma2 = ma(close, params[4]);
        float[] ma3 = ma(close, params[5]);
        float[] macdShort = ema(close, params[6]);
        float[] macdLong = ema(close, params[7]);
        float[] dif = new float[n];
        for (int i = 0; i < n; i++) {
            dif[i] = macdShort[i] - macdLong[i];
        }
        float[] dea = ema(dif, params[8]);
        float[] rsi1 = rsi(close, params[12]);
        float[] rsi2 = rsi(close, params[13]);
        float[] rsi3 = rsi(close, params[14]);
        int bollN = params[15];
        float[] mb = ma(close, bollN);
        float[] volume = new float[n];
        for (int i = 0; i < n; i++) {
            volume[i] = datas.get(i).Volume;
        }
        float[] volMa5 = ma(volume, 5);
        float[] volMa10 = ma(volume, 10);

        float k = 50f;
        float d = 50f;
        for (int i = 0; i < n; i++) {
            KLineEntity e = datas.get(i);
            e.emaI = params[0];
            e.emaII = params[1];
            e.emaIII = params[2];
            e.maI = params[3];
            e.maII = params[4];
            e.maIII = params[5];
            e.macdI = params[6];
            e.macdII = params[7];
            e.macdIII = params[8];
            e.kdjI = params[9];
            e.kdjII = params[10];
            e.kdjIII = params[11];
            e.rsiI = params[12];
            e.rsiII = params[13];
            e.rsiIII = params[14];
            e.VolumeScale = scale;
            e.MacdScale = scale;

            e.EMA5Price = ema1[i];
            e.EMA10Price = ema2[i];
            e.EMA30Price = ema3[i];
            e.MA5Price = ma1[i];
            e.MA10Price = ma2[i];
            e.MA30Price = ma3[i];
            e.MA20Price = mb[i];
            e.dif = dif[i];
            e.dea = dea[i];
            e.macd = 2f * (dif[i] - dea[i]);
            e.rsi = rsi1[i];
            e.rsi2 = rsi2[i];
            e.rsi3 = rsi3[i];
            e.MA5Volume = volMa5[i];
            e.MA10Volume = volMa10[i];

            // BOLL: middle band and params[16] standard deviations around it over bollN candles.
            int from = Math.max(0, i - bollN + 1);
            double sum = 0;
            for (int j = from; j <= i; j++) {
                sum += (close[j] - mb[i]) * (close[j] - mb[i]);
            }
            float sd = (float) Math.sqrt(sum / (i - from + 1));
            e.mb = mb[i];
            e.up = mb[i] + params[16] * sd;
            e.dn = mb[i] - params[16] * sd;

            // KDJ over params[9] candles, K and D smoothed by params[10] and params[11].
            int kFrom = Math.max(0, i - params[9] + 1);
            float high = -Float.MAX_VALUE;
            float low = Float.MAX_VALUE;
            for (int j = kFrom; j <= i; j++) {
                high = Math.max(high, datas.get(j).High);
                low = Math.min(low, datas.get(j).Low);
            }
            float rsv = high > low ? (close[i] - low) / (high - low) * 100f : 50f;
            k = ((params[10] - 1) * k + rsv) / params[10];
            d = ((params[11] - 1) * d + k) / params[11];
            e.k = k;
            e.d = d;
            e.j = 3 * k - 2 * d;

            if (i > 0 && close[i - 1] != 0f) {
                e.ChangeAmount = close[i] - close[i - 1];
                e.ChangeProportion = e.ChangeAmount / close[i - 1] * 100f;
            } else {
                e.ChangeAmount = 0f;
                e.ChangeProportion = 0f;
            }
        }
    }

    private static float[] ema(float[] values, int period) {
        float[] out = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = i == 0 ? values[0] : (2f * values[i] + (period - 1) * out[i - 1]) / (period + 1);
        }
        return out;
    }

    // Average of up to period values ending at each index (fewer at the start).
    private static float[] ma(float[] values, int period) {
        float[] out = new float[values.length];
        double sum = 0;
        for (int i = 0; i < values.length; i++) {
            sum += values[i];
            if (i >= period) {
                sum -= values[i - period];
            }
            out[i] = (float) (sum / Math.min(i + 1, period));
        }
        return out;
    }

    // Wilder's RSI; 0 until the first change is seen.
    private static float[] rsi(float[] close, int period) {
        float[] out = new float[close.length];
        float gain = 0f;
        float loss = 0f;
        for (int i = 1; i < close.length; i++) {
            float change = close[i] - close[i - 1];
            gain = (gain * (period - 1) + Math.max(change, 0f)) / period;
            loss = (loss * (period - 1) + Math.max(-change, 0f)) / period;
            out[i] = gain + loss == 0f ? 50f : gain / (gain + loss) * 100f;
        }
        return out;
    }
}

package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

/** Tickers and candles worked out from a pair's trades. */
final class Market {
    private Market() {
    }

    static final long DAY = 24 * 3600 * 1000L;

    /** {open, close, high, low, volume, changeRatio} of the last 24 hours */
    static BigDecimal[] ticker(List<Exchange.Trade> newestFirst, long now) {
        return window(newestFirst, now - DAY);
    }

    /** {open, close, high, low, volume, changeRatio, quoteVolume} of the trades since from */
    static BigDecimal[] window(List<Exchange.Trade> newestFirst, long from) {
        BigDecimal open = null, close = null, high = null, low = null, volume = BigDecimal.ZERO, value = BigDecimal.ZERO;
        for (Exchange.Trade t : newestFirst) {
            if (close == null) close = t.price;
            if (t.time < from) {
                if (open == null) open = t.price; // the last price before the window opens it
                break;
            }
            open = t.price;
            high = high == null || t.price.compareTo(high) > 0 ? t.price : high;
            low = low == null || t.price.compareTo(low) < 0 ? t.price : low;
            volume = volume.add(t.amount);
            value = value.add(t.amount.multiply(t.price));
        }
        if (close == null) {
            return new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        }
        if (high == null) { // no trade in the window: the price stood still
            high = close;
            low = close;
        }
        high = high.max(open);
        low = low.min(open);
        BigDecimal change = open.signum() == 0 ? BigDecimal.ZERO
                : close.subtract(open).divide(open, 4, RoundingMode.HALF_EVEN);
        return new BigDecimal[]{open, close, high, low, volume, change, value};
    }

    /** Start of the period bucket holding time, UTC; -1 for an unknown period name. */
    static long bucket(String period, long time) {
        ZonedDateTime t = Instant.ofEpochMilli(time).atZone(ZoneOffset.UTC);
        if (period == null) return -1;
        switch (period) {
            case "MIN1": return floor(time, 60_000L);
            case "MIN3": return floor(time, 3 * 60_000L);
            case "MIN5": return floor(time, 5 * 60_000L);
            case "MIN15": return floor(time, 15 * 60_000L);
            case "MIN30": return floor(time, 30 * 60_000L);
            case "HOUR1": return floor(time, 3600_000L);
            case "HOUR2": return floor(time, 2 * 3600_000L);
            case "HOUR3": return floor(time, 3 * 3600_000L);
            case "HOUR4": return floor(time, 4 * 3600_000L);
            case "HOUR6": return floor(time, 6 * 3600_000L);
            case "HOUR12": return floor(time, 12 * 3600_000L);
            case "DAY1": return floor(time, DAY);
            case "WEEK1": // weeks start on Monday; 1970-01-01 was a Thursday
                return floor(time - 4 * DAY, 7 * DAY) + 4 * DAY;
            case "MONTH1":
                return t.withDayOfMonth(1).toLocalDate().atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
            default: return -1;
        }
    }

    private static long floor(long time, long size) {
        return Math.floorDiv(time, size) * size;
    }

    /** Candles {time, open, high, low, close, volume}, newest first, ending at the bucket of end. */
    static List<Object[]> candles(List<Exchange.Trade> newestFirst, String period, int limit, long end) {
        List<Object[]> out = new ArrayList<>();
        long last = bucket(period, end);
        if (last < 0) return out;
        // oldest first, so each bucket starts from the previous close
        List<Exchange.Trade> trades = new ArrayList<>(newestFirst);
        java.util.Collections.reverse(trades);
        List<Object[]> all = new ArrayList<>();
        Object[] cur = null;
        for (Exchange.Trade t : trades) {
            if (t.time > end) break;
            long b = bucket(period, t.time);
            if (cur == null || (long) cur[0] != b) {
                BigDecimal prevClose = cur == null ? t.price : (BigDecimal) cur[4];
                // buckets without trades keep the previous close
                if (cur != null) {
                    for (long gap = bucket(period, (long) cur[0] + span(period, (long) cur[0])); gap < b; gap = bucket(period, gap + span(period, gap))) {
                        all.add(new Object[]{gap, prevClose, prevClose, prevClose, prevClose, BigDecimal.ZERO});
                    }
                }
                cur = new Object[]{b, t.price, t.price, t.price, t.price, BigDecimal.ZERO};
                all.add(cur);
            }
            cur[2] = ((BigDecimal) cur[2]).max(t.price);
            cur[3] = ((BigDecimal) cur[3]).min(t.price);
            cur[4] = t.price;
            cur[5] = ((BigDecimal) cur[5]).add(t.amount);
        }
        if (cur != null) {
            BigDecimal c = (BigDecimal) cur[4];
            for (long gap = bucket(period, (long) cur[0] + span(period, (long) cur[0])); gap <= last; gap = bucket(period, gap + span(period, gap))) {
                all.add(new Object[]{gap, c, c, c, c, BigDecimal.ZERO});
            }
        }
        for (int i = all.size() - 1; i >= 0 && out.size() < limit; i--) out.add(all.get(i));
        return out;
    }

    /** length of the bucket starting at start */
    private static long span(String period, long start) {
        if ("MONTH1".equals(period)) {
            ZonedDateTime t = Instant.ofEpochMilli(start).atZone(ZoneOffset.UTC);
            return t.plusMonths(1).toInstant().toEpochMilli() - start;
        }
        return nextDelta(period);
    }

    private static long nextDelta(String period) {
        switch (period) {
            case "MIN1": return 60_000L;
            case "MIN3": return 3 * 60_000L;
            case "MIN5": return 5 * 60_000L;
            case "MIN15": return 15 * 60_000L;
            case "MIN30": return 30 * 60_000L;
            case "HOUR1": return 3600_000L;
            case "HOUR2": return 2 * 3600_000L;
            case "HOUR3": return 3 * 3600_000L;
            case "HOUR4": return 4 * 3600_000L;
            case "HOUR6": return 6 * 3600_000L;
            case "HOUR12": return 12 * 3600_000L;
            case "DAY1": return DAY;
            default: return 7 * DAY;
        }
    }
}

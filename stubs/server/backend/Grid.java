package backend;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Spot grid strategies. Each strategy trades in the book through an account of its own (an
 * internal user of {@link Exchange}) funded from the owner's SPOT account: it rests a buy at every
 * grid price below the current one and a sell at every one above; when a buy fills it sells the
 * same amount one grid higher, when a sell fills it buys one grid lower, and each sell that follows
 * a buy is one arbitrage, its profit the grid's price step times the amount. It stops at its
 * take-profit or stop-loss price, or when its owner stops it, giving back everything it holds.
 * All state changes happen under the exchange's lock.
 */
class Grid {
    static class Strategy {
        final String id;
        final String userId;
        final String botId;
        final Exchange.Pair pair;
        final BigDecimal min, max;
        final int count;
        final String model;
        final List<BigDecimal> levels = new ArrayList<>();
        final BigDecimal investBase, investQuote, initPrice;
        BigDecimal lossPrice, profitPrice;
        String status = "RUNNING";
        BigDecimal profit = BigDecimal.ZERO;
        int arbitrages, deals;
        /** open order id -> the grid index it rests at */
        final Map<String, Integer> orders = new HashMap<>();
        /** arbitrages per day (start of day UTC, ms) -> {profit, count} */
        final Map<Long, Object[]> daily = new java.util.TreeMap<>(java.util.Comparator.reverseOrder());
        final long createdAt = System.currentTimeMillis();
        Long stoppedAt;

        Strategy(String id, String userId, String botId, Exchange.Pair pair, BigDecimal min, BigDecimal max, int count, String model,
                 BigDecimal investBase, BigDecimal investQuote, BigDecimal initPrice) {
            this.id = id;
            this.userId = userId;
            this.botId = botId;
            this.pair = pair;
            this.min = min;
            this.max = max;
            this.count = count;
            this.model = model;
            this.investBase = investBase;
            this.investQuote = investQuote;
            this.initPrice = initPrice;
        }
    }

    final Exchange ex;
    private final List<Strategy> strategies = new ArrayList<>();
    private int nextId = 1;
    private boolean reacting;

    Grid(Exchange ex) {
        this.ex = ex;
        ex.bookListeners.add(this::changed);
    }

    BigDecimal price(Exchange.Pair p) {
        List<Exchange.Trade> t = ex.trades(p);
        return t.isEmpty() ? BigDecimal.ZERO : t.get(0).price;
    }

    /** count + 1 prices from min to max, equally apart (ARITHMETIC) or in equal ratio (GEOMETRIC) */
    static List<BigDecimal> levels(Exchange.Pair p, BigDecimal min, BigDecimal max, int count, String model) {
        List<BigDecimal> out = new ArrayList<>();
        for (int i = 0; i <= count; i++) {
            BigDecimal level;
            if ("GEOMETRIC".equals(model)) {
                double r = Math.pow(max.divide(min, MathContext.DECIMAL64).doubleValue(), (double) i / count);
                level = min.multiply(BigDecimal.valueOf(r));
            } else {
                level = min.add(max.subtract(min).multiply(BigDecimal.valueOf(i)).divide(BigDecimal.valueOf(count), MathContext.DECIMAL64));
            }
            out.add(level.setScale(p.quoteScale, RoundingMode.HALF_EVEN));
        }
        return out;
    }

    /** {lowest, highest} profit of one grid, as a rate */
    static BigDecimal[] profitRates(List<BigDecimal> levels) {
        BigDecimal lo = null, hi = null;
        for (int i = 0; i + 1 < levels.size(); i++) {
            BigDecimal r = levels.get(i + 1).subtract(levels.get(i)).divide(levels.get(i), 6, RoundingMode.DOWN);
            lo = lo == null || r.compareTo(lo) < 0 ? r : lo;
            hi = hi == null || r.compareTo(hi) > 0 ? r : hi;
        }
        return new BigDecimal[]{lo == null ? BigDecimal.ZERO : lo, hi == null ? BigDecimal.ZERO : hi};
    }

    /** the least quote that places a buy of the pair's minimum value at every grid */
    static BigDecimal minInvest(Exchange.Pair p, int count) {
        return p.minQuoteValue.multiply(BigDecimal.valueOf(count));
    }

    Strategy create(String userId, String pairId, String min, String max, int count, String model, String base, String quote,
                    String lossPrice, String profitPrice) {
        synchronized (ex) {
            Exchange.Pair p = ex.pair(pairId);
            BigDecimal lo = number(min), hi = number(max);
            if (lo == null || hi == null || lo.signum() <= 0 || hi.compareTo(lo) <= 0) throw refused("the price range is invalid");
            if (count < 2 || count > 200) throw refused("the grid count must be 2 to 200");
            BigDecimal b = number(base), q = number(quote);
            b = b == null ? BigDecimal.ZERO : b;
            q = q == null ? BigDecimal.ZERO : q;
            if (b.signum() < 0 || q.signum() < 0 || b.signum() + q.signum() == 0) throw refused("nothing invested");
            BigDecimal price = price(p);
            List<BigDecimal> levels = levels(p, lo, hi, count, model == null ? "ARITHMETIC" : model);
            int below = 0, above = 0;
            for (BigDecimal l : levels) {
                if (l.compareTo(price) < 0) below++;
                else if (l.compareTo(price) > 0) above++;
            }
            if (q.signum() > 0 && below > 0 && q.divide(BigDecimal.valueOf(below), 8, RoundingMode.DOWN).compareTo(p.minQuoteValue) < 0
                    || q.signum() == 0 && below > 0 && b.signum() > 0 && above == 0) {
                throw refused("too little invested for " + count + " grids; at least " + minInvest(p, count).toPlainString() + " " + p.quote.symbol);
            }
            BigDecimal[] spotBase = ex.slot(userId, "SPOT", p.base.uuid), spotQuote = ex.slot(userId, "SPOT", p.quote.uuid);
            if (spotBase[0].compareTo(b) < 0 || spotQuote[0].compareTo(q) < 0) throw new Exchange.Refused(400, Exchange.INSUFFICIENT_BALANCE, "insufficient balance");
            Exchange.User bot = ex.createUser(null, null, null, UUID.randomUUID().toString());
            spotBase[0] = spotBase[0].subtract(b);
            spotQuote[0] = spotQuote[0].subtract(q);
            ex.credit(bot.id, "SPOT", p.base.uuid, b);
            ex.credit(bot.id, "SPOT", p.quote.uuid, q);
            ex.ledger.record(userId, "SPOT", p.base.uuid, b.negate(), Ledger.STRATEGY, p.name());
            ex.ledger.record(userId, "SPOT", p.quote.uuid, q.negate(), Ledger.STRATEGY, p.name());
            Strategy s = new Strategy(String.valueOf(nextId++), userId, bot.id, p, lo, hi, count, model == null ? "ARITHMETIC" : model, b, q, price);
            s.levels.addAll(levels);
            s.lossPrice = number(lossPrice);
            s.profitPrice = number(profitPrice);
            strategies.add(s);
            reacting = true; // fills of these orders are answered once all are placed
            try {
                for (int i = 0; i < levels.size(); i++) {
                    BigDecimal l = levels.get(i);
                    if (l.compareTo(price) < 0 && q.signum() > 0) {
                        place(s, i, "BID", q.divide(BigDecimal.valueOf(below), 8, RoundingMode.DOWN).divide(l, p.baseScale, RoundingMode.DOWN));
                    } else if (l.compareTo(price) > 0 && b.signum() > 0) {
                        place(s, i, "ASK", b.divide(BigDecimal.valueOf(above), p.baseScale, RoundingMode.DOWN));
                    }
                }
            } finally {
                reacting = false;
            }
            settle(p);
            return s;
        }
    }

    private void place(Strategy s, int index, String side, BigDecimal amount) {
        if (amount.signum() <= 0 || index < 0 || index >= s.levels.size()) return;
        try {
            Exchange.Order o = ex.placeOrder(s.botId, s.pair.uuid, side, "LIMIT", s.levels.get(index).toPlainString(), amount.toPlainString());
            s.orders.put(o.id, index);
        } catch (Exchange.Refused e) {
            // below the pair's minimum or no balance left for it: that grid stays empty
        }
    }

    /** a pair's book changed: each running strategy on it answers its fills (called under the exchange's lock) */
    private void changed(Exchange.Pair p) {
        if (reacting) return; // the strategies' own orders: their fills are seen by the loop in settle
        settle(p);
    }

    private void settle(Exchange.Pair p) {
        reacting = true;
        try {
            boolean again = true;
            while (again) {
                again = false;
                for (Strategy s : new ArrayList<>(strategies)) {
                    if (s.pair != p || !"RUNNING".equals(s.status)) continue;
                    again |= react(s);
                }
            }
        } finally {
            reacting = false;
        }
    }

    /** true when it placed orders (which may have filled at once) */
    private boolean react(Strategy s) {
        BigDecimal price = price(s.pair);
        if (s.lossPrice != null && price.compareTo(s.lossPrice) <= 0) {
            stop(s, "LOSS_STOP");
            return false;
        }
        if (s.profitPrice != null && price.compareTo(s.profitPrice) >= 0) {
            stop(s, "PROFIT_STOP");
            return false;
        }
        boolean placed = false;
        for (Exchange.Order o : ex.orders(s.botId)) {
            Integer index = s.orders.get(o.id);
            if (index == null || !"FILLED".equals(o.state)) continue;
            s.orders.remove(o.id);
            s.deals++;
            if ("BID".equals(o.side)) {
                place(s, index + 1, "ASK", o.filled);
            } else {
                if (index > 0) { // a sell that follows the buy one grid lower
                    BigDecimal gain = s.levels.get(index).subtract(s.levels.get(index - 1)).multiply(o.filled);
                    s.profit = s.profit.add(gain);
                    s.arbitrages++;
                    long day = Math.floorDiv(System.currentTimeMillis(), Margin.DAY) * Margin.DAY;
                    Object[] d = s.daily.computeIfAbsent(day, k -> new Object[]{BigDecimal.ZERO, 0});
                    d[0] = ((BigDecimal) d[0]).add(gain);
                    d[1] = (int) d[1] + 1;
                }
                place(s, index - 1, "BID", o.filled);
            }
            placed = true;
        }
        return placed;
    }

    private void stop(Strategy s, String status) {
        for (String id : new ArrayList<>(s.orders.keySet())) {
            try {
                ex.cancel(s.botId, id);
            } catch (Exchange.Refused ignored) {
                // filled meanwhile
            }
        }
        s.orders.clear();
        for (Exchange.Asset a : new Exchange.Asset[]{s.pair.base, s.pair.quote}) {
            BigDecimal[] bot = ex.slot(s.botId, "SPOT", a.uuid);
            ex.credit(s.userId, "SPOT", a.uuid, bot[0]);
            ex.ledger.record(s.userId, "SPOT", a.uuid, bot[0], Ledger.STRATEGY, s.pair.name());
            bot[0] = BigDecimal.ZERO;
        }
        s.status = status;
        s.stoppedAt = System.currentTimeMillis();
    }

    Strategy strategy(String userId, String id) {
        for (Strategy s : strategies(userId)) if (s.id.equals(id)) return s;
        throw new Exchange.Refused(404, Exchange.NOT_FOUND, "strategy not found");
    }

    void stop(String userId, String id) {
        synchronized (ex) {
            Strategy s = strategy(userId, id);
            if (!"RUNNING".equals(s.status)) throw refused("the strategy is not running");
            reacting = true; // its own cancels need no answer
            try {
                stop(s, "MANUAL_STOP");
            } finally {
                reacting = false;
            }
        }
    }

    /** newest first */
    List<Strategy> strategies(String userId) {
        synchronized (ex) {
            List<Strategy> list = new ArrayList<>();
            for (Strategy s : strategies) if (s.userId.equals(userId)) list.add(0, s);
            return list;
        }
    }

    /** every user's strategies, newest first */
    List<Strategy> all() {
        synchronized (ex) {
            List<Strategy> list = new ArrayList<>(strategies);
            java.util.Collections.reverse(list);
            return list;
        }
    }

    private static BigDecimal number(String s) {
        if (s == null || s.isEmpty()) return null;
        try {
            return new BigDecimal(s);
        } catch (NumberFormatException e) {
            throw refused("not a number: " + s);
        }
    }

    private static Exchange.Refused refused(String message) {
        return new Exchange.Refused(400, Exchange.INPUT_INCORRECT, message);
    }
}

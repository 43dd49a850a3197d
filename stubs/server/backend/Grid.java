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
 * take-profit or stop-loss price, or when its owner stops it, giving back everything it holds. One
 * given a trigger price waits (PENDING, no orders) until the price reaches it, from either side.
 * All state changes happen under the exchange's lock.
 */
class Grid {
    static class Strategy {
        final String id;
        final String userId;
        final String botId;
        final Exchange.Pair pair;
        BigDecimal min, max;
        final int count;
        final String model;
        final List<BigDecimal> levels = new ArrayList<>();
        BigDecimal investBase, investQuote;
        BigDecimal initPrice;
        BigDecimal lossPrice, profitPrice;
        /** the price it waits for (status PENDING, no orders yet) before it lays out its grid; null: it starts at once */
        BigDecimal triggerPrice;
        /** which side of its trigger the price stood at when it was made (1 above, -1 below) */
        int triggerSide;
        /** whether others are offered to copy it, and the share of a copy's profit it asks (a fraction, as the app sends it) */
        boolean allowFollowed;
        String followRatio;
        /** the id of the strategy this one copies (null: the user's own) */
        String follows;
        /** its arbitrages, newest first: each a buy one grid below the sell that closed it */
        final List<Arbitrage> log = new ArrayList<>();
        String status = "RUNNING";
        BigDecimal profit = BigDecimal.ZERO;
        int arbitrages, deals;
        /** open order id -> the grid index it rests at */
        final Map<String, Integer> orders = new HashMap<>();
        /** arbitrages per day (start of day UTC, ms) -> {profit, count} */
        final Map<Long, Object[]> daily = new java.util.TreeMap<>(java.util.Comparator.reverseOrder());
        final long createdAt = System.currentTimeMillis();
        Long stoppedAt;
        /** what it gave back when it stopped, in the quote at the price then */
        BigDecimal stopValue;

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

    /** one arbitrage: the buy at the grid below and the sell that followed it */
    static class Arbitrage {
        final String id;
        final BigDecimal buyPrice, sellPrice, amount, profit;
        final long time = System.currentTimeMillis();

        Arbitrage(String id, BigDecimal buyPrice, BigDecimal sellPrice, BigDecimal amount) {
            this.id = id;
            this.buyPrice = buyPrice;
            this.sellPrice = sellPrice;
            this.amount = amount;
            this.profit = sellPrice.subtract(buyPrice).multiply(amount);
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
                    String lossPrice, String profitPrice, String triggerPrice, boolean allowFollowed, String followRatio) {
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
            s.triggerPrice = stopPrice(triggerPrice);
            s.allowFollowed = allowFollowed;
            s.followRatio = followRatio;
            strategies.add(s);
            if (s.triggerPrice != null && price.compareTo(s.triggerPrice) != 0) {
                s.status = "PENDING"; // until the price reaches its trigger
                s.triggerSide = price.compareTo(s.triggerPrice);
                s.initPrice = BigDecimal.ZERO;
                return s;
            }
            placeGrid(s, b, q);
            return s;
        }
    }

    /** rests a buy at every grid below the price (the quote shared among them) and a sell at every one above (the base shared) */
    private void placeGrid(Strategy s, BigDecimal b, BigDecimal q) {
        Exchange.Pair p = s.pair;
        BigDecimal price = price(p);
        int below = 0, above = 0;
        for (BigDecimal l : s.levels) {
            if (l.compareTo(price) < 0) below++;
            else if (l.compareTo(price) > 0) above++;
        }
        reacting = true; // fills of these orders are answered once all are placed
        try {
            for (int i = 0; i < s.levels.size(); i++) {
                BigDecimal l = s.levels.get(i);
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
    }

    /** a copy of another user's running strategy (its range, grids and model) with the follower's investment */
    Strategy follow(String userId, String strategyId, String base, String quote) {
        synchronized (ex) {
            Strategy leader = null;
            for (Strategy s : strategies) if (s.id.equals(strategyId)) leader = s;
            if (leader == null || !"RUNNING".equals(leader.status)) throw new Exchange.Refused(404, Exchange.NOT_FOUND, "no such running strategy");
            if (leader.userId.equals(userId)) throw refused("a strategy of one's own can't be followed");
            Strategy s = create(userId, leader.pair.uuid, leader.min.toPlainString(), leader.max.toPlainString(), leader.count, leader.model,
                    base, quote, null, null, null, false, leader.followRatio);
            s.follows = leader.id;
            return s;
        }
    }

    /** the running strategies that copy this one */
    int followers(Strategy leader) {
        int n = 0;
        for (Strategy s : strategies) if (leader.id.equals(s.follows) && "RUNNING".equals(s.status)) n++;
        return n;
    }

    /** moves the additions from the owner's SPOT account into the strategy */
    private void invest(Strategy s, BigDecimal b, BigDecimal q) {
        if (b.signum() < 0 || q.signum() < 0) throw refused("a negative addition");
        BigDecimal[] spotBase = ex.slot(s.userId, "SPOT", s.pair.base.uuid), spotQuote = ex.slot(s.userId, "SPOT", s.pair.quote.uuid);
        if (spotBase[0].compareTo(b) < 0 || spotQuote[0].compareTo(q) < 0) throw new Exchange.Refused(400, Exchange.INSUFFICIENT_BALANCE, "insufficient balance");
        spotBase[0] = spotBase[0].subtract(b);
        spotQuote[0] = spotQuote[0].subtract(q);
        ex.credit(s.botId, "SPOT", s.pair.base.uuid, b);
        ex.credit(s.botId, "SPOT", s.pair.quote.uuid, q);
        s.investBase = s.investBase.add(b);
        s.investQuote = s.investQuote.add(q);
    }

    /** takes back the strategy's resting orders and lays out the grid anew from all it holds */
    private void regrid(Strategy s) {
        reacting = true;
        try {
            for (String id : new ArrayList<>(s.orders.keySet())) {
                try {
                    ex.cancel(s.botId, id);
                } catch (Exchange.Refused ignored) {
                    // filled meanwhile
                }
            }
        } finally {
            reacting = false;
        }
        s.orders.clear();
        placeGrid(s, ex.slot(s.botId, "SPOT", s.pair.base.uuid)[0], ex.slot(s.botId, "SPOT", s.pair.quote.uuid)[0]);
    }

    private Strategy running(String userId, String id) {
        Strategy s = strategy(userId, id);
        if (!"RUNNING".equals(s.status)) throw refused("the strategy is not running");
        return s;
    }

    /** the least quote an addition brings: the pair's minimum order value at every grid */
    BigDecimal minAddition(String userId, String id) {
        synchronized (ex) {
            Strategy s = running(userId, id);
            return s.pair.minQuoteValue.multiply(BigDecimal.valueOf(s.count));
        }
    }

    void addInvestment(String userId, String id, String base, String quote) {
        synchronized (ex) {
            Strategy s = running(userId, id);
            BigDecimal b = number(base), q = number(quote);
            b = b == null ? BigDecimal.ZERO : b;
            q = q == null ? BigDecimal.ZERO : q;
            if (b.signum() + q.signum() <= 0) throw refused("nothing added");
            BigDecimal value = q.add(b.multiply(price(s.pair)));
            if (value.compareTo(minAddition(userId, id)) < 0) {
                throw refused("at least " + minAddition(userId, id).toPlainString() + " " + s.pair.quote.symbol + " must be added");
            }
            invest(s, b, q);
            regrid(s);
        }
    }

    /** {need an addition, the least quote to add, lowest and highest grid profit} of a new range for the strategy */
    Object[] rangeCheck(String userId, String id, String min, String max) {
        synchronized (ex) {
            Strategy s = running(userId, id);
            BigDecimal lo = number(min), hi = number(max);
            if (lo == null || hi == null || lo.signum() <= 0 || hi.compareTo(lo) <= 0) throw refused("the price range is invalid");
            List<BigDecimal> levels = levels(s.pair, lo, hi, s.count, s.model);
            BigDecimal price = price(s.pair);
            int below = 0;
            for (BigDecimal l : levels) if (l.compareTo(price) < 0) below++;
            // every buy of the new grid must reach the pair's minimum value with the quote the strategy would hold
            BigDecimal[] h = {ex.balance(s.botId, "SPOT", s.pair.base.uuid)[0].add(ex.balance(s.botId, "SPOT", s.pair.base.uuid)[1]),
                    ex.balance(s.botId, "SPOT", s.pair.quote.uuid)[0].add(ex.balance(s.botId, "SPOT", s.pair.quote.uuid)[1])};
            BigDecimal need = s.pair.minQuoteValue.multiply(BigDecimal.valueOf(below)).subtract(h[1]).max(BigDecimal.ZERO);
            BigDecimal[] rates = profitRates(levels);
            return new Object[]{need.signum() > 0, need, rates[0], rates[1]};
        }
    }

    void setRange(String userId, String id, String min, String max, String profitPrice, String lossPrice, String baseAdd, String quoteAdd) {
        synchronized (ex) {
            Object[] check = rangeCheck(userId, id, min, max);
            Strategy s = running(userId, id);
            BigDecimal b = number(baseAdd), q = number(quoteAdd);
            b = b == null ? BigDecimal.ZERO : b;
            q = q == null ? BigDecimal.ZERO : q;
            if ((Boolean) check[0] && q.add(b.multiply(price(s.pair))).compareTo((BigDecimal) check[1]) < 0) {
                throw refused("the new range needs at least " + ((BigDecimal) check[1]).toPlainString() + " " + s.pair.quote.symbol + " more");
            }
            BigDecimal tp = stopPrice(profitPrice), sl = stopPrice(lossPrice);
            checkStopPrices(new BigDecimal(max), new BigDecimal(min), tp, sl);
            invest(s, b, q);
            s.min = new BigDecimal(min);
            s.max = new BigDecimal(max);
            s.levels.clear();
            s.levels.addAll(levels(s.pair, s.min, s.max, s.count, s.model));
            s.profitPrice = tp;
            s.lossPrice = sl;
            regrid(s);
        }
    }

    /** a stop price the app sends as "0" (or not at all) is none */
    private static BigDecimal stopPrice(String s) {
        BigDecimal p = number(s);
        return p == null || p.signum() == 0 ? null : p;
    }

    /** take-profit above the range, stop-loss below it */
    private static void checkStopPrices(BigDecimal max, BigDecimal min, BigDecimal tp, BigDecimal sl) {
        if (tp != null && tp.compareTo(max) <= 0) throw refused("the take-profit price must be above the highest price");
        if (sl != null && sl.compareTo(min) >= 0) throw refused("the stop-loss price must be below the lowest price");
    }

    void setStopPrices(String userId, String id, String profitPrice, String lossPrice) {
        synchronized (ex) {
            Strategy s = running(userId, id);
            BigDecimal tp = stopPrice(profitPrice), sl = stopPrice(lossPrice);
            checkStopPrices(s.max, s.min, tp, sl);
            s.profitPrice = tp;
            s.lossPrice = sl;
            settle(s.pair);
        }
    }

    /** any user's strategy by its id */
    Strategy anyStrategy(String id) {
        synchronized (ex) {
            for (Strategy s : strategies) if (s.id.equals(id)) return s;
            throw new Exchange.Refused(404, Exchange.NOT_FOUND, "strategy not found");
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

    /** a pair's book changed: the waiting strategies whose trigger it reached start, each running one answers its fills (called under the exchange's lock) */
    private void changed(Exchange.Pair p) {
        if (reacting) return; // the strategies' own orders: their fills are seen by the loop in settle
        for (Strategy s : new ArrayList<>(strategies)) {
            if (s.pair == p && "PENDING".equals(s.status) && price(p).compareTo(s.triggerPrice) != s.triggerSide) start(s);
        }
        settle(p);
    }

    /** a waiting strategy whose trigger the price reached: it runs from the price now with what it was given */
    private void start(Strategy s) {
        s.status = "RUNNING";
        s.initPrice = price(s.pair);
        placeGrid(s, s.investBase, s.investQuote);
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
                    Arbitrage a = new Arbitrage(s.id + "-" + (s.arbitrages + 1), s.levels.get(index - 1), s.levels.get(index), o.filled);
                    s.log.add(0, a);
                    BigDecimal gain = a.profit;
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
        s.stopValue = ex.slot(s.botId, "SPOT", s.pair.quote.uuid)[0].add(ex.slot(s.botId, "SPOT", s.pair.base.uuid)[0].multiply(price(s.pair)));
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

    /** stopped by its owner; with sellBase the base it holds is sold at the market first (STOP_SELL) */
    void stop(String userId, String id, boolean sellBase) {
        synchronized (ex) {
            Strategy s = strategy(userId, id);
            if (!"RUNNING".equals(s.status) && !"PENDING".equals(s.status)) throw refused("the strategy is not running");
            reacting = true; // its own cancels need no answer
            try {
                if (sellBase) {
                    for (String o : new ArrayList<>(s.orders.keySet())) {
                        try {
                            ex.cancel(s.botId, o);
                        } catch (Exchange.Refused ignored) {
                            // filled meanwhile
                        }
                    }
                    s.orders.clear();
                    BigDecimal base = ex.slot(s.botId, "SPOT", s.pair.base.uuid)[0].setScale(s.pair.baseScale, RoundingMode.DOWN);
                    if (base.signum() > 0) ex.placeOrder(s.botId, s.pair.uuid, "ASK", "MARKET", null, base.toPlainString());
                }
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

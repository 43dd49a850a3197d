package backend;

import java.math.BigDecimal;

/** What the grid, liquidity and earn job tests set and read of the stand-in's state (its classes are package-private). */
public final class GridPoolEarnState {
    private GridPoolEarnState() {
    }

    /** another trader with a running BTC-USDT grid of 10 grids over the last price +-5 %, 500 USDT in, that others may copy for 10 % of a copy's profit; returns the grid's id */
    public static String leaderGrid(Backend b, String email) {
        synchronized (b.exchange) {
            Exchange.User u = b.exchange.createUser(email, null, null, "secret-pass-leader");
            Exchange.Pair p = b.exchange.pair("BTC-USDT");
            b.exchange.credit(u.id, "SPOT", p.quote.uuid, new BigDecimal("1000"));
            BigDecimal price = b.grid.price(p);
            return b.grid.create(u.id, p.uuid, price.multiply(new BigDecimal("0.95")).toPlainString(),
                    price.multiply(new BigDecimal("1.05")).toPlainString(), 10, "ARITHMETIC", null, "500", null, null, null, true, "0.1").id;
        }
    }

    /** a running BTC-USDT grid of the user's own, as creating it leaves it; returns its id */
    public static String ownGrid(Backend b, String userId, String min, String max, int count, String quote) {
        return b.grid.create(userId, b.exchange.pair("BTC-USDT").uuid, min, max, count, "ARITHMETIC", null, quote, null, null, null, false, null).id;
    }

    /** a running BTC-USDT grid of the user's own with 4 grids 20 USDT apart around the last price, 500 USDT in; returns its id */
    public static String ownGrid(Backend b, String userId) {
        synchronized (b.exchange) {
            BigDecimal price = b.grid.price(b.exchange.pair("BTC-USDT"));
            return ownGrid(b, userId, price.subtract(new BigDecimal("40")).toPlainString(), price.add(new BigDecimal("40")).toPlainString(), 4, "500");
        }
    }

    /** counterparties fill the user's newest grid's highest buy, then the sell that it places one grid higher: one arbitrage */
    public static void arbitrage(Backend b, String userId) {
        synchronized (b.exchange) {
            buyFilled(b, userId);
            Grid.Strategy s = b.grid.strategies(userId).get(0);
            Exchange.Order ask = best(b, s, "ASK");
            trade(b, AppStandIn.newEmail("taker"), s.pair.name(), "BID", ask.price.toPlainString(), upTo(b, s.pair, "ASK", ask.price).toPlainString());
        }
    }

    /** a counterparty sells into the user's newest grid's highest buy: the grid then holds base */
    public static void buyFilled(Backend b, String userId) {
        synchronized (b.exchange) {
            Grid.Strategy s = b.grid.strategies(userId).get(0);
            Exchange.Order bid = best(b, s, "BID");
            trade(b, AppStandIn.newEmail("taker"), s.pair.name(), "ASK", bid.price.toPlainString(), upTo(b, s.pair, "BID", bid.price).toPlainString());
        }
    }

    /** all that rests on that side of the book at the price or better (what a taker at that price meets first) */
    private static BigDecimal upTo(Backend b, Exchange.Pair p, String side, BigDecimal price) {
        BigDecimal sum = BigDecimal.ZERO;
        for (java.util.Map.Entry<BigDecimal, BigDecimal> l : b.exchange.levels(p, side, 1000).entrySet()) {
            if ("BID".equals(side) ? l.getKey().compareTo(price) >= 0 : l.getKey().compareTo(price) <= 0) sum = sum.add(l.getValue());
        }
        return sum;
    }

    private static Exchange.Order best(Backend b, Grid.Strategy s, String side) {
        Exchange.Order best = null;
        for (Exchange.Order o : b.exchange.orders(s.botId)) {
            if (!"PENDING".equals(o.state) || !side.equals(o.side)) continue;
            if (best == null || ("BID".equals(side) ? o.price.compareTo(best.price) > 0 : o.price.compareTo(best.price) < 0)) best = o;
        }
        return best;
    }

    /** the user's grid strategies, newest first: {id, status, min, max, investBase, investQuote, profit price, loss price, copied strategy} */
    public static String[] grid(Backend b, String userId, int index) {
        synchronized (b.exchange) {
            Grid.Strategy s = b.grid.strategies(userId).get(index);
            return new String[]{s.id, s.status, s.min.toPlainString(), s.max.toPlainString(), s.investBase.toPlainString(),
                    s.investQuote.toPlainString(), s.profitPrice == null ? null : s.profitPrice.toPlainString(),
                    s.lossPrice == null ? null : s.lossPrice.toPlainString(), s.follows};
        }
    }

    /** the user's newest grid's profit per grid, its least and most, as fractions */
    public static BigDecimal[] profitRates(Backend b, String userId) {
        synchronized (b.exchange) {
            return Grid.profitRates(b.grid.strategies(userId).get(0).levels);
        }
    }

    /** the base amounts of the user's newest grid's resting orders */
    public static java.util.List<BigDecimal> resting(Backend b, String userId) {
        synchronized (b.exchange) {
            java.util.List<BigDecimal> list = new java.util.ArrayList<>();
            for (Exchange.Order o : b.exchange.orders(b.grid.strategies(userId).get(0).botId)) if ("PENDING".equals(o.state)) list.add(o.amount);
            return list;
        }
    }

    public static int grids(Backend b, String userId) {
        return b.grid.strategies(userId).size();
    }

    /** the range {min, max} and copy reward of any user's strategy */
    public static String[] range(Backend b, String strategyId) {
        synchronized (b.exchange) {
            Grid.Strategy s = b.grid.anyStrategy(strategyId);
            return new String[]{s.min.toPlainString(), s.max.toPlainString(), s.followRatio};
        }
    }

    /** a counterparty's order on the book (a taker moves the price and fills resting orders) */
    public static void trade(Backend b, String email, String pair, String side, String price, String amount) {
        synchronized (b.exchange) {
            Exchange.User u = b.exchange.createUser(email, null, null, "secret-pass-taker");
            Exchange.Pair p = b.exchange.pair(pair);
            b.exchange.credit(u.id, "SPOT", p.base.uuid, new BigDecimal("100"));
            b.exchange.credit(u.id, "SPOT", p.quote.uuid, new BigDecimal("10000000"));
            b.exchange.placeOrder(u.id, p.uuid, side, "LIMIT", price, amount);
        }
    }

    /** a seller's ask of 1 base at the price, then a buyer who takes every ask up to it: the pair's last trade is at that price */
    public static void tradeAt(Backend b, String pair, BigDecimal price) {
        synchronized (b.exchange) {
            trade(b, AppStandIn.newEmail("maker"), pair, "ASK", price.toPlainString(), "1");
            trade(b, AppStandIn.newEmail("taker"), pair, "BID", price.toPlainString(), upTo(b, b.exchange.pair(pair), "ASK", price).toPlainString());
        }
    }

    /** the user's part of a pair's pool, added from SPOT at the pool's ratio as providing it does */
    public static void provide(Backend b, String userId, String pair, String base, String quote) {
        b.pools.add(userId, b.exchange.pair(pair).uuid, base, quote, null);
    }

    /** the user's share of a pair's pool and the pool's total: {share, total} */
    public static BigDecimal[] poolShare(Backend b, String userId, String pair) {
        synchronized (b.exchange) {
            Pools.Pool p = b.pools.pool(b.exchange.pair(pair).uuid);
            return new BigDecimal[]{p.share(userId), p.totalShare};
        }
    }

    /** {base, quote} the pool's fees paid the user so far */
    public static BigDecimal[] poolRewards(Backend b, String userId, String pair) {
        synchronized (b.exchange) {
            return b.pools.received(userId, b.pools.pool(b.exchange.pair(pair).uuid));
        }
    }

    /** the user's COFFER [available, locked] of the asset */
    public static BigDecimal[] coffer(Backend b, String userId, String symbol) {
        return b.exchange.balance(userId, "COFFER", b.exchange.asset(symbol).uuid);
    }

    /** the principal the user holds in a savings product */
    public static BigDecimal saved(Backend b, String userId, String productId) {
        synchronized (b.exchange) {
            return b.earn.holding(userId, b.earn.product(productId)).principal;
        }
    }

    /** a loan of the asset in the user's default margin account, as borrowing it there gives */
    public static void borrowed(Backend b, String userId, String symbol, String amount) {
        b.margin.borrow(userId, Exchange.MARGIN_DEFAULT_PAIR, b.exchange.asset(symbol).uuid, amount);
    }

    /** the user's default margin account buys the base with that much of its quote, at the last price */
    public static void marginBought(Backend b, String userId, String quote) {
        synchronized (b.exchange) {
            Exchange.Pair p = b.exchange.pair(Exchange.MARGIN_DEFAULT_PAIR);
            BigDecimal q = new BigDecimal(quote);
            b.exchange.credit(userId, Margin.account(p), p.quote.uuid, q.negate());
            b.exchange.credit(userId, Margin.account(p), p.base.uuid, q.divide(b.margin.price(p), p.baseScale, java.math.RoundingMode.DOWN));
        }
    }

    /** the principal the user owes of the asset in the default margin account */
    public static BigDecimal debt(Backend b, String userId, String symbol) {
        Exchange.Pair p = b.exchange.pair(Exchange.MARGIN_DEFAULT_PAIR);
        return b.margin.debt(userId, p, b.exchange.asset(symbol))[0];
    }
}

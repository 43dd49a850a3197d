package backend;

import java.math.BigDecimal;

/** What the grid, liquidity and earn job tests set and read of the stand-in's state (its classes are package-private). */
public final class GridPoolEarnState {
    private GridPoolEarnState() {
    }

    /** another trader with a running BTC-USDT grid of 10 grids over the last price +-5 %, 500 USDT in; returns the grid's id */
    public static String leaderGrid(Backend b, String email) {
        synchronized (b.exchange) {
            Exchange.User u = b.exchange.createUser(email, null, null, "secret-pass-leader");
            Exchange.Pair p = b.exchange.pair("BTC-USDT");
            b.exchange.credit(u.id, "SPOT", p.quote.uuid, new BigDecimal("1000"));
            BigDecimal price = b.grid.price(p);
            return b.grid.create(u.id, p.uuid, price.multiply(new BigDecimal("0.95")).toPlainString(),
                    price.multiply(new BigDecimal("1.05")).toPlainString(), 10, "ARITHMETIC", null, "500", null, null).id;
        }
    }

    /** a running BTC-USDT grid of the user's own, as creating it leaves it; returns its id */
    public static String ownGrid(Backend b, String userId, String min, String max, int count, String quote) {
        return b.grid.create(userId, b.exchange.pair("BTC-USDT").uuid, min, max, count, "ARITHMETIC", null, quote, null, null).id;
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

    public static int grids(Backend b, String userId) {
        return b.grid.strategies(userId).size();
    }

    /** the range {min, max} of any user's strategy */
    public static String[] range(Backend b, String strategyId) {
        synchronized (b.exchange) {
            Grid.Strategy s = b.grid.anyStrategy(strategyId);
            return new String[]{s.min.toPlainString(), s.max.toPlainString()};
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
}

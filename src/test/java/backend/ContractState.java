package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** what the contract job tests read and set of the stand-in's contract state (Contract is package-private) */
public final class ContractState {
    private ContractState() {
    }

    /** the user's position in the symbol: size (negative when short), leverage, take-profit and stop-loss (null when unset) */
    public static final class Position {
        public final long size;
        public final BigDecimal leverage;
        public final BigDecimal takeProfit;
        public final BigDecimal stopLoss;

        Position(Contract.Position p) {
            size = p.size;
            leverage = p.leverage;
            takeProfit = p.takeProfit;
            stopLoss = p.stopLoss;
        }
    }

    /** one of the user's orders as the stand-in keeps it */
    public static final class Order {
        public final String id;
        public final String side;
        public final String type;
        public final String status;
        public final BigDecimal price;
        public final long size;
        public final boolean closePosition;
        public final BigDecimal trigger;
        public final String priceType;
        public final String profitType;

        Order(Contract.Order o) {
            id = o.id;
            side = o.side;
            type = o.type;
            status = o.status;
            price = o.price;
            size = o.size;
            closePosition = o.closePosition;
            trigger = o.trigger;
            priceType = o.priceType;
            profitType = o.profitType;
        }
    }

    public static Position position(Backend b, String userId, String symbol) {
        synchronized (b.exchange) {
            return new Position(b.contract.position(userId, b.contract.symbol(symbol)));
        }
    }

    /** the user's orders, newest first */
    public static List<Order> orders(Backend b, String userId) {
        List<Order> list = new ArrayList<>();
        synchronized (b.exchange) {
            for (Contract.Order o : b.contract.orders(userId)) list.add(new Order(o));
        }
        return list;
    }

    /** the available part of the user's contract account */
    public static BigDecimal available(Backend b, String userId) {
        return b.contract.cash(userId)[0];
    }

    /** the last traded price of the symbol */
    public static BigDecimal lastPrice(Backend b, String symbol) {
        return b.contract.markPrice(b.contract.symbol(symbol));
    }

    /** how many times the contract socket was subscribed to the topic (by any app) */
    public static int subscriptions(Backend b, String topic) {
        synchronized (b.exchange) {
            return b.contract.subscriptions.getOrDefault(topic, 0);
        }
    }

    /** a price a step above the symbol's best bid, under its best ask: an order there is first in line */
    public static String insideSpread(Backend b, String symbol) {
        synchronized (b.exchange) {
            Contract.Symbol s = b.contract.symbol(symbol);
            return s.bids.get(0).price.add(s.priceStep).toPlainString();
        }
    }

    /** a position the user already holds when the test starts: a market order of that many contracts filled on the server */
    public static void hold(Backend b, String userId, String symbol, String side, long contracts) {
        b.contract.placeOrder(userId, symbol, side, "MARKET", null, contracts, false, false);
    }

    /** another trader, a user of the stand-in only (not signed in to the app), with usdt in its contract account; its id */
    public static String otherTrader(Backend b, String email, String usdt) {
        synchronized (b.exchange) {
            Exchange.User u = b.exchange.createUser(email, null, null, "secret-pass-other");
            b.exchange.credit(u.id, "CONTRACT", b.exchange.asset(Contract.SETTLE).uuid, new BigDecimal(usdt));
            return u.id;
        }
    }

    /** an order the user placed earlier, resting on the book; its id */
    public static String resting(Backend b, String userId, String symbol, String side, String price, long contracts) {
        return b.contract.placeOrder(userId, symbol, side, "LIMIT", price, contracts, false, false).id;
    }

    /** the user cancels the order elsewhere (another device), as the server records it */
    public static void cancelledElsewhere(Backend b, String userId, String id) {
        b.contract.cancel(userId, id);
    }
}

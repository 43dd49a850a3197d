package backend;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Perpetual contracts, settled in USDT, from the CONTRACT account of {@link Exchange}: a book per
 * symbol, orders that lock margin, fills that open or close a position per user and symbol, fees
 * and realised profit paid into the account. The CONTRACT balance's available part is what may be
 * used or transferred out; its locked part is the margin of orders and positions. All state
 * changes happen under the exchange's lock.
 */
class Contract {
    static final String SETTLE = "USDT";
    static final BigDecimal TAKER_FEE = new BigDecimal("0.0006");
    static final BigDecimal MAKER_FEE = new BigDecimal("0.0002");
    static final BigDecimal DEFAULT_LEVERAGE = new BigDecimal("20");
    static final long FUNDING_PERIOD = 8 * 3600_000L;

    static class Symbol {
        final String name;
        final String base;
        final String spotPair; // its index price is the spot pair's last price
        final BigDecimal multiplier; // base per contract
        final BigDecimal priceStep;
        final int pricePrecision;
        final BigDecimal initialMargin = new BigDecimal("0.01"); // 100x at most
        final BigDecimal maintenanceMargin = new BigDecimal("0.005");
        final BigDecimal riskLimit = new BigDecimal("1000000");
        final List<Order> bids = new ArrayList<>();
        final List<Order> asks = new ArrayList<>();
        final List<Exchange.Trade> trades = new ArrayList<>(); // newest first, amount = contracts
        long sequence;

        Symbol(String name, String base, String spotPair, String multiplier, String priceStep, int pricePrecision) {
            this.name = name;
            this.base = base;
            this.spotPair = spotPair;
            this.multiplier = new BigDecimal(multiplier);
            this.priceStep = new BigDecimal(priceStep);
            this.pricePrecision = pricePrecision;
        }

        BigDecimal maxLeverage() {
            return BigDecimal.ONE.divide(initialMargin, 0, RoundingMode.DOWN);
        }
    }

    static class Order {
        final String id = UUID.randomUUID().toString();
        final String userId;
        final Symbol symbol;
        final String side; // BUY or SELL
        final String type; // LIMIT, POST_ONLY, IOC, FOK or MARKET
        final BigDecimal price; // null for MARKET
        final long size;
        final boolean reduceOnly;
        final boolean closePosition;
        long filled;
        BigDecimal filledNotional = BigDecimal.ZERO;
        String status = "NEW";
        /** contracts of this order still counted as opening, and the margin locked for each */
        long openLeft;
        BigDecimal unitMargin = BigDecimal.ZERO;
        /** a conditional order's trigger, the price it watches as the app named it, and whether that price must rise (or fall) to it */
        BigDecimal trigger;
        String priceType;
        boolean triggerAbove;
        /** a take-profit or stop-loss order's kind (TAKE_PROFIT or STOP_LOSS) and protection level; null for other orders */
        String profitType;
        int protectionLevel;
        /** the take-profit and stop-loss sent with the order for its position (profitConfig); null when none */
        String stop, loss;
        final long ts = System.currentTimeMillis();
        long updatedAt = ts;
        /** the number of its last change, counted over all orders (Contract.changes): updates send changes in this order */
        long change;

        Order(String userId, Symbol symbol, String side, String type, BigDecimal price, long size, boolean reduceOnly, boolean closePosition) {
            this.userId = userId;
            this.symbol = symbol;
            this.side = side;
            this.type = type;
            this.price = price;
            this.size = size;
            this.reduceOnly = reduceOnly;
            this.closePosition = closePosition;
        }

        long remaining() {
            return size - filled;
        }
    }

    static class Position {
        final String id = UUID.randomUUID().toString();
        final String userId;
        final Symbol symbol;
        long size; // > 0 long, < 0 short
        BigDecimal entryPrice = BigDecimal.ZERO;
        BigDecimal margin = BigDecimal.ZERO;
        BigDecimal leverage = DEFAULT_LEVERAGE;
        boolean isCross;
        BigDecimal realisedPnl = BigDecimal.ZERO;
        long seqNo;
        /** market close at these last prices; null when not set */
        BigDecimal takeProfit, stopLoss;

        Position(String userId, Symbol symbol) {
            this.userId = userId;
            this.symbol = symbol;
        }
    }

    /** one side of a fill, as the user's execution */
    static class Fill {
        final String id;
        final String orderId;
        final String userId;
        final Symbol symbol;
        final String side;
        final BigDecimal price;
        final long size;
        final BigDecimal fee;
        final BigDecimal feeRate;
        final BigDecimal pnl;
        final long ts = System.currentTimeMillis();

        Fill(String id, Order o, BigDecimal price, long size, BigDecimal fee, BigDecimal feeRate, BigDecimal pnl) {
            this.id = id;
            this.orderId = o.id;
            this.userId = o.userId;
            this.symbol = o.symbol;
            this.side = o.side;
            this.price = price;
            this.size = size;
            this.fee = fee;
            this.feeRate = feeRate;
            this.pnl = pnl;
        }
    }

    /** Thrown for a refused contract request; answered {"anomaly": ...} as BaseFexApiException reads it. */
    static class Anomaly extends RuntimeException {
        final int status;

        Anomaly(int status, String anomaly) {
            super(anomaly);
            this.status = status;
        }
    }

    final Exchange ex;
    final Map<String, Symbol> symbols = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, Position> positions = new LinkedHashMap<>();
    private final List<Fill> fills = new ArrayList<>(); // newest first
    private final Map<String, List<String>> favourites = new LinkedHashMap<>();
    private long nextTradeId = 1;
    private boolean settling;
    /** the orders' changes so far */
    long changes;
    /** told the symbol and the users whose orders, positions or cash changed */
    final List<Consumer<Change>> listeners = new CopyOnWriteArrayList<>();
    /** the subscriptions the contract sockets took so far, by topic */
    final Map<String, Integer> subscriptions = new LinkedHashMap<>();

    static class Change {
        final Symbol symbol;
        final List<String> users = new ArrayList<>();

        Change(Symbol symbol) {
            this.symbol = symbol;
        }
    }

    Contract(Exchange ex) {
        this.ex = ex;
        add(new Symbol("BTCUSDT", "BTC", "BTC-USDT", "0.001", "0.5", 1));
        add(new Symbol("ETHUSDT", "ETH", "ETH-USDT", "0.01", "0.05", 2));
        // a market maker gives each book depth and a first price, through the same order path
        Exchange.User maker;
        synchronized (ex) {
            maker = ex.createUser("contract-maker@stand-in.local", null, null, UUID.randomUUID().toString());
            ex.credit(maker.id, "CONTRACT", ex.asset(SETTLE).uuid, new BigDecimal("10000000"));
        }
        seed(maker, "BTCUSDT", new BigDecimal("60000"), 50, new BigDecimal("10"));
        seed(maker, "ETHUSDT", new BigDecimal("3000"), 50, new BigDecimal("1"));
    }

    private void add(Symbol s) {
        symbols.put(s.name, s);
    }

    private void seed(Exchange.User maker, String symbol, BigDecimal mid, long size, BigDecimal step) {
        String half = step.divide(BigDecimal.valueOf(2)).toPlainString();
        placeOrder(maker.id, symbol, "BUY", "LIMIT", mid.toPlainString(), size, false, false);
        placeOrder(maker.id, symbol, "SELL", "LIMIT", mid.toPlainString(), size, false, false);
        for (int i = 1; i <= 5; i++) {
            BigDecimal d = step.multiply(BigDecimal.valueOf(i));
            placeOrder(maker.id, symbol, "BUY", "LIMIT", mid.subtract(d).subtract(new BigDecimal(half)).toPlainString(), size, false, false);
            placeOrder(maker.id, symbol, "SELL", "LIMIT", mid.add(d).add(new BigDecimal(half)).toPlainString(), size, false, false);
        }
    }

    // ---------------------------------------------------------------- lookups

    Symbol symbol(String name) {
        Symbol s = symbols.get(name);
        if (s == null) throw new Anomaly(404, "anomaly.symbol/not-found");
        return s;
    }

    Position position(String userId, Symbol s) {
        synchronized (ex) {
            return positions.computeIfAbsent(userId + "|" + s.name, k -> new Position(userId, s));
        }
    }

    /** every user's position in s */
    List<Position> positions(Symbol s) {
        synchronized (ex) {
            List<Position> list = new ArrayList<>();
            for (Position p : positions.values()) if (p.symbol == s) list.add(p);
            return list;
        }
    }

    List<Order> orders(String userId) {
        synchronized (ex) {
            List<Order> list = new ArrayList<>();
            for (Order o : orders) if (o.userId.equals(userId)) list.add(0, o);
            return list;
        }
    }

    Order order(String userId, String id) {
        for (Order o : orders(userId)) if (o.id.equals(id)) return o;
        throw new Anomaly(404, "anomaly.order/not-found");
    }

    List<Fill> fills(String userId) {
        synchronized (ex) {
            List<Fill> list = new ArrayList<>();
            for (Fill f : fills) if (f.userId.equals(userId)) list.add(f);
            return list;
        }
    }

    List<String> favourites(String userId) {
        synchronized (ex) {
            return favourites.computeIfAbsent(userId, k -> new ArrayList<>());
        }
    }

    /** the last traded price, or the middle of the best prices before any trade */
    BigDecimal markPrice(Symbol s) {
        synchronized (ex) {
            if (!s.trades.isEmpty()) return s.trades.get(0).price;
            if (!s.bids.isEmpty() && !s.asks.isEmpty()) {
                return s.bids.get(0).price.add(s.asks.get(0).price).divide(BigDecimal.valueOf(2));
            }
            return BigDecimal.ZERO;
        }
    }

    /** the price a trigger watches: the index for INDEX_PRICE, else the last (mark) price */
    BigDecimal reference(Symbol s, String priceType) {
        return "INDEX_PRICE".equals(priceType) ? indexPrice(s) : markPrice(s);
    }

    /** the spot pair's last price */
    BigDecimal indexPrice(Symbol s) {
        List<Exchange.Trade> t = ex.trades(ex.pair(s.spotPair));
        return t.isEmpty() ? markPrice(s) : t.get(0).price;
    }

    /** the premium of the mark over the index, capped at 0.75% a period */
    BigDecimal fundingRate(Symbol s) {
        BigDecimal index = indexPrice(s);
        if (index.signum() == 0) return BigDecimal.ZERO;
        BigDecimal cap = new BigDecimal("0.0075");
        BigDecimal rate = markPrice(s).subtract(index).divide(index, 6, RoundingMode.HALF_EVEN);
        return rate.max(cap.negate()).min(cap);
    }

    static long nextFundingTime(long now) {
        return Math.floorDiv(now, FUNDING_PERIOD) * FUNDING_PERIOD + FUNDING_PERIOD;
    }

    BigDecimal notional(Symbol s, long size, BigDecimal price) {
        return price.multiply(s.multiplier).multiply(BigDecimal.valueOf(Math.abs(size)));
    }

    BigDecimal unrealisedPnl(Position p) {
        if (p.size == 0) return BigDecimal.ZERO;
        return markPrice(p.symbol).subtract(p.entryPrice).multiply(p.symbol.multiplier).multiply(BigDecimal.valueOf(p.size));
    }

    /** where the position's margin, less maintenance, is used up by the price moving against it */
    BigDecimal liquidatePrice(Position p, BigDecimal margin) {
        if (p.size == 0) return BigDecimal.ZERO;
        BigDecimal qty = p.symbol.multiplier.multiply(BigDecimal.valueOf(Math.abs(p.size)));
        BigDecimal maintenance = notional(p.symbol, p.size, p.entryPrice).multiply(p.symbol.maintenanceMargin);
        BigDecimal move = margin.subtract(maintenance).divide(qty, p.symbol.pricePrecision, RoundingMode.HALF_EVEN);
        BigDecimal price = p.size > 0 ? p.entryPrice.subtract(move) : p.entryPrice.add(move);
        return price.max(BigDecimal.ZERO);
    }

    /** [available, locked] of the user's contract account */
    BigDecimal[] cash(String userId) {
        return ex.balance(userId, "CONTRACT", ex.asset(SETTLE).uuid);
    }

    BigDecimal orderMargin(String userId) {
        BigDecimal m = BigDecimal.ZERO;
        for (Order o : orders(userId)) if ("NEW".equals(o.status)) m = m.add(o.unitMargin.multiply(BigDecimal.valueOf(o.openLeft)));
        return m;
    }

    private BigDecimal[] slot(String userId) {
        return ex.slot(userId, "CONTRACT", ex.asset(SETTLE).uuid);
    }

    private static void lock(BigDecimal[] slot, BigDecimal amount) {
        slot[0] = slot[0].subtract(amount);
        slot[1] = slot[1].add(amount);
    }

    // ---------------------------------------------------------------- orders

    Order placeOrder(String userId, String symbolName, String side, String type, String price, long size, boolean reduceOnly, boolean closePosition) {
        return placeOrder(userId, symbolName, side, type, price, size, reduceOnly, closePosition, null, null);
    }

    /**
     * Places an order; with a trigger price it waits, UNTRIGGERED, until the price of priceType
     * reaches the trigger, and is then placed as if new.
     */
    Order placeOrder(String userId, String symbolName, String side, String type, String price, long size, boolean reduceOnly,
                     boolean closePosition, String trigger, String priceType) {
        synchronized (ex) {
            Symbol s = symbol(symbolName);
            if (!"BUY".equals(side) && !"SELL".equals(side)) throw new Anomaly(400, "anomaly.open-order/side-invalid");
            if (type == null) type = "LIMIT";
            if (!List.of("LIMIT", "POST_ONLY", "IOC", "FOK", "MARKET").contains(type)) throw new Anomaly(400, "anomaly.open-order/type-invalid");
            if (size <= 0) throw new Anomaly(400, "anomaly.open-order/size-invalid");
            BigDecimal limit = "MARKET".equals(type) ? null : price(s, price);
            Order o = new Order(userId, s, side, type, limit, size, reduceOnly, closePosition);
            if (trigger != null) {
                o.trigger = price(s, trigger);
                o.priceType = priceType;
                o.triggerAbove = o.trigger.compareTo(reference(s, priceType)) > 0;
                o.status = "UNTRIGGERED";
                touch(o);
                orders.add(o);
                changed(s, userId);
                return o;
            }
            submit(o, true);
            settle(s);
            return o;
        }
    }

    private static BigDecimal price(Symbol s, String price) {
        BigDecimal p;
        try {
            p = new BigDecimal(price);
        } catch (RuntimeException e) {
            throw new Anomaly(400, "anomaly.open-order/price-invalid");
        }
        if (p.signum() <= 0 || p.remainder(s.priceStep).signum() != 0) throw new Anomaly(400, "anomaly.open-order/price-invalid");
        return p;
    }

    /** locks the order's margin and matches it; refused (or, once triggered, rejected) when it can't be placed */
    private void submit(Order o, boolean refuse) {
        Symbol s = o.symbol;
        Position pos = position(o.userId, s);
        long signed = "BUY".equals(o.side) ? o.size : -o.size;
        long closable = Long.signum(signed) == -Long.signum(pos.size) ? Math.min(o.size, Math.abs(pos.size)) : 0;
        List<Order> opposite = "BUY".equals(o.side) ? s.asks : s.bids;
        String refused = o.reduceOnly && closable < o.size ? (o.closePosition ? "anomaly.close-position/out-size" : "anomaly.open-order/reduce-only-exceeded")
                : "MARKET".equals(o.type) && opposite.isEmpty() ? "anomaly.open-order/no-liquidity" : null;
        if (refused == null) {
            BigDecimal refPrice = o.price != null ? o.price : opposite.get(opposite.size() - 1).price; // the worst it may pay
            o.openLeft = o.size - closable;
            o.unitMargin = notional(s, 1, refPrice).divide(pos.leverage, 8, RoundingMode.UP);
            if (slot(o.userId)[0].compareTo(o.unitMargin.multiply(BigDecimal.valueOf(o.openLeft))) < 0) {
                refused = "anomaly.open-order/cash-insufficient-balances";
            }
        }
        if (refused != null && refuse) throw new Anomaly(400, refused);
        boolean crosses = !opposite.isEmpty() && (o.price == null || crosses(o, opposite.get(0).price));
        if (refused != null || "POST_ONLY".equals(o.type) && crosses || "FOK".equals(o.type) && available(o, opposite) < o.size) {
            o.status = "REJECTED";
            o.openLeft = 0;
            touch(o);
            if (!orders.contains(o)) orders.add(o);
            changed(s, o.userId);
            return;
        }
        lock(slot(o.userId), o.unitMargin.multiply(BigDecimal.valueOf(o.openLeft)));
        o.status = "NEW";
        if (!orders.contains(o)) orders.add(o);
        Change change = new Change(s);
        change.users.add(o.userId);
        match(o, opposite, change);
        if (o.remaining() > 0) {
            if ("LIMIT".equals(o.type) || "POST_ONLY".equals(o.type)) {
                rest(o);
            } else {
                o.status = o.filled > 0 ? "FILLED" : "CANCELED";
                release(o);
            }
        }
        touch(o); // after its makers' fills: the order placed is the last change
        s.sequence++;
        tell(change);
    }

    /**
     * After a trade: fires the triggered orders and closes the positions whose take-profit or
     * stop-loss the last price reached, until nothing more fires.
     */
    private void settle(Symbol s) {
        if (settling) return;
        settling = true;
        try {
            for (boolean fired = true; fired; ) {
                fired = false;
                BigDecimal last = markPrice(s);
                for (Order o : new ArrayList<>(orders)) {
                    if (o.symbol != s || !"UNTRIGGERED".equals(o.status)) continue;
                    BigDecimal at = reference(s, o.priceType);
                    if (o.triggerAbove ? at.compareTo(o.trigger) >= 0 : at.compareTo(o.trigger) <= 0) {
                        o.updatedAt = System.currentTimeMillis();
                        if (o.profitType != null) unsetProfitLoss(o); // the order closes, not the position's own take-profit or stop-loss
                        submit(o, false);
                        fired = true;
                    }
                }
                for (Position p : positions(s)) {
                    if (p.size == 0 || p.takeProfit == null && p.stopLoss == null) continue;
                    // a take-profit or stop-loss that an order stands for closes through that order
                    boolean profit = p.takeProfit != null && !ordered(p, "TAKE_PROFIT") && (p.size > 0 ? last.compareTo(p.takeProfit) >= 0 : last.compareTo(p.takeProfit) <= 0);
                    boolean loss = p.stopLoss != null && !ordered(p, "STOP_LOSS") && (p.size > 0 ? last.compareTo(p.stopLoss) <= 0 : last.compareTo(p.stopLoss) >= 0);
                    if (!profit && !loss) continue;
                    List<Order> book = p.size > 0 ? s.bids : s.asks;
                    if (book.isEmpty()) continue;
                    Order close = new Order(p.userId, s, p.size > 0 ? "SELL" : "BUY", "MARKET", null, Math.abs(p.size), true, true);
                    p.takeProfit = null;
                    p.stopLoss = null;
                    submit(close, false);
                    fired = true;
                }
            }
        } finally {
            settling = false;
        }
    }

    /** sets (or with null clears) the take-profit and stop-loss prices of the user's position */
    Position setProfitLoss(String userId, String symbolName, String takeProfit, String stopLoss, Boolean isLong) {
        synchronized (ex) {
            Symbol s = symbol(symbolName);
            Position p = position(userId, s);
            BigDecimal tp = unset(takeProfit) ? null : price(s, takeProfit);
            BigDecimal sl = unset(stopLoss) ? null : price(s, stopLoss);
            BigDecimal last = markPrice(s);
            boolean longSide = isLong != null ? isLong : p.size >= 0;
            if (tp != null && (longSide ? tp.compareTo(last) <= 0 : tp.compareTo(last) >= 0)) throw new Anomaly(400, "anomaly.open-order/price-invalid-profit");
            if (sl != null && (longSide ? sl.compareTo(last) >= 0 : sl.compareTo(last) <= 0)) throw new Anomaly(400, "anomaly.open-order/price-invalid-loss");
            p.takeProfit = tp;
            p.stopLoss = sl;
            p.seqNo++;
            changed(s, userId);
            return p;
        }
    }

    /**
     * A take-profit (TAKE_PROFIT) or stop-loss (STOP_LOSS) of the user's position: it becomes the
     * position's take-profit or stop-loss, and an order that closes size contracts (at price, or at
     * market) once the price of priceType reaches the trigger.
     */
    Order placeProfitOrder(String userId, String symbolName, String side, String type, String price, long size,
                           String kind, String trigger, String priceType, int protectionLevel) {
        synchronized (ex) {
            Position p = position(userId, symbol(symbolName));
            if (p.size == 0) throw new Anomaly(400, "anomaly.close-position/position-not-found");
            if (!"TAKE_PROFIT".equals(kind) && !"STOP_LOSS".equals(kind)) throw new Anomaly(400, "anomaly.open-order/type-invalid");
            boolean profit = "TAKE_PROFIT".equals(kind);
            String tp = p.takeProfit == null ? null : p.takeProfit.toPlainString();
            String sl = p.stopLoss == null ? null : p.stopLoss.toPlainString();
            setProfitLoss(userId, symbolName, profit ? trigger : tp, profit ? sl : trigger, p.size > 0);
            Order o = placeOrder(userId, symbolName, side, type, price, size, true, true, trigger, priceType);
            o.profitType = kind;
            o.protectionLevel = protectionLevel;
            return o;
        }
    }

    /** whether a waiting take-profit (or stop-loss) order of the position's user stands for that of the position */
    private boolean ordered(Position p, String kind) {
        for (Order o : orders) {
            if (o.symbol == p.symbol && o.userId.equals(p.userId) && kind.equals(o.profitType) && "UNTRIGGERED".equals(o.status)) return true;
        }
        return false;
    }

    /** the position's take-profit or stop-loss that the order stood for goes with it */
    private void unsetProfitLoss(Order o) {
        Position p = position(o.userId, o.symbol);
        if ("TAKE_PROFIT".equals(o.profitType) && o.trigger.equals(p.takeProfit)) p.takeProfit = null;
        if ("STOP_LOSS".equals(o.profitType) && o.trigger.equals(p.stopLoss)) p.stopLoss = null;
        p.seqNo++;
    }

    private static boolean unset(String price) {
        return price == null || price.isEmpty() || price.matches("0*\\.?0*");
    }

    private static boolean crosses(Order taker, BigDecimal makerPrice) {
        return taker.price == null
                || ("BUY".equals(taker.side) ? taker.price.compareTo(makerPrice) >= 0 : taker.price.compareTo(makerPrice) <= 0);
    }

    /** contracts the book offers the taker at its price or better */
    private static long available(Order taker, List<Order> book) {
        long n = 0;
        for (Order m : book) {
            if (!crosses(taker, m.price)) break;
            n += m.remaining();
        }
        return n;
    }

    private void match(Order taker, List<Order> book, Change change) {
        while (taker.remaining() > 0 && !book.isEmpty()) {
            Order maker = book.get(0);
            if (!crosses(taker, maker.price)) break;
            long q = Math.min(taker.remaining(), maker.remaining());
            String tradeId = String.valueOf(nextTradeId++);
            fill(taker, maker.price, q, TAKER_FEE, tradeId);
            fill(maker, maker.price, q, MAKER_FEE, tradeId);
            if (maker.remaining() == 0) book.remove(0);
            if (!change.users.contains(maker.userId)) change.users.add(maker.userId);
            taker.symbol.trades.add(0, new Exchange.Trade(tradeId, maker.price, BigDecimal.valueOf(q), taker.side));
        }
    }

    /** one side of a fill: closes what it can of the position, opens the rest, pays fee and profit */
    private void fill(Order o, BigDecimal price, long q, BigDecimal feeRate, String tradeId) {
        Symbol s = o.symbol;
        Position p = position(o.userId, s);
        BigDecimal[] slot = slot(o.userId);
        long signed = "BUY".equals(o.side) ? q : -q;
        long closing = Long.signum(signed) == -Long.signum(p.size) ? Math.min(q, Math.abs(p.size)) : 0;
        long opening = q - closing;
        BigDecimal pnl = BigDecimal.ZERO;
        if (closing > 0) {
            pnl = price.subtract(p.entryPrice).multiply(s.multiplier).multiply(BigDecimal.valueOf(p.size > 0 ? closing : -closing));
            BigDecimal freed = p.margin.multiply(BigDecimal.valueOf(closing)).divide(BigDecimal.valueOf(Math.abs(p.size)), 8, RoundingMode.HALF_EVEN);
            p.margin = p.margin.subtract(freed);
            slot[1] = slot[1].subtract(freed);
            slot[0] = slot[0].add(freed).add(pnl);
            p.size += p.size > 0 ? -closing : closing;
            if (p.size == 0) {
                p.entryPrice = BigDecimal.ZERO;
                p.takeProfit = null; // they belonged to the position closed
                p.stopLoss = null;
                slot[1] = slot[1].subtract(p.margin); // rounding left over
                slot[0] = slot[0].add(p.margin);
                p.margin = BigDecimal.ZERO;
            }
        }
        if (opening > 0) {
            // the order's reservation pays for the opening part; what the fill needs is kept as position margin
            long reserved = Math.min(opening, o.openLeft);
            BigDecimal held = o.unitMargin.multiply(BigDecimal.valueOf(reserved));
            o.openLeft -= reserved;
            BigDecimal need = notional(s, opening, price).divide(p.leverage, 8, RoundingMode.UP);
            slot[1] = slot[1].subtract(held);
            slot[0] = slot[0].add(held);
            lock(slot, need);
            long newSize = Math.abs(p.size) + opening;
            p.entryPrice = p.entryPrice.multiply(BigDecimal.valueOf(Math.abs(p.size))).add(price.multiply(BigDecimal.valueOf(opening)))
                    .divide(BigDecimal.valueOf(newSize), MathContext.DECIMAL64).setScale(s.pricePrecision + 2, RoundingMode.HALF_EVEN);
            p.size = "BUY".equals(o.side) ? newSize : -newSize;
            p.margin = p.margin.add(need);
        }
        BigDecimal fee = notional(s, q, price).multiply(feeRate).setScale(8, RoundingMode.HALF_EVEN);
        slot[0] = slot[0].subtract(fee);
        ex.ledger.record(o.userId, "CONTRACT", ex.asset(SETTLE).uuid, pnl, Ledger.PNL, s.name);
        ex.ledger.record(o.userId, "CONTRACT", ex.asset(SETTLE).uuid, fee.negate(), Ledger.FEE, s.name);
        p.realisedPnl = p.realisedPnl.add(pnl).subtract(fee);
        p.seqNo++;
        o.filled += q;
        o.filledNotional = o.filledNotional.add(notional(s, q, price));
        touch(o);
        if (o.remaining() == 0) {
            o.status = "FILLED";
            release(o);
        }
        fills.add(0, new Fill(tradeId, o, price, q, fee, feeRate, pnl));
    }

    /** the order changed now: its time and the number of its change */
    private void touch(Order o) {
        o.updatedAt = System.currentTimeMillis();
        o.change = ++changes;
    }

    private void rest(Order o) {
        List<Order> book = "BUY".equals(o.side) ? o.symbol.bids : o.symbol.asks;
        Comparator<Order> better = "BUY".equals(o.side)
                ? (a, b) -> b.price.compareTo(a.price)
                : (a, b) -> a.price.compareTo(b.price);
        int i = 0;
        while (i < book.size() && better.compare(book.get(i), o) <= 0) i++;
        book.add(i, o);
    }

    /** gives back the margin still locked for the order's opening part */
    private void release(Order o) {
        BigDecimal held = o.unitMargin.multiply(BigDecimal.valueOf(o.openLeft));
        BigDecimal[] slot = slot(o.userId);
        slot[1] = slot[1].subtract(held);
        slot[0] = slot[0].add(held);
        o.openLeft = 0;
    }

    Order cancel(String userId, String id) {
        synchronized (ex) {
            Order o = order(userId, id);
            if (!"NEW".equals(o.status) && !"UNTRIGGERED".equals(o.status)) throw new Anomaly(400, "anomaly.order/closed");
            if (o.profitType != null && "UNTRIGGERED".equals(o.status)) unsetProfitLoss(o);
            ("BUY".equals(o.side) ? o.symbol.bids : o.symbol.asks).remove(o);
            o.status = "CANCELED";
            touch(o);
            release(o);
            o.symbol.sequence++;
            changed(o.symbol, userId);
            return o;
        }
    }

    /** closes size contracts (all when null) of the position, at price or at market when price is null */
    Order closePosition(String userId, String symbolName, String price, String size) {
        synchronized (ex) {
            Position p = position(userId, symbol(symbolName));
            if (p.size == 0) throw new Anomaly(400, "anomaly.close-position/position-not-found");
            long n;
            try {
                n = size == null || size.isEmpty() ? Math.abs(p.size) : new BigDecimal(size).longValueExact();
            } catch (RuntimeException e) {
                throw new Anomaly(400, "anomaly.close-position/size-invalid");
            }
            boolean market = price == null || price.isEmpty();
            return placeOrder(userId, symbolName, p.size > 0 ? "SELL" : "BUY", market ? "MARKET" : "LIMIT", price,
                    Math.min(n, Math.abs(p.size)), true, true);
        }
    }

    /**
     * What a change of leverage (or of isolated margin by the amount given) makes of the position:
     * {leverage, margin, liquidatePrice, available after}. Refused when the leverage is above the
     * symbol's or the account can't pay the margin.
     */
    BigDecimal[] marginChange(Position p, String leverage, String marginDelta) {
        BigDecimal lev = p.leverage;
        BigDecimal margin = p.margin;
        BigDecimal notional = notional(p.symbol, p.size, p.entryPrice);
        try {
            if (leverage != null && !leverage.isEmpty()) {
                lev = new BigDecimal(leverage);
                if (p.size != 0) margin = notional.divide(lev, 8, RoundingMode.UP);
            }
            if (marginDelta != null && !marginDelta.isEmpty()) {
                if (p.size == 0) throw new Anomaly(400, "anomaly.adjust-margin/position-empty");
                margin = margin.add(new BigDecimal(marginDelta));
                lev = notional.divide(margin, 2, RoundingMode.HALF_EVEN);
            }
        } catch (ArithmeticException | NumberFormatException e) {
            throw new Anomaly(400, "anomaly.adjust-margin/value-invalid");
        }
        if (lev.compareTo(p.symbol.maxLeverage()) > 0) throw new Anomaly(400, "anomaly.adjust-margin/leverage-too-high");
        if (lev.compareTo(BigDecimal.ONE) < 0) throw new Anomaly(400, "anomaly.adjust-margin/leverage-too-low");
        BigDecimal available = cash(p.userId)[0].subtract(margin.subtract(p.margin));
        if (available.signum() < 0) throw new Anomaly(400, "anomaly.adjust-margin/cash-insufficient-balance");
        return new BigDecimal[]{lev, margin, liquidatePrice(p, margin), available};
    }

    BigDecimal[] changeMargin(String userId, String symbolName, String leverage, String marginDelta, boolean isCross) {
        synchronized (ex) {
            Position p = position(userId, symbol(symbolName));
            BigDecimal[] r = marginChange(p, leverage, marginDelta);
            lock(slot(userId), r[1].subtract(p.margin));
            p.leverage = r[0];
            p.margin = r[1];
            p.isCross = isCross;
            p.seqNo++;
            changed(p.symbol, userId);
            return r;
        }
    }

    // ---------------------------------------------------------------- book and listeners

    /** price -> contracts at each level, best first */
    Map<BigDecimal, Long> levels(Symbol s, String side, int limit) {
        synchronized (ex) {
            Map<BigDecimal, Long> m = "BUY".equals(side) ? new TreeMap<>(Comparator.reverseOrder()) : new TreeMap<>();
            for (Order o : "BUY".equals(side) ? s.bids : s.asks) m.merge(o.price, o.remaining(), Long::sum);
            Map<BigDecimal, Long> out = new LinkedHashMap<>();
            for (Map.Entry<BigDecimal, Long> e : m.entrySet()) {
                if (limit > 0 && out.size() >= limit) break;
                out.put(e.getKey(), e.getValue());
            }
            return out;
        }
    }

    List<Exchange.Trade> trades(Symbol s) {
        synchronized (ex) {
            return new ArrayList<>(s.trades);
        }
    }

    private void changed(Symbol s, String userId) {
        Change c = new Change(s);
        c.users.add(userId);
        tell(c);
    }

    private void tell(Change c) {
        for (Consumer<Change> l : listeners) l.accept(c);
    }
}

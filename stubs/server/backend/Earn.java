package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Earn (coffer) products over the users' COFFER accounts. Savings products: a subscription locks
 * the amount in COFFER and earns the product's yearly rate by the time held; a redemption unlocks
 * it and pays the interest of the part taken back. Dual investments (one board per pair quoted in
 * USDT, priced from its book): a deposit of either asset is locked until the settle time, then paid
 * back with its interest in the pair's asset if the price ended at or above the strike, else in the
 * base asset. Structured (DNT) boards and Mixin products are offered only: their web pages take
 * the investments. The COFFER account's moves these make are kept in its ledger. All state changes
 * happen under the exchange's lock.
 */
public class Earn {
    static final long DAY = 24 * 3600 * 1000L;
    static final BigDecimal YEAR = BigDecimal.valueOf(365 * DAY);

    static class Product {
        final String id, name, lockDays, refundDays;
        final Exchange.Asset asset;
        final BigDecimal rate;

        Product(String id, String name, Exchange.Asset asset, String rate, String lockDays, String refundDays) {
            this.id = id;
            this.name = name;
            this.asset = asset;
            this.rate = new BigDecimal(rate);
            this.lockDays = lockDays;
            this.refundDays = refundDays;
        }
    }

    /** a user's holding of a savings product: its principal and the interest earned up to since */
    static class Holding {
        BigDecimal principal = BigDecimal.ZERO, earned = BigDecimal.ZERO;
        long since = System.currentTimeMillis();
    }

    static class Board {
        final String id;
        final Exchange.Pair pair;
        final BigDecimal apr;

        Board(String id, Exchange.Pair pair, String apr) {
            this.id = id;
            this.pair = pair;
            this.apr = new BigDecimal(apr);
        }
    }

    static class DualOrder {
        final String id, userId;
        final Board board;
        final Exchange.Asset deposit;
        final BigDecimal amount, strike, rate;
        final long createdAt = System.currentTimeMillis(), settleAt;
        String state = "HOLDING";

        DualOrder(String id, String userId, Board board, Exchange.Asset deposit, BigDecimal amount, BigDecimal strike, int days) {
            this.id = id;
            this.userId = userId;
            this.board = board;
            this.deposit = deposit;
            this.amount = amount;
            this.strike = strike;
            this.rate = board.apr.multiply(BigDecimal.valueOf(days)).divide(BigDecimal.valueOf(365), 8, RoundingMode.DOWN);
            this.settleAt = createdAt + days * DAY;
        }

        /** {base deposit, base interest, quote deposit, quote interest}: what comes back in either asset */
        BigDecimal[] returns() {
            Exchange.Pair p = board.pair;
            BigDecimal base = deposit == p.base ? amount : amount.divide(strike, p.base.scale, RoundingMode.DOWN);
            BigDecimal quote = deposit == p.quote ? amount : amount.multiply(strike).setScale(p.quote.scale, RoundingMode.DOWN);
            return new BigDecimal[]{base, base.multiply(rate).setScale(p.base.scale, RoundingMode.DOWN),
                    quote, quote.multiply(rate).setScale(p.quote.scale, RoundingMode.DOWN)};
        }
    }

    /** one move of a COFFER account */
    static class Entry {
        final String userId;
        final Exchange.Asset asset;
        final BigDecimal amount, balance;
        final String direction, reasonType, remark;
        final long time = System.currentTimeMillis();

        Entry(String userId, Exchange.Asset asset, BigDecimal amount, BigDecimal balance, String direction, String reasonType, String remark) {
            this.userId = userId;
            this.asset = asset;
            this.amount = amount;
            this.balance = balance;
            this.direction = direction;
            this.reasonType = reasonType;
            this.remark = remark;
        }
    }

    final Exchange ex;
    final Map<String, Product> products = new LinkedHashMap<>();
    final Map<String, Board> boards = new LinkedHashMap<>();
    /** the structured (DNT) boards, one per pair quoted in USDT as the dual boards */
    final Map<String, Board> dntBoards = new LinkedHashMap<>();
    /** the Mixin products by the symbol the app asks them by (mixin_fund, mixin_kol_main) */
    final Map<String, Product> mixinProducts = new LinkedHashMap<>();
    /** userId -> product id -> holding */
    final Map<String, Map<String, Holding>> holdings = new LinkedHashMap<>();
    final List<DualOrder> dualOrders = new ArrayList<>();
    /** newest first */
    final List<Entry> ledger = new ArrayList<>();
    private int nextId = 1;

    Earn(Exchange ex) {
        this.ex = ex;
        products.put("1001", new Product("1001", "USDT Flexible", ex.asset("USDT"), "0.05", "0", "1"));
        products.put("1002", new Product("1002", "BTC Flexible", ex.asset("BTC"), "0.01", "0", "1"));
        products.put("1003", new Product("1003", "ETH Flexible", ex.asset("ETH"), "0.02", "0", "1"));
        // the ETH staking product the app names by its id
        products.put("2000120", new Product("2000120", "ETH Staking", ex.asset("ETH"), "0.04", "30", "0"));
        for (Exchange.Pair p : ex.pairs.values()) {
            if ("USDT".equals(p.quote.symbol)) boards.put("D" + p.base.symbol, new Board("D" + p.base.symbol, p, "0.5"));
            if ("USDT".equals(p.quote.symbol)) dntBoards.put("N" + p.base.symbol, new Board("N" + p.base.symbol, p, "0.3"));
        }
        mixinProducts.put("mixin_fund", new Product("mixin_fund", "Mixin Fund", ex.asset("USDT"), "0.08", "0", "1"));
        mixinProducts.put("mixin_kol_main", new Product("mixin_kol_main", "Mixin KOL", ex.asset("USDT"), "0.1", "0", "1"));
    }

    BigDecimal total(String userId, Exchange.Asset a) {
        BigDecimal[] s = ex.slot(userId, "COFFER", a.uuid);
        return s[0].add(s[1]);
    }

    private void log(String userId, Exchange.Asset a, BigDecimal amount, BigDecimal balance, String direction, String reasonType, String remark) {
        ledger.add(0, new Entry(userId, a, amount, balance, direction, reasonType, remark));
    }

    BigDecimal price(Exchange.Pair p) {
        List<Exchange.Trade> t = ex.trades(p);
        return t.isEmpty() ? BigDecimal.ZERO : t.get(0).price;
    }

    Product product(String id) {
        Product p = products.get(id);
        if (p == null) throw new Exchange.Refused(404, Exchange.NOT_FOUND, "no such product");
        return p;
    }

    /** the holding with its interest brought up to now */
    Holding holding(String userId, Product p) {
        Holding h = holdings.computeIfAbsent(userId, k -> new LinkedHashMap<>()).computeIfAbsent(p.id, k -> new Holding());
        long now = System.currentTimeMillis();
        h.earned = h.earned.add(h.principal.multiply(p.rate).multiply(BigDecimal.valueOf(now - h.since)).divide(YEAR, 18, RoundingMode.DOWN));
        h.since = now;
        return h;
    }

    /** locks the amount of the COFFER account in the product */
    public void subscribe(String userId, String productId, String amount) {
        synchronized (ex) {
            Product p = product(productId);
            BigDecimal a = positive(amount, p.asset.scale);
            BigDecimal[] s = ex.slot(userId, "COFFER", p.asset.uuid);
            if (s[0].compareTo(a) < 0) throw new Exchange.Refused(400, Exchange.INSUFFICIENT_BALANCE, "insufficient balance");
            Holding h = holding(userId, p);
            s[0] = s[0].subtract(a);
            s[1] = s[1].add(a);
            h.principal = h.principal.add(a);
            log(userId, p.asset, a, total(userId, p.asset), "LOCK", "INVEST", null);
        }
    }

    /** unlocks that much of the product's principal and pays the interest of that part into COFFER */
    public void redeem(String userId, String productId, String amount) {
        synchronized (ex) {
            Product p = product(productId);
            BigDecimal a = positive(amount, p.asset.scale);
            Holding h = holding(userId, p);
            if (h.principal.compareTo(a) < 0) throw new Exchange.Refused(400, Exchange.INSUFFICIENT_BALANCE, "more than is held");
            BigDecimal interest = h.earned.multiply(a).divide(h.principal, p.asset.scale, RoundingMode.DOWN);
            BigDecimal[] s = ex.slot(userId, "COFFER", p.asset.uuid);
            s[1] = s[1].subtract(a);
            s[0] = s[0].add(a).add(interest);
            h.principal = h.principal.subtract(a);
            h.earned = h.earned.subtract(interest);
            log(userId, p.asset, a, total(userId, p.asset).subtract(interest), "UNLOCK", "REFUND", "POS_EXIT");
            if (interest.signum() > 0) log(userId, p.asset, interest, total(userId, p.asset), "IN", "PROFIT", "WEALTH_DEMAND_PROFIT");
        }
    }

    /** a dual investment of the COFFER account's base or quote of the board's pair, at a strike, for some days */
    public String invest(String userId, String boardId, String symbol, String amount, String strike, int days) {
        synchronized (ex) {
            Board b = boards.get(boardId);
            if (b == null) throw new Exchange.Refused(404, Exchange.NOT_FOUND, "no such board");
            Exchange.Asset d = ex.asset(symbol);
            if (d != b.pair.base && d != b.pair.quote) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "the board does not take " + symbol);
            BigDecimal a = positive(amount, d.scale), k = positive(strike, b.pair.quoteScale);
            if (days < 1) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "at least one day");
            BigDecimal[] s = ex.slot(userId, "COFFER", d.uuid);
            if (s[0].compareTo(a) < 0) throw new Exchange.Refused(400, Exchange.INSUFFICIENT_BALANCE, "insufficient balance");
            s[0] = s[0].subtract(a);
            s[1] = s[1].add(a);
            DualOrder o = new DualOrder(String.valueOf(nextId++), userId, b, d, a, k, days);
            dualOrders.add(0, o);
            log(userId, d, a, total(userId, d), "LOCK", "DUAL_SUBSCRIBE", null);
            return o.id;
        }
    }

    /** settles the user's dual orders past their time at the board's price then */
    void settle(String userId) {
        long now = System.currentTimeMillis();
        for (DualOrder o : dualOrders) {
            if (!o.userId.equals(userId) || !"HOLDING".equals(o.state) || now < o.settleAt) continue;
            Exchange.Pair p = o.board.pair;
            BigDecimal[] s = ex.slot(userId, "COFFER", o.deposit.uuid), r = o.returns();
            s[1] = s[1].subtract(o.amount);
            log(userId, o.deposit, o.amount, total(userId, o.deposit), "OUT", "DUAL_SETTLE", null);
            boolean high = price(p).compareTo(o.strike) >= 0;
            Exchange.Asset paid = high ? p.quote : p.base;
            BigDecimal back = high ? r[2].add(r[3]) : r[0].add(r[1]);
            ex.credit(userId, "COFFER", paid.uuid, back);
            log(userId, paid, back, total(userId, paid), "IN", "DUAL_RETURN", null);
            o.state = "SETTLED";
        }
    }

    private static BigDecimal positive(String s, int scale) {
        try {
            BigDecimal a = new BigDecimal(s).setScale(scale, RoundingMode.DOWN);
            if (a.signum() <= 0) throw new NumberFormatException();
            return a;
        } catch (RuntimeException e) {
            throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "not a positive amount: " + s);
        }
    }
}

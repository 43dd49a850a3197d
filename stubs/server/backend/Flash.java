package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Flash exchange (convert). A quote prices the size on the spot book, as a market order of that
 * size would fill now, and holds that price for a few seconds; a trade on a live quote settles at
 * it between the user's account (FUND, SPOT, or FUND then SPOT) and the house converter's, which
 * holds the assets it converts. All state changes happen under the exchange's lock.
 */
class Flash {
    static final long QUOTE_MILLIS = 10_000;

    static class Quote {
        final String id = UUID.randomUUID().toString();
        final String userId;
        final Exchange.Asset from, to;
        final BigDecimal fromSize, toSize;
        final String rfqSize, rfqAsset;
        final long expiresAt = System.currentTimeMillis() + QUOTE_MILLIS;

        Quote(String userId, Exchange.Asset from, Exchange.Asset to, BigDecimal fromSize, BigDecimal toSize, String rfqSize, String rfqAsset) {
            this.userId = userId;
            this.from = from;
            this.to = to;
            this.fromSize = fromSize;
            this.toSize = toSize;
            this.rfqSize = rfqSize;
            this.rfqAsset = rfqAsset;
        }

        BigDecimal price() {
            return toSize.divide(fromSize, Math.max(to.scale, 8), RoundingMode.DOWN);
        }
    }

    static class Trade {
        final int id;
        final String userId;
        final Quote quote;
        final String account;
        final long ts = System.currentTimeMillis();

        Trade(int id, String userId, Quote quote, String account) {
            this.id = id;
            this.userId = userId;
            this.quote = quote;
            this.account = account;
        }
    }

    final Exchange ex;
    final String house;
    private final Map<String, Quote> quotes = new HashMap<>();
    private final List<Trade> trades = new ArrayList<>();
    private int nextId = 1;

    Flash(Exchange ex) {
        this.ex = ex;
        synchronized (ex) {
            house = ex.createUser("convert@stand-in.local", null, null, UUID.randomUUID().toString()).id;
            ex.credit(house, "FUND", ex.asset("BTC").uuid, new BigDecimal("100"));
            ex.credit(house, "FUND", ex.asset("ETH").uuid, new BigDecimal("2000"));
            ex.credit(house, "FUND", ex.asset("USDT").uuid, new BigDecimal("6000000"));
        }
    }

    /** the pair trading from into to, either way round */
    Exchange.Pair pair(Exchange.Asset from, Exchange.Asset to) {
        for (Exchange.Pair p : ex.pairs.values()) {
            if (p.base == from && p.quote == to || p.base == to && p.quote == from) return p;
        }
        throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "no conversion from " + from.symbol + " to " + to.symbol);
    }

    /**
     * Walks the book as a market order would: what size of the other asset the given size of
     * `sized` buys or brings. Refused when the book is too thin.
     */
    BigDecimal[] price(Exchange.Asset from, Exchange.Asset to, Exchange.Asset sized, BigDecimal size) {
        synchronized (ex) {
            Exchange.Pair p = pair(from, to);
            boolean sellBase = from == p.base; // walk the bids; else the asks
            Map<BigDecimal, BigDecimal> levels = ex.levels(p, sellBase ? "BID" : "ASK", 0);
            boolean sizeInBase = sized == p.base;
            BigDecimal left = size, base = BigDecimal.ZERO, quote = BigDecimal.ZERO;
            for (Map.Entry<BigDecimal, BigDecimal> e : levels.entrySet()) {
                if (left.signum() <= 0) break;
                BigDecimal levelBase = sizeInBase ? e.getValue().min(left)
                        : e.getValue().min(left.divide(e.getKey(), 18, RoundingMode.DOWN));
                BigDecimal levelQuote = levelBase.multiply(e.getKey());
                base = base.add(levelBase);
                quote = quote.add(levelQuote);
                left = left.subtract(sizeInBase ? levelBase : levelQuote);
            }
            if (left.compareTo(new BigDecimal("1e-12")) > 0) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "more than the market can convert now");
            if (!sizeInBase) quote = size; // the asked quote size, not its rounding up
            BigDecimal fromSize = sellBase ? base : quote, toSize = sellBase ? quote : base;
            return new BigDecimal[]{fromSize.setScale(from.scale, RoundingMode.UP), toSize.setScale(to.scale, RoundingMode.DOWN)};
        }
    }

    Quote quote(String userId, String fromId, String toId, String sizedId, String size) {
        synchronized (ex) {
            Exchange.Asset from = ex.asset(fromId), to = ex.asset(toId), sized = ex.asset(sizedId);
            if (sized != from && sized != to) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "the size must be in one of the two assets");
            BigDecimal n;
            try {
                n = new BigDecimal(size);
            } catch (RuntimeException e) {
                n = BigDecimal.ZERO;
            }
            if (n.signum() <= 0) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "bad size");
            BigDecimal[] sizes = price(from, to, sized, n);
            Quote q = new Quote(userId, from, to, sizes[0], sizes[1], size, sized.symbol);
            if (userId != null) quotes.put(q.id, q);
            return q;
        }
    }

    /** settles a live quote of the user's; account FUNDING, SPOT or ALL (FUND first) */
    Trade trade(String userId, String quoteId, String account) {
        synchronized (ex) {
            Quote q = quotes.remove(quoteId);
            if (q == null || !q.userId.equals(userId)) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "no such quote");
            if (q.expiresAt < System.currentTimeMillis()) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "the quote has expired");
            List<String> types = "SPOT".equals(account) ? List.of("SPOT") : "ALL".equals(account) ? List.of("FUND", "SPOT") : List.of("FUND");
            BigDecimal available = BigDecimal.ZERO;
            for (String t : types) available = available.add(ex.slot(userId, t, q.from.uuid)[0]);
            if (available.compareTo(q.fromSize) < 0) throw new Exchange.Refused(400, Exchange.INSUFFICIENT_BALANCE, "insufficient balance");
            BigDecimal[] houseTo = ex.slot(house, "FUND", q.to.uuid);
            if (houseTo[0].compareTo(q.toSize) < 0) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "the converter is short of " + q.to.symbol);
            BigDecimal left = q.fromSize;
            for (String t : types) {
                BigDecimal[] s = ex.slot(userId, t, q.from.uuid);
                BigDecimal take = s[0].min(left);
                s[0] = s[0].subtract(take);
                left = left.subtract(take);
                ex.ledger.record(userId, t, q.from.uuid, take.negate(), Ledger.CONVERT, q.to.symbol);
            }
            ex.credit(house, "FUND", q.from.uuid, q.fromSize);
            houseTo[0] = houseTo[0].subtract(q.toSize);
            ex.credit(userId, types.get(0), q.to.uuid, q.toSize);
            ex.ledger.record(userId, types.get(0), q.to.uuid, q.toSize, Ledger.CONVERT, q.from.symbol);
            Trade t = new Trade(nextId++, userId, q, "SPOT".equals(account) ? "SPOT" : "ALL".equals(account) ? "ALL" : "FUNDING");
            trades.add(t);
            return t;
        }
    }

    /** newest first */
    List<Trade> trades(String userId) {
        synchronized (ex) {
            List<Trade> list = new ArrayList<>();
            for (Trade t : trades) if (t.userId.equals(userId)) list.add(0, t);
            return list;
        }
    }
}

package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the spot trading pages read beside the book: the VIP fee levels (a user's score is the value
 * in USDT of the spot trades they took part in; the stand-in charges no trading fee, so every
 * level's rates are zero), the notices shown above a trading page, and the conversion of small
 * balances into the platform token (ONE): valued in BTC at the book prices, at the token's price in
 * BTC (it has no market here), less a fee in ONE. All state changes happen under the exchange's lock.
 */
public class Trading {
    static final String TOKEN = "ONE";

    public static class FeeLevel {
        public final int level;
        public final String title;
        public final BigDecimal startScore;
        public final BigDecimal endScore; // null for the top level
        public final BigDecimal makerRate, takerRate;

        FeeLevel(int level, String title, String startScore, String endScore, String makerRate, String takerRate) {
            this.level = level;
            this.title = title;
            this.startScore = new BigDecimal(startScore);
            this.endScore = endScore == null ? null : new BigDecimal(endScore);
            this.makerRate = new BigDecimal(makerRate);
            this.takerRate = new BigDecimal(takerRate);
        }
    }

    /** a notice above a trading page (PreNotice's fields), shown between its start and end */
    public static class Notice {
        final String id;
        final String title, content;
        final long start, end;

        public Notice(String id, String title, String content, long start, long end) {
            this.id = id;
            this.title = title;
            this.content = content;
            this.start = start;
            this.end = end;
        }
    }

    /** one asset's part of a conversion into ONE */
    static class Part {
        final Exchange.Asset asset;
        final BigDecimal amount, one;

        Part(Exchange.Asset asset, BigDecimal amount, BigDecimal one) {
            this.asset = asset;
            this.amount = amount;
            this.one = one;
        }
    }

    static class Conversion {
        final int id;
        final String userId;
        final String type; // SPOT or FUND
        final BigDecimal one, fee;
        final List<Part> parts;
        final long time = System.currentTimeMillis();

        Conversion(int id, String userId, String type, BigDecimal one, BigDecimal fee, List<Part> parts) {
            this.id = id;
            this.userId = userId;
            this.type = type;
            this.one = one;
            this.fee = fee;
            this.parts = parts;
        }
    }

    final Exchange ex;
    public final List<FeeLevel> feeLevels = new ArrayList<>();
    /** location (Location's name, e.g. APP_MARGIN_TRADING) -> its notice */
    public final Map<String, Notice> notices = new LinkedHashMap<>();
    /** the platform token's price: BTC per ONE */
    BigDecimal tokenPriceBtc = new BigDecimal("0.000002");
    /** what a conversion into ONE costs, as a share of the ONE it brings */
    BigDecimal conversionFeeRate = new BigDecimal("0.02");
    /** a conversion takes only balances worth less than this many BTC together */
    BigDecimal dustLimitBtc = new BigDecimal("0.0004");
    private final List<Conversion> conversions = new ArrayList<>();

    Trading(Exchange ex) {
        this.ex = ex;
        feeLevels.add(new FeeLevel(0, "VIP 0", "0", "10000", "0", "0"));
        feeLevels.add(new FeeLevel(1, "VIP 1", "10000", "100000", "0", "0"));
        feeLevels.add(new FeeLevel(2, "VIP 2", "100000", "1000000", "0", "0"));
        feeLevels.add(new FeeLevel(3, "VIP 3", "1000000", null, "0", "0"));
    }

    /** the value in USDT of the trades the user took part in */
    public BigDecimal score(String userId) {
        synchronized (ex) {
            BigDecimal score = BigDecimal.ZERO;
            for (Exchange.Pair p : ex.pairs.values()) {
                for (Exchange.Trade t : p.trades) {
                    int sides = (t.taker != null && t.taker.userId.equals(userId) ? 1 : 0) + (t.maker != null && t.maker.userId.equals(userId) ? 1 : 0);
                    if (sides > 0) score = score.add(usdt(p.quote, t.price.multiply(t.amount)).multiply(BigDecimal.valueOf(sides)));
                }
            }
            return score.setScale(0, RoundingMode.DOWN);
        }
    }

    FeeLevel level(String userId) {
        BigDecimal score = score(userId);
        FeeLevel level = feeLevels.get(0);
        for (FeeLevel l : feeLevels) if (score.compareTo(l.startScore) >= 0) level = l;
        return level;
    }

    /** an amount of an asset in USDT, at the last price of its USDT pair (or of its BTC pair and BTC's) */
    private BigDecimal usdt(Exchange.Asset a, BigDecimal amount) {
        if ("USDT".equals(a.symbol)) return amount;
        for (String quote : new String[]{"USDT", "BTC"}) {
            for (Exchange.Pair p : ex.pairs.values()) {
                if (p.base == a && p.quote.symbol.equals(quote) && !p.trades.isEmpty()) return usdt(p.quote, amount.multiply(p.trades.get(0).price));
            }
        }
        return BigDecimal.ZERO;
    }

    /** what an amount of one asset brings of another at the best price on their book (null without one) */
    BigDecimal convert(Exchange.Asset from, Exchange.Asset to, BigDecimal amount) {
        if (from == to) return amount;
        for (Exchange.Pair p : ex.pairs.values()) {
            if (p.base == from && p.quote == to) {
                Map<BigDecimal, BigDecimal> bids = ex.levels(p, "BID", 1);
                return bids.isEmpty() ? null : amount.multiply(bids.keySet().iterator().next());
            }
            if (p.base == to && p.quote == from) {
                Map<BigDecimal, BigDecimal> asks = ex.levels(p, "ASK", 1);
                return asks.isEmpty() ? null : amount.divide(asks.keySet().iterator().next(), 18, RoundingMode.DOWN);
            }
        }
        return null;
    }

    /** {value in BTC, ONE it brings less the fee, the fee} of an amount, or null when no book prices it */
    BigDecimal[] valuation(Exchange.Asset a, BigDecimal amount) {
        synchronized (ex) {
            Exchange.Asset btc = ex.asset("BTC"), one = ex.asset(TOKEN);
            BigDecimal inBtc = convert(a, btc, amount);
            if (inBtc == null) return null;
            BigDecimal gross = inBtc.divide(tokenPriceBtc, 18, RoundingMode.DOWN);
            BigDecimal fee = gross.multiply(conversionFeeRate).setScale(one.scale, RoundingMode.UP);
            gross = gross.setScale(one.scale, RoundingMode.DOWN);
            return new BigDecimal[]{inBtc.setScale(btc.scale, RoundingMode.DOWN), gross.subtract(fee).max(BigDecimal.ZERO), fee};
        }
    }

    /** the assets of the account (SPOT or FUND) with a balance that may be converted into ONE */
    List<Exchange.Asset> convertible(String userId, String type) {
        synchronized (ex) {
            List<Exchange.Asset> list = new ArrayList<>();
            for (Exchange.Asset a : ex.assets.values()) {
                if (a.symbol.equals(TOKEN) || ex.balance(userId, type, a.uuid)[0].signum() <= 0) continue;
                BigDecimal[] v = valuation(a, ex.balance(userId, type, a.uuid)[0]);
                if (v != null && v[1].signum() > 0) list.add(a);
            }
            return list;
        }
    }

    /** converts the given amounts (asset uuid -> amount) of the account into ONE, in the same account */
    Conversion convert(String userId, String type, Map<String, String> amounts) {
        synchronized (ex) {
            if (!"SPOT".equals(type) && !"FUND".equals(type)) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "type must be SPOT or FUND");
            if (amounts.isEmpty()) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "no asset to convert");
            List<Part> parts = new ArrayList<>();
            BigDecimal btc = BigDecimal.ZERO, one = BigDecimal.ZERO, fee = BigDecimal.ZERO;
            for (Map.Entry<String, String> e : amounts.entrySet()) {
                Exchange.Asset a = ex.asset(e.getKey());
                BigDecimal amount;
                try {
                    amount = new BigDecimal(e.getValue());
                } catch (RuntimeException x) {
                    throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "not a number: " + e.getValue());
                }
                if (amount.signum() <= 0 || a.symbol.equals(TOKEN)) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "can't convert " + e.getValue() + " " + a.symbol);
                if (ex.balance(userId, type, a.uuid)[0].compareTo(amount) < 0) throw new Exchange.Refused(400, Exchange.INSUFFICIENT_BALANCE, "insufficient balance");
                BigDecimal[] v = valuation(a, amount);
                if (v == null) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "no price for " + a.symbol);
                btc = btc.add(v[0]);
                one = one.add(v[1]);
                fee = fee.add(v[2]);
                parts.add(new Part(a, amount, v[1]));
            }
            if (btc.compareTo(dustLimitBtc) >= 0) {
                throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "only balances worth less than " + dustLimitBtc.toPlainString() + " BTC together");
            }
            for (Part p : parts) {
                BigDecimal[] s = ex.slot(userId, type, p.asset.uuid);
                s[0] = s[0].subtract(p.amount);
            }
            ex.credit(userId, type, ex.asset(TOKEN).uuid, one);
            Conversion c = new Conversion(conversions.size() + 1, userId, type, one, fee, parts);
            conversions.add(c);
            return c;
        }
    }

    /** the user's conversions, newest first */
    List<Conversion> conversions(String userId) {
        synchronized (ex) {
            List<Conversion> list = new ArrayList<>();
            for (Conversion c : conversions) if (c.userId.equals(userId)) list.add(0, c);
            return list;
        }
    }
}

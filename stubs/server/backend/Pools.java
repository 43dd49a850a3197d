package backend;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * AMM liquidity pools, one per pair, with constant product: each starts priced from its pair's
 * book (the last trade) with the liquidity of a provider of the stand-in. Providers add both assets
 * at the pool's ratio from their SPOT account for a share of it, and take their part back by a
 * ratio of their share. Whenever the book's price moves, arbitrage brings the pool to it: the side
 * that comes in pays a fee that the providers receive in their SPOT account, by share, at once.
 * Each pool's platform reward programme pays its daily amount by the shares of the day's snapshot,
 * which waits until the provider claims it into SPOT.
 * All state changes happen under the exchange's lock.
 */
public class Pools {
    static final BigDecimal FEE = new BigDecimal("0.003");
    static final long DAY = 24 * 3600 * 1000L;

    static class Pool {
        final Exchange.Pair pair;
        BigDecimal base = BigDecimal.ZERO, quote = BigDecimal.ZERO, totalShare = BigDecimal.ZERO;
        final Map<String, BigDecimal> shares = new LinkedHashMap<>();
        /** the arbitrage swaps: {time, USDT volume, USDT value of the fee} */
        final List<Object[]> swaps = new ArrayList<>();
        /** the platform's reward programme: a tenth of a percent of the base each pool starts with, each day for 30 days */
        final Exchange.Asset platAsset;
        final BigDecimal platDaily = new BigDecimal("0.01");
        final long platStart = Math.floorDiv(System.currentTimeMillis(), DAY) * DAY, platEnd = platStart + 30 * DAY;

        Pool(Exchange.Pair pair) {
            this.pair = pair;
            this.platAsset = pair.base;
        }

        BigDecimal share(String userId) {
            return shares.getOrDefault(userId, BigDecimal.ZERO);
        }

        /** the user's fraction of the pool (0 for an empty pool) */
        BigDecimal part(String userId) {
            return totalShare.signum() == 0 ? BigDecimal.ZERO : share(userId).divide(totalShare, 18, RoundingMode.DOWN);
        }
    }

    /** one add or remove */
    static class Change {
        final String guid, userId, type;
        final Pool pool;
        final BigDecimal deltaShare, deltaBase, deltaQuote, shareAfter, totalShareAfter;
        final long time = System.currentTimeMillis();

        Change(String guid, String userId, String type, Pool pool, BigDecimal deltaShare, BigDecimal deltaBase, BigDecimal deltaQuote) {
            this.guid = guid;
            this.userId = userId;
            this.type = type;
            this.pool = pool;
            this.deltaShare = deltaShare;
            this.deltaBase = deltaBase;
            this.deltaQuote = deltaQuote;
            this.shareAfter = pool.share(userId);
            this.totalShareAfter = pool.totalShare;
        }
    }

    /** a provider's fee rewards of one pool on one day (start of day UTC) */
    static class Reward {
        final String userId;
        final Pool pool;
        final long day;
        BigDecimal base = BigDecimal.ZERO, quote = BigDecimal.ZERO, share = BigDecimal.ZERO, totalShare = BigDecimal.ZERO;

        Reward(String userId, Pool pool, long day) {
            this.userId = userId;
            this.pool = pool;
            this.day = day;
        }
    }

    /** a claim of a pool's platform rewards, moved into the user's SPOT account */
    static class Claim {
        final String userId;
        final Pool pool;
        final BigDecimal amount;
        final long time = System.currentTimeMillis();

        Claim(String userId, Pool pool, BigDecimal amount) {
            this.userId = userId;
            this.pool = pool;
            this.amount = amount;
        }
    }

    final Exchange ex;
    final Map<String, Pool> pools = new LinkedHashMap<>();
    /** newest first */
    final List<Change> changes = new ArrayList<>();
    /** newest first */
    final List<Reward> rewards = new ArrayList<>();
    /** newest first */
    final List<Claim> claims = new ArrayList<>();
    /** the stand-in's own provider, whose liquidity each pool starts with */
    final String provider;

    Pools(Exchange ex) {
        this.ex = ex;
        synchronized (ex) {
            provider = ex.createUser("pools@stand-in.local", null, null, UUID.randomUUID().toString()).id;
            for (Exchange.Pair p : ex.pairs.values()) {
                Pool pool = new Pool(p);
                pools.put(p.uuid, pool);
                // ten units of base and their worth in quote at the book's price
                BigDecimal base = BigDecimal.TEN, quote = base.multiply(price(p));
                ex.credit(provider, "SPOT", p.base.uuid, base);
                ex.credit(provider, "SPOT", p.quote.uuid, quote);
                add(provider, p.uuid, base.toPlainString(), quote.toPlainString(), null);
            }
        }
        ex.bookListeners.add(this::follow);
    }

    BigDecimal price(Exchange.Pair p) {
        List<Exchange.Trade> t = ex.trades(p);
        return t.isEmpty() ? BigDecimal.ZERO : t.get(0).price;
    }

    Pool pool(String marketUuid) {
        Pool p = pools.get(ex.pair(marketUuid).uuid);
        if (p == null) throw new Exchange.Refused(404, Exchange.NOT_FOUND, "no pool for " + marketUuid);
        return p;
    }

    /** an amount of the asset in USDT, at the last price of its USDT pair (or through BTC) */
    BigDecimal usdt(Exchange.Asset a, BigDecimal amount) {
        if ("USDT".equals(a.symbol)) return amount;
        for (Exchange.Pair p : ex.pairs.values()) {
            if (p.base == a && "USDT".equals(p.quote.symbol)) return amount.multiply(price(p));
        }
        for (Exchange.Pair p : ex.pairs.values()) {
            if (p.base == a && "BTC".equals(p.quote.symbol)) return usdt(p.quote, amount.multiply(price(p)));
        }
        return BigDecimal.ZERO;
    }

    BigDecimal tvl(Pool pool) {
        return usdt(pool.pair.base, pool.base).add(usdt(pool.pair.quote, pool.quote));
    }

    /** the fees of the last days, over the pool's worth, for a year, in percent */
    BigDecimal yield(Pool pool, long days) {
        BigDecimal tvl = tvl(pool), fees = BigDecimal.ZERO;
        long since = System.currentTimeMillis() - days * DAY;
        for (Object[] s : pool.swaps) if ((Long) s[0] >= since) fees = fees.add((BigDecimal) s[2]);
        if (tvl.signum() == 0) return BigDecimal.ZERO;
        return fees.multiply(BigDecimal.valueOf(36500)).divide(tvl.multiply(BigDecimal.valueOf(days)), 4, RoundingMode.DOWN);
    }

    /** the platform programme's daily amount over the pool's worth, for a year, in percent */
    BigDecimal platYield(Pool pool) {
        BigDecimal tvl = tvl(pool);
        if (tvl.signum() == 0) return BigDecimal.ZERO;
        return usdt(pool.platAsset, pool.platDaily).multiply(BigDecimal.valueOf(36500)).divide(tvl, 4, RoundingMode.DOWN);
    }

    BigDecimal volume24h(Pool pool) {
        BigDecimal v = BigDecimal.ZERO;
        long since = System.currentTimeMillis() - DAY;
        for (Object[] s : pool.swaps) if ((Long) s[0] >= since) v = v.add((BigDecimal) s[1]);
        return v;
    }

    /** adds at the pool's ratio, as much of both as the scarcer side allows */
    Change add(String userId, String marketUuid, String baseAmount, String quoteAmount, String guid) {
        synchronized (ex) {
            Pool pool = pool(marketUuid);
            BigDecimal b = amount(baseAmount), q = amount(quoteAmount);
            BigDecimal share;
            if (pool.totalShare.signum() == 0) {
                share = b.multiply(q).sqrt(MathContext.DECIMAL64).setScale(8, RoundingMode.DOWN);
            } else {
                BigDecimal r = b.divide(pool.base, 18, RoundingMode.DOWN).min(q.divide(pool.quote, 18, RoundingMode.DOWN));
                share = pool.totalShare.multiply(r).setScale(8, RoundingMode.DOWN);
                b = pool.base.multiply(r).setScale(pool.pair.base.scale, RoundingMode.UP);
                q = pool.quote.multiply(r).setScale(pool.pair.quote.scale, RoundingMode.UP);
            }
            if (share.signum() <= 0) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "too little to add");
            BigDecimal[] spotBase = ex.slot(userId, "SPOT", pool.pair.base.uuid), spotQuote = ex.slot(userId, "SPOT", pool.pair.quote.uuid);
            if (spotBase[0].compareTo(b) < 0 || spotQuote[0].compareTo(q) < 0) {
                throw new Exchange.Refused(400, LESS_BALANCE, "insufficient balance");
            }
            spotBase[0] = spotBase[0].subtract(b);
            spotQuote[0] = spotQuote[0].subtract(q);
            pool.base = pool.base.add(b);
            pool.quote = pool.quote.add(q);
            pool.totalShare = pool.totalShare.add(share);
            pool.shares.merge(userId, share, BigDecimal::add);
            Change c = new Change(guid == null || guid.isEmpty() ? UUID.randomUUID().toString() : guid, userId, "ADD", pool, share, b, q);
            changes.add(0, c);
            return c;
        }
    }

    /** takes the ratio (0 to 1) of the user's share back, with the pool's assets in proportion */
    Change remove(String userId, String marketUuid, String ratio, String guid) {
        synchronized (ex) {
            Pool pool = pool(marketUuid);
            BigDecimal r = amount(ratio);
            if (r.compareTo(BigDecimal.ONE) > 0) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "the ratio is above 1");
            BigDecimal share = pool.share(userId).multiply(r).setScale(8, RoundingMode.DOWN);
            if (share.signum() <= 0) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "no liquidity to remove");
            BigDecimal part = share.divide(pool.totalShare, 18, RoundingMode.DOWN);
            BigDecimal b = pool.base.multiply(part).setScale(pool.pair.base.scale, RoundingMode.DOWN);
            BigDecimal q = pool.quote.multiply(part).setScale(pool.pair.quote.scale, RoundingMode.DOWN);
            pool.base = pool.base.subtract(b);
            pool.quote = pool.quote.subtract(q);
            pool.totalShare = pool.totalShare.subtract(share);
            pool.shares.put(userId, pool.share(userId).subtract(share));
            ex.credit(userId, "SPOT", pool.pair.base.uuid, b);
            ex.credit(userId, "SPOT", pool.pair.quote.uuid, q);
            Change c = new Change(guid == null || guid.isEmpty() ? UUID.randomUUID().toString() : guid, userId, "REMOVE", pool, share, b, q);
            changes.add(0, c);
            return c;
        }
    }

    Change change(String userId, String guid) {
        synchronized (ex) {
            for (Change c : changes) if (c.guid.equals(guid) && c.userId.equals(userId)) return c;
            throw new Exchange.Refused(404, Exchange.NOT_FOUND, "no such liquidity change");
        }
    }

    /** the book of a pair changed: arbitrage brings its pool to the book's last price (called under the exchange's lock) */
    private void follow(Exchange.Pair p) {
        Pool pool = pools.get(p.uuid);
        BigDecimal price = price(p);
        if (pool == null || pool.totalShare.signum() == 0 || price.signum() == 0) return;
        // within a ten-thousandth of the book's price it is left as it is
        BigDecimal own = pool.quote.divide(pool.base, MathContext.DECIMAL64);
        if (own.subtract(price).abs().divide(price, MathContext.DECIMAL64).compareTo(new BigDecimal("0.0001")) < 0) return;
        BigDecimal k = pool.base.multiply(pool.quote);
        BigDecimal base = k.divide(price, MathContext.DECIMAL64).sqrt(MathContext.DECIMAL64).setScale(p.base.scale, RoundingMode.HALF_EVEN);
        if (base.compareTo(pool.base) == 0) return;
        BigDecimal quote = k.divide(base, p.quote.scale, RoundingMode.UP);
        BigDecimal baseFee = BigDecimal.ZERO, quoteFee = BigDecimal.ZERO;
        if (base.compareTo(pool.base) > 0) {
            baseFee = base.subtract(pool.base).multiply(FEE);
        } else {
            quoteFee = quote.subtract(pool.quote).multiply(FEE);
        }
        BigDecimal volume = usdt(p.quote, quote.subtract(pool.quote).abs());
        pool.base = base;
        pool.quote = quote;
        pool.swaps.add(new Object[]{System.currentTimeMillis(), volume, usdt(p.base, baseFee).add(usdt(p.quote, quoteFee))});
        long day = Math.floorDiv(System.currentTimeMillis(), DAY) * DAY;
        for (Map.Entry<String, BigDecimal> e : pool.shares.entrySet()) {
            if (e.getValue().signum() <= 0) continue;
            BigDecimal part = e.getValue().divide(pool.totalShare, 18, RoundingMode.DOWN);
            BigDecimal b = baseFee.multiply(part).setScale(p.base.scale, RoundingMode.DOWN);
            BigDecimal q = quoteFee.multiply(part).setScale(p.quote.scale, RoundingMode.DOWN);
            if (b.signum() + q.signum() == 0) continue;
            ex.credit(e.getKey(), "SPOT", p.base.uuid, b);
            ex.credit(e.getKey(), "SPOT", p.quote.uuid, q);
            Reward r = null;
            for (Reward x : rewards) if (x.userId.equals(e.getKey()) && x.pool == pool && x.day == day) r = x;
            if (r == null) {
                r = new Reward(e.getKey(), pool, day);
                rewards.add(0, r);
            }
            r.base = r.base.add(b);
            r.quote = r.quote.add(q);
            r.share = e.getValue();
            r.totalShare = pool.totalShare;
        }
    }

    /** {base, quote} the user received from the pool so far */
    BigDecimal[] received(String userId, Pool pool) {
        BigDecimal b = BigDecimal.ZERO, q = BigDecimal.ZERO;
        for (Reward r : rewards) {
            if (!r.userId.equals(userId) || r.pool != pool) continue;
            b = b.add(r.base);
            q = q.add(r.quote);
        }
        return new BigDecimal[]{b, q};
    }

    /** {base, quote} the pool's providers received on that day */
    BigDecimal[] paidOn(Pool pool, long day) {
        BigDecimal b = BigDecimal.ZERO, q = BigDecimal.ZERO;
        for (Reward r : rewards) {
            if (r.pool != pool || r.day != day) continue;
            b = b.add(r.base);
            q = q.add(r.quote);
        }
        return new BigDecimal[]{b, q};
    }

    /** the platform rewards that wait to be claimed: each programme day's amount by the user's share in that day's snapshot, less the claims */
    BigDecimal unclaimed(String userId, Pool pool) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Reward r : rewards) {
            if (!r.userId.equals(userId) || r.pool != pool || r.day >= pool.platEnd) continue;
            sum = sum.add(pool.platDaily.multiply(r.share).divide(r.totalShare, pool.platAsset.scale, RoundingMode.DOWN));
        }
        for (Claim c : claims) if (c.userId.equals(userId) && c.pool == pool) sum = sum.subtract(c.amount);
        return sum;
    }

    /** moves what waits to be claimed into the user's SPOT account; null when nothing waits */
    Claim claim(String userId, String marketUuid) {
        synchronized (ex) {
            Pool pool = pool(marketUuid);
            BigDecimal amount = unclaimed(userId, pool);
            if (amount.signum() <= 0) return null;
            ex.credit(userId, "SPOT", pool.platAsset.uuid, amount);
            Claim c = new Claim(userId, pool, amount);
            claims.add(0, c);
            return c;
        }
    }

    /** the app reads this code as "less balance" */
    static final int LESS_BALANCE = 10014;

    private static BigDecimal amount(String s) {
        try {
            BigDecimal a = new BigDecimal(s);
            if (a.signum() <= 0) throw new NumberFormatException();
            return a;
        } catch (RuntimeException e) {
            throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "not a positive amount: " + s);
        }
    }
}

package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** The main API's liquidity pool endpoints (xn/.../liquidit...) over {@link Pools}. */
class LiquidityApi {
    private final Pools pools;
    private final Exchange ex;

    LiquidityApi(Pools pools) {
        this.pools = pools;
        this.ex = pools.ex;
    }

    void addTo(MainApi api) {
        api.ammPairs = pools.pools.keySet();
        api.route("GET", "xn/v1/liquidities", c -> {
            JsonArray a = new JsonArray();
            synchronized (ex) {
                for (Pools.Pool p : pools.pools.values()) a.add(pool(p));
            }
            return a;
        });
        api.route("GET", "xn/v1/liquidity/{market_uuid}", c -> {
            synchronized (ex) {
                return pool(pools.pool(c.path(1)));
            }
        });
        api.route("GET", "xn/v1/liquidities/{market_uuid}/calculation_amount", c -> {
            synchronized (ex) {
                Pools.Pool p = pools.pool(c.path(1));
                JsonObject o = new JsonObject();
                o.addProperty("market_uuid", p.pair.uuid);
                o.addProperty("market_name", p.pair.name());
                o.addProperty("base_lock", p.base.toPlainString());
                o.addProperty("quote_lock", p.quote.toPlainString());
                return o;
            }
        });
        api.route("GET", "xn/v1/me/liquidities", c -> {
            String userId = c.session().userId;
            JsonArray a = new JsonArray();
            synchronized (ex) {
                for (Pools.Pool p : pools.pools.values()) if (p.share(userId).signum() > 0) a.add(mine(userId, p));
            }
            return a;
        });
        api.route("GET", "xn/v1/me/liquidities/{market_uuid}", c -> {
            String userId = c.session().userId;
            synchronized (ex) {
                return mine(userId, pools.pool(c.path(1)));
            }
        });
        api.route("POST", "xn/v1/me/liquidity", c -> {
            String userId = pinChecked(c);
            return change(pools.add(userId, c.body("market_uuid"), c.body("base_amount"), c.body("quote_amount"), c.body("guid")));
        });
        api.route("POST", "xn/v1/me/liquidity/remove", c -> {
            String userId = pinChecked(c);
            return change(pools.remove(userId, c.body("market_uuid"), c.body("share_ratio"), c.body("guid")));
        });
        api.route("GET", "xn/v1/me/liquidity/details/{guid}", c -> change(pools.change(c.session().userId, c.path(1))));
        api.route("GET", "xn/v1/me/liquidity/details", c -> {
            String userId = c.session().userId;
            List<JsonObject> rows = new ArrayList<>();
            synchronized (ex) {
                for (Pools.Change x : pools.changes) {
                    if (x.userId.equals(userId) && matches(c, x.pool, x.time, 0)) rows.add(change(x));
                }
            }
            return page(c, rows);
        });
        api.route("GET", "xn/v1/me/liquidity/rewards", c -> {
            String userId = c.session().userId;
            List<JsonObject> rows = new ArrayList<>();
            synchronized (ex) {
                for (Pools.Reward r : pools.rewards) {
                    if (r.userId.equals(userId) && matches(c, r.pool, r.day, Pools.DAY)) rows.add(reward(r));
                }
            }
            return page(c, rows);
        });
        api.route("GET", "xn/v1/me/liquidities/plat_rewards", c -> {
            String userId = c.session().userId;
            List<JsonObject> rows = new ArrayList<>();
            synchronized (ex) {
                for (Pools.Claim x : pools.claims) {
                    if (x.userId.equals(userId) && matches(c, x.pool, x.time, 0)) rows.add(platAsset(x.pool, x.amount, x.time));
                }
            }
            return page(c, rows);
        });
        api.route("POST", "xn/v1/me/liquidities/plat_rewards", c -> {
            Pools.Claim x = pools.claim(c.session().userId, c.body("market_uuid"));
            JsonArray a = new JsonArray();
            if (x != null) a.add(platAsset(x.pool, x.amount, x.time));
            return a;
        });
    }

    /** the session user, once the encrypted asset PIN matches the one the user has set (unless trading asks for none) */
    private String pinChecked(Router.Call c) {
        Exchange.User u = ex.user(c.session().userId);
        if (u.assetPinHash == null || "DISABLED".equals(u.pinInterval)) return u.id;
        String encrypted = c.body("encrypted_asset_pin");
        if (encrypted == null || encrypted.isEmpty()) throw new Exchange.Refused(400, Exchange.PIN_REQUIRED, "asset PIN required");
        if (!u.assetPinHash.equals(Exchange.hash(u.salt, AppKey.decrypt(encrypted)))) {
            throw new Exchange.Refused(400, Exchange.PIN_INCORRECT, "asset PIN incorrect");
        }
        return u.id;
    }

    /** the market and the time window (ISO instants) a history asks for; a record spans length ms from its time */
    private static boolean matches(Router.Call c, Pools.Pool pool, long time, long length) {
        String market = c.query("market_uuid"), start = c.query("start_time"), end = c.query("end_time");
        if (market != null && !market.isEmpty() && !market.equals(pool.pair.uuid) && !market.equals(pool.pair.name())) return false;
        if (start != null && !start.isEmpty() && time + length < Instant.parse(start).toEpochMilli()) return false;
        return end == null || end.isEmpty() || time <= Instant.parse(end).toEpochMilli();
    }

    /** a page of limit rows from the offset in page_token */
    private static MainApi.Page page(Router.Call c, List<JsonObject> rows) {
        int from = c.intQuery("page_token", 0), limit = Math.max(1, c.intQuery("limit", 20));
        JsonArray a = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + limit); i++) a.add(rows.get(i));
        return new MainApi.Page(a, from + limit < rows.size() ? String.valueOf(from + limit) : null);
    }

    private static JsonObject asset(Exchange.Asset a) {
        JsonObject o = new JsonObject();
        o.addProperty("symbol", a.symbol);
        o.addProperty("logo", "");
        o.addProperty("scale", a.scale);
        return o;
    }

    /** LiquidityRewardAsset: an amount of the pool's platform reward asset */
    private static JsonObject platAsset(Pools.Pool p, BigDecimal amount, long time) {
        JsonObject o = asset(p.platAsset);
        o.addProperty("amount", amount.toPlainString());
        o.addProperty("created_at", Instant.ofEpochMilli(time).toString());
        return o;
    }

    /** plat_yields: the pool's platform reward programme, its period, total and yield */
    private JsonArray platYields(Pools.Pool p) {
        JsonObject o = asset(p.platAsset);
        String yield = pools.platYield(p).toPlainString();
        o.addProperty("7d_yield", yield);
        o.addProperty("24h_yield", yield);
        o.addProperty("start_at", Instant.ofEpochMilli(p.platStart).toString());
        o.addProperty("end_at", Instant.ofEpochMilli(p.platEnd).toString());
        o.addProperty("total_reward_amount", p.platDaily.multiply(BigDecimal.valueOf((p.platEnd - p.platStart) / Pools.DAY)).toPlainString());
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    /** Liquidity */
    private JsonObject pool(Pools.Pool p) {
        JsonObject o = new JsonObject();
        o.add("plat_yields", platYields(p));
        o.addProperty("market_uuid", p.pair.uuid);
        o.addProperty("market_name", p.pair.name());
        o.add("base_asset", asset(p.pair.base));
        o.add("quote_asset", asset(p.pair.quote));
        o.addProperty("total_lock", pools.tvl(p).setScale(2, RoundingMode.DOWN).toPlainString());
        o.addProperty("base_lock", p.base.toPlainString());
        o.addProperty("quote_lock", p.quote.toPlainString());
        o.addProperty("7d_yield", pools.yield(p, 7).toPlainString());
        o.addProperty("24h_yield", pools.yield(p, 1).toPlainString());
        o.addProperty("volume", pools.volume24h(p).setScale(2, RoundingMode.DOWN).toPlainString());
        o.addProperty("base_scale", p.pair.base.scale);
        o.addProperty("quote_scale", p.pair.quote.scale);
        return o;
    }

    /** MyLiquidity: the user's part of the pool now and what it paid them */
    private JsonObject mine(String userId, Pools.Pool p) {
        BigDecimal share = p.share(userId);
        BigDecimal part = p.part(userId);
        BigDecimal base = p.base.multiply(part).setScale(p.pair.base.scale, RoundingMode.DOWN);
        BigDecimal quote = p.quote.multiply(part).setScale(p.pair.quote.scale, RoundingMode.DOWN);
        BigDecimal[] received = pools.received(userId, p);
        JsonArray waiting = new JsonArray();
        BigDecimal unclaimed = pools.unclaimed(userId, p);
        if (unclaimed.signum() > 0) waiting.add(platAsset(p, unclaimed, System.currentTimeMillis()));
        JsonObject o = new JsonObject();
        o.add("plat_rewards", waiting);
        o.add("plat_yields", platYields(p));
        o.addProperty("market_uuid", p.pair.uuid);
        o.addProperty("market_name", p.pair.name());
        o.addProperty("total_provide", pools.usdt(p.pair.base, base).add(pools.usdt(p.pair.quote, quote)).setScale(2, RoundingMode.DOWN).toPlainString());
        o.addProperty("base_provide", base.toPlainString());
        o.addProperty("quote_provide", quote.toPlainString());
        o.addProperty("total_share", p.totalShare.toPlainString());
        o.addProperty("share", share.toPlainString());
        o.addProperty("yield", pools.yield(p, 7).toPlainString());
        o.addProperty("base_reward", received[0].toPlainString());
        o.addProperty("quote_reward", received[1].toPlainString());
        o.add("base_asset", asset(p.pair.base));
        o.add("quote_asset", asset(p.pair.quote));
        o.addProperty("base_scale", p.pair.base.scale);
        o.addProperty("quote_scale", p.pair.quote.scale);
        return o;
    }

    /** AddLiquidity, RemoveLiquidity, LiquidityTrade and LiquidityDetails alike */
    private static JsonObject change(Pools.Change x) {
        Exchange.Pair p = x.pool.pair;
        JsonObject o = new JsonObject();
        o.addProperty("guid", x.guid);
        o.addProperty("market_uuid", p.uuid);
        o.addProperty("market_name", p.name());
        o.addProperty("type", x.type);
        o.addProperty("state", "SUCCESS");
        o.addProperty("created_at", Instant.ofEpochMilli(x.time).toString());
        o.addProperty("share", x.shareAfter.toPlainString());
        o.addProperty("delta_share", x.deltaShare.toPlainString());
        o.addProperty("delta_base_amount", x.deltaBase.toPlainString());
        o.addProperty("delta_quote_amount", x.deltaQuote.toPlainString());
        // an add's part of the pool after it, a remove's part of the pool before it
        BigDecimal of = "ADD".equals(x.type) ? x.totalShareAfter : x.totalShareAfter.add(x.deltaShare);
        o.addProperty("delta_share_ratio", of.signum() == 0 ? "0" : x.deltaShare.divide(of, 6, RoundingMode.DOWN).toPlainString());
        o.addProperty("base_reward", "0");
        o.addProperty("quote_reward", "0");
        o.add("base_asset", asset(p.base));
        o.add("quote_asset", asset(p.quote));
        return o;
    }

    /** LiquidityReward: a provider's fees of one pool on one day */
    private JsonObject reward(Pools.Reward r) {
        Exchange.Pair p = r.pool.pair;
        BigDecimal[] paid = pools.paidOn(r.pool, r.day);
        BigDecimal tvl = pools.tvl(r.pool);
        BigDecimal value = pools.usdt(p.base, paid[0]).add(pools.usdt(p.quote, paid[1]));
        BigDecimal dayYield = tvl.signum() == 0 ? BigDecimal.ZERO : value.divide(tvl, 8, RoundingMode.DOWN);
        JsonObject o = new JsonObject();
        o.add("base_asset", asset(p.base));
        o.add("quote_asset", asset(p.quote));
        o.addProperty("date", Instant.ofEpochMilli(r.day).toString());
        o.addProperty("market_uuid", p.uuid);
        o.addProperty("market_name", p.name());
        o.addProperty("total_lock", tvl.setScale(2, RoundingMode.DOWN).toPlainString());
        o.addProperty("total_base_reward", paid[0].toPlainString());
        o.addProperty("total_quote_reward", paid[1].toPlainString());
        o.addProperty("yield", dayYield.toPlainString());
        o.addProperty("annual_yield", dayYield.multiply(BigDecimal.valueOf(365)).toPlainString());
        o.addProperty("share", r.share.toPlainString());
        o.addProperty("total_share", r.totalShare.toPlainString());
        o.addProperty("base_scale", p.base.scale);
        o.addProperty("quote_scale", p.quote.scale);
        o.addProperty("base_reward", r.base.toPlainString());
        o.addProperty("quote_reward", r.quote.toPlainString());
        return o;
    }
}

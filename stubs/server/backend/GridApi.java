package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** The main API's grid strategy endpoints (stg/...) over {@link Grid}; spot grids only. */
class GridApi {
    private final Grid grid;
    private final Exchange ex;

    GridApi(Grid grid) {
        this.grid = grid;
        this.ex = grid.ex;
    }

    void addTo(MainApi api) {
        api.route("GET", "stg/v1/strategies", c -> {
            // one suggestion per pair: 20 grids over the last price +-10%
            JsonArray a = new JsonArray();
            for (Exchange.Pair p : ex.pairs.values()) {
                BigDecimal price = grid.price(p);
                if (price.signum() == 0) continue;
                BigDecimal min = price.multiply(new BigDecimal("0.9")).setScale(p.quoteScale, RoundingMode.HALF_EVEN);
                BigDecimal max = price.multiply(new BigDecimal("1.1")).setScale(p.quoteScale, RoundingMode.HALF_EVEN);
                BigDecimal[] rates = Grid.profitRates(Grid.levels(p, min, max, 20, "ARITHMETIC"));
                JsonObject o = new JsonObject();
                o.addProperty("id", p.uuid);
                o.addProperty("is_recommend", true);
                o.addProperty("model", "ARITHMETIC");
                o.addProperty("type", "SPOT_GRID");
                o.addProperty("market_uuid", p.uuid);
                o.addProperty("market_name", p.name());
                o.add("base_asset", basic(p.base));
                o.add("quote_asset", basic(p.quote));
                o.addProperty("7d_yield_rate", "0");
                o.addProperty("base_scale", p.baseScale);
                o.addProperty("quote_scale", p.quoteScale);
                o.addProperty("count", "20");
                o.addProperty("price", price.toPlainString());
                o.addProperty("min_price", min.toPlainString());
                o.addProperty("max_price", max.toPlainString());
                o.addProperty("min_profit_rate", rates[0].toPlainString());
                o.addProperty("max_profit_rate", rates[1].toPlainString());
                a.add(o);
            }
            return a;
        });
        api.route("GET", "stg/v1/top_strategies", c -> {
            // the strategies made in the period (DAY, WEEK, MONTH; all time otherwise), best annual yield first
            String period = c.query("period") == null ? "" : c.query("period").toUpperCase();
            long since = period.startsWith("DAY") ? Margin.DAY : period.startsWith("WEEK") ? 7 * Margin.DAY
                    : period.startsWith("MONTH") ? 30 * Margin.DAY : Long.MAX_VALUE;
            java.util.List<JsonObject> rows = new java.util.ArrayList<>();
            for (Grid.Strategy s : grid.all()) {
                if (System.currentTimeMillis() - s.createdAt > since) continue;
                JsonObject full = strategy(s, false);
                JsonObject o = new JsonObject();
                Exchange.User u = ex.user(s.userId);
                String name = u.email != null ? u.email : u.mobile;
                o.addProperty("user", name.length() > 4 ? name.substring(0, 2) + "***" + name.substring(name.length() - 2) : name);
                o.addProperty("customer_id", s.userId);
                o.addProperty("market_name", s.pair.name());
                o.addProperty("annual_yield_rate", full.get("annual_yield").getAsString());
                rows.add(o);
            }
            rows.sort((x, y) -> new BigDecimal(y.get("annual_yield_rate").getAsString()).compareTo(new BigDecimal(x.get("annual_yield_rate").getAsString())));
            JsonArray a = new JsonArray();
            for (JsonObject o : rows) if (a.size() < 20) a.add(o);
            return a;
        });
        api.route("GET", "stg/v1/strategies/info", c -> {
            Exchange.Pair p = ex.pair(c.query("market_name"));
            int count = c.intQuery("count", 20);
            BigDecimal min = new BigDecimal(c.query("min_price")), max = new BigDecimal(c.query("max_price"));
            if (count < 2 || min.signum() <= 0 || max.compareTo(min) <= 0) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "bad range or count");
            BigDecimal[] rates = Grid.profitRates(Grid.levels(p, min, max, count, c.query("model")));
            JsonObject o = new JsonObject();
            o.addProperty("min_profit_rate", rates[0].toPlainString());
            o.addProperty("max_profit_rate", rates[1].toPlainString());
            o.addProperty("min_invest", Grid.minInvest(p, count).toPlainString());
            return o;
        });
        api.route("POST", "stg/v1/me/strategies/check", c -> {
            // a grid with sells above the price needs base: without it the quote must be exchanged first
            c.session();
            Exchange.Pair p = ex.pair(c.body("market_uuid"));
            BigDecimal max = new BigDecimal(c.body("max_price"));
            String base = c.body("base_amount");
            JsonObject o = new JsonObject();
            o.addProperty("need_exchange", max.compareTo(grid.price(p)) > 0 && (base == null || new BigDecimal(base).signum() == 0));
            return o;
        });
        api.route("POST", "stg/v1/me/strategies", c -> {
            String userId = c.session().userId;
            grid.create(userId, c.body("market_uuid"), c.body("min_price"), c.body("max_price"),
                    Integer.parseInt(c.body("count")), c.body("model"), c.body("base_amount"), c.body("quote_amount"),
                    c.body("loss_price"), c.body("profit_price"), c.body("trigger_price"), "true".equals(c.body("allow_followed")),
                    c.body("follow_sharing_ratio"));
            return list(userId, null);
        });
        api.route("GET", "stg/v1/me/strategies", c -> list(c.session().userId, c.query("type")));
        api.route("GET", "stg/v2/me/strategies", c -> list(c.session().userId, c.query("type")));
        api.route("GET", "stg/v1/me/strategies/histories", c -> {
            JsonArray a = new JsonArray();
            for (Grid.Strategy s : grid.strategies(c.session().userId)) if (!"RUNNING".equals(s.status) && !"PENDING".equals(s.status)) a.add(strategy(s, false));
            return a;
        });
        api.route("GET", "stg/v1/me/strategies/details", c -> strategy(grid.strategy(c.session().userId, c.query("id")), true));
        api.route("GET", "stg/v1/me/strategies/histories/details", c -> strategy(grid.strategy(c.session().userId, c.query("id")), true));
        api.route("POST", "stg/v1/me/strategies/cancel", c -> {
            grid.stop(c.session().userId, c.body("id"), "STOP_SELL".equals(c.body("type")));
            return new JsonObject();
        });
        api.route("GET", "stg/v2/me/running_strategies", c -> {
            int running = 0;
            for (Grid.Strategy s : grid.strategies(c.session().userId)) if ("RUNNING".equals(s.status)) running++;
            JsonObject o = new JsonObject();
            for (String type : new String[]{"BOX_INVEST", "MARTINGALE", "INFINITE_GRID", "SMART_REBALANCE"}) o.addProperty(type, 0);
            o.addProperty("SPOT_GRID", running);
            return o;
        });
        api.route("GET", "stg/v1/me/strategies/profits", c -> {
            Grid.Strategy s = grid.strategy(c.session().userId, c.query("id"));
            JsonArray a = new JsonArray();
            synchronized (ex) {
                BigDecimal invest = investValue(s);
                for (Map.Entry<Long, Object[]> e : s.daily.entrySet()) {
                    BigDecimal profit = (BigDecimal) e.getValue()[0];
                    JsonObject o = new JsonObject();
                    o.addProperty("created_at", Instant.ofEpochMilli(e.getKey()).toString());
                    o.addProperty("profit", profit.setScale(s.pair.quoteScale, RoundingMode.DOWN).toPlainString());
                    o.addProperty("yield", invest.signum() == 0 ? "0" : profit.divide(invest, 6, RoundingMode.DOWN).toPlainString());
                    o.addProperty("count", String.valueOf(e.getValue()[1]));
                    o.add("asset", basic(s.pair.quote));
                    a.add(o);
                }
            }
            return a;
        });
        addMoreTo(api);
    }

    /** copy trading, trades of a strategy, changes of a running one, and the share's invitation code */
    private void addMoreTo(MainApi api) {
        api.route("GET", "stg/v1/follow_strategies", c -> {
            // the running spot grids of every user that allow copying (only spot grids are made here), best first by the sort asked, a page at a time
            String order = c.query("order_by") == null ? "ANNUALYIELD" : c.query("order_by");
            List<JsonObject> rows = new java.util.ArrayList<>();
            if (c.query("type") == null || "SPOT_GRID".equals(c.query("type"))) {
                for (Grid.Strategy s : grid.all()) if ("RUNNING".equals(s.status) && s.allowFollowed) rows.add(follows(s));
            }
            String key = order.equals("STRATEGYPROFIT") ? "strategy_yield_rate" : order.equals("FOLLOWCOUNT") ? "following_count"
                    : order.equals("RUNNINGTIME") ? "running_days" : "annual_yield_rate";
            rows.sort((x, y) -> new BigDecimal(y.get(key).getAsString()).compareTo(new BigDecimal(x.get(key).getAsString())));
            int from = c.intQuery("page_token", 0), limit = Math.max(1, c.intQuery("limit", 20));
            JsonArray a = new JsonArray();
            for (int i = from; i < Math.min(rows.size(), from + limit); i++) a.add(rows.get(i));
            return new MainApi.Page(a, from + limit < rows.size() ? String.valueOf(from + limit) : null);
        });
        api.route("GET", "stg/v2/follow_strategies/details", c -> {
            Grid.Strategy s = grid.anyStrategy(c.query("id"));
            synchronized (ex) {
                JsonObject full = strategy(s, false);
                BigDecimal followValue = BigDecimal.ZERO, followProfit = BigDecimal.ZERO;
                int all = 0;
                for (Grid.Strategy f : grid.all()) {
                    if (!s.id.equals(f.follows)) continue;
                    all++;
                    followValue = followValue.add(investValue(f));
                    followProfit = followProfit.add(f.profit);
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", s.id);
                o.addProperty("market_name", s.pair.name());
                o.addProperty("invest_value", full.get("invest_value").getAsString());
                o.addProperty("total_profit", full.get("total_profit").getAsString());
                o.addProperty("strategy_profit", full.get("total_profit").getAsString());
                o.addProperty("follow_value", followValue.toPlainString());
                o.addProperty("follow_profit", followProfit.toPlainString());
                o.addProperty("display_carry", false);
                o.addProperty("following_count", String.valueOf(grid.followers(s)));
                o.addProperty("all_following_count", String.valueOf(all));
                // the yield reached at the end of each day it ran, from its first day to today (or its last), oldest first
                JsonArray records = new JsonArray();
                BigDecimal invest = investValue(s), sum = BigDecimal.ZERO;
                long last = Math.floorDiv(s.stoppedAt == null ? System.currentTimeMillis() : s.stoppedAt, Margin.DAY) * Margin.DAY;
                for (long day = Math.floorDiv(s.createdAt, Margin.DAY) * Margin.DAY; day <= last; day += Margin.DAY) {
                    Object[] d = s.daily.get(day);
                    if (d != null) sum = sum.add((BigDecimal) d[0]);
                    String yield = invest.signum() == 0 ? "0" : sum.divide(invest, 6, RoundingMode.DOWN).toPlainString();
                    JsonObject r = new JsonObject();
                    r.addProperty("yield", yield);
                    r.addProperty("created_at", Instant.ofEpochMilli(day).toString());
                    JsonArray ys = new JsonArray();
                    JsonObject y = new JsonObject();
                    y.addProperty("yield", yield);
                    y.addProperty("asset_symbol", s.pair.quote.symbol);
                    ys.add(y);
                    r.add("asset_yields", ys);
                    records.add(r);
                }
                o.add("profit_records", records);
                return o;
            }
        });
        for (String v : new String[]{"v1", "v2"}) {
            api.route("POST", "stg/" + v + "/me/strategies/following", c -> {
                grid.follow(c.session().userId, c.body("strategy_id"), c.body("base_amount"), c.body("quote_amount"));
                return new JsonObject();
            });
        }
        api.route("GET", "stg/v1/me/strategies/trades", c -> {
            Grid.Strategy s = grid.strategy(c.session().userId, c.query("id"));
            int from = c.intQuery("page_token", 0), limit = Math.max(1, c.intQuery("limit", 20));
            JsonArray a = new JsonArray();
            synchronized (ex) {
                for (int i = from; i < Math.min(s.log.size(), from + limit); i++) {
                    Grid.Arbitrage t = s.log.get(i);
                    JsonObject o = new JsonObject();
                    o.addProperty("id", t.id);
                    o.addProperty("created_at", Instant.ofEpochMilli(t.time).toString());
                    o.addProperty("profit", t.profit.setScale(s.pair.quoteScale, RoundingMode.DOWN).toPlainString());
                    a.add(o);
                }
                return new MainApi.Page(a, from + limit < s.log.size() ? String.valueOf(from + limit) : null);
            }
        });
        api.route("GET", "stg/v1/me/strategies/trades/details", c -> {
            // an arbitrage's id is its strategy's id, a dash and its number
            String id = c.query("id") == null ? "" : c.query("id");
            Grid.Strategy s = grid.strategy(c.session().userId, id.contains("-") ? id.substring(0, id.indexOf('-')) : id);
            synchronized (ex) {
                for (Grid.Arbitrage t : s.log) {
                    if (!t.id.equals(id)) continue;
                    JsonArray a = new JsonArray();
                    a.add(tradeDetail(s, t, "BID", t.buyPrice));
                    a.add(tradeDetail(s, t, "ASK", t.sellPrice));
                    return a;
                }
            }
            throw new Exchange.Refused(404, Exchange.NOT_FOUND, "no such trade");
        });
        api.route("POST", "stg/v1/me/strategies/invest_addition/check", c -> new com.google.gson.JsonPrimitive(
                grid.minAddition(c.session().userId, c.body("strategy_id")).toPlainString()));
        api.route("POST", "stg/v1/me/strategies/invest_addition", c -> {
            grid.addInvestment(c.session().userId, c.body("strategy_id"), c.body("base_addition"), c.body("quote_addition"));
            return new JsonObject();
        });
        api.route("POST", "stg/v1/me/strategies/price_range/check", c -> {
            Object[] r = grid.rangeCheck(c.session().userId, c.body("strategy_id"), c.body("min_price"), c.body("max_price"));
            JsonObject o = new JsonObject();
            o.addProperty("need_add_invest", (Boolean) r[0]);
            o.addProperty("min_add_invest", ((BigDecimal) r[1]).toPlainString());
            o.addProperty("min_profit_rate", ((BigDecimal) r[2]).toPlainString());
            o.addProperty("max_profit_rate", ((BigDecimal) r[3]).toPlainString());
            return o;
        });
        api.route("POST", "stg/v1/me/strategies/price_range", c -> {
            grid.setRange(c.session().userId, c.body("strategy_id"), c.body("min_price"), c.body("max_price"), c.body("profit_price"),
                    c.body("loss_price"), c.body("base_addition"), c.body("quote_addition"));
            return c.body();
        });
        api.route("POST", "stg/v1/me/strategies/stop_price", c -> {
            grid.setStopPrices(c.session().userId, c.body("id"), c.body("profit_price"), c.body("loss_price"));
            return new JsonObject();
        });
        // the user's invitation code (the grid share's poster carries it), made on the first ask
        api.route("PUT", "uc/v2/me/invitation/code", c -> {
            Exchange.User u = ex.user(c.session().userId);
            JsonObject o = new JsonObject();
            synchronized (ex) {
                if (u.invitationCode == null) u.invitationCode = java.util.UUID.randomUUID().toString().substring(0, 8).toUpperCase();
                o.addProperty("invitation_code", u.invitationCode);
            }
            return o;
        });
    }

    /** StrategyFollows: a running strategy as the copy-trading list shows it */
    private JsonObject follows(Grid.Strategy s) {
        JsonObject full = strategy(s, false);
        Exchange.User u = ex.user(s.userId);
        String name = u.email != null ? u.email : u.mobile != null ? u.mobile : s.userId;
        long days = Math.max(1, (System.currentTimeMillis() - s.createdAt) / Margin.DAY);
        JsonObject o = new JsonObject();
        o.addProperty("created_at", Instant.ofEpochMilli(s.createdAt).toString());
        o.addProperty("display_carry", false);
        o.addProperty("type", "SPOT_GRID");
        o.addProperty("strategy_id", s.id);
        o.addProperty("user", name.length() > 4 ? name.substring(0, 2) + "***" + name.substring(name.length() - 2) : name);
        o.addProperty("customer_id", s.userId);
        o.addProperty("market_uuid", s.pair.uuid);
        o.addProperty("market_name", s.pair.name());
        o.addProperty("latest_price", grid.price(s.pair).toPlainString());
        o.addProperty("min_invest", Grid.minInvest(s.pair, s.count).toPlainString());
        o.addProperty("annual_yield_rate", full.get("annual_yield").getAsString());
        o.addProperty("strategy_yield_rate", full.get("strategy_yield").getAsString());
        o.addProperty("arbitrage_count", String.valueOf(s.arbitrages));
        o.addProperty("running_days", String.valueOf(days));
        o.addProperty("following_count", String.valueOf(grid.followers(s)));
        o.addProperty("follow_sharing_ratio", s.followRatio == null ? "0" : s.followRatio);
        o.addProperty("all_following_count", String.valueOf(grid.followers(s)));
        return o;
    }

    /** StrategyTradesDetail: one side of an arbitrage */
    private static JsonObject tradeDetail(Grid.Strategy s, Grid.Arbitrage t, String side, BigDecimal price) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id + "-" + side);
        o.addProperty("side", side);
        o.addProperty("created_at", Instant.ofEpochMilli(t.time).toString());
        o.addProperty("amount", t.amount.toPlainString());
        o.addProperty("price", price.toPlainString());
        o.addProperty("value", price.multiply(t.amount).setScale(s.pair.quoteScale, RoundingMode.DOWN).toPlainString());
        o.addProperty("fee", "0");
        o.add("base_asset", basic(s.pair.base));
        o.add("quote_asset", basic(s.pair.quote));
        return o;
    }

    private static JsonObject basic(Exchange.Asset a) {
        JsonObject o = new JsonObject();
        o.addProperty("uuid", a.uuid);
        o.addProperty("symbol", a.symbol);
        o.addProperty("scale", a.scale);
        o.addProperty("logo", "");
        o.addProperty("default_logo", "");
        return o;
    }

    private static BigDecimal investValue(Grid.Strategy s) {
        return s.investQuote.add(s.investBase.multiply(s.initPrice));
    }

    /** {base, quote} the strategy holds now, free and in its orders */
    private BigDecimal[] holding(Grid.Strategy s) {
        BigDecimal[] b = ex.balance(s.botId, "SPOT", s.pair.base.uuid), q = ex.balance(s.botId, "SPOT", s.pair.quote.uuid);
        return new BigDecimal[]{b[0].add(b[1]), q[0].add(q[1])};
    }

    /** what it holds at the price now; a stopped one what it gave back */
    private BigDecimal currentValue(Grid.Strategy s) {
        if (s.stopValue != null) return s.stopValue;
        BigDecimal[] h = holding(s);
        return h[1].add(h[0].multiply(grid.price(s.pair)));
    }

    /** StrategyMD: the running strategies, and those waiting for their trigger (of a type: only spot grids are made here), with their totals */
    private JsonObject list(String userId, String type) {
        JsonArray a = new JsonArray();
        BigDecimal profit = BigDecimal.ZERO, amount = BigDecimal.ZERO;
        synchronized (ex) {
            for (Grid.Strategy s : grid.strategies(userId)) {
                if (!"RUNNING".equals(s.status) && !"PENDING".equals(s.status) || type != null && !type.isEmpty() && !"SPOT_GRID".equals(type)) continue;
                a.add(strategy(s, false));
                profit = profit.add(s.profit);
                amount = amount.add(currentValue(s));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("total_profit", profit.toPlainString());
        o.addProperty("total_amount", amount.toPlainString());
        o.add("strategies", a);
        return o;
    }

    /** MyStrategy, or StrategyDetail with its assets and resting orders */
    private JsonObject strategy(Grid.Strategy s, boolean detail) {
        synchronized (ex) {
            Exchange.Pair p = s.pair;
            BigDecimal invest = investValue(s);
            BigDecimal value = currentValue(s);
            BigDecimal[] rates = Grid.profitRates(s.levels);
            BigDecimal yield = invest.signum() == 0 ? BigDecimal.ZERO : s.profit.divide(invest, 6, RoundingMode.DOWN);
            long days = Math.max(1, ((s.stoppedAt == null ? System.currentTimeMillis() : s.stoppedAt) - s.createdAt) / Margin.DAY);
            JsonObject o = new JsonObject();
            o.addProperty("id", s.id);
            o.addProperty("type", "SPOT_GRID");
            o.addProperty("model", s.model);
            o.addProperty("stat", s.status);
            o.addProperty("market_uuid", p.uuid);
            o.addProperty("market_name", p.name());
            o.addProperty("min_price", s.min.toPlainString());
            o.addProperty("max_price", s.max.toPlainString());
            o.addProperty("loss_price", s.lossPrice == null ? "" : s.lossPrice.toPlainString());
            o.addProperty("profit_price", s.profitPrice == null ? "" : s.profitPrice.toPlainString());
            o.addProperty("trigger_price", s.triggerPrice == null ? "" : s.triggerPrice.toPlainString());
            o.addProperty("follow_type", s.follows == null ? "NORMAL" : "FOLLOW");
            o.addProperty("follow_sharing_ratio", s.followRatio == null ? "0" : s.followRatio);
            o.addProperty("count", String.valueOf(s.count));
            o.addProperty("arbitrage_cnt", String.valueOf(s.arbitrages));
            o.addProperty("deal_count", String.valueOf(s.deals));
            o.addProperty("price", grid.price(p).toPlainString());
            o.addProperty("base_scale", p.baseScale);
            o.addProperty("quote_scale", p.quoteScale);
            o.addProperty("price_scale", p.quoteScale);
            o.addProperty("market_quote_scale", p.quoteScale);
            o.addProperty("total_profit", s.profit.setScale(p.quoteScale, RoundingMode.DOWN).toPlainString());
            o.addProperty("invest_value", invest.toPlainString());
            o.addProperty("yield_rate", yield.toPlainString());
            o.addProperty("strategy_yield", yield.toPlainString());
            o.addProperty("annual_yield", yield.multiply(BigDecimal.valueOf(365)).divide(BigDecimal.valueOf(days), 6, RoundingMode.DOWN).toPlainString());
            o.addProperty("min_profit_rate", rates[0].toPlainString());
            o.addProperty("max_profit_rate", rates[1].toPlainString());
            o.addProperty("created_at", Instant.ofEpochMilli(s.createdAt).toString());
            if (s.stoppedAt != null) o.addProperty("stopped_at", Instant.ofEpochMilli(s.stoppedAt).toString());
            if (!detail) return o;
            BigDecimal[] h = holding(s);
            o.add("current_assets", assets(p, h[0], h[1]));
            o.add("invest_assets", assets(p, s.investBase, s.investQuote));
            JsonArray buys = new JsonArray(), sells = new JsonArray();
            BigDecimal placed = BigDecimal.ZERO;
            for (Exchange.Order x : ex.orders(s.botId)) {
                if (!"PENDING".equals(x.state)) continue;
                ("BID".equals(x.side) ? buys : sells).add(x.price.toPlainString());
                placed = placed.add(x.amount);
            }
            JsonObject orders = new JsonObject();
            orders.add("buys", buys);
            orders.add("sells", sells);
            orders.addProperty("latest_price", grid.price(p).toPlainString());
            int resting = buys.size() + sells.size(); // the base each resting order trades, on average (the quote is shared evenly among the buys)
            orders.addProperty("place_amount", resting == 0 ? null : placed.divide(BigDecimal.valueOf(resting), p.baseScale, RoundingMode.DOWN).toPlainString());
            o.add("orders", orders);
            o.addProperty("profit", s.profit.setScale(p.quoteScale, RoundingMode.DOWN).toPlainString());
            o.addProperty("float_profit", value.subtract(invest).subtract(s.profit).setScale(p.quoteScale, RoundingMode.DOWN).toPlainString());
            o.addProperty("init_price", s.initPrice.toPlainString());
            o.addProperty("withdrawn_profit", "0");
            return o;
        }
    }

    private static JsonArray assets(Exchange.Pair p, BigDecimal base, BigDecimal quote) {
        JsonArray a = new JsonArray();
        for (Object[] x : List.of(new Object[]{p.base, base}, new Object[]{p.quote, quote})) {
            JsonObject o = new JsonObject();
            o.addProperty("symbol", ((Exchange.Asset) x[0]).symbol);
            o.addProperty("scale", ((Exchange.Asset) x[0]).scale);
            o.addProperty("amount", ((BigDecimal) x[1]).toPlainString());
            a.add(o);
        }
        return a;
    }
}

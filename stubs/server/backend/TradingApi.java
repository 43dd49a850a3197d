/*
 * Registers handlers on the main API's router. Each handler reads the caller's user from the
 * session and builds a Gson reply from the state of Trading and Exchange, taking the exchange's
 * lock where it reads their shared fields directly. The two listing routes, fills and conversion
 * history, walk their items newest first and skip every item up to and including the one whose id
 * equals page_token. They stop once limit items are written and return the last written id as the
 * next token only when a further item remains. The margin summary re-dispatches the same request
 * to the margin accounts path and returns its data, turning a non-200 answer into a Refused that
 * carries that answer's status, code and message.
 */
package backend;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.mockwebserver.MockResponse;

/**
 * The main API's endpoints around spot and margin trading that the order book does not answer:
 * the asset PIN's freeze state, the margin agreement, the margin summary, the trading pages'
 * notices, the user's fills, the conversion of small balances into ONE, the VIP fee level and the
 * pairs' trading rules (over {@link Trading} and {@link Exchange}).
 */
class TradingApi {
    private final Trading trading;
    private final Exchange ex;

    TradingApi(Trading trading) {
        this.trading = trading;
        this.ex = trading.ex;
    }

    void addTo(MainApi api) {
        api.route("GET", "uc/v2/me/asset_pin_freezing", c -> {
            // as PingFreezingState: tries left before a freeze, or when the freeze ends
            Exchange.User u = ex.user(c.session().userId);
            JsonObject o = new JsonObject();
            synchronized (ex) {
                boolean frozen = u.pinFrozenUntil > System.currentTimeMillis();
                int wrong = frozen || u.pinFrozenUntil == 0 ? u.wrongPins : 0;
                o.addProperty("state", frozen ? "FROZEN" : wrong > 0 ? "COUNTING" : "ACTIVE");
                o.addProperty("remain_times", frozen ? 0 : Exchange.PIN_ATTEMPTS - wrong);
                o.addProperty("expired_at", frozen ? Instant.ofEpochMilli(u.pinFrozenUntil).toString() : null);
            }
            return o;
        });
        api.route("PUT", "uc/v2/me/leverage_agreement_status", c -> {
            ex.user(c.session().userId).leverageAgreed = true;
            return new JsonObject();
        });
        // the wallet's margin list: the margin accounts with their summary, as acct/v1/me/margin/accounts gives them
        api.route("GET", "acct/v1/me/margin/summary_accounts", c -> forward(api, c, "acct/v1/me/margin/accounts"));
        api.route("GET", "lego/v1/notices/{location}", c -> {
            Trading.Notice n;
            synchronized (ex) {
                n = trading.notices.get(c.path(1));
            }
            JsonObject o = new JsonObject();
            if (n == null) {
                o.add("notice", JsonNull.INSTANCE);
                return o;
            }
            JsonObject notice = new JsonObject();
            notice.addProperty("id", n.id);
            notice.addProperty("title", n.title);
            notice.addProperty("content", n.content);
            // whole seconds, as the app parses them ("yyyy-MM-dd'T'HH:mm:ss'Z'")
            notice.addProperty("started_at", Instant.ofEpochMilli(n.start).truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString());
            notice.addProperty("ended_at", Instant.ofEpochMilli(n.end).truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString());
            o.add("notice", notice);
            return o;
        });
        api.route("GET", "xn/v1/me/trades", c -> fills(c));
        // small balances into ONE
        api.route("GET", "xn/v1/me/one_exchange/exchangeables", c -> {
            String userId = c.session().userId;
            String type = c.query("type");
            JsonArray a = new JsonArray();
            for (Exchange.Asset x : trading.convertible(userId, type)) {
                BigDecimal available = ex.balance(userId, type, x.uuid)[0];
                BigDecimal[] v = trading.valuation(x, available);
                JsonObject o = new JsonObject();
                o.addProperty("asset_uuid", x.uuid);
                o.addProperty("asset_symbol", x.symbol);
                o.addProperty("asset_logo", "");
                o.addProperty("available", available.toPlainString());
                o.addProperty("valuation", v[1].toPlainString());
                o.addProperty("btc_valuation", v[0].toPlainString());
                o.addProperty("fee", v[2].toPlainString());
                o.addProperty("state", 0);
                a.add(o);
            }
            return a;
        });
        api.route("POST", "xn/v1/me/one_exchanges", c -> {
            // the body is an array of {amount, asset_uuid}
            Map<String, String> amounts = new LinkedHashMap<>();
            JsonElement body;
            try {
                body = JsonParser.parseString(c.request.getBody().readUtf8());
            } catch (RuntimeException e) {
                body = null;
            }
            if (body == null || !body.isJsonArray()) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "the body is a list of assets");
            for (JsonElement e : body.getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                amounts.put(item.get("asset_uuid").getAsString(), item.get("amount").getAsString());
            }
            trading.convert(c.session().userId, c.query("type"), amounts);
            return new JsonObject();
        });
        api.route("GET", "xn/v1/me/one_exchange/histories", c -> {
            int limit = c.intQuery("limit", 10);
            String after = c.query("page_token");
            JsonArray a = new JsonArray();
            boolean started = after == null || after.isEmpty(), more = false;
            String last = null;
            for (Trading.Conversion x : trading.conversions(c.session().userId)) {
                if (!started) {
                    started = String.valueOf(x.id).equals(after);
                    continue;
                }
                if (a.size() >= limit) {
                    more = true;
                    break;
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", x.id);
                o.addProperty("one_amount", x.one.toPlainString());
                o.addProperty("state", "Completed");
                o.addProperty("type", x.type);
                o.addProperty("fee", x.fee.toPlainString());
                o.addProperty("created_at", Instant.ofEpochMilli(x.time).toString());
                a.add(o);
                last = String.valueOf(x.id);
            }
            return new MainApi.Page(a, more ? last : null);
        });
        api.route("GET", "xn/v1/me/one_exchange/{id}/details", c -> {
            JsonArray a = new JsonArray();
            for (Trading.Conversion x : trading.conversions(c.session().userId)) {
                if (!String.valueOf(x.id).equals(c.path(1))) continue;
                for (Trading.Part p : x.parts) {
                    JsonObject o = new JsonObject();
                    o.addProperty("asset_symbol", p.asset.symbol);
                    o.addProperty("asset_logo", "");
                    o.addProperty("one_amount", p.one.toPlainString());
                    o.addProperty("amount", p.amount.toPlainString());
                    o.addProperty("state", "Completed");
                    o.addProperty("type", x.type);
                    o.addProperty("created_at", Instant.ofEpochMilli(x.time).toString());
                    a.add(o);
                }
                return a;
            }
            throw new Exchange.Refused(404, Exchange.NOT_FOUND, "no such conversion");
        });
        // VIP level and fees
        api.route("GET", "xn/v1/me/{market_uuid}/trading_fee", c -> {
            Exchange.Pair p = ex.pair(c.path(1));
            Trading.FeeLevel l = trading.level(c.session().userId);
            JsonObject o = new JsonObject();
            o.addProperty("market_uuid", p.uuid);
            o.addProperty("maker_fee_rate", l.makerRate.toPlainString());
            o.addProperty("taker_fee_rate", l.takerRate.toPlainString());
            o.addProperty("etf_expense", "0"); // no ETF management fee is charged here either
            return o;
        });
        api.route("GET", "viper/v1/me/vip/level", c -> {
            String userId = c.session().userId;
            Trading.FeeLevel l = trading.level(userId);
            JsonObject level = new JsonObject();
            level.addProperty("level", String.valueOf(l.level));
            level.addProperty("title", l.title);
            level.addProperty("logo_url", "");
            level.addProperty("start_score", l.startScore.toPlainString());
            level.addProperty("end_score", l.endScore == null ? "" : l.endScore.toPlainString());
            JsonObject vip = new JsonObject();
            vip.add("level", level);
            vip.addProperty("total_score", trading.score(userId).toPlainString());
            JsonObject o = new JsonObject();
            o.add("level", vip);
            return o;
        });
        // trading rules: each pair's least amount, price step, least and most order value
        api.route("GET", "xn/v1/trading/rules/{market_uuid}", c -> rules(ex.pair(c.path(1))));
        api.route("GET", "xn/v1/trading/rules", c -> {
            String zone = c.query("trading_zone_id"), symbol = c.query("asset_symbol");
            JsonArray a = new JsonArray();
            for (Exchange.Pair p : ex.pairs.values()) {
                if (zone != null && !zone.isEmpty() && !p.market().equals(zone)) continue; // a zone is a market: its quote asset or ETF
                if (symbol != null && !symbol.isEmpty() && !p.quote.symbol.equals(symbol) && !p.base.symbol.equals(symbol)) continue;
                a.add(rules(p));
            }
            return a;
        });
    }

    /** as XNTradeRules */
    private static JsonObject rules(Exchange.Pair p) {
        JsonObject o = new JsonObject();
        o.addProperty("market_name", p.name());
        o.addProperty("min_order_qty", BigDecimal.ONE.movePointLeft(p.baseScale).toPlainString());
        o.addProperty("min_order_qty_sym", p.base.symbol);
        o.addProperty("min_price_movement", BigDecimal.ONE.movePointLeft(p.quoteScale).toPlainString());
        o.addProperty("min_price_movement_sym", p.quote.symbol);
        o.addProperty("min_order_value", p.minQuoteValue.toPlainString());
        o.addProperty("min_order_value_sym", p.quote.symbol);
        o.addProperty("max_order_value", p.maxQuoteValue == null ? null : p.maxQuoteValue.toPlainString());
        o.addProperty("max_order_value_sym", p.quote.symbol);
        return o;
    }

    /** as SpotTrade, newest first: the trades of the user's orders; page_token is the id of the last one given */
    private MainApi.Page fills(Router.Call c) {
        String userId = c.session().userId;
        String pairUuid = c.query("asset_pair_uuid"), baseUuid = c.query("base_asset_uuid"), pairName = c.query("asset_pair_name");
        String side = c.query("side"), after = c.query("page_token");
        long from = time(c.query("start_time"), Long.MIN_VALUE), to = time(c.query("end_time"), Long.MAX_VALUE);
        int limit = c.intQuery("limit", 20);
        java.util.List<Object[]> mine = new java.util.ArrayList<>(); // {trade, pair}
        synchronized (ex) {
            for (Exchange.Pair p : ex.pairs.values()) {
                for (Exchange.Trade t : p.trades) {
                    boolean taker = t.taker != null && t.taker.userId.equals(userId), maker = t.maker != null && t.maker.userId.equals(userId);
                    if ((taker || maker) && t.time >= from && t.time <= to) mine.add(new Object[]{t, p});
                }
            }
        }
        mine.sort((a, b) -> Long.compare(Long.parseLong(((Exchange.Trade) b[0]).id), Long.parseLong(((Exchange.Trade) a[0]).id)));
        JsonArray a = new JsonArray();
        boolean started = after == null || after.isEmpty(), more = false;
        String last = null;
        for (Object[] m : mine) {
            Exchange.Trade t = (Exchange.Trade) m[0];
            Exchange.Pair p = (Exchange.Pair) m[1];
            if (!started) {
                started = t.id.equals(after);
                continue;
            }
            boolean taker = t.taker.userId.equals(userId), maker = t.maker.userId.equals(userId);
            String viewer = taker && maker ? "SELF_TRADING" : taker ? t.takerSide : "BID".equals(t.takerSide) ? "ASK" : "BID";
            if (pairUuid != null && !pairUuid.isEmpty() && !p.uuid.equals(pairUuid)) continue;
            if (baseUuid != null && !baseUuid.isEmpty() && !p.base.uuid.equals(baseUuid)) continue;
            if (pairName != null && !pairName.isEmpty() && !p.name().equals(pairName)) continue;
            if (side != null && !side.isEmpty() && !side.equals(viewer)) continue;
            if (a.size() >= limit) {
                more = true;
                break;
            }
            JsonObject pair = new JsonObject();
            pair.addProperty("name", p.name());
            JsonObject base = new JsonObject(), quote = new JsonObject();
            base.addProperty("symbol", p.base.symbol);
            quote.addProperty("symbol", p.quote.symbol);
            pair.add("base_asset", base);
            pair.add("quote_asset", quote);
            JsonObject o = new JsonObject();
            o.addProperty("id", t.id);
            o.add("asset_pair", pair);
            o.addProperty("price", t.price.toPlainString());
            o.addProperty("amount", t.amount.toPlainString());
            o.addProperty("taker_side", t.takerSide);
            o.addProperty("viewer_side", viewer);
            o.addProperty("maker_fee", "0"); // the stand-in charges no trading fee (Trading's fee levels)
            o.addProperty("taker_fee", "0");
            o.addProperty("inserted_at", Instant.ofEpochMilli(t.time).toString());
            a.add(o);
            last = t.id;
        }
        return new MainApi.Page(a, more ? last : null);
    }

    private static long time(String iso, long none) {
        if (iso == null || iso.isEmpty()) return none;
        try {
            return Instant.parse(iso).toEpochMilli();
        } catch (RuntimeException e) {
            throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "time must be ISO 8601");
        }
    }

    /** what the main API answers at another path for the same request, as this route's data */
    private static JsonElement forward(MainApi api, Router.Call c, String path) {
        MockResponse r = api.dispatch(c.request, c.url, path);
        JsonObject body = JsonParser.parseString(r.getBody().readUtf8()).getAsJsonObject();
        int status = Integer.parseInt(r.getStatus().split(" ")[1]);
        if (status != 200) throw new Exchange.Refused(status, body.get("code").getAsInt(), body.get("message").getAsString());
        return body.get("data");
    }
}

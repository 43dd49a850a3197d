package backend;

import java.math.BigDecimal;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** The main API's flash exchange endpoints (xn/v1/convert/..., xn/v1/me/convert/...) over {@link Flash}. */
class FlashApi {
    private final Flash flash;
    private final Exchange ex;

    FlashApi(Flash flash) {
        this.flash = flash;
        this.ex = flash.ex;
    }

    void addTo(MainApi api) {
        api.route("GET", "xn/v1/convert/assets", c -> {
            JsonArray a = new JsonArray();
            for (Exchange.Asset x : ex.assets.values()) {
                JsonObject o = new JsonObject();
                o.addProperty("asset", x.symbol);
                o.addProperty("icon", "");
                o.addProperty("scale", x.scale);
                a.add(o);
            }
            return a;
        });
        api.route("GET", "xn/v1/convert/range", c -> range(ex.asset(c.query("from_asset")), ex.asset(c.query("to_asset"))));
        api.route("GET", "xn/v1/convert/quote", c -> quote(flash.quote(null, c.query("from_asset"), c.query("to_asset"),
                c.query("rfq_size_asset"), c.query("rfq_size"))));
        api.route("GET", "xn/v1/me/convert/quote", c -> quote(flash.quote(c.session().userId, c.query("from_asset"), c.query("to_asset"),
                c.query("rfq_size_asset"), c.query("rfq_size"))));
        api.route("POST", "xn/v1/me/convert/trade", c -> trade(flash.trade(c.session().userId, c.body("quote_id"), c.body("account_typ"))));
        api.route("GET", "xn/v1/me/convert/trade", c -> {
            int limit = c.intQuery("limit", 20);
            String after = c.query("page_token");
            JsonArray a = new JsonArray();
            boolean started = after == null || after.isEmpty(), more = false;
            String last = null;
            for (Flash.Trade t : flash.trades(c.session().userId)) {
                if (!started) {
                    started = String.valueOf(t.id).equals(after);
                    continue;
                }
                if (a.size() >= limit) {
                    more = true;
                    break;
                }
                a.add(trade(t));
                last = String.valueOf(t.id);
            }
            return new MainApi.Page(a, more ? last : null);
        });
    }

    /** from the pair's least order value up to what the book holds on that side now */
    private JsonObject range(Exchange.Asset from, Exchange.Asset to) {
        Exchange.Pair p = flash.pair(from, to);
        BigDecimal depthBase = BigDecimal.ZERO, depthQuote = BigDecimal.ZERO;
        for (Map.Entry<BigDecimal, BigDecimal> e : ex.levels(p, from == p.base ? "BID" : "ASK", 0).entrySet()) {
            depthBase = depthBase.add(e.getValue());
            depthQuote = depthQuote.add(e.getValue().multiply(e.getKey()));
        }
        BigDecimal minQuote = p.minQuoteValue;
        BigDecimal minBase = depthBase.signum() == 0 ? BigDecimal.ZERO
                : minQuote.multiply(depthBase).divide(depthQuote, p.base.scale, java.math.RoundingMode.UP);
        boolean fromBase = from == p.base;
        JsonObject o = new JsonObject();
        o.addProperty("from_asset_min_amount", (fromBase ? minBase : minQuote).toPlainString());
        o.addProperty("from_asset_max_amount", (fromBase ? depthBase : depthQuote).toPlainString());
        o.addProperty("to_asset_min_amount", (fromBase ? minQuote : minBase).toPlainString());
        o.addProperty("to_asset_max_amount", (fromBase ? depthQuote : depthBase).toPlainString());
        return o;
    }

    private static JsonObject quote(Flash.Quote q) {
        JsonObject o = new JsonObject();
        o.addProperty("quote_id", q.id);
        o.addProperty("from_asset", q.from.symbol);
        o.addProperty("to_asset", q.to.symbol);
        o.addProperty("from_sz", q.fromSize.toPlainString());
        o.addProperty("to_sz", q.toSize.toPlainString());
        o.addProperty("px", q.price().toPlainString());
        o.addProperty("rfq_size", q.rfqSize);
        o.addProperty("rfq_size_asset", q.rfqAsset);
        // what of the got amount stays locked, and for how many hours: a trade here locks nothing
        o.addProperty("locked_sz", "0");
        o.addProperty("freezing_time", "0");
        return o;
    }

    private static JsonObject trade(Flash.Trade t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("from_asset", t.quote.from.symbol);
        o.addProperty("to_asset", t.quote.to.symbol);
        o.addProperty("from_asset_icon", "");
        o.addProperty("to_asset_icon", "");
        o.addProperty("ts", t.ts);
        o.addProperty("px", t.quote.price().toPlainString());
        o.addProperty("from_sz", t.quote.fromSize.toPlainString());
        o.addProperty("to_sz", t.quote.toSize.toPlainString());
        o.addProperty("state", "FULLFILLED");
        o.addProperty("acct_typ", t.account);
        return o;
    }
}

package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** The main API's earn endpoints (cf/..., the hot earn promotion) over {@link Earn}. */
class EarnApi {
    private final Earn earn;
    private final Exchange ex;

    EarnApi(Earn earn) {
        this.earn = earn;
        this.ex = earn.ex;
    }

    void addTo(MainApi api) {
        // the coffer (earn) account takes the assets of the products
        api.accountAssets.put("coffer", () -> {
            java.util.Set<Exchange.Asset> assets = new java.util.LinkedHashSet<>();
            for (Earn.Product p : earn.products.values()) assets.add(p.asset);
            return assets;
        });
        api.route("GET", "cf/v1/earn/products", c -> {
            List<String> ids = c.url.queryParameterValues("ids[]");
            JsonArray a = new JsonArray();
            for (Earn.Product p : earn.products.values()) if (ids.isEmpty() || ids.contains(p.id)) a.add(product(p));
            return products(a);
        });
        api.route("GET", "cf/v1/earn/products/{id}", c -> {
            // a signed-in user sees their holding of it too
            String auth = c.request.getHeader("Authorization");
            String userId = auth == null ? null : c.session().userId;
            synchronized (ex) {
                return holding(userId, earn.product(c.path(1)));
            }
        });
        api.route("GET", "cf/v1/mixin/products", c -> {
            // the products of the symbol asked for, named by it
            JsonArray a = new JsonArray();
            Earn.Product p = earn.mixinProducts.get(c.query("symbol"));
            if (p != null) {
                JsonObject o = product(p);
                o.addProperty("symbol", p.id);
                o.addProperty("latest_profit_rate", p.rate.toPlainString());
                a.add(o);
            }
            return products(a);
        });
        api.route("GET", "cf/v1/structured/dnt/boards", c -> boards(earn.dntBoards.values()));
        api.route("GET", "cf/v1/dual/boards", c -> boards(earn.boards.values()));
        api.route("GET", "lego/v2/promotion/hot_earn_v2/elements", c -> {
            // the promotion shows every savings product, then every dual board, then every DNT board
            JsonArray a = new JsonArray();
            for (Earn.Product p : earn.products.values()) {
                JsonObject o = new JsonObject();
                o.addProperty("product_type", "EARN");
                o.addProperty("product_id", p.id);
                a.add(o);
            }
            for (Earn.Board b : earn.boards.values()) {
                JsonObject o = new JsonObject();
                o.addProperty("product_type", "DUAL");
                o.addProperty("board_id", b.id);
                a.add(o);
            }
            for (Earn.Board b : earn.dntBoards.values()) {
                JsonObject o = new JsonObject();
                o.addProperty("product_type", "DNT");
                o.addProperty("board_id", b.id);
                a.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("elements", a);
            return o;
        });
        // the earn account's loans are not offered: no asset can be borrowed against
        api.route("GET", "cf/v1/debit/assets", c -> {
            JsonObject o = new JsonObject();
            o.add("assets", new JsonArray());
            return o;
        });
        api.route("GET", "cf/v1/me/earnmixed/holdings", c -> {
            String userId = c.session().userId;
            JsonArray products = new JsonArray(), duals = new JsonArray();
            synchronized (ex) {
                earn.settle(userId);
                for (Earn.Product p : earn.products.values()) {
                    if (earn.holding(userId, p).principal.signum() > 0) products.add(holding(userId, p));
                }
                for (Earn.DualOrder o : earn.dualOrders) if (o.userId.equals(userId)) duals.add(dual(o));
            }
            JsonObject o = new JsonObject();
            o.add("earn_products", products);
            o.add("dual_orders", duals);
            for (String none : new String[]{"structured_dnt_orders", "dual_strategies", "mixin_investments", "debit_orders"}) o.add(none, new JsonArray());
            return o;
        });
        api.route("GET", "cf/v1/me/accounts/histories", c -> {
            String userId = c.session().userId;
            String asset = c.query("asset_uuid"), type = c.query("reason_type"), direction = c.query("direction");
            String start = c.query("started_at"), end = c.query("ended_at");
            JsonArray rows = new JsonArray();
            synchronized (ex) {
                earn.settle(userId);
                for (Earn.Entry e : earn.ledger) {
                    if (!e.userId.equals(userId)) continue;
                    if (asset != null && !asset.isEmpty() && !asset.equals(e.asset.uuid) && !asset.equals(e.asset.symbol)) continue;
                    if (type != null && !type.isEmpty() && !"ALL".equals(type) && !type.equals(e.reasonType)) continue;
                    if (direction != null && !direction.isEmpty() && !direction.equals(e.direction)) continue;
                    if (start != null && !start.isEmpty() && e.time < time(start)) continue;
                    if (end != null && !end.isEmpty() && e.time > time(end)) continue;
                    rows.add(entry(e));
                }
            }
            int from = c.intQuery("page_token", 0), limit = 20;
            JsonArray a = new JsonArray();
            for (int i = from; i < Math.min(rows.size(), from + limit); i++) a.add(rows.get(i));
            return new MainApi.Page(a, from + limit < rows.size() ? String.valueOf(from + limit) : null);
        });
    }

    /** the boards with their pairs' prices */
    private JsonObject boards(java.util.Collection<Earn.Board> boards) {
        JsonArray a = new JsonArray();
        synchronized (ex) {
            for (Earn.Board b : boards) {
                JsonObject o = new JsonObject();
                o.addProperty("id", b.id);
                o.addProperty("max_apy", b.apr.toPlainString());
                o.add("exponent_asset", asset(b.pair.base));
                o.add("pair_asset", asset(b.pair.quote));
                o.addProperty("exponent_asset_price", earn.price(b.pair).toPlainString());
                a.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("boards", a);
        return o;
    }

    /** an ISO instant, or epoch seconds or milliseconds */
    private static long time(String s) {
        if (s.matches("\\d+")) return s.length() > 11 ? Long.parseLong(s) : Long.parseLong(s) * 1000;
        return Instant.parse(s).toEpochMilli();
    }

    private static JsonObject products(JsonArray a) {
        JsonObject o = new JsonObject();
        o.add("products", a);
        return o;
    }

    /** BasicLogoAsset */
    private static JsonObject asset(Exchange.Asset a) {
        JsonObject o = new JsonObject();
        o.add("logo", MainApi.logo());
        o.addProperty("uuid", a.uuid);
        o.addProperty("symbol", a.symbol);
        o.addProperty("name", a.name);
        o.addProperty("scale", a.scale);
        return o;
    }

    /** Product */
    private static JsonObject product(Earn.Product p) {
        JsonObject o = new JsonObject();
        o.addProperty("is_ladder_profit", false);
        o.addProperty("id", p.id);
        o.addProperty("name", p.name);
        o.addProperty("status", "ON_SALE");
        o.addProperty("lock_period", p.lockDays);
        o.addProperty("refund_period", p.refundDays);
        o.addProperty("display_profit_rate", p.rate.movePointRight(2).stripTrailingZeros().toPlainString() + "%");
        o.add("asset", asset(p.asset));
        o.addProperty("symbol", "");
        o.addProperty("latest_profit_rate", "");
        return o;
    }

    /** CofferProduct: the product with the user's principal and interest in it (none signed out) */
    private JsonObject holding(String userId, Earn.Product p) {
        Earn.Holding h = userId == null ? new Earn.Holding() : earn.holding(userId, p);
        JsonObject o = new JsonObject();
        o.add("product", product(p));
        o.addProperty("me_investment_valuation", h.principal.toPlainString());
        o.addProperty("me_profit_valuation", h.earned.setScale(p.asset.scale, RoundingMode.DOWN).toPlainString());
        return o;
    }

    /** DualOrder */
    private static JsonObject dual(Earn.DualOrder d) {
        BigDecimal[] r = d.returns();
        JsonObject o = new JsonObject();
        o.addProperty("created_at", Instant.ofEpochMilli(d.createdAt).toString());
        o.addProperty("settle_time", Instant.ofEpochMilli(d.settleAt).toString());
        o.addProperty("product_id", d.id);
        o.addProperty("state", d.state);
        o.addProperty("product_name", d.board.pair.base.symbol + "-" + d.board.pair.quote.symbol + " dual");
        o.addProperty("deposit_amount", d.amount.toPlainString());
        o.addProperty("annual_profit_rate", d.board.apr.toPlainString());
        o.addProperty("profit_amount", (d.deposit == d.board.pair.base ? r[1] : r[3]).toPlainString());
        o.addProperty("profit_rate", d.rate.toPlainString());
        o.addProperty("strike_price", d.strike.toPlainString());
        o.addProperty("exponent_deposit_amount", r[0].toPlainString());
        o.addProperty("exponent_profit_amount", r[1].toPlainString());
        o.addProperty("pair_deposit_amount", r[2].toPlainString());
        o.addProperty("pair_profit_amount", r[3].toPlainString());
        o.add("deposit_asset", asset(d.deposit));
        o.add("exponent_asset", asset(d.board.pair.base));
        o.add("pair_asset", asset(d.board.pair.quote));
        return o;
    }

    /** CofferAssetDetail */
    private static JsonObject entry(Earn.Entry e) {
        JsonObject o = new JsonObject();
        o.add("asset", MainApi.asset(e.asset));
        o.addProperty("amount", e.amount.toPlainString());
        o.addProperty("balance", e.balance.toPlainString());
        o.addProperty("direction", e.direction);
        o.addProperty("reason_type", e.reasonType);
        JsonObject reason = new JsonObject();
        if (e.remark != null) reason.addProperty("remark", e.remark);
        o.add("reason", reason);
        o.addProperty("timestamp", Instant.ofEpochMilli(e.time).toString());
        return o;
    }
}

package backend;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The main API under https://&lt;api host&gt;/api/: answers {"data": ..., "page_token": ...} on success and
 * {"code": ..., "message": ...} with a non-2xx status on failure (what HttpException parses as ApiError).
 * Field names follow the app's request/response models in com.jaltano.model.
 */
class MainApi {

    /** a data value with a page token beside it */
    static class Page {
        final Object data;
        final String token;

        Page(Object data, String token) {
            this.data = data;
            this.token = token;
        }
    }

    final Exchange ex;
    private final Router router;

    MainApi(Exchange ex) {
        this.ex = ex;
        this.router = new Router(ex);
        // start: ping, settings, update check
        route("GET", "v3/ping", c -> {
            JsonObject t = new JsonObject();
            t.addProperty("Timestamp", System.currentTimeMillis());
            return t;
        });
        route("GET", "lego/v1/config/app_settings", c -> appSettings());
        route("GET", "lego/v1/config/app_update", c -> appUpdate(c.intQuery("current_build", 0)));
        route("GET", "lego/v1/config/app_onboarding", c -> new JsonObject()); // no launch screen is configured
        // account
        route("GET", "lego/v1/config/forbidden_nation_codes", c -> forbiddenCodes());
        route("GET", "lego/v1/config/forbidden_country_codes", c -> forbiddenCodes());
        route("GET", "lego/v1/location/info", c -> {
            // the server listens on loopback only, so that is the caller's address; it has no country
            JsonObject l = new JsonObject();
            l.addProperty("client_ip", java.net.InetAddress.getLoopbackAddress().getHostAddress());
            l.addProperty("country_code", "");
            return l;
        });
        route("POST", "uc/v2/verifications", c -> {
            String identity = identity(c.body("email"), c.body("mobile"));
            // a logged-in user's code goes to their own email or phone, by the channel
            ex.sendCode(c.body("type"), identity != null ? identity : own(c, c.body("channel")));
            return new JsonObject();
        });
        route("GET", "uc/v2/me/verifications", c -> {
            Exchange.User u = ex.user(c.session().userId);
            JsonArray a = new JsonArray();
            if (u.email != null) a.addAll(verificationTypes(u.email));
            if (u.mobile != null) a.addAll(verificationTypes(u.mobile));
            return a;
        });
        route("PATCH", "uc/v2/me/verifications/verify", c -> {
            JsonObject t = new JsonObject();
            t.addProperty("token", ex.verifyCode(c.body("type"), own(c, c.body("channel")), c.body("code")));
            return t;
        });
        route("POST", "uc/v2/verifications/voice", c -> {
            ex.sendCode(c.body("type"), identity(c.body("email"), c.body("mobile")));
            return new JsonObject();
        });
        route("GET", "uc/v2/verifications", c -> verificationTypes(c.query("identity")));
        route("PATCH", "uc/v2/verifications/verify", c -> {
            JsonObject t = new JsonObject();
            t.addProperty("token", ex.verifyCode(c.body("type"), identity(c.body("email"), c.body("mobile")), c.body("code")));
            return t;
        });
        route("POST", "uc/v2/register", c -> {
            Exchange.User u = ex.register(c.body("email"), c.body("mobile"), c.body("nation_code"),
                    AppKey.checkPassword(c.body("password"), c.body("encrypted_password")), c.body("verification_token"));
            JsonObject r = new JsonObject();
            r.add("customer", customer(u));
            r.addProperty("token", ex.openSession(u.id).token);
            return r;
        });
        route("POST", "uc/v2/login", c -> {
            Exchange.User u = ex.login(c.body("identity"), AppKey.checkPassword(c.body("password"), c.body("encrypted_password")));
            JsonObject r = new JsonObject();
            r.add("customer", customer(u));
            r.addProperty("token", ex.openSession(u.id).token);
            r.addProperty("two_fa_verified", true);
            r.add("channels", new JsonArray());
            return r;
        });
        route("GET", "uc/v2/me/session", c -> {
            // a fresh token with a new expiry for the same user
            JsonObject t = new JsonObject();
            t.addProperty("token", ex.openSession(c.session().userId).token);
            return t;
        });
        route("DELETE", "uc/v2/logout", c -> {
            ex.closeSession(c.session());
            return new JsonObject();
        });
        route("GET", "uc/v2/me/profile", c -> customer(ex.user(c.session().userId)));
        route("GET", "xn/v1/me/disclaimer", c -> {
            JsonObject p = new JsonObject();
            p.addProperty("is_agreed", ex.agreed(c.session().userId, c.query("business")));
            return p;
        });
        route("POST", "xn/v1/me/disclaimer/confirm", c -> {
            // ETFAgreementInput's code is the business the disclaimer query names
            ex.agree(c.session().userId, c.body("code"));
            return new JsonObject();
        });
        // assets and balances
        route("GET", "uc/v2/assets", c -> {
            JsonArray a = new JsonArray();
            for (Exchange.Asset x : ex.assets.values()) a.add(asset(x));
            return a;
        });
        route("GET", "uc/v2/assets/{id}", c -> asset(ex.asset(c.path(1))));
        route("GET", "uc/v3/assets/accounts", c -> assetsAccounts());
        route("GET", "uc/v2/me/spot/accounts", c -> accounts(c.session().userId, "SPOT", c.query("asset_uuids")));
        route("GET", "uc/v2/me/spot/accounts/{id}", c -> account(c.session().userId, "SPOT", ex.asset(c.path(1))));
        route("GET", "uc/v2/me/otc/accounts", c -> accounts(c.session().userId, "OTC", null));
        route("GET", "uc/v2/me/otc/accounts/{id}", c -> account(c.session().userId, "OTC", ex.asset(c.path(1))));
        route("GET", "uc/v2/me/coffer/accounts/{id}", c -> account(c.session().userId, "COFFER", ex.asset(c.path(1))));
        route("GET", "uc/v2/me/contract/accounts/{id}", c -> {
            // as ContractAccount: what is free in the contract account; the stand-in gives no bonus
            Exchange.Asset a = ex.asset(c.path(1));
            JsonObject o = new JsonObject();
            o.addProperty("currency", a.symbol);
            o.addProperty("available", ex.balance(c.session().userId, "CONTRACT", a.uuid)[0].toPlainString());
            o.addProperty("bonus_balance", "0");
            return o;
        });
        route("GET", "fund/v1/me/accounts/{id}", c -> account(c.session().userId, "FUND", ex.asset(c.path(1))));
        route("GET", "acct/v1/me/{acct}/accounts/{symbol}", c -> {
            // as AccountMD: the spot or funding account of one asset
            JsonObject o = new JsonObject();
            o.add("account", account(c.session().userId, "funding".equals(c.path(1)) ? "FUND" : "SPOT", ex.asset(c.path(2))));
            return o;
        });
        route("POST", "uc/v3/me/transfers", c -> {
            ex.transfer(c.session().userId, c.body("asset_uuid"), account(c.body("from_account_type"), c.body("from_market_uuid")),
                    account(c.body("to_account_type"), c.body("to_market_uuid")), c.body("amount"));
            return new JsonObject();
        });
        // markets
        route("GET", "xn/v1/markets", c -> markets());
        route("GET", "xn/v1/asset_pairs", c -> {
            String ids = c.query("asset_pair_uuids");
            JsonArray a = new JsonArray();
            for (Exchange.Pair p : ex.pairs.values()) {
                if (ids == null || ids.isEmpty() || List.of(ids.split(",")).contains(p.uuid)) a.add(assetPair(p));
            }
            return a;
        });
        route("GET", "xn/v1/asset_pairs/candles", c -> {
            JsonObject m = new JsonObject();
            String ids = c.query("uuids");
            for (String id : ids == null ? new String[0] : ids.split(",")) {
                m.add(id, candles(ex.pair(id), c.query("period"), c.intQuery("limit", 100), null));
            }
            return m;
        });
        route("GET", "xn/v1/asset_pairs/{id}", c -> assetPair(ex.pair(c.path(1))));
        route("GET", "xn/v1/asset_pairs/{id}/ticker", c -> ticker(ex.pair(c.path(1))));
        route("GET", "xn/v1/asset_pairs/{id}/depth", c -> depth(ex.pair(c.path(1)), c.intQuery("limit", 50)));
        route("GET", "xn/v1/asset_pairs/{id}/trades", c -> trades(ex.pair(c.path(1)), c.intQuery("limit", 50)));
        route("GET", "xn/v1/asset_pairs/{id}/candles", c ->
                candles(ex.pair(c.path(1)), c.query("period"), c.intQuery("limit", 100), c.query("time")));
        // orders
        route("POST", "xn/v1/me/orders", c -> order(ex.placeOrder(pinChecked(c), c.body("asset_pair_uuid"),
                c.body("side"), c.body("type"), c.body("price"), c.body("amount"),
                "MARGIN".equals(c.body("bu")) ? account("MARGIN", c.body("asset_pair_uuid")) : "SPOT")));
        route("GET", "xn/v1/me/orders", c -> listOrders(c));
        route("POST", "xn/v1/me/orders/cancel", c -> {
            String userId = c.session().userId;
            String pair = c.query("asset_pair_uuid");
            for (Exchange.Order o : ex.orders(userId)) {
                if ("PENDING".equals(o.state) && (pair == null || o.pair.uuid.equals(pair))) ex.cancel(userId, o.id);
            }
            return new JsonObject();
        });
        route("POST", "xn/v1/me/orders/{id}/cancel", c -> order(ex.cancel(c.session().userId, c.path(1))));
    }

    void route(String method, String path, Router.Handler handler) {
        router.route(method, path, handler);
    }

    MockResponse dispatch(RecordedRequest request, HttpUrl url, String path) {
        try {
            Object data = router.handle(request, url, path);
            JsonObject env = new JsonObject();
            if (data instanceof Page) {
                env.add("data", (JsonElement) ((Page) data).data);
                if (((Page) data).token != null) env.addProperty("page_token", ((Page) data).token);
            } else {
                env.add("data", data == null ? JsonNull.INSTANCE : (JsonElement) data);
            }
            if ("v3/ping".equals(path)) { // ApiService.ping reads the bare ServerTime
                env.add("Timestamp", ((JsonObject) data).get("Timestamp"));
            }
            return Backend.json(200, env);
        } catch (Exchange.Refused e) {
            return error(e.status, e.code, e.getMessage());
        }
    }

    static MockResponse error(int status, int code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        return Backend.json(status, e);
    }

    // ---------------------------------------------------------------- bodies

    /** a margin account is one per pair: its type carries the market */
    private String account(String type, String marketUuid) {
        return "MARGIN".equals(type) && marketUuid != null && !marketUuid.isEmpty() ? Margin.account(ex.pair(marketUuid)) : type;
    }

    /** the session user, once the order's encrypted_pin matches the trade PIN the user has set */
    private String pinChecked(Router.Call c) {
        Exchange.User u = ex.user(c.session().userId);
        String pin = u.tradePin;
        if (pin == null) return u.id;
        String encrypted = c.body("encrypted_pin");
        if (encrypted == null) throw new Exchange.Refused(400, Exchange.PIN_REQUIRED, "trade PIN required");
        if (!pin.equals(AppKey.decrypt(encrypted))) throw new Exchange.Refused(400, Exchange.PIN_INCORRECT, "trade PIN incorrect");
        return u.id;
    }

    /** the session user's phone (channel SMS) or email */
    private String own(Router.Call c, String channel) {
        Exchange.User u = ex.user(c.session().userId);
        String identity = "SMS".equals(channel) ? u.mobile : u.email;
        if (identity == null) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "no " + ("SMS".equals(channel) ? "phone" : "email") + " is bound");
        return identity;
    }

    private static String identity(String email, String mobile) {
        return email != null && !email.isEmpty() ? email : mobile;
    }

    private JsonObject appSettings() {
        JsonObject s = new JsonObject();
        s.addProperty("zendeskUrl", Backend.HELPDESK_HOST);
        s.addProperty("convertEnabled", false);
        s.addProperty("is_mixin_wallet_enabled", false);
        s.addProperty("is_local_man_machine", true);
        s.addProperty("profit_loss_warning_enable", false);
        s.addProperty("show_price_push", true);
        JsonObject r = new JsonObject();
        r.add("settings", s);
        return r;
    }

    /** The update setting the server holds; with none, the caller's build is the newest. */
    private JsonObject appUpdate(int currentBuild) {
        JsonObject u = new JsonObject();
        synchronized (ex) {
            boolean offered = ex.latestBuild != null && ex.latestBuild > currentBuild;
            u.addProperty("build", offered ? ex.latestBuild : currentBuild);
            u.addProperty("version", offered ? ex.latestVersion : null);
            u.addProperty("is_available", true);
            u.addProperty("is_mandatory", offered && ex.updateMandatory);
            u.addProperty("download_url", offered ? ex.updateUrl : null);
            u.addProperty("description", offered ? "Version " + ex.latestVersion : "");
        }
        JsonObject r = new JsonObject();
        r.add("update_info", u);
        return r;
    }

    private JsonObject forbiddenCodes() {
        JsonObject f = new JsonObject();
        JsonArray a = new JsonArray();
        synchronized (ex) {
            for (String code : ex.forbiddenNationCodes) a.add(code);
        }
        f.add("alpha2", a);
        return f;
    }

    private JsonArray verificationTypes(String identity) {
        JsonArray a = new JsonArray();
        if (identity == null) return a;
        JsonObject t = new JsonObject();
        t.addProperty("symbol", identity.contains("@") ? "EMAIL" : "SMS");
        t.addProperty("prompt", identity.length() > 4 ? identity.substring(0, 2) + "***" + identity.substring(identity.length() - 2) : identity);
        a.add(t);
        return a;
    }

    static JsonObject customer(Exchange.User u) {
        JsonObject c = new JsonObject();
        c.addProperty("id", u.id);
        c.addProperty("email", u.email);
        c.addProperty("mobile", u.mobile);
        c.addProperty("nation_code", u.nationCode);
        c.addProperty("name", u.email != null ? u.email : u.mobile);
        c.addProperty("username", u.email != null ? u.email : u.mobile);
        c.addProperty("registered_at", Instant.ofEpochMilli(u.registeredAt).toString());
        c.addProperty("is_otp_enabled", false);
        c.addProperty("asset_pin_enabled", false);
        c.addProperty("is_trade_enabled", true);
        c.addProperty("is_withdrawal_enabled", true);
        c.addProperty("security_level", 1);
        c.addProperty("locale", "en");
        return c;
    }

    static JsonObject logo() {
        JsonObject l = new JsonObject();
        l.addProperty("default", "");
        l.addProperty("white", "");
        return l;
    }

    static JsonObject asset(Exchange.Asset a) {
        JsonObject o = new JsonObject();
        o.addProperty("uuid", a.uuid);
        o.addProperty("symbol", a.symbol);
        o.addProperty("name", a.name);
        o.addProperty("scale", a.scale);
        o.addProperty("is_fiat", false);
        o.addProperty("is_memo_required", false);
        o.addProperty("withdrawal_fee", "0");
        o.add("logo", logo());
        // one network per asset, the stand-in's own (Wallet): deposits and withdrawals, no fee, no minimum
        JsonObject g = new JsonObject();
        g.addProperty("guid", a.uuid);
        g.addProperty("gateway_name", a.symbol);
        g.addProperty("display_name", a.name);
        g.addProperty("is_deposit_enabled", true);
        g.addProperty("is_withdrawal_enabled", true);
        g.addProperty("is_memo_required", false);
        g.addProperty("scale", a.scale);
        g.addProperty("withdrawal_scale", a.scale);
        g.addProperty("withdrawal_fee", "0");
        g.addProperty("min_deposit_amount", "0");
        g.addProperty("min_withdrawal_amount", "0");
        g.addProperty("min_internal_withdrawal_amount", "0");
        JsonArray gateways = new JsonArray();
        gateways.add(g);
        o.add("binding_gateways", gateways);
        return o;
    }

    private JsonObject assetsAccounts() {
        JsonObject r = new JsonObject();
        for (String type : new String[]{"spot", "fund", "otc", "coffer", "margin", "contract", "mixin", "safe_mixin"}) {
            JsonArray a = new JsonArray();
            if (type.equals("spot") || type.equals("fund") || type.equals("contract")) {
                for (Exchange.Asset x : ex.assets.values()) {
                    if (type.equals("contract") && !x.symbol.equals(Contract.SETTLE)) continue; // contracts settle in USDT
                    JsonObject o = new JsonObject();
                    o.addProperty("guid", x.uuid);
                    o.addProperty("id", x.uuid);
                    o.addProperty("name", x.name);
                    o.addProperty("symbol", x.symbol);
                    o.add("logo", logo());
                    o.addProperty("is_transfer_in_enabled", true);
                    o.addProperty("is_transfer_out_enabled", true);
                    a.add(o);
                }
            }
            r.add(type, a);
        }
        return r;
    }

    private JsonObject account(String userId, String type, Exchange.Asset a) {
        BigDecimal[] b = ex.balance(userId, type, a.uuid);
        JsonObject o = new JsonObject();
        o.addProperty("id", type + "-" + a.uuid);
        o.addProperty("customer_id", userId);
        o.addProperty("asset_uuid", a.uuid);
        o.add("asset", asset(a));
        o.addProperty("balance", b[0].add(b[1]).toPlainString());
        o.addProperty("locked_balance", b[1].toPlainString());
        return o;
    }

    private JsonArray accounts(String userId, String type, String assetUuids) {
        JsonArray a = new JsonArray();
        for (Exchange.Asset x : ex.assets.values()) {
            if (assetUuids == null || assetUuids.isEmpty() || List.of(assetUuids.split(",")).contains(x.uuid)) {
                a.add(account(userId, type, x));
            }
        }
        return a;
    }

    private JsonArray markets() {
        JsonArray a = new JsonArray();
        int index = 0;
        for (String quote : ex.marketGroups) {
            JsonObject m = new JsonObject();
            m.addProperty("id", quote);
            m.addProperty("title", quote);
            m.addProperty("index", index++);
            m.addProperty("is_amm", false);
            JsonArray pairs = new JsonArray();
            for (Exchange.Pair p : ex.pairs.values()) if (p.quote.symbol.equals(quote)) pairs.add(assetPair(p));
            m.add("asset_pairs", pairs);
            a.add(m);
        }
        return a;
    }

    private static JsonObject basicAsset(Exchange.Asset a) {
        JsonObject o = new JsonObject();
        o.addProperty("uuid", a.uuid);
        o.addProperty("symbol", a.symbol);
        o.addProperty("scale", a.scale);
        o.addProperty("logo", "");
        o.addProperty("default_logo", "");
        return o;
    }

    JsonObject assetPair(Exchange.Pair p) {
        JsonObject o = new JsonObject();
        o.addProperty("uuid", p.uuid);
        o.addProperty("name", p.name());
        o.addProperty("base_asset_uuid", p.base.uuid);
        o.addProperty("quote_asset_uuid", p.quote.uuid);
        o.addProperty("base_scale", p.baseScale);
        o.addProperty("quote_scale", p.quoteScale);
        o.addProperty("min_quote_value", p.minQuoteValue.toPlainString());
        o.add("base_asset", basicAsset(p.base));
        o.add("quote_asset", basicAsset(p.quote));
        o.addProperty("mark", "DEFAULT");
        o.add("zone_class", new JsonArray());
        o.addProperty("leverage", 0);
        o.addProperty("max_display_price_level", 50);
        o.add("ticker", ticker(p));
        return o;
    }

    JsonObject ticker(Exchange.Pair p) {
        BigDecimal[] t = Market.ticker(ex.trades(p), System.currentTimeMillis());
        JsonObject o = new JsonObject();
        o.addProperty("asset_pair_uuid", p.uuid);
        o.addProperty("open", t[0].toPlainString());
        o.addProperty("close", t[1].toPlainString());
        o.addProperty("high", t[2].toPlainString());
        o.addProperty("low", t[3].toPlainString());
        o.addProperty("volume", t[4].toPlainString());
        o.addProperty("daily_change_perc", t[5].movePointRight(2).toPlainString()); // in percent
        return o;
    }

    /** as com.jaltano.basefex.Depth: {to: sequence, bids: {price: amount}, asks: {price: amount}} */
    JsonObject depth(Exchange.Pair p, int limit) {
        JsonObject o = new JsonObject();
        synchronized (ex) {
            o.addProperty("to", p.sequence);
            for (String side : new String[]{"BID", "ASK"}) {
                JsonObject levels = new JsonObject();
                for (Map.Entry<BigDecimal, BigDecimal> e : ex.levels(p, side, limit).entrySet()) {
                    levels.addProperty(e.getKey().toPlainString(), e.getValue().toPlainString());
                }
                o.add("BID".equals(side) ? "bids" : "asks", levels);
            }
        }
        return o;
    }

    private JsonArray trades(Exchange.Pair p, int limit) {
        JsonArray a = new JsonArray();
        for (Exchange.Trade t : ex.trades(p)) {
            if (a.size() >= limit) break;
            JsonObject o = new JsonObject();
            o.addProperty("id", t.id);
            o.addProperty("price", t.price.toPlainString());
            o.addProperty("amount", t.amount.toPlainString());
            o.addProperty("taker_side", t.takerSide);
            o.addProperty("inserted_at", Instant.ofEpochMilli(t.time).toString());
            a.add(o);
        }
        return a;
    }

    private JsonArray candles(Exchange.Pair p, String period, int limit, String time) {
        long end = System.currentTimeMillis();
        if (time != null && !time.isEmpty()) {
            try {
                end = Instant.parse(time).toEpochMilli();
            } catch (RuntimeException e) {
                throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "time must be ISO 8601");
            }
        }
        if (Market.bucket(period, end) < 0) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "unknown period " + period);
        JsonArray a = new JsonArray();
        for (Object[] c : Market.candles(ex.trades(p), period, Math.max(1, limit), end)) {
            JsonObject o = new JsonObject();
            o.addProperty("time", Instant.ofEpochMilli((long) c[0]).toString());
            o.addProperty("open", ((BigDecimal) c[1]).toPlainString());
            o.addProperty("high", ((BigDecimal) c[2]).toPlainString());
            o.addProperty("low", ((BigDecimal) c[3]).toPlainString());
            o.addProperty("close", ((BigDecimal) c[4]).toPlainString());
            o.addProperty("volume", ((BigDecimal) c[5]).toPlainString());
            a.add(o);
        }
        return a;
    }

    JsonObject order(Exchange.Order o) {
        JsonObject j = new JsonObject();
        synchronized (ex) {
            j.addProperty("id", o.id);
            j.add("asset_pair", assetPair(o.pair));
            j.addProperty("side", o.side);
            j.addProperty("type", o.type);
            j.addProperty("bu", "SPOT".equals(o.account) ? "SPOT" : "MARGIN");
            j.addProperty("state", o.state);
            j.addProperty("price", o.price == null ? null : o.price.toPlainString());
            j.addProperty("amount", o.amount.toPlainString());
            j.addProperty("filled_amount", o.filled.toPlainString());
            j.addProperty("avg_deal_price", o.filled.signum() == 0 ? "0"
                    : o.filledValue.divide(o.filled, o.pair.quoteScale, java.math.RoundingMode.HALF_EVEN).toPlainString());
            j.addProperty("inserted_at", Instant.ofEpochMilli(o.insertedAt).toString());
            j.addProperty("updated_at", Instant.ofEpochMilli(o.updatedAt).toString());
        }
        return j;
    }

    /** Newest first; page_token is the id of the last order given, the next page starts after it. */
    private Page listOrders(Router.Call c) {
        String userId = c.session().userId;
        String pair = c.query("asset_pair_uuid");
        String pairName = c.query("asset_pair_name");
        String side = c.query("side");
        String state = c.query("state");
        String after = c.query("page_token");
        String bu = c.query("bu");
        int limit = c.intQuery("limit", 20);
        if (limit <= 0) limit = 20;
        JsonArray a = new JsonArray();
        boolean started = after == null || after.isEmpty();
        String last = null;
        boolean more = false;
        for (Exchange.Order o : ex.orders(userId)) {
            if (!started) {
                started = o.id.equals(after);
                continue;
            }
            if (pair != null && !o.pair.uuid.equals(pair)) continue;
            if (pairName != null && !o.pair.name().equals(pairName)) continue;
            if (side != null && !o.side.equals(side)) continue;
            // the lists ask for OPENING (still on the book) or CLOSED (filled or cancelled)
            if (state != null && !(o.state.equals(state) || "OPENING".equals(state) && "PENDING".equals(o.state)
                    || "CLOSED".equals(state) && ("FILLED".equals(o.state) || "CANCELLED".equals(o.state)))) continue;
            if (bu != null && !bu.equals("SPOT".equals(o.account) ? "SPOT" : "MARGIN")) continue;
            if (a.size() >= limit) {
                more = true;
                break;
            }
            a.add(order(o));
            last = o.id;
        }
        return new Page(a, more ? last : null);
    }
}

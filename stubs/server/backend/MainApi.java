/*
 * Serves the app's main API from an OkHttp MockWebServer: the constructor registers one handler
 * per method and path on a Router, and dispatch runs the matching handler. It wraps the handler's
 * result as {"data": ...}, adds page_token when the result is a Page with a token, and turns an
 * Exchange.Refused into a {"code", "message"} body with the refusal's status. Handlers read the
 * query, path segments, body and session user through Router.Call, act on the shared Exchange, and
 * build their JSON from shared helpers such as asset, assetPair, ticker and order, several of
 * which read Exchange state under synchronized(ex). The leverage, ammPairs, accountAssets and
 * accountApi fields are filled in by other API classes after construction, and accountApi must be
 * set before app settings or the assets-accounts list is requested, since both read it directly.
 */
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
    /** the margin pairs' leverage, which a pair carries (0 where margin is not offered); set by {@link MarginApi} */
    Map<String, BigDecimal> leverage = Map.of();
    /** the pairs that have a liquidity pool; set by {@link LiquidityApi} */
    java.util.Set<String> ammPairs = java.util.Set.of();
    /** the value in BTC of an amount of an asset, as the wallet values it; set by {@link WalletApi} */
    java.util.function.BiFunction<Exchange.Asset, BigDecimal, BigDecimal> btc;
    /** the third-party (Mixin) wallets' accounts; set by {@link AccountApi} */
    AccountApi accountApi;

    MainApi(Exchange ex) {
        this.ex = ex;
        this.router = new Router(ex);
        // start: ping, settings, update check
        route("GET", "v3/ping", c -> {
            JsonObject t = new JsonObject();
            t.addProperty("Timestamp", System.currentTimeMillis() * 1_000_000L); // nanoseconds, as the app divides by 1e6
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
            // a logged-in user's code goes to their own email or phone, by the channel; one for an account
            // goes to its email or phone by the channel too (a reset's second factor)
            ex.sendCode(c.body("type"), identity != null ? byChannel(identity, c.body("channel")) : own(c, c.body("channel")));
            return new JsonObject();
        });
        route("GET", "uc/v2/me/verifications", c -> ownVerificationTypes(c));
        route("PATCH", "uc/v2/me/verifications/verify", c -> {
            // the user's own code by the channel: the one sent to their email or phone, or the authenticator's (GA)
            JsonObject t = new JsonObject();
            String channel = c.body("channel");
            if (!"GA".equals(channel)) own(c, channel); // that email or phone is bound
            t.addProperty("token", ex.proveTwoFactor(c.session().userId, c.body("type"), channel, c.body("code")));
            return t;
        });
        route("POST", "uc/v2/verifications/voice", c -> {
            ex.sendCode(c.body("type"), identity(c.body("email"), c.body("mobile")));
            return new JsonObject();
        });
        route("GET", "uc/v2/verifications", c -> {
            // without an identity a signed-in user asks for the channels of their own account
            String identity = c.query("identity");
            if ((identity == null || identity.isEmpty()) && c.request.getHeader("Authorization") != null) return ownVerificationTypes(c);
            // a password is reset only for an account that exists
            if ("reset_password".equals(c.query("type")) && !ex.hasUser(identity)) {
                throw new Exchange.Refused(400, Exchange.NO_ACCOUNT, "no account with this email or phone");
            }
            if (!"reset_password".equals(c.query("type"))) return verificationTypes(identity);
            // a reset's second factor: the account's channels besides the one its code goes to
            String proven = identity.contains("@") ? "EMAIL" : "SMS";
            JsonArray others = new JsonArray();
            for (JsonElement t : verificationTypes(ex.find(identity))) {
                if (!proven.equals(t.getAsJsonObject().get("symbol").getAsString())) others.add(t);
            }
            return others;
        });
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
            r.addProperty("token", signIn(c, u).token);
            return r;
        });
        route("POST", "uc/v2/login", c -> {
            Exchange.User u = ex.login(c.body("identity"), AppKey.checkPassword(c.body("password"), c.body("encrypted_password")));
            // with an authenticator bound the password alone is not enough: the answer names the
            // channel and gives no token until a login that carries its code
            boolean verified = u.otpSecret == null;
            if (!verified && c.body("two_factor_channel") != null) {
                ex.checkTwoFactor(u.id, "login", c.body("two_factor_channel"), c.body("two_factor_code"));
                verified = true;
            }
            JsonObject r = new JsonObject();
            r.add("customer", customer(u));
            if (verified) r.addProperty("token", signIn(c, u).token);
            r.addProperty("two_fa_verified", verified);
            JsonArray channels = new JsonArray();
            if (u.otpSecret != null) {
                JsonObject ga = new JsonObject();
                ga.addProperty("symbol", "GA");
                channels.add(ga);
            }
            r.add("channels", channels);
            return r;
        });
        route("GET", "uc/v2/me/session", c -> {
            // a fresh token with a new expiry for the same user
            JsonObject t = new JsonObject();
            Exchange.Session old = c.session(), s = ex.openSession(old.userId);
            s.device = old.device;
            t.addProperty("token", s.token);
            return t;
        });
        route("DELETE", "uc/v2/logout", c -> {
            ex.closeSession(c.session());
            return new JsonObject();
        });
        route("GET", "uc/v2/me/profile", c -> customer(ex.user(c.session().userId)));
        route("POST", "uc/v2/reset/password", c -> {
            JsonObject r = new JsonObject();
            r.addProperty("reset_password_token", ex.startPasswordReset(c.body("identity"), c.body("verification_code"),
                    c.body("two_fa_channel"), c.body("two_fa_code")));
            r.addProperty("two_fa_verified", true);
            return r;
        });
        route("PATCH", "uc/v2/reset/password", c -> {
            // the new password comes only encrypted
            ex.finishPasswordReset(c.body("token"), AppKey.decrypt(c.body("encrypted_new_password")));
            return new JsonObject();
        });
        route("PUT", "uc/v2/me/profile", c -> customer(ex.updateProfile(c.session().userId, c.body("name"), c.body("locale"))));
        route("PUT", "uc/v2/me/password", c -> {
            ex.changePassword(c.session().userId, c.body("old_password"), c.body("new_password"),
                    c.body("two_factor_channel"), c.body("two_factor_code"));
            return new JsonObject();
        });
        route("POST", "uc/v2/me/pin", c -> {
            ex.setAssetPin(c.session().userId, null, AppKey.checkPassword(c.body("asset_pin"), c.body("encrypted_asset_pin")),
                    c.body("two_fa_channel"), c.body("two_fa_code"));
            return new JsonObject();
        });
        route("PUT", "uc/v2/me/pin", c -> {
            ex.setAssetPin(c.session().userId, AppKey.checkPassword(c.body("old_asset_pin"), c.body("encrypted_old_asset_pin")),
                    AppKey.checkPassword(c.body("asset_pin"), c.body("encrypted_asset_pin")), c.body("two_fa_channel"), c.body("two_fa_code"));
            return new JsonObject();
        });
        route("GET", "uc/v2/me/trade_settings", c -> ex.tradeSettings(c.session().userId));
        route("PATCH", "uc/v2/me/trade_settings", c -> ex.updateTradeSettings(c.session().userId, c.body()));
        route("PUT", "uc/v2/me/trade_verify_pin_interval", c -> {
            // the PIN comes only encrypted here
            ex.setPinInterval(c.session().userId, c.body("interval"), AppKey.decrypt(c.body("encrypted_asset_pin")));
            return new JsonObject();
        });
        route("POST", "uc/v2/me/mobile", c -> {
            ex.bind(c.session().userId, null, c.body("mobile"), c.body("nation_code"), c.body("verification_code"),
                    c.body("two_factor_channel"), c.body("two_factor_code"));
            return new JsonObject();
        });
        route("POST", "uc/v2/me/email", c -> {
            ex.bind(c.session().userId, c.body("email"), null, null, c.body("verification_code"),
                    c.body("two_factor_channel"), c.body("two_factor_code"));
            return new JsonObject();
        });
        route("GET", "uc/v2/me/identity", c -> ex.identity(c.session().userId));
        route("PUT", "uc/v3/kyc/basic/identity", c -> ex.submitIdentity(c.session().userId, c.body("nation"), c.body("name"),
                c.body("document_type"), c.body("document_number")));
        route("PUT", "uc/v2/me/email", c -> {
            ex.rebind(c.session().userId, c.body("email"), null, null, c.body("old_verification_code"), c.body("new_verification_code"));
            return new JsonObject();
        });
        route("PUT", "uc/v2/me/mobile", c -> {
            ex.rebind(c.session().userId, null, c.body("mobile"), c.body("nation_code"), c.body("old_verification_code"), c.body("new_verification_code"));
            return new JsonObject();
        });
        route("POST", "uc/v2/me/otp", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("secret", ex.offerOtpSecret(c.session().userId));
            return o;
        });
        route("PUT", "uc/v2/me/otp", c -> {
            ex.bindOtp(c.session().userId, c.body("secret"), c.body("otp_code"), c.body("two_fa_channel"), c.body("two_fa_code"));
            return new JsonObject();
        });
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
        route("GET", "uc/v3/assets/accounts", c -> assetsAccounts(c.request.getHeader("Authorization") == null ? null : c.session().userId));
        route("GET", "uc/v2/me/spot/accounts", c -> accounts(c.session().userId, "SPOT", c.query("asset_uuids")));
        route("GET", "uc/v2/me/spot/accounts/{id}", c -> account(c.session().userId, "SPOT", ex.asset(c.path(1))));
        route("GET", "uc/v2/me/otc/accounts", c -> accounts(c.session().userId, "OTC", null));
        route("GET", "uc/v2/me/otc/accounts/{id}", c -> account(c.session().userId, "OTC", ex.asset(c.path(1))));
        route("GET", "uc/v2/me/coffer/accounts/{id}", c -> account(c.session().userId, "COFFER", ex.asset(c.path(1))));
        route("GET", "uc/v2/me/contract/accounts/{id}", c -> {
            // as ContractAccount, an Account with what is free in the contract account; the stand-in gives no bonus
            Exchange.Asset a = ex.asset(c.path(1));
            JsonObject o = account(c.session().userId, "CONTRACT", a);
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
        // the home page's ranks: by the day's change, the ETF one of the ETF pairs
        route("GET", "xn/v1/rank", c -> {
            JsonArray a = new JsonArray();
            for (Exchange.Pair p : ranked(6)) if (a.size() < c.intQuery("limit", 10)) a.add(assetPair(p));
            return a;
        });
        route("GET", "xn/v1/etf_rank", c -> {
            JsonArray a = new JsonArray();
            for (Exchange.Pair p : ranked(6)) if (p.etf && a.size() < c.intQuery("limit", 10)) a.add(assetPair(p));
            return a;
        });
        // an ETF pair's net value, which the app holds its orders' price against: here its last price
        route("GET", "xn/v1/etf/market/netvalue/{market_name}", c -> {
            Exchange.Pair p = ex.pair(c.path(1));
            JsonObject o = new JsonObject();
            o.addProperty("market_name", p.name());
            o.addProperty("net_value", ticker(p).get("close").getAsString());
            return o;
        });
        route("GET", "xn/v1/asset_pairs/open_price", c -> HomeApi.openPrice(ex, ex.pair(c.query("asset_pair_uuid")), c.query("date_time")));
        route("GET", "xn/v1/asset_pairs/{id}", c -> assetPair(ex.pair(c.path(1))));
        route("GET", "xn/v1/asset_pairs/{id}/ticker", c -> ticker(ex.pair(c.path(1))));
        route("GET", "xn/v1/asset_pairs/{id}/open_time", c -> {
            Exchange.Pair p = ex.pair(c.path(1));
            JsonObject o = new JsonObject();
            o.addProperty("asset_pair_uuid", p.uuid);
            o.addProperty("open_time", Instant.ofEpochMilli(p.listedAt).toString());
            return o;
        });
        route("GET", "xn/v1/asset_pairs/{id}/depth", c -> depth(ex.pair(c.path(1)), c.intQuery("limit", 50)));
        route("GET", "xn/v1/asset_pairs/{id}/trades", c -> trades(ex.pair(c.path(1)), c.intQuery("limit", 50)));
        route("GET", "xn/v1/asset_pairs/{id}/candles", c ->
                candles(ex.pair(c.path(1)), c.query("period"), c.intQuery("limit", 100), c.query("time")));
        // sectors (the concept pages): worked out from each asset's USDT market
        route("GET", "fox/v1/concepts", c -> {
            JsonArray a = new JsonArray();
            for (Exchange.Sector x : ex.sectors) a.add(sector(x));
            JsonObject o = new JsonObject();
            o.add("concepts", a);
            return o;
        });
        route("GET", "fox/v1/assets", c -> {
            JsonArray a = new JsonArray();
            for (String symbol : ex.circulatingSupply.keySet()) a.add(sectorAsset(symbol, "24H"));
            JsonObject o = new JsonObject();
            o.add("assets", a);
            return o;
        });
        route("GET", "fox/v1/rankings/{rank_key}", c -> ranking(c.path(1), c.query("period")));
        route("GET", "info/v1/app/coin/{symbol}", c -> coinInfo(c.path(1)));
        // fiat prices: an asset's USDT price (its USDT market's last price) in the asked fiat or in USDT itself; none for a fiat or asset without one
        route("POST", "uc/v2/price", c -> {
            String quote = c.body("quote");
            BigDecimal rate = quote == null ? null : "USDT".equals(quote) ? BigDecimal.ONE : ex.usdRates.get(quote);
            JsonArray a = new JsonArray();
            for (String base : strings(c.body().getAsJsonArray("bases"))) {
                BigDecimal usdt = null;
                if ("USDT".equals(base)) {
                    usdt = BigDecimal.ONE;
                } else {
                    for (Exchange.Pair p : ex.pairs.values()) {
                        if (p.base.symbol.equals(base) && "USDT".equals(p.quote.symbol)) usdt = Market.ticker(ex.trades(p), System.currentTimeMillis())[1];
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("base_asset_symbol", base);
                o.addProperty("price", rate == null || usdt == null || usdt.signum() == 0 ? null : usdt.multiply(rate).stripTrailingZeros().toPlainString());
                o.addProperty("quote", quote);
                o.addProperty("updated_at", Instant.now().toString());
                a.add(o);
            }
            return a;
        });
        // favourite pairs
        route("GET", "lego/v1/config/promotion_asset_pairs", c -> {
            JsonArray a = new JsonArray();
            if ("MOBILE_FAVORITE".equals(c.query("location"))) {
                for (String id : ex.promotedFavourites) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", id);
                    o.addProperty("business_type", "SPOT");
                    a.add(o);
                }
            }
            return a;
        });
        route("GET", "xn/v1/me/fave_asset_pairs", c -> {
            JsonArray a = new JsonArray();
            for (String id : ex.favourites(c.session().userId)) a.add(assetPair(ex.pair(id)));
            return a;
        });
        route("POST", "xn/v1/me/fave_asset_pairs", c -> {
            // a new favourite goes in front, as the app lists it; one already there stays where it is
            String userId = c.session().userId;
            if (!ex.favourites(userId).contains(ex.pair(c.body("asset_pair_uuid")).uuid)) ex.favour(userId, c.body("asset_pair_uuid"), true);
            return new JsonObject();
        });
        route("POST", "xn/v1/me/fave_asset_pairs/top", c -> {
            ex.favour(c.session().userId, c.body("asset_pair_uuid"), true);
            return new JsonObject();
        });
        route("POST", "xn/v1/me/fave_asset_pairs/multi", c -> {
            for (String id : strings(c.body().getAsJsonArray("asset_pair_uuids"))) ex.favour(c.session().userId, id, false);
            return new JsonObject();
        });
        route("DELETE", "xn/v1/me/fave_asset_pairs/multi", c -> {
            ex.unfavour(c.session().userId, strings(c.body().getAsJsonArray("asset_pair_uuids")));
            return new JsonObject();
        });
        route("DELETE", "xn/v1/me/fave_asset_pairs/{id}", c -> {
            ex.unfavour(c.session().userId, List.of(c.path(1)));
            return new JsonObject();
        });
        route("POST", "xn/v1/me/fave_asset_pairs/update_sequence", c -> {
            ex.replaceFavourites(c.session().userId, strings(c.body().getAsJsonArray("asset_pair_uuids")));
            return new JsonObject();
        });
        // price alerts
        route("POST", "alert/v1/me/prices", c -> priceAlert(ex.addAlert(c.session().userId, c.body("asset_pair_uuid"),
                c.body("price"), c.body("price_type"), c.body("type"), c.body("remind"))));
        route("GET", "alert/v1/me/prices", c -> {
            JsonArray a = new JsonArray();
            for (Exchange.PriceAlert x : ex.alerts(c.session().userId, c.query("asset_pair_uuid"))) a.add(priceAlert(x));
            return a;
        });
        route("DELETE", "alert/v1/me/prices/{id}", c -> {
            ex.deleteAlert(c.session().userId, Integer.parseInt(c.path(1)));
            return new JsonObject();
        });
        // orders
        route("POST", "xn/v1/me/orders", c -> order(ex.placeOrder(pinChecked(c), c.body("asset_pair_uuid"),
                c.body("side"), c.body("type"), c.body("price"), c.body("amount"),
                "MARGIN".equals(c.body("bu")) ? account("MARGIN", c.body("asset_pair_uuid")) : "SPOT",
                c.body("stop_price"), c.body("operator"))));
        route("GET", "xn/v1/me/orders", c -> listOrders(c));
        route("POST", "xn/v1/me/orders/cancel", c -> {
            String userId = c.session().userId;
            String pair = c.query("asset_pair_uuid");
            for (Exchange.Order o : ex.orders(userId)) {
                if (("PENDING".equals(o.state) || "FIRED".equals(o.state)) && (pair == null || o.pair.uuid.equals(pair))) ex.cancel(userId, o.id);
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

    /** the session user, once the order's encrypted_pin matches the asset PIN the user has set (unless trading asks for none) */
    private String pinChecked(Router.Call c) {
        Exchange.User u = ex.user(c.session().userId);
        if (u.assetPinHash == null || "DISABLED".equals(u.pinInterval)) return u.id;
        String encrypted = c.body("encrypted_pin");
        if (encrypted == null) throw new Exchange.Refused(400, Exchange.PIN_REQUIRED, "trade PIN required");
        ex.checkTradePin(u.id, AppKey.decrypt(encrypted));
        return u.id;
    }

    /** a login's session from the device the request comes from (its X-DEVICE-ID and user agent) */
    static Exchange.Session signIn(Router.Call c, Exchange.User u) {
        return c.ex.signIn(u.id, c.request.getHeader("X-DEVICE-ID"), c.request.getHeader("User-Agent"),
                java.net.InetAddress.getLoopbackAddress().getHostAddress());
    }

    /** the session user's phone (channel SMS) or email */
    private String own(Router.Call c, String channel) {
        Exchange.User u = ex.user(c.session().userId);
        String identity = "SMS".equals(channel) ? u.mobile : u.email;
        if (identity == null) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "no " + ("SMS".equals(channel) ? "phone" : "email") + " is bound");
        return identity;
    }

    /** the email (channel EMAIL) or phone (SMS) of the account the identity names, where it has one; else the identity */
    private String byChannel(String identity, String channel) {
        Exchange.User u = ex.find(identity);
        String bound = u == null ? null : "SMS".equals(channel) ? u.mobile : "EMAIL".equals(channel) ? u.email : null;
        return bound != null ? bound : identity;
    }

    private static String identity(String email, String mobile) {
        return email != null && !email.isEmpty() ? email : mobile;
    }

    /** the pairs, highest first by a ticker value (5 the day's volume, 6 its change) */
    List<Exchange.Pair> ranked(int tickerValue) {
        List<Exchange.Pair> pairs = new java.util.ArrayList<>(ex.pairs.values());
        long now = System.currentTimeMillis();
        pairs.sort(java.util.Comparator.comparing((Exchange.Pair p) -> {
            BigDecimal[] t = Market.ticker(ex.trades(p), now);
            return tickerValue == 5 ? t[4].multiply(t[1]) : t[5];
        }).reversed());
        return pairs;
    }

    private JsonObject appSettings() {
        JsonObject s = new JsonObject();
        s.addProperty("zendeskUrl", Backend.HELPDESK_HOST);
        s.addProperty("convertEnabled", ex.convertEnabled);
        s.addProperty("is_mixin_wallet_enabled", accountApi.account.mixinWalletEnabled);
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
            u.addProperty("is_available", ex.lowestBuild == null || currentBuild >= ex.lowestBuild);
            u.addProperty("is_mandatory", offered && ex.updateMandatory);
            u.addProperty("download_url", !offered ? null : ex.updateUrl != null ? ex.updateUrl : AppDownloads.url(ex.latestBuild));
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

    /** the signed-in user's channels */
    private JsonArray ownVerificationTypes(Router.Call c) {
        Exchange.User u = ex.user(c.session().userId);
        JsonArray a = verificationTypes(u);
        // a withdrawal's and an address-book entry's checks list the second factors their gate asks for:
        // the phone and the authenticator (the email only for a user who has bound neither)
        if (!List.of("create_withdrawal_basic", "create_withdrawal_risk_basic", "create_whitelist_address").contains(String.valueOf(c.query("type")))
                || u.mobile == null && u.otpSecret == null) return a;
        JsonArray second = new JsonArray();
        for (JsonElement t : a) if (!"EMAIL".equals(t.getAsJsonObject().get("symbol").getAsString())) second.add(t);
        return second;
    }

    /** a user's channels: their email, their phone, and GA once an authenticator is bound */
    private JsonArray verificationTypes(Exchange.User u) {
        JsonArray a = new JsonArray();
        if (u.email != null) a.addAll(verificationTypes(u.email));
        if (u.mobile != null) a.addAll(verificationTypes(u.mobile));
        if (u.otpSecret != null) {
            JsonObject ga = new JsonObject();
            ga.addProperty("symbol", "GA");
            a.add(ga);
        }
        return a;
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
        c.addProperty("name", u.name != null ? u.name : u.email != null ? u.email : u.mobile);
        c.addProperty("username", u.email != null ? u.email : u.mobile);
        c.addProperty("registered_at", Instant.ofEpochMilli(u.registeredAt).toString());
        c.addProperty("is_otp_enabled", u.otpSecret != null);
        c.addProperty("asset_pin_enabled", u.assetPinHash != null);
        c.addProperty("trade_verify_pin_interval", u.pinInterval);
        c.addProperty("leverage_agreement_status", u.leverageAgreed ? "AGREED" : "NOT_AGREED");
        c.addProperty("is_trade_enabled", true);
        c.addProperty("is_withdrawal_enabled", true);
        c.addProperty("security_level", u.securityLevel());
        c.addProperty("kyc_state", u.kycState);
        c.addProperty("locale", u.locale);
        c.addProperty("is_agreed_amm", u.agreedAmm);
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
        o.addProperty("is_stub", false); // every asset here is a real one, offered for deposit
        o.addProperty("is_memo_required", a.memoRequired);
        o.addProperty("withdrawal_fee", "0");
        o.add("logo", logo());
        // one network per asset, the stand-in's own (Wallet): deposits and withdrawals, no fee, no minimum
        JsonObject g = new JsonObject();
        g.addProperty("guid", a.uuid);
        g.addProperty("gateway_name", a.symbol);
        g.addProperty("display_name", a.name);
        g.addProperty("is_deposit_enabled", true);
        g.addProperty("is_withdrawal_enabled", true);
        g.addProperty("is_memo_required", a.memoRequired);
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

    /** the assets the margin (its pairs') and coffer (its products') accounts take, as those areas add them */
    final Map<String, java.util.function.Supplier<java.util.Collection<Exchange.Asset>>> accountAssets = new java.util.HashMap<>();

    /** each account's assets; the mixin ones (classic and Safe) those of the user's bound wallet of that kind */
    private JsonObject assetsAccounts(String userId) {
        JsonObject r = new JsonObject();
        for (String type : new String[]{"spot", "fund", "otc", "coffer", "margin", "contract", "mixin", "safe_mixin"}) {
            JsonArray a = new JsonArray();
            // spot, funding and OTC take every asset
            for (Exchange.Asset x : List.of("spot", "fund", "otc", "contract").contains(type) ? ex.assets.values()
                    : type.endsWith("mixin") ? accountApi.account.walletAssets(userId, type.equals("safe_mixin"))
                    : accountAssets.getOrDefault(type, List::of).get()) {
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
            for (Exchange.Pair p : ex.pairs.values()) if (p.market().equals(quote)) pairs.add(assetPair(p));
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

    private static List<String> strings(JsonArray a) {
        List<String> list = new java.util.ArrayList<>();
        if (a != null) for (JsonElement e : a) list.add(e.getAsString());
        return list;
    }

    /** start of a sector period: TODAY (UTC), 24H, 3D, 7D; a shift in hours moves "today" to that zone */
    private static long periodStart(String period, long now, int shiftHours) {
        long shift = shiftHours * 3600_000L;
        switch (period == null ? "" : period) {
            case "TODAY": return Math.floorDiv(now + shift, Market.DAY) * Market.DAY - shift;
            case "24H": return now - Market.DAY;
            case "3D": return now - 3 * Market.DAY;
            case "7D": return now - 7 * Market.DAY;
            default: throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "unknown period: " + period);
        }
    }

    /** as ConceptAsset: 24-hour figures, and the price change, volume and turnover of the period */
    private JsonObject sectorAsset(String symbol, String period) {
        Exchange.Pair p = ex.pair(symbol + "-USDT");
        long now = System.currentTimeMillis();
        BigDecimal[] day = Market.window(ex.trades(p), now - Market.DAY);
        BigDecimal[] span = Market.window(ex.trades(p), periodStart(period, now, 0));
        BigDecimal cap = day[1].multiply(ex.circulatingSupply.get(symbol));
        JsonObject o = new JsonObject();
        JsonArray ids = new JsonArray();
        for (Exchange.Sector x : ex.sectors) if (x.symbols.contains(symbol)) ids.add(x.id);
        o.add("concept_ids", ids);
        o.addProperty("id", ex.asset(symbol).uuid);
        o.addProperty("name", ex.asset(symbol).name);
        o.addProperty("symbol", symbol);
        o.addProperty("logo_url", "");
        o.addProperty("price", day[1].toPlainString());
        o.addProperty("market_cap", cap.toPlainString());
        o.addProperty("price_change_24h", day[1].subtract(day[0]).toPlainString());
        o.addProperty("price_change_percentage_24h", day[5].toPlainString());
        o.addProperty("price_high_24h", day[2].toPlainString());
        o.addProperty("price_low_24h", day[3].toPlainString());
        o.addProperty("total_volume_24h", day[6].toPlainString());
        o.addProperty("price_change", span[1].subtract(span[0]).toPlainString());
        o.addProperty("price_change_percentage", span[5].toPlainString());
        o.addProperty("total_volume", span[6].toPlainString());
        o.addProperty("turnover_rate", cap.signum() == 0 ? "0" : span[6].divide(cap, 8, java.math.RoundingMode.HALF_EVEN).toPlainString());
        o.addProperty("link", "");
        o.addProperty("trade_name", p.name());
        return o;
    }

    /** as Concept: its assets' mean change (24 hours, today UTC, today UTC+8), the best and worst of them, their count up and down and their cap */
    private JsonObject sector(Exchange.Sector x) {
        long now = System.currentTimeMillis();
        BigDecimal change = BigDecimal.ZERO, today = BigDecimal.ZERO, todayEast = BigDecimal.ZERO, cap = BigDecimal.ZERO;
        JsonObject high = null, low = null;
        int up = 0, down = 0;
        for (String symbol : x.symbols) {
            JsonObject a = sectorAsset(symbol, "24H");
            BigDecimal c = new BigDecimal(a.get("price_change_percentage_24h").getAsString());
            List<Exchange.Trade> trades = ex.trades(ex.pair(symbol + "-USDT"));
            change = change.add(c);
            today = today.add(Market.window(trades, periodStart("TODAY", now, 0))[5]);
            todayEast = todayEast.add(Market.window(trades, periodStart("TODAY", now, 8))[5]);
            cap = cap.add(new BigDecimal(a.get("market_cap").getAsString()));
            if (c.signum() > 0) up++;
            if (c.signum() < 0) down++;
            if (high == null || c.compareTo(high.get("price_change_percentage_24h").getAsBigDecimal()) > 0) high = a;
            if (low == null || c.compareTo(low.get("price_change_percentage_24h").getAsBigDecimal()) < 0) low = a;
        }
        BigDecimal n = BigDecimal.valueOf(Math.max(1, x.symbols.size()));
        JsonObject o = new JsonObject();
        o.add("change_high_asset", high);
        o.add("change_low_asset", low);
        o.addProperty("id", String.valueOf(x.id));
        o.addProperty("name", x.name);
        o.addProperty("description", x.description);
        o.addProperty("up_assets_count", String.valueOf(up));
        o.addProperty("down_assets_count", String.valueOf(down));
        o.addProperty("change_percentage_24h", change.divide(n, 4, java.math.RoundingMode.HALF_EVEN).toPlainString());
        o.addProperty("change_percentage_today", today.divide(n, 4, java.math.RoundingMode.HALF_EVEN).toPlainString());
        o.addProperty("change_percentage_beijing_today", todayEast.divide(n, 4, java.math.RoundingMode.HALF_EVEN).toPlainString());
        o.addProperty("current_market_cap", cap.toPlainString());
        return o;
    }

    /** as ConceptRankMD: every sector asset ranked by the key over the period */
    private JsonObject ranking(String key, String period) {
        ex.rankingPeriod = period;
        String field;
        boolean descending = true;
        switch (key) {
            case "PRICE_CHANGE_PERCENTAGE_UP": field = "price_change_percentage"; break;
            case "PRICE_CHANGE_PERCENTAGE_DOWN": field = "price_change_percentage"; descending = false; break;
            case "TOTAL_VOLUME": field = "total_volume"; break;
            case "TURNOVER_RATE": field = "turnover_rate"; break;
            default: throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "unknown ranking: " + key);
        }
        List<JsonObject> assets = new java.util.ArrayList<>();
        for (String symbol : ex.circulatingSupply.keySet()) assets.add(sectorAsset(symbol, period));
        java.util.Comparator<JsonObject> by = java.util.Comparator.comparing(a -> a.get(field).getAsBigDecimal());
        assets.sort(descending ? by.reversed() : by);
        JsonArray a = new JsonArray();
        assets.forEach(a::add);
        JsonObject r = new JsonObject();
        r.add("assets", a);
        r.addProperty("rank_key", key);
        r.addProperty("top_k", String.valueOf(a.size()));
        r.addProperty("periods", period);
        JsonObject o = new JsonObject();
        o.add("ranking", r);
        return o;
    }

    /** as AssetInfo: the coin's profile in both languages (the stand-in has one text) */
    private JsonObject coinInfo(String symbol) {
        Exchange.Asset a = ex.asset(symbol);
        Exchange.CoinProfile p = ex.coinProfiles.get(a.symbol);
        if (p == null) throw new Exchange.Refused(404, Exchange.NOT_FOUND, "no profile for " + symbol);
        JsonObject o = new JsonObject();
        o.addProperty("num", new java.util.ArrayList<>(ex.coinProfiles.keySet()).indexOf(a.symbol) + 1);
        o.addProperty("symbol", a.symbol);
        o.addProperty("full_name_en", a.name);
        o.addProperty("full_name_zh", a.name);
        o.addProperty("desc_en", p.description);
        o.addProperty("desc_zh", p.description);
        o.addProperty("release_time", p.releaseDate);
        o.addProperty("total_en", p.totalSupply == null ? "" : p.totalSupply.toPlainString());
        o.addProperty("total_cn", p.totalSupply == null ? "" : p.totalSupply.toPlainString());
        o.addProperty("website", p.website);
        o.addProperty("white_paper_en", p.whitePaper);
        o.addProperty("white_paper_zh", p.whitePaper);
        o.add("social_media", new JsonObject());
        return o;
    }

    /** as PriceWarningMD */
    private static JsonObject priceAlert(Exchange.PriceAlert a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(a.id));
        o.addProperty("customer_id", a.userId);
        o.addProperty("price", a.price.toPlainString());
        o.addProperty("price_type", a.priceType);
        o.addProperty("type", a.type);
        o.addProperty("remind", a.remind);
        o.addProperty("asset_pair_name", a.pair.name());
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
        o.addProperty("max_quote_value", p.maxQuoteValue == null ? null : p.maxQuoteValue.toPlainString());
        o.add("base_asset", basicAsset(p.base));
        o.add("quote_asset", basicAsset(p.quote));
        o.addProperty("mark", "DEFAULT");
        o.add("zone_class", new JsonArray());
        o.addProperty("leverage", leverage.getOrDefault(p.uuid, BigDecimal.ZERO).intValue());
        o.addProperty("max_display_price_level", 50);
        o.add("ticker", ticker(p));
        o.addProperty("is_etf", p.etf);
        o.addProperty("is_amm", ammPairs.contains(p.uuid));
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

    /** as com.jaltano.model.Depth: {bids: [{price, quantity}], asks: [...]}, best level first */
    JsonObject depth(Exchange.Pair p, int limit) {
        JsonObject o = new JsonObject();
        synchronized (ex) {
            for (String side : new String[]{"BID", "ASK"}) {
                JsonArray levels = new JsonArray();
                for (Map.Entry<BigDecimal, BigDecimal> e : ex.levels(p, side, limit).entrySet()) {
                    JsonObject l = new JsonObject();
                    l.addProperty("price", e.getKey().toPlainString());
                    l.addProperty("quantity", e.getValue().toPlainString());
                    levels.add(l);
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
                end = Math.min(Instant.parse(time).toEpochMilli(), end); // no candle opens after now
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
            j.addProperty("filled_amount", (o.spendsQuote() ? o.filledValue : o.filled).toPlainString()); // a market buy counts in the quote
            j.addProperty("stop_price", o.stopPrice == null ? null : o.stopPrice.toPlainString());
            j.addProperty("operator", o.operator);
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
            if (state != null && !(o.state.equals(state) || "OPENING".equals(state) && ("PENDING".equals(o.state) || "FIRED".equals(o.state))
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

package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** The main API's card purchase endpoints (xn/v1/visa/..., xn/v1/me/visa/...) over {@link Visa}. */
class VisaApi {
    private final Visa visa;
    private final Exchange ex;

    VisaApi(Visa visa) {
        this.visa = visa;
        this.ex = visa.ex;
    }

    void addTo(MainApi api) {
        api.route("GET", "xn/v1/visa/channels", c -> {
            JsonObject conf = new JsonObject();
            conf.addProperty("name", "Card");
            conf.addProperty("logo_url", "");
            JsonObject channel = new JsonObject();
            channel.addProperty("id", 1);
            channel.addProperty("channel", Visa.CHANNEL);
            channel.addProperty("buy_enabled", true);
            channel.addProperty("sell_enabled", true);
            channel.add("conf", conf);
            JsonArray a = new JsonArray();
            a.add(channel);
            return a;
        });
        api.route("GET", "xn/v1/visa/currencies", c -> {
            if (!Visa.CHANNEL.equals(c.query("channel"))) throw new Exchange.Refused(404, Exchange.NOT_FOUND, "no such channel");
            JsonArray digitals = new JsonArray();
            for (String symbol : Visa.DIGITALS) {
                Exchange.Asset asset = ex.asset(symbol);
                JsonObject w = new JsonObject();
                w.addProperty("display_name", asset.name);
                w.addProperty("gateway_name", asset.symbol);
                w.addProperty("min_withdrawal_amount", "0");
                w.addProperty("withdrawal_fee", "0");
                JsonObject d = currency(symbol, asset.scale);
                d.add("withdrawal_info", w);
                digitals.add(d);
            }
            JsonArray fiats = new JsonArray();
            for (String fiat : visa.fiats().keySet()) fiats.add(currency(fiat, 2));
            JsonObject o = new JsonObject();
            o.add("digitals", digitals);
            o.add("fiats", fiats);
            return o;
        });
        api.route("GET", "xn/v1/me/visa/quote", c -> {
            c.session();
            java.math.BigDecimal[] q = visa.quote(c.query("side"), c.query("digital_sym"), c.query("fiat_sym"), c.query("req_sym"), c.query("req_amount"));
            JsonObject quote = new JsonObject();
            quote.addProperty("quote_id", java.util.UUID.randomUUID().toString());
            quote.addProperty("fiat_amount", q[2].toPlainString()); // what a buy pays, a sale pays out
            quote.addProperty("digital_amount", q[3].toPlainString());
            JsonObject o = new JsonObject();
            o.addProperty("channel", Visa.CHANNEL);
            o.addProperty("side", c.query("side"));
            o.add("quote", quote);
            return o;
        });
        api.route("POST", "xn/v1/me/visa/quote/confirm", c -> {
            String userId = c.session().userId;
            if ("SELL".equals(c.body("side"))) saleChecked(userId, c.body("encrypted_pin"), c.body("two_fa_token"));
            Visa.Order order = visa.confirm(userId, c.body("side"), c.body("digital_sym"), c.body("fiat_sym"), c.body("req_sym"), c.body("req_amount"));
            JsonObject confirm = new JsonObject();
            confirm.addProperty("payment_id", order.paymentId);
            confirm.addProperty("wallet_id", Visa.CHANNEL.toLowerCase());
            confirm.addProperty("txn_id", order.txnId);
            confirm.addProperty("txn_url", "https://" + Backend.API_HOST + "/card/checkout/" + order.paymentId);
            JsonObject o = new JsonObject();
            o.addProperty("channel", Visa.CHANNEL);
            o.addProperty("side", order.side);
            o.add("confirm", confirm);
            return o;
        });
        api.route("GET", "xn/v1/me/visa/order/{side}/list", c -> {
            String side = c.path(1).toUpperCase();
            String digital = c.query("digital_sym"), stat = c.query("stat"), after = c.query("page_token");
            long from = time(c.query("start_at"), Long.MIN_VALUE), to = time(c.query("end_at"), Long.MAX_VALUE);
            int limit = c.intQuery("limit", 20);
            JsonArray a = new JsonArray();
            boolean started = after == null || after.isEmpty(), more = false;
            String last = null;
            for (Visa.Order o : visa.orders(c.session().userId, side)) {
                if (digital != null && !digital.isEmpty() && !digital.equals(o.digital) && !digital.equals(o.txnId)) continue;
                if (stat != null && !stat.isEmpty() && !stat.equals(o.status)) continue;
                if (o.createdAt < from || o.createdAt > to) continue;
                if (!started) {
                    started = o.id.equals(after);
                    continue;
                }
                if (a.size() >= limit) {
                    more = true;
                    break;
                }
                a.add(order(o));
                last = o.id;
            }
            return new MainApi.Page(a, more ? last : null);
        });
    }

    private static JsonObject currency(String symbol, int scale) {
        JsonObject o = new JsonObject();
        o.addProperty("symbol", symbol);
        o.addProperty("c_scale", scale);
        o.addProperty("buy_enabled", true);
        o.addProperty("sell_enabled", true);
        return o;
    }

    /** a sale needs the asset PIN (encrypted as the app sends it) and the token its two-factor check gave */
    private void saleChecked(String userId, String encryptedPin, String twoFaToken) {
        Exchange.User u = ex.user(userId);
        if (u.assetPinHash == null) throw new Exchange.Refused(400, 40019, "set an asset PIN first");
        if (encryptedPin == null || !u.assetPinHash.equals(Exchange.hash(u.salt, AppKey.decrypt(encryptedPin)))) {
            throw new Exchange.Refused(400, Exchange.PIN_INCORRECT, "the asset PIN is incorrect");
        }
        if (twoFaToken == null || twoFaToken.isEmpty()) throw new Exchange.Refused(400, 150009, "the verification code is missing");
    }

    /** an ISO-8601 instant ("2024-05-01T00:00:00Z"); def when absent */
    private static long time(String s, long def) {
        return s == null || s.isEmpty() ? def : java.time.Instant.parse(s).toEpochMilli();
    }

    private static JsonObject order(Visa.Order o) {
        JsonObject j = new JsonObject();
        j.addProperty("channel", Visa.CHANNEL);
        j.addProperty("created_at", java.time.Instant.ofEpochMilli(o.createdAt).toString());
        j.addProperty("digital_sym", o.digital);
        j.addProperty("digital_amount", o.digitalAmount.toPlainString());
        j.addProperty("fiat_sym", o.fiat);
        j.addProperty("fiat_base_amount", o.fiatBase.toPlainString());
        j.addProperty("fiat_total_amount", o.fiatTotal.toPlainString());
        j.addProperty("payment_id", o.paymentId);
        j.addProperty("price", o.price.toPlainString());
        j.addProperty("req_digital_amount", o.digitalAmount.toPlainString());
        j.addProperty("req_fiat_amount", o.fiatAmount().toPlainString());
        j.addProperty("stat", o.status);
        j.addProperty("txn_id", o.txnId);
        return j;
    }
}

package backend;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The OTC API under https://&lt;otc host&gt;/api/otc/ (com.jaltano.otc.Services): {status, msg, data},
 * status 200 on success (OTCApiClient.processOTCRsp). The caller's token is the one the login sync
 * gave. Field names follow the com.jaltano.otc models; times are "yyyy-MM-dd HH:mm:ss" GMT, as the
 * order screens parse them.
 */
class OtcApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
    private static final String[] COMPLAIN_REASONS = {"The buyer paid but the seller did not release",
            "The seller did not receive the payment", "Other reason", "The order is locked on purpose",
            "The buyer did not pay in time", "The buyer is not who the name says"}; // ids 1..6

    final Otc otc;
    final Exchange ex;
    private final Router router;

    OtcApi(Otc otc) {
        this.otc = otc;
        this.ex = otc.ex;
        this.router = new Router(ex);
        router.route("GET", "v2/user/login/sync", c -> loginSync(c.query("token")));
        router.route("GET", "v2/user/asset/list", c -> accounts(c.session().userId));
        // ads
        router.route("GET", "v2/user/trade/list/all", c -> ads(c));
        router.route("GET", "v2/trade/list", c -> myAds(c));
        router.route("POST", "v2/trade/create", c -> {
            options(otc.publish(c.session().userId, side(c.body("type")), c.body("token_type"), c.body("currency"), c.body("price"),
                    c.body("total_amount"), c.body("min_pay"), c.body("payment"), c.body("remark")), c);
            return new JsonObject();
        });
        router.route("PUT", "v2/trade/update", c -> {
            otc.edit(c.session().userId, c.body("id"), c.body("price"), c.body("total_amount"), c.body("min_pay"),
                    c.body("payment"), c.body("remark"));
            options(otc.ad(c.body("id")), c);
            return new JsonObject();
        });
        router.route("PUT", "v2/trade/status/change", c -> {
            otc.setStatus(c.session().userId, c.body("id"), Integer.parseInt(c.body("status")));
            return new JsonObject();
        });
        router.route("GET", "v2/trade/price/refer", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("price", otc.referPrice(c.query("token_type"), c.query("currency")).toPlainString());
            return o;
        });
        // quick buy and sell: the same ads, side as in the ads list
        router.route("GET", "v2/trade/lightning/exchange", c -> {
            JsonArray a = new JsonArray();
            for (Otc.Ad ad : lightningAds(c.session().userId, c.query("type"), c.query("token_type"), c.query("currency"))) {
                if (!fits(ad, c.query("crypto_currency"), c.query("fiat_currency"))) continue;
                for (String method : new java.util.LinkedHashSet<>(Otc.methods(ad.payment))) { // one offer per payment method
                    JsonObject o = ad(ad);
                    o.addProperty("type", side(c.query("type")) == Otc.SELL ? "sell" : "buy");
                    o.addProperty("payment_id", Integer.parseInt(method));
                    a.add(o);
                }
            }
            return a;
        });
        router.route("GET", "v2/trade/lightning/range", c -> {
            BigDecimal minCash = null, maxCash = BigDecimal.ZERO;
            BigDecimal minAmount = BigDecimal.ZERO, maxAmount = BigDecimal.ZERO;
            for (Otc.Ad ad : lightningAds(c.session().userId, c.query("type"), c.query("token_type"), null)) {
                if (minCash == null || ad.minPay.compareTo(minCash) < 0) {
                    minCash = ad.minPay;
                    minAmount = ad.minPay.divide(otc.price(ad), ex.asset(ad.tokenType).scale, java.math.RoundingMode.UP);
                }
                BigDecimal cash = ad.remain.multiply(otc.price(ad));
                if (cash.compareTo(maxCash) > 0) {
                    maxCash = cash;
                    maxAmount = ad.remain;
                }
            }
            JsonObject o = new JsonObject();
            o.add("min", cashAmount(minCash == null ? BigDecimal.ZERO : minCash, minAmount));
            o.add("max", cashAmount(maxCash, maxAmount));
            return o;
        });
        router.route("GET", "v2/candle/{pair}", c -> candles(c.path(1), c.intQuery("period", 1), c.intQuery("limit", 100)));
        // per token, the CNY reference price the ad form shows: at 0 and 1 (its two reference lines), then per price
        // source (platform 1..3, PublishAndEditAdsActivity.PriceSource); the stand-in has one source, its own books
        router.route("GET", "v2/xn/asset/price", c -> {
            JsonObject o = new JsonObject();
            for (String token : new String[]{"BTC", "ETH", "EOS", "USDT"}) {
                String price;
                try {
                    price = otc.referPrice(token, "CNY").toPlainString();
                } catch (Exchange.Refused e) {
                    price = ""; // no market for this token here
                }
                JsonArray prices = new JsonArray();
                for (int i = 0; i < 4; i++) prices.add(price);
                o.add(token, prices);
            }
            return o;
        });
        // orders
        router.route("POST", "v2/order/buy/create", c -> order(otc.take(c.session().userId, c.body("ads_id"),
                c.body("token_amount"), c.body("cash_amount"), Otc.BUY, bu(c), c.body("pre_payment_method"), null), c.session().userId));
        router.route("POST", "v2/order/sell/create", c -> order(otc.take(pinChecked(c), c.body("ads_id"),
                c.body("token_amount"), c.body("cash_amount"), Otc.SELL, bu(c), null, c.body("pre_pay_account_id")), c.session().userId));
        router.route("GET", "v2/order/detail/{serial}", c -> order(otc.order(c.session().userId, c.path(1)), c.session().userId));
        router.route("GET", "v2/order/search", c -> searchOrders(c));
        router.route("PUT", "v2/order/payment/confirm", c -> order(otc.markPaid(c.session().userId, c.body("order_serial"),
                c.body("pay_account_id")), c.session().userId));
        router.route("PUT", "v2/order/deliver", c -> {
            otc.release(pinChecked(c), c.body("order_serial"));
            return new JsonObject();
        });
        router.route("PUT", "v2/order/cancel", c -> {
            otc.cancel(c.session().userId, c.body("order_serial"));
            return new JsonObject();
        });
        router.route("POST", "v2/complain/create", c -> {
            otc.complain(c.session().userId, c.body("order_serial"), Integer.parseInt(c.body("reason_id")), c.body("detail"), c.body("pictures"));
            return new JsonObject();
        });
        // a complaint's photo (the multipart part "img"), kept under the path the complaint then names
        router.route("POST", "v2/complain/upload", c -> {
            okio.Buffer img = AccountApi.multipart(c).get("img");
            String key = "complain/" + c.session().userId + "/" + java.util.UUID.randomUUID();
            ex.storeUpload(key, ex.uploadToken(key), img == null ? null : img.readByteString());
            JsonObject o = new JsonObject();
            o.addProperty("path", key);
            return o;
        });
        router.route("GET", "v2/complain/reasons", c -> {
            JsonArray a = new JsonArray();
            for (int i = 0; i < COMPLAIN_REASONS.length; i++) {
                JsonObject r = new JsonObject();
                r.addProperty("id", i + 1);
                r.addProperty("content", COMPLAIN_REASONS[i]);
                a.add(r);
            }
            return a;
        });
        new OtcProfileApi(this).addTo(router);
    }

    MockResponse dispatch(RecordedRequest request, HttpUrl url, String path) {
        JsonObject env = new JsonObject();
        try {
            Object data = router.handle(request, url, path);
            env.addProperty("status", 200);
            env.addProperty("msg", "success");
            env.add("data", data == null ? JsonNull.INSTANCE : (JsonElement) data);
        } catch (Exchange.Refused e) {
            env.addProperty("status", e.status == 401 || e.status == 404 && e.code == Exchange.NOT_FOUND ? e.status : e.code);
            env.addProperty("msg", e.getMessage());
        } catch (NumberFormatException e) {
            env.addProperty("status", 400001);
            env.addProperty("msg", "not a number: " + e.getMessage());
        }
        return Backend.json(200, env);
    }

    // ---------------------------------------------------------------- handlers

    /** the main session's token gives an OTC session of the same user */
    private JsonObject loginSync(String token) {
        Exchange.Session s = ex.session("Bearer " + token);
        Exchange.User u = ex.user(s.userId);
        Exchange.Session session = ex.openSession(u.id);
        Otc.Profile p = otc.profile(u.id);
        JsonObject data = new JsonObject();
        data.addProperty("cid", u.id);
        data.addProperty("expire", String.valueOf(session.expiresAt));
        data.addProperty("initname", p.nickname == null && u.name == null); // the set-up still asks for a name
        data.addProperty("initphone", u.mobile == null);
        data.addProperty("name", otc.nickname(u.id));
        boolean merchant = p.merchant; // one the exchange made a merchant, or a user with ads (IOTCLoginStatus.role 2)
        synchronized (ex) {
            for (Otc.Ad ad : otc.ads) merchant |= ad.cid.equals(u.id);
        }
        data.addProperty("role", merchant ? 2 : 0);
        data.addProperty("token", session.token);
        return data;
    }

    /** what an ad's form sets beside its price and amounts: the price mode ("fixed" or the premium), its source, what it shows */
    private void options(Otc.Ad ad, Router.Call c) {
        synchronized (ex) {
            if (c.body("rate") != null) ad.rate = "fixed".equals(c.body("rate")) ? "fixed" : new BigDecimal(c.body("rate")).toPlainString();
            if (c.body("platform") != null) ad.platform = Integer.parseInt(c.body("platform"));
            if (c.body("show_bm") != null) ad.showBm = "1".equals(c.body("show_bm")) ? 1 : 0;
            if (c.body("show_refer") != null) ad.showRefer = "1".equals(c.body("show_refer")) ? 1 : 0;
        }
    }

    /** the order's business unit: 2 a quick (lightning) trade, else 1 */
    private static int bu(Router.Call c) {
        return "2".equals(c.body("business_unit")) ? 2 : 1;
    }

    /** the caller, once the asset PIN sent as "pin" is the one the user set */
    private String pinChecked(Router.Call c) {
        Exchange.User u = ex.user(c.session().userId);
        String pin = c.body("pin");
        if (u.assetPinHash == null || pin == null || !u.assetPinHash.equals(Exchange.hash(u.salt, pin))) {
            throw new Exchange.Refused(400, Exchange.PIN_INCORRECT, "the asset PIN is incorrect");
        }
        return u.id;
    }

    static String time(long millis) {
        return TIME.format(Instant.ofEpochMilli(millis));
    }

    /** "sell" is 1 and "buy" 2, as Constants.OrderSide; numbers are taken as they are */
    private static int side(String type) {
        if ("sell".equalsIgnoreCase(type) || "1".equals(type)) return Otc.SELL;
        if ("buy".equalsIgnoreCase(type) || "2".equals(type)) return Otc.BUY;
        throw new Exchange.Refused(400, 400001, "type must be buy or sell");
    }

    /** one page (from 1) of a list, as {list: [...]} */
    static JsonObject list(JsonArray all, int page, int size) {
        JsonArray a = new JsonArray();
        if (size <= 0) size = 20;
        for (int i = Math.max(0, page - 1) * size; i < all.size() && a.size() < size; i++) a.add(all.get(i));
        JsonObject o = new JsonObject();
        o.add("list", a);
        return o;
    }

    private JsonObject accounts(String userId) {
        JsonObject o = new JsonObject();
        for (Exchange.Asset a : ex.assets.values()) {
            BigDecimal[] otcBalance = ex.balance(userId, "OTC", a.uuid);
            BigDecimal[] spot = ex.balance(userId, "SPOT", a.uuid);
            JsonObject j = new JsonObject();
            j.addProperty("assetUuid", a.uuid);
            j.addProperty("name", a.symbol);
            j.addProperty("icon", "");
            j.addProperty("scale", a.scale);
            j.addProperty("otc_available", otcBalance[0].toPlainString());
            j.addProperty("otc_locked", otcBalance[1].toPlainString());
            j.addProperty("xn_available", spot[0].toPlainString());
            j.addProperty("xn_locked", spot[1].toPlainString());
            o.add(a.symbol, j);
        }
        return o;
    }

    private JsonObject ad(Otc.Ad ad) {
        JsonObject o = new JsonObject();
        o.addProperty("id", ad.id);
        o.addProperty("cid", ad.cid);
        o.addProperty("type", ad.type);
        o.addProperty("token_type", ad.tokenType);
        o.addProperty("token_precision", ex.asset(ad.tokenType).scale);
        o.addProperty("currency", ad.currency);
        o.addProperty("currency_precision", 2);
        o.addProperty("price", otc.price(ad).toPlainString());
        o.addProperty("limit_price", ad.price.toPlainString());
        o.addProperty("min_pay", ad.minPay.toPlainString());
        o.addProperty("total_amount", ad.total.toPlainString());
        o.addProperty("remain_amount", ad.remain.toPlainString());
        o.addProperty("payment", ad.payment);
        List<String> methods = Otc.methods(ad.payment);
        o.addProperty("payment_id", Integer.parseInt(methods.isEmpty() ? "0" : methods.get(0)));
        o.addProperty("remark", ad.remark);
        o.addProperty("status", ad.status);
        o.addProperty("platform", ad.platform);
        o.addProperty("rate", ad.rate);
        o.addProperty("show_bm", ad.showBm);
        o.addProperty("show_refer", ad.showRefer);
        o.addProperty("created_time", time(ad.createdAt));
        o.addProperty("updated_time", time(ad.updatedAt));
        o.addProperty("manual_updated_at", time(ad.updatedAt));
        o.addProperty("user_name", otc.nickname(ad.cid));
        int[] done = doneOrders(ad.cid);
        o.addProperty("total_times", String.valueOf(done[0]));
        o.addProperty("month_rate", done[1] == 0 ? "0" : String.valueOf(done[0] * 100 / done[1]));
        int ordering = 0;
        for (Otc.Order x : otc.orders(ad.cid)) if (x.ad == ad && x.status == Otc.PROCESS) ordering++;
        o.addProperty("ordering_amount", ordering);
        return o;
    }

    /** {orders done, orders closed} of a user */
    int[] doneOrders(String userId) {
        int done = 0, closed = 0;
        for (Otc.Order x : otc.orders(userId)) {
            if (x.status == Otc.DONE) done++;
            if (x.status == Otc.DONE || x.status == Otc.CANCEL) closed++;
        }
        return new int[]{done, closed};
    }

    /** ads on offer to the caller; type is the ad's side ("sell": the caller buys); best price first */
    private JsonObject ads(Router.Call c) {
        String userId = c.session().userId;
        int type = side(c.query("type"));
        String token = c.query("token_type"), currency = c.query("currency"), payment = c.query("payment"), cid = c.query("cid");
        List<Otc.Ad> found = new ArrayList<>();
        synchronized (ex) {
            for (Otc.Ad ad : otc.ads) {
                if (ad.status != Otc.AD_ON || ad.type != type || ad.remain.signum() <= 0) continue;
                if (cid != null && !cid.isEmpty() ? !cid.equals(ad.cid) : ad.cid.equals(userId)) continue;
                if (token != null && !token.isEmpty() && !"ALL".equals(token) && !token.equals(ad.tokenType)) continue; // ALL: a merchant's page
                if (currency != null && !currency.isEmpty() && !currency.equals(ad.currency)) continue;
                if (payment != null && !payment.isEmpty() && !payment.equals("0") && !List.of(ad.payment.split(",")).contains(payment)) continue;
                if (otc.profile(userId).blacklist.contains(ad.cid)) continue;
                found.add(ad);
            }
        }
        Comparator<Otc.Ad> byPrice = Comparator.comparing(otc::price);
        found.sort(type == Otc.SELL ? byPrice : byPrice.reversed());
        JsonArray a = new JsonArray();
        for (Otc.Ad ad : found) a.add(ad(ad));
        return list(a, c.intQuery("page", 1), c.intQuery("size", 20));
    }

    private List<Otc.Ad> lightningAds(String userId, String type, String token, String currency) {
        int side = side(type);
        List<Otc.Ad> found = new ArrayList<>();
        synchronized (ex) {
            for (Otc.Ad ad : otc.ads) {
                if (ad.status != Otc.AD_ON || ad.type != side || ad.remain.signum() <= 0 || ad.cid.equals(userId)) continue;
                if (token != null && !token.isEmpty() && !"ALL".equals(token) && !token.equals(ad.tokenType)) continue; // ALL: a merchant's page
                if (currency != null && !currency.isEmpty() && !currency.equals(ad.currency)) continue;
                found.add(ad);
            }
        }
        Comparator<Otc.Ad> byPrice = Comparator.comparing(otc::price);
        found.sort(side == Otc.SELL ? byPrice : byPrice.reversed());
        return found;
    }

    /** whether an ad can fill a quick trade of this many tokens, or this much fiat: at least its minimum, at most what it has left */
    private boolean fits(Otc.Ad ad, String tokens, String fiat) {
        BigDecimal amount;
        try {
            amount = tokens != null && !tokens.isEmpty() ? new BigDecimal(tokens)
                    : fiat != null && !fiat.isEmpty() ? new BigDecimal(fiat).divide(otc.price(ad), ex.asset(ad.tokenType).scale, java.math.RoundingMode.DOWN) : null;
        } catch (NumberFormatException e) {
            throw new Exchange.Refused(400, 400001, "not a number: " + (tokens != null ? tokens : fiat));
        }
        return amount == null || amount.compareTo(ad.remain) <= 0 && amount.multiply(otc.price(ad)).compareTo(ad.minPay) >= 0;
    }

    private static JsonObject cashAmount(BigDecimal cash, BigDecimal amount) {
        JsonObject o = new JsonObject();
        o.addProperty("cash", cash.setScale(2, java.math.RoundingMode.HALF_EVEN).toPlainString());
        o.addProperty("amount", amount.toPlainString());
        return o;
    }

    /** candles of the orders done at "TOKEN-CURRENCY", period 1 minute, 2 hour, 3 day, 4 week, 5 month */
    private JsonArray candles(String pair, int period, int limit) {
        String[] parts = pair.split("-");
        if (parts.length != 2) throw new Exchange.Refused(400, 400001, "pair must be TOKEN-CURRENCY");
        String[] periods = {"MIN1", "HOUR1", "DAY1", "WEEK1", "MONTH1"};
        if (period < 1 || period > periods.length) throw new Exchange.Refused(400, 400001, "unknown period " + period);
        List<Exchange.Trade> done = new ArrayList<>();
        for (Otc.Order o : otc.doneOrders(parts[0], parts[1])) {
            done.add(new Exchange.Trade(o.serial, o.price, o.amount, o.ad.type == Otc.SELL ? "BID" : "ASK", o.updatedAt));
        }
        JsonArray a = new JsonArray();
        List<Object[]> list = Market.candles(done, periods[period - 1], Math.max(1, limit), System.currentTimeMillis());
        for (int i = list.size() - 1; i >= 0; i--) {
            Object[] c = list.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("market_id", pair);
            o.addProperty("period", period);
            o.addProperty("time", Instant.ofEpochMilli((long) c[0]).toString());
            o.addProperty("open", c[1].toString());
            o.addProperty("high", c[2].toString());
            o.addProperty("low", c[3].toString());
            o.addProperty("close", c[4].toString());
            a.add(o);
        }
        return a;
    }

    /** the caller's own ads; status 0 is all */
    private JsonObject myAds(Router.Call c) {
        String userId = c.session().userId;
        String type = c.query("type"), token = c.query("token_type");
        int status = c.intQuery("status", 0);
        JsonArray a = new JsonArray();
        synchronized (ex) {
            for (int i = otc.ads.size() - 1; i >= 0; i--) {
                Otc.Ad ad = otc.ads.get(i);
                if (!ad.cid.equals(userId)) continue;
                if (type != null && !type.isEmpty() && ad.type != side(type)) continue;
                if (token != null && !token.isEmpty() && !"ALL".equals(token) && !token.equals(ad.tokenType)) continue; // ALL: a merchant's page
                if (status != 0 && ad.status != status) continue;
                a.add(ad(ad));
            }
        }
        return list(a, c.intQuery("page", 1), c.intQuery("size", 20));
    }

    private JsonObject user(String userId) {
        JsonObject o = new JsonObject();
        o.addProperty("name", otc.nickname(userId));
        o.addProperty("nickname", otc.nickname(userId));
        return o;
    }

    /** an order as its buyer or seller sees it: the seller's payment accounts the ad accepts */
    JsonObject order(Otc.Order o, String viewer) {
        JsonObject j = new JsonObject();
        synchronized (ex) {
            j.addProperty("order_serial", o.serial);
            j.addProperty("created_at", time(o.createdAt));
            j.addProperty("updated_at", time(o.updatedAt));
            j.addProperty("currency", o.ad.currency);
            j.addProperty("token_type", o.ad.tokenType);
            j.addProperty("price", o.price.toPlainString());
            j.addProperty("token_amount", o.amount.toPlainString());
            j.addProperty("total_price", o.total.toPlainString());
            j.addProperty("status", o.status);
            j.addProperty("paid", o.paid);
            j.addProperty("refer_code", o.serial.substring(o.serial.length() - 6));
            JsonObject info = new JsonObject();
            info.addProperty("remark", o.ad.remark);
            j.add("ads_info", info);
            j.addProperty("pay_account_id", o.payAccountId);
            j.addProperty("pre_pay_account_id", o.prePayAccountId);
            JsonArray payments = new JsonArray();
            for (Otc.Payment p : o.accounts) {
                JsonObject pj = new JsonObject();
                pj.addProperty("id", p.id);
                pj.addProperty("account_id", p.account);
                pj.addProperty("payment_method_id", p.method);
                pj.addProperty("picture", p.picture);
                pj.addProperty("tax_num", p.taxNum);
                JsonObject extra = new JsonObject();
                extra.addProperty("accountname", p.name);
                extra.addProperty("bank", p.bank);
                extra.addProperty("bankext", p.bankExt);
                pj.add("extra_info", extra);
                payments.add(pj);
            }
            j.add("payment_accounts", payments);
            j.addProperty("ads_type", o.ad.type);
            if (o.complainStatus != 0) {
                JsonObject complain = new JsonObject();
                complain.addProperty("detail", o.complainDetail);
                complain.addProperty("reason_id", o.complainReason);
                complain.addProperty("status", o.complainStatus);
                j.add("explain", complain);
            }
            // only the counterparty: the app takes a present seller for the viewer's buy
            String party = viewer.equals(o.buyerId) ? "seller" : "buyer";
            j.add(party + "_info", user(viewer.equals(o.buyerId) ? o.sellerId : o.buyerId));
            j.add(party, user(viewer.equals(o.buyerId) ? o.sellerId : o.buyerId));
            j.addProperty("buyer_cid", o.buyerId);
            j.addProperty("seller_cid", o.sellerId);
            Otc.Profile seller = otc.profile(o.sellerId);
            j.addProperty("is_allow_contact", seller.contactPhone != null && !viewer.equals(o.sellerId));
            j.addProperty("contact_phone", seller.contactPhone);
            j.addProperty("show_refer", o.ad.showRefer);
            j.addProperty("bu", o.bu);
        }
        return j;
    }

    /** order_type is the caller's side (1 sell, 2 buy, 100 all), order_status one status or 100 for all */
    private JsonObject searchOrders(Router.Call c) {
        String userId = c.session().userId;
        int type = c.intQuery("order_type", 100), status = c.intQuery("order_status", 100);
        long begin = parseTime(c.query("begin_time"), Long.MIN_VALUE), end = parseTime(c.query("end_time"), Long.MAX_VALUE);
        List<String> tokens = c.url.queryParameterValues("token_types[]");
        JsonArray a = new JsonArray();
        for (Otc.Order o : otc.orders(userId)) {
            int mySide = o.buyerId.equals(userId) ? Otc.BUY : Otc.SELL;
            if (type != 100 && type != 0 && type != mySide) continue;
            if (status != 100 && status != 0 && status != o.status) continue;
            if (o.createdAt < begin || o.createdAt > end) continue;
            if (!tokens.isEmpty() && !tokens.contains(o.ad.tokenType)) continue;
            a.add(order(o, userId));
        }
        return list(a, c.intQuery("page", 1), c.intQuery("size", 20));
    }

    /** seconds or milliseconds since 1970, or "yyyy-MM-dd HH:mm:ss" GMT; def when absent */
    private static long parseTime(String s, long def) {
        if (s == null || s.isEmpty()) return def;
        try {
            long n = Long.parseLong(s);
            return n < 100_000_000_000L ? n * 1000 : n;
        } catch (NumberFormatException e) {
            return java.time.LocalDateTime.parse(s, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).toInstant(ZoneOffset.UTC).toEpochMilli();
        }
    }
}

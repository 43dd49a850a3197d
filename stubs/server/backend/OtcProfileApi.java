package backend;

import java.math.BigDecimal;
import java.util.ArrayList;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** The OTC API's payment methods, blacklist and profile endpoints (the personal centre), beside {@link OtcApi}. */
class OtcProfileApi {
    private static final String[] METHODS = {"BANK_CARD", "ALIPAY", "WECHAT", "PIX"}; // ids 1..4

    private final OtcApi api;
    private final Otc otc;
    private final Exchange ex;

    OtcProfileApi(OtcApi api) {
        this.api = api;
        this.otc = api.otc;
        this.ex = api.ex;
    }

    void addTo(Router router) {
        router.route("GET", "v2/user/payment/list", c -> {
            JsonArray a = new JsonArray();
            for (Otc.Payment p : otc.payments(c.session().userId)) a.add(gather(p));
            return OtcApi.list(a, c.intQuery("page", 1), c.intQuery("size", 20));
        });
        router.route("GET", "v2/user/payment/get/{id}", c -> gather(otc.payment(c.session().userId, c.path(1))));
        router.route("POST", "v2/user/payment/add", c -> {
            String userId = c.session().userId;
            checkCode(userId, c.body("two_fa_channel"), c.body("two_fa_code"));
            fillPayment(otc.addPayment(userId), c);
            return new JsonObject();
        });
        router.route("PUT", "v2/user/payment/edit/{id}", c -> {
            String userId = c.session().userId;
            Otc.Payment p = otc.payment(userId, c.path(1));
            checkCode(userId, c.body("two_fa_channel"), c.body("two_fa_code"));
            fillPayment(p, c);
            return new JsonObject();
        });
        router.route("PUT", "v2/user/payment/switch/{id}", c -> {
            Otc.Payment p = otc.payment(c.session().userId, c.path(1));
            synchronized (ex) {
                p.on = "1".equals(c.body("status"));
            }
            return new JsonObject();
        });
        router.route("POST", "v2/sms/send", c -> {
            ex.sendCode("otc", identity(c.session().userId));
            return new JsonObject();
        });
        // profile and blacklist
        router.route("GET", "v2/user/blacklist", c -> {
            JsonArray a = new JsonArray();
            for (String cid : new ArrayList<>(otc.profile(c.session().userId).blacklist)) {
                JsonObject b = new JsonObject();
                b.addProperty("cid", cid);
                b.addProperty("user_name", otc.nickname(cid));
                b.addProperty("created_time", OtcApi.time(otc.profile(c.session().userId).blockedAt.get(cid)));
                a.add(b);
            }
            JsonObject o = new JsonObject();
            o.add("list", a);
            return o;
        });
        router.route("POST", "v2/user/blacklist/add", c -> {
            String userId = c.session().userId;
            String cid = c.body("cid");
            if (cid == null || cid.equals(userId) || ex.user(cid) == null) throw new Exchange.Refused(400, 400030, "no such user");
            synchronized (ex) {
                otc.profile(userId).blacklist.add(cid);
                otc.profile(userId).blockedAt.put(cid, System.currentTimeMillis());
            }
            return new JsonObject();
        });
        router.route("POST", "v2/user/blacklist/remove", c -> {
            synchronized (ex) {
                otc.profile(c.session().userId).blacklist.remove(c.body("cid"));
            }
            return new JsonObject();
        });
        router.route("POST", "v2/user/profile/init", c -> {
            String name = c.body("nickname");
            if (name == null || name.isBlank()) throw new Exchange.Refused(400, 400031, "a nickname is required");
            synchronized (ex) {
                otc.profile(c.session().userId).nickname = name.trim();
            }
            return new JsonObject();
        });
        router.route("GET", "v2/user/profile/name/get", c -> { // the real name: the one the user's KYC gave
            JsonObject identity = ex.user(c.session().userId).identity;
            JsonObject o = new JsonObject();
            o.addProperty("name", identity != null && identity.has("name") ? identity.get("name").getAsString() : "");
            return o;
        });
        router.route("GET", "v2/user/profile/summary", c -> {
            Exchange.User u = ex.user(c.session().userId);
            JsonObject o = new JsonObject();
            o.addProperty("phone", u.mobile == null ? "" : u.mobile);
            o.addProperty("googlecode", false);
            return o;
        });
        router.route("GET", "v2/user/profile/quota", c -> quota(c.session().userId));
        router.route("GET", "v2/user/profile/trade/summary", c -> tradeSummary(c.session().userId, cid(c)));
        router.route("GET", "v2/other/user/profile/summary", c -> otherSummary(c.session().userId, cid(c)));
        router.route("POST", "v2/user/profile/notifications/new-order/enable", c -> setNotify(c, true));
        router.route("POST", "v2/user/profile/notifications/new-order/disable", c -> setNotify(c, false));
        router.route("POST", "v2/user/profile/contact-seller/enable", c -> setPhone(c, c.body("contact_phone")));
        router.route("POST", "v2/user/profile/contact-seller/disable", c -> setPhone(c, null));
    }

    /**
     * The main API's OTC endpoints: the OTC markets, their price config and the payment methods
     * (uc/v2/me/payments), the ones the receiving-account screens
     * use: the same methods as the OTC API's, confirmed by the code uc/v2/verifications sent for
     * add_otc_payment or modify_otc_payment to the user's phone (SMS) or email.
     */
    void addMainTo(MainApi main) {
        main.route("GET", "uc/v2/me/payments", c -> {
            JsonArray a = new JsonArray();
            for (Otc.Payment p : otc.payments(c.session().userId)) a.add(gathering(p));
            return a;
        });
        main.route("GET", "uc/v2/me/payments/{id}", c -> gathering(otc.payment(c.session().userId, c.path(1))));
        // where an Alipay or WeChat method's picture is PUT (the storage host, the key its path): the method then names it
        main.route("POST", "uc/v2/me/payment_picture_upload_urls", c -> {
            String key = "payment/" + c.session().userId + "/" + java.util.UUID.randomUUID();
            JsonObject o = new JsonObject();
            o.addProperty("url", "https://" + Backend.STORAGE_HOST + "/" + key + "?token=" + ex.uploadToken(key));
            return o;
        });
        main.route("POST", "uc/v2/me/payments", c -> {
            String userId = c.session().userId;
            checkMainCode(userId, "add_otc_payment", c.body("two_fa_channel"), c.body("two_fa_code"));
            fillPayment(otc.addPayment(userId), c);
            return new JsonObject();
        });
        main.route("PUT", "uc/v2/me/payments/{id}", c -> {
            String userId = c.session().userId;
            Otc.Payment p = otc.payment(userId, c.path(1));
            checkMainCode(userId, "modify_otc_payment", c.body("two_fa_channel"), c.body("two_fa_code"));
            fillPayment(p, c);
            return new JsonObject();
        });
        main.route("DELETE", "uc/v2/me/payments/{id}", c -> {
            Otc.Payment p = otc.payment(c.session().userId, c.path(1));
            synchronized (ex) {
                otc.payments.remove(p);
            }
            return new JsonObject();
        });
        // the OTC markets: each token the ads trade, in each fiat currency ads may be priced in
        main.route("GET", "otc/v1/markets", c -> {
            JsonArray a = new JsonArray();
            java.util.Set<String> tokens = new java.util.LinkedHashSet<>();
            synchronized (ex) {
                for (Otc.Ad ad : otc.ads) tokens.add(ad.tokenType);
            }
            int id = 0;
            for (String fiat : otc.fiatPerUsdt.keySet()) {
                for (String token : tokens) {
                    Exchange.Asset asset = ex.asset(token);
                    JsonObject m = new JsonObject();
                    m.addProperty("id", ++id);
                    m.addProperty("asset_uuid", asset.uuid);
                    m.addProperty("asset_symbol", asset.symbol);
                    m.addProperty("asset_name", asset.name);
                    m.addProperty("asset_scale", asset.scale);
                    m.addProperty("asset_logo", "");
                    m.addProperty("currency_id", java.util.List.copyOf(otc.fiatPerUsdt.keySet()).indexOf(fiat) + 1);
                    m.addProperty("currency_symbol", fiat);
                    m.addProperty("currency_short_symbol", "CNY".equals(fiat) ? "\u00a5" : "$");
                    m.addProperty("currency_scale", 2);
                    m.addProperty("currency_logo", "");
                    m.addProperty("is_active", true);
                    a.add(m);
                }
            }
            return a;
        });
        // an ad priced more than 5% off the reference price asks the taker to confirm
        main.route("GET", "otc/v1/market/config", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("avg_price", otc.referPrice(c.query("token"), c.query("currency")).toPlainString());
            o.addProperty("buy_price_diff_threshold", "0.05");
            o.addProperty("sell_price_diff_threshold", "0.05");
            return o;
        });
        main.route("POST", "uc/v2/me/payments/{id}/enable", c -> switchPayment(c, true));
        main.route("POST", "uc/v2/me/payments/{id}/disable", c -> switchPayment(c, false));
    }

    private JsonObject switchPayment(Router.Call c, boolean on) {
        Otc.Payment p = otc.payment(c.session().userId, c.path(1));
        synchronized (ex) {
            p.on = on;
        }
        return new JsonObject();
    }

    private void checkMainCode(String userId, String type, String channel, String code) {
        if ("GA".equals(channel)) {
            ex.checkTwoFactor(userId, type, channel, code);
            return;
        }
        Exchange.User u = ex.user(userId);
        String identity = "SMS".equals(channel) ? u.mobile : u.email;
        if (identity == null) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "no phone is bound");
        ex.verifyCode(type, identity, code);
    }

    private JsonObject gathering(Otc.Payment p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("method", METHODS[p.method - 1]);
        o.addProperty("account", p.account);
        o.addProperty("account_name", p.name);
        o.addProperty("bank", p.bank);
        o.addProperty("bank_ext", p.bankExt);
        o.addProperty("picture_url", p.picture);
        o.addProperty("is_enabled", p.on);
        o.addProperty("tax_num", p.taxNum);
        return o;
    }

    private String identity(String userId) {
        Exchange.User u = ex.user(userId);
        return u.mobile != null ? u.mobile : u.email;
    }

    /** a payment method change is confirmed by the code v2/sms/send sent, or by the user's authenticator (GA) */
    private void checkCode(String userId, String channel, String code) {
        if ("GA".equals(channel)) ex.checkTwoFactor(userId, "otc", channel, code);
        else ex.verifyCode("otc", identity(userId), code);
    }

    private void fillPayment(Otc.Payment p, Router.Call c) {
        int method = java.util.Arrays.asList(METHODS).indexOf(c.body("method")) + 1;
        if (method == 0) throw new Exchange.Refused(400, 400041, "unknown payment method " + c.body("method"));
        if (c.body("account") == null || c.body("account").isBlank()) throw new Exchange.Refused(400, 400042, "an account is required");
        synchronized (ex) {
            p.method = method;
            p.account = c.body("account");
            p.name = c.body("account_name") == null ? otc.nickname(p.userId) : c.body("account_name");
            p.bank = c.body("bank") == null ? "" : c.body("bank");
            p.bankExt = c.body("bank_ext") == null ? "" : c.body("bank_ext");
            p.picture = c.body("picture_path") == null ? "" : c.body("picture_path");
            p.taxNum = c.body("tax_num") == null ? "" : c.body("tax_num");
        }
    }

    private String cid(Router.Call c) {
        String cid = c.query("cid");
        return cid == null || cid.isEmpty() ? c.session().userId : cid;
    }

    private JsonObject setNotify(Router.Call c, boolean on) {
        synchronized (ex) {
            otc.profile(c.session().userId).notifyNewOrder = on;
        }
        return new JsonObject();
    }

    private JsonObject setPhone(Router.Call c, String phone) {
        synchronized (ex) {
            otc.profile(c.session().userId).contactPhone = phone;
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- bodies

    private JsonObject gather(Otc.Payment p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("payment_method_id", p.method);
        o.addProperty("account_id", p.account);
        o.addProperty("is_default", false);
        o.addProperty("is_on", p.on);
        o.addProperty("bank", p.bank);
        o.addProperty("bank_ext", p.bankExt);
        o.addProperty("accountname", p.name);
        o.addProperty("picture", p.picture);
        o.addProperty("tax_num", p.taxNum);
        return o;
    }

    /** what the user may still buy and sell in 24 hours, in USDT, of a fixed daily quota */
    private JsonObject quota(String userId) {
        BigDecimal bought = BigDecimal.ZERO, sold = BigDecimal.ZERO;
        long dayAgo = System.currentTimeMillis() - 24 * 3600 * 1000L;
        for (Otc.Order o : otc.orders(userId)) {
            if (o.createdAt < dayAgo || o.status == Otc.CANCEL) continue;
            BigDecimal usdt = o.total.divide(otc.fiatPerUsdt.get(o.ad.currency), 2, java.math.RoundingMode.HALF_EVEN);
            if (o.buyerId.equals(userId)) bought = bought.add(usdt);
            else sold = sold.add(usdt);
        }
        JsonObject o = new JsonObject();
        o.addProperty("kyc_level", kycLevel(ex.user(userId)));
        o.addProperty("quota_asset_symbol", "USDT");
        o.addProperty("total_quota_in_24h", otc.dailyQuota.toPlainString());
        o.addProperty("remaining_quota_in_24h", otc.dailyQuota.subtract(bought).max(BigDecimal.ZERO).toPlainString());
        o.addProperty("sell_remaining_quota_in_24h", otc.dailyQuota.subtract(sold).max(BigDecimal.ZERO).toPlainString());
        return o;
    }

    private JsonObject tradeSummary(String viewer, String cid) {
        int buys = 0, sells = 0, month = 0;
        long monthAgo = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
        for (Otc.Order o : otc.orders(cid)) {
            if (o.status != Otc.DONE) continue;
            if (o.buyerId.equals(cid)) buys++;
            else sells++;
            if (o.createdAt >= monthAgo) month++;
        }
        int[] done = api.doneOrders(cid);
        Otc.Profile p = otc.profile(cid);
        JsonObject o = new JsonObject();
        o.addProperty("user_name", otc.nickname(cid));
        o.addProperty("trade_times", String.valueOf(buys + sells));
        o.addProperty("buy_times", String.valueOf(buys));
        o.addProperty("sell_times", String.valueOf(sells));
        o.addProperty("trade_month", String.valueOf(month));
        o.addProperty("finish_rate", done[1] == 0 ? "0" : String.valueOf(done[0] * 100 / done[1]));
        o.addProperty("is_notice_order", p.notifyNewOrder ? 1 : 0);
        o.addProperty("is_allow_contact", p.contactPhone != null ? 1 : 0);
        o.addProperty("contact_phone", p.contactPhone);
        o.addProperty("is_blacklist", otc.profile(viewer).blacklist.contains(cid));
        return o;
    }

    private JsonObject otherSummary(String viewer, String cid) {
        Exchange.User u = ex.user(cid);
        if (u == null) throw new Exchange.Refused(404, 404004, "no such user");
        BigDecimal volume = BigDecimal.ZERO;
        int done = 0;
        for (Otc.Order o : otc.orders(cid)) {
            if (o.status != Otc.DONE) continue;
            done++;
            volume = volume.add("USDT".equals(o.ad.tokenType) ? o.amount
                    : o.total.divide(otc.fiatPerUsdt.get(o.ad.currency), 2, java.math.RoundingMode.HALF_EVEN));
        }
        boolean merchant = false;
        synchronized (ex) {
            for (Otc.Ad ad : otc.ads) merchant |= ad.cid.equals(cid);
        }
        JsonObject o = new JsonObject();
        o.addProperty("nickname", otc.nickname(cid));
        o.addProperty("name", otc.nickname(cid));
        o.addProperty("is_email_bound", u.email != null);
        o.addProperty("is_mobile_bound", u.mobile != null);
        o.addProperty("total_volume_usdt", volume.toPlainString());
        o.addProperty("register_at", isoTime(u.registeredAt));
        o.addProperty("asset_pin_enabled", u.assetPinHash != null);
        o.addProperty("otp_enabled", u.otpSecret != null);
        o.addProperty("kyc_level", kycLevel(u));
        o.addProperty("basic_accepted_at", u.basicAcceptedAt == 0 ? "" : isoTime(u.basicAcceptedAt));
        o.addProperty("advanced_accepted_at", u.advancedAcceptedAt == 0 ? "" : isoTime(u.advancedAcceptedAt));
        o.addProperty("total_tx_num", done);
        o.addProperty("is_merchant", merchant);
        o.addProperty("is_blacklist", otc.profile(viewer).blacklist.contains(cid));
        o.addProperty("last_login_time", isoTime(u.registeredAt));
        return o;
    }

    /** the profile's times, in the API's form (AppUtils.utcFormat): "yyyy-MM-dd'T'HH:mm:ss'Z'" */
    private static String isoTime(long millis) {
        return java.time.Instant.ofEpochMilli(millis).truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString();
    }

    /** 0 nothing accepted, 1 the basic KYC, 2 the advanced one too */
    private static int kycLevel(Exchange.User u) {
        return u.advancedAcceptedAt != 0 ? 2 : u.basicAcceptedAt != 0 ? 1 : 0;
    }
}

package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Peer-to-peer trading against ads, from the OTC account of {@link Exchange}: a sell ad locks the
 * merchant's tokens, a buy ad takes them from the seller when an order is made against it; the
 * buyer pays outside, marks the order paid, and the seller releases the tokens to the buyer. An
 * unpaid order is cancelled after 15 minutes. The house merchant, seeded here, stands for the
 * other side of the app's user: it releases as soon as it is marked paid, and marks paid the
 * orders made against its buy ads. All state changes happen under the exchange's lock.
 */
class Otc {
    static final int SELL = 1, BUY = 2; // ad and order side, Constants.OrderSide
    static final int PROCESS = 1, DONE = 2, FREEZE = 3, CANCEL = 4; // Constants.OrderStatus
    static final int UNPAID = 1, PAID = 2; // Constants.OrderPayStatus
    static final int AD_ON = 1, AD_OFF = 2;
    static final long PAY_MILLIS = 15 * 60 * 1000L;
    /** what a user may buy, and sell, in 24 hours, in USDT */
    BigDecimal dailyQuota = new BigDecimal("50000");
    /** fiat units per USDT: the currencies ads may be priced in */
    final Map<String, BigDecimal> fiatPerUsdt = new LinkedHashMap<>();

    static class Ad {
        final String id = String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
        final String cid;
        int type;
        String tokenType;
        String currency;
        BigDecimal price; // a fixed price, or a floating ad's limit (price(Ad) is what it is listed at)
        BigDecimal total;
        BigDecimal remain;
        BigDecimal minPay;
        String payment; // "method-account id" per payment account the ad takes, "%" between them (as the app writes it)
        String remark;
        int platform = 1;
        String rate = "fixed"; // or a floating ad's premium over the reference price, in %
        int showBm;
        int showRefer;
        int status = AD_ON;
        final long createdAt = System.currentTimeMillis();
        long updatedAt = createdAt;

        Ad(String cid) {
            this.cid = cid;
        }
    }

    static class Payment {
        final String id = String.valueOf(UUID.randomUUID().getMostSignificantBits() & 0xffffff);
        final String userId;
        int method;
        String account, name, bank, bankExt, picture, taxNum;
        boolean on = true;

        Payment(String userId) {
            this.userId = userId;
        }
    }

    static class Order {
        final String serial;
        final Ad ad;
        final String buyerId;
        final String sellerId;
        final BigDecimal amount;
        final BigDecimal total;
        BigDecimal price; // the ad's price when it was taken
        int status = PROCESS;
        int paid = UNPAID;
        String payAccountId = "";
        /** the receiving account a quick trade named (pre_pay_account_id); the order's business unit (1 normal, 2 lightning) */
        String prePayAccountId = "";
        int bu = 1;
        /** the seller's accounts the buyer may pay into, as they stood when the order was made */
        List<Payment> accounts = List.of();
        int complainReason;
        String complainDetail;
        String complainPictures; // the photo's path, as its upload was kept (null without one)
        int complainStatus;
        final long createdAt = System.currentTimeMillis();
        long updatedAt = createdAt;

        Order(String serial, Ad ad, String buyerId, String sellerId, BigDecimal amount, BigDecimal total) {
            this.serial = serial;
            this.ad = ad;
            this.buyerId = buyerId;
            this.sellerId = sellerId;
            this.amount = amount;
            this.total = total;
        }
    }

    static class Profile {
        String nickname;
        boolean notifyNewOrder = true;
        String contactPhone;
        boolean merchant; // made a merchant by the exchange
        final Set<String> blacklist = new LinkedHashSet<>();
        final Map<String, Long> blockedAt = new HashMap<>(); // when each on the blacklist was added
    }

    final Exchange ex;
    final String merchant;
    final List<Ad> ads = new ArrayList<>();
    final List<Payment> payments = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, Profile> profiles = new HashMap<>();
    private long nextSerial = System.currentTimeMillis() / 1000 * 1000;

    Otc(Exchange ex) {
        this.ex = ex;
        fiatPerUsdt.put("CNY", new BigDecimal("7.2"));
        fiatPerUsdt.put("USD", BigDecimal.ONE);
        synchronized (ex) {
            Exchange.User m = ex.createUser("otc-merchant@stand-in.local", null, null, UUID.randomUUID().toString());
            merchant = m.id;
            profile(m.id).nickname = "Stand-in Merchant";
            ex.credit(m.id, "OTC", ex.asset("USDT").uuid, new BigDecimal("100000"));
            ex.credit(m.id, "OTC", ex.asset("BTC").uuid, new BigDecimal("2"));
            for (int method = 1; method <= 3; method++) {
                Payment p = new Payment(m.id);
                p.method = method;
                p.account = "6200" + method + "000111122223333".substring(method);
                p.name = "Stand-in Merchant";
                p.bank = method == 1 ? "Stand-in Bank" : "";
                p.bankExt = method == 1 ? "Loopback branch" : "";
                p.picture = method == 1 ? "" : picture(m.id, method == 2 ? 0xff1677ff : 0xff07c160);
                p.taxNum = "";
                payments.add(p);
            }
        }
        String all = paymentOf(payments(merchant));
        publish(merchant, SELL, "USDT", "CNY", "7.30", "50000", "100", all, "Pay within 15 minutes.").showBm = 1; // merchants may take them too
        publish(merchant, BUY, "USDT", "CNY", "7.10", "50000", "100", all, "Released on payment.").showBm = 1;
        publish(merchant, SELL, "BTC", "CNY", "440000", "1", "500", all, "").showBm = 1;
    }

    /** a plain square PNG of this colour, kept as the storage host keeps uploads; its address, as a payment method names its picture */
    private String picture(String userId, int argb) {
        java.awt.image.BufferedImage square = new java.awt.image.BufferedImage(160, 160, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 160; x++) for (int y = 0; y < 160; y++) square.setRGB(x, y, argb);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(square, "png", png);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        String key = "payment/" + userId + "/" + UUID.randomUUID();
        ex.uploads.put(key, okio.ByteString.of(png.toByteArray()));
        return "https://" + Backend.STORAGE_HOST + "/" + key;
    }

    /** an ad's payment naming these accounts, as the app writes it: "1-<id>%2-<id>" */
    static String paymentOf(List<Payment> accounts) {
        StringBuilder s = new StringBuilder();
        for (Payment p : accounts) s.append(s.length() == 0 ? "" : "%").append(p.method).append('-').append(p.id);
        return s.toString();
    }

    /** the payment methods an ad takes: the number before "-" in each entry of its payment */
    static List<String> methods(String payment) {
        List<String> list = new ArrayList<>();
        for (String entry : payment.split("%")) if (!entry.isEmpty()) list.add(entry.split("-")[0]);
        return list;
    }

    /** whether an ad's payment takes this account: an entry of its method, on the owner's own ad naming it (or no account) */
    static boolean takes(String payment, Payment p, boolean own) {
        for (String entry : payment.split("%")) {
            String[] e = entry.split("-");
            if (e[0].equals(String.valueOf(p.method)) && (!own || e.length < 2 || e[e.length - 1].equals(p.id))) return true;
        }
        return false;
    }

    /** the accounts the buyer of an order pays into: the seller's, switched on, that the ad takes */
    List<Payment> receiving(Order o) {
        List<Payment> list = new ArrayList<>();
        for (Payment p : payments(o.sellerId)) {
            if (p.on && takes(o.ad.payment, p, o.sellerId.equals(o.ad.cid))) list.add(p);
        }
        return list;
    }

    Profile profile(String userId) {
        synchronized (ex) {
            return profiles.computeIfAbsent(userId, k -> new Profile());
        }
    }

    String nickname(String userId) {
        Profile p = profile(userId);
        if (p.nickname != null) return p.nickname;
        Exchange.User u = ex.user(userId);
        if (u != null && u.name != null) return u.name; // the name set in the OTC set-up
        String id = u == null ? userId : u.email != null ? u.email : u.mobile;
        return id.length() > 4 ? id.substring(0, 2) + "***" + id.substring(id.length() - 2) : id;
    }

    /** the reference price of a token in a fiat currency: its spot price in USDT times the fiat rate */
    BigDecimal referPrice(String token, String currency) {
        BigDecimal fiat = fiatPerUsdt.get(currency);
        if (fiat == null) throw new Exchange.Refused(400, 400001, "unsupported currency " + currency);
        BigDecimal usdt = BigDecimal.ONE;
        if (!"USDT".equals(token)) {
            List<Exchange.Trade> t = ex.trades(ex.pair(token + "-USDT"));
            usdt = t.isEmpty() ? BigDecimal.ZERO : t.get(0).price;
        }
        return usdt.multiply(fiat).setScale(2, RoundingMode.HALF_EVEN);
    }

    /** what an ad is listed at: its fixed price, or the reference price plus its premium, within its limit (a buy ad's highest, a sell ad's lowest) */
    BigDecimal price(Ad ad) {
        if ("fixed".equals(ad.rate)) return ad.price;
        BigDecimal p = referPrice(ad.tokenType, ad.currency).multiply(BigDecimal.ONE.add(new BigDecimal(ad.rate).movePointLeft(2))).setScale(2, RoundingMode.HALF_EVEN);
        return ad.type == BUY ? p.min(ad.price) : p.max(ad.price);
    }

    private static BigDecimal positive(String s, String what) {
        try {
            BigDecimal d = new BigDecimal(s);
            if (d.signum() > 0) return d;
        } catch (RuntimeException ignored) {
        }
        throw new Exchange.Refused(400, 400001, what + " must be a positive number");
    }

    private BigDecimal[] slot(String userId, String token) {
        return ex.slot(userId, "OTC", ex.asset(token).uuid);
    }

    // ---------------------------------------------------------------- ads

    Ad publish(String userId, int type, String token, String currency, String price, String total, String minPay, String payment, String remark) {
        synchronized (ex) {
            Ad ad = new Ad(userId);
            ad.type = type;
            ad.tokenType = ex.asset(token).symbol;
            if (!fiatPerUsdt.containsKey(currency)) throw new Exchange.Refused(400, 400001, "unsupported currency " + currency);
            ad.currency = currency;
            ad.price = positive(price, "price");
            ad.total = positive(total, "total amount");
            ad.remain = ad.total;
            ad.minPay = positive(minPay, "minimum");
            ad.payment = payment == null ? "" : payment;
            ad.remark = remark == null ? "" : remark;
            if (type == SELL) lockForAd(ad, ad.total);
            ads.add(ad);
            return ad;
        }
    }

    private void lockForAd(Ad ad, BigDecimal amount) {
        lock(ad.cid, ad.tokenType, amount);
    }

    private void lock(String userId, String token, BigDecimal amount) {
        BigDecimal[] s = slot(userId, token);
        if (s[0].compareTo(amount) < 0) throw new Exchange.Refused(400, 400005, "insufficient balance");
        s[0] = s[0].subtract(amount);
        s[1] = s[1].add(amount);
    }

    private void unlockForAd(Ad ad, BigDecimal amount) {
        BigDecimal[] s = slot(ad.cid, ad.tokenType);
        s[1] = s[1].subtract(amount);
        s[0] = s[0].add(amount);
    }

    Ad ad(String id) {
        synchronized (ex) {
            for (Ad a : ads) if (a.id.equals(id)) return a;
            throw new Exchange.Refused(404, 404001, "ad not found");
        }
    }

    /** a new price, amount, limit or payment for the user's own ad; a sell ad's lock follows the amount */
    void edit(String userId, String id, String price, String total, String minPay, String payment, String remark) {
        synchronized (ex) {
            Ad ad = ad(id);
            if (!ad.cid.equals(userId)) throw new Exchange.Refused(403, 403001, "not your ad");
            BigDecimal newTotal = positive(total, "total amount");
            BigDecimal sold = ad.total.subtract(ad.remain);
            BigDecimal newRemain = newTotal.subtract(sold);
            if (newRemain.signum() < 0) throw new Exchange.Refused(400, 400001, "total is below what is already traded");
            if (ad.type == SELL && ad.status == AD_ON) {
                if (newRemain.compareTo(ad.remain) > 0) lockForAd(ad, newRemain.subtract(ad.remain));
                else unlockForAd(ad, ad.remain.subtract(newRemain));
            }
            ad.price = positive(price, "price");
            ad.total = newTotal;
            ad.remain = newRemain;
            ad.minPay = positive(minPay, "minimum");
            if (payment != null) ad.payment = payment;
            if (remark != null) ad.remark = remark;
            ad.updatedAt = System.currentTimeMillis();
        }
    }

    /** turns the user's ad on or off; an ad turned off gives back the tokens it locked */
    void setStatus(String userId, String id, int status) {
        synchronized (ex) {
            Ad ad = ad(id);
            if (!ad.cid.equals(userId)) throw new Exchange.Refused(403, 403001, "not your ad");
            if (status != AD_ON && status != AD_OFF) throw new Exchange.Refused(400, 400001, "bad status");
            if (status == ad.status) return;
            if (ad.type == SELL) {
                if (status == AD_ON) lockForAd(ad, ad.remain);
                else unlockForAd(ad, ad.remain);
            }
            ad.status = status;
            ad.updatedAt = System.currentTimeMillis();
        }
    }

    // ---------------------------------------------------------------- orders

    /**
     * The user takes an ad: buys from a sell ad or sells to a buy ad, for amount tokens or cash fiat.
     * A quick trade (bu 2) names the receiving account: a buy by its method, a sell by its id.
     * A sale needs a receiving account of the user's that the ad takes.
     */
    Order take(String userId, String adId, String amount, String cash, int side, int bu, String prePaymentMethod, String prePayAccountId) {
        synchronized (ex) {
            Ad ad = ad(adId);
            if (ad.status != AD_ON) throw new Exchange.Refused(400, 400010, "the ad is off");
            if (ad.cid.equals(userId)) throw new Exchange.Refused(400, 400011, "that is your own ad");
            if ((side == BUY) != (ad.type == SELL)) throw new Exchange.Refused(400, 400012, "wrong side for this ad");
            if (profile(ad.cid).blacklist.contains(userId) || profile(userId).blacklist.contains(ad.cid)) {
                throw new Exchange.Refused(400, 400013, "blacklisted");
            }
            BigDecimal price = price(ad);
            BigDecimal tokens = amount != null && !amount.isEmpty() && !amount.matches("0*\\.?0*")
                    ? positive(amount, "amount")
                    : positive(cash, "cash amount").divide(price, ex.asset(ad.tokenType).scale, RoundingMode.DOWN);
            BigDecimal total = tokens.multiply(price).setScale(2, RoundingMode.HALF_EVEN);
            if (total.compareTo(ad.minPay) < 0) throw new Exchange.Refused(400, 400014, "below the ad's minimum");
            if (tokens.compareTo(ad.remain) > 0) throw new Exchange.Refused(400, 400015, "more than the ad has left");
            Order o = new Order(String.valueOf(nextSerial++), ad, side == BUY ? userId : ad.cid, side == BUY ? ad.cid : userId, tokens, total);
            o.price = price;
            o.bu = bu == 2 ? 2 : 1;
            List<Payment> receiving = receiving(o);
            for (Payment p : receiving) {
                if (p.id.equals(prePayAccountId) || o.prePayAccountId.isEmpty() && String.valueOf(p.method).equals(prePaymentMethod)) o.prePayAccountId = p.id;
            }
            if (receiving.isEmpty() || prePayAccountId != null && !prePayAccountId.isEmpty() && !o.prePayAccountId.equals(prePayAccountId)) {
                throw new Exchange.Refused(400, 400016, side == SELL ? "add a receiving account this ad takes first" : "the seller has no account this ad takes");
            }
            o.accounts = receiving;
            if (side == SELL) lock(userId, ad.tokenType, tokens);
            ad.remain = ad.remain.subtract(tokens);
            ad.updatedAt = System.currentTimeMillis();
            orders.add(o);
            if (o.buyerId.equals(merchant)) markPaid(merchant, o.serial, firstPayment(o));
            return o;
        }
    }

    private String firstPayment(Order o) {
        return !o.prePayAccountId.isEmpty() ? o.prePayAccountId : o.accounts.get(0).id;
    }

    /** the orders the user is buyer or seller of, newest first; unpaid ones past their time are cancelled first */
    List<Order> orders(String userId) {
        synchronized (ex) {
            List<Order> list = new ArrayList<>();
            for (Order o : orders) {
                if (!o.buyerId.equals(userId) && !o.sellerId.equals(userId)) continue;
                if (o.status == PROCESS && o.paid == UNPAID && System.currentTimeMillis() - o.createdAt > PAY_MILLIS) close(o, CANCEL);
                list.add(0, o);
            }
            return list;
        }
    }

    /** every user's orders done at token for currency, newest first, timed when they were made */
    List<Order> doneOrders(String token, String currency) {
        synchronized (ex) {
            List<Order> list = new ArrayList<>();
            for (Order o : orders) {
                if (o.status == DONE && o.ad.tokenType.equals(token) && o.ad.currency.equals(currency)) list.add(0, o);
            }
            return list;
        }
    }

    Order order(String userId, String serial) {
        for (Order o : orders(userId)) if (o.serial.equals(serial)) return o;
        throw new Exchange.Refused(404, 404002, "order not found");
    }

    Order markPaid(String userId, String serial, String payAccountId) {
        synchronized (ex) {
            Order o = order(userId, serial);
            if (!o.buyerId.equals(userId)) throw new Exchange.Refused(403, 403002, "only the buyer pays");
            if (o.status != PROCESS || o.paid == PAID) throw new Exchange.Refused(400, 400020, "the order can't be marked paid");
            o.paid = PAID;
            o.payAccountId = payAccountId == null ? "" : payAccountId;
            o.updatedAt = System.currentTimeMillis();
            if (o.sellerId.equals(merchant)) release(merchant, serial);
            return o;
        }
    }

    /** the seller releases the tokens to the buyer */
    Order release(String userId, String serial) {
        synchronized (ex) {
            Order o = order(userId, serial);
            if (!o.sellerId.equals(userId)) throw new Exchange.Refused(403, 403003, "only the seller releases");
            if (o.status != PROCESS && o.status != FREEZE) throw new Exchange.Refused(400, 400021, "the order is closed");
            close(o, DONE);
            return o;
        }
    }

    /** the buyer cancels an order not yet paid */
    Order cancel(String userId, String serial) {
        synchronized (ex) {
            Order o = order(userId, serial);
            if (!o.buyerId.equals(userId)) throw new Exchange.Refused(403, 403004, "only the buyer cancels");
            if (o.status != PROCESS) throw new Exchange.Refused(400, 400022, "the order is closed");
            close(o, CANCEL);
            return o;
        }
    }

    Order complain(String userId, String serial, int reason, String detail, String pictures) {
        synchronized (ex) {
            Order o = order(userId, serial);
            if (o.status != PROCESS || o.paid != PAID) throw new Exchange.Refused(400, 400023, "only a paid open order can be appealed");
            o.complainReason = reason;
            o.complainDetail = detail == null ? "" : detail;
            o.complainPictures = pictures;
            o.complainStatus = 1; // appealing: the order stays underway, its appeal shown on it
            o.updatedAt = System.currentTimeMillis();
            return o;
        }
    }

    private void close(Order o, int status) {
        BigDecimal[] seller = slot(o.sellerId, o.ad.tokenType);
        if (status == DONE) {
            seller[1] = seller[1].subtract(o.amount);
            ex.credit(o.buyerId, "OTC", ex.asset(o.ad.tokenType).uuid, o.amount);
            ex.ledger.record(o.sellerId, "OTC", ex.asset(o.ad.tokenType).uuid, o.amount.negate(), Ledger.TRADE, o.serial);
            ex.ledger.record(o.buyerId, "OTC", ex.asset(o.ad.tokenType).uuid, o.amount, Ledger.TRADE, o.serial);
        } else if (o.ad.type == SELL && o.ad.status == AD_ON || o.ad.type == BUY) {
            o.ad.remain = o.ad.remain.add(o.amount); // back to the ad (a sell ad's lock stays with it)
            if (o.ad.type == BUY) {
                seller[1] = seller[1].subtract(o.amount);
                seller[0] = seller[0].add(o.amount);
            }
        } else {
            seller[1] = seller[1].subtract(o.amount); // the ad is off: back to the merchant
            seller[0] = seller[0].add(o.amount);
        }
        if (o.complainStatus == 1) o.complainStatus = 2;
        o.status = status;
        o.updatedAt = System.currentTimeMillis();
    }

    // ---------------------------------------------------------------- payment methods

    List<Payment> payments(String userId) {
        synchronized (ex) {
            List<Payment> list = new ArrayList<>();
            for (Payment p : payments) if (p.userId.equals(userId)) list.add(p);
            return list;
        }
    }

    Payment payment(String userId, String id) {
        for (Payment p : payments(userId)) if (p.id.equals(id)) return p;
        throw new Exchange.Refused(404, 404003, "payment method not found");
    }

    Payment addPayment(String userId) {
        synchronized (ex) {
            Payment p = new Payment(userId);
            payments.add(p);
            return p;
        }
    }
}

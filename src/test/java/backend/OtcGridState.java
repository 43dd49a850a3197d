package backend;

import java.util.ArrayList;
import java.util.List;

/** what the OTC and grid job tests read of the stand-in's state (Otc and Grid are package-private) */
public final class OtcGridState {
    private OtcGridState() {
    }

    /** status, paid, amount and complaint (reason, photo) of the user's orders, newest first: {serial, status, paid, amount, complainReason, complainPictures} */
    public static List<String[]> otcOrders(Backend b, String userId) {
        List<String[]> list = new ArrayList<>();
        for (Otc.Order o : b.otc.orders(userId)) {
            list.add(new String[]{o.serial, String.valueOf(o.status), String.valueOf(o.paid), o.amount.toPlainString(), String.valueOf(o.complainReason), o.complainPictures});
        }
        return list;
    }

    public static final int PROCESS = Otc.PROCESS, DONE = Otc.DONE, FREEZE = Otc.FREEZE, CANCEL = Otc.CANCEL, PAID = Otc.PAID;

    /** the user's payment methods: {id, method, account, name, on, picture} */
    public static List<String[]> otcPayments(Backend b, String userId) {
        List<String[]> list = new ArrayList<>();
        for (Otc.Payment p : b.otc.payments(userId)) {
            list.add(new String[]{p.id, String.valueOf(p.method), p.account, p.name, String.valueOf(p.on), p.picture});
        }
        return list;
    }

    /** the user's ads: {id, type, token, price, total, status} */
    public static List<String[]> otcAds(Backend b, String userId) {
        List<String[]> list = new ArrayList<>();
        synchronized (b.exchange) {
            for (Otc.Ad a : b.otc.ads) {
                if (a.cid.equals(userId)) list.add(new String[]{a.id, String.valueOf(a.type), a.tokenType, a.price.toPlainString(), a.total.toPlainString(), String.valueOf(a.status)});
            }
        }
        return list;
    }

    public static boolean otcBlacklisted(Backend b, String userId, String other) {
        return b.otc.profile(userId).blacklist.contains(other);
    }

    public static String otcMerchant(Backend b) {
        return b.otc.merchant;
    }

    /** a user registered and made a merchant by the exchange, not yet signed in: the OTC login at sign-in tells the app */
    public static void otcMerchantUser(Backend b, String email, String password) throws java.io.IOException {
        new StandInClient(b).register(b, email, password);
        b.otc.profile(b.exchange.find(email).id).merchant = true;
    }

    public static void creditOtc(Backend b, String userId, String symbol, String amount) {
        synchronized (b.exchange) {
            b.exchange.credit(userId, "OTC", b.exchange.asset(symbol).uuid, new java.math.BigDecimal(amount));
        }
    }

    /** the user's grid strategies, newest first: {id, status, pair name, min, max, count, investQuote} */
    public static List<String[]> gridStrategies(Backend b, String userId) {
        List<String[]> list = new ArrayList<>();
        for (Grid.Strategy s : b.grid.strategies(userId)) {
            list.add(new String[]{s.id, s.status, s.pair.name(), s.min.toPlainString(), s.max.toPlainString(), String.valueOf(s.count), s.investQuote.toPlainString()});
        }
        return list;
    }

    /** another trader (not the house merchant) with a bank account and a USDT sell ad at 7.20 CNY; returns the ad's id */
    public static String otcTraderSellAd(Backend b, String email) {
        synchronized (b.exchange) {
            Exchange.User u = b.exchange.createUser(email, null, null, "secret-pass-trader");
            b.otc.profile(u.id).nickname = email;
            b.exchange.credit(u.id, "OTC", b.exchange.asset("USDT").uuid, new java.math.BigDecimal("1000"));
            Otc.Payment p = b.otc.addPayment(u.id);
            p.method = 1;
            p.account = "6222000011112222";
            p.name = email;
            p.bank = "Stand-in Bank";
            p.bankExt = "";
            p.picture = "";
            p.taxNum = "";
            return b.otc.publish(u.id, Otc.SELL, "USDT", "CNY", "7.20", "1000", "100", "1", "").id;
        }
    }

    /** a user with both an email and a phone (the phone receives the SMS codes), not yet signed in */
    public static void userWithPhone(Backend b, String email, String mobile, String password) {
        synchronized (b.exchange) {
            b.exchange.createUser(email, mobile, "86", password);
        }
    }

    /** the user's OTC notification settings: {new-order notices on, contact phone} */
    public static String[] otcNotify(Backend b, String userId) {
        Otc.Profile p = b.otc.profile(userId);
        return new String[]{String.valueOf(p.notifyNewOrder), p.contactPhone};
    }
    /** the OTC set-up done on the server's side: a name, and the basic KYC given with this real name, reviewed and accepted */
    public static void otcSetUp(Backend b, String userId, String realName) {
        synchronized (b.exchange) {
            b.exchange.updateProfile(userId, realName.replace(' ', '_'), null);
            kycAccepted(b, userId, realName);
        }
    }

    /** the basic KYC given with this real name (a passport), reviewed and accepted as the KYC steps' submission does */
    public static void kycAccepted(Backend b, String userId, String realName) {
        synchronized (b.exchange) {
            b.exchange.submitIdentity(userId, "USA", realName, "PASSPORT", "P" + Math.abs(userId.hashCode()));
            b.exchange.user(userId).kycSubmitted(false);
        }
    }

    /** one of the user's orders: {business unit, receiving account named, account marked paid to} */
    public static String[] otcOrderInfo(Backend b, String userId, String serial) {
        synchronized (b.exchange) {
            Otc.Order o = b.otc.order(userId, serial);
            return new String[]{String.valueOf(o.bu), o.prePayAccountId, o.payAccountId};
        }
    }

    /** an ad's payment, as the app writes it ("1-<account id>%...") */
    public static String otcAdPayment(Backend b, String adId) {
        return b.otc.ad(adId).payment;
    }

    /** switches the user's receiving accounts off (as another device would) */
    public static void otcPaymentsOff(Backend b, String userId) {
        synchronized (b.exchange) {
            for (Otc.Payment p : b.otc.payments(userId)) p.on = false;
        }
    }

    /** the user's card purchases, newest first: {id, side, status, fiat, fiat amount (paid, or paid out on a sale), digital, digital amount} */
    public static List<String[]> visaOrders(Backend b, String userId) {
        List<String[]> list = new ArrayList<>();
        for (Visa.Order o : b.visa.orders(userId)) {
            list.add(new String[]{o.id, o.side, o.status, o.fiat, o.fiatTotal.toPlainString(), o.digital, o.digitalAmount.toPlainString()});
        }
        return list;
    }

    /** the card checkout (the payment service the app's checkout page posts to) paid for the purchase with this payment id */
    public static void visaCheckoutPaid(Backend b, String paymentId) {
        b.visa.checkout.pay(paymentId);
    }
    /** a bank account the user receives payments to (as added on the receiving-accounts screen); returns its id */
    public static String otcBankAccount(Backend b, String userId, String account) {
        synchronized (b.exchange) {
            Otc.Payment p = b.otc.addPayment(userId);
            p.method = 1;
            p.account = account;
            p.name = b.otc.nickname(userId);
            p.bank = "Stand-in Bank";
            p.bankExt = "";
            p.picture = "";
            p.taxNum = "";
            return p.id;
        }
    }

    /**
     * The user's USDT sell ad (a bank account of theirs, 300 USDT credited for it) taken by another
     * trader, who buys 20 USDT and marks the order paid; returns the order's serial.
     */
    public static String otcBoughtFromTheUser(Backend b, String userId, String traderEmail) {
        synchronized (b.exchange) {
            b.exchange.credit(userId, "OTC", b.exchange.asset("USDT").uuid, new java.math.BigDecimal("300"));
            otcBankAccount(b, userId, "6222020200118899");
            Otc.Ad ad = b.otc.publish(userId, Otc.SELL, "USDT", "CNY", "7.40", "300", "100", Otc.paymentOf(b.otc.payments(userId)), "");
            Exchange.User trader = b.exchange.createUser(traderEmail, null, null, "secret-pass-trader");
            Otc.Order o = b.otc.take(trader.id, ad.id, "20", null, Otc.BUY, 1, null, null);
            b.otc.markPaid(trader.id, o.serial, o.accounts.get(0).id);
            return o.serial;
        }
    }

    /** the user has bound this phone (China, +86): SMS codes go to it */
    public static void boundPhone(Backend b, String userId, String mobile) {
        synchronized (b.exchange) {
            Exchange.User u = b.exchange.user(userId);
            u.mobile = mobile;
            u.nationCode = "86";
        }
    }
}

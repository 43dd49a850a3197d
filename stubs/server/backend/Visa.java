package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Buying and selling crypto by bank card, from the FUND account of {@link Exchange}: one card
 * channel, priced at the stand-in's own OTC reference prices ({@link Otc#referPrice}, fiat the OTC
 * rates know) with a card fee on top. A confirmed buy waits (PROCESSING) for its card checkout,
 * {@link Checkout}; once paid it is COMPLETED and the crypto is paid into FUND. A confirmed sale
 * takes the crypto from FUND at once and is COMPLETED when the checkout pays the card out.
 * All state changes happen under the exchange's lock.
 */
class Visa {
    static final String CHANNEL = "SIMPLEX"; // VisaCardOrder.Channel: the card form every channel but one shares
    /** the card fee, a share of the fiat value */
    static final BigDecimal FEE = new BigDecimal("0.035");
    /** the fiat one buy or sale may come to */
    static final BigDecimal MIN_FIAT = new BigDecimal("50"), MAX_FIAT = new BigDecimal("20000");
    static final String[] DIGITALS = {"USDT", "BTC"};
    /** the codes ApiErrorHandler knows */
    static final int NEED_KYC = 50052, BUY_TOO_LITTLE = 50054, BUY_TOO_MUCH = 50055, SELL_TOO_LITTLE = 50056, SELL_TOO_MUCH = 50057,
            NOT_FIAT = 50059, NOT_CRYPTO = 50060;

    static class Order {
        final String id = UUID.randomUUID().toString();
        final String paymentId = UUID.randomUUID().toString();
        final String txnId = String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
        final String userId;
        final String side; // BUY or SELL
        final String fiat, digital;
        /** what the user asked for: fiat on a buy, crypto on a sale */
        final String reqSymbol;
        final BigDecimal reqAmount;
        final BigDecimal price, fiatBase, fiatTotal, digitalAmount;
        String status = "PROCESSING"; // VisaCardOrder.Status
        final long createdAt = System.currentTimeMillis();

        Order(String userId, String side, String fiat, String digital, String reqSymbol, BigDecimal reqAmount, BigDecimal[] quote) {
            this.userId = userId;
            this.side = side;
            this.fiat = fiat;
            this.digital = digital;
            this.reqSymbol = reqSymbol;
            this.reqAmount = reqAmount;
            this.price = quote[0];
            this.fiatBase = quote[1];
            this.fiatTotal = quote[2];
            this.digitalAmount = quote[3];
        }

        BigDecimal fiatAmount() {
            return "BUY".equals(side) ? fiatTotal : fiatBase;
        }
    }

    final Exchange ex;
    final Otc otc;
    final Checkout checkout = new Checkout();
    private final List<Order> orders = new ArrayList<>();

    Visa(Exchange ex, Otc otc) {
        this.ex = ex;
        this.otc = otc;
    }

    Map<String, BigDecimal> fiats() {
        return otc.fiatPerUsdt;
    }

    /**
     * A price for a buy (the fiat paid, fee in) or a sale (the crypto sold, fee out) of amount
     * reqSymbol: {price, fiat before the fee, fiat with the fee (buy) or paid out (sale), crypto}.
     */
    BigDecimal[] quote(String side, String digital, String fiat, String reqSymbol, String amount) {
        if (!fiats().containsKey(fiat)) throw new Exchange.Refused(400, NOT_FIAT, "fiat " + fiat + " is not offered");
        if (!List.of(DIGITALS).contains(digital)) throw new Exchange.Refused(400, NOT_CRYPTO, digital + " is not offered");
        boolean buy = "BUY".equals(side);
        if (!buy && !"SELL".equals(side)) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "side must be BUY or SELL");
        if (!(buy ? fiat : digital).equals(reqSymbol)) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "a buy asks for fiat, a sale for crypto");
        BigDecimal req;
        try {
            req = new BigDecimal(amount);
        } catch (RuntimeException e) {
            throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "not an amount: " + amount);
        }
        BigDecimal price = otc.referPrice(digital, fiat);
        if (price.signum() <= 0) throw new Exchange.Refused(400, NOT_CRYPTO, "no price for " + digital);
        int scale = ex.asset(digital).scale;
        BigDecimal base, total, crypto;
        if (buy) {
            total = req.setScale(2, RoundingMode.DOWN);
            base = total.divide(BigDecimal.ONE.add(FEE), 2, RoundingMode.DOWN);
            crypto = base.divide(price, scale, RoundingMode.DOWN);
            if (total.compareTo(MIN_FIAT) < 0) throw new Exchange.Refused(400, BUY_TOO_LITTLE, "buy at least " + MIN_FIAT + " " + fiat);
            if (total.compareTo(MAX_FIAT) > 0) throw new Exchange.Refused(400, BUY_TOO_MUCH, "buy at most " + MAX_FIAT + " " + fiat);
        } else {
            crypto = req.setScale(scale, RoundingMode.DOWN);
            base = crypto.multiply(price).setScale(2, RoundingMode.DOWN);
            total = base.subtract(base.multiply(FEE)).setScale(2, RoundingMode.DOWN);
            if (base.compareTo(MIN_FIAT) < 0) throw new Exchange.Refused(400, SELL_TOO_LITTLE, "sell at least " + MIN_FIAT + " " + fiat + " worth");
            if (base.compareTo(MAX_FIAT) > 0) throw new Exchange.Refused(400, SELL_TOO_MUCH, "sell at most " + MAX_FIAT + " " + fiat + " worth");
        }
        return new BigDecimal[]{price, base, total, crypto};
    }

    /** a confirmed quote: the user's KYC must be accepted; a sale takes the crypto from FUND now */
    Order confirm(String userId, String side, String digital, String fiat, String reqSymbol, String amount) {
        synchronized (ex) {
            if (!ex.user(userId).kycState.endsWith("ACCEPTED")) throw new Exchange.Refused(400, NEED_KYC, "finish the KYC first");
            Order o = new Order(userId, side, fiat, digital, reqSymbol, new BigDecimal(amount), quote(side, digital, fiat, reqSymbol, amount));
            if ("SELL".equals(side)) {
                BigDecimal[] fund = ex.slot(userId, "FUND", ex.asset(digital).uuid);
                if (fund[0].compareTo(o.digitalAmount) < 0) throw new Exchange.Refused(400, Exchange.INSUFFICIENT_BALANCE, "insufficient balance");
                fund[0] = fund[0].subtract(o.digitalAmount);
            }
            orders.add(o);
            return o;
        }
    }

    /** the user's orders of one side, newest first */
    List<Order> orders(String userId, String side) {
        synchronized (ex) {
            List<Order> list = new ArrayList<>();
            for (Order o : orders) if (o.userId.equals(userId) && (side == null || o.side.equals(side))) list.add(0, o);
            return list;
        }
    }

    List<Order> orders(String userId) {
        return orders(userId, null);
    }

    /**
     * Stands in for the card checkout, the payment service the app's checkout page posts the
     * card form to (no card is charged): paying the form of a purchase completes it.
     */
    class Checkout {
        void pay(String paymentId) {
            synchronized (ex) {
                for (Order o : orders) {
                    if (!o.paymentId.equals(paymentId)) continue;
                    if (!"PROCESSING".equals(o.status)) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "the purchase is closed");
                    o.status = "COMPLETED";
                    if ("BUY".equals(o.side)) ex.credit(o.userId, "FUND", ex.asset(o.digital).uuid, o.digitalAmount);
                    return;
                }
                throw new Exchange.Refused(404, Exchange.NOT_FOUND, "no such payment");
            }
        }
    }
}

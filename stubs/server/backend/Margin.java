package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Isolated margin accounts, one per user and asset pair, as the Exchange account type
 * "MARGIN:&lt;pair uuid&gt;", filled by transfers (from_market_uuid / to_market_uuid). A user borrows
 * either asset of the pair up to what the pair's leverage allows on the account's net value, pays
 * interest accrued by the day's rate for the time the loan is out, and repays interest first, then
 * principal, oldest loan first. A transfer out may not leave the account below the initial risk
 * rate while loans are out. All state changes happen under the exchange's lock.
 */
class Margin {
    static final BigDecimal DAILY_RATE = new BigDecimal("0.0005");
    static final long DAY = 24 * 3600 * 1000L;

    static class Loan {
        final String id = UUID.randomUUID().toString();
        final String userId;
        final Exchange.Pair pair;
        final Exchange.Asset asset;
        final BigDecimal amount;
        BigDecimal repaid = BigDecimal.ZERO;
        BigDecimal interest = BigDecimal.ZERO; // accrued, unpaid
        BigDecimal repaidInterest = BigDecimal.ZERO;
        long accruedTo = System.currentTimeMillis();
        Long lastRepaidAt;
        final long createdAt = accruedTo;
        long updatedAt = createdAt;

        Loan(String userId, Exchange.Pair pair, Exchange.Asset asset, BigDecimal amount) {
            this.userId = userId;
            this.pair = pair;
            this.asset = asset;
            this.amount = amount;
        }

        BigDecimal principal() {
            return amount.subtract(repaid);
        }

        boolean cleared() {
            return principal().signum() == 0 && interest.signum() == 0;
        }
    }

    static class Repayment {
        final Loan loan;
        final BigDecimal amount;
        final String kind; // ManualInterest or ManualPrincipal
        final long createdAt = System.currentTimeMillis();

        Repayment(Loan loan, BigDecimal amount, String kind) {
            this.loan = loan;
            this.amount = amount;
            this.kind = kind;
        }
    }

    final Exchange ex;
    /** pair uuid -> leverage; the pairs margin is offered on */
    final Map<String, BigDecimal> leverage = new LinkedHashMap<>();
    final BigDecimal liquidationRiskRate = new BigDecimal("1.1");
    private final List<Loan> loans = new ArrayList<>();
    private final List<Repayment> repayments = new ArrayList<>();

    Margin(Exchange ex) {
        this.ex = ex;
        leverage.put(ex.pair("BTC-USDT").uuid, new BigDecimal("3"));
        leverage.put(ex.pair("ETH-USDT").uuid, new BigDecimal("3"));
        ex.transferChecks.add(this::checkTransferOut);
    }

    static String account(Exchange.Pair p) {
        return "MARGIN:" + p.uuid;
    }

    Exchange.Pair pair(String uuid) {
        Exchange.Pair p = ex.pair(uuid);
        if (!leverage.containsKey(p.uuid)) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "no margin on " + p.name());
        return p;
    }

    private static Exchange.Asset side(Exchange.Pair p, Exchange.Asset a) {
        if (a != p.base && a != p.quote) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, a.symbol + " is not in " + p.name());
        return a;
    }

    BigDecimal price(Exchange.Pair p) {
        List<Exchange.Trade> t = ex.trades(p);
        return t.isEmpty() ? BigDecimal.ZERO : t.get(0).price;
    }

    /** the user's open loans of the pair, interest brought up to now */
    List<Loan> loans(String userId, Exchange.Pair p) {
        synchronized (ex) {
            List<Loan> list = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (Loan l : loans) {
                if (!l.userId.equals(userId) || l.pair != p) continue;
                if (l.principal().signum() > 0 && now > l.accruedTo) {
                    l.interest = l.interest.add(l.principal().multiply(DAILY_RATE).multiply(BigDecimal.valueOf(now - l.accruedTo))
                            .divide(BigDecimal.valueOf(DAY), l.asset.scale, RoundingMode.UP));
                    l.accruedTo = now;
                }
                list.add(0, l);
            }
            return list;
        }
    }

    /** {loan principal, unpaid interest} of one asset */
    BigDecimal[] debt(String userId, Exchange.Pair p, Exchange.Asset a) {
        BigDecimal principal = BigDecimal.ZERO, interest = BigDecimal.ZERO;
        for (Loan l : loans(userId, p)) {
            if (l.asset != a) continue;
            principal = principal.add(l.principal());
            interest = interest.add(l.interest);
        }
        return new BigDecimal[]{principal, interest};
    }

    /** {assets, debt} of the account valued in the quote asset */
    BigDecimal[] value(String userId, Exchange.Pair p) {
        synchronized (ex) {
            BigDecimal price = price(p);
            BigDecimal[] base = ex.balance(userId, account(p), p.base.uuid), quote = ex.balance(userId, account(p), p.quote.uuid);
            BigDecimal[] baseDebt = debt(userId, p, p.base), quoteDebt = debt(userId, p, p.quote);
            BigDecimal assets = base[0].add(base[1]).multiply(price).add(quote[0]).add(quote[1]);
            BigDecimal debt = baseDebt[0].add(baseDebt[1]).multiply(price).add(quoteDebt[0]).add(quoteDebt[1]);
            return new BigDecimal[]{assets, debt};
        }
    }

    /** assets over debt; null without debt */
    BigDecimal riskRate(String userId, Exchange.Pair p) {
        BigDecimal[] v = value(userId, p);
        return v[1].signum() == 0 ? null : v[0].divide(v[1], 4, RoundingMode.DOWN);
    }

    /** what more may be borrowed of the asset: (leverage - 1) times the net value, less the debt */
    BigDecimal maxLoan(String userId, Exchange.Pair p, Exchange.Asset a) {
        BigDecimal[] v = value(userId, p);
        BigDecimal room = v[0].subtract(v[1]).multiply(leverage.get(p.uuid).subtract(BigDecimal.ONE)).subtract(v[1]);
        BigDecimal price = a == p.base ? price(p) : BigDecimal.ONE;
        if (room.signum() <= 0 || price.signum() == 0) return BigDecimal.ZERO;
        return room.divide(price, a.scale, RoundingMode.DOWN);
    }

    /** the base price at which assets over debt falls to the liquidation rate; 0 when it can't */
    BigDecimal liquidationPrice(String userId, Exchange.Pair p) {
        String acct = Margin.account(p);
        BigDecimal[] b = ex.balance(userId, acct, p.base.uuid), q = ex.balance(userId, acct, p.quote.uuid);
        BigDecimal[] bd = debt(userId, p, p.base), qd = debt(userId, p, p.quote);
        BigDecimal baseNet = b[0].add(b[1]), baseDebt = bd[0].add(bd[1]);
        BigDecimal quoteNet = q[0].add(q[1]), quoteDebt = qd[0].add(qd[1]);
        // baseNet*x + quoteNet = r * (baseDebt*x + quoteDebt)  =>  x = (r*quoteDebt - quoteNet) / (baseNet - r*baseDebt)
        BigDecimal r = liquidationRiskRate;
        BigDecimal den = baseNet.subtract(r.multiply(baseDebt));
        if (den.signum() == 0 || baseDebt.add(quoteDebt).signum() == 0) return BigDecimal.ZERO;
        BigDecimal x = r.multiply(quoteDebt).subtract(quoteNet).divide(den, p.quoteScale, java.math.RoundingMode.HALF_EVEN);
        return x.max(BigDecimal.ZERO);
    }

    Loan borrow(String userId, String pairId, String assetId, String amount) {
        synchronized (ex) {
            Exchange.Pair p = pair(pairId);
            Exchange.Asset a = side(p, ex.asset(assetId));
            BigDecimal n = positive(amount);
            if (n.compareTo(maxLoan(userId, p, a)) > 0) throw new Exchange.Refused(400, Exchange.INSUFFICIENT_BALANCE, "more than may be borrowed");
            Loan l = new Loan(userId, p, a, n);
            loans.add(l);
            ex.credit(userId, account(p), a.uuid, n);
            ex.ledger.record(userId, account(p), a.uuid, n, Ledger.LOAN, l.id);
            return l;
        }
    }

    /** pays interest, then principal, oldest loan first, from the account's available balance */
    void repay(String userId, String pairId, String assetId, String amount) {
        synchronized (ex) {
            Exchange.Pair p = pair(pairId);
            Exchange.Asset a = side(p, ex.asset(assetId));
            BigDecimal left = positive(amount);
            BigDecimal[] slot = ex.slot(userId, account(p), a.uuid);
            if (slot[0].compareTo(left) < 0) throw new Exchange.Refused(400, Exchange.INSUFFICIENT_BALANCE, "insufficient balance");
            List<Loan> open = loans(userId, p);
            java.util.Collections.reverse(open);
            for (String kind : new String[]{"ManualInterest", "ManualPrincipal"}) {
                for (Loan l : open) {
                    if (l.asset != a || left.signum() == 0) continue;
                    BigDecimal due = "ManualInterest".equals(kind) ? l.interest : l.principal();
                    BigDecimal pay = due.min(left);
                    if (pay.signum() == 0) continue;
                    if ("ManualInterest".equals(kind)) {
                        l.interest = l.interest.subtract(pay);
                        l.repaidInterest = l.repaidInterest.add(pay);
                    } else {
                        l.repaid = l.repaid.add(pay);
                    }
                    l.lastRepaidAt = System.currentTimeMillis();
                    l.updatedAt = l.lastRepaidAt;
                    repayments.add(new Repayment(l, pay, kind));
                    left = left.subtract(pay);
                    slot[0] = slot[0].subtract(pay);
                    ex.ledger.record(userId, account(p), a.uuid, pay.negate(), "ManualInterest".equals(kind) ? Ledger.REPAY_INTEREST : Ledger.REPAY_PRINCIPAL, l.id);
                }
            }
        }
    }

    /** newest first; loanId null for all of the pair's */
    List<Repayment> repayments(String userId, Exchange.Pair p, String loanId) {
        synchronized (ex) {
            List<Repayment> list = new ArrayList<>();
            for (Repayment r : repayments) {
                if (r.loan.userId.equals(userId) && (p == null || r.loan.pair == p) && (loanId == null || r.loan.id.equals(loanId))) list.add(0, r);
            }
            return list;
        }
    }

    /** what may leave the account: all when nothing is owed, else what keeps it at the initial risk rate */
    BigDecimal transferable(String userId, Exchange.Pair p, Exchange.Asset a) {
        BigDecimal available = ex.balance(userId, account(p), a.uuid)[0];
        BigDecimal[] v = value(userId, p);
        if (v[1].signum() == 0) return available;
        BigDecimal lev = leverage.get(p.uuid);
        BigDecimal keep = v[1].multiply(lev).divide(lev.subtract(BigDecimal.ONE), 8, RoundingMode.UP);
        BigDecimal spare = v[0].subtract(keep);
        BigDecimal price = a == p.base ? price(p) : BigDecimal.ONE;
        if (spare.signum() <= 0 || price.signum() == 0) return BigDecimal.ZERO;
        return available.min(spare.divide(price, a.scale, RoundingMode.DOWN));
    }

    private void checkTransferOut(String userId, String fromType, String assetUuid, BigDecimal amount) {
        if (!fromType.startsWith("MARGIN:")) return;
        Exchange.Pair p = pair(fromType.substring(7));
        if (amount.compareTo(transferable(userId, p, ex.asset(assetUuid))) > 0) {
            throw new Exchange.Refused(400, Exchange.INSUFFICIENT_BALANCE, "more than may leave the margin account");
        }
    }

    private static BigDecimal positive(String s) {
        try {
            BigDecimal d = new BigDecimal(s);
            if (d.signum() > 0) return d;
        } catch (RuntimeException ignored) {
        }
        throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "not a positive number: " + s);
    }
}

package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * What moved in and out of each account of each user: deposits, withdrawals, transfers, fills,
 * fees, profit, loans and their repayment, strategy funds and conversions, each with the account's
 * balance (available and locked) after it. The code that moves a balance records it, holding the
 * exchange's lock; the asset detail pages list these records.
 */
class Ledger {
    // the kinds of movement
    static final String DEPOSIT = "DEPOSIT";
    static final String WITHDRAWAL = "WITHDRAWAL";
    static final String TRANSFER = "TRANSFER";
    static final String TRADE = "TRADE";
    static final String FEE = "FEE";
    static final String PNL = "PNL";
    static final String LOAN = "LOAN";
    static final String REPAY_PRINCIPAL = "REPAY_PRINCIPAL";
    static final String REPAY_INTEREST = "REPAY_INTEREST";
    static final String STRATEGY = "STRATEGY";
    static final String CONVERT = "CONVERT";

    static class Movement {
        final long id;
        final String userId;
        /** the exchange's account type (FUND, SPOT, OTC, COFFER, CONTRACT, MARGIN:&lt;pair uuid&gt;) */
        final String account;
        final Exchange.Asset asset;
        /** signed: what came in (positive) or went out (negative) */
        final BigDecimal amount;
        /** the account's balance after it */
        final BigDecimal balance;
        final String kind;
        /** what is on the other side: the other account of a transfer, the pair of a fill, the address of a withdrawal */
        final String ref;
        final long time = System.currentTimeMillis();

        Movement(long id, String userId, String account, Exchange.Asset asset, BigDecimal amount, BigDecimal balance, String kind, String ref) {
            this.id = id;
            this.userId = userId;
            this.account = account;
            this.asset = asset;
            this.amount = amount;
            this.balance = balance;
            this.kind = kind;
            this.ref = ref;
        }
    }

    private final Exchange ex;
    private final List<Movement> movements = new ArrayList<>();
    private long nextId = 1;

    Ledger(Exchange ex) {
        this.ex = ex;
    }

    /** records a change of the account's balance that has just been made (caller holds the exchange's lock) */
    void record(String userId, String account, String assetUuid, BigDecimal amount, String kind, String ref) {
        if (amount.signum() == 0) return;
        BigDecimal[] s = ex.slot(userId, account, assetUuid);
        movements.add(new Movement(nextId++, userId, account, ex.asset(assetUuid), amount, s[0].add(s[1]), kind, ref));
    }

    /** the user's movements that pass the filter, newest first */
    List<Movement> list(String userId, Predicate<Movement> filter) {
        synchronized (ex) {
            List<Movement> list = new ArrayList<>();
            for (Movement m : movements) if (m.userId.equals(userId) && filter.test(m)) list.add(0, m);
            return list;
        }
    }
}

package backend;

import java.util.ArrayList;
import java.util.List;

/** what the wallet job tests set and read of the stand-in's state (Wallet is package-private) */
public final class WalletState {
    private WalletState() {
    }

    /** another customer, registered with the code the stand-in sends (unless a test's earlier try did); returns the user's id */
    public static String register(Backend b, String email, String password) {
        if (b.exchange.hasUser(email)) return b.exchange.find(email).id;
        b.exchange.sendCode("register", email);
        String token = b.exchange.verifyCode("register", email, b.exchange.lastCode(email));
        return b.exchange.register(email, null, null, password, token).id;
    }

    /** what withdrawing asks a user to have set up in the security centre: an asset PIN and a bound phone */
    public static void secure(Backend b, String userId, String pin, String mobile) {
        synchronized (b.exchange) {
            Exchange.User u = b.exchange.user(userId);
            u.assetPinHash = Exchange.hash(u.salt, pin);
            u.mobile = mobile;
            u.nationCode = "1";
        }
    }

    /** the user's deposit address of the asset */
    public static String address(Backend b, String userId, String symbol) {
        return b.wallet.address(userId, b.exchange.asset(symbol)).value;
    }

    /** a withdrawal of another customer to the user's address, paid at once: a deposit of the user's */
    public static void pay(Backend b, String fromUserId, String toUserId, String symbol, String amount) {
        Wallet.Withdrawal w = b.wallet.create(fromUserId, b.exchange.asset(symbol).uuid, address(b, toUserId, symbol), null, "", amount, "FUNDING");
        b.wallet.confirm(fromUserId, w.id, null, null);
    }

    /** the user's withdrawals, newest first: {id, state, address, amount, memo} */
    public static List<String[]> withdrawals(Backend b, String userId) {
        List<String[]> list = new ArrayList<>();
        synchronized (b.exchange) {
            for (Wallet.Withdrawal w : b.wallet.withdrawals(userId)) {
                list.add(new String[]{w.id, w.state, w.address, w.amount.toPlainString(), w.memo});
            }
        }
        return list;
    }

    /** the account the user's deposits of the asset go to: FUND or SPOT */
    public static String depositAccount(Backend b, String userId, String symbol) {
        synchronized (b.exchange) {
            return b.wallet.depositAccount(userId, b.exchange.asset(symbol));
        }
    }

    /** the user's address book: {address, tag} */
    public static List<String[]> whitelist(Backend b, String userId) {
        List<String[]> list = new ArrayList<>();
        for (Wallet.WhitelistAddress w : b.wallet.whitelist(userId)) list.add(new String[]{w.address, w.tag});
        return list;
    }
}

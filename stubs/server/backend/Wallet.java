package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Deposit addresses, withdrawals and deposits over the FUND and SPOT accounts of {@link Exchange}.
 * Each user gets one address per asset. A withdrawal holds its amount from the moment it is made;
 * once confirmed, one to another user's address here is paid at once into that user's account that
 * deposits of the asset go to (FUND, or SPOT when the user picked it)
 * (a completed internal withdrawal and a deposit), one to any other address stays pending, as there
 * is no chain to send it on, and can be cancelled, which gives the amount back. All state changes
 * happen under the exchange's lock.
 */
class Wallet {
    static final long DAY = 24 * 3600 * 1000L;
    /** what each asset may be withdrawn in 24 hours, in the asset */
    final Map<String, BigDecimal> dailyQuota = new HashMap<>();
    /** the notes the deposit and withdrawal pages show, by page (WithdrawAndDepositTips.Location); none by default */
    final Map<String, List<String>> tips = new HashMap<>();

    static class Address {
        final String id = UUID.randomUUID().toString();
        final String userId;
        final Exchange.Asset asset;
        final String value;
        final long insertedAt = System.currentTimeMillis();

        Address(String userId, Exchange.Asset asset, String value) {
            this.userId = userId;
            this.asset = asset;
            this.value = value;
        }
    }

    static class Withdrawal {
        final String id = UUID.randomUUID().toString();
        final String userId;
        final Exchange.Asset asset;
        final String address;
        final String memo;
        final String note;
        final BigDecimal amount;
        /** what was held from each account: account type -> amount */
        final Map<String, BigDecimal> held = new HashMap<>();
        String state = "PENDING";
        /** whether its confirm asks for the asset PIN and a second factor: the user had a PIN when it was made */
        boolean verify;
        boolean confirmed;
        boolean internal;
        final long insertedAt = System.currentTimeMillis();

        Withdrawal(String userId, Exchange.Asset asset, String address, String memo, String note, BigDecimal amount) {
            this.userId = userId;
            this.asset = asset;
            this.address = address;
            this.memo = memo;
            this.note = note;
            this.amount = amount;
        }
    }

    static class Deposit {
        final String id = UUID.randomUUID().toString();
        final String userId;
        final Exchange.Asset asset;
        final BigDecimal amount;
        final String txid;
        /** the account it was credited to: FUND or SPOT */
        final String account;
        String remark = "";
        final long insertedAt = System.currentTimeMillis();

        Deposit(String userId, Exchange.Asset asset, BigDecimal amount, String txid, String account) {
            this.userId = userId;
            this.asset = asset;
            this.amount = amount;
            this.txid = txid;
            this.account = account;
        }
    }

    /** a notice the user asked for about an asset's network (deposits arriving), by email or text */
    static class Subscription {
        final int id;
        final String userId;
        final Exchange.Asset asset;
        final String channel;
        final String type;
        final long createdAt = System.currentTimeMillis();

        Subscription(int id, String userId, Exchange.Asset asset, String channel, String type) {
            this.id = id;
            this.userId = userId;
            this.asset = asset;
            this.channel = channel;
            this.type = type;
        }
    }

    /** an address the user keeps for withdrawals of an asset (the withdrawal address book) */
    static class WhitelistAddress {
        final String id = UUID.randomUUID().toString();
        final String userId;
        final Exchange.Asset asset;
        final String address;
        final String memo;
        final String tag;

        WhitelistAddress(String userId, Exchange.Asset asset, String address, String memo, String tag) {
            this.userId = userId;
            this.asset = asset;
            this.address = address;
            this.memo = memo;
            this.tag = tag;
        }
    }

    final Exchange ex;
    private final List<WhitelistAddress> whitelist = new ArrayList<>();
    /** tokens proving the asset PIN for one action: token -> "userId|action" */
    private final Map<String, String> pinTokens = new HashMap<>();
    private final List<Subscription> subscriptions = new ArrayList<>();
    private int nextSubscription = 1;
    private final List<Address> addresses = new ArrayList<>();
    private final List<Withdrawal> withdrawals = new ArrayList<>();
    private final List<Deposit> deposits = new ArrayList<>();
    /** userId -> asset uuid -> the account deposits of the asset go to (SPOT or FUND); FUND until the user picks one */
    private final Map<String, Map<String, String>> depositChannels = new HashMap<>();

    Wallet(Exchange ex) {
        this.ex = ex;
        dailyQuota.put("BTC", new BigDecimal("100"));
        dailyQuota.put("ETH", new BigDecimal("2000"));
        dailyQuota.put("USDT", new BigDecimal("6000000"));
        dailyQuota.put(Trading.TOKEN, new BigDecimal("100000"));
    }

    /** the user's address for the asset, made on first request */
    Address address(String userId, Exchange.Asset asset) {
        synchronized (ex) {
            for (Address a : addresses) if (a.userId.equals(userId) && a.asset == asset) return a;
            String value = "0x" + UUID.randomUUID().toString().replace("-", "") + Long.toHexString(Long.parseLong(userId));
            Address a = new Address(userId, asset, value);
            addresses.add(a);
            return a;
        }
    }

    /** the account the user's deposits of the asset are credited to: FUNDING or SPOT, as DepositChannel names them */
    void setDepositChannel(String userId, String assetId, String target) {
        synchronized (ex) {
            Exchange.Asset a = ex.asset(assetId);
            if (!"FUNDING".equals(target) && !"SPOT".equals(target)) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "target_account must be FUNDING or SPOT");
            depositChannels.computeIfAbsent(userId, k -> new HashMap<>()).put(a.uuid, "SPOT".equals(target) ? "SPOT" : "FUND");
        }
    }

    String depositAccount(String userId, Exchange.Asset a) {
        return depositChannels.getOrDefault(userId, Map.of()).getOrDefault(a.uuid, "FUND");
    }

    private Address owner(String value) {
        for (Address a : addresses) if (a.value.equalsIgnoreCase(value)) return a;
        return null;
    }

    Subscription subscribe(String userId, String assetId, String channel, String type) {
        synchronized (ex) {
            Exchange.Asset a = ex.asset(assetId); // the network's guid is the asset's uuid here
            if (!"EMAIL".equals(channel) && !"MOBILE".equals(channel)) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "channel must be EMAIL or MOBILE");
            subscriptions.removeIf(x -> x.userId.equals(userId) && x.asset == a && x.channel.equals(channel) && x.type.equals(type));
            Subscription sub = new Subscription(nextSubscription++, userId, a, channel, type == null ? "" : type);
            subscriptions.add(sub);
            return sub;
        }
    }

    List<Subscription> subscriptions(String userId) {
        synchronized (ex) {
            List<Subscription> list = new ArrayList<>();
            for (Subscription x : subscriptions) if (x.userId.equals(userId)) list.add(x);
            return list;
        }
    }

    void unsubscribe(String userId, String id) {
        synchronized (ex) {
            if (!subscriptions.removeIf(x -> x.userId.equals(userId) && String.valueOf(x.id).equals(id))) {
                throw new Exchange.Refused(404, Exchange.NOT_FOUND, "subscription not found");
            }
        }
    }

    /** checks the user's asset PIN for an action (action_type) and returns a token that proves it once */
    String verifyPin(String userId, String action, String pin) {
        synchronized (ex) {
            Exchange.User u = ex.user(userId);
            if (u.assetPinHash == null) throw new Exchange.Refused(400, NO_PIN, "no asset PIN is set");
            if (pin == null || !u.assetPinHash.equals(Exchange.hash(u.salt, pin))) throw new Exchange.Refused(400, Exchange.PIN_INCORRECT, "the asset PIN is incorrect");
            String token = UUID.randomUUID().toString();
            pinTokens.put(token, userId + "|" + action);
            return token;
        }
    }

    static final int NO_PIN = 40019;

    /** an address kept once the asset PIN (its token for create_whitelist_address) and a second factor were verified */
    WhitelistAddress addWhitelistAddress(String userId, String assetId, String address, String memo, String tag, String pinToken, String twoFaToken) {
        synchronized (ex) {
            Exchange.Asset a = ex.asset(assetId);
            if (pinToken == null || !(userId + "|create_whitelist_address").equals(pinTokens.remove(pinToken))) {
                throw new Exchange.Refused(400, Exchange.PIN_REQUIRED, "the asset PIN is not verified");
            }
            if (twoFaToken == null || twoFaToken.isEmpty()) throw new Exchange.Refused(400, Exchange.CODE_WRONG, "the second factor is not verified");
            if (address == null || address.isBlank()) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "an address is required");
            for (WhitelistAddress w : whitelist) {
                if (w.userId.equals(userId) && w.asset == a && w.address.equalsIgnoreCase(address.trim())) {
                    throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "the address is in the list already");
                }
            }
            WhitelistAddress w = new WhitelistAddress(userId, a, address.trim(), memo == null ? "" : memo, tag == null ? "" : tag);
            whitelist.add(w);
            return w;
        }
    }

    /** the user's kept addresses, oldest first */
    List<WhitelistAddress> whitelist(String userId) {
        synchronized (ex) {
            List<WhitelistAddress> list = new ArrayList<>();
            for (WhitelistAddress w : whitelist) if (w.userId.equals(userId)) list.add(w);
            return list;
        }
    }

    WhitelistAddress removeWhitelistAddress(String userId, String id) {
        synchronized (ex) {
            for (WhitelistAddress w : whitelist) {
                if (w.userId.equals(userId) && w.id.equals(id)) {
                    whitelist.remove(w);
                    return w;
                }
            }
            throw new Exchange.Refused(404, Exchange.NOT_FOUND, "address not found");
        }
    }

    /** whether the address is a user's here */
    boolean isInternal(String value) {
        synchronized (ex) {
            return value != null && owner(value.trim()) != null;
        }
    }

    BigDecimal withdrawnIn24h(String userId, Exchange.Asset asset) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Withdrawal w : withdrawals(userId)) {
            if (w.asset == asset && !"CANCELLED".equals(w.state) && w.insertedAt > System.currentTimeMillis() - DAY) sum = sum.add(w.amount);
        }
        return sum;
    }

    /** holds amount from FUND then SPOT (target FUNDING) or from SPOT only (target SPOT) */
    Withdrawal create(String userId, String assetId, String address, String memo, String note, String amount, String target) {
        synchronized (ex) {
            Exchange.Asset asset = ex.asset(assetId);
            if (address == null || address.isBlank()) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "an address is required");
            BigDecimal a;
            try {
                a = new BigDecimal(amount);
            } catch (RuntimeException e) {
                a = BigDecimal.ZERO;
            }
            if (a.signum() <= 0 || a.scale() > asset.scale) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "bad amount");
            if (asset.memoRequired && (memo == null || memo.isBlank())) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "a memo is required");
            Address to = owner(address.trim());
            if (to != null && to.userId.equals(userId)) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "that is your own address");
            BigDecimal quota = dailyQuota.getOrDefault(asset.symbol, BigDecimal.ZERO);
            if (withdrawnIn24h(userId, asset).add(a).compareTo(quota) > 0) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "over the 24-hour quota");
            List<String> from = "SPOT".equals(target) ? List.of("SPOT") : List.of("FUND", "SPOT");
            BigDecimal available = BigDecimal.ZERO;
            for (String type : from) available = available.add(ex.slot(userId, type, asset.uuid)[0]);
            if (available.compareTo(a) < 0) throw new Exchange.Refused(400, Exchange.INSUFFICIENT_BALANCE, "insufficient balance");
            Withdrawal w = new Withdrawal(userId, asset, address.trim(), memo, note, a);
            BigDecimal left = a;
            for (String type : from) {
                BigDecimal[] s = ex.slot(userId, type, asset.uuid);
                BigDecimal take = s[0].min(left);
                s[0] = s[0].subtract(take);
                s[1] = s[1].add(take);
                w.held.put(type, take);
                left = left.subtract(take);
            }
            w.internal = to != null;
            w.verify = ex.user(userId).assetPinHash != null;
            withdrawals.add(w);
            return w;
        }
    }

    Withdrawal withdrawal(String userId, String id) {
        for (Withdrawal w : withdrawals(userId)) if (w.id.equals(id)) return w;
        throw new Exchange.Refused(404, Exchange.NOT_FOUND, "withdrawal not found");
    }

    /** a withdrawal that asks for them is confirmed with the tokens of its asset PIN (create_withdraw) and second factor (withdrawal_basic) */
    Withdrawal confirm(String userId, String id, String pinToken, String twoFaToken) {
        synchronized (ex) {
            Withdrawal w = withdrawal(userId, id);
            if (w.confirmed || !"PENDING".equals(w.state)) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "already " + (w.confirmed ? "confirmed" : w.state));
            if (w.verify && (pinToken == null || !(userId + "|create_withdraw").equals(pinTokens.remove(pinToken)))) {
                throw new Exchange.Refused(400, Exchange.PIN_REQUIRED, "the asset PIN is not verified");
            }
            if (w.verify && !ex.provenTwoFactor(userId, "withdrawal_basic", twoFaToken)) {
                throw new Exchange.Refused(400, Exchange.CODE_WRONG, "the second factor is not verified");
            }
            w.confirmed = true;
            Address to = owner(w.address);
            if (to != null) {
                for (Map.Entry<String, BigDecimal> e : w.held.entrySet()) {
                    BigDecimal[] s = ex.slot(userId, e.getKey(), w.asset.uuid);
                    s[1] = s[1].subtract(e.getValue());
                    ex.ledger.record(userId, e.getKey(), w.asset.uuid, e.getValue().negate(), Ledger.WITHDRAWAL, w.address);
                }
                String account = depositAccount(to.userId, w.asset);
                ex.credit(to.userId, account, w.asset.uuid, w.amount);
                ex.ledger.record(to.userId, account, w.asset.uuid, w.amount, Ledger.DEPOSIT, w.address);
                deposits.add(new Deposit(to.userId, w.asset, w.amount, "", account));
                w.state = "COMPLETED";
            }
            return w;
        }
    }

    Withdrawal cancel(String userId, String id) {
        synchronized (ex) {
            Withdrawal w = withdrawal(userId, id);
            if (!"PENDING".equals(w.state)) throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "the withdrawal is " + w.state);
            for (Map.Entry<String, BigDecimal> e : w.held.entrySet()) {
                BigDecimal[] s = ex.slot(userId, e.getKey(), w.asset.uuid);
                s[1] = s[1].subtract(e.getValue());
                s[0] = s[0].add(e.getValue());
            }
            w.state = "CANCELLED";
            return w;
        }
    }

    /** newest first */
    List<Withdrawal> withdrawals(String userId) {
        synchronized (ex) {
            List<Withdrawal> list = new ArrayList<>();
            for (Withdrawal w : withdrawals) if (w.userId.equals(userId)) list.add(0, w);
            return list;
        }
    }

    /** newest first */
    List<Deposit> deposits(String userId) {
        synchronized (ex) {
            List<Deposit> list = new ArrayList<>();
            for (Deposit d : deposits) if (d.userId.equals(userId)) list.add(0, d);
            return list;
        }
    }

    Deposit deposit(String userId, String id) {
        for (Deposit d : deposits(userId)) if (d.id.equals(id)) return d;
        throw new Exchange.Refused(404, Exchange.NOT_FOUND, "deposit not found");
    }
}

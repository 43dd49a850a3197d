package backend;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The main API's deposit and withdrawal endpoints (ct/..., uc/v2/me/assets/{id}/addresses,
 * uc/v2/me/withdrawals/quota) over {@link Wallet}. A user with no asset PIN confirms a withdrawal
 * directly, as WithdrawActivity does then; one with a PIN proves it and a second factor first.
 */
class WalletApi {
    private final Wallet wallet;
    private final Exchange ex;
    private final Grid grid;
    private final Trading trading;
    private final Pools pools;

    WalletApi(Wallet wallet, Grid grid, Trading trading, Pools pools) {
        this.wallet = wallet;
        this.ex = wallet.ex;
        this.grid = grid;
        this.trading = trading;
        this.pools = pools;
    }

    void addTo(MainApi api) {
        api.btc = this::btc;
        api.route("GET", "uc/v2/me/assets/{id}/addresses", c -> {
            Wallet.Address a = wallet.address(c.session().userId, ex.asset(c.path(1)));
            JsonObject o = new JsonObject();
            o.addProperty("id", a.id);
            o.addProperty("chain", a.asset.name);
            o.addProperty("gateway_name", a.asset.symbol);
            o.addProperty("value", a.value);
            o.addProperty("memo", a.asset.memoRequired ? a.userId : ""); // the user's memo: the user's id
            o.addProperty("inserted_at", Instant.ofEpochMilli(a.insertedAt).toString());
            JsonArray list = new JsonArray();
            list.add(o);
            return list;
        });
        api.route("POST", "ct/v1/address/inspect", c -> {
            // every address fits the asset's one network here
            Exchange.Asset a = ex.asset(c.body("asset_uuid"));
            JsonObject gateway = new JsonObject();
            gateway.addProperty("guid", a.uuid);
            gateway.addProperty("gateway_uuid", a.uuid);
            gateway.addProperty("display_name", a.name);
            gateway.addProperty("gateway_name", a.symbol);
            JsonArray gateways = new JsonArray();
            gateways.add(gateway);
            JsonObject o = new JsonObject();
            o.addProperty("is_internal", wallet.isInternal(c.body("address")));
            o.add("available_binding_assets", gateways);
            return o;
        });
        api.route("POST", "uc/v2/me/inspect_address", c -> {
            c.session();
            JsonObject o = new JsonObject();
            o.addProperty("is_internal", wallet.isInternal(c.body("address_value")));
            return o;
        });
        api.route("GET", "ct/v1/me/subscriptions", c -> {
            JsonArray a = new JsonArray();
            for (Wallet.Subscription x : wallet.subscriptions(c.session().userId)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", x.id);
                o.add("asset", MainApi.asset(x.asset));
                o.addProperty("channel", x.channel);
                o.addProperty("subscribe_type", x.type);
                o.addProperty("created_at", Instant.ofEpochMilli(x.createdAt).toString());
                JsonObject gateway = new JsonObject();
                gateway.addProperty("guid", x.asset.uuid);
                gateway.addProperty("gateway_uuid", x.asset.uuid);
                gateway.addProperty("display_name", x.asset.name);
                gateway.addProperty("gateway_name", x.asset.symbol);
                o.add("binding_asset", gateway);
                a.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("subscriptions", a);
            return o;
        });
        api.route("POST", "ct/v1/me/subscriptions", c -> {
            wallet.subscribe(c.session().userId, c.body("binding_asset_guid"), c.body("channel"), c.body("subscribe_type"));
            return new JsonObject();
        });
        api.route("DELETE", "ct/v1/me/subscriptions/{id}", c -> {
            wallet.unsubscribe(c.session().userId, c.path(1));
            return new JsonObject();
        });
        // the wallet's views of the user's accounts, valued in BTC at the last spot prices
        for (String[] t : new String[][]{{"spot", "SPOT"}, {"funding", "FUND"}, {"otc", "OTC"}, {"coffer", "COFFER"}}) {
            api.route("GET", "acct/v1/me/" + t[0] + "/valuated_accounts", c -> valuated(c.session().userId, t[1]));
        }
        api.route("GET", "acct/v1/me/accounts/group", c -> {
            // as AssetGroup: each asset the user holds, with what each account holds of it
            String userId = c.session().userId;
            JsonArray list = new JsonArray();
            for (Exchange.Asset a : ex.assets.values()) {
                JsonObject o = new JsonObject();
                BigDecimal total = BigDecimal.ZERO;
                for (String[] t : ACCOUNTS) {
                    BigDecimal held = held(userId, t[1], a);
                    if (held.signum() == 0) continue;
                    total = total.add(held);
                    JsonObject b = new JsonObject();
                    b.addProperty("balance", held.toPlainString());
                    b.addProperty("estimated_btc", btc(a, held).toPlainString());
                    o.add(t[0], b);
                }
                if (total.signum() == 0) continue;
                o.add("asset", MainApi.asset(a));
                o.addProperty("total_balance", total.toPlainString());
                o.addProperty("total_estimated_btc", btc(a, total).toPlainString());
                list.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("assets", list);
            return o;
        });
        api.route("GET", "acct/v1/me/accounts/summary", c -> {
            // as AcctAccountSummary: each account's total in BTC and the sum of them
            String userId = c.session().userId;
            JsonObject o = new JsonObject();
            BigDecimal sum = BigDecimal.ZERO;
            for (String[] t : ACCOUNTS) {
                BigDecimal btc = BigDecimal.ZERO;
                for (Exchange.Asset a : ex.assets.values()) btc = btc.add(btc(a, held(userId, t[1], a)));
                sum = sum.add(btc);
                JsonObject b = new JsonObject();
                b.addProperty("total_balance", btc.toPlainString());
                o.add(t[0], b);
            }
            JsonObject total = new JsonObject();
            total.addProperty("balance", sum.toPlainString());
            o.add("total", total);
            return o;
        });
        api.route("GET", "uc/v2/me/withdrawals/quota", c -> quota(c.session().userId, ex.asset(c.query("asset_symbol"))));
        // a withdrawal the app lost track of (its request failed): the one with that id, if it was made
        api.route("GET", "uc/v2/me/withdrawals/{guid}", c -> withdrawal(wallet.withdrawal(c.session().userId, c.path(1))));
        api.route("GET", "acct/v1/me/accounts/withdrawals", c -> {
            // as AssetBalanceMD: what may be withdrawn of each asset, from the funding and the spot account
            String userId = c.session().userId;
            JsonArray list = new JsonArray();
            for (Exchange.Asset a : ex.assets.values()) {
                BigDecimal[] fund = ex.balance(userId, "FUND", a.uuid), spot = ex.balance(userId, "SPOT", a.uuid);
                BigDecimal total = fund[0].add(fund[1]).add(spot[0]).add(spot[1]);
                JsonObject o = new JsonObject();
                o.add("asset", MainApi.asset(a));
                o.addProperty("balance", total.toPlainString());
                o.addProperty("locked_balance", fund[1].add(spot[1]).toPlainString());
                o.addProperty("estimated_btc", btc(a, total).toPlainString());
                list.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("assets", list);
            return o;
        });
        api.route("PUT", "uc/v2/me/deposit_channels/{id}", c -> {
            wallet.setDepositChannel(c.session().userId, c.path(1), c.body("target_account"));
            return new JsonObject();
        });
        api.route("GET", "uc/v2/me/whitelist_addresses", c -> {
            // as WhitelistWithAsset: the user's kept addresses grouped by asset, of the assets asked for
            String ids = c.query("asset_uuids");
            List<String> wanted = ids == null || ids.isEmpty() ? null : List.of(ids.split(","));
            JsonArray list = new JsonArray();
            List<Wallet.WhitelistAddress> kept = wallet.whitelist(c.session().userId);
            for (Exchange.Asset a : ex.assets.values()) {
                if (wanted != null && !wanted.contains(a.uuid) && !wanted.contains(a.symbol)) continue;
                JsonArray addresses = new JsonArray();
                for (Wallet.WhitelistAddress w : kept) if (w.asset == a) addresses.add(whitelistAddress(w));
                if (addresses.size() == 0) continue;
                JsonObject o = new JsonObject();
                o.add("asset", MainApi.asset(a));
                o.add("addresses", addresses);
                list.add(o);
            }
            return list;
        });
        api.route("POST", "ct/v2/me/withdrawal/whitelist_addresses", c -> whitelistAddress(wallet.addWhitelistAddress(c.session().userId,
                c.body("asset_uuid"), c.body("address"), c.body("memo"), c.body("tag"), c.body("asset_pin_token"), c.body("two_fa_token"))));
        api.route("POST", "uc/v2/me/encrypted_asset_pin/verify", c -> {
            // as VerifyResultToken
            JsonObject o = new JsonObject();
            o.addProperty("token", wallet.verifyPin(c.session().userId, c.body("action_type"), AppKey.decrypt(c.body("encrypted_asset_pin"))));
            return o;
        });
        api.route("DELETE", "uc/v2/me/whitelist_addresses/{id}", c -> whitelistAddress(wallet.removeWhitelistAddress(c.session().userId, c.path(1))));
        api.route("GET", "uc/v2/withdrawals/quota_rules", c -> {
            // as WithdrawQuotaKYC: the 24-hour BTC quota of each KYC level; the stand-in has one quota for every level
            JsonArray a = new JsonArray();
            for (String key : new String[]{"NOT_VERIFIED", "BASIC_VERIFIED", "ADVANCED_VERIFIED"}) {
                JsonObject o = new JsonObject();
                o.addProperty("asset_symbol", "BTC");
                o.addProperty("key", key);
                o.addProperty("group", c.query("group"));
                o.addProperty("quota", wallet.dailyQuota.getOrDefault("BTC", BigDecimal.ZERO).toPlainString());
                a.add(o);
            }
            return a;
        });
        api.route("GET", "viper/v1/me/vip/equities", c -> {
            // as VIPEquitiesResult: the stand-in has no VIP levels, so every user is at level 0 and the VIP
            // withdrawal quota adds nothing to the KYC one
            c.session();
            JsonObject quota = new JsonObject();
            quota.addProperty("symbol", "BTC");
            quota.addProperty("value_text", "0");
            quota.addProperty("vip_level", 0);
            JsonObject equities = new JsonObject();
            equities.add("counter_withdrawal_quota", quota);
            JsonObject o = new JsonObject();
            o.add("equities", equities);
            return o;
        });
        api.route("GET", "lego/v1/tips", c -> {
            // as WithdrawAndDepositTips: the notes set for the page (location) the app names
            JsonArray a = new JsonArray();
            for (String text : wallet.tips.getOrDefault(c.query("location"), List.of())) {
                JsonObject t = new JsonObject();
                t.addProperty("content", text);
                t.addProperty("locale", "en");
                a.add(t);
            }
            JsonObject o = new JsonObject();
            o.add("tips", a);
            return o;
        });
        api.route("POST", "ct/v2/me/withdrawals", c -> {
            Wallet.Withdrawal w = wallet.create(c.session().userId, c.body("asset_uuid"), c.body("target_address"), c.body("memo"),
                    c.body("note"), c.body("amount"), c.body("target_account"));
            JsonObject o = new JsonObject();
            o.add("item", withdrawal(w));
            // a user with an asset PIN confirms with it and a second factor, on a channel of their own (uc/v2/me/verifications)
            o.addProperty("is_need_encrypted_asset_pin", w.verify);
            o.addProperty("is_need_basic_verify", w.verify);
            o.addProperty("is_need_risk_basic_verify", false);
            o.addProperty("is_need_risk_extra_verify", false);
            return o;
        });
        api.route("POST", "ct/v2/me/withdrawals/{id}/confirm", c -> withdrawal(wallet.confirm(c.session().userId, c.path(1),
                c.body("encrypted_asset_pin_token"), c.body("basic_two_fa_token"))));
        api.route("POST", "ct/v1/me/withdrawals/{id}/cancel", c -> withdrawal(wallet.cancel(c.session().userId, c.path(1))));
        api.route("GET", "ct/v1/me/withdrawals/{id}", c -> withdrawal(wallet.withdrawal(c.session().userId, c.path(1))));
        api.route("GET", "ct/v1/me/withdrawals", c -> {
            String asset = c.query("asset_uuid");
            JsonArray all = new JsonArray();
            for (Wallet.Withdrawal w : wallet.withdrawals(c.session().userId)) {
                if (asset == null || asset.isEmpty() || ex.asset(asset) == w.asset) all.add(withdrawal(w));
            }
            return page("withdrawals", all, c.intQuery("page", 1), c.intQuery("per_page", 20));
        });
        api.route("GET", "ct/v1/me/deposits/{id}", c -> deposit(wallet.deposit(c.session().userId, c.path(1))));
        api.route("GET", "ct/v1/me/deposits", c -> {
            String asset = c.query("asset_uuid");
            JsonArray all = new JsonArray();
            for (Wallet.Deposit d : wallet.deposits(c.session().userId)) {
                // deposits here are credited at once: all are finished
                if ("false".equals(c.query("is_finished"))) continue;
                if (asset == null || asset.isEmpty() || ex.asset(asset) == d.asset) all.add(deposit(d));
            }
            return page("deposits", all, c.intQuery("page", 1), c.intQuery("per_page", 20));
        });
        api.route("PATCH", "ct/v1/me/deposits/{id}/remark", c -> {
            Wallet.Deposit d = wallet.deposit(c.session().userId, c.path(1));
            synchronized (ex) {
                d.remark = c.body("remark") == null ? "" : c.body("remark");
            }
            return new com.google.gson.JsonPrimitive(true);
        });
    }

    /** the app's name of each account (as AssetAccounts and AcctAccountSummary read them) and the exchange's */
    private static final String[][] ACCOUNTS = {{"funding", "FUND"}, {"spot", "SPOT"}, {"otc", "OTC"}, {"margin", "MARGIN"},
            {"contract", "CONTRACT"}, {"coffer", "COFFER"}};

    /** what the user holds of a in the account (available and locked); MARGIN sums the margin accounts of every pair */
    private BigDecimal held(String userId, String type, Exchange.Asset a) {
        if (!type.equals("MARGIN")) {
            BigDecimal[] b = ex.balance(userId, type, a.uuid);
            return b[0].add(b[1]);
        }
        BigDecimal sum = BigDecimal.ZERO;
        for (Exchange.Pair p : ex.pairs.values()) {
            if (p.base != a && p.quote != a) continue;
            BigDecimal[] b = ex.balance(userId, Margin.account(p), a.uuid);
            sum = sum.add(b[0]).add(b[1]);
        }
        return sum;
    }

    /** the value in BTC of amount of a, at the last trade of a's pair with BTC (0 without a pair or a trade); ONE at its set price */
    private BigDecimal btc(Exchange.Asset a, BigDecimal amount) {
        if (a.symbol.equals("BTC") || amount.signum() == 0) return amount;
        if (a.symbol.equals(Trading.TOKEN)) return amount.multiply(trading.tokenPriceBtc);
        for (Exchange.Pair p : ex.pairs.values()) {
            boolean base = p.base == a && p.quote.symbol.equals("BTC");
            if (!base && !(p.quote == a && p.base.symbol.equals("BTC"))) continue;
            List<Exchange.Trade> t = ex.trades(p);
            if (t.isEmpty()) return BigDecimal.ZERO;
            return base ? amount.multiply(t.get(0).price) : amount.divide(t.get(0).price, 8, java.math.RoundingMode.DOWN);
        }
        return BigDecimal.ZERO;
    }

    /** AcctValuatedAccounts of one account type: every asset with its balance and value, and their total */
    private JsonObject valuated(String userId, String type) {
        JsonArray list = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        for (Exchange.Asset a : ex.assets.values()) {
            BigDecimal[] b = ex.balance(userId, type, a.uuid);
            BigDecimal btc = btc(a, b[0].add(b[1]));
            total = total.add(btc);
            JsonObject o = new JsonObject();
            o.add("asset", MainApi.asset(a));
            o.addProperty("balance", b[0].add(b[1]).toPlainString());
            o.addProperty("locked_balance", b[1].toPlainString());
            o.addProperty("estimated_btc", btc.toPlainString());
            list.add(o);
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("total_balance", total.toPlainString());
        // what the user's running grid strategies and parts of the liquidity pools hold (funded from spot), in BTC
        BigDecimal strategies = BigDecimal.ZERO, liquidity = BigDecimal.ZERO;
        if (type.equals("SPOT")) {
            for (Grid.Strategy s : grid.strategies(userId)) {
                if (!"RUNNING".equals(s.status)) continue;
                for (Exchange.Asset a : new Exchange.Asset[]{s.pair.base, s.pair.quote}) {
                    BigDecimal[] b = ex.balance(s.botId, "SPOT", a.uuid);
                    strategies = strategies.add(btc(a, b[0].add(b[1])));
                }
            }
            for (Pools.Pool p : pools.pools.values()) {
                if (p.share(userId).signum() == 0) continue;
                BigDecimal part = p.part(userId);
                liquidity = liquidity.add(btc(p.pair.base, p.base.multiply(part))).add(btc(p.pair.quote, p.quote.multiply(part)));
            }
        }
        summary.addProperty("total_strategy_trade_amount", strategies.toPlainString());
        summary.addProperty("total_liquidity_amount", liquidity.setScale(8, java.math.RoundingMode.DOWN).toPlainString());
        JsonObject o = new JsonObject();
        o.add("accounts", list);
        o.add("summary", summary);
        return o;
    }

    private JsonObject quota(String userId, Exchange.Asset asset) {
        BigDecimal total = wallet.dailyQuota.getOrDefault(asset.symbol, BigDecimal.ZERO);
        BigDecimal used = wallet.withdrawnIn24h(userId, asset);
        BigDecimal left = total.subtract(used).max(BigDecimal.ZERO);
        BigDecimal leftBtc = btc(asset, left);
        JsonObject o = new JsonObject();
        o.addProperty("asset_symbol_in_24h", asset.symbol);
        o.addProperty("total_quota_in_24h", total.toPlainString());
        o.addProperty("withdrawn_amount_in_24h", used.toPlainString());
        o.addProperty("remaining_quota_in_24h", left.toPlainString());
        o.addProperty("final_remaining_quota_in_24h", left.toPlainString());
        o.addProperty("remaining_quota_in_24h_btc", leftBtc.toPlainString());
        o.addProperty("contract_profit_amount_24h_in_quote_asset", "0");
        o.addProperty("otc_inflow_amount_24h_in_quote_asset", "0");
        o.addProperty("skip_remaining_check", false);
        o.addProperty("no_total_quota_reason", "");
        return o;
    }

    private static JsonObject page(String name, JsonArray all, int page, int perPage) {
        if (perPage <= 0) perPage = 20;
        page = Math.max(1, page);
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * perPage; i < all.size() && a.size() < perPage; i++) a.add(all.get(i));
        JsonObject p = new JsonObject();
        p.addProperty("current_page", page);
        p.addProperty("per_page", perPage);
        p.addProperty("total_pages", (all.size() + perPage - 1) / perPage);
        p.addProperty("total_records", all.size());
        JsonObject o = new JsonObject();
        o.add(name, a);
        o.add("pagination", p);
        return o;
    }

    private JsonObject withdrawal(Wallet.Withdrawal w) {
        JsonObject o = new JsonObject();
        synchronized (ex) {
            o.addProperty("id", w.id);
            o.add("asset", MainApi.asset(w.asset));
            o.addProperty("target_address", w.address);
            o.addProperty("amount", w.amount.toPlainString());
            o.addProperty("state", w.state);
            o.addProperty("explorer_url", "");
            o.addProperty("txid", "");
            o.addProperty("is_internal", w.internal);
            o.addProperty("note", w.note == null ? "" : w.note);
            o.addProperty("memo", w.memo == null ? "" : w.memo);
            o.addProperty("inserted_at", Instant.ofEpochMilli(w.insertedAt).toString());
            o.addProperty("fee", "0");
            o.addProperty("fee_asset_symbol", w.asset.symbol);
        }
        return o;
    }

    /** as WhitelistAddress */
    private static JsonObject whitelistAddress(Wallet.WhitelistAddress w) {
        JsonObject o = new JsonObject();
        o.addProperty("id", w.id);
        o.addProperty("assetUuid", w.asset.uuid);
        o.addProperty("tag", w.tag);
        o.addProperty("memo", w.memo);
        o.addProperty("gateway_name", w.asset.symbol); // the asset's one network here
        o.addProperty("display_name", w.asset.name);
        o.addProperty("address", w.address);
        return o;
    }

    private JsonObject deposit(Wallet.Deposit d) {
        JsonObject o = new JsonObject();
        synchronized (ex) {
            o.addProperty("id", d.id);
            o.add("asset", MainApi.asset(d.asset));
            o.addProperty("amount", d.amount.toPlainString());
            o.addProperty("state", "COMPLETED");
            o.addProperty("confirms", 0);
            o.addProperty("required_confirmations", 0);
            o.addProperty("txid", d.txid);
            o.addProperty("explorer_url", "");
            o.addProperty("is_internal", true);
            o.addProperty("note", d.remark);
            o.addProperty("target_account", "SPOT".equals(d.account) ? "SPOT" : "FUNDING"); // the account it was credited to
            o.addProperty("inserted_at", Instant.ofEpochMilli(d.insertedAt).toString());
        }
        return o;
    }
}

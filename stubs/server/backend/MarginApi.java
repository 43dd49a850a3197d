package backend;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** The main API's margin endpoints (mg/v1/..., the margin accounts) over {@link Margin}. */
class MarginApi {
    private final Margin margin;
    private final Exchange ex;

    MarginApi(Margin margin) {
        this.margin = margin;
        this.ex = margin.ex;
    }

    void addTo(MainApi api) {
        api.leverage = margin.leverage;
        // the margin account takes the assets of the pairs margin is offered on
        api.accountAssets.put("margin", () -> {
            java.util.Set<Exchange.Asset> assets = new java.util.LinkedHashSet<>();
            for (String uuid : margin.leverage.keySet()) assets.addAll(List.of(ex.pair(uuid).base, ex.pair(uuid).quote));
            return assets;
        });
        api.route("GET", "mg/v1/asset_pairs", c -> {
            JsonArray a = new JsonArray();
            String only = c.query("asset_pair_uuid");
            for (String uuid : margin.leverage.keySet()) {
                if (only != null && !only.isEmpty() && !only.equals(uuid)) continue;
                JsonObject o = api.assetPair(ex.pair(uuid));
                o.addProperty("leverage", margin.leverage.get(uuid).toPlainString());
                o.addProperty("liquidation_risk_rate", margin.liquidationRiskRate.toPlainString());
                o.addProperty("is_amm", false);
                a.add(o);
            }
            return a;
        });
        api.route("GET", "uc/v2/me/margin/accounts", c -> {
            String userId = c.session().userId;
            JsonArray a = new JsonArray();
            for (String uuid : margin.leverage.keySet()) {
                if (c.query("market_uuid") == null || c.query("market_uuid").isEmpty() || c.query("market_uuid").equals(uuid)) {
                    a.add(account(userId, ex.pair(uuid), false));
                }
            }
            return a;
        });
        api.route("GET", "acct/v1/me/margin/accounts", c -> {
            String userId = c.session().userId;
            JsonArray accounts = new JsonArray();
            BigDecimal total = BigDecimal.ZERO, loan = BigDecimal.ZERO, locked = BigDecimal.ZERO;
            for (String uuid : margin.leverage.keySet()) {
                if (c.query("market_uuid") != null && !c.query("market_uuid").isEmpty() && !c.query("market_uuid").equals(uuid)) continue;
                Exchange.Pair p = ex.pair(uuid);
                accounts.add(account(userId, p, true));
                BigDecimal[] v = margin.value(userId, p);
                BigDecimal btc = btc(p.quote, BigDecimal.ONE);
                total = total.add(v[0].multiply(btc));
                loan = loan.add(v[1].multiply(btc));
                BigDecimal price = margin.price(p);
                locked = locked.add(ex.balance(userId, Margin.account(p), p.base.uuid)[1].multiply(price)
                        .add(ex.balance(userId, Margin.account(p), p.quote.uuid)[1]).multiply(btc));
            }
            JsonObject summary = new JsonObject();
            summary.addProperty("total_balance", total.setScale(8, java.math.RoundingMode.DOWN).toPlainString());
            summary.addProperty("total_loan", loan.setScale(8, java.math.RoundingMode.DOWN).toPlainString());
            summary.addProperty("total_locked_balance", locked.setScale(8, java.math.RoundingMode.DOWN).toPlainString());
            JsonObject o = new JsonObject();
            o.add("accounts", accounts);
            o.add("summary", summary);
            return o;
        });
        api.route("GET", "acct/v1/me/transferable_accounts/{id}", c -> transferable(api, c.session().userId, ex.asset(c.path(1))));
        api.route("GET", "mg/v1/me/loan/info", c -> {
            String userId = c.session().userId;
            Exchange.Pair p = margin.pair(c.query("market_uuid"));
            Exchange.Asset a = ex.asset(c.query("asset_uuid"));
            JsonObject o = new JsonObject();
            o.addProperty("max_loan_amount", margin.maxLoan(userId, p, a).toPlainString());
            o.addProperty("min_loan_amount", BigDecimal.ONE.movePointLeft(a.scale).toPlainString());
            o.addProperty("interest_rate", Margin.DAILY_RATE.toPlainString());
            o.addProperty("loan_balance", margin.debt(userId, p, a)[0].toPlainString());
            o.addProperty("scale", a.scale);
            o.addProperty("discount", "1");
            return o;
        });
        api.route("GET", "mg/v1/me/loan/repayments/info", c -> {
            String userId = c.session().userId;
            Exchange.Pair p = margin.pair(c.query("market_uuid"));
            Exchange.Asset a = ex.asset(c.query("asset_uuid"));
            BigDecimal[] debt = margin.debt(userId, p, a);
            JsonObject o = new JsonObject();
            o.addProperty("available_balance", ex.balance(userId, Margin.account(p), a.uuid)[0].toPlainString());
            o.addProperty("loan_balance", debt[0].toPlainString());
            o.addProperty("interest_balance", debt[1].toPlainString());
            o.addProperty("scale", a.scale);
            o.addProperty("interest_rate", Margin.DAILY_RATE.toPlainString());
            return o;
        });
        api.route("POST", "mg/v1/me/loan", c -> {
            margin.borrow(c.session().userId, c.body("market_uuid"), c.body("asset_uuid"), c.body("amount"));
            return new JsonObject();
        });
        api.route("POST", "mg/v1/me/loan/repayments", c -> {
            margin.repay(c.session().userId, c.body("market_uuid"), c.body("asset_uuid"), c.body("amount"));
            return new JsonObject();
        });
        api.route("GET", "mg/v1/me/loan/orders", c -> {
            String userId = c.session().userId;
            String status = c.query("status");
            JsonArray a = new JsonArray();
            for (Margin.Loan l : margin.loans(userId, margin.pair(c.query("market_uuid")))) {
                String s = l.cleared() ? "Cleared" : "Accrual";
                if (status == null || status.isEmpty() || status.equals(s)) a.add(loan(l, s));
            }
            return a;
        });
        api.route("GET", "mg/v1/me/loan/repayments", c -> repayments(margin.repayments(c.session().userId,
                margin.pair(c.query("market_uuid")), null)));
        api.route("GET", "mg/v1/me/loan/orders/{id}/repayments", c -> repayments(margin.repayments(c.session().userId, null, c.path(1))));
    }

    /** what may leave each account of the asset now (the margin accounts' bound by their risk rate) */
    private JsonObject transferable(MainApi api, String userId, Exchange.Asset a) {
        JsonObject o = new JsonObject();
        String[][] types = {{"spot", "SPOT"}, {"funding", "FUND"}, {"otc", "OTC"}, {"coffer", "COFFER"}, {"contract", "CONTRACT"}};
        for (String[] t : types) {
            BigDecimal available = ex.balance(userId, t[1], a.uuid)[0];
            o.add(t[0], transferableAccount(a, available));
        }
        JsonArray margins = new JsonArray();
        for (String uuid : margin.leverage.keySet()) {
            Exchange.Pair p = ex.pair(uuid);
            if (a != p.base && a != p.quote) continue;
            JsonObject m = new JsonObject();
            m.addProperty("market_name", p.name());
            m.add("base", transferableAccount(p.base, margin.transferable(userId, p, p.base)));
            m.add("quote", transferableAccount(p.quote, margin.transferable(userId, p, p.quote)));
            margins.add(m);
        }
        o.add("margin", margins);
        // the bound third-party wallet's account of the asset, under its kind (none for an unbound user)
        boolean bound = api.accountApi.account.binding(userId) != null;
        o.add("mixin", bound ? api.accountApi.mixinAccounts(userId, false, a) : new JsonArray());
        o.add("safe_mixin", bound ? api.accountApi.mixinAccounts(userId, true, a) : new JsonArray());
        return o;
    }

    private static JsonObject transferableAccount(Exchange.Asset a, BigDecimal amount) {
        JsonObject asset = new JsonObject();
        asset.addProperty("uuid", a.uuid);
        asset.addProperty("symbol", a.symbol);
        asset.addProperty("name", a.name);
        asset.addProperty("scale", a.scale);
        asset.add("logo", MainApi.logo()); // BasicLogoAsset's logo is an object
        JsonObject o = new JsonObject();
        o.add("asset", asset);
        o.addProperty("transferable_amount", amount.toPlainString());
        o.addProperty("withdrawable_amount", amount.toPlainString());
        return o;
    }

    /** the value in BTC of amount of asset a, at the last spot prices */
    private BigDecimal btc(Exchange.Asset a, BigDecimal amount) {
        if (a.symbol.equals("BTC")) return amount;
        java.util.List<Exchange.Trade> t = ex.trades(ex.pair("BTC-" + a.symbol));
        return t.isEmpty() ? BigDecimal.ZERO : amount.divide(t.get(0).price, 8, java.math.RoundingMode.DOWN);
    }

    /** MarginAccount (uc/v2) or AcctMarginAccount (acct/v1) of one pair */
    private JsonObject account(String userId, Exchange.Pair p, boolean acct) {
        synchronized (ex) {
            BigDecimal risk = margin.riskRate(userId, p);
            BigDecimal[] v = margin.value(userId, p);
            String state = risk != null && risk.compareTo(margin.liquidationRiskRate) < 0 ? "LIQUIDATION" : "NORMAL";
            JsonObject o = new JsonObject();
            o.addProperty("market_uuid", p.uuid);
            o.addProperty("leverage", margin.leverage.get(p.uuid).toPlainString());
            o.addProperty("risk_rate", risk == null ? "0" : risk.toPlainString());
            o.addProperty("estimated_btc", btc(p.quote, v[0].subtract(v[1])).toPlainString());
            o.addProperty("liquidation_price", margin.liquidationPrice(userId, p).toPlainString());
            if (acct) {
                o.addProperty("market_name", p.name());
            } else {
                o.addProperty("profit", "0");
                o.addProperty("profit_rate", "0");
            }
            for (Exchange.Asset a : new Exchange.Asset[]{p.base, p.quote}) {
                BigDecimal[] b = ex.balance(userId, Margin.account(p), a.uuid);
                BigDecimal[] debt = margin.debt(userId, p, a);
                JsonObject x = new JsonObject();
                x.addProperty("balance", b[0].add(b[1]).toPlainString());
                x.addProperty("locked_balance", b[1].toPlainString());
                x.addProperty("loan_balance", debt[0].toPlainString());
                x.addProperty("interest", debt[1].toPlainString());
                x.addProperty("transferable_amount", margin.transferable(userId, p, a).toPlainString());
                x.addProperty("state", state);
                if (acct) {
                    JsonObject asset = new JsonObject();
                    asset.addProperty("uuid", a.uuid);
                    asset.addProperty("symbol", a.symbol);
                    asset.addProperty("name", a.name);
                    asset.addProperty("scale", a.scale);
                    asset.add("logo", MainApi.logo()); // BasicLogoAsset's logo is an object
                    x.add("asset", asset);
                } else {
                    x.addProperty("asset_uuid", a.uuid);
                    x.addProperty("asset_symbol", a.symbol);
                    x.addProperty("asset_scale", a.scale);
                }
                o.add(a == p.base ? "base" : "quote", x);
            }
            return o;
        }
    }

    private static JsonObject loan(Margin.Loan l, String status) {
        JsonObject o = new JsonObject();
        o.addProperty("id", l.id);
        o.addProperty("status", status);
        o.addProperty("asset_symbol", l.asset.symbol);
        o.addProperty("amount", l.amount.toPlainString());
        o.addProperty("repaid_amount", l.repaid.toPlainString());
        o.addProperty("repaid_interest", l.repaidInterest.toPlainString());
        o.addProperty("interest", l.interest.toPlainString());
        o.addProperty("interest_rate", Margin.DAILY_RATE.toPlainString());
        o.addProperty("discount", "1");
        o.addProperty("created_at", Instant.ofEpochMilli(l.createdAt).toString());
        o.addProperty("updated_at", Instant.ofEpochMilli(l.updatedAt).toString());
        o.addProperty("last_repaid_at", l.lastRepaidAt == null ? null : Instant.ofEpochMilli(l.lastRepaidAt).toString());
        return o;
    }

    private static JsonArray repayments(java.util.List<Margin.Repayment> list) {
        JsonArray a = new JsonArray();
        for (Margin.Repayment r : list) {
            JsonObject o = new JsonObject();
            o.addProperty("amount", r.amount.toPlainString());
            o.addProperty("asset_symbol", r.loan.asset.symbol);
            o.addProperty("kind", r.kind);
            o.addProperty("created_at", Instant.ofEpochMilli(r.createdAt).toString());
            a.add(o);
        }
        return a;
    }
}

package backend;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The asset detail pages' records (the ledger) of each account, from the movements {@link Ledger}
 * keeps: the funding (fund/v1), spot (xn/v1), OTC (otc/v1), margin (mg/v1), earn (cf/v1) and
 * contract (contract/v1, on the main client) accounts. Each names a record's kind the way its page
 * reads it, filters by asset, time, direction and kind, newest first, and pages by a token (the
 * last record's id; none when no record is left).
 */
class LedgerApi {
    private final Exchange ex;
    private final Ledger ledger;

    LedgerApi(Exchange ex) {
        this.ex = ex;
        this.ledger = ex.ledger;
    }

    void addTo(MainApi api) {
        api.route("GET", "fund/v1/me/accounts/details", c -> page(c, m -> m.account.equals("FUND"), "asset_uuid", "start_time", "end_time",
                "IN", "kind", this::fundKind, 20, m -> {
                    JsonObject o = record(m, "delta_balance");
                    o.addProperty("category", fundCategory(m));
                    o.addProperty("kind", fundKind(m));
                    o.addProperty("memo", "");
                    return o;
                }));
        api.route("GET", "xn/v1/me/spot_accounts/details", c -> page(c, m -> m.account.equals("SPOT"), "asset_uuid", "start_time", "end_time",
                "IN", "kind", this::spotKind, c.intQuery("limit", 20), m -> {
                    JsonObject o = record(m, "delta_balance");
                    o.addProperty("kind", spotKind(m));
                    return o;
                }));
        api.route("GET", "otc/v1/me/account/details", c -> page(c, m -> m.account.equals("OTC"), "asset_uuid", "start_at", "end_at",
                "1", "category_group_id", m -> String.valueOf(otcGroup(m)), 20, m -> {
                    JsonObject o = record(m, "delta_balance");
                    o.addProperty("id", String.valueOf(m.id));
                    o.addProperty("direction", m.amount.signum() > 0 ? 1 : 2);
                    o.addProperty("category", otcCategory(m));
                    o.addProperty("category_group_id", otcGroup(m));
                    return o;
                }));
        api.route("GET", "mg/v1/me/account/details", c -> {
            String market = c.query("market_uuid");
            String account = market == null || market.isEmpty() ? null : Margin.account(ex.pair(market));
            return page(c, m -> m.account.startsWith("MARGIN:") && (account == null || m.account.equals(account)), "asset_uuid",
                    "start_time", "end_time", "IN", "kind", this::marginKind, c.intQuery("limit", 20), m -> {
                        JsonObject o = new JsonObject();
                        o.addProperty("asset_symbol", m.asset.symbol);
                        o.addProperty("market_name", ex.pair(m.account.substring(7)).name());
                        o.addProperty("balance", m.balance.toPlainString());
                        o.addProperty("amount", m.amount.toPlainString());
                        o.addProperty("scale", m.asset.scale);
                        o.addProperty("kind", marginKind(m));
                        o.addProperty("memo", marginMemo(m));
                        o.addProperty("time", time(m));
                        return o;
                    });
        });
        api.route("GET", "cf/v1/me/accounts/histories", c -> page(c, m -> m.account.equals("COFFER"), "asset_uuid", "started_at", "ended_at",
                "IN", "reason_type", m -> Ledger.TRANSFER.equals(m.kind) ? "TRANSFER" : "OTHER", 20, m -> {
                    JsonObject o = new JsonObject();
                    o.add("asset", MainApi.asset(m.asset));
                    o.addProperty("amount", m.amount.abs().toPlainString());
                    o.addProperty("balance", m.balance.toPlainString());
                    o.addProperty("direction", m.amount.signum() > 0 ? "IN" : "OUT");
                    o.addProperty("reason_type", Ledger.TRANSFER.equals(m.kind) ? "TRANSFER" : null);
                    JsonObject reason = new JsonObject();
                    // TRANSFER_FROM_X: from X into this account; TRANSFER_TO_X: out of it into X
                    reason.addProperty("remark", Ledger.TRANSFER.equals(m.kind)
                            ? (m.amount.signum() > 0 ? "TRANSFER_FROM_" : "TRANSFER_TO_") + accountName(m.ref) : null);
                    o.add("reason", reason);
                    o.addProperty("timestamp", time(m));
                    return o;
                }));
        api.route("GET", "contract/v1/accounts/histories", c -> page(c, m -> m.account.equals("CONTRACT"), "currency", "started_at", "ended_at",
                "IN", "reason-type", this::contractType, c.intQuery("limit", 20), m -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", String.valueOf(m.id));
                    o.addProperty("userId", m.userId);
                    o.addProperty("currency", m.asset.symbol);
                    o.addProperty("amount", m.amount.toPlainString());
                    o.addProperty("balances", m.balance.toPlainString());
                    o.addProperty("oldBalances", m.balance.subtract(m.amount).toPlainString());
                    o.addProperty("readableId", m.id);
                    o.addProperty("type", contractType(m));
                    if (Ledger.TRANSFER.equals(m.kind)) {
                        JsonObject meta = new JsonObject();
                        meta.addProperty("caller", accountName(m.ref));
                        meta.addProperty("type", m.amount.signum() > 0 ? "TRANSFER_IN" : "TRANSFER_OUT");
                        o.add("meta", meta);
                    }
                    o.addProperty("time", time(m));
                    return o;
                }));
    }

    /**
     * One page of the user's movements of the account: asset (uuid or symbol), the time range, the
     * direction (the "in" value given, anything else out) and the kind (as kind names it; ALL, 0 or
     * none for every kind).
     */
    private MainApi.Page page(Router.Call c, Predicate<Ledger.Movement> account, String assetParam, String fromParam, String toParam,
                              String in, String kindParam, Function<Ledger.Movement, String> kind, int limit,
                              Function<Ledger.Movement, JsonObject> json) {
        String userId = c.session().userId;
        String assetId = c.query(assetParam);
        Exchange.Asset asset = assetId == null || assetId.isEmpty() ? null : ex.asset(assetId);
        long from = instant(c.query(fromParam), Long.MIN_VALUE), to = instant(c.query(toParam), Long.MAX_VALUE);
        String direction = c.query("direction");
        String kindName = c.query(kindParam);
        String wanted = kindName == null || kindName.isEmpty() || "ALL".equals(kindName) || "0".equals(kindName) ? null : kindName;
        long before = c.query("page_token") == null || c.query("page_token").isEmpty() ? Long.MAX_VALUE : Long.parseLong(c.query("page_token"));
        List<Ledger.Movement> all = ledger.list(userId, m -> account.test(m) && (asset == null || m.asset == asset)
                && m.time >= from && m.time <= to && m.id < before
                && (direction == null || direction.isEmpty() || direction.equals(in) == m.amount.signum() > 0)
                && (wanted == null || wanted.equals(kind.apply(m))));
        if (limit <= 0) limit = 20;
        JsonArray a = new JsonArray();
        List<Ledger.Movement> shown = new ArrayList<>(all.subList(0, Math.min(limit, all.size())));
        synchronized (ex) {
            for (Ledger.Movement m : shown) a.add(json.apply(m));
        }
        return new MainApi.Page(a, all.size() > shown.size() ? String.valueOf(shown.get(shown.size() - 1).id) : null);
    }

    private static long instant(String s, long none) {
        if (s == null || s.isEmpty()) return none;
        try {
            return Instant.parse(s).toEpochMilli();
        } catch (RuntimeException e) {
            throw new Exchange.Refused(400, Exchange.INPUT_INCORRECT, "not a time: " + s);
        }
    }

    private static JsonObject record(Ledger.Movement m, String deltaName) {
        JsonObject o = new JsonObject();
        o.addProperty("symbol", m.asset.symbol);
        o.addProperty("balance", m.balance.toPlainString());
        o.addProperty(deltaName, m.amount.toPlainString());
        o.addProperty("time", time(m));
        return o;
    }

    private static String time(Ledger.Movement m) {
        return Instant.ofEpochMilli(m.time).toString();
    }

    private static boolean in(Ledger.Movement m) {
        return m.amount.signum() > 0;
    }

    /** the app's name of the account on the other side (ContractCaller, the transfer remarks) */
    private static String accountName(String type) {
        if (type == null) return "OTHER";
        if (type.startsWith("MARGIN:")) return "MARGIN";
        return "FUND".equals(type) ? "FUNDING" : type;
    }

    /** FundKind */
    private String fundKind(Ledger.Movement m) {
        switch (m.kind) {
            case Ledger.DEPOSIT:
            case Ledger.WITHDRAWAL:
                return m.kind;
            case Ledger.TRANSFER:
                return in(m) ? "TRANSFERIN" : "TRANSFEROUT";
            case Ledger.TRADE:
                return in(m) ? "TRADEIN" : "TRADEOUT";
            case Ledger.CONVERT:
                return "EXCHANGE";
            default:
                return in(m) ? "OTHERIN" : "OTHEROUT";
        }
    }

    /** Category: what a funding record belongs to */
    private static String fundCategory(Ledger.Movement m) {
        switch (m.kind) {
            case Ledger.DEPOSIT:
            case Ledger.WITHDRAWAL:
                return "COUNTER";
            case Ledger.TRANSFER:
                String other = accountName(m.ref);
                return "SPOT".equals(other) ? "NSPOT" : other;
            case Ledger.TRADE:
                return "TRADE";
            case Ledger.CONVERT:
                return "FLASH_CONVERT";
            default:
                return "OTHER";
        }
    }

    /** SpotKind */
    private String spotKind(Ledger.Movement m) {
        switch (m.kind) {
            case Ledger.DEPOSIT:
            case Ledger.WITHDRAWAL:
            case Ledger.TRADE:
                return m.kind;
            case Ledger.TRANSFER:
                return in(m) ? "TRANSFERIN" : "TRANSFEROUT";
            case Ledger.FEE:
                return "COMMISSION";
            case Ledger.STRATEGY: // out of the strategy into spot, or into the strategy
                return in(m) ? "STRATEGYIN" : "STRATEGYOUT";
            case Ledger.CONVERT:
                return in(m) ? "FLASHCONVERTIN" : "FLASHCONVERTOUT";
            default:
                return null;
        }
    }

    /** the OTC record's category: its kind and, for a transfer, the other account (as otcTransferText reads it) */
    private static int otcCategory(Ledger.Movement m) {
        if (Ledger.TRADE.equals(m.kind)) return in(m) ? 3 : 4;
        if (!Ledger.TRANSFER.equals(m.kind)) return 255;
        switch (accountName(m.ref)) {
            case "FUNDING":
                return in(m) ? 2 : 1;
            case "SPOT":
                return in(m) ? 5 : 6;
            case "MARGIN":
                return in(m) ? 7 : 8;
            case "COFFER":
                return in(m) ? 9 : 10;
            case "CONTRACT":
                return in(m) ? 11 : 12;
            default:
                return 255;
        }
    }

    /** OTCType's category id: 1 transfer, 3 bought, 4 sold, 255 other */
    private static int otcGroup(Ledger.Movement m) {
        if (Ledger.TRANSFER.equals(m.kind)) return 1;
        if (Ledger.TRADE.equals(m.kind)) return in(m) ? 3 : 4;
        return 255;
    }

    /** MarginKind */
    private String marginKind(Ledger.Movement m) {
        switch (m.kind) {
            case Ledger.TRANSFER:
                return in(m) ? "TransferIn" : "TransferOut";
            case Ledger.TRADE:
                return in(m) ? "TradeIn" : "TradeOut";
            case Ledger.LOAN:
                return "Loan";
            case Ledger.REPAY_PRINCIPAL:
                return "RepayPrincipal";
            case Ledger.REPAY_INTEREST:
                return "RepayInterest";
            case Ledger.FEE:
                return "Commission";
            default:
                return null;
        }
    }

    /** MarginMemo */
    private static String marginMemo(Ledger.Movement m) {
        switch (m.kind) {
            case Ledger.TRANSFER:
                return accountName(m.ref) + (in(m) ? "_IN" : "_OUT");
            case Ledger.TRADE:
                return "TRADE_REFER";
            case Ledger.LOAN:
                return "LOAN_IN";
            case Ledger.REPAY_PRINCIPAL:
                return "LOAN_REPAY_PRINCIPAL";
            case Ledger.REPAY_INTEREST:
                return "LOAN_REPAY_INTEREST";
            case Ledger.FEE:
                return "COMMISSION";
            default:
                return "DEFAULT";
        }
    }

    /** ContractType */
    private String contractType(Ledger.Movement m) {
        switch (m.kind) {
            case Ledger.TRANSFER:
                return "TRANSFER";
            case Ledger.FEE:
                return "TRADING_FEE";
            case Ledger.PNL:
                return "REALIZED_PNL";
            default:
                return null;
        }
    }
}

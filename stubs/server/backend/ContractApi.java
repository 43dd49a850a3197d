/*
 * Answers the contract API on a mock web server from the in-memory Contract and Exchange state.
 * The constructor registers handlers with a Router, and dispatch runs the matching handler and
 * sends its JSON with status 200. A Contract.Anomaly or Exchange.Refused instead becomes its
 * status with an anomaly field. In this stub several fields are fixed values and are not read from
 * account state, for example trading enabled, no KYC needed, isLiquidate false, a zero bonus
 * balance and the same old and new risk.
 */
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The contract API under https://&lt;contract host&gt;/api/contract/v1/ (com.jaltano.basefex.Services):
 * bare JSON on success; on failure a non-2xx status with {"anomaly": ...}, which
 * BaseFexApiException reads. Field names follow the basefex models.
 */
class ContractApi {
    private static final String[] CANDLE_TYPES = {"1MIN", "MIN1", "3MIN", "MIN3", "5MIN", "MIN5", "15MIN", "MIN15",
            "30MIN", "MIN30", "1H", "HOUR1", "2H", "HOUR2", "3H", "HOUR3", "4H", "HOUR4", "6H", "HOUR6", "12H", "HOUR12", "1DAY", "DAY1"};

    /** the business code under which the contract agreement is kept */
    private static final String AGREEMENT = "CONTRACT";

    final Contract ct;
    final Exchange ex;
    private final Router router;

    ContractApi(Contract ct) {
        this.ct = ct;
        this.ex = ct.ex;
        this.router = new Router(ex);
        router.route("GET", "symbols", c -> symbols(null));
        router.route("GET", "instruments", c -> {
            JsonArray a = new JsonArray();
            for (Contract.Symbol s : ct.symbols.values()) a.add(instrument(s));
            return a;
        });
        router.route("GET", "spec/{symbol}", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("xPerContract", ct.symbol(c.path(1)).multiplier.toPlainString());
            return o;
        });
        router.route("GET", "candlesticks/{type}@{symbol}/history", c -> candles(ct.symbol(c.path(2)), c.path(1),
                c.intQuery("limit", 0), c.query("from"), c.query("to")));
        router.route("GET", "me/profile", c -> {
            boolean agreed = ex.agreed(c.session().userId, AGREEMENT); // the compliance dialog's agreement opens trading
            JsonObject o = new JsonObject();
            o.addProperty("agreementStatus", agreed ? "AGREED" : "NOT_AGREED");
            o.addProperty("isTradeEnabled", true);
            o.addProperty("isExpert", agreed);
            o.addProperty("isNationSupported", true);
            o.addProperty("needKycVerified", false);
            return o;
        });
        // asked before the symbols on every start (SymbolManager.loadSymbols), a guest's too: a guest has none
        router.route("GET", "me/favorite-symbols", c -> symbols(c.request.getHeader("Authorization") == null
                ? List.of() : ct.favourites(c.session().userId)));
        router.route("POST", "me/favorite-symbols/{symbol}", c -> {
            List<String> fav = ct.favourites(c.session().userId);
            synchronized (ex) {
                if (!fav.contains(ct.symbol(c.path(1)).name)) fav.add(c.path(1));
            }
            return new JsonObject();
        });
        router.route("DELETE", "me/favorite-symbols/{symbol}", c -> {
            List<String> fav = ct.favourites(c.session().userId);
            synchronized (ex) {
                fav.remove(c.path(1));
            }
            return new JsonObject();
        });
        // account, positions
        router.route("GET", "accounts", c -> {
            String userId = c.session().userId;
            JsonObject account = new JsonObject();
            account.add("cash", cash(userId));
            account.add("positions", positions(userId, null));
            JsonArray a = new JsonArray();
            a.add(account);
            return a;
        });
        router.route("PUT", "positions/{symbol}/margin", c -> {
            JsonObject b = c.body();
            BigDecimal[] r = ct.changeMargin(c.session().userId, c.path(1), c.body("leverage"), c.body("margin"),
                    b.has("isCross") && b.get("isCross").getAsBoolean());
            JsonObject o = new JsonObject();
            o.addProperty("leverage", r[0].toPlainString());
            o.addProperty("margin", r[1].toPlainString());
            o.addProperty("liquidatePrice", r[2].toPlainString());
            return o;
        });
        router.route("POST", "positions/{symbol}/margin/estimation", c -> estimation(c));
        router.route("POST", "positions/{symbol}/pnl/estimation", c -> {
            Contract.Position p = ct.position(c.session().userId, ct.symbol(c.path(1)));
            String price = c.body("price");
            BigDecimal at = price == null || price.isEmpty() ? ct.markPrice(p.symbol) : new BigDecimal(price);
            long size = Math.min(Math.abs(p.size), Long.parseLong(c.body("size") == null ? "0" : c.body("size")));
            BigDecimal pnl = at.subtract(p.entryPrice).multiply(p.symbol.multiplier).multiply(BigDecimal.valueOf(p.size > 0 ? size : -size));
            JsonObject o = new JsonObject();
            o.addProperty("symbol", p.symbol.name);
            o.addProperty("pnl", pnl.setScale(8, RoundingMode.HALF_EVEN).toPlainString());
            return o;
        });
        router.route("DELETE", "positions/{symbol}", c -> order(ct.closePosition(c.session().userId, c.path(1), c.query("price"), c.query("size"))));
        router.route("GET", "positions/adl-ranking", c -> {
            JsonArray a = new JsonArray();
            String userId = c.session().userId;
            for (Contract.Symbol s : ct.symbols.values()) a.add(adl(userId, s));
            return a;
        });
        router.route("GET", "positions/{symbol}/adl-ranking", c -> adl(c.session().userId, ct.symbol(c.path(1))));
        // orders
        router.route("POST", "orders", c -> {
            String size = c.body("size");
            long n;
            try {
                n = new BigDecimal(size).longValueExact();
            } catch (RuntimeException e) {
                throw new Contract.Anomaly(400, "anomaly.open-order/size-invalid");
            }
            JsonObject b = c.body();
            String userId = c.session().userId;
            JsonObject conditional = b.has("conditional") && b.get("conditional").isJsonObject() ? b.getAsJsonObject("conditional") : null;
            JsonObject profit = b.has("profitConfig") && b.get("profitConfig").isJsonObject() ? b.getAsJsonObject("profitConfig") : null;
            JsonObject profitV2 = b.has("profit") && b.get("profit").isJsonObject() ? b.getAsJsonObject("profit") : null;
            if (profitV2 != null) { // a take-profit or stop-loss of the position, closing it when reached
                return order(ct.placeProfitOrder(userId, c.body("symbol"), c.body("side"), c.body("type"), c.body("price"), n,
                        str(profitV2, "type"), str(profitV2, "price"), str(profitV2, "priceType"),
                        profitV2.has("protectionLevel") ? profitV2.get("protectionLevel").getAsInt() : 0));
            }
            synchronized (ex) {
                if (profit != null) { // checked first: a refused take-profit or stop-loss places no order
                    ct.setProfitLoss(userId, c.body("symbol"), str(profit, "stop"), str(profit, "loss"), "BUY".equals(c.body("side")));
                }
                Contract.Order o = ct.placeOrder(userId, c.body("symbol"), c.body("side"), c.body("type"), c.body("price"), n,
                        b.has("reduceOnly") && b.get("reduceOnly").getAsBoolean(), false, conditional == null ? null : str(conditional, "price"),
                        conditional == null ? null : str(conditional, "priceType"));
                if (profit != null) {
                    o.stop = str(profit, "stop");
                    o.loss = str(profit, "loss");
                }
                return order(o);
            }
        });
        router.route("POST", "profits/estimation", c -> profitEstimation(c));
        router.route("POST", "orders/cost", c -> cost(c));
        router.route("POST", "orders/stop", c -> {
            Contract.Position p = ct.setProfitLoss(c.session().userId, c.body("symbol"), c.body("stop"), c.body("loss"), null);
            JsonObject o = new JsonObject();
            o.addProperty("stopPrice", p.takeProfit == null ? null : p.takeProfit.toPlainString());
            o.addProperty("lossPrice", p.stopLoss == null ? null : p.stopLoss.toPlainString());
            return o;
        });
        router.route("GET", "orders/opening", c -> orders(c, true));
        router.route("GET", "orders/opening/count", c -> count(c, true));
        router.route("GET", "orders/count", c -> count(c, false));
        router.route("GET", "orders", c -> orders(c, false));
        router.route("DELETE", "orders", c -> {
            String userId = c.session().userId;
            String symbol = c.query("symbol");
            for (Contract.Order o : ct.orders(userId)) {
                if (open(o) && (symbol == null || symbol.equals(o.symbol.name))) ct.cancel(userId, o.id);
            }
            return new JsonObject();
        });
        router.route("GET", "orders/{id}", c -> order(ct.order(c.session().userId, c.path(1))));
        router.route("DELETE", "orders/{id}", c -> order(ct.cancel(c.session().userId, c.path(1))));
        router.route("GET", "trades", c -> page(c, ct.fills(c.session().userId), f -> f.id, f -> f.symbol, f -> f.side, f -> true, this::fill));
    }

    /** the main API's view of the contract account (the wallet's contract tab) */
    void addTo(MainApi api) {
        api.route("PUT", "uc/v2/me/contract_agreement_status", c -> {
            ex.agree(c.session().userId, AGREEMENT);
            return new JsonObject();
        });
        api.route("GET", "acct/v1/me/contract/summary_accounts", c -> {
            JsonObject cash = cash(c.session().userId);
            Exchange.Asset usdt = ex.asset(Contract.SETTLE);
            List<Exchange.Trade> btc = ex.trades(ex.pair("BTC-USDT"));
            BigDecimal marginBalance = new BigDecimal(cash.get("marginBalances").getAsString());
            JsonObject a = new JsonObject();
            JsonObject asset = new JsonObject();
            asset.addProperty("uuid", usdt.uuid);
            asset.addProperty("symbol", usdt.symbol);
            asset.addProperty("name", usdt.name);
            asset.addProperty("scale", usdt.scale);
            asset.add("logo", MainApi.logo()); // BasicLogoAsset's logo is an object
            a.add("asset", asset);
            a.addProperty("balance", cash.get("balances").getAsString());
            a.addProperty("available", cash.get("available").getAsString());
            a.addProperty("locked_balance", cash.get("margin").getAsString());
            a.addProperty("bonus_balance", "0");
            a.addProperty("margin", cash.get("margin").getAsString());
            a.addProperty("margin_balance", cash.get("marginBalances").getAsString());
            a.addProperty("order_margin", cash.get("orderMargin").getAsString());
            a.addProperty("position_margin", cash.get("positionMargin").getAsString());
            a.addProperty("unrealized_pnl", cash.get("unrealizedPnl").getAsString());
            // an amount in BTC, at the last BTC-USDT trade
            java.util.function.Function<BigDecimal, String> inBtc = v -> btc.isEmpty() ? "0" : v.divide(btc.get(0).price, 8, RoundingMode.DOWN).toPlainString();
            a.addProperty("estimated_btc", inBtc.apply(marginBalance));
            JsonArray accounts = new JsonArray();
            accounts.add(a);
            // the totals in BTC, as the wallet's contract page shows them
            JsonObject summary = new JsonObject();
            String[][] totals = {{"total_balance", "balances"}, {"total_locked_balance", "margin"},
                    {"total_position_value", "positionValue"}, {"total_unrealized_pnl", "unrealizedPnl"}};
            for (String[] t : totals) summary.addProperty(t[0], inBtc.apply(new BigDecimal(cash.get(t[1]).getAsString())));
            JsonObject o = new JsonObject();
            o.add("accounts", accounts);
            o.add("summary", summary);
            return o;
        });
    }

    MockResponse dispatch(RecordedRequest request, HttpUrl url, String path) {
        try {
            return Backend.json(200, (JsonElement) router.handle(request, url, path));
        } catch (Contract.Anomaly e) {
            return anomaly(e.status, e.getMessage());
        } catch (Exchange.Refused e) {
            return anomaly(e.status, e.status == 401 ? "anomaly.token/invalid" : "anomaly.request/" + e.code);
        }
    }

    private static MockResponse anomaly(int status, String anomaly) {
        JsonObject o = new JsonObject();
        o.addProperty("anomaly", anomaly);
        return Backend.json(status, o);
    }

    // ---------------------------------------------------------------- bodies

    private JsonArray symbols(List<String> only) {
        JsonArray a = new JsonArray();
        for (Contract.Symbol s : ct.symbols.values()) {
            if (only != null && !only.contains(s.name)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("symbol", s.name);
            o.addProperty("baseCurrency", s.base);
            o.addProperty("baseName", ex.asset(s.base).name);
            o.addProperty("enable", true);
            o.addProperty("quoteCurrency", Contract.SETTLE);
            o.addProperty("settleCurrency", Contract.SETTLE);
            o.addProperty("priceStep", s.priceStep.toPlainString());
            o.addProperty("priceMin", s.priceStep.toPlainString());
            o.addProperty("maxRiskLimit", s.riskLimit.toPlainString());
            o.addProperty("minRiskLimit", s.riskLimit.toPlainString());
            o.addProperty("riskLimit", s.riskLimit.toPlainString());
            o.addProperty("riskStep", s.riskLimit.toPlainString());
            o.addProperty("maintenanceMargin", s.maintenanceMargin.toPlainString());
            o.addProperty("initialMargin", s.initialMargin.toPlainString());
            o.addProperty("pricePrecision", s.pricePrecision);
            o.addProperty("valuePrecision", 4);
            o.addProperty("feePrecision", 8);
            o.addProperty("isInverse", false);
            o.addProperty("multiplier", s.multiplier.toPlainString());
            a.add(o);
        }
        return a;
    }

    JsonObject instrument(Contract.Symbol s) {
        long now = System.currentTimeMillis();
        BigDecimal[] t = Market.ticker(ct.trades(s), now); // volumes in contracts
        BigDecimal turnover = BigDecimal.ZERO;
        for (Exchange.Trade tr : ct.trades(s)) {
            if (tr.time < now - Market.DAY) break;
            turnover = turnover.add(ct.notional(s, tr.amount.longValue(), tr.price));
        }
        long open = 0;
        BigDecimal openValue = BigDecimal.ZERO;
        synchronized (ex) {
            for (Contract.Position p : ct.positions(s)) {
                if (p.size > 0) {
                    open += p.size;
                    openValue = openValue.add(ct.notional(s, p.size, p.entryPrice));
                }
            }
        }
        BigDecimal rate = ct.fundingRate(s);
        JsonObject o = new JsonObject();
        o.addProperty("symbol", s.name);
        o.addProperty("turnover24h", turnover.toPlainString());
        o.addProperty("volume24hInUsd", turnover.toPlainString());
        o.addProperty("volume24h", t[4].toPlainString());
        o.addProperty("openInterest", String.valueOf(open));
        o.addProperty("openValue", openValue.toPlainString());
        o.addProperty("fundingRate", rate.toPlainString());
        o.addProperty("nextFundingRate", rate.toPlainString());
        o.addProperty("nextFundingTime", String.valueOf(Contract.nextFundingTime(now)));
        o.addProperty("last24hMaxPrice", t[2].toPlainString());
        o.addProperty("last24hMinPrice", t[3].toPlainString());
        o.addProperty("last24hPriceChange", t[5].toPlainString());
        o.addProperty("latestPrice", ct.markPrice(s).toPlainString());
        o.addProperty("markPrice", ct.markPrice(s).toPlainString());
        o.addProperty("indexPrice", ct.indexPrice(s).toPlainString());
        o.addProperty("usdtPrice", ct.markPrice(s).toPlainString());
        List<Exchange.Trade> btc = ex.trades(ex.pair("BTC-USDT"));
        o.addProperty("btcPrice", btc.isEmpty() ? "0"
                : ct.markPrice(s).divide(btc.get(0).price, 8, RoundingMode.HALF_EVEN).toPlainString());
        return o;
    }

    /** as com.jaltano.basefex.Depth: {to: sequence, bids: {price: contracts}, asks: {...}} */
    JsonObject depth(Contract.Symbol s, Map<String, String> bids, Map<String, String> asks, Long from) {
        JsonObject o = new JsonObject();
        if (from != null) o.addProperty("from", from);
        o.addProperty("to", s.sequence);
        JsonObject b = new JsonObject();
        for (Map.Entry<String, String> e : bids.entrySet()) b.addProperty(e.getKey(), e.getValue());
        JsonObject a = new JsonObject();
        for (Map.Entry<String, String> e : asks.entrySet()) a.addProperty(e.getKey(), e.getValue());
        o.add("bids", b);
        o.add("asks", a);
        return o;
    }

    /** the period name Market uses for a contract candle type (1MIN, 1H, 1DAY, ...) */
    static String period(String type) {
        for (int i = 0; i < CANDLE_TYPES.length; i += 2) if (CANDLE_TYPES[i].equals(type)) return CANDLE_TYPES[i + 1];
        throw new Contract.Anomaly(400, "anomaly.candlestick/type-invalid");
    }

    /** oldest first: the last limit candles, or those from..to (milliseconds) */
    private JsonArray candles(Contract.Symbol s, String type, int limit, String from, String to) {
        String period = period(type);
        long end = System.currentTimeMillis();
        long start = Long.MIN_VALUE;
        try {
            if (to != null && !to.isEmpty()) end = Math.min(end, Long.parseLong(to));
            if (from != null && !from.isEmpty()) start = Long.parseLong(from);
        } catch (NumberFormatException e) {
            throw new Contract.Anomaly(400, "anomaly.candlestick/time-invalid");
        }
        if (limit <= 0) limit = start == Long.MIN_VALUE ? 100 : 1000;
        JsonArray a = new JsonArray();
        List<Object[]> list = Market.candles(ct.trades(s), period, limit, end);
        for (int i = list.size() - 1; i >= 0; i--) {
            if ((long) list.get(i)[0] >= start) a.add(candle(type, list.get(i)));
        }
        return a;
    }

    static JsonObject candle(String type, Object[] c) {
        JsonObject o = new JsonObject();
        o.addProperty("time", String.valueOf((long) c[0]));
        o.addProperty("open", c[1].toString());
        o.addProperty("high", c[2].toString());
        o.addProperty("low", c[3].toString());
        o.addProperty("close", c[4].toString());
        o.addProperty("volume", c[5].toString());
        o.addProperty("type", type);
        return o;
    }

    JsonObject cash(String userId) {
        synchronized (ex) {
            BigDecimal[] b = ct.cash(userId);
            BigDecimal orderMargin = ct.orderMargin(userId);
            BigDecimal positionMargin = b[1].subtract(orderMargin);
            BigDecimal upnl = BigDecimal.ZERO, value = BigDecimal.ZERO;
            for (Contract.Symbol s : ct.symbols.values()) {
                Contract.Position p = ct.position(userId, s);
                upnl = upnl.add(ct.unrealisedPnl(p));
                value = value.add(ct.notional(s, p.size, ct.markPrice(s)));
            }
            BigDecimal balances = b[0].add(b[1]);
            BigDecimal marginBalances = balances.add(upnl);
            JsonObject o = new JsonObject();
            o.addProperty("id", userId + "-" + Contract.SETTLE);
            o.addProperty("userId", userId);
            o.addProperty("currency", Contract.SETTLE);
            o.addProperty("balances", balances.toPlainString());
            o.addProperty("available", b[0].toPlainString());
            o.addProperty("margin", b[1].toPlainString());
            o.addProperty("orderMargin", orderMargin.toPlainString());
            o.addProperty("positionMargin", positionMargin.toPlainString());
            o.addProperty("positionValue", value.toPlainString());
            o.addProperty("unrealizedPnl", upnl.toPlainString());
            o.addProperty("marginBalances", marginBalances.toPlainString());
            o.addProperty("leverage", marginBalances.signum() == 0 ? "0" : value.divide(marginBalances, 2, RoundingMode.HALF_EVEN).toPlainString());
            o.addProperty("marginRate", value.signum() == 0 ? "0" : marginBalances.divide(value, 4, RoundingMode.HALF_EVEN).toPlainString());
            return o;
        }
    }

    JsonArray positions(String userId, String symbol) {
        JsonArray a = new JsonArray();
        for (Contract.Symbol s : ct.symbols.values()) {
            if (symbol == null || symbol.equals(s.name)) a.add(position(ct.position(userId, s)));
        }
        return a;
    }

    JsonObject position(Contract.Position p) {
        synchronized (ex) {
            Contract.Symbol s = p.symbol;
            BigDecimal mark = ct.markPrice(s);
            BigDecimal upnl = ct.unrealisedPnl(p);
            BigDecimal buying = BigDecimal.ZERO, selling = BigDecimal.ZERO, orderMargin = BigDecimal.ZERO;
            long buyingSize = 0, sellingSize = 0;
            for (Contract.Order o : ct.orders(p.userId)) {
                if (o.symbol != s || !"NEW".equals(o.status)) continue;
                BigDecimal n = o.price == null ? BigDecimal.ZERO : ct.notional(s, o.remaining(), o.price);
                orderMargin = orderMargin.add(o.unitMargin.multiply(BigDecimal.valueOf(o.openLeft)));
                if ("BUY".equals(o.side)) {
                    buyingSize += o.remaining();
                    buying = buying.add(n);
                } else {
                    sellingSize += o.remaining();
                    selling = selling.add(n);
                }
            }
            BigDecimal notional = ct.notional(s, p.size, p.entryPrice);
            JsonObject o = new JsonObject();
            o.addProperty("id", p.id);
            o.addProperty("userId", p.userId);
            o.addProperty("symbol", s.name);
            o.addProperty("currency", Contract.SETTLE);
            o.addProperty("isCross", p.isCross);
            o.addProperty("feeRateTaker", Contract.TAKER_FEE.toPlainString());
            o.addProperty("feeRateMaker", Contract.MAKER_FEE.toPlainString());
            o.addProperty("size", String.valueOf(p.size));
            o.addProperty("notional", (p.size < 0 ? notional.negate() : notional).toPlainString());
            o.addProperty("margin", p.margin.toPlainString());
            o.addProperty("orderMargin", orderMargin.toPlainString());
            o.addProperty("buyingSize", String.valueOf(buyingSize));
            o.addProperty("buyingNotional", buying.toPlainString());
            o.addProperty("sellingSize", String.valueOf(sellingSize));
            o.addProperty("sellingNotional", selling.toPlainString());
            o.addProperty("realisedPnl", p.realisedPnl.toPlainString());
            o.addProperty("unrealizedPnl", upnl.toPlainString());
            o.addProperty("totalPnl", p.realisedPnl.add(upnl).toPlainString());
            o.addProperty("markPrice", mark.toPlainString());
            o.addProperty("riskLimit", s.riskLimit.toPlainString());
            o.addProperty("seqNo", String.valueOf(p.seqNo));
            o.addProperty("leverage", p.leverage.toPlainString());
            o.addProperty("rom", p.margin.signum() == 0 ? "0" : upnl.divide(p.margin, 4, RoundingMode.HALF_EVEN).toPlainString());
            o.addProperty("equity", p.margin.add(upnl).toPlainString());
            o.addProperty("value", ct.notional(s, p.size, mark).toPlainString());
            o.addProperty("marginRate", notional.signum() == 0 ? "0" : p.margin.add(upnl).divide(notional, 4, RoundingMode.HALF_EVEN).toPlainString());
            o.addProperty("entryPrice", p.entryPrice.toPlainString());
            o.addProperty("risk", notional.toPlainString());
            o.addProperty("liquidatePrice", ct.liquidatePrice(p, p.margin).toPlainString());
            return o;
        }
    }

    private JsonObject estimation(Router.Call c) {
        Contract.Position p = ct.position(c.session().userId, ct.symbol(c.path(1)));
        synchronized (ex) {
            BigDecimal[] r = ct.marginChange(p, c.body("leverage"), c.body("margin"));
            JsonObject o = new JsonObject();
            o.addProperty("oldLeverage", p.leverage.toPlainString());
            o.addProperty("newLeverage", r[0].toPlainString());
            o.addProperty("oldMargin", p.margin.toPlainString());
            o.addProperty("newMargin", r[1].toPlainString());
            o.addProperty("oldLiqPrice", ct.liquidatePrice(p, p.margin).toPlainString());
            o.addProperty("newLiqPrice", r[2].toPlainString());
            o.addProperty("oldAvailable", ct.cash(p.userId)[0].toPlainString());
            o.addProperty("newAvailable", r[3].toPlainString());
            // the share of the risk limit the position takes, a fraction as the dialog shows it
            String risk = ct.notional(p.symbol, p.size, p.entryPrice).divide(p.symbol.riskLimit, 6, RoundingMode.HALF_EVEN).toPlainString();
            o.addProperty("oldRisk", risk);
            o.addProperty("newRisk", risk);
            o.addProperty("oldRiskLimit", p.symbol.riskLimit.toPlainString());
            o.addProperty("newRiskLimit", p.symbol.riskLimit.toPlainString());
            return o;
        }
    }

    /**
     * What an order of size contracts (at its price, or at the last price for a market order)
     * would cost at the leverage given: the margin of the part that opens plus the taker fee, and
     * the most contracts the available balance pays for (all of an opposite position closes free).
     */
    private JsonObject cost(Router.Call c) {
        String userId = c.session().userId;
        Contract.Position p = ct.position(userId, ct.symbol(c.body("symbol")));
        synchronized (ex) {
            Contract.Symbol s = p.symbol;
            boolean buy = "BUY".equals(c.body("side"));
            String price = c.body("price");
            long size;
            BigDecimal lev, ref;
            try {
                size = new BigDecimal(c.body("size")).longValueExact();
                lev = c.body("leverage") == null || c.body("leverage").isEmpty() ? p.leverage : new BigDecimal(c.body("leverage"));
                ref = price == null || price.isEmpty() ? ct.markPrice(s) : new BigDecimal(price);
            } catch (RuntimeException e) {
                throw new Contract.Anomaly(400, "anomaly.order-cost/value-invalid");
            }
            if (size < 0 || lev.signum() <= 0 || ref.signum() < 0) throw new Contract.Anomaly(400, "anomaly.order-cost/value-invalid");
            long opposite = p.size != 0 && (p.size > 0) != buy ? Math.abs(p.size) : 0;
            long closing = Math.min(size, opposite);
            long opening = size - closing;
            BigDecimal unitMargin = ct.notional(s, 1, ref).divide(lev, 8, RoundingMode.UP);
            BigDecimal unitFee = ct.notional(s, 1, ref).multiply(Contract.TAKER_FEE);
            BigDecimal orderCost = unitMargin.multiply(BigDecimal.valueOf(opening)).add(unitFee.multiply(BigDecimal.valueOf(size)));
            BigDecimal available = ct.cash(userId)[0];
            BigDecimal unit = unitMargin.add(unitFee);
            long ceiling = opposite + (unit.signum() == 0 ? 0 : available.max(BigDecimal.ZERO).divide(unit, 0, RoundingMode.DOWN).longValue());
            // the position after the order fills
            Contract.Position after = new Contract.Position(userId, s);
            after.size = p.size + (buy ? size : -size);
            after.entryPrice = after.size == 0 ? BigDecimal.ZERO : Long.signum(after.size) != Long.signum(p.size) ? ref
                    : Math.abs(after.size) <= Math.abs(p.size) ? p.entryPrice
                    : p.entryPrice.multiply(BigDecimal.valueOf(Math.abs(p.size))).add(ref.multiply(BigDecimal.valueOf(opening)))
                    .divide(BigDecimal.valueOf(Math.abs(after.size)), s.pricePrecision + 2, RoundingMode.HALF_EVEN);
            BigDecimal kept = p.size == 0 ? BigDecimal.ZERO : p.margin.multiply(BigDecimal.valueOf(Math.abs(p.size) - closing))
                    .divide(BigDecimal.valueOf(Math.abs(p.size)), 8, RoundingMode.HALF_EVEN);
            BigDecimal newMargin = kept.add(unitMargin.multiply(BigDecimal.valueOf(opening)));
            boolean isCross = c.body().has("isCross") && c.body().get("isCross").getAsBoolean();
            JsonObject o = new JsonObject();
            o.addProperty("orderCost", orderCost.setScale(8, RoundingMode.UP).toPlainString());
            o.addProperty("orderValue", ct.notional(s, size, ref).toPlainString());
            o.addProperty("orderSizeCeiling", String.valueOf(ceiling));
            o.addProperty("markPrice", ct.markPrice(s).toPlainString());
            o.addProperty("rejectReason", orderCost.compareTo(available) > 0 ? "anomaly.open-order/cash-insufficient-balances" : null);
            o.addProperty("oldSize", String.valueOf(p.size));
            o.addProperty("oldEntryPrice", p.entryPrice.toPlainString());
            o.addProperty("oldNotional", ct.notional(s, p.size, p.entryPrice).toPlainString());
            o.addProperty("oldMargin", p.margin.toPlainString());
            o.addProperty("oldLeverage", p.leverage.toPlainString());
            o.addProperty("oldLiqPrice", ct.liquidatePrice(p, p.margin).toPlainString());
            o.addProperty("newSize", String.valueOf(after.size));
            o.addProperty("newEntryPrice", after.entryPrice.toPlainString());
            o.addProperty("newNotional", ct.notional(s, after.size, after.entryPrice).toPlainString());
            o.addProperty("newMargin", newMargin.toPlainString());
            o.addProperty("newLeverage", lev.toPlainString());
            o.addProperty("newLiqPrice", ct.liquidatePrice(after, newMargin).toPlainString());
            if (isCross != p.isCross) o.addProperty("isCross", isCross); // absent: the margin mode stays
            return o;
        }
    }

    /**
     * Closing size contracts of the position (side is the closing side): the profit at a price, or
     * the price that gives a profit (by PNL) or a profit over the margin (by PNL_RATE).
     */
    private JsonObject profitEstimation(Router.Call c) {
        Contract.Position p = ct.position(c.session().userId, ct.symbol(c.body("symbol")));
        JsonObject o = c.body().deepCopy();
        synchronized (ex) {
            Contract.Symbol s = p.symbol;
            long size;
            try {
                size = new BigDecimal(c.body("size")).longValueExact();
            } catch (RuntimeException e) {
                throw new Contract.Anomaly(400, "anomaly.profit-estimation/size-invalid");
            }
            if (size <= 0 || p.size == 0) throw new Contract.Anomaly(400, "anomaly.profit-estimation/no-position");
            BigDecimal sign = BigDecimal.valueOf("SELL".equals(c.body("side")) ? 1 : -1); // closing a long sells
            BigDecimal qty = s.multiplier.multiply(BigDecimal.valueOf(size));
            BigDecimal margin = p.margin.multiply(BigDecimal.valueOf(Math.min(size, Math.abs(p.size))))
                    .divide(BigDecimal.valueOf(Math.abs(p.size)), 8, RoundingMode.HALF_EVEN);
            BigDecimal price, pnl;
            try {
                switch (String.valueOf(c.body("by"))) {
                    case "PNL":
                        pnl = new BigDecimal(c.body("pnl"));
                        price = p.entryPrice.add(pnl.divide(qty, 8, RoundingMode.HALF_EVEN).multiply(sign));
                        break;
                    case "PNL_RATE":
                        pnl = new BigDecimal(c.body("pnl-rate")).multiply(margin);
                        price = p.entryPrice.add(pnl.divide(qty, 8, RoundingMode.HALF_EVEN).multiply(sign));
                        break;
                    default:
                        price = new BigDecimal(c.body("price"));
                        pnl = price.subtract(p.entryPrice).multiply(qty).multiply(sign);
                }
            } catch (RuntimeException e) {
                throw new Contract.Anomaly(400, "anomaly.profit-estimation/value-invalid");
            }
            price = price.divide(s.priceStep, 0, RoundingMode.HALF_EVEN).multiply(s.priceStep).max(BigDecimal.ZERO);
            o.addProperty("price", price.toPlainString());
            o.addProperty("pnl", pnl.setScale(8, RoundingMode.HALF_EVEN).toPlainString());
            o.addProperty("pnl-rate", margin.signum() == 0 ? "0" : pnl.divide(margin, 6, RoundingMode.HALF_EVEN).toPlainString());
        }
        return o;
    }

    /** the share (0-1] of open positions of its direction that the position's profit over margin is at or above; 0 without a position, as the app buckets it */
    private JsonObject adl(String userId, Contract.Symbol s) {
        BigDecimal rank = BigDecimal.ZERO;
        synchronized (ex) {
            Contract.Position mine = ct.position(userId, s);
            if (mine.size != 0 && mine.margin.signum() > 0) {
                BigDecimal score = ct.unrealisedPnl(mine).divide(mine.margin, 8, RoundingMode.HALF_EVEN);
                int total = 0, above = 0;
                for (Contract.Position p : ct.positions(s)) {
                    if (Long.signum(p.size) != Long.signum(mine.size) || p.margin.signum() == 0) continue;
                    total++;
                    if (ct.unrealisedPnl(p).divide(p.margin, 8, RoundingMode.HALF_EVEN).compareTo(score) > 0) above++;
                }
                rank = BigDecimal.valueOf(total - above).divide(BigDecimal.valueOf(total), 4, RoundingMode.HALF_EVEN);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("symbol", s.name);
        o.addProperty("ranking", rank.toPlainString());
        return o;
    }

    JsonObject order(Contract.Order o) {
        synchronized (ex) {
            JsonObject j = new JsonObject();
            j.addProperty("id", o.id);
            j.addProperty("userId", o.userId);
            j.addProperty("symbol", o.symbol.name);
            j.addProperty("currency", Contract.SETTLE);
            j.addProperty("side", o.side);
            j.addProperty("type", o.type);
            j.addProperty("status", o.status);
            j.addProperty("price", o.price == null ? "0" : o.price.toPlainString());
            j.addProperty("size", String.valueOf(o.size));
            j.addProperty("filled", String.valueOf(o.filled));
            j.addProperty("notional", o.price == null ? o.filledNotional.toPlainString() : ct.notional(o.symbol, o.size, o.price).toPlainString());
            j.addProperty("filledNotional", o.filledNotional.toPlainString());
            j.addProperty("avgPrice", o.filled == 0 ? "0" : o.filledNotional
                    .divide(o.symbol.multiplier.multiply(BigDecimal.valueOf(o.filled)), o.symbol.pricePrecision + 2, RoundingMode.HALF_EVEN)
                    .stripTrailingZeros().toPlainString());
            j.addProperty("reduceOnly", o.reduceOnly);
            j.addProperty("closePosition", o.closePosition);
            j.addProperty("isLiquidate", false);
            j.addProperty("ts", o.ts);
            if (o.trigger != null) {
                JsonObject cond = new JsonObject();
                cond.addProperty("type", "REACH");
                cond.addProperty("price", o.trigger.toPlainString());
                cond.addProperty("priceType", o.priceType);
                j.add("conditional", cond);
            }
            // OrdersOpeninMeta: the book and mark price now, whether it closes a position, the take-profit and stop-loss sent with it
            Map<BigDecimal, Long> asks = ct.levels(o.symbol, "SELL", 1), bids = ct.levels(o.symbol, "BUY", 1);
            String ask = asks.isEmpty() ? "0" : asks.keySet().iterator().next().toPlainString();
            String bid = bids.isEmpty() ? "0" : bids.keySet().iterator().next().toPlainString();
            JsonObject meta = new JsonObject();
            meta.addProperty("bestPrice", "BUY".equals(o.side) ? ask : bid);
            meta.addProperty("markPrice", ct.markPrice(o.symbol).toPlainString());
            JsonObject best = new JsonObject();
            best.addProperty("ask", ask);
            best.addProperty("bid", bid);
            meta.add("bestPrices", best);
            meta.addProperty("closePosition", o.closePosition);
            if (o.stop != null || o.loss != null) {
                JsonObject config = new JsonObject();
                config.addProperty("stop", o.stop);
                config.addProperty("loss", o.loss);
                meta.add("profitConfig", config);
            }
            j.add("meta", meta);
            if (o.profitType != null) { // as ProfitConfigV2
                JsonObject profit = new JsonObject();
                profit.addProperty("type", o.profitType);
                profit.addProperty("price", o.trigger.toPlainString());
                profit.addProperty("priceType", o.priceType);
                profit.addProperty("protectionLevel", o.protectionLevel);
                j.add("profit", profit);
            }
            return j;
        }
    }

    JsonObject fill(Contract.Fill f) {
        JsonObject o = new JsonObject();
        o.addProperty("id", f.id);
        o.addProperty("orderId", f.orderId);
        o.addProperty("symbol", f.symbol.name);
        o.addProperty("currency", Contract.SETTLE);
        o.addProperty("side", f.side);
        o.addProperty("price", f.price.toPlainString());
        o.addProperty("size", String.valueOf(f.size));
        o.addProperty("notional", ct.notional(f.symbol, f.size, f.price).toPlainString());
        o.addProperty("fee", f.fee.toPlainString());
        o.addProperty("feeRate", f.feeRate.toPlainString());
        o.addProperty("pnl", f.pnl.toPlainString());
        o.addProperty("matchedAt", f.ts);
        o.addProperty("ts", f.ts);
        return o;
    }

    /** newest first; id is the last order of the previous page */
    private JsonArray orders(Router.Call c, boolean opening) {
        String status = c.query("status");
        return page(c, ct.orders(c.session().userId), o -> o.id, o -> o.symbol, o -> o.side,
                o -> opening ? open(o) : matches(status, o.status), this::order);
    }

    /** a page of the items (newest first) after the one whose id is given (the last of the previous page), of the symbol and side asked for */
    private static <T> JsonArray page(Router.Call c, List<T> items, Function<T, String> id, Function<T, Contract.Symbol> symbol,
                                      Function<T, String> side, Predicate<T> kept, Function<T, JsonObject> json) {
        String sym = c.query("symbol");
        String sd = c.query("side");
        String before = c.query("id");
        int limit = c.intQuery("limit", 20);
        JsonArray a = new JsonArray();
        boolean started = before == null || before.isEmpty();
        for (T t : items) {
            if (!started) {
                started = id.apply(t).equals(before);
                continue;
            }
            if (!kept.test(t)) continue;
            if (sym != null && !sym.isEmpty() && !sym.equals(symbol.apply(t).name)) continue;
            if (sd != null && !sd.isEmpty() && !sd.equals(side.apply(t))) continue;
            if (a.size() >= limit) break;
            a.add(json.apply(t));
        }
        return a;
    }

    /** resting in the book or waiting for its trigger */
    static boolean open(Contract.Order o) {
        return "NEW".equals(o.status) || "UNTRIGGERED".equals(o.status);
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Profit: a position's take-profit and stop-loss, closed at market */
    JsonObject profit(Contract.Position p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("userId", p.userId);
        o.addProperty("symbol", p.symbol.name);
        o.addProperty("stopPrice", p.takeProfit == null ? "0" : p.takeProfit.toPlainString());
        o.addProperty("lossPrice", p.stopLoss == null ? "0" : p.stopLoss.toPlainString());
        o.addProperty("stopType", "MARKET");
        o.addProperty("lossType", "MARKET");
        o.addProperty("stopPriceType", "MARKET_PRICE"); // the last price, as the app names it
        o.addProperty("lossPriceType", "MARKET_PRICE");
        o.addProperty("protectionLevel", 1);
        return o;
    }

    /** a status filter may list several, comma separated */
    private static boolean matches(String filter, String status) {
        return filter == null || filter.isEmpty() || List.of(filter.split(",")).contains(status);
    }

    private JsonObject count(Router.Call c, boolean opening) {
        String userId = c.session().userId;
        String symbol = c.query("symbol");
        String status = c.query("status");
        int n = 0;
        for (Contract.Order o : ct.orders(userId)) {
            if (opening ? !open(o) : !matches(status, o.status)) continue;
            if (symbol != null && !symbol.isEmpty() && !symbol.equals(o.symbol.name)) continue;
            n++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", n);
        return o;
    }
}

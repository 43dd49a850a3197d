package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.WebSocket;

/**
 * One connection of the contract websocket (wss://&lt;contract host&gt;/ws/contract/v3/realtime, JSON
 * text frames, as com.jaltano.basefex.BFWS speaks it): {"op": authorization|ping|subscribe|unsubscribe,
 * "args": [...]}. Each subscription gets {"action": "snapshot", "arg": &lt;its args&gt;, "data": ...} at
 * once and {"action": "update", ...} whenever an order changes its symbol or the user's account.
 */
class ContractSocket extends ListeningSocket<Contract.Change> {
    private static final List<String> AUTH_TOPICS = List.of("positions", "cash", "profits", "orders", "executions");

    /** one subscription: its args as sent (topic, symbol, type, currency) and what it was last sent */
    private static class Sub {
        final JsonObject arg;
        final String topic;
        final String symbol;
        Map<String, String> lastBids = new HashMap<>();
        Map<String, String> lastAsks = new HashMap<>();
        String lastId;
        long sentChange;
        long sentTo;

        Sub(JsonObject arg) {
            this.arg = arg;
            this.topic = str(arg, "topic");
            this.symbol = str(arg, "symbol");
        }
    }

    private final Contract ct;
    private final ContractApi api;
    private final Exchange ex;
    private final List<Sub> subs = new ArrayList<>();
    private String userId;

    ContractSocket(ContractApi api) {
        super(api.ct.listeners);
        this.api = api;
        this.ct = api.ct;
        this.ex = api.ex;
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        try {
            JsonObject msg = JsonParser.parseString(text).getAsJsonObject();
            String op = str(msg, "op");
            List<JsonObject> args = new ArrayList<>();
            if (msg.has("args")) for (JsonElement e : msg.getAsJsonArray("args")) args.add(e.getAsJsonObject());
            synchronized (ex) { // the lock placing an order takes: updates are sent under it
                handle(op, args);
            }
        } catch (RuntimeException e) {
            JsonObject r = new JsonObject();
            r.addProperty("success", false);
            r.addProperty("error", "bad request: " + e.getMessage());
            send(r);
        }
    }

    private void handle(String op, List<JsonObject> args) {
        switch (String.valueOf(op)) {
            case "authorization": {
                JsonObject r = reply("authorization");
                try {
                    userId = ex.session("Bearer " + str(args.get(0), "token")).userId;
                    r.addProperty("success", true);
                } catch (Exchange.Refused | IndexOutOfBoundsException e) {
                    userId = null;
                    subs.removeIf(s -> AUTH_TOPICS.contains(s.topic));
                    r.addProperty("success", false);
                    r.addProperty("error", e.getMessage());
                }
                send(r);
                break;
            }
            case "ping": {
                JsonObject r = reply("pong");
                r.addProperty("success", true);
                r.addProperty("ts", System.currentTimeMillis());
                send(r);
                break;
            }
            case "subscribe":
                for (JsonObject arg : args) subscribe(new Sub(arg));
                break;
            case "unsubscribe":
                for (JsonObject arg : args) subs.removeIf(s -> s.arg.equals(arg));
                break;
            default: {
                JsonObject r = reply(op);
                r.addProperty("success", false);
                r.addProperty("error", "unsupported op " + op);
                send(r);
            }
        }
    }

    private void subscribe(Sub s) {
        if (AUTH_TOPICS.contains(s.topic) && userId == null) {
            JsonObject r = reply(s.topic);
            r.add("arg", s.arg);
            r.addProperty("success", false);
            r.addProperty("error", "authorize first");
            send(r);
            return;
        }
        try {
            if (s.symbol != null) ct.symbol(s.symbol);
            if ("candlesticks".equals(s.topic)) ContractApi.period(str(s.arg, "type"));
        } catch (Contract.Anomaly e) {
            JsonObject r = reply(s.topic);
            r.add("arg", s.arg);
            r.addProperty("success", false);
            r.addProperty("error", e.getMessage());
            send(r);
            return;
        }
        subs.add(s);
        ct.subscriptions.merge(s.topic, 1, Integer::sum);
        JsonElement data = snapshot(s);
        if (data != null) send(frame("snapshot", s, data));
    }

    private JsonElement snapshot(Sub s) {
        switch (s.topic) {
            case "instruments": {
                JsonArray a = new JsonArray();
                for (Contract.Symbol x : ct.symbols.values()) if (s.symbol == null || s.symbol.equals(x.name)) a.add(api.instrument(x));
                return a;
            }
            case "orderBookL2": {
                Contract.Symbol x = ct.symbol(s.symbol);
                s.lastBids = strings(ct.levels(x, "BUY", 0));
                s.lastAsks = strings(ct.levels(x, "SELL", 0));
                s.sentTo = x.sequence;
                return api.depth(x, s.lastBids, s.lastAsks, null);
            }
            case "trades": {
                JsonArray a = new JsonArray();
                List<Exchange.Trade> trades = ct.trades(ct.symbol(s.symbol));
                for (int i = Math.min(trades.size(), 50) - 1; i >= 0; i--) a.add(trade(s.symbol, trades.get(i))); // oldest first, newest last
                s.lastId = trades.isEmpty() ? null : trades.get(0).id;
                return a;
            }
            case "candlesticks": {
                String type = str(s.arg, "type");
                JsonArray a = new JsonArray();
                List<Object[]> list = Market.candles(ct.trades(ct.symbol(s.symbol)), ContractApi.period(type), 100, System.currentTimeMillis());
                for (int i = list.size() - 1; i >= 0; i--) a.add(ContractApi.candle(type, list.get(i)));
                return a;
            }
            case "positions":
                return api.positions(userId, s.symbol);
            case "cash": {
                JsonArray a = new JsonArray();
                if (Contract.SETTLE.equals(str(s.arg, "currency"))) a.add(api.cash(userId));
                return a;
            }
            case "profits":
                return profits();
            case "orders": {
                s.sentChange = ct.changes;
                JsonArray a = new JsonArray();
                for (Contract.Order o : ct.orders(userId)) if (ContractApi.open(o)) a.add(api.order(o));
                return a;
            }
            case "executions": {
                List<Contract.Fill> fills = ct.fills(userId);
                s.lastId = fills.isEmpty() ? null : fills.get(0).id;
                return null; // the app listens to updates only
            }
            default:
                return null;
        }
    }

    /** an order changed a symbol (called under the exchange's lock) */
    @Override
    void changed(Contract.Change c) {
        String name = c.symbol.name;
        boolean mine = userId != null && c.users.contains(userId);
        for (Sub s : subs) {
            boolean symbolMatches = s.symbol == null || s.symbol.equals(name);
            switch (s.topic) {
                case "instruments":
                    if (symbolMatches) {
                        JsonArray a = new JsonArray();
                        a.add(api.instrument(c.symbol));
                        send(frame("update", s, a));
                    }
                    break;
                case "orderBookL2":
                    if (symbolMatches) depthUpdate(s, c.symbol);
                    break;
                case "trades":
                    if (symbolMatches) {
                        JsonArray a = new JsonArray();
                        for (Exchange.Trade t : ct.trades(c.symbol)) {
                            if (t.id.equals(s.lastId)) break;
                            a.add(trade(name, t));
                        }
                        java.util.Collections.reverse(a.asList()); // oldest first, newest last
                        if (a.size() > 0) {
                            s.lastId = a.get(a.size() - 1).getAsJsonObject().get("id").getAsString();
                            send(frame("update", s, a));
                        }
                    }
                    break;
                case "candlesticks":
                    if (symbolMatches) {
                        String type = str(s.arg, "type");
                        List<Object[]> list = Market.candles(ct.trades(c.symbol), ContractApi.period(type), 1, System.currentTimeMillis());
                        JsonArray a = new JsonArray();
                        if (!list.isEmpty()) a.add(ContractApi.candle(type, list.get(0)));
                        if (a.size() > 0) send(frame("update", s, a));
                    }
                    break;
                case "positions":
                    if (mine && symbolMatches) send(frame("update", s, api.positions(userId, name)));
                    break;
                case "profits":
                    if (mine) send(frame("update", s, profits()));
                    break;
                case "cash":
                    if (mine && Contract.SETTLE.equals(str(s.arg, "currency"))) {
                        JsonArray a = new JsonArray();
                        a.add(api.cash(userId));
                        send(frame("update", s, a));
                    }
                    break;
                case "orders":
                    if (mine) {
                        // each change once, in the order the changes happened: the last is the latest
                        List<Contract.Order> changed = new ArrayList<>();
                        for (Contract.Order o : ct.orders(userId)) if (o.change > s.sentChange) changed.add(o);
                        changed.sort(Comparator.comparingLong(o -> o.change));
                        JsonArray a = new JsonArray();
                        for (Contract.Order o : changed) a.add(api.order(o));
                        if (!changed.isEmpty()) s.sentChange = changed.get(changed.size() - 1).change;
                        if (a.size() > 0) send(frame("update", s, a));
                    }
                    break;
                case "executions":
                    if (mine) {
                        JsonArray a = new JsonArray();
                        for (Contract.Fill f : ct.fills(userId)) {
                            if (f.id.equals(s.lastId)) break;
                            a.add(api.fill(f));
                        }
                        if (a.size() > 0) {
                            s.lastId = a.get(0).getAsJsonObject().get("id").getAsString();
                            send(frame("update", s, a));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /** the take-profit and stop-loss set on the user's positions */
    private JsonArray profits() {
        JsonArray a = new JsonArray();
        for (Contract.Symbol x : ct.symbols.values()) {
            Contract.Position p = ct.position(userId, x);
            if (p.takeProfit != null || p.stopLoss != null) a.add(api.profit(p));
        }
        return a;
    }

    /** the levels that changed since the last frame; a level gone is sent as 0 */
    private void depthUpdate(Sub s, Contract.Symbol x) {
        Map<String, String> bids = strings(ct.levels(x, "BUY", 0));
        Map<String, String> asks = strings(ct.levels(x, "SELL", 0));
        Map<String, String> bidDiff = diff(s.lastBids, bids), askDiff = diff(s.lastAsks, asks);
        if (bidDiff.isEmpty() && askDiff.isEmpty()) return;
        send(frame("update", s, api.depth(x, bidDiff, askDiff, s.sentTo + 1))); // the one after the last this subscription got
        s.sentTo = x.sequence;
        s.lastBids = bids;
        s.lastAsks = asks;
    }

    private static Map<String, String> strings(Map<BigDecimal, Long> levels) {
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<BigDecimal, Long> e : levels.entrySet()) m.put(e.getKey().toPlainString(), String.valueOf(e.getValue()));
        return m;
    }

    private static JsonObject trade(String symbol, Exchange.Trade t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("symbol", symbol);
        o.addProperty("price", t.price.toPlainString());
        o.addProperty("size", t.amount.toPlainString());
        o.addProperty("side", t.takerSide);
        o.addProperty("currency", Contract.SETTLE);
        o.addProperty("matchedAt", t.time);
        o.addProperty("ts", t.time);
        return o;
    }

    private static JsonObject reply(String topic) {
        JsonObject arg = new JsonObject();
        arg.addProperty("topic", topic);
        JsonObject r = new JsonObject();
        r.add("arg", arg);
        return r;
    }

    private static JsonObject frame(String action, Sub s, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("action", action);
        r.add("arg", s.arg);
        r.add("data", data);
        return r;
    }

    private void send(JsonObject message) {
        if (socket != null) socket.send(message.toString());
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}

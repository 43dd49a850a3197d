package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import okhttp3.WebSocket;

/**
 * One connection of the main websocket (wss://&lt;api host&gt;/ws/v2, binary protobuf frames). Request and
 * Response are {request_id = 1; oneof payload}; the field numbers are those of the app's
 * com.jaltano.internal.WebSocketProtos classes, written here with protobuf-java's coded streams.
 * Subscriptions get a snapshot at once and updates whenever an order changes the pair's book.
 */
class MainSocket extends ListeningSocket<Exchange.Pair> {
    // Request payloads
    private static final int PING = 100, SUB_TICKERS = 101, SUB_TRADES = 102, SUB_DEPTH = 103, SUB_CANDLES = 104,
            SUB_ACCOUNTS = 105, SUB_ORDERS = 106, UNSUB_TICKERS = 107, UNSUB_TRADES = 108, UNSUB_DEPTH = 109,
            UNSUB_CANDLES = 110, UNSUB_ACCOUNTS = 111, UNSUB_ORDERS = 112, AUTHENTICATE = 113,
            SUB_MARGIN_ACCOUNTS = 120, UNSUB_MARGIN_ACCOUNTS = 121, HEARTBEAT = 200;
    // Response payloads
    private static final int R_SUCCESS = 98, R_ERROR = 99, R_PONG = 100, R_TICKERS = 101, R_TICKER = 102, R_TRADES = 103,
            R_TRADE = 104, R_DEPTHS = 105, R_DEPTH = 106, R_ACCOUNTS = 107, R_ACCOUNT = 108, R_CANDLES = 109, R_CANDLE = 110,
            R_ORDERS = 111, R_ORDER = 112, R_MARGIN_ACCOUNTS = 114, R_MARGIN_ACCOUNT = 115, R_HEARTBEAT = 200;
    private static final String[] PERIODS = {"MIN1", "MIN5", "MIN15", "MIN30", "HOUR1", "HOUR3", "HOUR4", "HOUR6",
            "HOUR12", "DAY1", "WEEK1", "MONTH1"};

    /** one subscription: its kind (request payload field), request id and arguments */
    private static class Sub {
        final int kind;
        final String requestId;
        final List<String> markets;
        final String period;
        final int limit;
        String lastTradeId;
        Map<String, String> lastBids = new HashMap<>();
        Map<String, String> lastAsks = new HashMap<>();
        long changeId;
        long sentAt = System.currentTimeMillis();

        Sub(int kind, String requestId, List<String> markets, String period, int limit) {
            this.kind = kind;
            this.requestId = requestId;
            this.markets = markets;
            this.period = period;
            this.limit = limit;
        }
    }

    private final Exchange ex;
    private final MainApi api;
    private final Margin margin;
    private final List<Sub> subs = new ArrayList<>();
    private String userId;

    MainSocket(Exchange ex, MainApi api, Margin margin) {
        super(ex.bookListeners);
        this.ex = ex;
        this.api = api;
        this.margin = margin;
    }

    @Override
    public void onMessage(WebSocket webSocket, okio.ByteString bytes) {
        String requestId = "";
        int payload = 0;
        Map<Integer, List<Object>> args = new HashMap<>();
        try {
            CodedInputStream in = CodedInputStream.newInstance(bytes.toByteArray());
            for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                int field = WireFormat.getTagFieldNumber(tag);
                if (field == 1) {
                    requestId = in.readStringRequireUtf8();
                } else if (WireFormat.getTagWireType(tag) == WireFormat.WIRETYPE_LENGTH_DELIMITED) {
                    payload = field;
                    args = fields(in.readBytes());
                } else {
                    in.skipField(tag);
                }
            }
            synchronized (ex) { // the lock order placing an order takes: updates are sent under the exchange lock
                handle(requestId, payload, args);
            }
        } catch (IOException | RuntimeException e) {
            send(requestId, R_ERROR, new Msg().int64(1, 400).str(2, "bad request: " + e.getMessage()));
        }
    }

    private void handle(String requestId, int payload, Map<Integer, List<Object>> args) {
        switch (payload) {
            case PING:
                send(requestId, R_PONG, new Msg());
                break;
            case HEARTBEAT:
                send(requestId, R_HEARTBEAT, new Msg());
                break;
            case AUTHENTICATE:
                try {
                    // the app sends the token as its Authorization header reads: "Bearer <token>"
                    String token = string(args, 1);
                    userId = ex.session(token != null && token.startsWith("Bearer ") ? token : "Bearer " + token).userId;
                    send(requestId, R_SUCCESS, new Msg().bool(1, true));
                } catch (Exchange.Refused e) {
                    userId = null;
                    send(requestId, R_ERROR, new Msg().int64(1, e.code).str(2, e.getMessage()));
                }
                break;
            case SUB_TICKERS:
            case SUB_TRADES:
            case SUB_DEPTH:
            case SUB_CANDLES:
            case SUB_ACCOUNTS:
            case SUB_ORDERS:
            case SUB_MARGIN_ACCOUNTS:
                subscribe(requestId, payload, args);
                break;
            case UNSUB_MARGIN_ACCOUNTS:
                subs.removeIf(s -> s.kind == SUB_MARGIN_ACCOUNTS);
                break;
            case UNSUB_TICKERS:
            case UNSUB_TRADES:
            case UNSUB_DEPTH:
            case UNSUB_CANDLES:
            case UNSUB_ACCOUNTS:
            case UNSUB_ORDERS: {
                // unsubscribes carry no request id: they name the markets (or nothing, for viewer ones)
                List<String> markets = strings(args, 1);
                subs.removeIf(s -> s.kind == payload - (UNSUB_TICKERS - SUB_TICKERS)
                        && (markets.isEmpty() || s.markets.stream().anyMatch(markets::contains)));
                break;
            }
            default:
                send(requestId, R_ERROR, new Msg().int64(1, 404).str(2, "unsupported request " + payload));
        }
    }

    private void subscribe(String requestId, int kind, Map<Integer, List<Object>> args) {
        if ((kind == SUB_ACCOUNTS || kind == SUB_ORDERS || kind == SUB_MARGIN_ACCOUNTS) && userId == null) {
            send(requestId, R_ERROR, new Msg().int64(1, Exchange.TOKEN_INVALID).str(2, "authenticate first"));
            return;
        }
        List<String> markets = strings(args, 1);
        String period = null;
        int limit = 50;
        if (kind == SUB_CANDLES) {
            long p = number(args, 2);
            period = p >= 0 && p < PERIODS.length ? PERIODS[(int) p] : null;
            limit = (int) number(args, 3);
        } else if (kind == SUB_TRADES) {
            limit = (int) number(args, 2);
        }
        if (limit <= 0) limit = 50;
        try {
            for (String m : markets) ex.pair(m);
        } catch (Exchange.Refused e) {
            send(requestId, R_ERROR, new Msg().int64(1, e.code).str(2, e.getMessage()));
            return;
        }
        Sub s = new Sub(kind, requestId, markets, period, limit);
        subs.add(s);
        snapshot(s);
    }

    private void snapshot(Sub s) {
        switch (s.kind) {
            case SUB_TICKERS: {
                Msg m = new Msg();
                for (String market : s.markets) m.msg(1, ticker(market));
                send(s.requestId, R_TICKERS, m);
                break;
            }
            case SUB_TRADES: {
                String market = s.markets.get(0);
                List<Exchange.Trade> trades = ex.trades(ex.pair(market));
                Msg m = new Msg();
                for (int i = 0; i < trades.size() && i < s.limit; i++) m.msg(1, trade(market, trades.get(i)));
                s.lastTradeId = trades.isEmpty() ? null : trades.get(0).id;
                send(s.requestId, R_TRADES, m);
                break;
            }
            case SUB_DEPTH: {
                String market = s.markets.get(0);
                Exchange.Pair p = ex.pair(market);
                synchronized (ex) {
                    s.lastBids = strings(ex.levels(p, "BID", 0));
                    s.lastAsks = strings(ex.levels(p, "ASK", 0));
                    s.changeId = p.sequence;
                }
                send(s.requestId, R_DEPTHS, new Msg().msg(1, depth(market, s.lastAsks, s.lastBids)).int64(2, s.changeId));
                break;
            }
            case SUB_CANDLES: {
                String market = s.markets.get(0);
                Msg m = new Msg();
                List<Object[]> candles = Market.candles(ex.trades(ex.pair(market)), s.period, s.limit, System.currentTimeMillis());
                for (int i = candles.size() - 1; i >= 0; i--) m.msg(1, candle(market, s.period, candles.get(i)));
                send(s.requestId, R_CANDLES, m);
                break;
            }
            case SUB_ACCOUNTS: {
                Msg m = new Msg();
                for (Exchange.Asset a : ex.assets.values()) m.msg(1, account(a));
                send(s.requestId, R_ACCOUNTS, m);
                break;
            }
            case SUB_ORDERS: {
                Msg m = new Msg();
                for (Exchange.Order o : ex.orders(userId)) {
                    if (("PENDING".equals(o.state) || "FIRED".equals(o.state)) && (s.markets.isEmpty() || matches(s.markets.get(0), o.pair))) {
                        m.msg(1, order(o));
                    }
                }
                send(s.requestId, R_ORDERS, m);
                break;
            }
            case SUB_MARGIN_ACCOUNTS: {
                Msg m = new Msg();
                for (String pair : margin.leverage.keySet()) m.msg(1, marginAccount(ex.pair(pair)));
                send(s.requestId, R_MARGIN_ACCOUNTS, m);
                break;
            }
            default:
                break;
        }
    }

    /** An order changed pair p (called under the exchange's lock): every subscription touching it gets its update. */
    @Override
    void changed(Exchange.Pair p) {
        for (Sub s : subs) {
            String market = null;
            for (String m : s.markets) if (matches(m, p)) market = m;
            switch (s.kind) {
                case SUB_TICKERS:
                    if (market != null) send(s.requestId, R_TICKER, new Msg().msg(1, ticker(market)));
                    break;
                case SUB_TRADES:
                    if (market != null) {
                        List<Exchange.Trade> fresh = new ArrayList<>();
                        for (Exchange.Trade t : ex.trades(p)) {
                            if (t.id.equals(s.lastTradeId)) break;
                            fresh.add(0, t);
                        }
                        for (Exchange.Trade t : fresh) send(s.requestId, R_TRADE, new Msg().msg(1, trade(market, t)));
                        if (!fresh.isEmpty()) s.lastTradeId = fresh.get(fresh.size() - 1).id;
                    }
                    break;
                case SUB_DEPTH:
                    if (market != null) depthUpdate(s, market, p);
                    break;
                case SUB_CANDLES:
                    if (market != null) {
                        List<Object[]> c = Market.candles(ex.trades(p), s.period, 1, System.currentTimeMillis());
                        if (!c.isEmpty()) send(s.requestId, R_CANDLE, new Msg().msg(1, candle(market, s.period, c.get(0))));
                    }
                    break;
                case SUB_ACCOUNTS:
                    send(s.requestId, R_ACCOUNT, new Msg().msg(1, account(p.base)));
                    send(s.requestId, R_ACCOUNT, new Msg().msg(1, account(p.quote)));
                    break;
                case SUB_ORDERS:
                    if (s.markets.isEmpty() || market != null) {
                        long since = s.sentAt;
                        s.sentAt = System.currentTimeMillis();
                        for (Exchange.Order o : ex.orders(userId)) {
                            if (o.pair == p && o.updatedAt >= since) send(s.requestId, R_ORDER, new Msg().msg(1, order(o)));
                        }
                    }
                    break;
                case SUB_MARGIN_ACCOUNTS: // the price moves the risk rate
                    if (margin.leverage.containsKey(p.uuid)) send(s.requestId, R_MARGIN_ACCOUNT, new Msg().msg(1, marginAccount(p)));
                    break;
                default:
                    break;
            }
        }
    }

    /** the levels that changed since the last frame; a level gone is sent with amount 0 */
    private void depthUpdate(Sub s, String market, Exchange.Pair p) {
        Map<String, String> bids, asks;
        long id;
        synchronized (ex) {
            bids = strings(ex.levels(p, "BID", 0));
            asks = strings(ex.levels(p, "ASK", 0));
            id = p.sequence;
        }
        Map<String, String> bidDiff = diff(s.lastBids, bids), askDiff = diff(s.lastAsks, asks);
        if (bidDiff.isEmpty() && askDiff.isEmpty()) return;
        send(s.requestId, R_DEPTH, new Msg().msg(1, depth(market, askDiff, bidDiff)).int64(2, id).int64(3, s.changeId));
        s.lastBids = bids;
        s.lastAsks = asks;
        s.changeId = id;
    }

    private static Map<String, String> strings(Map<BigDecimal, BigDecimal> levels) {
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<BigDecimal, BigDecimal> e : levels.entrySet()) m.put(e.getKey().toPlainString(), e.getValue().toPlainString());
        return m;
    }

    private boolean matches(String market, Exchange.Pair p) {
        return market.equals(p.uuid) || market.equalsIgnoreCase(p.name());
    }

    // ---------------------------------------------------------------- messages

    private Msg ticker(String market) {
        Exchange.Pair p = ex.pair(market);
        BigDecimal[] t = Market.ticker(ex.trades(p), System.currentTimeMillis());
        Msg m = new Msg().str(1, market);
        synchronized (ex) {
            for (Map.Entry<BigDecimal, BigDecimal> e : ex.levels(p, "ASK", 1).entrySet()) m.msg(2, level(e.getKey().toPlainString(), e.getValue().toPlainString()));
            for (Map.Entry<BigDecimal, BigDecimal> e : ex.levels(p, "BID", 1).entrySet()) m.msg(3, level(e.getKey().toPlainString(), e.getValue().toPlainString()));
        }
        return m.str(4, t[0].toPlainString()).str(5, t[2].toPlainString()).str(6, t[3].toPlainString())
                .str(7, t[1].toPlainString()).str(8, t[4].toPlainString())
                .str(9, t[1].subtract(t[0]).toPlainString()).str(10, t[5].movePointRight(2).toPlainString());
    }

    private static Msg level(String price, String amount) {
        return new Msg().str(1, price).str(2, amount);
    }

    private static Msg depth(String market, Map<String, String> asks, Map<String, String> bids) {
        Msg m = new Msg().str(1, market);
        for (Map.Entry<String, String> e : asks.entrySet()) m.msg(2, level(e.getKey(), e.getValue()));
        for (Map.Entry<String, String> e : bids.entrySet()) m.msg(3, level(e.getKey(), e.getValue()));
        return m;
    }

    private static Msg timestamp(long millis) {
        return new Msg().int64(1, Math.floorDiv(millis, 1000)).int64(2, (int) Math.floorMod(millis, 1000) * 1_000_000L);
    }

    private static Msg trade(String market, Exchange.Trade t) {
        return new Msg().int64(1, Long.parseLong(t.id)).str(2, t.price.toPlainString()).str(3, t.amount.toPlainString())
                .str(4, market).msg(7, timestamp(t.time)).int64(11, "ASK".equals(t.takerSide) ? 1 : 0);
    }

    private static Msg candle(String market, String period, Object[] c) {
        int p = java.util.Arrays.asList(PERIODS).indexOf(period);
        return new Msg().str(1, market).msg(2, timestamp((long) c[0])).str(3, c[1].toString()).str(4, c[2].toString())
                .str(5, c[3].toString()).str(6, c[4].toString()).str(7, c[5].toString()).int64(8, p);
    }

    private Msg account(Exchange.Asset a) {
        BigDecimal[] b = ex.balance(userId, "SPOT", a.uuid);
        return new Msg().str(1, a.symbol).str(2, b[0].add(b[1]).toPlainString()).str(3, b[1].toPlainString());
    }

    /** MarginMarketAccount: name, risk rate, liquidation price, base and quote MarginAccount (state 0 normal, 1 liquidation) */
    private Msg marginAccount(Exchange.Pair p) {
        java.math.BigDecimal risk = margin.riskRate(userId, p);
        int state = risk != null && risk.compareTo(margin.liquidationRiskRate) < 0 ? 1 : 0;
        Msg m = new Msg().str(1, p.name()).str(2, risk == null ? "0" : risk.toPlainString())
                .str(3, margin.liquidationPrice(userId, p).toPlainString());
        for (Exchange.Asset a : new Exchange.Asset[]{p.base, p.quote}) {
            BigDecimal[] b = ex.balance(userId, Margin.account(p), a.uuid);
            BigDecimal[] debt = margin.debt(userId, p, a);
            m.msg(a == p.base ? 4 : 5, new Msg().str(1, a.symbol).str(2, b[0].add(b[1]).toPlainString()).str(3, b[1].toPlainString())
                    .str(4, debt[0].toPlainString()).int64(5, state));
        }
        return m;
    }

    private Msg order(Exchange.Order o) {
        int state = "FILLED".equals(o.state) ? 1 : "CANCELLED".equals(o.state) ? 2 : "FIRED".equals(o.state) ? 3 : 0;
        com.google.gson.JsonObject j = api.order(o); // the same figures the REST API gives
        return new Msg().str(1, o.id).str(2, o.price == null ? "" : o.price.toPlainString()).str(4, o.amount.toPlainString())
                .str(5, o.pair.name()).int64(6, "ASK".equals(o.side) ? 1 : 0).int64(7, state)
                .str(8, j.get("filled_amount").getAsString()).str(9, "0").str(10, j.get("avg_deal_price").getAsString())
                .msg(11, timestamp(o.insertedAt)).msg(12, timestamp(o.updatedAt)).int64(13, 0)
                .int64(14, List.of("LIMIT", "MARKET", "STOP_LIMIT", "STOP_MARKET").indexOf(o.type))
                .str(3, o.stopPrice == null ? "" : o.stopPrice.toPlainString()).int64(15, "GTE".equals(o.operator) ? 1 : 0);
    }

    private void send(String requestId, int payload, Msg body) {
        Msg r = new Msg();
        if (requestId != null && !requestId.isEmpty()) r.str(1, requestId);
        r.msg(payload, body);
        if (socket != null) socket.send(okio.ByteString.of(r.bytes()));
    }

    // ---------------------------------------------------------------- wire format

    /** A protobuf message being written, field by field. */
    private static class Msg {
        private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
        private final CodedOutputStream out = CodedOutputStream.newInstance(buf);

        Msg str(int field, String v) {
            try {
                out.writeString(field, v == null ? "" : v);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        Msg int64(int field, long v) {
            try {
                out.writeInt64(field, v);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        Msg bool(int field, boolean v) {
            try {
                out.writeBool(field, v);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        Msg msg(int field, Msg m) {
            try {
                out.writeBytes(field, ByteString.copyFrom(m.bytes()));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        byte[] bytes() {
            try {
                out.flush();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return buf.toByteArray();
        }
    }

    /** the fields of a message: strings/bytes as ByteString, varints as Long */
    private static Map<Integer, List<Object>> fields(ByteString bytes) throws IOException {
        Map<Integer, List<Object>> m = new HashMap<>();
        CodedInputStream in = bytes.newCodedInput();
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            int field = WireFormat.getTagFieldNumber(tag);
            switch (WireFormat.getTagWireType(tag)) {
                case WireFormat.WIRETYPE_VARINT:
                    m.computeIfAbsent(field, k -> new ArrayList<>()).add(in.readInt64());
                    break;
                case WireFormat.WIRETYPE_LENGTH_DELIMITED:
                    m.computeIfAbsent(field, k -> new ArrayList<>()).add(in.readBytes());
                    break;
                default:
                    in.skipField(tag);
            }
        }
        return m;
    }

    private static List<String> strings(Map<Integer, List<Object>> args, int field) {
        List<String> out = new ArrayList<>();
        for (Object o : args.getOrDefault(field, new ArrayList<>())) if (o instanceof ByteString) out.add(((ByteString) o).toStringUtf8());
        return out;
    }

    private static String string(Map<Integer, List<Object>> args, int field) {
        List<String> s = strings(args, field);
        return s.isEmpty() ? null : s.get(0);
    }

    private static long number(Map<Integer, List<Object>> args, int field) {
        List<Object> v = args.get(field);
        return v == null || v.isEmpty() || !(v.get(0) instanceof Long) ? 0 : (Long) v.get(0);
    }
}

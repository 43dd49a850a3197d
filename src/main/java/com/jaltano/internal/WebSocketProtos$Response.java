package com.jaltano.internal;

import com.google.protobuf.h0_2;
import com.google.protobuf.n0_2;
import com.google.protobuf.r_2;
import com.google.protobuf.u_2;
import com.google.protobuf.x_2;
import com.google.protobuf.y_2;

import java.io.IOException;
import java.io.InputStream;

/**
 * A message with a string request id (field 1) and a single payload slot. At most one of 23
 * message-typed members is set at a time, and payloadCase_ says which one. All mutators are
 * private and are reached only through Builder.
 */
public final class WebSocketProtos$Response extends u_2<WebSocketProtos$Response, WebSocketProtos$Response.Builder> implements WebSocketProtos$ResponseOrBuilder {
    /**
     * These numbers are the wire identity of each member. Changing one makes existing encoded data
     * decode into a different member or be skipped. The payload uses 98 to 119 and 200, and the
     * request id uses 1. The constants are declared alphabetically, not numerically.
     */
    public static final int ACCOUNTS_SNAPSHOT_FIELD_NUMBER = 107;
    public static final int ACCOUNT_UPDATE_FIELD_NUMBER = 108;
    public static final int CANDLES_SNAPSHOT_FIELD_NUMBER = 109;
    public static final int CANDLE_UPDATE_FIELD_NUMBER = 110;
    public static final int DEPTH_SNAPSHOT_FIELD_NUMBER = 105;
    public static final int DEPTH_UPDATE_FIELD_NUMBER = 106;
    public static final int ERROR_FIELD_NUMBER = 99;
    public static final int EXCHANGE_RATES_LIST_SNAPSHOT_FIELD_NUMBER = 116;
    public static final int EXCHANGE_RATES_LIST_UPDATE_FIELD_NUMBER = 119;
    public static final int FLASH_EXCHANGE_ORDERS_SNAPSHOT_FIELD_NUMBER = 117;
    public static final int FLASH_EXCHANGE_ORDER_UPDATE_FIELD_NUMBER = 118;
    public static final int HEARTBEAT_FIELD_NUMBER = 200;
    public static final int LIST_MARKETS_RESPONSE_FIELD_NUMBER = 113;
    public static final int MARGIN_ACCOUNTS_SNAPSHOT_FIELD_NUMBER = 114;
    public static final int MARGIN_ACCOUNT_UPDATE_FIELD_NUMBER = 115;
    public static final int ORDERS_SNAPSHOT_FIELD_NUMBER = 111;
    public static final int ORDER_UPDATE_FIELD_NUMBER = 112;
    /**
     * Stays null until the first GET_PARSER call. It is volatile for the double-checked locking
     * there.
     */
    private static volatile n0_2<WebSocketProtos$Response> PARSER = null;
    public static final int PONG_FIELD_NUMBER = 100;
    public static final int REQUEST_ID_FIELD_NUMBER = 1;
    public static final int SUCCESS_FIELD_NUMBER = 98;
    public static final int TICKERS_SNAPSHOT_FIELD_NUMBER = 101;
    public static final int TICKER_UPDATE_FIELD_NUMBER = 102;
    public static final int TRADES_SNAPSHOT_FIELD_NUMBER = 103;
    public static final int TRADE_UPDATE_FIELD_NUMBER = 104;
    /**
     * Shared empty instance. Static initialisers run in textual order, so PARSER is already null
     * when this is built. It is the template for builders, the fallback returned by the member
     * getters, and the type argument for every static parse call.
     */
    private static final WebSocketProtos$Response DEFAULT_INSTANCE = new WebSocketProtos$Response();
    /**
     * Holds the one set payload message. Its runtime type must match payloadCase_, because the
     * getters, writeTo and getSerializedSize all cast it on that basis. Every path that resets
     * payloadCase_ to 0 also sets this to null.
     */
    private Object payload_;
    /**
     * Field number of the set payload member, or 0 for none. The shown code stores only 0, 98 to
     * 119, or 200 here.
     */
    private int payloadCase_ = 0;
    /**
     * An empty string means unset: writeTo and getSerializedSize skip it, and VISIT treats it as
     * absent.
     */
    private String requestId_ = "";

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Private, so new instances come only from DEFAULT_INSTANCE, the NEW_MUTABLE_INSTANCE case,
     * and Builder.
     */
    private WebSocketProtos$Response() {
    }

    /**
     * No-op unless field 108 is the set member, so clearing one member never disturbs another that
     * is set. Both fields are reset together, so getters never see case 0 with a stale payload.
     */
    private void clearAccountUpdate() {
        if (this.payloadCase_ == WebSocketProtos$Response.ACCOUNT_UPDATE_FIELD_NUMBER) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    /**
     * Acts only when field 107 is the set member.
     */
    private void clearAccountsSnapshot() {
        if (this.payloadCase_ == WebSocketProtos$Response.ACCOUNTS_SNAPSHOT_FIELD_NUMBER) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    /**
     * Acts only when field 110 is the set member.
     */
    private void clearCandleUpdate() {
        if (this.payloadCase_ == WebSocketProtos$Response.CANDLE_UPDATE_FIELD_NUMBER) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    /**
     * Acts only when field 109 is the set member.
     */
    private void clearCandlesSnapshot() {
        if (this.payloadCase_ == WebSocketProtos$Response.CANDLES_SNAPSHOT_FIELD_NUMBER) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    /**
     * Acts only when field 105 is the set member.
     */
    private void clearDepthSnapshot() {
        if (this.payloadCase_ == WebSocketProtos$Response.DEPTH_SNAPSHOT_FIELD_NUMBER) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    /**
     * Acts only when field 106 is the set member.
     */
    private void clearDepthUpdate() {
        if (this.payloadCase_ == WebSocketProtos$Response.DEPTH_UPDATE_FIELD_NUMBER) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    /**
     * Acts only when field 99 is the set member.
     */
    private void clearError() {
        if (this.payloadCase_ == WebSocketProtos$Response.ERROR_FIELD_NUMBER) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    /**
     * Acts only when field 116 is the set member.
     */
    private void clearExchangeRatesListSnapshot() {
        if (this.payloadCase_ == WebSocketProtos$Response.EXCHANGE_RATES_LIST_SNAPSHOT_FIELD_NUMBER) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    /**
     * Acts only when field 119 is the set member.
     */
    private void clearExchangeRatesListUpdate() {
        if (this.payloadCase_ == WebSocketProtos$Response.EXCHANGE_RATES_LIST_UPDATE_FIELD_NUMBER) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    /**
     * Acts only when field 118 is the set member.
     */
    private void clearFlashExchangeOrderUpdate() {
        if (this.payloadCase_ == WebSocketProtos$Response.FLASH_EXCHANGE_ORDER_UPDATE_FIELD_NUMBER) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    /**
     * Acts only when field 117 is the set member.
     */
    private void clearFlashExchangeOrdersSnapshot() {
        if (this.payloadCase_ == WebSocketProtos$Response.FLASH_EXCHANGE_ORDERS_SNAPSHOT_FIELD_NUMBER) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    /**
     * Acts only when field 200 is the set member.
     */
    private void clearHeartbeat() {
        if (this.payloadCase_ == WebSocketProtos$Response.HEARTBEAT_FIELD_NUMBER) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    /**
     * Acts only when field 113 is the set member.
     */
    private void clearListMarketsResponse() {
        if (this.payloadCase_ == WebSocketProtos$Response.LIST_MARKETS_RESPONSE_FIELD_NUMBER) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    /**
     * Acts only when field 115 is the set member.
     */
    private void clearMarginAccountUpdate() {
        if (this.payloadCase_ == WebSocketProtos$Response.MARGIN_ACCOUNT_UPDATE_FIELD_NUMBER) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    /**
     * Acts only when field 114 is the set member.
     */
    private void clearMarginAccountsSnapshot() {
        if (this.payloadCase_ == WebSocketProtos$Response.MARGIN_ACCOUNTS_SNAPSHOT_FIELD_NUMBER) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    /**
     * Acts only when field 112 is the set member.
     */
    private void clearOrderUpdate() {
        if (this.payloadCase_ == WebSocketProtos$Response.ORDER_UPDATE_FIELD_NUMBER) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    /**
     * Acts only when field 111 is the set member.
     */
    private void clearOrdersSnapshot() {
        if (this.payloadCase_ == WebSocketProtos$Response.ORDERS_SNAPSHOT_FIELD_NUMBER) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    /**
     * Unconditional: drops whichever member is set and leaves the request id alone.
     */
    private void clearPayload() {
        this.payloadCase_ = 0;
        this.payload_ = null;
    }

    /**
     * Acts only when field 100 is the set member.
     */
    private void clearPong() {
        if (this.payloadCase_ == WebSocketProtos$Response.PONG_FIELD_NUMBER) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    private void clearRequestId() {
        this.requestId_ = getDefaultInstance().getRequestId();
    }

    /**
     * Acts only when field 98 is the set member.
     */
    private void clearSuccess() {
        if (this.payloadCase_ == WebSocketProtos$Response.SUCCESS_FIELD_NUMBER) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    /**
     * Acts only when field 102 is the set member.
     */
    private void clearTickerUpdate() {
        if (this.payloadCase_ == WebSocketProtos$Response.TICKER_UPDATE_FIELD_NUMBER) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    /**
     * Acts only when field 101 is the set member.
     */
    private void clearTickersSnapshot() {
        if (this.payloadCase_ == WebSocketProtos$Response.TICKERS_SNAPSHOT_FIELD_NUMBER) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    /**
     * Acts only when field 104 is the set member.
     */
    private void clearTradeUpdate() {
        if (this.payloadCase_ == WebSocketProtos$Response.TRADE_UPDATE_FIELD_NUMBER) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    /**
     * Acts only when field 103 is the set member.
     */
    private void clearTradesSnapshot() {
        if (this.payloadCase_ == WebSocketProtos$Response.TRADES_SNAPSHOT_FIELD_NUMBER) {
            this.payloadCase_ = 0;
            this.payload_ = null;
        }
    }

    public static WebSocketProtos$Response getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Merges into the current AccountUpdate only when field 108 is already set and holds something
     * other than the shared default. Otherwise the argument is stored as-is, replacing any other
     * member. The default check compares references, so a distinct empty AccountUpdate is merged
     * into rather than replaced.
     */
    private void mergeAccountUpdate(WebSocketProtos$AccountUpdate webSocketProtos$AccountUpdate) {
        if (this.payloadCase_ != WebSocketProtos$Response.ACCOUNT_UPDATE_FIELD_NUMBER || this.payload_ == WebSocketProtos$AccountUpdate.getDefaultInstance()) {
            this.payload_ = webSocketProtos$AccountUpdate;
        } else {
            // Seeds the builder from the current payload and then applies the argument, in that
            // order.
            this.payload_ = ((WebSocketProtos$AccountUpdate.Builder) WebSocketProtos$AccountUpdate.newBuilder((WebSocketProtos$AccountUpdate) this.payload_).mergeFrom(webSocketProtos$AccountUpdate)).buildPartial_2();
        }
        // Set after the payload in both branches, so on return the case always matches the stored
        // type.
        this.payloadCase_ = WebSocketProtos$Response.ACCOUNT_UPDATE_FIELD_NUMBER;
    }

    /**
     * Same rule as mergeAccountUpdate for field 107: merge only into an existing non-default
     * AccountsSnapshot, otherwise replace.
     */
    private void mergeAccountsSnapshot(WebSocketProtos$AccountsSnapshot webSocketProtos$AccountsSnapshot) {
        if (this.payloadCase_ != WebSocketProtos$Response.ACCOUNTS_SNAPSHOT_FIELD_NUMBER || this.payload_ == WebSocketProtos$AccountsSnapshot.getDefaultInstance()) {
            this.payload_ = webSocketProtos$AccountsSnapshot;
        } else {
            this.payload_ = ((WebSocketProtos$AccountsSnapshot.Builder) WebSocketProtos$AccountsSnapshot.newBuilder((WebSocketProtos$AccountsSnapshot) this.payload_).mergeFrom(webSocketProtos$AccountsSnapshot)).buildPartial_2();
        }
        this.payloadCase_ = WebSocketProtos$Response.ACCOUNTS_SNAPSHOT_FIELD_NUMBER;
    }

    /**
     * Same rule for field 110: merge only into an existing non-default CandleUpdate.
     */
    private void mergeCandleUpdate(WebSocketProtos$CandleUpdate webSocketProtos$CandleUpdate) {
        if (this.payloadCase_ != WebSocketProtos$Response.CANDLE_UPDATE_FIELD_NUMBER || this.payload_ == WebSocketProtos$CandleUpdate.getDefaultInstance()) {
            this.payload_ = webSocketProtos$CandleUpdate;
        } else {
            this.payload_ = ((WebSocketProtos$CandleUpdate.Builder) WebSocketProtos$CandleUpdate.newBuilder((WebSocketProtos$CandleUpdate) this.payload_).mergeFrom(webSocketProtos$CandleUpdate)).buildPartial_2();
        }
        this.payloadCase_ = WebSocketProtos$Response.CANDLE_UPDATE_FIELD_NUMBER;
    }

    /**
     * Same rule for field 109: merge only into an existing non-default CandlesSnapshot.
     */
    private void mergeCandlesSnapshot(WebSocketProtos$CandlesSnapshot webSocketProtos$CandlesSnapshot) {
        if (this.payloadCase_ != WebSocketProtos$Response.CANDLES_SNAPSHOT_FIELD_NUMBER || this.payload_ == WebSocketProtos$CandlesSnapshot.getDefaultInstance()) {
            this.payload_ = webSocketProtos$CandlesSnapshot;
        } else {
            this.payload_ = ((WebSocketProtos$CandlesSnapshot.Builder) WebSocketProtos$CandlesSnapshot.newBuilder((WebSocketProtos$CandlesSnapshot) this.payload_).mergeFrom(webSocketProtos$CandlesSnapshot)).buildPartial_2();
        }
        this.payloadCase_ = WebSocketProtos$Response.CANDLES_SNAPSHOT_FIELD_NUMBER;
    }

    /**
     * Same rule for field 105: merge only into an existing non-default DepthSnapshot.
     */
    private void mergeDepthSnapshot(WebSocketProtos$DepthSnapshot webSocketProtos$DepthSnapshot) {
        if (this.payloadCase_ != WebSocketProtos$Response.DEPTH_SNAPSHOT_FIELD_NUMBER || this.payload_ == WebSocketProtos$DepthSnapshot.getDefaultInstance()) {
            this.payload_ = webSocketProtos$DepthSnapshot;
        } else {
            this.payload_ = ((WebSocketProtos$DepthSnapshot.Builder) WebSocketProtos$DepthSnapshot.newBuilder((WebSocketProtos$DepthSnapshot) this.payload_).mergeFrom(webSocketProtos$DepthSnapshot)).buildPartial_2();
        }
        this.payloadCase_ = WebSocketProtos$Response.DEPTH_SNAPSHOT_FIELD_NUMBER;
    }

    /**
     * Same rule for field 106: merge only into an existing non-default DepthUpdate.
     */
    private void mergeDepthUpdate(WebSocketProtos$DepthUpdate webSocketProtos$DepthUpdate) {
        if (this.payloadCase_ != WebSocketProtos$Response.DEPTH_UPDATE_FIELD_NUMBER || this.payload_ == WebSocketProtos$DepthUpdate.getDefaultInstance()) {
            this.payload_ = webSocketProtos$DepthUpdate;
        } else {
            this.payload_ = ((WebSocketProtos$DepthUpdate.Builder) WebSocketProtos$DepthUpdate.newBuilder((WebSocketProtos$DepthUpdate) this.payload_).mergeFrom(webSocketProtos$DepthUpdate)).buildPartial_2();
        }
        this.payloadCase_ = WebSocketProtos$Response.DEPTH_UPDATE_FIELD_NUMBER;
    }

    /**
     * Same rule for field 99: merge only into an existing non-default Error.
     */
    private void mergeError(WebSocketProtos$Error webSocketProtos$Error) {
        if (this.payloadCase_ != WebSocketProtos$Response.ERROR_FIELD_NUMBER || this.payload_ == WebSocketProtos$Error.getDefaultInstance()) {
            this.payload_ = webSocketProtos$Error;
        } else {
            this.payload_ = ((WebSocketProtos$Error.Builder) WebSocketProtos$Error.newBuilder((WebSocketProtos$Error) this.payload_).mergeFrom(webSocketProtos$Error)).buildPartial_2();
        }
        this.payloadCase_ = WebSocketProtos$Response.ERROR_FIELD_NUMBER;
    }

    /**
     * Same rule for field 116: merge only into an existing non-default ExchangeRatesListSnapshot.
     */
    private void mergeExchangeRatesListSnapshot(WebSocketProtos$ExchangeRatesListSnapshot webSocketProtos$ExchangeRatesListSnapshot) {
        if (this.payloadCase_ != WebSocketProtos$Response.EXCHANGE_RATES_LIST_SNAPSHOT_FIELD_NUMBER || this.payload_ == WebSocketProtos$ExchangeRatesListSnapshot.getDefaultInstance()) {
            this.payload_ = webSocketProtos$ExchangeRatesListSnapshot;
        } else {
            this.payload_ = ((WebSocketProtos$ExchangeRatesListSnapshot.Builder) WebSocketProtos$ExchangeRatesListSnapshot.newBuilder((WebSocketProtos$ExchangeRatesListSnapshot) this.payload_).mergeFrom(webSocketProtos$ExchangeRatesListSnapshot)).buildPartial_2();
        }
        this.payloadCase_ = WebSocketProtos$Response.EXCHANGE_RATES_LIST_SNAPSHOT_FIELD_NUMBER;
    }

    /**
     * Same rule for field 119: merge only into an existing non-default ExchangeRatesListUpdate.
     */
    private void mergeExchangeRatesListUpdate(WebSocketProtos$ExchangeRatesListUpdate webSocketProtos$ExchangeRatesListUpdate) {
        if (this.payloadCase_ != WebSocketProtos$Response.EXCHANGE_RATES_LIST_UPDATE_FIELD_NUMBER || this.payload_ == WebSocketProtos$ExchangeRatesListUpdate.getDefaultInstance()) {
            this.payload_ = webSocketProtos$ExchangeRatesListUpdate;
        } else {
            this.payload_ = ((WebSocketProtos$ExchangeRatesListUpdate.Builder) WebSocketProtos$ExchangeRatesListUpdate.newBuilder((WebSocketProtos$ExchangeRatesListUpdate) this.payload_).mergeFrom(webSocketProtos$ExchangeRatesListUpdate)).buildPartial_2();
        }
        this.payloadCase_ = WebSocketProtos$Response.EXCHANGE_RATES_LIST_UPDATE_FIELD_NUMBER;
    }

    /**
     * Same rule for field 118: merge only into an existing non-default FlashExchangeOrderUpdate.
     */
    private void mergeFlashExchangeOrderUpdate(WebSocketProtos$FlashExchangeOrderUpdate webSocketProtos$FlashExchangeOrderUpdate) {
        if (this.payloadCase_ != WebSocketProtos$Response.FLASH_EXCHANGE_ORDER_UPDATE_FIELD_NUMBER || this.payload_ == WebSocketProtos$FlashExchangeOrderUpdate.getDefaultInstance()) {
            this.payload_ = webSocketProtos$FlashExchangeOrderUpdate;
        } else {
            this.payload_ = ((WebSocketProtos$FlashExchangeOrderUpdate.Builder) WebSocketProtos$FlashExchangeOrderUpdate.newBuilder((WebSocketProtos$FlashExchangeOrderUpdate) this.payload_).mergeFrom(webSocketProtos$FlashExchangeOrderUpdate)).buildPartial_2();
        }
        this.payloadCase_ = WebSocketProtos$Response.FLASH_EXCHANGE_ORDER_UPDATE_FIELD_NUMBER;
    }

    /**
     * Same rule for field 117: merge only into an existing non-default
     * FlashExchangeOrdersSnapshot.
     */
    private void mergeFlashExchangeOrdersSnapshot(WebSocketProtos$FlashExchangeOrdersSnapshot webSocketProtos$FlashExchangeOrdersSnapshot) {
        if (this.payloadCase_ != WebSocketProtos$Response.FLASH_EXCHANGE_ORDERS_SNAPSHOT_FIELD_NUMBER || this.payload_ == WebSocketProtos$FlashExchangeOrdersSnapshot.getDefaultInstance()) {
            this.payload_ = webSocketProtos$FlashExchangeOrdersSnapshot;
        } else {
            this.payload_ = ((WebSocketProtos$FlashExchangeOrdersSnapshot.Builder) WebSocketProtos$FlashExchangeOrdersSnapshot.newBuilder((WebSocketProtos$FlashExchangeOrdersSnapshot) this.payload_).mergeFrom(webSocketProtos$FlashExchangeOrdersSnapshot)).buildPartial_2();
        }
        this.payloadCase_ = WebSocketProtos$Response.FLASH_EXCHANGE_ORDERS_SNAPSHOT_FIELD_NUMBER;
    }

    /**
     * Same rule for field 200: merge only into an existing non-default Heartbeat.
     */
    private void mergeHeartbeat(WebSocketProtos$Heartbeat webSocketProtos$Heartbeat) {
        if (this.payloadCase_ != WebSocketProtos$Response.HEARTBEAT_FIELD_NUMBER || this.payload_ == WebSocketProtos$Heartbeat.getDefaultInstance()) {
            this.payload_ = webSocketProtos$Heartbeat;
        } else {
            this.payload_ = ((WebSocketProtos$Heartbeat.Builder) WebSocketProtos$Heartbeat.newBuilder((WebSocketProtos$Heartbeat) this.payload_).mergeFrom(webSocketProtos$Heartbeat)).buildPartial_2();
        }
        this.payloadCase_ = WebSocketProtos$Response.HEARTBEAT_FIELD_NUMBER;
    }

    /**
     * Same rule for field 113: merge only into an existing non-default ListMarketsResponse.
     */
    private void mergeListMarketsResponse(WebSocketProtos$ListMarketsResponse webSocketProtos$ListMarketsResponse) {
        if (this.payloadCase_ != WebSocketProtos$Response.LIST_MARKETS_RESPONSE_FIELD_NUMBER || this.payload_ == WebSocketProtos$ListMarketsResponse.getDefaultInstance()) {
            this.payload_ = webSocketProtos$ListMarketsResponse;
        } else {
            this.payload_ = ((WebSocketProtos$ListMarketsResponse.Builder) WebSocketProtos$ListMarketsResponse.newBuilder((WebSocketProtos$ListMarketsResponse) this.payload_).mergeFrom(webSocketProtos$ListMarketsResponse)).buildPartial_2();
        }
        this.payloadCase_ = WebSocketProtos$Response.LIST_MARKETS_RESPONSE_FIELD_NUMBER;
    }

    /**
     * Same rule for field 115: merge only into an existing non-default MarginAccountUpdate.
     */
    private void mergeMarginAccountUpdate(WebSocketProtos$MarginAccountUpdate webSocketProtos$MarginAccountUpdate) {
        if (this.payloadCase_ != WebSocketProtos$Response.MARGIN_ACCOUNT_UPDATE_FIELD_NUMBER || this.payload_ == WebSocketProtos$MarginAccountUpdate.getDefaultInstance()) {
            this.payload_ = webSocketProtos$MarginAccountUpdate;
        } else {
            this.payload_ = ((WebSocketProtos$MarginAccountUpdate.Builder) WebSocketProtos$MarginAccountUpdate.newBuilder((WebSocketProtos$MarginAccountUpdate) this.payload_).mergeFrom(webSocketProtos$MarginAccountUpdate)).buildPartial_2();
        }
        this.payloadCase_ = WebSocketProtos$Response.MARGIN_ACCOUNT_UPDATE_FIELD_NUMBER;
    }

    /**
     * Same rule for field 114: merge only into an existing non-default MarginAccountsSnapshot.
     */
    private void mergeMarginAccountsSnapshot(WebSocketProtos$MarginAccountsSnapshot webSocketProtos$MarginAccountsSnapshot) {
        if (this.payloadCase_ != WebSocketProtos$Response.MARGIN_ACCOUNTS_SNAPSHOT_FIELD_NUMBER || this.payload_ == WebSocketProtos$MarginAccountsSnapshot.getDefaultInstance()) {
            this.payload_ = webSocketProtos$MarginAccountsSnapshot;
        } else {
            this.payload_ = ((WebSocketProtos$MarginAccountsSnapshot.Builder) WebSocketProtos$MarginAccountsSnapshot.newBuilder((WebSocketProtos$MarginAccountsSnapshot) this.payload_).mergeFrom(webSocketProtos$MarginAccountsSnapshot)).buildPartial_2();
        }
        this.payloadCase_ = WebSocketProtos$Response.MARGIN_ACCOUNTS_SNAPSHOT_FIELD_NUMBER;
    }

    /**
     * Same rule for field 112: merge only into an existing non-default OrderUpdate.
     */
    private void mergeOrderUpdate(WebSocketProtos$OrderUpdate webSocketProtos$OrderUpdate) {
        if (this.payloadCase_ != WebSocketProtos$Response.ORDER_UPDATE_FIELD_NUMBER || this.payload_ == WebSocketProtos$OrderUpdate.getDefaultInstance()) {
            this.payload_ = webSocketProtos$OrderUpdate;
        } else {
            this.payload_ = ((WebSocketProtos$OrderUpdate.Builder) WebSocketProtos$OrderUpdate.newBuilder((WebSocketProtos$OrderUpdate) this.payload_).mergeFrom(webSocketProtos$OrderUpdate)).buildPartial_2();
        }
        this.payloadCase_ = WebSocketProtos$Response.ORDER_UPDATE_FIELD_NUMBER;
    }

    /**
     * Same rule for field 111: merge only into an existing non-default OrdersSnapshot.
     */
    private void mergeOrdersSnapshot(WebSocketProtos$OrdersSnapshot webSocketProtos$OrdersSnapshot) {
        if (this.payloadCase_ != WebSocketProtos$Response.ORDERS_SNAPSHOT_FIELD_NUMBER || this.payload_ == WebSocketProtos$OrdersSnapshot.getDefaultInstance()) {
            this.payload_ = webSocketProtos$OrdersSnapshot;
        } else {
            this.payload_ = ((WebSocketProtos$OrdersSnapshot.Builder) WebSocketProtos$OrdersSnapshot.newBuilder((WebSocketProtos$OrdersSnapshot) this.payload_).mergeFrom(webSocketProtos$OrdersSnapshot)).buildPartial_2();
        }
        this.payloadCase_ = WebSocketProtos$Response.ORDERS_SNAPSHOT_FIELD_NUMBER;
    }

    /**
     * Same rule for field 100: merge only into an existing non-default Pong.
     */
    private void mergePong(WebSocketProtos$Pong webSocketProtos$Pong) {
        if (this.payloadCase_ != WebSocketProtos$Response.PONG_FIELD_NUMBER || this.payload_ == WebSocketProtos$Pong.getDefaultInstance()) {
            this.payload_ = webSocketProtos$Pong;
        } else {
            this.payload_ = ((WebSocketProtos$Pong.Builder) WebSocketProtos$Pong.newBuilder((WebSocketProtos$Pong) this.payload_).mergeFrom(webSocketProtos$Pong)).buildPartial_2();
        }
        this.payloadCase_ = WebSocketProtos$Response.PONG_FIELD_NUMBER;
    }

    /**
     * Same rule for field 98: merge only into an existing non-default Success.
     */
    private void mergeSuccess(WebSocketProtos$Success webSocketProtos$Success) {
        if (this.payloadCase_ != WebSocketProtos$Response.SUCCESS_FIELD_NUMBER || this.payload_ == WebSocketProtos$Success.getDefaultInstance()) {
            this.payload_ = webSocketProtos$Success;
        } else {
            this.payload_ = ((WebSocketProtos$Success.Builder) WebSocketProtos$Success.newBuilder((WebSocketProtos$Success) this.payload_).mergeFrom(webSocketProtos$Success)).buildPartial_2();
        }
        this.payloadCase_ = WebSocketProtos$Response.SUCCESS_FIELD_NUMBER;
    }

    /**
     * Same rule for field 102: merge only into an existing non-default TickerUpdate.
     */
    private void mergeTickerUpdate(WebSocketProtos$TickerUpdate webSocketProtos$TickerUpdate) {
        if (this.payloadCase_ != WebSocketProtos$Response.TICKER_UPDATE_FIELD_NUMBER || this.payload_ == WebSocketProtos$TickerUpdate.getDefaultInstance()) {
            this.payload_ = webSocketProtos$TickerUpdate;
        } else {
            this.payload_ = ((WebSocketProtos$TickerUpdate.Builder) WebSocketProtos$TickerUpdate.newBuilder((WebSocketProtos$TickerUpdate) this.payload_).mergeFrom(webSocketProtos$TickerUpdate)).buildPartial_2();
        }
        this.payloadCase_ = WebSocketProtos$Response.TICKER_UPDATE_FIELD_NUMBER;
    }

    /**
     * Same rule for field 101: merge only into an existing non-default TickersSnapshot.
     */
    private void mergeTickersSnapshot(WebSocketProtos$TickersSnapshot webSocketProtos$TickersSnapshot) {
        if (this.payloadCase_ != WebSocketProtos$Response.TICKERS_SNAPSHOT_FIELD_NUMBER || this.payload_ == WebSocketProtos$TickersSnapshot.getDefaultInstance()) {
            this.payload_ = webSocketProtos$TickersSnapshot;
        } else {
            this.payload_ = ((WebSocketProtos$TickersSnapshot.Builder) WebSocketProtos$TickersSnapshot.newBuilder((WebSocketProtos$TickersSnapshot) this.payload_).mergeFrom(webSocketProtos$TickersSnapshot)).buildPartial_2();
        }
        this.payloadCase_ = WebSocketProtos$Response.TICKERS_SNAPSHOT_FIELD_NUMBER;
    }

    /**
     * Same rule for field 104: merge only into an existing non-default TradeUpdate.
     */
    private void mergeTradeUpdate(WebSocketProtos$TradeUpdate webSocketProtos$TradeUpdate) {
        if (this.payloadCase_ != WebSocketProtos$Response.TRADE_UPDATE_FIELD_NUMBER || this.payload_ == WebSocketProtos$TradeUpdate.getDefaultInstance()) {
            this.payload_ = webSocketProtos$TradeUpdate;
        } else {
            this.payload_ = ((WebSocketProtos$TradeUpdate.Builder) WebSocketProtos$TradeUpdate.newBuilder((WebSocketProtos$TradeUpdate) this.payload_).mergeFrom(webSocketProtos$TradeUpdate)).buildPartial_2();
        }
        this.payloadCase_ = WebSocketProtos$Response.TRADE_UPDATE_FIELD_NUMBER;
    }

    /**
     * Same rule for field 103: merge only into an existing non-default TradesSnapshot.
     */
    private void mergeTradesSnapshot(WebSocketProtos$TradesSnapshot webSocketProtos$TradesSnapshot) {
        if (this.payloadCase_ != WebSocketProtos$Response.TRADES_SNAPSHOT_FIELD_NUMBER || this.payload_ == WebSocketProtos$TradesSnapshot.getDefaultInstance()) {
            this.payload_ = webSocketProtos$TradesSnapshot;
        } else {
            this.payload_ = ((WebSocketProtos$TradesSnapshot.Builder) WebSocketProtos$TradesSnapshot.newBuilder((WebSocketProtos$TradesSnapshot) this.payload_).mergeFrom(webSocketProtos$TradesSnapshot)).buildPartial_2();
        }
        this.payloadCase_ = WebSocketProtos$Response.TRADES_SNAPSHOT_FIELD_NUMBER;
    }

    /**
     * Seeded from DEFAULT_INSTANCE, so every field starts unset.
     */
    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Static parse helpers all pass DEFAULT_INSTANCE as the type template.
     */
    public static WebSocketProtos$Response parseDelimitedFrom(InputStream inputStream) throws IOException {
        return u_2.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static WebSocketProtos$Response parseFrom(com.google.protobuf.g_2 byteString) throws y_2 {
        return u_2.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    /**
     * Returns the lazily created PARSER from the GET_PARSER case.
     */
    public static n0_2<WebSocketProtos$Response> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * getClass() throws NullPointerException on a null argument before anything is assigned, so a
     * null leaves the message unchanged. A valid argument replaces whichever member was set.
     */
    private void setAccountUpdate(WebSocketProtos$AccountUpdate webSocketProtos$AccountUpdate) {
        webSocketProtos$AccountUpdate.getClass();
        this.payload_ = webSocketProtos$AccountUpdate;
        this.payloadCase_ = WebSocketProtos$Response.ACCOUNT_UPDATE_FIELD_NUMBER;
    }

    /**
     * Null throws before assignment. Otherwise this replaces any member with field 107.
     */
    private void setAccountsSnapshot(WebSocketProtos$AccountsSnapshot webSocketProtos$AccountsSnapshot) {
        webSocketProtos$AccountsSnapshot.getClass();
        this.payload_ = webSocketProtos$AccountsSnapshot;
        this.payloadCase_ = WebSocketProtos$Response.ACCOUNTS_SNAPSHOT_FIELD_NUMBER;
    }

    /**
     * Null throws before assignment. Otherwise this replaces any member with field 110.
     */
    private void setCandleUpdate(WebSocketProtos$CandleUpdate webSocketProtos$CandleUpdate) {
        webSocketProtos$CandleUpdate.getClass();
        this.payload_ = webSocketProtos$CandleUpdate;
        this.payloadCase_ = WebSocketProtos$Response.CANDLE_UPDATE_FIELD_NUMBER;
    }

    /**
     * Null throws before assignment. Otherwise this replaces any member with field 109.
     */
    private void setCandlesSnapshot(WebSocketProtos$CandlesSnapshot webSocketProtos$CandlesSnapshot) {
        webSocketProtos$CandlesSnapshot.getClass();
        this.payload_ = webSocketProtos$CandlesSnapshot;
        this.payloadCase_ = WebSocketProtos$Response.CANDLES_SNAPSHOT_FIELD_NUMBER;
    }

    /**
     * Null throws before assignment. Otherwise this replaces any member with field 105.
     */
    private void setDepthSnapshot(WebSocketProtos$DepthSnapshot webSocketProtos$DepthSnapshot) {
        webSocketProtos$DepthSnapshot.getClass();
        this.payload_ = webSocketProtos$DepthSnapshot;
        this.payloadCase_ = WebSocketProtos$Response.DEPTH_SNAPSHOT_FIELD_NUMBER;
    }

    /**
     * Null throws before assignment. Otherwise this replaces any member with field 106.
     */
    private void setDepthUpdate(WebSocketProtos$DepthUpdate webSocketProtos$DepthUpdate) {
        webSocketProtos$DepthUpdate.getClass();
        this.payload_ = webSocketProtos$DepthUpdate;
        this.payloadCase_ = WebSocketProtos$Response.DEPTH_UPDATE_FIELD_NUMBER;
    }

    /**
     * Null throws before assignment. Otherwise this replaces any member with field 99.
     */
    private void setError(WebSocketProtos$Error webSocketProtos$Error) {
        webSocketProtos$Error.getClass();
        this.payload_ = webSocketProtos$Error;
        this.payloadCase_ = WebSocketProtos$Response.ERROR_FIELD_NUMBER;
    }

    /**
     * Null throws before assignment. Otherwise this replaces any member with field 116.
     */
    private void setExchangeRatesListSnapshot(WebSocketProtos$ExchangeRatesListSnapshot webSocketProtos$ExchangeRatesListSnapshot) {
        webSocketProtos$ExchangeRatesListSnapshot.getClass();
        this.payload_ = webSocketProtos$ExchangeRatesListSnapshot;
        this.payloadCase_ = WebSocketProtos$Response.EXCHANGE_RATES_LIST_SNAPSHOT_FIELD_NUMBER;
    }

    /**
     * Null throws before assignment. Otherwise this replaces any member with field 119.
     */
    private void setExchangeRatesListUpdate(WebSocketProtos$ExchangeRatesListUpdate webSocketProtos$ExchangeRatesListUpdate) {
        webSocketProtos$ExchangeRatesListUpdate.getClass();
        this.payload_ = webSocketProtos$ExchangeRatesListUpdate;
        this.payloadCase_ = WebSocketProtos$Response.EXCHANGE_RATES_LIST_UPDATE_FIELD_NUMBER;
    }

    /**
     * Null throws before assignment. Otherwise this replaces any member with field 118.
     */
    private void setFlashExchangeOrderUpdate(WebSocketProtos$FlashExchangeOrderUpdate webSocketProtos$FlashExchangeOrderUpdate) {
        webSocketProtos$FlashExchangeOrderUpdate.getClass();
        this.payload_ = webSocketProtos$FlashExchangeOrderUpdate;
        this.payloadCase_ = WebSocketProtos$Response.FLASH_EXCHANGE_ORDER_UPDATE_FIELD_NUMBER;
    }

    /**
     * Null throws before assignment. Otherwise this replaces any member with field 117.
     */
    private void setFlashExchangeOrdersSnapshot(WebSocketProtos$FlashExchangeOrdersSnapshot webSocketProtos$FlashExchangeOrdersSnapshot) {
        webSocketProtos$FlashExchangeOrdersSnapshot.getClass();
        this.payload_ = webSocketProtos$FlashExchangeOrdersSnapshot;
        this.payloadCase_ = WebSocketProtos$Response.FLASH_EXCHANGE_ORDERS_SNAPSHOT_FIELD_NUMBER;
    }

    /**
     * Null throws before assignment. Otherwise this replaces any member with field 200.
     */
    private void setHeartbeat(WebSocketProtos$Heartbeat webSocketProtos$Heartbeat) {
        webSocketProtos$Heartbeat.getClass();
        this.payload_ = webSocketProtos$Heartbeat;
        this.payloadCase_ = WebSocketProtos$Response.HEARTBEAT_FIELD_NUMBER;
    }

    /**
     * Null throws before assignment. Otherwise this replaces any member with field 113.
     */
    private void setListMarketsResponse(WebSocketProtos$ListMarketsResponse webSocketProtos$ListMarketsResponse) {
        webSocketProtos$ListMarketsResponse.getClass();
        this.payload_ = webSocketProtos$ListMarketsResponse;
        this.payloadCase_ = WebSocketProtos$Response.LIST_MARKETS_RESPONSE_FIELD_NUMBER;
    }

    /**
     * Null throws before assignment. Otherwise this replaces any member with field 115.
     */
    private void setMarginAccountUpdate(WebSocketProtos$MarginAccountUpdate webSocketProtos$MarginAccountUpdate) {
        webSocketProtos$MarginAccountUpdate.getClass();
        this.payload_ = webSocketProtos$MarginAccountUpdate;
        this.payloadCase_ = WebSocketProtos$Response.MARGIN_ACCOUNT_UPDATE_FIELD_NUMBER;
    }

    /**
     * Null throws before assignment. Otherwise this replaces any member with field 114.
     */
    private void setMarginAccountsSnapshot(WebSocketProtos$MarginAccountsSnapshot webSocketProtos$MarginAccountsSnapshot) {
        webSocketProtos$MarginAccountsSnapshot.getClass();
        this.payload_ = webSocketProtos$MarginAccountsSnapshot;
        this.payloadCase_ = WebSocketProtos$Response.MARGIN_ACCOUNTS_SNAPSHOT_FIELD_NUMBER;
    }

    /**
     * Null throws before assignment. Otherwise this replaces any member with field 112.
     */
    private void setOrderUpdate(WebSocketProtos$OrderUpdate webSocketProtos$OrderUpdate) {
        webSocketProtos$OrderUpdate.getClass();
        this.payload_ = webSocketProtos$OrderUpdate;
        this.payloadCase_ = WebSocketProtos$Response.ORDER_UPDATE_FIELD_NUMBER;
    }

    /**
     * Null throws before assignment. Otherwise this replaces any member with field 111.
     */
    private void setOrdersSnapshot(WebSocketProtos$OrdersSnapshot webSocketProtos$OrdersSnapshot) {
        webSocketProtos$OrdersSnapshot.getClass();
        this.payload_ = webSocketProtos$OrdersSnapshot;
        this.payloadCase_ = WebSocketProtos$Response.ORDERS_SNAPSHOT_FIELD_NUMBER;
    }

    /**
     * Null throws before assignment. Otherwise this replaces any member with field 100.
     */
    private void setPong(WebSocketProtos$Pong webSocketProtos$Pong) {
        webSocketProtos$Pong.getClass();
        this.payload_ = webSocketProtos$Pong;
        this.payloadCase_ = WebSocketProtos$Response.PONG_FIELD_NUMBER;
    }

    /**
     * Null throws before assignment. Unlike the bytes variant below, no encoding check runs here.
     */
    private void setRequestId(String str) {
        str.getClass();
        this.requestId_ = str;
    }

    /**
     * Runs the null check, then the UTF-8 check, then the assignment. If either check throws,
     * requestId_ keeps its old value.
     */
    private void setRequestIdBytes(com.google.protobuf.g_2 byteString) {
        byteString.getClass();
        com.google.protobuf.b_2.checkByteStringIsUtf8(byteString);
        this.requestId_ = byteString.N();
    }

    /**
     * Null throws before assignment. Otherwise this replaces any member with field 98.
     */
    private void setSuccess(WebSocketProtos$Success webSocketProtos$Success) {
        webSocketProtos$Success.getClass();
        this.payload_ = webSocketProtos$Success;
        this.payloadCase_ = WebSocketProtos$Response.SUCCESS_FIELD_NUMBER;
    }

    /**
     * Null throws before assignment. Otherwise this replaces any member with field 102.
     */
    private void setTickerUpdate(WebSocketProtos$TickerUpdate webSocketProtos$TickerUpdate) {
        webSocketProtos$TickerUpdate.getClass();
        this.payload_ = webSocketProtos$TickerUpdate;
        this.payloadCase_ = WebSocketProtos$Response.TICKER_UPDATE_FIELD_NUMBER;
    }

    /**
     * Null throws before assignment. Otherwise this replaces any member with field 101.
     */
    private void setTickersSnapshot(WebSocketProtos$TickersSnapshot webSocketProtos$TickersSnapshot) {
        webSocketProtos$TickersSnapshot.getClass();
        this.payload_ = webSocketProtos$TickersSnapshot;
        this.payloadCase_ = WebSocketProtos$Response.TICKERS_SNAPSHOT_FIELD_NUMBER;
    }

    /**
     * Null throws before assignment. Otherwise this replaces any member with field 104.
     */
    private void setTradeUpdate(WebSocketProtos$TradeUpdate webSocketProtos$TradeUpdate) {
        webSocketProtos$TradeUpdate.getClass();
        this.payload_ = webSocketProtos$TradeUpdate;
        this.payloadCase_ = WebSocketProtos$Response.TRADE_UPDATE_FIELD_NUMBER;
    }

    /**
     * Null throws before assignment. Otherwise this replaces any member with field 103.
     */
    private void setTradesSnapshot(WebSocketProtos$TradesSnapshot webSocketProtos$TradesSnapshot) {
        webSocketProtos$TradesSnapshot.getClass();
        this.payload_ = webSocketProtos$TradesSnapshot;
        this.payloadCase_ = WebSocketProtos$Response.TRADES_SNAPSHOT_FIELD_NUMBER;
    }

    /**
     * Per-operation switch selected by the method argument. Cases that break instead of returning
     * fall through to the shared return of DEFAULT_INSTANCE at the end.
     */
    @Override
    protected final Object dynamicMethod(u_2.i_2 method, Object arg1, Object arg2) {
        // Loop flag used only by the stream parse below: 0 keeps reading and 1 stops.
        int done = 0;
        switch (method) {
            // Always a fresh message with payloadCase_ 0, payload_ null and request id "".
            case NEW_MUTABLE_INSTANCE:
                return new WebSocketProtos$Response();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            // Goes through the private Builder constructor, so the builder starts from
            // DEFAULT_INSTANCE.
            case NEW_BUILDER:
                return new Builder();
            // Combines this message with other field by field. What happens to each pair is
            // decided by the visitor passed in arg1; this code only supplies the values and
            // presence flags.
            case VISIT: {
                u_2.j_2 visitor = (u_2.j_2) arg1;
                WebSocketProtos$Response other = (WebSocketProtos$Response) arg2;
                // The two booleans say whether each side has a non-empty request id, because an
                // empty string counts as unset.
                this.requestId_ = visitor.f(!this.requestId_.isEmpty(), this.requestId_, !other.requestId_.isEmpty(), other.requestId_);
                // Dispatch uses the other message's member only. When this side holds a different
                // member, the presence flag passed for this side is false.
                switch (other.getPayloadCase()) {
                    case SUCCESS:
                        this.payload_ = visitor.j(this.payloadCase_ == WebSocketProtos$Response.SUCCESS_FIELD_NUMBER, this.payload_, other.payload_);
                        break;
                    case ERROR:
                        this.payload_ = visitor.j(this.payloadCase_ == WebSocketProtos$Response.ERROR_FIELD_NUMBER, this.payload_, other.payload_);
                        break;
                    case PONG:
                        this.payload_ = visitor.j(this.payloadCase_ == WebSocketProtos$Response.PONG_FIELD_NUMBER, this.payload_, other.payload_);
                        break;
                    case HEARTBEAT:
                        this.payload_ = visitor.j(this.payloadCase_ == WebSocketProtos$Response.HEARTBEAT_FIELD_NUMBER, this.payload_, other.payload_);
                        break;
                    case TICKERS_SNAPSHOT:
                        this.payload_ = visitor.j(this.payloadCase_ == WebSocketProtos$Response.TICKERS_SNAPSHOT_FIELD_NUMBER, this.payload_, other.payload_);
                        break;
                    case TICKER_UPDATE:
                        this.payload_ = visitor.j(this.payloadCase_ == WebSocketProtos$Response.TICKER_UPDATE_FIELD_NUMBER, this.payload_, other.payload_);
                        break;
                    case TRADES_SNAPSHOT:
                        this.payload_ = visitor.j(this.payloadCase_ == WebSocketProtos$Response.TRADES_SNAPSHOT_FIELD_NUMBER, this.payload_, other.payload_);
                        break;
                    case TRADE_UPDATE:
                        this.payload_ = visitor.j(this.payloadCase_ == WebSocketProtos$Response.TRADE_UPDATE_FIELD_NUMBER, this.payload_, other.payload_);
                        break;
                    case DEPTH_SNAPSHOT:
                        this.payload_ = visitor.j(this.payloadCase_ == WebSocketProtos$Response.DEPTH_SNAPSHOT_FIELD_NUMBER, this.payload_, other.payload_);
                        break;
                    case DEPTH_UPDATE:
                        this.payload_ = visitor.j(this.payloadCase_ == WebSocketProtos$Response.DEPTH_UPDATE_FIELD_NUMBER, this.payload_, other.payload_);
                        break;
                    case ACCOUNTS_SNAPSHOT:
                        this.payload_ = visitor.j(this.payloadCase_ == WebSocketProtos$Response.ACCOUNTS_SNAPSHOT_FIELD_NUMBER, this.payload_, other.payload_);
                        break;
                    case ACCOUNT_UPDATE:
                        this.payload_ = visitor.j(this.payloadCase_ == WebSocketProtos$Response.ACCOUNT_UPDATE_FIELD_NUMBER, this.payload_, other.payload_);
                        break;
                    case CANDLES_SNAPSHOT:
                        this.payload_ = visitor.j(this.payloadCase_ == WebSocketProtos$Response.CANDLES_SNAPSHOT_FIELD_NUMBER, this.payload_, other.payload_);
                        break;
                    case CANDLE_UPDATE:
                        this.payload_ = visitor.j(this.payloadCase_ == WebSocketProtos$Response.CANDLE_UPDATE_FIELD_NUMBER, this.payload_, other.payload_);
                        break;
                    case ORDERS_SNAPSHOT:
                        this.payload_ = visitor.j(this.payloadCase_ == WebSocketProtos$Response.ORDERS_SNAPSHOT_FIELD_NUMBER, this.payload_, other.payload_);
                        break;
                    case ORDER_UPDATE:
                        this.payload_ = visitor.j(this.payloadCase_ == WebSocketProtos$Response.ORDER_UPDATE_FIELD_NUMBER, this.payload_, other.payload_);
                        break;
                    case LIST_MARKETS_RESPONSE:
                        this.payload_ = visitor.j(this.payloadCase_ == WebSocketProtos$Response.LIST_MARKETS_RESPONSE_FIELD_NUMBER, this.payload_, other.payload_);
                        break;
                    case MARGIN_ACCOUNTS_SNAPSHOT:
                        this.payload_ = visitor.j(this.payloadCase_ == WebSocketProtos$Response.MARGIN_ACCOUNTS_SNAPSHOT_FIELD_NUMBER, this.payload_, other.payload_);
                        break;
                    case MARGIN_ACCOUNT_UPDATE:
                        this.payload_ = visitor.j(this.payloadCase_ == WebSocketProtos$Response.MARGIN_ACCOUNT_UPDATE_FIELD_NUMBER, this.payload_, other.payload_);
                        break;
                    case EXCHANGE_RATES_LIST_SNAPSHOT:
                        this.payload_ = visitor.j(this.payloadCase_ == WebSocketProtos$Response.EXCHANGE_RATES_LIST_SNAPSHOT_FIELD_NUMBER, this.payload_, other.payload_);
                        break;
                    case FLASH_EXCHANGE_ORDERS_SNAPSHOT:
                        this.payload_ = visitor.j(this.payloadCase_ == WebSocketProtos$Response.FLASH_EXCHANGE_ORDERS_SNAPSHOT_FIELD_NUMBER, this.payload_, other.payload_);
                        break;
                    case FLASH_EXCHANGE_ORDER_UPDATE:
                        this.payload_ = visitor.j(this.payloadCase_ == WebSocketProtos$Response.FLASH_EXCHANGE_ORDER_UPDATE_FIELD_NUMBER, this.payload_, other.payload_);
                        break;
                    case EXCHANGE_RATES_LIST_UPDATE:
                        this.payload_ = visitor.j(this.payloadCase_ == WebSocketProtos$Response.EXCHANGE_RATES_LIST_UPDATE_FIELD_NUMBER, this.payload_, other.payload_);
                        break;
                    // Here the other side has no payload. The flag passed says whether this side
                    // still holds one.
                    case PAYLOAD_NOT_SET:
                        visitor.c(this.payloadCase_ != 0);
                        break;
                    // Every PayloadCase constant has its own branch above, so no known case lands
                    // here.
                    default:
                        break;
                }
                // Only a merging visitor adopts the other message's payload case.
                if (visitor == u_2.h_2.a) {
                    // A source with no payload (case 0) leaves this message's case unchanged, so
                    // merging in an empty message never clears a set member.
                    int otherPayloadCase = other.payloadCase_;
                    if (otherPayloadCase != 0) {
                        this.payloadCase_ = otherPayloadCase;
                    }
                }
                // Returns this message; the VISIT result is the receiver itself, not a copy.
                return this;
            }
            case MERGE_FROM_STREAM: {
                com.google.protobuf.h_2 input = (com.google.protobuf.h_2) arg1;
                r_2 extensionRegistry = (r_2) arg2;
                // Keeps reading until tag 0 or a tag the default branch refuses. Every handled
                // field ends with continue, so only those two paths reach done = 1 below.
                while (done == 0) {
                    try {
                        try {
                            // Each tag packs (field number << 3) | wire type. Every case below
                            // uses wire type 2, which marks a length-delimited value. For example,
                            // request id field 1 gives (1 << 3) | 2 = 10, and success field 98
                            // gives 784 + 2 = 786.
                            int tag = input.I();
                            switch (tag) {
                                // Zero cannot be a real field key because field numbers start at
                                // 1, so it ends the loop. This break leaves only the inner switch
                                // and falls through to done = 1.
                                case 0:
                                    break;
                                // Field 1. A repeated occurrence overwrites the earlier value,
                                // because strings are replaced, not combined.
                                case 10:
                                    this.requestId_ = input.H();
                                    continue;
                                // Field 98. The builder must be taken from the old payload here,
                                // before the next assignment overwrites payload_ with the freshly
                                // parsed message; swapping the two steps would merge the new
                                // message with itself.
                                case 786: {
                                    u_2.a_2 builder;
                                    // Merging happens only into a payload that already holds this
                                    // same member. If a different member was set, it is dropped
                                    // and the parsed message replaces it, so the last member seen
                                    // in the input wins.
                                    if (this.payloadCase_ == WebSocketProtos$Response.SUCCESS_FIELD_NUMBER) {
                                        builder = (WebSocketProtos$Success.Builder) ((WebSocketProtos$Success) this.payload_).toBuilder();
                                    } else {
                                        builder = null;
                                    }
                                    // The assignment takes effect only after the parse call
                                    // returns. If it throws, payload_ and payloadCase_ keep their
                                    // previous values.
                                    h0_2 parsed = (h0_2) (this.payload_ = input.y(WebSocketProtos$Success.parser(), extensionRegistry));
                                    // Two occurrences of field 98 in one input combine field by
                                    // field, instead of the later one simply winning.
                                    if (builder != null) {
                                        builder.mergeFrom((WebSocketProtos$Success) parsed);
                                        this.payload_ = builder.buildPartial_2();
                                    }
                                    // The case is set last. Between the assignment above and this
                                    // line, payload_ may hold a Success while payloadCase_ still
                                    // names another member, and nothing reads it in that window.
                                    this.payloadCase_ = WebSocketProtos$Response.SUCCESS_FIELD_NUMBER;
                                    continue;
                                }
                                // Field 99, tag (99 << 3) | 2 = 794. Uses the same
                                // replace-or-merge steps as field 98.
                                case 794: {
                                    u_2.a_2 builder;
                                    if (this.payloadCase_ == WebSocketProtos$Response.ERROR_FIELD_NUMBER) {
                                        builder = (WebSocketProtos$Error.Builder) ((WebSocketProtos$Error) this.payload_).toBuilder();
                                    } else {
                                        builder = null;
                                    }
                                    h0_2 parsed = (h0_2) (this.payload_ = input.y(WebSocketProtos$Error.parser(), extensionRegistry));
                                    if (builder != null) {
                                        builder.mergeFrom((WebSocketProtos$Error) parsed);
                                        this.payload_ = builder.buildPartial_2();
                                    }
                                    this.payloadCase_ = WebSocketProtos$Response.ERROR_FIELD_NUMBER;
                                    continue;
                                }
                                // Field 100, tag (100 << 3) | 2 = 802. Merges only into an
                                // existing Pong.
                                case 802: {
                                    u_2.a_2 builder;
                                    if (this.payloadCase_ == WebSocketProtos$Response.PONG_FIELD_NUMBER) {
                                        builder = (WebSocketProtos$Pong.Builder) ((WebSocketProtos$Pong) this.payload_).toBuilder();
                                    } else {
                                        builder = null;
                                    }
                                    h0_2 parsed = (h0_2) (this.payload_ = input.y(WebSocketProtos$Pong.parser(), extensionRegistry));
                                    if (builder != null) {
                                        builder.mergeFrom((WebSocketProtos$Pong) parsed);
                                        this.payload_ = builder.buildPartial_2();
                                    }
                                    this.payloadCase_ = WebSocketProtos$Response.PONG_FIELD_NUMBER;
                                    continue;
                                }
                                // Field 101, tag (101 << 3) | 2 = 810.
                                case 810: {
                                    u_2.a_2 builder;
                                    if (this.payloadCase_ == WebSocketProtos$Response.TICKERS_SNAPSHOT_FIELD_NUMBER) {
                                        builder = (WebSocketProtos$TickersSnapshot.Builder) ((WebSocketProtos$TickersSnapshot) this.payload_).toBuilder();
                                    } else {
                                        builder = null;
                                    }
                                    h0_2 parsed = (h0_2) (this.payload_ = input.y(WebSocketProtos$TickersSnapshot.parser(), extensionRegistry));
                                    if (builder != null) {
                                        builder.mergeFrom((WebSocketProtos$TickersSnapshot) parsed);
                                        this.payload_ = builder.buildPartial_2();
                                    }
                                    this.payloadCase_ = WebSocketProtos$Response.TICKERS_SNAPSHOT_FIELD_NUMBER;
                                    continue;
                                }
                                // Field 102, tag (102 << 3) | 2 = 818.
                                case 818: {
                                    u_2.a_2 builder;
                                    if (this.payloadCase_ == WebSocketProtos$Response.TICKER_UPDATE_FIELD_NUMBER) {
                                        builder = (WebSocketProtos$TickerUpdate.Builder) ((WebSocketProtos$TickerUpdate) this.payload_).toBuilder();
                                    } else {
                                        builder = null;
                                    }
                                    h0_2 parsed = (h0_2) (this.payload_ = input.y(WebSocketProtos$TickerUpdate.parser(), extensionRegistry));
                                    if (builder != null) {
                                        builder.mergeFrom((WebSocketProtos$TickerUpdate) parsed);
                                        this.payload_ = builder.buildPartial_2();
                                    }
                                    this.payloadCase_ = WebSocketProtos$Response.TICKER_UPDATE_FIELD_NUMBER;
                                    continue;
                                }
                                // Field 103, tag (103 << 3) | 2 = 826.
                                case 826: {
                                    u_2.a_2 builder;
                                    if (this.payloadCase_ == WebSocketProtos$Response.TRADES_SNAPSHOT_FIELD_NUMBER) {
                                        builder = (WebSocketProtos$TradesSnapshot.Builder) ((WebSocketProtos$TradesSnapshot) this.payload_).toBuilder();
                                    } else {
                                        builder = null;
                                    }
                                    h0_2 parsed = (h0_2) (this.payload_ = input.y(WebSocketProtos$TradesSnapshot.parser(), extensionRegistry));
                                    if (builder != null) {
                                        builder.mergeFrom((WebSocketProtos$TradesSnapshot) parsed);
                                        this.payload_ = builder.buildPartial_2();
                                    }
                                    this.payloadCase_ = WebSocketProtos$Response.TRADES_SNAPSHOT_FIELD_NUMBER;
                                    continue;
                                }
                                // Field 104, tag (104 << 3) | 2 = 834.
                                case 834: {
                                    u_2.a_2 builder;
                                    if (this.payloadCase_ == WebSocketProtos$Response.TRADE_UPDATE_FIELD_NUMBER) {
                                        builder = (WebSocketProtos$TradeUpdate.Builder) ((WebSocketProtos$TradeUpdate) this.payload_).toBuilder();
                                    } else {
                                        builder = null;
                                    }
                                    h0_2 parsed = (h0_2) (this.payload_ = input.y(WebSocketProtos$TradeUpdate.parser(), extensionRegistry));
                                    if (builder != null) {
                                        builder.mergeFrom((WebSocketProtos$TradeUpdate) parsed);
                                        this.payload_ = builder.buildPartial_2();
                                    }
                                    this.payloadCase_ = WebSocketProtos$Response.TRADE_UPDATE_FIELD_NUMBER;
                                    continue;
                                }
                                // Field 105, tag (105 << 3) | 2 = 842.
                                case 842: {
                                    u_2.a_2 builder;
                                    if (this.payloadCase_ == WebSocketProtos$Response.DEPTH_SNAPSHOT_FIELD_NUMBER) {
                                        builder = (WebSocketProtos$DepthSnapshot.Builder) ((WebSocketProtos$DepthSnapshot) this.payload_).toBuilder();
                                    } else {
                                        builder = null;
                                    }
                                    h0_2 parsed = (h0_2) (this.payload_ = input.y(WebSocketProtos$DepthSnapshot.parser(), extensionRegistry));
                                    if (builder != null) {
                                        builder.mergeFrom((WebSocketProtos$DepthSnapshot) parsed);
                                        this.payload_ = builder.buildPartial_2();
                                    }
                                    this.payloadCase_ = WebSocketProtos$Response.DEPTH_SNAPSHOT_FIELD_NUMBER;
                                    continue;
                                }
                                // Field 106, tag (106 << 3) | 2 = 850.
                                case 850: {
                                    u_2.a_2 builder;
                                    if (this.payloadCase_ == WebSocketProtos$Response.DEPTH_UPDATE_FIELD_NUMBER) {
                                        builder = (WebSocketProtos$DepthUpdate.Builder) ((WebSocketProtos$DepthUpdate) this.payload_).toBuilder();
                                    } else {
                                        builder = null;
                                    }
                                    h0_2 parsed = (h0_2) (this.payload_ = input.y(WebSocketProtos$DepthUpdate.parser(), extensionRegistry));
                                    if (builder != null) {
                                        builder.mergeFrom((WebSocketProtos$DepthUpdate) parsed);
                                        this.payload_ = builder.buildPartial_2();
                                    }
                                    this.payloadCase_ = WebSocketProtos$Response.DEPTH_UPDATE_FIELD_NUMBER;
                                    continue;
                                }
                                // Field 107, tag (107 << 3) | 2 = 858.
                                case 858: {
                                    u_2.a_2 builder;
                                    if (this.payloadCase_ == WebSocketProtos$Response.ACCOUNTS_SNAPSHOT_FIELD_NUMBER) {
                                        builder = (WebSocketProtos$AccountsSnapshot.Builder) ((WebSocketProtos$AccountsSnapshot) this.payload_).toBuilder();
                                    } else {
                                        builder = null;
                                    }
                                    h0_2 parsed = (h0_2) (this.payload_ = input.y(WebSocketProtos$AccountsSnapshot.parser(), extensionRegistry));
                                    if (builder != null) {
                                        builder.mergeFrom((WebSocketProtos$AccountsSnapshot) parsed);
                                        this.payload_ = builder.buildPartial_2();
                                    }
                                    this.payloadCase_ = WebSocketProtos$Response.ACCOUNTS_SNAPSHOT_FIELD_NUMBER;
                                    continue;
                                }
                                // Field 108, tag (108 << 3) | 2 = 866.
                                case 866: {
                                    u_2.a_2 builder;
                                    if (this.payloadCase_ == WebSocketProtos$Response.ACCOUNT_UPDATE_FIELD_NUMBER) {
                                        builder = (WebSocketProtos$AccountUpdate.Builder) ((WebSocketProtos$AccountUpdate) this.payload_).toBuilder();
                                    } else {
                                        builder = null;
                                    }
                                    h0_2 parsed = (h0_2) (this.payload_ = input.y(WebSocketProtos$AccountUpdate.parser(), extensionRegistry));
                                    if (builder != null) {
                                        builder.mergeFrom((WebSocketProtos$AccountUpdate) parsed);
                                        this.payload_ = builder.buildPartial_2();
                                    }
                                    this.payloadCase_ = WebSocketProtos$Response.ACCOUNT_UPDATE_FIELD_NUMBER;
                                    continue;
                                }
                                // Field 109, tag (109 << 3) | 2 = 874.
                                case 874: {
                                    u_2.a_2 builder;
                                    if (this.payloadCase_ == WebSocketProtos$Response.CANDLES_SNAPSHOT_FIELD_NUMBER) {
                                        builder = (WebSocketProtos$CandlesSnapshot.Builder) ((WebSocketProtos$CandlesSnapshot) this.payload_).toBuilder();
                                    } else {
                                        builder = null;
                                    }
                                    h0_2 parsed = (h0_2) (this.payload_ = input.y(WebSocketProtos$CandlesSnapshot.parser(), extensionRegistry));
                                    if (builder != null) {
                                        builder.mergeFrom((WebSocketProtos$CandlesSnapshot) parsed);
                                        this.payload_ = builder.buildPartial_2();
                                    }
                                    this.payloadCase_ = WebSocketProtos$Response.CANDLES_SNAPSHOT_FIELD_NUMBER;
                                    continue;
                                }
                                // Field 110, tag (110 << 3) | 2 = 882.
                                case 882: {
                                    u_2.a_2 builder;
                                    if (this.payloadCase_ == WebSocketProtos$Response.CANDLE_UPDATE_FIELD_NUMBER) {
                                        builder = (WebSocketProtos$CandleUpdate.Builder) ((WebSocketProtos$CandleUpdate) this.payload_).toBuilder();
                                    } else {
                                        builder = null;
                                    }
                                    h0_2 parsed = (h0_2) (this.payload_ = input.y(WebSocketProtos$CandleUpdate.parser(), extensionRegistry));
                                    if (builder != null) {
                                        builder.mergeFrom((WebSocketProtos$CandleUpdate) parsed);
                                        this.payload_ = builder.buildPartial_2();
                                    }
                                    this.payloadCase_ = WebSocketProtos$Response.CANDLE_UPDATE_FIELD_NUMBER;
                                    continue;
                                }
                                // Field 111, tag (111 << 3) | 2 = 890.
                                case 890: {
                                    u_2.a_2 builder;
                                    if (this.payloadCase_ == WebSocketProtos$Response.ORDERS_SNAPSHOT_FIELD_NUMBER) {
                                        builder = (WebSocketProtos$OrdersSnapshot.Builder) ((WebSocketProtos$OrdersSnapshot) this.payload_).toBuilder();
                                    } else {
                                        builder = null;
                                    }
                                    h0_2 parsed = (h0_2) (this.payload_ = input.y(WebSocketProtos$OrdersSnapshot.parser(), extensionRegistry));
                                    if (builder != null) {
                                        builder.mergeFrom((WebSocketProtos$OrdersSnapshot) parsed);
                                        this.payload_ = builder.buildPartial_2();
                                    }
                                    this.payloadCase_ = WebSocketProtos$Response.ORDERS_SNAPSHOT_FIELD_NUMBER;
                                    continue;
                                }
                                // Field 112, tag (112 << 3) | 2 = 898.
                                case 898: {
                                    u_2.a_2 builder;
                                    if (this.payloadCase_ == WebSocketProtos$Response.ORDER_UPDATE_FIELD_NUMBER) {
                                        builder = (WebSocketProtos$OrderUpdate.Builder) ((WebSocketProtos$OrderUpdate) this.payload_).toBuilder();
                                    } else {
                                        builder = null;
                                    }
                                    h0_2 parsed = (h0_2) (this.payload_ = input.y(WebSocketProtos$OrderUpdate.parser(), extensionRegistry));
                                    if (builder != null) {
                                        builder.mergeFrom((WebSocketProtos$OrderUpdate) parsed);
                                        this.payload_ = builder.buildPartial_2();
                                    }
                                    this.payloadCase_ = WebSocketProtos$Response.ORDER_UPDATE_FIELD_NUMBER;
                                    continue;
                                }
                                // Field 113, tag (113 << 3) | 2 = 906.
                                case 906: {
                                    u_2.a_2 builder;
                                    if (this.payloadCase_ == WebSocketProtos$Response.LIST_MARKETS_RESPONSE_FIELD_NUMBER) {
                                        builder = (WebSocketProtos$ListMarketsResponse.Builder) ((WebSocketProtos$ListMarketsResponse) this.payload_).toBuilder();
                                    } else {
                                        builder = null;
                                    }
                                    h0_2 parsed = (h0_2) (this.payload_ = input.y(WebSocketProtos$ListMarketsResponse.parser(), extensionRegistry));
                                    if (builder != null) {
                                        builder.mergeFrom((WebSocketProtos$ListMarketsResponse) parsed);
                                        this.payload_ = builder.buildPartial_2();
                                    }
                                    this.payloadCase_ = WebSocketProtos$Response.LIST_MARKETS_RESPONSE_FIELD_NUMBER;
                                    continue;
                                }
                                // Field 114, tag (114 << 3) | 2 = 914.
                                case 914: {
                                    u_2.a_2 builder;
                                    if (this.payloadCase_ == WebSocketProtos$Response.MARGIN_ACCOUNTS_SNAPSHOT_FIELD_NUMBER) {
                                        builder = (WebSocketProtos$MarginAccountsSnapshot.Builder) ((WebSocketProtos$MarginAccountsSnapshot) this.payload_).toBuilder();
                                    } else {
                                        builder = null;
                                    }
                                    h0_2 parsed = (h0_2) (this.payload_ = input.y(WebSocketProtos$MarginAccountsSnapshot.parser(), extensionRegistry));
                                    if (builder != null) {
                                        builder.mergeFrom((WebSocketProtos$MarginAccountsSnapshot) parsed);
                                        this.payload_ = builder.buildPartial_2();
                                    }
                                    this.payloadCase_ = WebSocketProtos$Response.MARGIN_ACCOUNTS_SNAPSHOT_FIELD_NUMBER;
                                    continue;
                                }
                                // Field 115, tag (115 << 3) | 2 = 922.
                                case 922: {
                                    u_2.a_2 builder;
                                    if (this.payloadCase_ == WebSocketProtos$Response.MARGIN_ACCOUNT_UPDATE_FIELD_NUMBER) {
                                        builder = (WebSocketProtos$MarginAccountUpdate.Builder) ((WebSocketProtos$MarginAccountUpdate) this.payload_).toBuilder();
                                    } else {
                                        builder = null;
                                    }
                                    h0_2 parsed = (h0_2) (this.payload_ = input.y(WebSocketProtos$MarginAccountUpdate.parser(), extensionRegistry));
                                    if (builder != null) {
                                        builder.mergeFrom((WebSocketProtos$MarginAccountUpdate) parsed);
                                        this.payload_ = builder.buildPartial_2();
                                    }
                                    this.payloadCase_ = WebSocketProtos$Response.MARGIN_ACCOUNT_UPDATE_FIELD_NUMBER;
                                    continue;
                                }
                                // Field 116, tag (116 << 3) | 2 = 930.
                                case 930: {
                                    u_2.a_2 builder;
                                    if (this.payloadCase_ == WebSocketProtos$Response.EXCHANGE_RATES_LIST_SNAPSHOT_FIELD_NUMBER) {
                                        builder = (WebSocketProtos$ExchangeRatesListSnapshot.Builder) ((WebSocketProtos$ExchangeRatesListSnapshot) this.payload_).toBuilder();
                                    } else {
                                        builder = null;
                                    }
                                    h0_2 parsed = (h0_2) (this.payload_ = input.y(WebSocketProtos$ExchangeRatesListSnapshot.parser(), extensionRegistry));
                                    if (builder != null) {
                                        builder.mergeFrom((WebSocketProtos$ExchangeRatesListSnapshot) parsed);
                                        this.payload_ = builder.buildPartial_2();
                                    }
                                    this.payloadCase_ = WebSocketProtos$Response.EXCHANGE_RATES_LIST_SNAPSHOT_FIELD_NUMBER;
                                    continue;
                                }
                                // Field 117, tag (117 << 3) | 2 = 938.
                                case 938: {
                                    u_2.a_2 builder;
                                    if (this.payloadCase_ == WebSocketProtos$Response.FLASH_EXCHANGE_ORDERS_SNAPSHOT_FIELD_NUMBER) {
                                        builder = (WebSocketProtos$FlashExchangeOrdersSnapshot.Builder) ((WebSocketProtos$FlashExchangeOrdersSnapshot) this.payload_).toBuilder();
                                    } else {
                                        builder = null;
                                    }
                                    h0_2 parsed = (h0_2) (this.payload_ = input.y(WebSocketProtos$FlashExchangeOrdersSnapshot.parser(), extensionRegistry));
                                    if (builder != null) {
                                        builder.mergeFrom((WebSocketProtos$FlashExchangeOrdersSnapshot) parsed);
                                        this.payload_ = builder.buildPartial_2();
                                    }
                                    this.payloadCase_ = WebSocketProtos$Response.FLASH_EXCHANGE_ORDERS_SNAPSHOT_FIELD_NUMBER;
                                    continue;
                                }
                                // Field 118, tag (118 << 3) | 2 = 946.
                                case 946: {
                                    u_2.a_2 builder;
                                    if (this.payloadCase_ == WebSocketProtos$Response.FLASH_EXCHANGE_ORDER_UPDATE_FIELD_NUMBER) {
                                        builder = (WebSocketProtos$FlashExchangeOrderUpdate.Builder) ((WebSocketProtos$FlashExchangeOrderUpdate) this.payload_).toBuilder();
                                    } else {
                                        builder = null;
                                    }
                                    h0_2 parsed = (h0_2) (this.payload_ = input.y(WebSocketProtos$FlashExchangeOrderUpdate.parser(), extensionRegistry));
                                    if (builder != null) {
                                        builder.mergeFrom((WebSocketProtos$FlashExchangeOrderUpdate) parsed);
                                        this.payload_ = builder.buildPartial_2();
                                    }
                                    this.payloadCase_ = WebSocketProtos$Response.FLASH_EXCHANGE_ORDER_UPDATE_FIELD_NUMBER;
                                    continue;
                                }
                                // Field 119, tag (119 << 3) | 2 = 954. This is the last tag in the
                                // run that steps by 8 from 786.
                                case 954: {
                                    u_2.a_2 builder;
                                    if (this.payloadCase_ == WebSocketProtos$Response.EXCHANGE_RATES_LIST_UPDATE_FIELD_NUMBER) {
                                        builder = (WebSocketProtos$ExchangeRatesListUpdate.Builder) ((WebSocketProtos$ExchangeRatesListUpdate) this.payload_).toBuilder();
                                    } else {
                                        builder = null;
                                    }
                                    h0_2 parsed = (h0_2) (this.payload_ = input.y(WebSocketProtos$ExchangeRatesListUpdate.parser(), extensionRegistry));
                                    if (builder != null) {
                                        builder.mergeFrom((WebSocketProtos$ExchangeRatesListUpdate) parsed);
                                        this.payload_ = builder.buildPartial_2();
                                    }
                                    this.payloadCase_ = WebSocketProtos$Response.EXCHANGE_RATES_LIST_UPDATE_FIELD_NUMBER;
                                    continue;
                                }
                                // Field 200, tag (200 << 3) | 2 = 1602. It sits apart from the 786
                                // to 954 run because the heartbeat number jumps from 119 to 200.
                                case 1602: {
                                    u_2.a_2 builder;
                                    if (this.payloadCase_ == WebSocketProtos$Response.HEARTBEAT_FIELD_NUMBER) {
                                        builder = (WebSocketProtos$Heartbeat.Builder) ((WebSocketProtos$Heartbeat) this.payload_).toBuilder();
                                    } else {
                                        builder = null;
                                    }
                                    h0_2 parsed = (h0_2) (this.payload_ = input.y(WebSocketProtos$Heartbeat.parser(), extensionRegistry));
                                    if (builder != null) {
                                        builder.mergeFrom((WebSocketProtos$Heartbeat) parsed);
                                        this.payload_ = builder.buildPartial_2();
                                    }
                                    this.payloadCase_ = WebSocketProtos$Response.HEARTBEAT_FIELD_NUMBER;
                                    continue;
                                }
                                // Reached by any tag not listed above. That includes a listed
                                // field number arriving with another wire type, e.g. 784 = (98 <<
                                // 3) | 0 for field 98 sent as a varint.
                                default:
                                    // A true result keeps reading with the next tag. A false
                                    // result ends the loop the same way tag 0 does.
                                    if (!input.N(tag)) {
                                        break;
                                    }
                                    continue;
                            }
                            // Reached only through the two breaks above; handled fields never get
                            // here.
                            done = 1;
                        } catch (y_2 e) {
                            // Failures surface as RuntimeException, so dynamicMethod declares no
                            // checked exception. Fields assigned before the failing tag stay set
                            // on this message.
                            throw new RuntimeException(e.i(this));
                        } catch (IOException e) {
                            // A plain IOException is first wrapped in y_2 carrying its message, so
                            // both failure kinds reach the caller in the same shape.
                            throw new RuntimeException(new y_2(e.getMessage()).i(this));
                        }
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                // Leaves the outer switch and returns DEFAULT_INSTANCE at the end of the method.
                // The parsed values live in this message, not in that return value.
                break;
            }
            // Falls through to the shared return of DEFAULT_INSTANCE below.
            case GET_DEFAULT_INSTANCE:
                break;
            // Lazy creation with double-checked locking. PARSER is volatile, so a thread that sees
            // it non-null also sees a fully built parser.
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (WebSocketProtos$Response.class) {
                        // This second check, made while holding the lock, stops two threads that
                        // both saw null from creating two parsers.
                        if (PARSER == null) {
                            PARSER = new u_2.b_2<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            // Any operation not handled above is rejected here rather than silently returning
            // DEFAULT_INSTANCE.
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    /**
     * Returns the AccountUpdate default instance when another member or none is set. To learn
     * which member arrived, check getPayloadCase() rather than comparing against a missing value.
     */
    @Override
    public WebSocketProtos$AccountUpdate getAccountUpdate() {
        return this.payloadCase_ == WebSocketProtos$Response.ACCOUNT_UPDATE_FIELD_NUMBER ? (WebSocketProtos$AccountUpdate) this.payload_ : WebSocketProtos$AccountUpdate.getDefaultInstance();
    }

    /**
     * Falls back to the AccountsSnapshot default unless field 107 is set.
     */
    @Override
    public WebSocketProtos$AccountsSnapshot getAccountsSnapshot() {
        return this.payloadCase_ == WebSocketProtos$Response.ACCOUNTS_SNAPSHOT_FIELD_NUMBER ? (WebSocketProtos$AccountsSnapshot) this.payload_ : WebSocketProtos$AccountsSnapshot.getDefaultInstance();
    }

    /**
     * Falls back to the CandleUpdate default unless field 110 is set.
     */
    @Override
    public WebSocketProtos$CandleUpdate getCandleUpdate() {
        return this.payloadCase_ == WebSocketProtos$Response.CANDLE_UPDATE_FIELD_NUMBER ? (WebSocketProtos$CandleUpdate) this.payload_ : WebSocketProtos$CandleUpdate.getDefaultInstance();
    }

    /**
     * Falls back to the CandlesSnapshot default unless field 109 is set.
     */
    @Override
    public WebSocketProtos$CandlesSnapshot getCandlesSnapshot() {
        return this.payloadCase_ == WebSocketProtos$Response.CANDLES_SNAPSHOT_FIELD_NUMBER ? (WebSocketProtos$CandlesSnapshot) this.payload_ : WebSocketProtos$CandlesSnapshot.getDefaultInstance();
    }

    /**
     * Falls back to the DepthSnapshot default unless field 105 is set.
     */
    @Override
    public WebSocketProtos$DepthSnapshot getDepthSnapshot() {
        return this.payloadCase_ == WebSocketProtos$Response.DEPTH_SNAPSHOT_FIELD_NUMBER ? (WebSocketProtos$DepthSnapshot) this.payload_ : WebSocketProtos$DepthSnapshot.getDefaultInstance();
    }

    /**
     * Falls back to the DepthUpdate default unless field 106 is set.
     */
    @Override
    public WebSocketProtos$DepthUpdate getDepthUpdate() {
        return this.payloadCase_ == WebSocketProtos$Response.DEPTH_UPDATE_FIELD_NUMBER ? (WebSocketProtos$DepthUpdate) this.payload_ : WebSocketProtos$DepthUpdate.getDefaultInstance();
    }

    /**
     * Falls back to the Error default unless field 99 is set.
     */
    @Override
    public WebSocketProtos$Error getError() {
        return this.payloadCase_ == WebSocketProtos$Response.ERROR_FIELD_NUMBER ? (WebSocketProtos$Error) this.payload_ : WebSocketProtos$Error.getDefaultInstance();
    }

    /**
     * Falls back to the ExchangeRatesListSnapshot default unless field 116 is set.
     */
    @Override
    public WebSocketProtos$ExchangeRatesListSnapshot getExchangeRatesListSnapshot() {
        return this.payloadCase_ == WebSocketProtos$Response.EXCHANGE_RATES_LIST_SNAPSHOT_FIELD_NUMBER ? (WebSocketProtos$ExchangeRatesListSnapshot) this.payload_ : WebSocketProtos$ExchangeRatesListSnapshot.getDefaultInstance();
    }

    /**
     * Falls back to the ExchangeRatesListUpdate default unless field 119 is set.
     */
    @Override
    public WebSocketProtos$ExchangeRatesListUpdate getExchangeRatesListUpdate() {
        return this.payloadCase_ == WebSocketProtos$Response.EXCHANGE_RATES_LIST_UPDATE_FIELD_NUMBER ? (WebSocketProtos$ExchangeRatesListUpdate) this.payload_ : WebSocketProtos$ExchangeRatesListUpdate.getDefaultInstance();
    }

    /**
     * Falls back to the FlashExchangeOrderUpdate default unless field 118 is set.
     */
    @Override
    public WebSocketProtos$FlashExchangeOrderUpdate getFlashExchangeOrderUpdate() {
        return this.payloadCase_ == WebSocketProtos$Response.FLASH_EXCHANGE_ORDER_UPDATE_FIELD_NUMBER ? (WebSocketProtos$FlashExchangeOrderUpdate) this.payload_ : WebSocketProtos$FlashExchangeOrderUpdate.getDefaultInstance();
    }

    /**
     * Falls back to the FlashExchangeOrdersSnapshot default unless field 117 is set.
     */
    @Override
    public WebSocketProtos$FlashExchangeOrdersSnapshot getFlashExchangeOrdersSnapshot() {
        return this.payloadCase_ == WebSocketProtos$Response.FLASH_EXCHANGE_ORDERS_SNAPSHOT_FIELD_NUMBER ? (WebSocketProtos$FlashExchangeOrdersSnapshot) this.payload_ : WebSocketProtos$FlashExchangeOrdersSnapshot.getDefaultInstance();
    }

    /**
     * Falls back to the Heartbeat default unless field 200 is set.
     */
    @Override
    public WebSocketProtos$Heartbeat getHeartbeat() {
        return this.payloadCase_ == WebSocketProtos$Response.HEARTBEAT_FIELD_NUMBER ? (WebSocketProtos$Heartbeat) this.payload_ : WebSocketProtos$Heartbeat.getDefaultInstance();
    }

    /**
     * Falls back to the ListMarketsResponse default unless field 113 is set.
     */
    @Override
    public WebSocketProtos$ListMarketsResponse getListMarketsResponse() {
        return this.payloadCase_ == WebSocketProtos$Response.LIST_MARKETS_RESPONSE_FIELD_NUMBER ? (WebSocketProtos$ListMarketsResponse) this.payload_ : WebSocketProtos$ListMarketsResponse.getDefaultInstance();
    }

    /**
     * Falls back to the MarginAccountUpdate default unless field 115 is set.
     */
    @Override
    public WebSocketProtos$MarginAccountUpdate getMarginAccountUpdate() {
        return this.payloadCase_ == WebSocketProtos$Response.MARGIN_ACCOUNT_UPDATE_FIELD_NUMBER ? (WebSocketProtos$MarginAccountUpdate) this.payload_ : WebSocketProtos$MarginAccountUpdate.getDefaultInstance();
    }

    /**
     * Falls back to the MarginAccountsSnapshot default unless field 114 is set.
     */
    @Override
    public WebSocketProtos$MarginAccountsSnapshot getMarginAccountsSnapshot() {
        return this.payloadCase_ == WebSocketProtos$Response.MARGIN_ACCOUNTS_SNAPSHOT_FIELD_NUMBER ? (WebSocketProtos$MarginAccountsSnapshot) this.payload_ : WebSocketProtos$MarginAccountsSnapshot.getDefaultInstance();
    }

    /**
     * Falls back to the OrderUpdate default unless field 112 is set.
     */
    @Override
    public WebSocketProtos$OrderUpdate getOrderUpdate() {
        return this.payloadCase_ == WebSocketProtos$Response.ORDER_UPDATE_FIELD_NUMBER ? (WebSocketProtos$OrderUpdate) this.payload_ : WebSocketProtos$OrderUpdate.getDefaultInstance();
    }

    /**
     * Falls back to the OrdersSnapshot default unless field 111 is set.
     */
    @Override
    public WebSocketProtos$OrdersSnapshot getOrdersSnapshot() {
        return this.payloadCase_ == WebSocketProtos$Response.ORDERS_SNAPSHOT_FIELD_NUMBER ? (WebSocketProtos$OrdersSnapshot) this.payload_ : WebSocketProtos$OrdersSnapshot.getDefaultInstance();
    }

    /**
     * Maps payloadCase_ through forNumber, so 0 gives PAYLOAD_NOT_SET.
     */
    @Override
    public PayloadCase getPayloadCase() {
        return PayloadCase.forNumber(this.payloadCase_);
    }

    /**
     * Falls back to the Pong default unless field 100 is set.
     */
    @Override
    public WebSocketProtos$Pong getPong() {
        return this.payloadCase_ == WebSocketProtos$Response.PONG_FIELD_NUMBER ? (WebSocketProtos$Pong) this.payload_ : WebSocketProtos$Pong.getDefaultInstance();
    }

    @Override
    public String getRequestId() {
        return this.requestId_;
    }

    /**
     * Derived from requestId_ on every call; no bytes form is kept in a field.
     */
    @Override
    public com.google.protobuf.g_2 getRequestIdBytes() {
        return com.google.protobuf.g_2.w(this.requestId_);
    }

    /**
     * Falls back to the Success default unless field 98 is set.
     */
    @Override
    public WebSocketProtos$Success getSuccess() {
        return this.payloadCase_ == WebSocketProtos$Response.SUCCESS_FIELD_NUMBER ? (WebSocketProtos$Success) this.payload_ : WebSocketProtos$Success.getDefaultInstance();
    }

    /**
     * Falls back to the TickerUpdate default unless field 102 is set.
     */
    @Override
    public WebSocketProtos$TickerUpdate getTickerUpdate() {
        return this.payloadCase_ == WebSocketProtos$Response.TICKER_UPDATE_FIELD_NUMBER ? (WebSocketProtos$TickerUpdate) this.payload_ : WebSocketProtos$TickerUpdate.getDefaultInstance();
    }

    /**
     * Falls back to the TickersSnapshot default unless field 101 is set.
     */
    @Override
    public WebSocketProtos$TickersSnapshot getTickersSnapshot() {
        return this.payloadCase_ == WebSocketProtos$Response.TICKERS_SNAPSHOT_FIELD_NUMBER ? (WebSocketProtos$TickersSnapshot) this.payload_ : WebSocketProtos$TickersSnapshot.getDefaultInstance();
    }

    /**
     * Falls back to the TradeUpdate default unless field 104 is set.
     */
    @Override
    public WebSocketProtos$TradeUpdate getTradeUpdate() {
        return this.payloadCase_ == WebSocketProtos$Response.TRADE_UPDATE_FIELD_NUMBER ? (WebSocketProtos$TradeUpdate) this.payload_ : WebSocketProtos$TradeUpdate.getDefaultInstance();
    }

    /**
     * Falls back to the TradesSnapshot default unless field 103 is set.
     */
    @Override
    public WebSocketProtos$TradesSnapshot getTradesSnapshot() {
        return this.payloadCase_ == WebSocketProtos$Response.TRADES_SNAPSHOT_FIELD_NUMBER ? (WebSocketProtos$TradesSnapshot) this.payload_ : WebSocketProtos$TradesSnapshot.getDefaultInstance();
    }

    /**
     * Mutable front for the message. Every mutator calls copyOnWrite() before delegating to the
     * private method of the same name on instance, while getters read instance without that call.
     * A new mutator must keep copyOnWrite() as its first step.
     */
    public static final class Builder extends u_2.a_2<WebSocketProtos$Response, Builder> implements WebSocketProtos$ResponseOrBuilder {
        /**
         * Clearing a member that is not the set one leaves the payload as it is.
         */
        public Builder clearAccountUpdate() {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).clearAccountUpdate();
            return this;
        }

        public Builder clearAccountsSnapshot() {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).clearAccountsSnapshot();
            return this;
        }

        public Builder clearCandleUpdate() {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).clearCandleUpdate();
            return this;
        }

        public Builder clearCandlesSnapshot() {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).clearCandlesSnapshot();
            return this;
        }

        public Builder clearDepthSnapshot() {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).clearDepthSnapshot();
            return this;
        }

        public Builder clearDepthUpdate() {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).clearDepthUpdate();
            return this;
        }

        public Builder clearError() {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).clearError();
            return this;
        }

        public Builder clearExchangeRatesListSnapshot() {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).clearExchangeRatesListSnapshot();
            return this;
        }

        public Builder clearExchangeRatesListUpdate() {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).clearExchangeRatesListUpdate();
            return this;
        }

        public Builder clearFlashExchangeOrderUpdate() {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).clearFlashExchangeOrderUpdate();
            return this;
        }

        public Builder clearFlashExchangeOrdersSnapshot() {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).clearFlashExchangeOrdersSnapshot();
            return this;
        }

        public Builder clearHeartbeat() {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).clearHeartbeat();
            return this;
        }

        public Builder clearListMarketsResponse() {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).clearListMarketsResponse();
            return this;
        }

        public Builder clearMarginAccountUpdate() {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).clearMarginAccountUpdate();
            return this;
        }

        public Builder clearMarginAccountsSnapshot() {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).clearMarginAccountsSnapshot();
            return this;
        }

        public Builder clearOrderUpdate() {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).clearOrderUpdate();
            return this;
        }

        public Builder clearOrdersSnapshot() {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).clearOrdersSnapshot();
            return this;
        }

        /**
         * Drops whichever member is set, whatever its number.
         */
        public Builder clearPayload() {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).clearPayload();
            return this;
        }

        public Builder clearPong() {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).clearPong();
            return this;
        }

        /**
         * Resets the request id to "", which is then not written.
         */
        public Builder clearRequestId() {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).clearRequestId();
            return this;
        }

        public Builder clearSuccess() {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).clearSuccess();
            return this;
        }

        public Builder clearTickerUpdate() {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).clearTickerUpdate();
            return this;
        }

        public Builder clearTickersSnapshot() {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).clearTickersSnapshot();
            return this;
        }

        public Builder clearTradeUpdate() {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).clearTradeUpdate();
            return this;
        }

        public Builder clearTradesSnapshot() {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).clearTradesSnapshot();
            return this;
        }

        /**
         * Reads the builder's current message; this never triggers a copy.
         */
        @Override // com.jaltano.internal.WebSocketProtos$ResponseOrBuilder
        public WebSocketProtos$AccountUpdate getAccountUpdate() {
            return ((WebSocketProtos$Response) ((u_2.a_2) this).instance).getAccountUpdate();
        }

        @Override // com.jaltano.internal.WebSocketProtos$ResponseOrBuilder
        public WebSocketProtos$AccountsSnapshot getAccountsSnapshot() {
            return ((WebSocketProtos$Response) ((u_2.a_2) this).instance).getAccountsSnapshot();
        }

        @Override // com.jaltano.internal.WebSocketProtos$ResponseOrBuilder
        public WebSocketProtos$CandleUpdate getCandleUpdate() {
            return ((WebSocketProtos$Response) ((u_2.a_2) this).instance).getCandleUpdate();
        }

        @Override // com.jaltano.internal.WebSocketProtos$ResponseOrBuilder
        public WebSocketProtos$CandlesSnapshot getCandlesSnapshot() {
            return ((WebSocketProtos$Response) ((u_2.a_2) this).instance).getCandlesSnapshot();
        }

        @Override // com.jaltano.internal.WebSocketProtos$ResponseOrBuilder
        public WebSocketProtos$DepthSnapshot getDepthSnapshot() {
            return ((WebSocketProtos$Response) ((u_2.a_2) this).instance).getDepthSnapshot();
        }

        @Override // com.jaltano.internal.WebSocketProtos$ResponseOrBuilder
        public WebSocketProtos$DepthUpdate getDepthUpdate() {
            return ((WebSocketProtos$Response) ((u_2.a_2) this).instance).getDepthUpdate();
        }

        @Override // com.jaltano.internal.WebSocketProtos$ResponseOrBuilder
        public WebSocketProtos$Error getError() {
            return ((WebSocketProtos$Response) ((u_2.a_2) this).instance).getError();
        }

        @Override // com.jaltano.internal.WebSocketProtos$ResponseOrBuilder
        public WebSocketProtos$ExchangeRatesListSnapshot getExchangeRatesListSnapshot() {
            return ((WebSocketProtos$Response) ((u_2.a_2) this).instance).getExchangeRatesListSnapshot();
        }

        @Override // com.jaltano.internal.WebSocketProtos$ResponseOrBuilder
        public WebSocketProtos$ExchangeRatesListUpdate getExchangeRatesListUpdate() {
            return ((WebSocketProtos$Response) ((u_2.a_2) this).instance).getExchangeRatesListUpdate();
        }

        @Override // com.jaltano.internal.WebSocketProtos$ResponseOrBuilder
        public WebSocketProtos$FlashExchangeOrderUpdate getFlashExchangeOrderUpdate() {
            return ((WebSocketProtos$Response) ((u_2.a_2) this).instance).getFlashExchangeOrderUpdate();
        }

        @Override // com.jaltano.internal.WebSocketProtos$ResponseOrBuilder
        public WebSocketProtos$FlashExchangeOrdersSnapshot getFlashExchangeOrdersSnapshot() {
            return ((WebSocketProtos$Response) ((u_2.a_2) this).instance).getFlashExchangeOrdersSnapshot();
        }

        @Override // com.jaltano.internal.WebSocketProtos$ResponseOrBuilder
        public WebSocketProtos$Heartbeat getHeartbeat() {
            return ((WebSocketProtos$Response) ((u_2.a_2) this).instance).getHeartbeat();
        }

        @Override // com.jaltano.internal.WebSocketProtos$ResponseOrBuilder
        public WebSocketProtos$ListMarketsResponse getListMarketsResponse() {
            return ((WebSocketProtos$Response) ((u_2.a_2) this).instance).getListMarketsResponse();
        }

        @Override // com.jaltano.internal.WebSocketProtos$ResponseOrBuilder
        public WebSocketProtos$MarginAccountUpdate getMarginAccountUpdate() {
            return ((WebSocketProtos$Response) ((u_2.a_2) this).instance).getMarginAccountUpdate();
        }

        @Override // com.jaltano.internal.WebSocketProtos$ResponseOrBuilder
        public WebSocketProtos$MarginAccountsSnapshot getMarginAccountsSnapshot() {
            return ((WebSocketProtos$Response) ((u_2.a_2) this).instance).getMarginAccountsSnapshot();
        }

        @Override // com.jaltano.internal.WebSocketProtos$ResponseOrBuilder
        public WebSocketProtos$OrderUpdate getOrderUpdate() {
            return ((WebSocketProtos$Response) ((u_2.a_2) this).instance).getOrderUpdate();
        }

        @Override // com.jaltano.internal.WebSocketProtos$ResponseOrBuilder
        public WebSocketProtos$OrdersSnapshot getOrdersSnapshot() {
            return ((WebSocketProtos$Response) ((u_2.a_2) this).instance).getOrdersSnapshot();
        }

        @Override // com.jaltano.internal.WebSocketProtos$ResponseOrBuilder
        public PayloadCase getPayloadCase() {
            return ((WebSocketProtos$Response) ((u_2.a_2) this).instance).getPayloadCase();
        }

        @Override // com.jaltano.internal.WebSocketProtos$ResponseOrBuilder
        public WebSocketProtos$Pong getPong() {
            return ((WebSocketProtos$Response) ((u_2.a_2) this).instance).getPong();
        }

        @Override // com.jaltano.internal.WebSocketProtos$ResponseOrBuilder
        public String getRequestId() {
            return ((WebSocketProtos$Response) ((u_2.a_2) this).instance).getRequestId();
        }

        @Override // com.jaltano.internal.WebSocketProtos$ResponseOrBuilder
        public com.google.protobuf.g_2 getRequestIdBytes() {
            return ((WebSocketProtos$Response) ((u_2.a_2) this).instance).getRequestIdBytes();
        }

        @Override // com.jaltano.internal.WebSocketProtos$ResponseOrBuilder
        public WebSocketProtos$Success getSuccess() {
            return ((WebSocketProtos$Response) ((u_2.a_2) this).instance).getSuccess();
        }

        @Override // com.jaltano.internal.WebSocketProtos$ResponseOrBuilder
        public WebSocketProtos$TickerUpdate getTickerUpdate() {
            return ((WebSocketProtos$Response) ((u_2.a_2) this).instance).getTickerUpdate();
        }

        @Override // com.jaltano.internal.WebSocketProtos$ResponseOrBuilder
        public WebSocketProtos$TickersSnapshot getTickersSnapshot() {
            return ((WebSocketProtos$Response) ((u_2.a_2) this).instance).getTickersSnapshot();
        }

        @Override // com.jaltano.internal.WebSocketProtos$ResponseOrBuilder
        public WebSocketProtos$TradeUpdate getTradeUpdate() {
            return ((WebSocketProtos$Response) ((u_2.a_2) this).instance).getTradeUpdate();
        }

        @Override // com.jaltano.internal.WebSocketProtos$ResponseOrBuilder
        public WebSocketProtos$TradesSnapshot getTradesSnapshot() {
            return ((WebSocketProtos$Response) ((u_2.a_2) this).instance).getTradesSnapshot();
        }

        /**
         * Merges only into an existing AccountUpdate. A different set member is replaced, as in
         * the private mergeAccountUpdate.
         */
        public Builder mergeAccountUpdate(WebSocketProtos$AccountUpdate webSocketProtos$AccountUpdate) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).mergeAccountUpdate(webSocketProtos$AccountUpdate);
            return this;
        }

        public Builder mergeAccountsSnapshot(WebSocketProtos$AccountsSnapshot webSocketProtos$AccountsSnapshot) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).mergeAccountsSnapshot(webSocketProtos$AccountsSnapshot);
            return this;
        }

        public Builder mergeCandleUpdate(WebSocketProtos$CandleUpdate webSocketProtos$CandleUpdate) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).mergeCandleUpdate(webSocketProtos$CandleUpdate);
            return this;
        }

        public Builder mergeCandlesSnapshot(WebSocketProtos$CandlesSnapshot webSocketProtos$CandlesSnapshot) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).mergeCandlesSnapshot(webSocketProtos$CandlesSnapshot);
            return this;
        }

        public Builder mergeDepthSnapshot(WebSocketProtos$DepthSnapshot webSocketProtos$DepthSnapshot) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).mergeDepthSnapshot(webSocketProtos$DepthSnapshot);
            return this;
        }

        public Builder mergeDepthUpdate(WebSocketProtos$DepthUpdate webSocketProtos$DepthUpdate) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).mergeDepthUpdate(webSocketProtos$DepthUpdate);
            return this;
        }

        public Builder mergeError(WebSocketProtos$Error webSocketProtos$Error) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).mergeError(webSocketProtos$Error);
            return this;
        }

        public Builder mergeExchangeRatesListSnapshot(WebSocketProtos$ExchangeRatesListSnapshot webSocketProtos$ExchangeRatesListSnapshot) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).mergeExchangeRatesListSnapshot(webSocketProtos$ExchangeRatesListSnapshot);
            return this;
        }

        public Builder mergeExchangeRatesListUpdate(WebSocketProtos$ExchangeRatesListUpdate webSocketProtos$ExchangeRatesListUpdate) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).mergeExchangeRatesListUpdate(webSocketProtos$ExchangeRatesListUpdate);
            return this;
        }

        public Builder mergeFlashExchangeOrderUpdate(WebSocketProtos$FlashExchangeOrderUpdate webSocketProtos$FlashExchangeOrderUpdate) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).mergeFlashExchangeOrderUpdate(webSocketProtos$FlashExchangeOrderUpdate);
            return this;
        }

        public Builder mergeFlashExchangeOrdersSnapshot(WebSocketProtos$FlashExchangeOrdersSnapshot webSocketProtos$FlashExchangeOrdersSnapshot) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).mergeFlashExchangeOrdersSnapshot(webSocketProtos$FlashExchangeOrdersSnapshot);
            return this;
        }

        public Builder mergeHeartbeat(WebSocketProtos$Heartbeat webSocketProtos$Heartbeat) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).mergeHeartbeat(webSocketProtos$Heartbeat);
            return this;
        }

        public Builder mergeListMarketsResponse(WebSocketProtos$ListMarketsResponse webSocketProtos$ListMarketsResponse) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).mergeListMarketsResponse(webSocketProtos$ListMarketsResponse);
            return this;
        }

        public Builder mergeMarginAccountUpdate(WebSocketProtos$MarginAccountUpdate webSocketProtos$MarginAccountUpdate) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).mergeMarginAccountUpdate(webSocketProtos$MarginAccountUpdate);
            return this;
        }

        public Builder mergeMarginAccountsSnapshot(WebSocketProtos$MarginAccountsSnapshot webSocketProtos$MarginAccountsSnapshot) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).mergeMarginAccountsSnapshot(webSocketProtos$MarginAccountsSnapshot);
            return this;
        }

        public Builder mergeOrderUpdate(WebSocketProtos$OrderUpdate webSocketProtos$OrderUpdate) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).mergeOrderUpdate(webSocketProtos$OrderUpdate);
            return this;
        }

        public Builder mergeOrdersSnapshot(WebSocketProtos$OrdersSnapshot webSocketProtos$OrdersSnapshot) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).mergeOrdersSnapshot(webSocketProtos$OrdersSnapshot);
            return this;
        }

        public Builder mergePong(WebSocketProtos$Pong webSocketProtos$Pong) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).mergePong(webSocketProtos$Pong);
            return this;
        }

        public Builder mergeSuccess(WebSocketProtos$Success webSocketProtos$Success) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).mergeSuccess(webSocketProtos$Success);
            return this;
        }

        public Builder mergeTickerUpdate(WebSocketProtos$TickerUpdate webSocketProtos$TickerUpdate) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).mergeTickerUpdate(webSocketProtos$TickerUpdate);
            return this;
        }

        public Builder mergeTickersSnapshot(WebSocketProtos$TickersSnapshot webSocketProtos$TickersSnapshot) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).mergeTickersSnapshot(webSocketProtos$TickersSnapshot);
            return this;
        }

        public Builder mergeTradeUpdate(WebSocketProtos$TradeUpdate webSocketProtos$TradeUpdate) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).mergeTradeUpdate(webSocketProtos$TradeUpdate);
            return this;
        }

        public Builder mergeTradesSnapshot(WebSocketProtos$TradesSnapshot webSocketProtos$TradesSnapshot) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).mergeTradesSnapshot(webSocketProtos$TradesSnapshot);
            return this;
        }

        /**
         * Replaces any set member. A null argument throws before any field of the message changes.
         */
        public Builder setAccountUpdate(WebSocketProtos$AccountUpdate webSocketProtos$AccountUpdate) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setAccountUpdate(webSocketProtos$AccountUpdate);
            return this;
        }

        public Builder setAccountsSnapshot(WebSocketProtos$AccountsSnapshot webSocketProtos$AccountsSnapshot) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setAccountsSnapshot(webSocketProtos$AccountsSnapshot);
            return this;
        }

        public Builder setCandleUpdate(WebSocketProtos$CandleUpdate webSocketProtos$CandleUpdate) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setCandleUpdate(webSocketProtos$CandleUpdate);
            return this;
        }

        public Builder setCandlesSnapshot(WebSocketProtos$CandlesSnapshot webSocketProtos$CandlesSnapshot) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setCandlesSnapshot(webSocketProtos$CandlesSnapshot);
            return this;
        }

        public Builder setDepthSnapshot(WebSocketProtos$DepthSnapshot webSocketProtos$DepthSnapshot) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setDepthSnapshot(webSocketProtos$DepthSnapshot);
            return this;
        }

        public Builder setDepthUpdate(WebSocketProtos$DepthUpdate webSocketProtos$DepthUpdate) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setDepthUpdate(webSocketProtos$DepthUpdate);
            return this;
        }

        public Builder setError(WebSocketProtos$Error webSocketProtos$Error) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setError(webSocketProtos$Error);
            return this;
        }

        public Builder setExchangeRatesListSnapshot(WebSocketProtos$ExchangeRatesListSnapshot webSocketProtos$ExchangeRatesListSnapshot) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setExchangeRatesListSnapshot(webSocketProtos$ExchangeRatesListSnapshot);
            return this;
        }

        public Builder setExchangeRatesListUpdate(WebSocketProtos$ExchangeRatesListUpdate webSocketProtos$ExchangeRatesListUpdate) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setExchangeRatesListUpdate(webSocketProtos$ExchangeRatesListUpdate);
            return this;
        }

        public Builder setFlashExchangeOrderUpdate(WebSocketProtos$FlashExchangeOrderUpdate webSocketProtos$FlashExchangeOrderUpdate) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setFlashExchangeOrderUpdate(webSocketProtos$FlashExchangeOrderUpdate);
            return this;
        }

        public Builder setFlashExchangeOrdersSnapshot(WebSocketProtos$FlashExchangeOrdersSnapshot webSocketProtos$FlashExchangeOrdersSnapshot) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setFlashExchangeOrdersSnapshot(webSocketProtos$FlashExchangeOrdersSnapshot);
            return this;
        }

        public Builder setHeartbeat(WebSocketProtos$Heartbeat webSocketProtos$Heartbeat) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setHeartbeat(webSocketProtos$Heartbeat);
            return this;
        }

        public Builder setListMarketsResponse(WebSocketProtos$ListMarketsResponse webSocketProtos$ListMarketsResponse) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setListMarketsResponse(webSocketProtos$ListMarketsResponse);
            return this;
        }

        public Builder setMarginAccountUpdate(WebSocketProtos$MarginAccountUpdate webSocketProtos$MarginAccountUpdate) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setMarginAccountUpdate(webSocketProtos$MarginAccountUpdate);
            return this;
        }

        public Builder setMarginAccountsSnapshot(WebSocketProtos$MarginAccountsSnapshot webSocketProtos$MarginAccountsSnapshot) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setMarginAccountsSnapshot(webSocketProtos$MarginAccountsSnapshot);
            return this;
        }

        public Builder setOrderUpdate(WebSocketProtos$OrderUpdate webSocketProtos$OrderUpdate) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setOrderUpdate(webSocketProtos$OrderUpdate);
            return this;
        }

        public Builder setOrdersSnapshot(WebSocketProtos$OrdersSnapshot webSocketProtos$OrdersSnapshot) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setOrdersSnapshot(webSocketProtos$OrdersSnapshot);
            return this;
        }

        public Builder setPong(WebSocketProtos$Pong webSocketProtos$Pong) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setPong(webSocketProtos$Pong);
            return this;
        }

        /**
         * A null string throws before requestId_ changes.
         */
        public Builder setRequestId(String str) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setRequestId(str);
            return this;
        }

        /**
         * The bytes must pass the UTF-8 check, or requestId_ keeps its old value.
         */
        public Builder setRequestIdBytes(com.google.protobuf.g_2 byteString) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setRequestIdBytes(byteString);
            return this;
        }

        public Builder setSuccess(WebSocketProtos$Success webSocketProtos$Success) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setSuccess(webSocketProtos$Success);
            return this;
        }

        public Builder setTickerUpdate(WebSocketProtos$TickerUpdate webSocketProtos$TickerUpdate) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setTickerUpdate(webSocketProtos$TickerUpdate);
            return this;
        }

        public Builder setTickersSnapshot(WebSocketProtos$TickersSnapshot webSocketProtos$TickersSnapshot) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setTickersSnapshot(webSocketProtos$TickersSnapshot);
            return this;
        }

        public Builder setTradeUpdate(WebSocketProtos$TradeUpdate webSocketProtos$TradeUpdate) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setTradeUpdate(webSocketProtos$TradeUpdate);
            return this;
        }

        public Builder setTradesSnapshot(WebSocketProtos$TradesSnapshot webSocketProtos$TradesSnapshot) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setTradesSnapshot(webSocketProtos$TradesSnapshot);
            return this;
        }

        /**
         * Starts from DEFAULT_INSTANCE. It is private, so it is reached only through newBuilder()
         * and the NEW_BUILDER case.
         */
        private Builder() {
            super(WebSocketProtos$Response.DEFAULT_INSTANCE);
        }

        /**
         * Builder overload: the private target builds it before storing, so later the stored
         * payload is whatever build() returned at this call.
         */
        public Builder setAccountUpdate(WebSocketProtos$AccountUpdate.Builder builder) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setAccountUpdate(builder);
            return this;
        }

        public Builder setAccountsSnapshot(WebSocketProtos$AccountsSnapshot.Builder builder) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setAccountsSnapshot(builder);
            return this;
        }

        public Builder setCandleUpdate(WebSocketProtos$CandleUpdate.Builder builder) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setCandleUpdate(builder);
            return this;
        }

        public Builder setCandlesSnapshot(WebSocketProtos$CandlesSnapshot.Builder builder) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setCandlesSnapshot(builder);
            return this;
        }

        public Builder setDepthSnapshot(WebSocketProtos$DepthSnapshot.Builder builder) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setDepthSnapshot(builder);
            return this;
        }

        public Builder setDepthUpdate(WebSocketProtos$DepthUpdate.Builder builder) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setDepthUpdate(builder);
            return this;
        }

        public Builder setError(WebSocketProtos$Error.Builder builder) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setError(builder);
            return this;
        }

        public Builder setExchangeRatesListSnapshot(WebSocketProtos$ExchangeRatesListSnapshot.Builder builder) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setExchangeRatesListSnapshot(builder);
            return this;
        }

        public Builder setExchangeRatesListUpdate(WebSocketProtos$ExchangeRatesListUpdate.Builder builder) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setExchangeRatesListUpdate(builder);
            return this;
        }

        public Builder setFlashExchangeOrderUpdate(WebSocketProtos$FlashExchangeOrderUpdate.Builder builder) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setFlashExchangeOrderUpdate(builder);
            return this;
        }

        public Builder setFlashExchangeOrdersSnapshot(WebSocketProtos$FlashExchangeOrdersSnapshot.Builder builder) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setFlashExchangeOrdersSnapshot(builder);
            return this;
        }

        public Builder setHeartbeat(WebSocketProtos$Heartbeat.Builder builder) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setHeartbeat(builder);
            return this;
        }

        public Builder setListMarketsResponse(WebSocketProtos$ListMarketsResponse.Builder builder) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setListMarketsResponse(builder);
            return this;
        }

        public Builder setMarginAccountUpdate(WebSocketProtos$MarginAccountUpdate.Builder builder) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setMarginAccountUpdate(builder);
            return this;
        }

        public Builder setMarginAccountsSnapshot(WebSocketProtos$MarginAccountsSnapshot.Builder builder) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setMarginAccountsSnapshot(builder);
            return this;
        }

        public Builder setOrderUpdate(WebSocketProtos$OrderUpdate.Builder builder) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setOrderUpdate(builder);
            return this;
        }

        public Builder setOrdersSnapshot(WebSocketProtos$OrdersSnapshot.Builder builder) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setOrdersSnapshot(builder);
            return this;
        }

        public Builder setPong(WebSocketProtos$Pong.Builder builder) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setPong(builder);
            return this;
        }

        public Builder setSuccess(WebSocketProtos$Success.Builder builder) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setSuccess(builder);
            return this;
        }

        public Builder setTickerUpdate(WebSocketProtos$TickerUpdate.Builder builder) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setTickerUpdate(builder);
            return this;
        }

        public Builder setTickersSnapshot(WebSocketProtos$TickersSnapshot.Builder builder) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setTickersSnapshot(builder);
            return this;
        }

        public Builder setTradeUpdate(WebSocketProtos$TradeUpdate.Builder builder) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setTradeUpdate(builder);
            return this;
        }

        public Builder setTradesSnapshot(WebSocketProtos$TradesSnapshot.Builder builder) {
            copyOnWrite();
            ((WebSocketProtos$Response) ((u_2.a_2) this).instance).setTradesSnapshot(builder);
            return this;
        }
    }

    public static WebSocketProtos$Response parseDelimitedFrom(InputStream inputStream, r_2 extensionRegistry) throws IOException {
        return u_2.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static WebSocketProtos$Response parseFrom(com.google.protobuf.g_2 byteString, r_2 extensionRegistry) throws y_2 {
        return u_2.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static WebSocketProtos$Response parseFrom(byte[] bArr) throws y_2 {
        return u_2.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    public static WebSocketProtos$Response parseFrom(byte[] bArr, r_2 extensionRegistry) throws y_2 {
        return u_2.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistry);
    }

    /**
     * builder.build() runs before either field is written, so if it throws nothing changes. There
     * is no explicit null check; a null builder fails on the build() call itself.
     */
    private void setAccountUpdate(WebSocketProtos$AccountUpdate.Builder builder) {
        this.payload_ = builder.build();
        this.payloadCase_ = WebSocketProtos$Response.ACCOUNT_UPDATE_FIELD_NUMBER;
    }

    /**
     * Builds first, then stores with field 107, so a throwing build leaves the message as it was.
     */
    private void setAccountsSnapshot(WebSocketProtos$AccountsSnapshot.Builder builder) {
        this.payload_ = builder.build();
        this.payloadCase_ = WebSocketProtos$Response.ACCOUNTS_SNAPSHOT_FIELD_NUMBER;
    }

    /**
     * Builds first, then stores with field 110.
     */
    private void setCandleUpdate(WebSocketProtos$CandleUpdate.Builder builder) {
        this.payload_ = builder.build();
        this.payloadCase_ = WebSocketProtos$Response.CANDLE_UPDATE_FIELD_NUMBER;
    }

    /**
     * Builds first, then stores with field 109.
     */
    private void setCandlesSnapshot(WebSocketProtos$CandlesSnapshot.Builder builder) {
        this.payload_ = builder.build();
        this.payloadCase_ = WebSocketProtos$Response.CANDLES_SNAPSHOT_FIELD_NUMBER;
    }

    /**
     * Builds first, then stores with field 105.
     */
    private void setDepthSnapshot(WebSocketProtos$DepthSnapshot.Builder builder) {
        this.payload_ = builder.build();
        this.payloadCase_ = WebSocketProtos$Response.DEPTH_SNAPSHOT_FIELD_NUMBER;
    }

    /**
     * Builds first, then stores with field 106.
     */
    private void setDepthUpdate(WebSocketProtos$DepthUpdate.Builder builder) {
        this.payload_ = builder.build();
        this.payloadCase_ = WebSocketProtos$Response.DEPTH_UPDATE_FIELD_NUMBER;
    }

    /**
     * Builds first, then stores with field 99.
     */
    private void setError(WebSocketProtos$Error.Builder builder) {
        this.payload_ = builder.build();
        this.payloadCase_ = WebSocketProtos$Response.ERROR_FIELD_NUMBER;
    }

    /**
     * Builds first, then stores with field 116.
     */
    private void setExchangeRatesListSnapshot(WebSocketProtos$ExchangeRatesListSnapshot.Builder builder) {
        this.payload_ = builder.build();
        this.payloadCase_ = WebSocketProtos$Response.EXCHANGE_RATES_LIST_SNAPSHOT_FIELD_NUMBER;
    }

    /**
     * Builds first, then stores with field 119.
     */
    private void setExchangeRatesListUpdate(WebSocketProtos$ExchangeRatesListUpdate.Builder builder) {
        this.payload_ = builder.build();
        this.payloadCase_ = WebSocketProtos$Response.EXCHANGE_RATES_LIST_UPDATE_FIELD_NUMBER;
    }

    /**
     * Builds first, then stores with field 118.
     */
    private void setFlashExchangeOrderUpdate(WebSocketProtos$FlashExchangeOrderUpdate.Builder builder) {
        this.payload_ = builder.build();
        this.payloadCase_ = WebSocketProtos$Response.FLASH_EXCHANGE_ORDER_UPDATE_FIELD_NUMBER;
    }

    /**
     * Builds first, then stores with field 117.
     */
    private void setFlashExchangeOrdersSnapshot(WebSocketProtos$FlashExchangeOrdersSnapshot.Builder builder) {
        this.payload_ = builder.build();
        this.payloadCase_ = WebSocketProtos$Response.FLASH_EXCHANGE_ORDERS_SNAPSHOT_FIELD_NUMBER;
    }

    /**
     * Builds first, then stores with field 200.
     */
    private void setHeartbeat(WebSocketProtos$Heartbeat.Builder builder) {
        this.payload_ = builder.build();
        this.payloadCase_ = WebSocketProtos$Response.HEARTBEAT_FIELD_NUMBER;
    }

    /**
     * Builds first, then stores with field 113.
     */
    private void setListMarketsResponse(WebSocketProtos$ListMarketsResponse.Builder builder) {
        this.payload_ = builder.build();
        this.payloadCase_ = WebSocketProtos$Response.LIST_MARKETS_RESPONSE_FIELD_NUMBER;
    }

    /**
     * Builds first, then stores with field 115.
     */
    private void setMarginAccountUpdate(WebSocketProtos$MarginAccountUpdate.Builder builder) {
        this.payload_ = builder.build();
        this.payloadCase_ = WebSocketProtos$Response.MARGIN_ACCOUNT_UPDATE_FIELD_NUMBER;
    }

    /**
     * Builds first, then stores with field 114.
     */
    private void setMarginAccountsSnapshot(WebSocketProtos$MarginAccountsSnapshot.Builder builder) {
        this.payload_ = builder.build();
        this.payloadCase_ = WebSocketProtos$Response.MARGIN_ACCOUNTS_SNAPSHOT_FIELD_NUMBER;
    }

    /**
     * Builds first, then stores with field 112.
     */
    private void setOrderUpdate(WebSocketProtos$OrderUpdate.Builder builder) {
        this.payload_ = builder.build();
        this.payloadCase_ = WebSocketProtos$Response.ORDER_UPDATE_FIELD_NUMBER;
    }

    /**
     * Builds first, then stores with field 111.
     */
    private void setOrdersSnapshot(WebSocketProtos$OrdersSnapshot.Builder builder) {
        this.payload_ = builder.build();
        this.payloadCase_ = WebSocketProtos$Response.ORDERS_SNAPSHOT_FIELD_NUMBER;
    }

    /**
     * Builds first, then stores with field 100.
     */
    private void setPong(WebSocketProtos$Pong.Builder builder) {
        this.payload_ = builder.build();
        this.payloadCase_ = WebSocketProtos$Response.PONG_FIELD_NUMBER;
    }

    /**
     * Builds first, then stores with field 98.
     */
    private void setSuccess(WebSocketProtos$Success.Builder builder) {
        this.payload_ = builder.build();
        this.payloadCase_ = WebSocketProtos$Response.SUCCESS_FIELD_NUMBER;
    }

    /**
     * Builds first, then stores with field 102.
     */
    private void setTickerUpdate(WebSocketProtos$TickerUpdate.Builder builder) {
        this.payload_ = builder.build();
        this.payloadCase_ = WebSocketProtos$Response.TICKER_UPDATE_FIELD_NUMBER;
    }

    /**
     * Builds first, then stores with field 101.
     */
    private void setTickersSnapshot(WebSocketProtos$TickersSnapshot.Builder builder) {
        this.payload_ = builder.build();
        this.payloadCase_ = WebSocketProtos$Response.TICKERS_SNAPSHOT_FIELD_NUMBER;
    }

    /**
     * Builds first, then stores with field 104.
     */
    private void setTradeUpdate(WebSocketProtos$TradeUpdate.Builder builder) {
        this.payload_ = builder.build();
        this.payloadCase_ = WebSocketProtos$Response.TRADE_UPDATE_FIELD_NUMBER;
    }

    /**
     * Builds first, then stores with field 103.
     */
    private void setTradesSnapshot(WebSocketProtos$TradesSnapshot.Builder builder) {
        this.payload_ = builder.build();
        this.payloadCase_ = WebSocketProtos$Response.TRADES_SNAPSHOT_FIELD_NUMBER;
    }

    public static WebSocketProtos$Response parseFrom(InputStream inputStream) throws IOException {
        return u_2.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static WebSocketProtos$Response parseFrom(InputStream inputStream, r_2 extensionRegistry) throws IOException {
        return u_2.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static WebSocketProtos$Response parseFrom(com.google.protobuf.h_2 input) throws IOException {
        return u_2.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$Response parseFrom(com.google.protobuf.h_2 input, r_2 extensionRegistry) throws IOException {
        return u_2.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Starts from DEFAULT_INSTANCE and then merges in the argument, so the result takes every set
     * field of it.
     */
    public static Builder newBuilder(WebSocketProtos$Response webSocketProtos$Response) {
        return ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(webSocketProtos$Response);
    }

    /**
     * Writes field 1 first, then at most one payload member, in ascending field number order (98,
     * 99, 100 to 119, then 200). Each condition here must stay in step with getSerializedSize,
     * which sizes the same fields under the same tests.
     */
    @Override
    public void writeTo(com.google.protobuf.i_2 output) throws IOException {
        // An empty request id is not written, so "" and an absent field produce the same bytes.
        if (!this.requestId_.isEmpty()) {
            output.G0(1, getRequestId());
        }
        // Only the branch whose number equals payloadCase_ fires. With case 0, nothing after the
        // request id is written.
        if (this.payloadCase_ == WebSocketProtos$Response.SUCCESS_FIELD_NUMBER) {
            output.x0(WebSocketProtos$Response.SUCCESS_FIELD_NUMBER, (WebSocketProtos$Success) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.ERROR_FIELD_NUMBER) {
            output.x0(WebSocketProtos$Response.ERROR_FIELD_NUMBER, (WebSocketProtos$Error) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.PONG_FIELD_NUMBER) {
            output.x0(WebSocketProtos$Response.PONG_FIELD_NUMBER, (WebSocketProtos$Pong) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.TICKERS_SNAPSHOT_FIELD_NUMBER) {
            output.x0(WebSocketProtos$Response.TICKERS_SNAPSHOT_FIELD_NUMBER, (WebSocketProtos$TickersSnapshot) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.TICKER_UPDATE_FIELD_NUMBER) {
            output.x0(WebSocketProtos$Response.TICKER_UPDATE_FIELD_NUMBER, (WebSocketProtos$TickerUpdate) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.TRADES_SNAPSHOT_FIELD_NUMBER) {
            output.x0(WebSocketProtos$Response.TRADES_SNAPSHOT_FIELD_NUMBER, (WebSocketProtos$TradesSnapshot) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.TRADE_UPDATE_FIELD_NUMBER) {
            output.x0(WebSocketProtos$Response.TRADE_UPDATE_FIELD_NUMBER, (WebSocketProtos$TradeUpdate) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.DEPTH_SNAPSHOT_FIELD_NUMBER) {
            output.x0(WebSocketProtos$Response.DEPTH_SNAPSHOT_FIELD_NUMBER, (WebSocketProtos$DepthSnapshot) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.DEPTH_UPDATE_FIELD_NUMBER) {
            output.x0(WebSocketProtos$Response.DEPTH_UPDATE_FIELD_NUMBER, (WebSocketProtos$DepthUpdate) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.ACCOUNTS_SNAPSHOT_FIELD_NUMBER) {
            output.x0(WebSocketProtos$Response.ACCOUNTS_SNAPSHOT_FIELD_NUMBER, (WebSocketProtos$AccountsSnapshot) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.ACCOUNT_UPDATE_FIELD_NUMBER) {
            output.x0(WebSocketProtos$Response.ACCOUNT_UPDATE_FIELD_NUMBER, (WebSocketProtos$AccountUpdate) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.CANDLES_SNAPSHOT_FIELD_NUMBER) {
            output.x0(WebSocketProtos$Response.CANDLES_SNAPSHOT_FIELD_NUMBER, (WebSocketProtos$CandlesSnapshot) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.CANDLE_UPDATE_FIELD_NUMBER) {
            output.x0(WebSocketProtos$Response.CANDLE_UPDATE_FIELD_NUMBER, (WebSocketProtos$CandleUpdate) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.ORDERS_SNAPSHOT_FIELD_NUMBER) {
            output.x0(WebSocketProtos$Response.ORDERS_SNAPSHOT_FIELD_NUMBER, (WebSocketProtos$OrdersSnapshot) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.ORDER_UPDATE_FIELD_NUMBER) {
            output.x0(WebSocketProtos$Response.ORDER_UPDATE_FIELD_NUMBER, (WebSocketProtos$OrderUpdate) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.LIST_MARKETS_RESPONSE_FIELD_NUMBER) {
            output.x0(WebSocketProtos$Response.LIST_MARKETS_RESPONSE_FIELD_NUMBER, (WebSocketProtos$ListMarketsResponse) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.MARGIN_ACCOUNTS_SNAPSHOT_FIELD_NUMBER) {
            output.x0(WebSocketProtos$Response.MARGIN_ACCOUNTS_SNAPSHOT_FIELD_NUMBER, (WebSocketProtos$MarginAccountsSnapshot) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.MARGIN_ACCOUNT_UPDATE_FIELD_NUMBER) {
            output.x0(WebSocketProtos$Response.MARGIN_ACCOUNT_UPDATE_FIELD_NUMBER, (WebSocketProtos$MarginAccountUpdate) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.EXCHANGE_RATES_LIST_SNAPSHOT_FIELD_NUMBER) {
            output.x0(WebSocketProtos$Response.EXCHANGE_RATES_LIST_SNAPSHOT_FIELD_NUMBER, (WebSocketProtos$ExchangeRatesListSnapshot) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.FLASH_EXCHANGE_ORDERS_SNAPSHOT_FIELD_NUMBER) {
            output.x0(WebSocketProtos$Response.FLASH_EXCHANGE_ORDERS_SNAPSHOT_FIELD_NUMBER, (WebSocketProtos$FlashExchangeOrdersSnapshot) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.FLASH_EXCHANGE_ORDER_UPDATE_FIELD_NUMBER) {
            output.x0(WebSocketProtos$Response.FLASH_EXCHANGE_ORDER_UPDATE_FIELD_NUMBER, (WebSocketProtos$FlashExchangeOrderUpdate) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.EXCHANGE_RATES_LIST_UPDATE_FIELD_NUMBER) {
            output.x0(WebSocketProtos$Response.EXCHANGE_RATES_LIST_UPDATE_FIELD_NUMBER, (WebSocketProtos$ExchangeRatesListUpdate) this.payload_);
        }
        // Field 200 comes last because it is the highest number.
        if (this.payloadCase_ == WebSocketProtos$Response.HEARTBEAT_FIELD_NUMBER) {
            output.x0(WebSocketProtos$Response.HEARTBEAT_FIELD_NUMBER, (WebSocketProtos$Heartbeat) this.payload_);
        }
    }

    /**
     * Size in bytes of what writeTo emits. Adding a member means adding matching branches here and
     * in writeTo.
     */
    @Override
    public int getSerializedSize() {
        int memoizedSize = this.memoizedSerializedSize;
        // -1 marks the size as not yet computed. Once a size is stored, later calls return it
        // without looking at the fields again.
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        // Same empty-string rule as writeTo: an empty request id contributes 0 bytes.
        int size = !this.requestId_.isEmpty() ? com.google.protobuf.i_2.M(1, getRequestId()) + 0 : 0;
        if (this.payloadCase_ == WebSocketProtos$Response.SUCCESS_FIELD_NUMBER) {
            size += com.google.protobuf.i_2.D(WebSocketProtos$Response.SUCCESS_FIELD_NUMBER, (WebSocketProtos$Success) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.ERROR_FIELD_NUMBER) {
            size += com.google.protobuf.i_2.D(WebSocketProtos$Response.ERROR_FIELD_NUMBER, (WebSocketProtos$Error) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.PONG_FIELD_NUMBER) {
            size += com.google.protobuf.i_2.D(WebSocketProtos$Response.PONG_FIELD_NUMBER, (WebSocketProtos$Pong) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.TICKERS_SNAPSHOT_FIELD_NUMBER) {
            size += com.google.protobuf.i_2.D(WebSocketProtos$Response.TICKERS_SNAPSHOT_FIELD_NUMBER, (WebSocketProtos$TickersSnapshot) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.TICKER_UPDATE_FIELD_NUMBER) {
            size += com.google.protobuf.i_2.D(WebSocketProtos$Response.TICKER_UPDATE_FIELD_NUMBER, (WebSocketProtos$TickerUpdate) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.TRADES_SNAPSHOT_FIELD_NUMBER) {
            size += com.google.protobuf.i_2.D(WebSocketProtos$Response.TRADES_SNAPSHOT_FIELD_NUMBER, (WebSocketProtos$TradesSnapshot) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.TRADE_UPDATE_FIELD_NUMBER) {
            size += com.google.protobuf.i_2.D(WebSocketProtos$Response.TRADE_UPDATE_FIELD_NUMBER, (WebSocketProtos$TradeUpdate) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.DEPTH_SNAPSHOT_FIELD_NUMBER) {
            size += com.google.protobuf.i_2.D(WebSocketProtos$Response.DEPTH_SNAPSHOT_FIELD_NUMBER, (WebSocketProtos$DepthSnapshot) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.DEPTH_UPDATE_FIELD_NUMBER) {
            size += com.google.protobuf.i_2.D(WebSocketProtos$Response.DEPTH_UPDATE_FIELD_NUMBER, (WebSocketProtos$DepthUpdate) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.ACCOUNTS_SNAPSHOT_FIELD_NUMBER) {
            size += com.google.protobuf.i_2.D(WebSocketProtos$Response.ACCOUNTS_SNAPSHOT_FIELD_NUMBER, (WebSocketProtos$AccountsSnapshot) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.ACCOUNT_UPDATE_FIELD_NUMBER) {
            size += com.google.protobuf.i_2.D(WebSocketProtos$Response.ACCOUNT_UPDATE_FIELD_NUMBER, (WebSocketProtos$AccountUpdate) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.CANDLES_SNAPSHOT_FIELD_NUMBER) {
            size += com.google.protobuf.i_2.D(WebSocketProtos$Response.CANDLES_SNAPSHOT_FIELD_NUMBER, (WebSocketProtos$CandlesSnapshot) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.CANDLE_UPDATE_FIELD_NUMBER) {
            size += com.google.protobuf.i_2.D(WebSocketProtos$Response.CANDLE_UPDATE_FIELD_NUMBER, (WebSocketProtos$CandleUpdate) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.ORDERS_SNAPSHOT_FIELD_NUMBER) {
            size += com.google.protobuf.i_2.D(WebSocketProtos$Response.ORDERS_SNAPSHOT_FIELD_NUMBER, (WebSocketProtos$OrdersSnapshot) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.ORDER_UPDATE_FIELD_NUMBER) {
            size += com.google.protobuf.i_2.D(WebSocketProtos$Response.ORDER_UPDATE_FIELD_NUMBER, (WebSocketProtos$OrderUpdate) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.LIST_MARKETS_RESPONSE_FIELD_NUMBER) {
            size += com.google.protobuf.i_2.D(WebSocketProtos$Response.LIST_MARKETS_RESPONSE_FIELD_NUMBER, (WebSocketProtos$ListMarketsResponse) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.MARGIN_ACCOUNTS_SNAPSHOT_FIELD_NUMBER) {
            size += com.google.protobuf.i_2.D(WebSocketProtos$Response.MARGIN_ACCOUNTS_SNAPSHOT_FIELD_NUMBER, (WebSocketProtos$MarginAccountsSnapshot) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.MARGIN_ACCOUNT_UPDATE_FIELD_NUMBER) {
            size += com.google.protobuf.i_2.D(WebSocketProtos$Response.MARGIN_ACCOUNT_UPDATE_FIELD_NUMBER, (WebSocketProtos$MarginAccountUpdate) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.EXCHANGE_RATES_LIST_SNAPSHOT_FIELD_NUMBER) {
            size += com.google.protobuf.i_2.D(WebSocketProtos$Response.EXCHANGE_RATES_LIST_SNAPSHOT_FIELD_NUMBER, (WebSocketProtos$ExchangeRatesListSnapshot) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.FLASH_EXCHANGE_ORDERS_SNAPSHOT_FIELD_NUMBER) {
            size += com.google.protobuf.i_2.D(WebSocketProtos$Response.FLASH_EXCHANGE_ORDERS_SNAPSHOT_FIELD_NUMBER, (WebSocketProtos$FlashExchangeOrdersSnapshot) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.FLASH_EXCHANGE_ORDER_UPDATE_FIELD_NUMBER) {
            size += com.google.protobuf.i_2.D(WebSocketProtos$Response.FLASH_EXCHANGE_ORDER_UPDATE_FIELD_NUMBER, (WebSocketProtos$FlashExchangeOrderUpdate) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.EXCHANGE_RATES_LIST_UPDATE_FIELD_NUMBER) {
            size += com.google.protobuf.i_2.D(WebSocketProtos$Response.EXCHANGE_RATES_LIST_UPDATE_FIELD_NUMBER, (WebSocketProtos$ExchangeRatesListUpdate) this.payload_);
        }
        if (this.payloadCase_ == WebSocketProtos$Response.HEARTBEAT_FIELD_NUMBER) {
            size += com.google.protobuf.i_2.D(WebSocketProtos$Response.HEARTBEAT_FIELD_NUMBER, (WebSocketProtos$Heartbeat) this.payload_);
        }
        // Caches the result for the early return above.
        this.memoizedSerializedSize = size;
        return size;
    }

    /**
     * One constant per payload member, plus PAYLOAD_NOT_SET for 0. Each constant carries its field
     * number.
     */
    public enum PayloadCase implements x_2.c_2 {
        SUCCESS(WebSocketProtos$Response.SUCCESS_FIELD_NUMBER),
        ERROR(WebSocketProtos$Response.ERROR_FIELD_NUMBER),
        PONG(WebSocketProtos$Response.PONG_FIELD_NUMBER),
        HEARTBEAT(WebSocketProtos$Response.HEARTBEAT_FIELD_NUMBER),
        TICKERS_SNAPSHOT(WebSocketProtos$Response.TICKERS_SNAPSHOT_FIELD_NUMBER),
        TICKER_UPDATE(WebSocketProtos$Response.TICKER_UPDATE_FIELD_NUMBER),
        TRADES_SNAPSHOT(WebSocketProtos$Response.TRADES_SNAPSHOT_FIELD_NUMBER),
        TRADE_UPDATE(WebSocketProtos$Response.TRADE_UPDATE_FIELD_NUMBER),
        DEPTH_SNAPSHOT(WebSocketProtos$Response.DEPTH_SNAPSHOT_FIELD_NUMBER),
        DEPTH_UPDATE(WebSocketProtos$Response.DEPTH_UPDATE_FIELD_NUMBER),
        ACCOUNTS_SNAPSHOT(WebSocketProtos$Response.ACCOUNTS_SNAPSHOT_FIELD_NUMBER),
        ACCOUNT_UPDATE(WebSocketProtos$Response.ACCOUNT_UPDATE_FIELD_NUMBER),
        CANDLES_SNAPSHOT(WebSocketProtos$Response.CANDLES_SNAPSHOT_FIELD_NUMBER),
        CANDLE_UPDATE(WebSocketProtos$Response.CANDLE_UPDATE_FIELD_NUMBER),
        ORDERS_SNAPSHOT(WebSocketProtos$Response.ORDERS_SNAPSHOT_FIELD_NUMBER),
        ORDER_UPDATE(WebSocketProtos$Response.ORDER_UPDATE_FIELD_NUMBER),
        LIST_MARKETS_RESPONSE(WebSocketProtos$Response.LIST_MARKETS_RESPONSE_FIELD_NUMBER),
        MARGIN_ACCOUNTS_SNAPSHOT(WebSocketProtos$Response.MARGIN_ACCOUNTS_SNAPSHOT_FIELD_NUMBER),
        MARGIN_ACCOUNT_UPDATE(WebSocketProtos$Response.MARGIN_ACCOUNT_UPDATE_FIELD_NUMBER),
        EXCHANGE_RATES_LIST_SNAPSHOT(WebSocketProtos$Response.EXCHANGE_RATES_LIST_SNAPSHOT_FIELD_NUMBER),
        FLASH_EXCHANGE_ORDERS_SNAPSHOT(WebSocketProtos$Response.FLASH_EXCHANGE_ORDERS_SNAPSHOT_FIELD_NUMBER),
        FLASH_EXCHANGE_ORDER_UPDATE(WebSocketProtos$Response.FLASH_EXCHANGE_ORDER_UPDATE_FIELD_NUMBER),
        EXCHANGE_RATES_LIST_UPDATE(WebSocketProtos$Response.EXCHANGE_RATES_LIST_UPDATE_FIELD_NUMBER),
        /**
         * 0 is never a field number, so it can stand for "nothing set".
         */
        PAYLOAD_NOT_SET(0);

        private final int value;

        private PayloadCase(int i) {
            this.value = i;
        }

        /**
         * Gives the same result as forNumber, including null for unknown numbers.
         */
        @Deprecated
        public static PayloadCase valueOf(int i) {
            return forNumber(i);
        }

        @Override // com.google.protobuf.x_2.c_2
        public int getNumber() {
            return this.value;
        }

        /**
         * Maps 0, 200 and 98 to 119 to their constants; any other number returns null instead of
         * throwing. For example, forNumber(1) returns null even though 1 is a field of the
         * message, because it is not part of the payload.
         */
        public static PayloadCase forNumber(int i) {
            if (i == 0) {
                return PAYLOAD_NOT_SET;
            }
            // 200 is tested on its own, apart from the contiguous 98 to 119 range handled by the
            // switches below.
            if (i == WebSocketProtos$Response.HEARTBEAT_FIELD_NUMBER) {
                return HEARTBEAT;
            }
            // Covers 102 to 119. Numbers 98 to 101 reach the inner switch through default.
            switch (i) {
                case WebSocketProtos$Response.TICKER_UPDATE_FIELD_NUMBER:
                    return TICKER_UPDATE;
                case WebSocketProtos$Response.TRADES_SNAPSHOT_FIELD_NUMBER:
                    return TRADES_SNAPSHOT;
                case WebSocketProtos$Response.TRADE_UPDATE_FIELD_NUMBER:
                    return TRADE_UPDATE;
                case WebSocketProtos$Response.DEPTH_SNAPSHOT_FIELD_NUMBER:
                    return DEPTH_SNAPSHOT;
                case WebSocketProtos$Response.DEPTH_UPDATE_FIELD_NUMBER:
                    return DEPTH_UPDATE;
                case WebSocketProtos$Response.ACCOUNTS_SNAPSHOT_FIELD_NUMBER:
                    return ACCOUNTS_SNAPSHOT;
                case WebSocketProtos$Response.ACCOUNT_UPDATE_FIELD_NUMBER:
                    return ACCOUNT_UPDATE;
                case WebSocketProtos$Response.CANDLES_SNAPSHOT_FIELD_NUMBER:
                    return CANDLES_SNAPSHOT;
                case WebSocketProtos$Response.CANDLE_UPDATE_FIELD_NUMBER:
                    return CANDLE_UPDATE;
                case WebSocketProtos$Response.ORDERS_SNAPSHOT_FIELD_NUMBER:
                    return ORDERS_SNAPSHOT;
                case WebSocketProtos$Response.ORDER_UPDATE_FIELD_NUMBER:
                    return ORDER_UPDATE;
                case WebSocketProtos$Response.LIST_MARKETS_RESPONSE_FIELD_NUMBER:
                    return LIST_MARKETS_RESPONSE;
                case WebSocketProtos$Response.MARGIN_ACCOUNTS_SNAPSHOT_FIELD_NUMBER:
                    return MARGIN_ACCOUNTS_SNAPSHOT;
                case WebSocketProtos$Response.MARGIN_ACCOUNT_UPDATE_FIELD_NUMBER:
                    return MARGIN_ACCOUNT_UPDATE;
                case WebSocketProtos$Response.EXCHANGE_RATES_LIST_SNAPSHOT_FIELD_NUMBER:
                    return EXCHANGE_RATES_LIST_SNAPSHOT;
                case WebSocketProtos$Response.FLASH_EXCHANGE_ORDERS_SNAPSHOT_FIELD_NUMBER:
                    return FLASH_EXCHANGE_ORDERS_SNAPSHOT;
                case WebSocketProtos$Response.FLASH_EXCHANGE_ORDER_UPDATE_FIELD_NUMBER:
                    return FLASH_EXCHANGE_ORDER_UPDATE;
                case WebSocketProtos$Response.EXCHANGE_RATES_LIST_UPDATE_FIELD_NUMBER:
                    return EXCHANGE_RATES_LIST_UPDATE;
                default:
                    // Covers 98 to 101, the part of the range the outer switch leaves out.
                    switch (i) {
                        case WebSocketProtos$Response.SUCCESS_FIELD_NUMBER:
                            return SUCCESS;
                        case WebSocketProtos$Response.ERROR_FIELD_NUMBER:
                            return ERROR;
                        case WebSocketProtos$Response.PONG_FIELD_NUMBER:
                            return PONG;
                        case WebSocketProtos$Response.TICKERS_SNAPSHOT_FIELD_NUMBER:
                            return TICKERS_SNAPSHOT;
                        default:
                            // An unknown number ends here, and getPayloadCase() would then return
                            // null.
                            return null;
                    }
            }
        }
    }
}

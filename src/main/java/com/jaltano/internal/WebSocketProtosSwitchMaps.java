/*
 * Builds three lookup tables that turn an enum constant's ordinal into a small case number
 * counting up from 1. The tables cover the response payload cases, the request payload cases, and
 * the protobuf lite MethodToInvoke constants. Each table is an int array sized to its enum's
 * values() length, so any ordinal of that enum is a valid index. Constants not written here keep
 * the default 0, which no case number uses. All three arrays are filled once, when the class is
 * initialized, and are only read after that.
 */
package com.jaltano.internal;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Package-private holder with only static state, so the tables exist once per class loader and are
 * filled when the class is first initialized.
 */
class WebSocketProtosSwitchMaps {

    /**
     * Indexed by Response.PayloadCase ordinal; the value is the case number written in the static
     * block below, or 0 for a constant that has no entry. Because this array is created in its
     * declaration and Java runs static initializers in textual order, it already exists before the
     * block writes into it.
     */
    static final int[] $SwitchMap$com$jaltano$internal$WebSocketProtos$Response$PayloadCase = new int[WebSocketProtos.Response.PayloadCase.values().length];
    /**
     * Blank final, assigned exactly once in the static block before any of its slots are written;
     * the language rule on finals forbids a second assignment.
     */
    static final int[] $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke;
    /**
     * Indexed by Request.PayloadCase ordinal, which fits because the array length is
     * values().length. Like the field above, it is created inside the static block, so a read
     * before initialization finishes is not possible from outside the class.
     */
    static final int[] $SwitchMap$com$jaltano$internal$WebSocketProtos$Request$PayloadCase;

    static {
        // Each entry stands alone in its own try: referencing a constant the enum no longer
        // declares throws NoSuchFieldError at run time, and catching it leaves only that slot at 0
        // instead of failing class initialization and losing the whole table. For example, if
        // SUCCESS has ordinal 1, slot 1 becomes 1.
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Response$PayloadCase[WebSocketProtos.Response.PayloadCase.SUCCESS.ordinal()] = 1; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Response$PayloadCase[WebSocketProtos.Response.PayloadCase.ERROR.ordinal()] = 2; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Response$PayloadCase[WebSocketProtos.Response.PayloadCase.PONG.ordinal()] = 3; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Response$PayloadCase[WebSocketProtos.Response.PayloadCase.HEARTBEAT.ordinal()] = 4; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Response$PayloadCase[WebSocketProtos.Response.PayloadCase.TICKERS_SNAPSHOT.ordinal()] = 5; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Response$PayloadCase[WebSocketProtos.Response.PayloadCase.TICKER_UPDATE.ordinal()] = 6; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Response$PayloadCase[WebSocketProtos.Response.PayloadCase.TRADES_SNAPSHOT.ordinal()] = 7; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Response$PayloadCase[WebSocketProtos.Response.PayloadCase.TRADE_UPDATE.ordinal()] = 8; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Response$PayloadCase[WebSocketProtos.Response.PayloadCase.DEPTH_SNAPSHOT.ordinal()] = 9; } catch (NoSuchFieldError ignored) { }
        // Numbers follow the order of the lines, not the enum's ordinals, so a lookup of
        // DEPTH_UPDATE yields 10 whatever its position in the enum. Reordering the enum leaves
        // these results unchanged.
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Response$PayloadCase[WebSocketProtos.Response.PayloadCase.DEPTH_UPDATE.ordinal()] = 10; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Response$PayloadCase[WebSocketProtos.Response.PayloadCase.ACCOUNTS_SNAPSHOT.ordinal()] = 11; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Response$PayloadCase[WebSocketProtos.Response.PayloadCase.ACCOUNT_UPDATE.ordinal()] = 12; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Response$PayloadCase[WebSocketProtos.Response.PayloadCase.CANDLES_SNAPSHOT.ordinal()] = 13; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Response$PayloadCase[WebSocketProtos.Response.PayloadCase.CANDLE_UPDATE.ordinal()] = 14; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Response$PayloadCase[WebSocketProtos.Response.PayloadCase.ORDERS_SNAPSHOT.ordinal()] = 15; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Response$PayloadCase[WebSocketProtos.Response.PayloadCase.ORDER_UPDATE.ordinal()] = 16; } catch (NoSuchFieldError ignored) { }
        // Adding a new response case to the enum without a line here still works: the array grows
        // with values().length and the new slot reads 0.
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Response$PayloadCase[WebSocketProtos.Response.PayloadCase.LIST_MARKETS_RESPONSE.ordinal()] = 17; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Response$PayloadCase[WebSocketProtos.Response.PayloadCase.MARGIN_ACCOUNTS_SNAPSHOT.ordinal()] = 18; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Response$PayloadCase[WebSocketProtos.Response.PayloadCase.MARGIN_ACCOUNT_UPDATE.ordinal()] = 19; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Response$PayloadCase[WebSocketProtos.Response.PayloadCase.EXCHANGE_RATES_LIST_SNAPSHOT.ordinal()] = 20; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Response$PayloadCase[WebSocketProtos.Response.PayloadCase.FLASH_EXCHANGE_ORDERS_SNAPSHOT.ordinal()] = 21; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Response$PayloadCase[WebSocketProtos.Response.PayloadCase.FLASH_EXCHANGE_ORDER_UPDATE.ordinal()] = 22; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Response$PayloadCase[WebSocketProtos.Response.PayloadCase.EXCHANGE_RATES_LIST_UPDATE.ordinal()] = 23; } catch (NoSuchFieldError ignored) { }
        // PAYLOAD_NOT_SET gets its own number, 24, so a response with no payload is told apart
        // from a constant that was never mapped (0).
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Response$PayloadCase[WebSocketProtos.Response.PayloadCase.PAYLOAD_NOT_SET.ordinal()] = 24; } catch (NoSuchFieldError ignored) { }

        // This array is sized from the protobuf library's own enum, so a library with more or
        // fewer MethodToInvoke constants still gets an array that fits every ordinal it has.
        $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke = new int[GeneratedMessageLite.MethodToInvoke.values().length];
        // Numbering restarts at 1 for each table; the three tables share no numbers meaning across
        // them, so a 1 here is unrelated to a 1 in either payload table.
        try { $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke[GeneratedMessageLite.MethodToInvoke.NEW_MUTABLE_INSTANCE.ordinal()] = 1; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke[GeneratedMessageLite.MethodToInvoke.IS_INITIALIZED.ordinal()] = 2; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke[GeneratedMessageLite.MethodToInvoke.MAKE_IMMUTABLE.ordinal()] = 3; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke[GeneratedMessageLite.MethodToInvoke.NEW_BUILDER.ordinal()] = 4; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke[GeneratedMessageLite.MethodToInvoke.VISIT.ordinal()] = 5; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke[GeneratedMessageLite.MethodToInvoke.MERGE_FROM_STREAM.ordinal()] = 6; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke[GeneratedMessageLite.MethodToInvoke.GET_DEFAULT_INSTANCE.ordinal()] = 7; } catch (NoSuchFieldError ignored) { }
        // A MethodToInvoke constant without a line in this table (any added by the library) reads
        // 0 here.
        try { $SwitchMap$com$google$protobuf$GeneratedMessageLite$MethodToInvoke[GeneratedMessageLite.MethodToInvoke.GET_PARSER.ordinal()] = 8; } catch (NoSuchFieldError ignored) { }

        // Created only after the other two tables are filled. An error other than NoSuchFieldError
        // anywhere above would abort initialization before this point, and later uses of the class
        // then fail with NoClassDefFoundError.
        $SwitchMap$com$jaltano$internal$WebSocketProtos$Request$PayloadCase = new int[WebSocketProtos.Request.PayloadCase.values().length];
        // Same pattern as the response table: the value is the line's position in this list, and a
        // missing constant is skipped through the caught NoSuchFieldError, leaving its slot 0.
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Request$PayloadCase[WebSocketProtos.Request.PayloadCase.HEARTBEAT_REQUEST.ordinal()] = 1; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Request$PayloadCase[WebSocketProtos.Request.PayloadCase.PING.ordinal()] = 2; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Request$PayloadCase[WebSocketProtos.Request.PayloadCase.SUBSCRIBE_MARKETS_TICKER_REQUEST.ordinal()] = 3; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Request$PayloadCase[WebSocketProtos.Request.PayloadCase.SUBSCRIBE_MARKET_TRADES_REQUEST.ordinal()] = 4; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Request$PayloadCase[WebSocketProtos.Request.PayloadCase.SUBSCRIBE_MARKET_DEPTH_REQUEST.ordinal()] = 5; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Request$PayloadCase[WebSocketProtos.Request.PayloadCase.SUBSCRIBE_MARKET_CANDLES_REQUEST.ordinal()] = 6; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Request$PayloadCase[WebSocketProtos.Request.PayloadCase.SUBSCRIBE_VIEWER_ACCOUNTS_REQUEST.ordinal()] = 7; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Request$PayloadCase[WebSocketProtos.Request.PayloadCase.SUBSCRIBE_VIEWER_ORDERS_REQUEST.ordinal()] = 8; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Request$PayloadCase[WebSocketProtos.Request.PayloadCase.UNSUBSCRIBE_MARKETS_TICKER_REQUEST.ordinal()] = 9; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Request$PayloadCase[WebSocketProtos.Request.PayloadCase.UNSUBSCRIBE_MARKET_TRADES_REQUEST.ordinal()] = 10; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Request$PayloadCase[WebSocketProtos.Request.PayloadCase.UNSUBSCRIBE_MARKET_DEPTH_REQUEST.ordinal()] = 11; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Request$PayloadCase[WebSocketProtos.Request.PayloadCase.UNSUBSCRIBE_MARKET_CANDLES_REQUEST.ordinal()] = 12; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Request$PayloadCase[WebSocketProtos.Request.PayloadCase.UNSUBSCRIBE_VIEWER_ACCOUNTS_REQUEST.ordinal()] = 13; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Request$PayloadCase[WebSocketProtos.Request.PayloadCase.UNSUBSCRIBE_VIEWER_ORDERS_REQUEST.ordinal()] = 14; } catch (NoSuchFieldError ignored) { }
        // Subscribe and unsubscribe kinds get distinct numbers (for example 7 and 13 for the
        // viewer accounts pair), so each request kind maps to a different case.
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Request$PayloadCase[WebSocketProtos.Request.PayloadCase.AUTHENTICATE_CUSTOMER_REQUEST.ordinal()] = 15; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Request$PayloadCase[WebSocketProtos.Request.PayloadCase.CREATE_ORDER_REQUEST.ordinal()] = 16; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Request$PayloadCase[WebSocketProtos.Request.PayloadCase.CANCEL_ORDER_REQUEST.ordinal()] = 17; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Request$PayloadCase[WebSocketProtos.Request.PayloadCase.CANCEL_ALL_ORDERS_REQUEST.ordinal()] = 18; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Request$PayloadCase[WebSocketProtos.Request.PayloadCase.LIST_MARKETS_REQUEST.ordinal()] = 19; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Request$PayloadCase[WebSocketProtos.Request.PayloadCase.SUBSCRIBE_MARKET_TICKERS_REQUEST.ordinal()] = 20; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Request$PayloadCase[WebSocketProtos.Request.PayloadCase.UNSUBSCRIBE_MARKET_TICKERS_REQUEST.ordinal()] = 21; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Request$PayloadCase[WebSocketProtos.Request.PayloadCase.SUBSCRIBE_VIEWER_MARGIN_ACCOUNTS_REQUEST.ordinal()] = 22; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Request$PayloadCase[WebSocketProtos.Request.PayloadCase.UNSUBSCRIBE_VIEWER_MARGIN_ACCOUNTS_REQUEST.ordinal()] = 23; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Request$PayloadCase[WebSocketProtos.Request.PayloadCase.SUBSCRIBE_EXCHANGE_RATES_LIST_REQUEST.ordinal()] = 24; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Request$PayloadCase[WebSocketProtos.Request.PayloadCase.UNSUBSCRIBE_EXCHANGE_RATES_LIST_REQUEST.ordinal()] = 25; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Request$PayloadCase[WebSocketProtos.Request.PayloadCase.SUBSCRIBE_FLASH_EXCHANGE_ORDERS_REQUEST.ordinal()] = 26; } catch (NoSuchFieldError ignored) { }
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Request$PayloadCase[WebSocketProtos.Request.PayloadCase.UNSUBSCRIBE_FLASH_EXCHANGE_ORDERS_REQUEST.ordinal()] = 27; } catch (NoSuchFieldError ignored) { }
        // The request table, like the response table, maps PAYLOAD_NOT_SET last, here to 28,
        // keeping an empty request distinct from an unmapped constant at 0.
        try { $SwitchMap$com$jaltano$internal$WebSocketProtos$Request$PayloadCase[WebSocketProtos.Request.PayloadCase.PAYLOAD_NOT_SET.ordinal()] = 28; } catch (NoSuchFieldError ignored) { }
    }
}

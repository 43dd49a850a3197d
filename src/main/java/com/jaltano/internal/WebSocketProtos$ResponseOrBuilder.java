package com.jaltano.internal;

import com.google.protobuf.MessageLite;

/**
 * Read-only view shared by a response message and its builder. Like the request, it pairs a
 * request id with one payload: a snapshot, an update, a success, an error or a keep-alive reply.
 */
public interface WebSocketProtos$ResponseOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {

  String getRequestId();

  com.google.protobuf.ByteString
      getRequestIdBytes();

  WebSocketProtos$ExchangeRatesListSnapshot getExchangeRatesListSnapshot();

  WebSocketProtos$ExchangeRatesListUpdate getExchangeRatesListUpdate();

  WebSocketProtos$AccountsSnapshot getAccountsSnapshot();

  WebSocketProtos$AccountUpdate getAccountUpdate();

  WebSocketProtos$FlashExchangeOrdersSnapshot getFlashExchangeOrdersSnapshot();

  WebSocketProtos$FlashExchangeOrderUpdate getFlashExchangeOrderUpdate();

  WebSocketProtos$MarginAccountsSnapshot getMarginAccountsSnapshot();

  WebSocketProtos$MarginAccountUpdate getMarginAccountUpdate();

  WebSocketProtos$OrdersSnapshot getOrdersSnapshot();

  WebSocketProtos$OrderUpdate getOrderUpdate();

  WebSocketProtos$Success getSuccess();

  WebSocketProtos$Error getError();

  WebSocketProtos$DepthSnapshot getDepthSnapshot();

  WebSocketProtos$DepthUpdate getDepthUpdate();

  WebSocketProtos$CandlesSnapshot getCandlesSnapshot();

  WebSocketProtos$CandleUpdate getCandleUpdate();

  WebSocketProtos$TickersSnapshot getTickersSnapshot();

  WebSocketProtos$TickerUpdate getTickerUpdate();

  WebSocketProtos$TradesSnapshot getTradesSnapshot();

  WebSocketProtos$TradeUpdate getTradeUpdate();

  WebSocketProtos$ListMarketsResponse getListMarketsResponse();

  WebSocketProtos$Pong getPong();

  WebSocketProtos$Heartbeat getHeartbeat();

  /**
   * Dispatch on this. Payload getters for other kinds return default instances, never null.
   */
  public WebSocketProtos$Response.PayloadCase getPayloadCase();

  @Override
  MessageLite getDefaultInstanceForType();

  @Override
  boolean isInitialized();
}

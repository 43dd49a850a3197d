package com.jaltano.internal;

import com.google.protobuf.MessageLite;

/**
 * Read-only view shared by a request message and its builder. Each request carries a request id
 * and one payload, chosen from the getters below.
 */
public interface WebSocketProtos$RequestOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {

  String getRequestId();

  com.google.protobuf.ByteString
      getRequestIdBytes();

  WebSocketProtos$SubscribeExchangeRatesListRequest getSubscribeExchangeRatesListRequest();

  WebSocketProtos$UnsubscribeExchangeRatesListRequest getUnsubscribeExchangeRatesListRequest();

  WebSocketProtos$AuthenticateCustomerRequest getAuthenticateCustomerRequest();

  WebSocketProtos$SubscribeFlashExchangeOrdersRequest getSubscribeFlashExchangeOrdersRequest();

  WebSocketProtos$UnsubscribeFlashExchangeOrdersRequest getUnsubscribeFlashExchangeOrdersRequest();

  WebSocketProtos$SubscribeViewerAccountsRequest getSubscribeViewerAccountsRequest();

  WebSocketProtos$UnsubscribeViewerAccountsRequest getUnsubscribeViewerAccountsRequest();

  WebSocketProtos$SubscribeViewerMarginAccountsRequest getSubscribeViewerMarginAccountsRequest();

  WebSocketProtos$UnsubscribeViewerMarginAccountsRequest getUnsubscribeViewerMarginAccountsRequest();

  WebSocketProtos$SubscribeViewerOrdersRequest getSubscribeViewerOrdersRequest();

  WebSocketProtos$UnsubscribeViewerOrdersRequest getUnsubscribeViewerOrdersRequest();

  WebSocketProtos$CreateOrderRequest getCreateOrderRequest();

  WebSocketProtos$CancelAllOrdersRequest getCancelAllOrdersRequest();

  WebSocketProtos$CancelOrderRequest getCancelOrderRequest();

  WebSocketProtos$SubscribeMarketDepthRequest getSubscribeMarketDepthRequest();

  WebSocketProtos$UnsubscribeMarketDepthRequest getUnsubscribeMarketDepthRequest();

  WebSocketProtos$SubscribeMarketCandlesRequest getSubscribeMarketCandlesRequest();

  WebSocketProtos$UnsubscribeMarketCandlesRequest getUnsubscribeMarketCandlesRequest();

  WebSocketProtos$SubscribeMarketsTickerRequest getSubscribeMarketsTickerRequest();

  WebSocketProtos$UnsubscribeMarketsTickerRequest getUnsubscribeMarketsTickerRequest();

  WebSocketProtos$SubscribeMarketTickersRequest getSubscribeMarketTickersRequest();

  WebSocketProtos$UnsubscribeMarketTickersRequest getUnsubscribeMarketTickersRequest();

  WebSocketProtos$SubscribeMarketTradesRequest getSubscribeMarketTradesRequest();

  WebSocketProtos$UnsubscribeMarketTradesRequest getUnsubscribeMarketTradesRequest();

  WebSocketProtos$ListMarketsRequest getListMarketsRequest();

  WebSocketProtos$Ping getPing();

  WebSocketProtos$HeartbeatRequest getHeartbeatRequest();

  /**
   * Check this before reading a payload getter. Getters for payload kinds that are not set return
   * default instances, not null, so an empty payload looks the same as an absent one.
   */
  public WebSocketProtos$Request.PayloadCase getPayloadCase();

  @Override
  MessageLite getDefaultInstanceForType();

  @Override
  boolean isInitialized();
}

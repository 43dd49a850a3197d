package com.jaltano.internal;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read-only view shared by the message and its Builder, so code that only reads market and period
 * can take either one.
 */
public interface WebSocketProtos$UnsubscribeMarketCandlesRequestOrBuilder extends
    MessageLiteOrBuilder {

  @Override
  MessageLite getDefaultInstanceForType();

  /**
   * <pre>
   * Market name
   * </pre>
   *
   * <code>string market = 1;</code>
   */
  String getMarket();
  /**
   * <pre>
   * Market name
   * </pre>
   *
   * <code>string market = 1;</code>
   */
  com.google.protobuf.ByteString
      getMarketBytes();

  /**
   * <code>Candle.Period period = 2;</code>
   */
  int getPeriodValue();
  /**
   * <code>Candle.Period period = 2;</code>
   */
  WebSocketProtos$Candle.Period getPeriod();

  @Override
  boolean isInitialized();
}

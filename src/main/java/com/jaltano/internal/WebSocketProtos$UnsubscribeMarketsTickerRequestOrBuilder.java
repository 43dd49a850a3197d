package com.jaltano.internal;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read accessors shared by the message and its Builder, so code can read markets from either
 * without knowing which one it holds.
 */
public  interface WebSocketProtos$UnsubscribeMarketsTickerRequestOrBuilder extends
    MessageLiteOrBuilder {

  @java.lang.Override
  MessageLite getDefaultInstanceForType();

  /**
   * <code>repeated string markets = 1;</code>
   * @return A list containing the markets.
   */
  java.util.List<java.lang.String>
      getMarketsList();
  /**
   * <code>repeated string markets = 1;</code>
   * @return The count of markets.
   */
  int getMarketsCount();
  /**
   * <code>repeated string markets = 1;</code>
   * @param index The index of the element to return.
   * @return The markets at the given index.
   */
  java.lang.String getMarkets(int index);
  /**
   * <code>repeated string markets = 1;</code>
   * @param index The index of the value to return.
   * @return The bytes of the markets at the given index.
   */
  com.google.protobuf.ByteString
      getMarketsBytes(int index);

  @java.lang.Override
  boolean isInitialized();
}

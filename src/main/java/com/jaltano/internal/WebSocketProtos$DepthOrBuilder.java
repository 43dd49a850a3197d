package com.jaltano.internal;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * A read-only view shared by the depth message and its Builder. Code can read a market and its ask
 * and bid levels without knowing whether the message is still being built.
 */
public interface WebSocketProtos$DepthOrBuilder extends
    MessageLiteOrBuilder {

  /**
   * <pre>
   * market
   * </pre>
   */
  String getMarket();
  /**
   * <pre>
   * market
   * </pre>
   */
  ByteString
      getMarketBytes();

  /**
   * <pre>
   * Sell order book
   * </pre>
   */
  List<WebSocketProtos$PriceLevel> 
      getAsksList();
  /**
   * <pre>
   * Sell order book
   * </pre>
   */
  WebSocketProtos$PriceLevel getAsks(int index);
  /**
   * <pre>
   * Sell order book
   * </pre>
   */
  int getAsksCount();

  /**
   * <pre>
   * Buy order book
   * </pre>
   */
  List<WebSocketProtos$PriceLevel> 
      getBidsList();
  /**
   * <pre>
   * Buy order book
   * </pre>
   */
  WebSocketProtos$PriceLevel getBids(int index);
  /**
   * <pre>
   * Buy order book
   * </pre>
   */
  int getBidsCount();

  @Override
  MessageLite getDefaultInstanceForType();

  @Override
  boolean isInitialized();
}

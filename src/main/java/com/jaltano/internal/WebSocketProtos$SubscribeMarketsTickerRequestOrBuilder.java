package com.jaltano.internal;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Read side shared by the message and its Builder. On the Builder, getMarketsList is an
 * unmodifiable view; on the message it is the stored list.
 */
public interface WebSocketProtos$SubscribeMarketsTickerRequestOrBuilder extends
    MessageLiteOrBuilder {

  @Override
  MessageLite getDefaultInstanceForType();

  /**
   * <pre>
   * 市场标识
   * </pre>
   *
   * <code>repeated string markets = 1;</code>
   */
  List<String>
      getMarketsList();
  /**
   * <pre>
   * 市场标识
   * </pre>
   *
   * <code>repeated string markets = 1;</code>
   */
  int getMarketsCount();
  /**
   * <pre>
   * 市场标识
   * </pre>
   *
   * <code>repeated string markets = 1;</code>
   */
  String getMarkets(int index);
  /**
   * <pre>
   * 市场标识
   * </pre>
   *
   * <code>repeated string markets = 1;</code>
   */
  com.google.protobuf.ByteString
      getMarketsBytes(int index);

  @Override
  boolean isInitialized();
}

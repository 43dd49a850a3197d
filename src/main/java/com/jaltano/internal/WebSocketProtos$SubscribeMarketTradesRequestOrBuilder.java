package com.jaltano.internal;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read side shared by the message and its Builder, so code that only reads market and limit can
 * take either.
 */
public interface WebSocketProtos$SubscribeMarketTradesRequestOrBuilder extends
    MessageLiteOrBuilder {

  @Override
  MessageLite getDefaultInstanceForType();

  /**
   * <pre>
   * 市场标识
   * </pre>
   *
   * <code>string market = 1;</code>
   */
  String getMarket();
  /**
   * <pre>
   * 市场标识
   * </pre>
   *
   * <code>string market = 1;</code>
   */
  com.google.protobuf.ByteString
      getMarketBytes();

  /**
   * <pre>
   * 数量限制
   * </pre>
   */
  long getLimit();

  @Override
  boolean isInitialized();
}

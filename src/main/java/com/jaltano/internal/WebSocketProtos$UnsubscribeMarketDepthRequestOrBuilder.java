package com.jaltano.internal;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read-only view shared by the message and its Builder, so code that only reads market can take
 * either one.
 */
public interface WebSocketProtos$UnsubscribeMarketDepthRequestOrBuilder extends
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

  @Override
  boolean isInitialized();
}

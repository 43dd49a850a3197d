package com.jaltano.internal;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read-only view shared by the message and its Builder, so callers can read fields from either one
 * without building a message.
 */
public interface WebSocketProtos$SubscribeViewerOrdersRequestOrBuilder extends
    MessageLiteOrBuilder {

  /**
   * <code>string market = 1;</code>
   * @return The market.
   */
  String getMarket();
  /**
   * <code>string market = 1;</code>
   * @return The bytes for market.
   */
  ByteString
      getMarketBytes();

  /**
   * <code>BusinessUnit business_unit = 2;</code>
   * @return The enum numeric value on the wire for businessUnit.
   */
  int getBusinessUnitValue();
  /**
   * <code>BusinessUnit business_unit = 2;</code>
   * @return The businessUnit.
   */
  WebSocketProtos$BusinessUnit getBusinessUnit();

  @Override
  MessageLite getDefaultInstanceForType();

  @Override
  boolean isInitialized();
}

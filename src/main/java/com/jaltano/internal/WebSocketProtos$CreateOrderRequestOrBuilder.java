package com.jaltano.internal;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * This holds the read access shared by the message and its builder, so callers can accept either
 * one.
 */
public interface WebSocketProtos$CreateOrderRequestOrBuilder extends
    MessageLiteOrBuilder {

  /**
   * This returns the shared empty instance of the message type.
   */
  @Override
  MessageLite getDefaultInstanceForType();

  /**
   * There are no required fields here, so this reports whether the object can be serialized as is.
   */
  @Override
  boolean isInitialized();

  /**
   * <code>string price = 1;</code>
   * @return The price.
   */
  String getPrice();
  /**
   * <code>string price = 1;</code>
   * @return The bytes for price.
   */
  com.google.protobuf.ByteString
      getPriceBytes();

  /**
   * <code>string stop_price = 2;</code>
   * @return The stopPrice.
   */
  String getStopPrice();
  /**
   * <code>string stop_price = 2;</code>
   * @return The bytes for stopPrice.
   */
  com.google.protobuf.ByteString
      getStopPriceBytes();

  /**
   * <code>string amount = 3;</code>
   * @return The amount.
   */
  String getAmount();
  /**
   * <code>string amount = 3;</code>
   * @return The bytes for amount.
   */
  com.google.protobuf.ByteString
      getAmountBytes();

  /**
   * <code>string market = 4;</code>
   * @return The market.
   */
  String getMarket();
  /**
   * <code>string market = 4;</code>
   * @return The bytes for market.
   */
  com.google.protobuf.ByteString
      getMarketBytes();

  /**
   * <code>Order.Side side = 5;</code>
   * @return The enum numeric value on the wire for side.
   */
  int getSideValue();
  /**
   * <code>Order.Side side = 5;</code>
   * @return The side.
   */
  WebSocketProtos$Order.Side getSide();

  /**
   * <code>bool hidden = 6;</code>
   * @return The hidden.
   */
  boolean getHidden();

  /**
   * <code>bool immediate_or_cancel = 7;</code>
   * @return The immediateOrCancel.
   */
  boolean getImmediateOrCancel();
}

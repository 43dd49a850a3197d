package com.jaltano.internal;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Timestamp;

/**
 * Read-only view shared by the message and its Builder. Code can accept either one through this
 * type without building a message first.
 */
public interface WebSocketProtos$TradeOrBuilder extends
    MessageLiteOrBuilder {

  long getId();

  String getPrice();

  com.google.protobuf.ByteString
      getPriceBytes();

  String getAmount();

  com.google.protobuf.ByteString
      getAmountBytes();

  String getMarket();

  com.google.protobuf.ByteString
      getMarketBytes();

  boolean hasCreatedAt();

  Timestamp getCreatedAt();

  boolean hasMakerOrder();

  WebSocketProtos$Order getMakerOrder();

  boolean hasTakerOrder();

  WebSocketProtos$Order getTakerOrder();

  int getTakerSideValue();

  WebSocketProtos$Order.Side getTakerSide();

  @Override
  MessageLite getDefaultInstanceForType();

  @Override
  boolean isInitialized();
}

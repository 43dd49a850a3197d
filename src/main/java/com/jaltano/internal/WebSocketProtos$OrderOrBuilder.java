package com.jaltano.internal;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.y0_2;

/**
 * String fields have no has-method, so an unset string and an empty one read the same. Only
 * createdAt and updatedAt can report absence.
 */
public interface WebSocketProtos$OrderOrBuilder extends
    MessageLiteOrBuilder {

  String getId();
  com.google.protobuf.ByteString
      getIdBytes();

  String getMarket();
  com.google.protobuf.ByteString
      getMarketBytes();

  /**
   * Each enum field has an int accessor beside the typed one.
   */
  int getTypeValue();
  WebSocketProtos$Order.Type getType();

  int getSideValue();
  WebSocketProtos$Order.Side getSide();

  int getStateValue();
  WebSocketProtos$Order.State getState();

  int getBusinessUnitValue();
  WebSocketProtos$BusinessUnit getBusinessUnit();

  int getOperatorValue();
  WebSocketProtos$Order.Operator getOperator();

  /**
   * Amounts, prices and fees are carried as strings, not numeric types.
   */
  String getAmount();
  com.google.protobuf.ByteString
      getAmountBytes();

  String getPrice();
  com.google.protobuf.ByteString
      getPriceBytes();

  String getFilledAmount();
  com.google.protobuf.ByteString
      getFilledAmountBytes();

  String getAvgDealPrice();
  com.google.protobuf.ByteString
      getAvgDealPriceBytes();

  boolean getIoc();

  boolean hasCreatedAt();
  y0_2 getCreatedAt();

  boolean hasUpdatedAt();
  y0_2 getUpdatedAt();

  String getFilledFees();
  com.google.protobuf.ByteString
      getFilledFeesBytes();

  String getStopPrice();
  com.google.protobuf.ByteString
      getStopPriceBytes();

  @Override
  MessageLite getDefaultInstanceForType();

  @Override
  boolean isInitialized();
}

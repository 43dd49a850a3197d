package com.jaltano.internal;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Timestamp;

/**
 * Read view shared by a message and its builder.
 */
public interface WebSocketProtos$FlashExchangeOrderOrBuilder extends
    MessageLiteOrBuilder {

  long getId();

  long getCustomerId();

  long getDealerCid();

  String getPayAssetSymbol();
  ByteString
      getPayAssetSymbolBytes();

  String getExchangeAssetSymbol();
  ByteString
      getExchangeAssetSymbolBytes();

  /**
   * Status is available two ways: as the raw wire number and as the enum.
   */
  int getStatusValue();
  WebSocketProtos$FlashExchangeOrder.Status getStatus();

  /**
   * Amounts are exposed as text, each with a UTF-8 bytes view, not as numeric types.
   */
  String getEstimatedPayAmount();
  ByteString
      getEstimatedPayAmountBytes();

  String getPayAmount();
  ByteString
      getPayAmountBytes();

  String getExchangeAmount();
  ByteString
      getExchangeAmountBytes();

  /**
   * Check the has-methods before trusting the timestamp getters.
   */
  boolean hasCreatedAt();
  Timestamp getCreatedAt();

  boolean hasUpdatedAt();
  Timestamp getUpdatedAt();

  @Override
  MessageLite getDefaultInstanceForType();

  @Override
  boolean isInitialized();
}

package com.jaltano.internal;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Timestamp;

/**
 * Read-only view shared by the message and its Builder, so callers can read fields from either.
 * Getters never return null for strings or time.
 */
public interface WebSocketProtos$CandleOrBuilder extends
    MessageLiteOrBuilder {

  /**
   * Narrowed to `MessageLite` so both the message and the Builder can implement it.
   */
  @Override
  MessageLite getDefaultInstanceForType();

  /**
   * No required fields, so this always holds for this message.
   */
  @Override
  boolean isInitialized();

  /**
   * <code>string market = 1;</code>
   */
  String getMarket();
  /**
   * <code>string market = 1;</code>
   */
  ByteString
      getMarketBytes();

  /**
   * <code>.google.protobuf.Timestamp time = 2;</code>
   */
  boolean hasTime();
  /**
   * <code>.google.protobuf.Timestamp time = 2;</code>
   */
  Timestamp getTime();

  /**
   * <code>string open = 3;</code>
   */
  String getOpen();
  /**
   * <code>string open = 3;</code>
   */
  ByteString
      getOpenBytes();

  /**
   * <code>string high = 4;</code>
   */
  String getHigh();
  /**
   * <code>string high = 4;</code>
   */
  ByteString
      getHighBytes();

  /**
   * <code>string low = 5;</code>
   */
  String getLow();
  /**
   * <code>string low = 5;</code>
   */
  ByteString
      getLowBytes();

  /**
   * <code>string close = 6;</code>
   */
  String getClose();
  /**
   * <code>string close = 6;</code>
   */
  ByteString
      getCloseBytes();

  /**
   * <code>string volume = 7;</code>
   */
  String getVolume();
  /**
   * <code>string volume = 7;</code>
   */
  ByteString
      getVolumeBytes();

  /**
   * <code>Period period = 8;</code>
   */
  int getPeriodValue();
  /**
   * <code>Period period = 8;</code>
   */
  WebSocketProtos$Candle.Period getPeriod();
}

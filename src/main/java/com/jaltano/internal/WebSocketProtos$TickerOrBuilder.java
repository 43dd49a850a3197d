package com.jaltano.internal;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read-only view of the ticker fields. Prices, volume and daily change are strings, so callers
 * choose their own numeric parsing and precision. Only ask and bid have has-methods to tell an
 * unset field from a default one. For the string fields, an empty value is the only sign of being
 * unset.
 */
public interface WebSocketProtos$TickerOrBuilder extends
    MessageLiteOrBuilder {

  /**
   * @return The market.
   */
  String getMarket();
  /**
   * @return The bytes for market.
   */
  ByteString
      getMarketBytes();

  /**
   * @return Whether the ask field is set.
   */
  boolean hasAsk();
  /**
   * @return The ask.
   */
  WebSocketProtos$PriceLevel getAsk();

  /**
   * @return Whether the bid field is set.
   */
  boolean hasBid();
  /**
   * @return The bid.
   */
  WebSocketProtos$PriceLevel getBid();

  /**
   * @return The open.
   */
  String getOpen();
  /**
   * @return The bytes for open.
   */
  ByteString
      getOpenBytes();

  /**
   * @return The close.
   */
  String getClose();
  /**
   * @return The bytes for close.
   */
  ByteString
      getCloseBytes();

  /**
   * @return The low.
   */
  String getLow();
  /**
   * @return The bytes for low.
   */
  ByteString
      getLowBytes();

  /**
   * @return The high.
   */
  String getHigh();
  /**
   * @return The bytes for high.
   */
  ByteString
      getHighBytes();

  /**
   * @return The volume.
   */
  String getVolume();
  /**
   * @return The bytes for volume.
   */
  ByteString
      getVolumeBytes();

  /**
   * @return The dailyChangePerc.
   */
  String getDailyChangePerc();
  /**
   * @return The bytes for dailyChangePerc.
   */
  ByteString
      getDailyChangePercBytes();

  /**
   * @return The dailyChange.
   */
  String getDailyChange();
  /**
   * @return The bytes for dailyChange.
   */
  ByteString
      getDailyChangeBytes();

  @Override
  MessageLite getDefaultInstanceForType();

  @Override
  boolean isInitialized();
}

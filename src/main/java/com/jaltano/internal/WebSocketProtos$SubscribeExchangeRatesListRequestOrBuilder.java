package com.jaltano.internal;

import com.google.protobuf.MessageLite;

import java.util.List;

/**
 * Read-only view implemented by both the message and its Builder. quote is a single string; bases
 * is an ordered list that may be empty or repeat values. The Builder's list view is unmodifiable.
 */
public interface WebSocketProtos$SubscribeExchangeRatesListRequestOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string quote = 1;</code>
   * @return The quote.
   */
  String getQuote();
  /**
   * <code>string quote = 1;</code>
   * @return The bytes for quote.
   */
  com.google.protobuf.ByteString
      getQuoteBytes();

  /**
   * <code>repeated string bases = 2;</code>
   * @return A list containing the bases.
   */
  List<String>
      getBasesList();
  /**
   * <code>repeated string bases = 2;</code>
   * @return The count of bases.
   */
  int getBasesCount();
  /**
   * <code>repeated string bases = 2;</code>
   * @param index The index of the element to return.
   * @return The bases at the given index.
   */
  String getBases(int index);
  /**
   * <code>repeated string bases = 2;</code>
   * @param index The index of the value to return.
   * @return The bytes of the bases at the given index.
   */
  com.google.protobuf.ByteString getBasesBytes(int index);

  @Override
  MessageLite getDefaultInstanceForType();

  @Override
  boolean isInitialized();
}

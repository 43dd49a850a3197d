package com.jaltano.internal;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface WebSocketProtos$SubscribeMarketCandlesRequestOrBuilder extends
    MessageLiteOrBuilder {

  @Override
  MessageLite getDefaultInstanceForType();

  String getMarket();
  ByteString
      getMarketBytes();

  /**
   * Returns the stored number even when getPeriod can only report UNRECOGNIZED.
   */
  int getPeriodValue();
  WebSocketProtos$Candle.Period getPeriod();

  long getLimit();

  @Override
  boolean isInitialized();
}

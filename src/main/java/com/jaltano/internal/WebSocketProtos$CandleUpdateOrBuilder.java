package com.jaltano.internal;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read-only view shared by the message and its Builder, so either can be read.
 */
public interface WebSocketProtos$CandleUpdateOrBuilder extends
    MessageLiteOrBuilder {

  boolean hasCandle();
  WebSocketProtos$Candle getCandle();

  @Override
  MessageLite getDefaultInstanceForType();

  @Override
  boolean isInitialized();
}

package com.jaltano.internal;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read-only view of the candle list, shared by the message and its Builder.
 */
public interface WebSocketProtos$CandlesSnapshotOrBuilder extends
    MessageLiteOrBuilder {

  java.util.List<WebSocketProtos$Candle> 
      getCandlesList();
  WebSocketProtos$Candle getCandles(int index);
  int getCandlesCount();

  @Override
  MessageLite getDefaultInstanceForType();

  @Override
  boolean isInitialized();
}

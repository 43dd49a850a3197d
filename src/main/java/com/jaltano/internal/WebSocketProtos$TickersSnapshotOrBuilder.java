package com.jaltano.internal;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read access shared by the snapshot and its Builder, so either can be inspected.
 */
public interface WebSocketProtos$TickersSnapshotOrBuilder extends
    MessageLiteOrBuilder {

  @Override
  MessageLite getDefaultInstanceForType();

  java.util.List<WebSocketProtos$Ticker> 
      getTickersList();
  WebSocketProtos$Ticker getTickers(int index);
  int getTickersCount();

  @Override
  boolean isInitialized();
}

package com.jaltano.internal;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read access shared by the message and its Builder.
 */
public interface WebSocketProtos$TickerUpdateOrBuilder extends
    MessageLiteOrBuilder {

  @Override
  MessageLite getDefaultInstanceForType();

  boolean hasTicker();
  WebSocketProtos$Ticker getTicker();

  @Override
  boolean isInitialized();
}

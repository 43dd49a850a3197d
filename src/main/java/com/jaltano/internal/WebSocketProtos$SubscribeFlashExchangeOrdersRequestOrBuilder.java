package com.jaltano.internal;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read access shared by the message and its Builder.
 */
public interface WebSocketProtos$SubscribeFlashExchangeOrdersRequestOrBuilder extends
    MessageLiteOrBuilder {

  @Override
  MessageLite getDefaultInstanceForType();

  long getStartOrderId();

  int getLimit();

  @Override
  boolean isInitialized();
}

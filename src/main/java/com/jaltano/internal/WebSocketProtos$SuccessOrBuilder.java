package com.jaltano.internal;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read-only view of the ok flag, shared by the message and its Builder.
 */
public interface WebSocketProtos$SuccessOrBuilder extends
    MessageLiteOrBuilder {

  /**
   * <code>bool ok = 1;</code>
   * @return The ok.
   */
  boolean getOk();

  @Override
  MessageLite getDefaultInstanceForType();

  @Override
  boolean isInitialized();
}

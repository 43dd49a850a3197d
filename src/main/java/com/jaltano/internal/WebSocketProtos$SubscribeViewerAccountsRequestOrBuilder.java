package com.jaltano.internal;

import com.google.protobuf.h0_2;
import com.google.protobuf.i0_2;

/**
 * Both the message and its Builder implement this, and it declares no field getters.
 */
public interface WebSocketProtos$SubscribeViewerAccountsRequestOrBuilder extends
    i0_2 {
  @Override
  h0_2 getDefaultInstanceForType();

  @Override
  boolean isInitialized();
}

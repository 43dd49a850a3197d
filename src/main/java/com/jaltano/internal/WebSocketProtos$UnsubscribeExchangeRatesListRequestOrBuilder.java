package com.jaltano.internal;

import com.google.protobuf.h0_2;
import com.google.protobuf.i0_2;

/**
 * Read view shared by the message and its Builder; declares no field accessors.
 */
public interface WebSocketProtos$UnsubscribeExchangeRatesListRequestOrBuilder extends
    i0_2 {
  @Override
  h0_2 getDefaultInstanceForType();

  @Override
  boolean isInitialized();
}

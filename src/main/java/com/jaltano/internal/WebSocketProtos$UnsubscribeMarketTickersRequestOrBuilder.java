package com.jaltano.internal;

import com.google.protobuf.h0_2;
import com.google.protobuf.i0_2;

/**
 * The read side shared by the message and its Builder, so callers can accept either.
 */
public interface WebSocketProtos$UnsubscribeMarketTickersRequestOrBuilder extends
    i0_2 {

  @Override
  h0_2 getDefaultInstanceForType();

  @Override
  boolean isInitialized();
}

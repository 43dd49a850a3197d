package com.jaltano.internal;

import com.google.protobuf.h0_2;
import com.google.protobuf.i0_2;

/**
 * The read side shared by the message and its Builder. Reading market from either never yields
 * null.
 */
public interface WebSocketProtos$UnsubscribeMarketTradesRequestOrBuilder extends
    i0_2 {

  @Override
  h0_2 getDefaultInstanceForType();

  /**
   * <code>string market = 1;</code>
   * @return The market.
   */
  String getMarket();
  /**
   * <code>string market = 1;</code>
   * @return The bytes for market.
   */
  com.google.protobuf.g_2
      getMarketBytes();

  @Override
  boolean isInitialized();
}

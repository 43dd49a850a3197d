package com.jaltano.internal;

import com.google.protobuf.h0_2;
import com.google.protobuf.i0_2;

/**
 * Read side shared by the message and its Builder; it has no field accessors.
 */
public interface WebSocketProtos$SubscribeMarketTickersRequestOrBuilder extends i0_2 {
    h0_2 getDefaultInstanceForType();

    boolean isInitialized();
}

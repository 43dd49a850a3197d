package com.jaltano.internal;

import com.google.protobuf.h0_2;
import com.google.protobuf.i0_2;

/**
 * Read side shared by the message and its Builder; getMarket never returns null.
 */
public interface WebSocketProtos$SubscribeMarketDepthRequestOrBuilder extends i0_2 {
    h0_2 getDefaultInstanceForType();

    String getMarket();

    com.google.protobuf.g_2 getMarketBytes();

    boolean isInitialized();
}

package com.jaltano.internal;

import com.google.protobuf.h0_2;
import com.google.protobuf.i0_2;

/**
 * Read side shared by the message and its Builder, so code that only reads can accept either one.
 */
public interface WebSocketProtos$MarginMarketAccountOrBuilder extends i0_2 {
    WebSocketProtos$MarginAccount getBase();

    h0_2 getDefaultInstanceForType();

    String getLiquidationPrice();

    com.google.protobuf.g_2 getLiquidationPriceBytes();

    String getName();

    com.google.protobuf.g_2 getNameBytes();

    WebSocketProtos$MarginAccount getQuota();

    String getRiskRate();

    com.google.protobuf.g_2 getRiskRateBytes();

    boolean hasBase();

    boolean hasQuota();

    boolean isInitialized();
}

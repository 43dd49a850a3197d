package com.jaltano.internal;

import com.google.protobuf.h0_2;
import com.google.protobuf.i0_2;

/**
 * Read access shared by the message and its Builder, so callers can inspect either one.
 */
public interface WebSocketProtos$AccountOrBuilder extends i0_2 {
    String getAsset();

    com.google.protobuf.g_2 getAssetBytes();

    String getBalance();

    com.google.protobuf.g_2 getBalanceBytes();

    h0_2 getDefaultInstanceForType();

    String getLockedBalance();

    com.google.protobuf.g_2 getLockedBalanceBytes();

    boolean isInitialized();
}

package com.jaltano.internal;

import com.google.protobuf.h0_2;
import com.google.protobuf.i0_2;

/**
 * Read accessors shared by the message and its Builder.
 */
public  interface WebSocketProtos$FlashExchangeOrderUpdateOrBuilder extends
        i0_2 {

    @Override
    h0_2 getDefaultInstanceForType();

     WebSocketProtos$FlashExchangeOrder getFlashExchangeOrder();

    boolean hasFlashExchangeOrder();

    @Override
    boolean isInitialized();
}

package com.jaltano.internal;

import com.google.protobuf.h0_2;
import com.google.protobuf.i0_2;

/**
 * Read access common to AccountUpdate and its Builder. hasAccount tells an absent account from a
 * default one.
 */
public interface WebSocketProtos$AccountUpdateOrBuilder extends i0_2 {
    WebSocketProtos$Account getAccount();

    h0_2 getDefaultInstanceForType();

    boolean hasAccount();

    boolean isInitialized();
}

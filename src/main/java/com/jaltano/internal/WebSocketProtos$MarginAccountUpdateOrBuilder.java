package com.jaltano.internal;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read access shared by the update message and its Builder; getAccount never returns null.
 */
public  interface WebSocketProtos$MarginAccountUpdateOrBuilder extends
        MessageLiteOrBuilder {

    boolean hasAccount();
    WebSocketProtos$MarginMarketAccount getAccount();

    @Override
    MessageLite getDefaultInstanceForType();

    @Override
    boolean isInitialized();
}

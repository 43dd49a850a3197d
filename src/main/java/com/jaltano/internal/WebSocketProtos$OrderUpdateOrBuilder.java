package com.jaltano.internal;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read-only view shared by the message and its Builder.
 */
public interface WebSocketProtos$OrderUpdateOrBuilder extends
        MessageLiteOrBuilder {

    @Override
    MessageLite getDefaultInstanceForType();

    boolean hasOrder();

    WebSocketProtos$Order getOrder();

    @Override
    boolean isInitialized();
}

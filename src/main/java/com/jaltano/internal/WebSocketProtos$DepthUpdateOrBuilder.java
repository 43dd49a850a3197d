package com.jaltano.internal;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read view implemented by both the message and its Builder.
 */
public interface WebSocketProtos$DepthUpdateOrBuilder extends MessageLiteOrBuilder {
    @Override
    MessageLite getDefaultInstanceForType();

    long getChangeId();

    WebSocketProtos$Depth getDepth();

    long getPrevId();

    boolean hasDepth();

    @Override
    boolean isInitialized();
}

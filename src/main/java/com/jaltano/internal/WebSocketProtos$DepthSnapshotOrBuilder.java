package com.jaltano.internal;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read view implemented by both the message and its Builder.
 */
public interface WebSocketProtos$DepthSnapshotOrBuilder extends MessageLiteOrBuilder {
    @Override
    MessageLite getDefaultInstanceForType();

    long getChangeId();

    WebSocketProtos$Depth getDepth();

    boolean hasDepth();

    @Override
    boolean isInitialized();
}

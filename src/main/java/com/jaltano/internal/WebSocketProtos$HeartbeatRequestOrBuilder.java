package com.jaltano.internal;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read access shared by the message and its Builder, so interval is readable from either.
 */
public interface WebSocketProtos$HeartbeatRequestOrBuilder extends MessageLiteOrBuilder {
    @Override
    MessageLite getDefaultInstanceForType();

    long getInterval();

    @Override
    boolean isInitialized();
}

package com.jaltano.internal;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read view shared by the message and its Builder.
 */
public interface WebSocketProtos$CancelOrderRequestOrBuilder extends MessageLiteOrBuilder {
    @Override
    MessageLite getDefaultInstanceForType();

    String getOrderId();

    ByteString getOrderIdBytes();

    @Override
    boolean isInitialized();
}

package com.jaltano.internal;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read-only view shared by the message and its Builder, so code can read either one the same way.
 */
public interface WebSocketProtos$ErrorOrBuilder extends
        MessageLiteOrBuilder {

    public long getCode();

    @Override
    public MessageLite getDefaultInstanceForType();

    public String getMessage();
    public ByteString
    getMessageBytes();

    @Override
    public boolean isInitialized();
}

package com.jaltano.internal;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read access to both fields, shared by the message and its builder.
 */
public interface WebSocketProtos$AuthenticateCustomerRequestOrBuilder extends MessageLiteOrBuilder {
    @Override
    MessageLite getDefaultInstanceForType();

    String getDeviceId();

    ByteString getDeviceIdBytes();

    String getToken();

    ByteString getTokenBytes();

    @Override
    boolean isInitialized();
}

package com.jaltano.internal;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read view shared by the message and its Builder. getTrade never returns null.
 */
public interface WebSocketProtos$TradeUpdateOrBuilder extends
        MessageLiteOrBuilder {

    @Override
    MessageLite getDefaultInstanceForType();

    /**
     * <code>Trade trade = 1;</code>
     */
    boolean hasTrade();

    /**
     * <code>Trade trade = 1;</code>
     */
    WebSocketProtos$Trade getTrade();

    @Override
    boolean isInitialized();
}

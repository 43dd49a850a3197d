package com.jaltano.internal;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Read view shared by the message and its Builder. getTrades(index) accepts only 0 to
 * getTradesCount() - 1.
 */
public interface WebSocketProtos$TradesSnapshotOrBuilder extends
        MessageLiteOrBuilder {

    @Override
    MessageLite getDefaultInstanceForType();

    /**
     * <code>repeated Trade trades = 1;</code>
     */
    List<WebSocketProtos$Trade>
    getTradesList();

    /**
     * <code>repeated Trade trades = 1;</code>
     */
    WebSocketProtos$Trade getTrades(int index);

    /**
     * <code>repeated Trade trades = 1;</code>
     */
    int getTradesCount();

    @Override
    boolean isInitialized();
}

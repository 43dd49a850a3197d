package com.jaltano.internal;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Read access shared by the snapshot and its Builder, so orders can be read from either one.
 */
public interface WebSocketProtos$FlashExchangeOrdersSnapshotOrBuilder extends MessageLiteOrBuilder {
    @Override
    MessageLite getDefaultInstanceForType();

    WebSocketProtos$FlashExchangeOrder getFlashExchangeOrders(int i);

    int getFlashExchangeOrdersCount();

    List<WebSocketProtos$FlashExchangeOrder> getFlashExchangeOrdersList();

    @Override
    boolean isInitialized();
}

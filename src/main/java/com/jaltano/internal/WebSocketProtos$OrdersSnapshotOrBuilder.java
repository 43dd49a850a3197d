package com.jaltano.internal;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Read-only view shared by the snapshot and its Builder. getOrders(index) requires 0 <= index <
 * getOrdersCount().
 */
public interface WebSocketProtos$OrdersSnapshotOrBuilder extends
        MessageLiteOrBuilder {

    @Override
    MessageLite getDefaultInstanceForType();

    List<WebSocketProtos$Order>
    getOrdersList();

    WebSocketProtos$Order getOrders(int index);

    int getOrdersCount();

    @Override
    boolean isInitialized();
}

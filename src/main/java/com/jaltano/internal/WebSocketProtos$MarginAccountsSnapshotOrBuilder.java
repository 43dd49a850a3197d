package com.jaltano.internal;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Read access shared by the snapshot message and its Builder. getAccounts(index) throws for an
 * index outside 0 to getAccountsCount() - 1.
 */
public  interface WebSocketProtos$MarginAccountsSnapshotOrBuilder extends
        MessageLiteOrBuilder {

    List<WebSocketProtos$MarginMarketAccount>
    getAccountsList();
    WebSocketProtos$MarginMarketAccount getAccounts(int index);
    int getAccountsCount();

    @Override
    MessageLite getDefaultInstanceForType();

    @Override
    boolean isInitialized();
}

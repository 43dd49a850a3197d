package com.jaltano.internal;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Read access shared by the message and its builder, so code can accept either.
 */
public interface WebSocketProtos$AccountsSnapshotOrBuilder extends MessageLiteOrBuilder {
    WebSocketProtos$Account getAccounts(int i);

    int getAccountsCount();

    List<WebSocketProtos$Account> getAccountsList();

    @Override
    MessageLite getDefaultInstanceForType();

    @Override
    boolean isInitialized();
}

package com.jaltano.internal;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Read view shared by the message and its Builder, so markets can be read from either.
 */
public interface WebSocketProtos$CancelAllOrdersRequestOrBuilder extends MessageLiteOrBuilder {
    @Override
    MessageLite getDefaultInstanceForType();

    String getMarkets(int index);

    ByteString getMarketsBytes(int index);

    int getMarketsCount();

    List<String> getMarketsList();

    @Override
    boolean isInitialized();
}

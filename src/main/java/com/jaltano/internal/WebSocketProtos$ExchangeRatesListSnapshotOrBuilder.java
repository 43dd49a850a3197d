package com.jaltano.internal;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Timestamp;

import java.util.List;

/**
 * Read accessors shared by the snapshot and its Builder. getUpdatedAt returns a default Timestamp
 * when unset, so check hasUpdatedAt.
 */
public interface WebSocketProtos$ExchangeRatesListSnapshotOrBuilder extends MessageLiteOrBuilder {
    WebSocketProtos$ExchangeRate getBaseAssets(int i);

    int getBaseAssetsCount();

    List<WebSocketProtos$ExchangeRate> getBaseAssetsList();

    @Override
    MessageLite getDefaultInstanceForType();

    String getQuoteAsset();

    com.google.protobuf.ByteString getQuoteAssetBytes();

    Timestamp getUpdatedAt();

    boolean hasUpdatedAt();

    @Override
    boolean isInitialized();
}

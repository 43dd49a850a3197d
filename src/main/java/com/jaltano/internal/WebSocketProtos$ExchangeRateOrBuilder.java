package com.jaltano.internal;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Timestamp;

/**
 * Read accessors common to the exchange-rate message and its builder, so code can inspect either
 * one without building first.
 */
public interface WebSocketProtos$ExchangeRateOrBuilder extends MessageLiteOrBuilder {
    String getBaseAsset();

    com.google.protobuf.ByteString getBaseAssetBytes();

    @Override
    MessageLite getDefaultInstanceForType();

    String getPrice();

    com.google.protobuf.ByteString getPriceBytes();

    String getQuoteAsset();

    com.google.protobuf.ByteString getQuoteAssetBytes();

    Timestamp getUpdatedAt();

    boolean hasUpdatedAt();

    @Override
    boolean isInitialized();
}

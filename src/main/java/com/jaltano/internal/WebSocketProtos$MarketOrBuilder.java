package com.jaltano.internal;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Implemented by both the message and its Builder, so reading code can accept either. Builder
 * getters read its current copy.
 */
public interface WebSocketProtos$MarketOrBuilder extends
    MessageLiteOrBuilder {

  String getName();
  com.google.protobuf.ByteString
      getNameBytes();

  String getBaseAsset();
  com.google.protobuf.ByteString
      getBaseAssetBytes();

  String getQuoteAsset();
  com.google.protobuf.ByteString
      getQuoteAssetBytes();

  int getBaseScale();

  int getQuoteScale();

  String getMinQuoteValue();
  com.google.protobuf.ByteString
      getMinQuoteValueBytes();

  @Override
  MessageLite getDefaultInstanceForType();

  @Override
  boolean isInitialized();
}

package com.jaltano.internal;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Timestamp;

import java.util.List;

/**
 * Implemented by both the message and its Builder, so reading code can accept either. Getters
 * never return null here. For updated_at, check hasUpdatedAt first, because an unset field reads
 * as a default timestamp.
 */
public interface WebSocketProtos$ExchangeRatesListUpdateOrBuilder extends
    MessageLiteOrBuilder {

  /**
   * <pre>
   * exchange rates quote asset
   * </pre>
   *
   * <code>string quote_asset = 1;</code>
   */
  String getQuoteAsset();
  /**
   * <pre>
   * exchange rates quote asset
   * </pre>
   *
   * <code>string quote_asset = 1;</code>
   */
  ByteString
      getQuoteAssetBytes();

  /**
   * <pre>
   * exchange rates base assets
   * </pre>
   */
  List<WebSocketProtos$ExchangeRate> getBaseAssetsList();
  /**
   * <pre>
   * exchange rates base assets
   * </pre>
   */
  WebSocketProtos$ExchangeRate getBaseAssets(int index);
  /**
   * <pre>
   * exchange rates base assets
   * </pre>
   */
  int getBaseAssetsCount();

  /**
   * <pre>
   * exchange rates are updated at
   * </pre>
   *
   * <code>.google.protobuf.Timestamp updated_at = 3;</code>
   */
  boolean hasUpdatedAt();
  /**
   * <pre>
   * exchange rates are updated at
   * </pre>
   *
   * <code>.google.protobuf.Timestamp updated_at = 3;</code>
   */
  Timestamp getUpdatedAt();

  @Override
  MessageLite getDefaultInstanceForType();

  @Override
  boolean isInitialized();
}

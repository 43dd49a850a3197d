package com.jaltano.internal;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

/**
 * Message holding a repeated list of candles at field number 1. List order matches stream order.
 */
public final class WebSocketProtos$CandlesSnapshot extends
    GeneratedMessageLite< WebSocketProtos$CandlesSnapshot,
        WebSocketProtos$CandlesSnapshot.Builder> implements
    WebSocketProtos$CandlesSnapshotOrBuilder {
  private WebSocketProtos$CandlesSnapshot() {
  }
  public static final int CANDLES_FIELD_NUMBER = 1;
  /**
   * Starts as the shared immutable empty list. ensureCandlesIsMutable copies it before the first
   * write.
   */
  private Internal.ProtobufList<WebSocketProtos$Candle> candles_ = GeneratedMessageLite.emptyProtobufList();
  @java.lang.Override
  public java.util.List<WebSocketProtos$Candle> getCandlesList() {
    // Returns the internal list itself, not a copy. Changes go through the Builder.
    return candles_;
  }
  public java.util.List<? extends WebSocketProtos$CandleOrBuilder>
      getCandlesOrBuilderList() {
    return candles_;
  }
  @java.lang.Override
  public int getCandlesCount() {
    return candles_.size();
  }
  @java.lang.Override
  public WebSocketProtos$Candle getCandles(int index) {
    // An index outside 0..count-1 throws from the list.
    return candles_.get(index);
  }
  public WebSocketProtos$CandleOrBuilder getCandlesOrBuilder(
      int index) {
    return candles_.get(index);
  }
  /**
   * Copies an immutable list before any write, whether it is the shared empty list or one frozen
   * by makeImmutable, so shared or built data is never changed.
   */
  private void ensureCandlesIsMutable() {
    if (!candles_.isModifiable()) {
      candles_ = GeneratedMessageLite.mutableCopy(candles_);
    }
  }

  private void setCandles(
      int index, WebSocketProtos$Candle value) {
    // Null elements are rejected. The index must already exist in the list.
    if (value == null) {
      throw new NullPointerException();
    }
  ensureCandlesIsMutable();
    candles_.set(index, value);
  }
  @SuppressWarnings("unused")
  private void setCandles(
      int index, WebSocketProtos$Candle.Builder builderForValue) {
    ensureCandlesIsMutable();
    candles_.set(index, builderForValue.build());
  }
  private void addCandles(WebSocketProtos$Candle value) {
    if (value == null) {
      throw new NullPointerException();
    }
  ensureCandlesIsMutable();
    candles_.add(value);
  }
  private void addCandles(
      int index, WebSocketProtos$Candle value) {
    // Null elements are rejected. The index may equal the current count, which appends.
    if (value == null) {
      throw new NullPointerException();
    }
  ensureCandlesIsMutable();
    candles_.add(index, value);
  }
  @SuppressWarnings("unused")
  private void addCandles(
      WebSocketProtos$Candle.Builder builderForValue) {
    ensureCandlesIsMutable();
    candles_.add(builderForValue.build());
  }
  @SuppressWarnings("unused")
  private void addCandles(
      int index, WebSocketProtos$Candle.Builder builderForValue) {
    ensureCandlesIsMutable();
    candles_.add(index, builderForValue.build());
  }
  @SuppressWarnings("unused")
  private void addAllCandles(
      java.lang.Iterable<? extends WebSocketProtos$Candle> values) {
    ensureCandlesIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, candles_);
  }
  @SuppressWarnings("unused")
  private void clearCandles() {
    // Swaps in the shared empty list instead of clearing in place, so a list held by an already
    // built message stays intact.
    candles_ = GeneratedMessageLite.emptyProtobufList();
  }
  @SuppressWarnings("unused")
  private void removeCandles(int index) {
    ensureCandlesIsMutable();
    candles_.remove(index);
  }

  @java.lang.Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // Each element becomes its own field-1 entry, in list order. An empty list writes nothing.
    for (int i = 0; i < candles_.size(); i++) {
      output.x0(1, candles_.get(i));
    }
  }

  @java.lang.Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    // -1 means not yet computed. The cached value is valid only while the list does not change.
    if (size != -1) return size;

    size = 0;
    // One term per element, matching writeTo. An empty list gives 0.
    for (int i = 0; i < candles_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .D(1, candles_.get(i));
    }
    memoizedSerializedSize = size;
    return size;
  }

  public static WebSocketProtos$CandlesSnapshot parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$CandlesSnapshot parseFrom(
      com.google.protobuf.CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$CandlesSnapshot parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$CandlesSnapshot parseDelimitedFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$CandlesSnapshot parseFrom(
      com.google.protobuf.ByteString input)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$CandlesSnapshot parseFrom(
      com.google.protobuf.ByteString input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$CandlesSnapshot parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$CandlesSnapshot parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$CandlesSnapshot parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$CandlesSnapshot parseFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(WebSocketProtos$CandlesSnapshot prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        WebSocketProtos$CandlesSnapshot, Builder>
      implements
      WebSocketProtos$CandlesSnapshotOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    @java.lang.Override
    public java.util.List<WebSocketProtos$Candle> getCandlesList() {
      // Wrapped as unmodifiable so that every change goes through the methods below, which call
      // copyOnWrite first.
      return java.util.Collections.unmodifiableList(
          instance.getCandlesList());
    }
    @java.lang.Override
    public int getCandlesCount() {
      return instance.getCandlesCount();
    }
    @java.lang.Override
    public WebSocketProtos$Candle getCandles(int index) {
      return instance.getCandles(index);
    }
    public Builder setCandles(
        int index, WebSocketProtos$Candle value) {
      copyOnWrite();
      instance.setCandles(index, value);
      return this;
    }
    public Builder setCandles(
        int index, WebSocketProtos$Candle.Builder builderForValue) {
      copyOnWrite();
      instance.setCandles(index, builderForValue);
      return this;
    }
    public Builder addCandles(WebSocketProtos$Candle value) {
      copyOnWrite();
      instance.addCandles(value);
      return this;
    }
    public Builder addCandles(
        int index, WebSocketProtos$Candle value) {
      copyOnWrite();
      instance.addCandles(index, value);
      return this;
    }
    public Builder addCandles(
        WebSocketProtos$Candle.Builder builderForValue) {
      copyOnWrite();
      instance.addCandles(builderForValue);
      return this;
    }
    public Builder addCandles(
        int index, WebSocketProtos$Candle.Builder builderForValue) {
      copyOnWrite();
      instance.addCandles(index, builderForValue);
      return this;
    }
    public Builder addAllCandles(
        java.lang.Iterable<? extends WebSocketProtos$Candle> values) {
      copyOnWrite();
      instance.addAllCandles(values);
      return this;
    }
    public Builder clearCandles() {
      copyOnWrite();
      instance.clearCandles();
      return this;
    }
    public Builder removeCandles(int index) {
      copyOnWrite();
      instance.removeCandles(index);
      return this;
    }

  }
  @SuppressWarnings("unchecked")
  @java.lang.Override
  protected final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new WebSocketProtos$CandlesSnapshot();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // Freezes the list so a built message cannot be changed through getCandlesList.
        candles_.makeImmutable();
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        WebSocketProtos$CandlesSnapshot other = (WebSocketProtos$CandlesSnapshot) arg1;
        candles_ = visitor.visitList(candles_,
            other.candles_);
        GeneratedMessageLite.h_2 unknownFields = GeneratedMessageLite.h_2.a;
        return this;
      }
      case MERGE_FROM_STREAM: {
        com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
        boolean done = false;
        while (!done) {
          try {
            int tag = input.I();
            switch (tag) {
              case 0:
                done = true;
                break;
              // 10 is field 1, length-delimited. Each occurrence appends one candle, so repeated
              // entries build up in stream order.
              case 10: {
                // The list may still be the frozen empty default, so it is copied before the first
                // add.
                if (!candles_.isModifiable()) {
                  candles_ = GeneratedMessageLite.mutableCopy(candles_);
                }
                candles_.add(input.readMessage(WebSocketProtos$Candle.parser(), extensionRegistry));
                break;
              }
              default: {
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(
                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
        }
      }
      // MERGE_FROM_STREAM falls through to here once parsing stops and returns DEFAULT_INSTANCE.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking on the volatile PARSER, so only one parser is ever created.
        if (PARSER == null) {    synchronized (WebSocketProtos$CandlesSnapshot.class) {
            if (PARSER == null) {
              PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(
                  DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    throw new UnsupportedOperationException();
  }


  private static final WebSocketProtos$CandlesSnapshot DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new WebSocketProtos$CandlesSnapshot();
    // Shared by every builder and parser, so it is frozen before any use.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static WebSocketProtos$CandlesSnapshot getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<WebSocketProtos$CandlesSnapshot> PARSER;

  public static Parser<WebSocketProtos$CandlesSnapshot> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}

package com.jaltano.internal;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

/**
 * Message holding one optional candle at field number 1. Instances are created only inside this
 * class and changed through Builder. The shared DEFAULT_INSTANCE is frozen at class load.
 */
public final class WebSocketProtos$CandleUpdate extends
    GeneratedMessageLite< WebSocketProtos$CandleUpdate,
        WebSocketProtos$CandleUpdate.Builder> implements
    WebSocketProtos$CandleUpdateOrBuilder {
  private WebSocketProtos$CandleUpdate() {
  }
  public static final int CANDLE_FIELD_NUMBER = 1;
  /**
   * null means the candle field is unset, and hasCandle reports exactly that.
   */
  private WebSocketProtos$Candle candle_;
  @java.lang.Override
  public boolean hasCandle() {
    return candle_ != null;
  }
  @java.lang.Override
  public WebSocketProtos$Candle getCandle() {
    // Never returns null. When the field is unset, callers get the Candle default instance, so use
    // hasCandle to tell an unset field from an empty candle.
    return candle_ == null ? WebSocketProtos$Candle.getDefaultInstance() : candle_;
  }
  private void setCandle(WebSocketProtos$Candle value) {
    // Null is rejected here. Unsetting the field goes through clearCandle.
    if (value == null) {
      throw new NullPointerException();
    }
  candle_ = value;
    
    }
  @SuppressWarnings("unused")
  private void setCandle(
      WebSocketProtos$Candle.Builder builderForValue) {
    // The value is taken from builderForValue at call time.
    candle_ = builderForValue.build();
  }
  @SuppressWarnings("unused")
  private void mergeCandle(WebSocketProtos$Candle value) {
    // The incoming candle is merged only into a non-default candle that is already present;
    // otherwise it replaces the field outright. buildPartial skips the initialization check.
    if (candle_ != null &&
        candle_ != WebSocketProtos$Candle.getDefaultInstance()) {
      candle_ =
        WebSocketProtos$Candle.newBuilder(candle_).mergeFrom(value).buildPartial();
    } else {
      candle_ = value;
    }
    
  }
  @SuppressWarnings("unused")
  private void clearCandle() {  candle_ = null;
    
  }

  @java.lang.Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // An unset candle writes nothing, so an empty update serializes to zero bytes.
    if (candle_ != null) {
      output.x0(1, getCandle());
    }
  }

  @java.lang.Override
  public int getSerializedSize() {
    // -1 means the size is not yet computed. The result is cached, so fields must not change after
    // the first call; only Builder copies are ever modified.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    // Uses the same condition as writeTo so the size matches the bytes written. An unset candle
    // gives 0.
    if (candle_ != null) {
      size += com.google.protobuf.CodedOutputStream
        .D(1, getCandle());
    }
    memoizedSerializedSize = size;
    return size;
  }

  public static WebSocketProtos$CandleUpdate parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$CandleUpdate parseFrom(
      com.google.protobuf.CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$CandleUpdate parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    // Expects a varint length prefix before the message bytes.
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$CandleUpdate parseDelimitedFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$CandleUpdate parseFrom(
      com.google.protobuf.ByteString input)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$CandleUpdate parseFrom(
      com.google.protobuf.ByteString input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$CandleUpdate parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$CandleUpdate parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$CandleUpdate parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$CandleUpdate parseFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    // Every builder starts from the default instance; the copyOnWrite call in each setter keeps
    // DEFAULT_INSTANCE unchanged.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(WebSocketProtos$CandleUpdate prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  /**
   * Reads delegate to the wrapped instance. Every mutating call runs copyOnWrite first, so a
   * message already returned from this builder is not altered.
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        WebSocketProtos$CandleUpdate, Builder>
      implements
      WebSocketProtos$CandleUpdateOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    @java.lang.Override
    public boolean hasCandle() {
      return instance.hasCandle();
    }
    @java.lang.Override
    public WebSocketProtos$Candle getCandle() {
      return instance.getCandle();
    }
    public Builder setCandle(WebSocketProtos$Candle value) {
      copyOnWrite();
      instance.setCandle(value);
      return this;
      }
    public Builder setCandle(
        WebSocketProtos$Candle.Builder builderForValue) {
      copyOnWrite();
      instance.setCandle(builderForValue);
      return this;
    }
    public Builder mergeCandle(WebSocketProtos$Candle value) {
      copyOnWrite();
      instance.mergeCandle(value);
      return this;
    }
    public Builder clearCandle() {  copyOnWrite();
      instance.clearCandle();
      return this;
    }

  }
  /**
   * Single dispatch point GeneratedMessageLite uses for creation, freezing, merging, parsing and
   * parser lookup.
   */
  @SuppressWarnings("unchecked")
  @java.lang.Override
  protected final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new WebSocketProtos$CandleUpdate();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // Nothing to freeze: the only field is a reference that setters replace rather than change
        // in place.
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        WebSocketProtos$CandleUpdate other = (WebSocketProtos$CandleUpdate) arg1;
        candle_ = visitor.visitMessage(candle_, other.candle_);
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
              // 10 = (1 << 3) | 2, which is field 1 with the length-delimited wire type.
              case 10: {
                WebSocketProtos$Candle.Builder subBuilder = null;
                // If the candle field appears more than once in the stream, the later occurrence
                // is merged into the earlier one instead of replacing it.
                if (candle_ != null) {
                  subBuilder = candle_.toBuilder();
                }
                candle_ = input.readMessage(WebSocketProtos$Candle.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(candle_);
                  candle_ = (WebSocketProtos$Candle) subBuilder.buildPartial();
                }

                break;
              }
              default: {
                // Unknown fields are skipped and not kept. A false return ends parsing.
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // Parse errors are rethrown unchecked with this partly filled message attached. Plain
            // IOExceptions are first wrapped as InvalidProtocolBufferException, so callers see one
            // cause type.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(
                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
        }
      }
      // After the read loop ends, MERGE_FROM_STREAM falls through to this case and returns
      // DEFAULT_INSTANCE.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking. PARSER is volatile, so the second check under the lock sees a
        // parser published by another thread, and only one is ever created.
        if (PARSER == null) {    synchronized (WebSocketProtos$CandleUpdate.class) {
            if (PARSER == null) {
              PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(
                  DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    // Reached only for MethodToInvoke values not handled above.
    throw new UnsupportedOperationException();
  }


  private static final WebSocketProtos$CandleUpdate DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new WebSocketProtos$CandleUpdate();
    // Shared by every builder and parser, so it is frozen before any use.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static WebSocketProtos$CandleUpdate getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<WebSocketProtos$CandleUpdate> PARSER;

  public static Parser<WebSocketProtos$CandleUpdate> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}

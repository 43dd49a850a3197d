package com.jaltano.internal;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

/**
 * Message holding at most one Ticker in field 1. Builders call copyOnWrite before every change, so
 * a message handed to callers does not change afterwards.
 */
public  final class WebSocketProtos$TickerUpdate extends
    GeneratedMessageLite<
        WebSocketProtos$TickerUpdate, WebSocketProtos$TickerUpdate.Builder> implements
    WebSocketProtos$TickerUpdateOrBuilder {
  private WebSocketProtos$TickerUpdate() {
  }
  public static final int TICKER_FIELD_NUMBER = 1;
  /**
   * Null means unset. Presence is tracked only by this reference.
   */
  private WebSocketProtos$Ticker ticker_;
  @Override
  public boolean hasTicker() {
    return ticker_ != null;
  }
  @Override
  public WebSocketProtos$Ticker getTicker() {
    // Never returns null. An unset field reads as the shared default Ticker, so only hasTicker
    // tells unset from an empty ticker.
    return ticker_ == null ? WebSocketProtos$Ticker.getDefaultInstance() : ticker_;
  }
  private void setTicker(WebSocketProtos$Ticker value) {
    // Throws NullPointerException on a null value before anything is stored.
    value.getClass();
  ticker_ = value;
    
    }
  private void setTicker(
      WebSocketProtos$Ticker.Builder builderForValue) {
    ticker_ = builderForValue.build();
    
  }
  private void mergeTicker(WebSocketProtos$Ticker value) {
    // An unset or default field has nothing to keep, so value is taken as is. Otherwise fields set
    // in value overwrite or extend the current ones.
    if (ticker_ != null &&
        ticker_ != WebSocketProtos$Ticker.getDefaultInstance()) {
      ticker_ =
        WebSocketProtos$Ticker.newBuilder(ticker_).mergeFrom(value).buildPartial();
    } else {
      ticker_ = value;
    }
    
  }
  private void clearTicker() {  ticker_ = null;
    
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // An unset field writes nothing, so an empty update serializes to zero bytes.
    if (ticker_ != null) {
      output.writeMessage(1, getTicker());
    }
  }

  @Override
  public int getSerializedSize() {
    // -1 marks a size not yet computed. Caching holds only because a message does not change once
    // callers see it.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (ticker_ != null) {
      // The cost is a tag byte, a length varint, then the body. A 20-byte ticker costs 1 + 1 + 20
      // = 22 bytes; a 200-byte one costs 1 + 2 + 200 = 203.
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(1, getTicker());
    }
    memoizedSerializedSize = size;
    return size;
  }

  public static WebSocketProtos$TickerUpdate parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$TickerUpdate parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$TickerUpdate parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$TickerUpdate parseFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$TickerUpdate parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$TickerUpdate parseDelimitedFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$TickerUpdate parseFrom(
      com.google.protobuf.ByteString input)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$TickerUpdate parseFrom(
      com.google.protobuf.ByteString input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$TickerUpdate parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$TickerUpdate parseFrom(
      com.google.protobuf.CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(WebSocketProtos$TickerUpdate prototype) {
    // Starts from the empty default and merges prototype in, so only fields set in prototype are
    // copied.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        WebSocketProtos$TickerUpdate, Builder>
      implements
      WebSocketProtos$TickerUpdateOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    @Override
    public boolean hasTicker() {
      return instance.hasTicker();
    }
    @Override
    public WebSocketProtos$Ticker getTicker() {
      return instance.getTicker();
    }
    public Builder setTicker(WebSocketProtos$Ticker value) {
      // Must run before the change so the message this builder started from, including the shared
      // default, stays untouched.
      copyOnWrite();
      instance.setTicker(value);
      return this;
      }
    public Builder setTicker(
        WebSocketProtos$Ticker.Builder builderForValue) {
      copyOnWrite();
      instance.setTicker(builderForValue);
      return this;
    }
    public Builder mergeTicker(WebSocketProtos$Ticker value) {
      copyOnWrite();
      instance.mergeTicker(value);
      return this;
    }
    public Builder clearTicker() {
      copyOnWrite();
      instance.clearTicker();
      return this;
    }

  }
  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new WebSocketProtos$TickerUpdate();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        WebSocketProtos$TickerUpdate other = (WebSocketProtos$TickerUpdate) arg1;
        ticker_ = visitor.visitMessage(
            ticker_, other.ticker_);
        GeneratedMessageLite.MergeFromVisitor info =   GeneratedMessageLite.MergeFromVisitor.INSTANCE;
        return this;
      }
      case MERGE_FROM_STREAM: {
        com.google.protobuf.CodedInputStream input =
            (com.google.protobuf.CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry =
            (ExtensionRegistryLite) arg1;
        try {
          boolean done = false;
          while (!done) {
            // readTag returns 0 at end of input, which ends the loop.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                // Unknown fields are skipped. False means an end-group tag, which also stops the
                // loop.
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
              // 10 is field 1 with wire type 2: (1 << 3) | 2.
              case 10: {
                WebSocketProtos$Ticker.Builder subBuilder = null;
                // If field 1 appears more than once, later copies merge into the earlier one
                // rather than replace it.
                if (ticker_ != null) {
                  subBuilder = ticker_.toBuilder();
                }
                ticker_ = input.readMessage(
                    WebSocketProtos$Ticker.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(ticker_);
                  ticker_ = subBuilder.buildPartial();
                }

                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException e) {
          // The partly read message is attached, so what was parsed before the failure can still
          // be inspected.
          throw new RuntimeException(e.setUnfinishedMessage(this));
        } catch (java.io.IOException e) {
          throw new RuntimeException(
              new InvalidProtocolBufferException(
                  e.getMessage()).setUnfinishedMessage(this));
        }
      }
      // MERGE_FROM_STREAM has no return of its own. It falls through to here once its loop ends.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked so the parser is created once. PARSER is volatile so other threads see it
        // fully built.
        if (PARSER == null) {    synchronized (WebSocketProtos$TickerUpdate.class) {
            if (PARSER == null) {
              PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    throw new UnsupportedOperationException();
  }


  private static final WebSocketProtos$TickerUpdate DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new WebSocketProtos$TickerUpdate();
    // Frozen so all builders can start from it. Each builder copies before its first change.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static WebSocketProtos$TickerUpdate getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<WebSocketProtos$TickerUpdate> PARSER;

  public static Parser<WebSocketProtos$TickerUpdate> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}

package com.jaltano.internal;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Request message with two scalar fields. An unset field holds zero, and zero is never written to
 * the wire.
 */
public  final class WebSocketProtos$SubscribeFlashExchangeOrdersRequest extends
    GeneratedMessageLite<WebSocketProtos$SubscribeFlashExchangeOrdersRequest, WebSocketProtos$SubscribeFlashExchangeOrdersRequest.Builder> implements
    WebSocketProtos$SubscribeFlashExchangeOrdersRequestOrBuilder {
  private WebSocketProtos$SubscribeFlashExchangeOrdersRequest() {
  }
  public static final int START_ORDER_ID_FIELD_NUMBER = 1;
  private long startOrderId_;
  @Override
  public long getStartOrderId() {
    return startOrderId_;
  }
  private void setStartOrderId(long value) {
    
    startOrderId_ = value;
  }
  private void clearStartOrderId() {
    
    startOrderId_ = 0L;
  }

  public static final int LIMIT_FIELD_NUMBER = 2;
  private int limit_;
  @Override
  public int getLimit() {
    return limit_;
  }
  private void setLimit(int value) {
    
    limit_ = value;
  }
  private void clearLimit() {
    
    limit_ = 0;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Zero is the default and is left out. getSerializedSize must test the same conditions, or the
    // cached size will not match the bytes written.
    if (startOrderId_ != 0L) {
      output.L0(1, startOrderId_);
    }
    if (limit_ != 0) {
      output.J0(2, limit_);
    }
  }

  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    // -1 means the size has not been computed yet. Reusing the cached value relies on the message
    // not changing after it is built.
    if (size != -1) return size;

    size = 0;
    if (startOrderId_ != 0L) {
      size += CodedOutputStream.R(1, startOrderId_);
    }
    if (limit_ != 0) {
      size += CodedOutputStream.P(2, limit_);
    }
    memoizedSerializedSize = size;
    return size;
  }

  public static WebSocketProtos$SubscribeFlashExchangeOrdersRequest parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$SubscribeFlashExchangeOrdersRequest parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$SubscribeFlashExchangeOrdersRequest parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$SubscribeFlashExchangeOrdersRequest parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$SubscribeFlashExchangeOrdersRequest parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$SubscribeFlashExchangeOrdersRequest parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$SubscribeFlashExchangeOrdersRequest parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$SubscribeFlashExchangeOrdersRequest parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$SubscribeFlashExchangeOrdersRequest parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$SubscribeFlashExchangeOrdersRequest parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    // Every builder starts from the frozen default instance, so startOrderId and limit begin at 0.
    return (Builder) DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(WebSocketProtos$SubscribeFlashExchangeOrdersRequest prototype) {
    // Nonzero fields of the prototype replace the zero defaults, so the builder starts equal to
    // the prototype.
    return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        WebSocketProtos$SubscribeFlashExchangeOrdersRequest, Builder> implements
      WebSocketProtos$SubscribeFlashExchangeOrdersRequestOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    @Override
    public long getStartOrderId() {
      return instance.getStartOrderId();
    }
    public Builder setStartOrderId(long value) {
      // Copies the instance before writing, so a message already returned by build() is not
      // altered by later setter calls.
      copyOnWrite();
      instance.setStartOrderId(value);
      return this;
    }
    public Builder clearStartOrderId() {
      copyOnWrite();
      instance.clearStartOrderId();
      return this;
    }

    @Override
    public int getLimit() {
      return instance.getLimit();
    }
    public Builder setLimit(int value) {
      copyOnWrite();
      instance.setLimit(value);
      return this;
    }
    public Builder clearLimit() {
      copyOnWrite();
      instance.clearLimit();
      return this;
    }

  }
  // Lite runtime dispatch: instance creation, merging, stream parsing and parser lookup.
  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new WebSocketProtos$SubscribeFlashExchangeOrdersRequest();
      }
      case IS_INITIALIZED: {
        // Any non-null result reports the message as initialized. No field here must be set.
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // There are only scalar fields, so there is nothing to freeze.
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        WebSocketProtos$SubscribeFlashExchangeOrdersRequest other = (WebSocketProtos$SubscribeFlashExchangeOrdersRequest) arg1;
        // A field counts as present only when nonzero. In a merge, a nonzero value in other
        // replaces this one, and a zero in other leaves this value unchanged.
        startOrderId_ = visitor.visitLong(startOrderId_ != 0L,
            startOrderId_, other.startOrderId_ != 0L, other.startOrderId_);
        limit_ = visitor.visitInt(limit_ != 0, limit_,
            other.limit_ != 0, other.limit_);
        if (visitor == GeneratedMessageLite.MergeFromVisitor.a) {
        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
        boolean done = false;
        while (!done) {
          try {
            // A tag is the field number shifted left three bits plus the wire type. Tag 0 means
            // the input has ended.
            int tag = input.I();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                // Tags not listed below arrive here, and a false result ends the loop.
                if (!input.N(tag)) {
                  done = true;
                }
                break;
              }
              // 8 = field 1 (1 << 3) with wire type 0, a varint.
              case 8: {

                startOrderId_ = input.K();
                break;
              }
              // 16 = field 2 (2 << 3) with wire type 0.
              case 16: {

                limit_ = input.J();
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // Parse errors leave the loop as unchecked exceptions that carry the partly filled
            // message.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // Other I/O failures are rewrapped as protocol errors, so the RuntimeException always
            // wraps one exception type.
            throw new RuntimeException(
                new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          } finally {
          }
        }
      }
      // MERGE_FROM_STREAM has no return, so after its loop ends control falls into this case. Keep
      // these two cases adjacent and in this order.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking. PARSER is volatile, so the unlocked read sees a fully built
        // parser, and only one parser is ever kept.
        if (PARSER == null) {    synchronized (WebSocketProtos$SubscribeFlashExchangeOrdersRequest.class) {
            if (PARSER == null) {
              PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<WebSocketProtos$SubscribeFlashExchangeOrdersRequest>(
                  DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    // Reached only for a method kind not handled above.
    throw new UnsupportedOperationException();
  }


  private static final WebSocketProtos$SubscribeFlashExchangeOrdersRequest DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new WebSocketProtos$SubscribeFlashExchangeOrdersRequest();
    // Frozen because this shared instance is the starting point of every builder and parse.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static WebSocketProtos$SubscribeFlashExchangeOrdersRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<WebSocketProtos$SubscribeFlashExchangeOrdersRequest> PARSER;

  public static Parser<WebSocketProtos$SubscribeFlashExchangeOrdersRequest> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}

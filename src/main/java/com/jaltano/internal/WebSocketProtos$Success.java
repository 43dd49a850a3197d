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
 * Lite protobuf message with a single boolean ok flag. Its value is set only through the Builder.
 */
public  final class WebSocketProtos$Success extends
    GeneratedMessageLite<
        WebSocketProtos$Success, WebSocketProtos$Success.Builder> implements
    WebSocketProtos$SuccessOrBuilder {
  private WebSocketProtos$Success() {
  }
  public static final int OK_FIELD_NUMBER = 1;
  private boolean ok_;
  /**
   * <code>bool ok = 1;</code>
   * @return The ok.
   */
  @Override
  public boolean getOk() {
    return ok_;
  }
  /**
   * <code>bool ok = 1;</code>
   * @param value The ok to set.
   */
  private void setOk(boolean value) {

    ok_ = value;
  }
  /**
   * <code>bool ok = 1;</code>
   */
  private void clearOk() {

    // False is the proto3 default, so a cleared flag is left off the wire.
    ok_ = false;
  }

  @Override
  public int getSerializedSize() {
    // The size is cached after the first call, and -1 means it has not been computed yet.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    // Only true is written. computeBoolSize(1, true) is 2 bytes, 1 tag and 1 value, and false
    // costs 0.
    if (ok_) {
      size += CodedOutputStream
        .computeBoolSize(1, ok_);
    }
    memoizedSerializedSize = size;
    return size;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // This condition must match getSerializedSize, or the cached size will disagree with the
    // output.
    if (ok_) {
      output.writeBool(1, ok_);
    }
  }

  /**
   * All parse overloads hand off to the library with DEFAULT_INSTANCE as the prototype.
   */
  public static WebSocketProtos$Success parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$Success parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$Success parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$Success parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static WebSocketProtos$Success parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$Success parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$Success parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$Success parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$Success parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$Success parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(WebSocketProtos$Success prototype) {
    return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  /**
   * Mutators call copyOnWrite first, so a message already built is not changed by later calls.
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        WebSocketProtos$Success, Builder>  implements
      WebSocketProtos$SuccessOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>bool ok = 1;</code>
     * @return The ok.
     */
    @Override
    public boolean getOk() {
      return instance.getOk();
    }
    /**
     * <code>bool ok = 1;</code>
     * @param value The ok to set.
     * @return This builder for chaining.
     */
    public Builder setOk(boolean value) {
      copyOnWrite();
      instance.setOk(value);
      return this;
    }
    /**
     * <code>bool ok = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearOk() {
      copyOnWrite();
      instance.clearOk();
      return this;
    }

  }
  @Override
  protected final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new WebSocketProtos$Success();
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
        WebSocketProtos$Success other = (WebSocketProtos$Success) arg1;
        // Merge rule: true in other sets ok_ to true, while false in other leaves the current
        // value unchanged.
        ok_ = visitor.visitBoolean(
            ok_, ok_,
            other.ok_, other.ok_);
        final GeneratedMessageLite.h_2 visitorInstance =
            GeneratedMessageLite.h_2.a;
        return this;
      }
      case MERGE_FROM_STREAM: {
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
        try {
          boolean done = false;
          while (!done) {
            // next field tag, 0 at the end of input
            int tag = input.I();
            switch (tag) {
              case 0:
                done = true;
                break;
              // Tag 8 = (field 1 << 3) | wire type 0 (varint).
              case 8: {

                ok_ = input.o();
                break;
              }
              default: {
                // Unknown fields are skipped and not kept, and a false return ends the loop.
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException e) {
          // Parse failures are wrapped in RuntimeException and carry the partly filled message.
          throw new RuntimeException(e.setUnfinishedMessage(this));
        } catch (IOException e) {
          throw new RuntimeException(
              new InvalidProtocolBufferException(
                  e.getMessage()).setUnfinishedMessage(this));
        } finally {
        }
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked lazy creation; PARSER is volatile so other threads see it fully built.
        if (PARSER == null) {    synchronized (WebSocketProtos$Success.class) {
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


  private static final WebSocketProtos$Success DEFAULT_INSTANCE;
  static {
    // The default instance is frozen right away and serves as the template for builders and
    // parsing.
    WebSocketProtos$Success defaultInstance = new WebSocketProtos$Success();
    DEFAULT_INSTANCE = defaultInstance;
    defaultInstance.makeImmutable();
  }

  public static WebSocketProtos$Success getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<WebSocketProtos$Success> PARSER;

  public static Parser<WebSocketProtos$Success> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}

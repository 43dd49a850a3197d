package com.jaltano.internal;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Request to stop the depth stream for one market. A built message never changes; the Builder
 * copies it before each edit.
 */
public  final class WebSocketProtos$UnsubscribeMarketDepthRequest extends
    GeneratedMessageLite<
        WebSocketProtos$UnsubscribeMarketDepthRequest, WebSocketProtos$UnsubscribeMarketDepthRequest.Builder> implements
    WebSocketProtos$UnsubscribeMarketDepthRequestOrBuilder {
  /**
   * Private so instances come only from DEFAULT_INSTANCE, the Builder or the parsers. Market
   * starts as the empty string.
   */
  private WebSocketProtos$UnsubscribeMarketDepthRequest() {
    market_ = "";
  }
  public static final int MARKET_FIELD_NUMBER = 1;
  private String market_;
  /**
   * <pre>
   * Market name
   * </pre>
   *
   * <code>string market = 1;</code>
   */
  @Override
  public String getMarket() {
    return market_;
  }
  /**
   * <pre>
   * Market name
   * </pre>
   *
   * <code>string market = 1;</code>
   */
  @Override
  public com.google.protobuf.ByteString
      getMarketBytes() {
    // Encodes on every call, so each call returns a new ByteString.
    return com.google.protobuf.ByteString.copyFromUtf8(market_);
  }
  /**
   * <pre>
   * Market name
   * </pre>
   *
   * <code>string market = 1;</code>
   */
  private void setMarket(
      String value) {
    // Null is rejected; use clearMarket to reset the field.
    if (value == null) {
    throw new NullPointerException();
  }
  
    market_ = value;
  }
  /**
   * <pre>
   * Market name
   * </pre>
   *
   * <code>string market = 1;</code>
   */
  private void clearMarket() {
    
    // Resets to the empty string set by the default instance's constructor.
    market_ = getDefaultInstance().getMarket();
  }
  /**
   * <pre>
   * Market name
   * </pre>
   *
   * <code>string market = 1;</code>
   */
  private void setMarketBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  // Invalid UTF-8 is rejected before market_ is assigned, so a failed call keeps the old value.
  checkByteStringIsUtf8(value);
    market_ = value.toStringUtf8();
    
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    // An empty market writes nothing, so an unset request serializes to zero bytes.
    if (!market_.isEmpty()) {
      output.writeString(1, getMarket());
    }
  }

  @Override
  public int getSerializedSize() {
    // A value of -1 means not yet computed. The condition below must match writeTo, or a length
    // prefix will not match the bytes written.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (!market_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(1, getMarket());
    }
    memoizedSerializedSize = size;
    return size;
  }

  public static WebSocketProtos$UnsubscribeMarketDepthRequest parseFrom(
      com.google.protobuf.ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$UnsubscribeMarketDepthRequest parseFrom(
      com.google.protobuf.ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$UnsubscribeMarketDepthRequest parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$UnsubscribeMarketDepthRequest parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$UnsubscribeMarketDepthRequest parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$UnsubscribeMarketDepthRequest parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first, so several messages can follow each other on one stream.
   */
  public static WebSocketProtos$UnsubscribeMarketDepthRequest parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$UnsubscribeMarketDepthRequest parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$UnsubscribeMarketDepthRequest parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$UnsubscribeMarketDepthRequest parseFrom(
      com.google.protobuf.CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(WebSocketProtos$UnsubscribeMarketDepthRequest prototype) {
    // Only a non-empty market on the prototype replaces the default.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        WebSocketProtos$UnsubscribeMarketDepthRequest, Builder> implements
      WebSocketProtos$UnsubscribeMarketDepthRequestOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <pre>
     * Market name
     * </pre>
     *
     * <code>string market = 1;</code>
     */
    @Override
    public String getMarket() {
      return instance.getMarket();
    }
    /**
     * <pre>
     * Market name
     * </pre>
     *
     * <code>string market = 1;</code>
     */
    @Override
    public com.google.protobuf.ByteString
        getMarketBytes() {
      return instance.getMarketBytes();
    }
    /**
     * <pre>
     * Market name
     * </pre>
     *
     * <code>string market = 1;</code>
     */
    public Builder setMarket(
        String value) {
      // Copy first so messages already built from this builder keep their values.
      copyOnWrite();
      instance.setMarket(value);
      return this;
    }
    /**
     * <pre>
     * Market name
     * </pre>
     *
     * <code>string market = 1;</code>
     */
    public Builder clearMarket() {
      copyOnWrite();
      instance.clearMarket();
      return this;
    }
    /**
     * <pre>
     * Market name
     * </pre>
     *
     * <code>string market = 1;</code>
     */
    public Builder setMarketBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setMarketBytes(value);
      return this;
    }

  }
  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    // Single entry point the lite runtime calls for construction, merging, parsing and parser
    // lookup.
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new WebSocketProtos$UnsubscribeMarketDepthRequest();
      }
      case IS_INITIALIZED: {
        // There are no required fields, so there is nothing to check.
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        WebSocketProtos$UnsubscribeMarketDepthRequest other = (WebSocketProtos$UnsubscribeMarketDepthRequest) arg1;
        // For merging, a non-empty market counts as present. The visitor picks which side's value
        // is kept.
        market_ = visitor.visitString(
            !market_.isEmpty(), market_,
            !other.market_.isEmpty(), other.market_);
        GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
        return this;
      }
      case MERGE_FROM_STREAM: {
        com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
        boolean done = false;
        while (!done) {
          try {
            int tag = input.I();
            // Tag 10 is (1 << 3) | 2, market as length-delimited. 0 ends the input, and any other
            // tag is skipped and not kept.
            switch (tag) {
              case 0:
                done = true;
                break;
              case 10: {
                java.lang.String s = input.H();

                // A repeated market overwrites the earlier one, so the last value wins.
                market_ = s;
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
            // Checked exceptions leave as RuntimeException, with the partly read message attached.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(
                new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
        }
      }
      // MERGE_FROM_STREAM falls through to here after its loop and returns DEFAULT_INSTANCE.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking on a volatile field, so only one parser is created and it is seen
        // fully built.
        if (PARSER == null) {        
          synchronized (WebSocketProtos$UnsubscribeMarketDepthRequest.class) {
            if (PARSER == null) {
              PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(
                  DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
      default: throw new UnsupportedOperationException();
    }
  }

  private static final WebSocketProtos$UnsubscribeMarketDepthRequest DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new WebSocketProtos$UnsubscribeMarketDepthRequest();
    // Frozen before any caller can see it, so every builder can share it as a starting point.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static WebSocketProtos$UnsubscribeMarketDepthRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<WebSocketProtos$UnsubscribeMarketDepthRequest> PARSER;
  public static Parser<WebSocketProtos$UnsubscribeMarketDepthRequest> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}

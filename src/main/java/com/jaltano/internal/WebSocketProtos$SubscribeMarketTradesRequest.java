package com.jaltano.internal;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

/**
 * 市场实时成交
 */
public  final class WebSocketProtos$SubscribeMarketTradesRequest extends
    com.google.protobuf.GeneratedMessageLite<
        WebSocketProtos$SubscribeMarketTradesRequest, WebSocketProtos$SubscribeMarketTradesRequest.Builder> implements
    WebSocketProtos$SubscribeMarketTradesRequestOrBuilder {
  /**
   * Starts market_ at the empty string so writeTo, getSerializedSize and VISIT can call isEmpty on
   * it without a null check.
   */
  private WebSocketProtos$SubscribeMarketTradesRequest() {
    market_ = "";
  }
  public static final int MARKET_FIELD_NUMBER = 1;
  private String market_;
  /**
   * <pre>
   * 市场标识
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
   * 市场标识
   * </pre>
   *
   * <code>string market = 1;</code>
   */
  @Override
  public com.google.protobuf.ByteString
      getMarketBytes() {
    return com.google.protobuf.ByteString.w(market_);
  }
  /**
   * <pre>
   * 市场标识
   * </pre>
   *
   * <code>string market = 1;</code>
   */
  private void setMarket(
      String value) {
    // Null is rejected, so market_ is never null. An empty string is accepted and is then left out
    // by writeTo.
    if (value == null) {
    throw new NullPointerException();
  }
  
    market_ = value;
  }
  /**
   * <pre>
   * 市场标识
   * </pre>
   *
   * <code>string market = 1;</code>
   */
  private void clearMarket() {
    
    // Resets to the default instance's value, the same value the constructor sets, so a cleared
    // field is not written.
    market_ = getDefaultInstance().getMarket();
  }
  /**
   * <pre>
   * 市场标识
   * </pre>
   *
   * <code>string market = 1;</code>
   */
  private void setMarketBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  // Bytes that are not valid UTF-8 are rejected here, before market_ is changed.
  checkByteStringIsUtf8(value);
    
    market_ = value.N();
  }

  public static final int LIMIT_FIELD_NUMBER = 2;
  private long limit_;
  /**
   * <pre>
   * 数量限制
   * </pre>
   */
  @Override
  public long getLimit() {
    return limit_;
  }
  /**
   * <pre>
   * 数量限制
   * </pre>
   */
  private void setLimit(long value) {
    
    // Any long is accepted, and zero is not written by writeTo.
    limit_ = value;
  }
  /**
   * <pre>
   * 数量限制
   * </pre>
   */
  private void clearLimit() {
    
    limit_ = 0L;
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // Fields holding their starting value are skipped, so an empty market or a zero limit adds no
    // bytes. Fields are written in field-number order, 1 then 2.
    if (!market_.isEmpty()) {
      output.G0(1, getMarket());
    }
    if (limit_ != 0L) {
      output.v0(2, limit_);
    }
  }

  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    // -1 marks the size as not yet computed; any other value is the cached result. The conditions
    // below must match writeTo exactly, or the counted size and the bytes written disagree.
    if (size != -1) return size;

    size = 0;
    if (!market_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .M(1, getMarket());
    }
    if (limit_ != 0L) {
      size += com.google.protobuf.CodedOutputStream
        .w(2, limit_);
    }
    memoizedSerializedSize = size;
    return size;
  }

  public static WebSocketProtos$SubscribeMarketTradesRequest parseFrom(
      com.google.protobuf.ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$SubscribeMarketTradesRequest parseFrom(
      com.google.protobuf.ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$SubscribeMarketTradesRequest parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$SubscribeMarketTradesRequest parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$SubscribeMarketTradesRequest parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$SubscribeMarketTradesRequest parseFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$SubscribeMarketTradesRequest parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$SubscribeMarketTradesRequest parseDelimitedFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$SubscribeMarketTradesRequest parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$SubscribeMarketTradesRequest parseFrom(
      com.google.protobuf.CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    // Builders always start from the shared default instance; copyOnWrite in each setter keeps
    // that instance unchanged.
    return (Builder) DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(WebSocketProtos$SubscribeMarketTradesRequest prototype) {
    return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  /**
   * <pre>
   * 市场实时成交
   * </pre>
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        WebSocketProtos$SubscribeMarketTradesRequest, Builder> implements
      WebSocketProtos$SubscribeMarketTradesRequestOrBuilder {
    // Construct using WebSocketProtos$SubscribeMarketTradesRequest.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <pre>
     * 市场标识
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
     * 市场标识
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
     * 市场标识
     * </pre>
     *
     * <code>string market = 1;</code>
     */
    public Builder setMarket(
        String value) {
      // copyOnWrite runs before every change so a message already returned by build is not altered
      // by later builder calls.
      copyOnWrite();
      instance.setMarket(value);
      return this;
    }
    /**
     * <pre>
     * 市场标识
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
     * 市场标识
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

    /**
     * <pre>
     * 数量限制
     * </pre>
     */
    @Override
    public long getLimit() {
      return instance.getLimit();
    }
    /**
     * <pre>
     * 数量限制
     * </pre>
     */
    public Builder setLimit(long value) {
      copyOnWrite();
      instance.setLimit(value);
      return this;
    }
    /**
     * <pre>
     * 数量限制
     * </pre>
     */
    public Builder clearLimit() {
      copyOnWrite();
      instance.clearLimit();
      return this;
    }

  }
  @Override
  @SuppressWarnings("unchecked")
  protected final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new WebSocketProtos$SubscribeMarketTradesRequest();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      // There is nothing to freeze here, since both fields hold immutable values.
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        WebSocketProtos$SubscribeMarketTradesRequest other = (WebSocketProtos$SubscribeMarketTradesRequest) arg1;
        market_ = visitor.f(!market_.isEmpty(), market_,
            !other.market_.isEmpty(), other.market_);
        limit_ = visitor.i(limit_ != 0L, limit_,
            other.limit_ != 0L, other.limit_);
        GeneratedMessageLite.MergeFromVisitor mergeVisitor = GeneratedMessageLite.MergeFromVisitor.a;
        return this;
      }
      case MERGE_FROM_STREAM: {
        com.google.protobuf.CodedInputStream input =
            (com.google.protobuf.CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry =
            (ExtensionRegistryLite) arg1;
        boolean done = false;
        while (!done) {
          try {
            // A tag of 0 means the input is exhausted.
            int tag = input.I();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                // Any other tag is passed to input.N, and reading stops when that returns false.
                if (!input.N(tag)) {
                  done = true;
                }
                break;
              }
              // Tag 10 is field 1 with the length-delimited wire type: (1 << 3) | 2 = 10. A later
              // occurrence replaces an earlier one.
              case 10: {
                String s = input.H();
                
                market_ = s;
                break;
              }
              // Tag 16 is field 2 with the varint wire type: (2 << 3) | 0 = 16.
              case 16: {

                limit_ = input.x();
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // Parse errors leave this method wrapped in RuntimeException. An IOException is first
            // turned into InvalidProtocolBufferException, so the cause always has that type.
            throw new RuntimeException(e.i(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(
                new InvalidProtocolBufferException(
                    e.getMessage()).i(this));
          }
        }
      }
      // When the read loop ends, MERGE_FROM_STREAM falls through to this case and returns
      // DEFAULT_INSTANCE.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking: the volatile PARSER and the second null check under the class
        // lock mean only one parser is created and other threads see it fully built.
        if (PARSER == null) {        synchronized (WebSocketProtos$SubscribeMarketTradesRequest.class) {
            if (PARSER == null) {
              PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    throw new UnsupportedOperationException();
  }


  private static final WebSocketProtos$SubscribeMarketTradesRequest DEFAULT_INSTANCE;
  static {
    // Built once at class load and made immutable. Every parseFrom and newBuilder call starts from
    // this shared instance.
    DEFAULT_INSTANCE = new WebSocketProtos$SubscribeMarketTradesRequest();
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static WebSocketProtos$SubscribeMarketTradesRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<WebSocketProtos$SubscribeMarketTradesRequest> PARSER;

  public static Parser<WebSocketProtos$SubscribeMarketTradesRequest> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}

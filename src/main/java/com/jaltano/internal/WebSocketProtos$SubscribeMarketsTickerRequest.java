package com.jaltano.internal;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.util.Collections;
import java.util.List;

public  final class WebSocketProtos$SubscribeMarketsTickerRequest extends
    com.google.protobuf.GeneratedMessageLite<
        WebSocketProtos$SubscribeMarketsTickerRequest, WebSocketProtos$SubscribeMarketsTickerRequest.Builder> implements
    WebSocketProtos$SubscribeMarketsTickerRequestOrBuilder {
  /**
   * markets_ is never null, and every mutator goes through ensureMarketsIsMutable before changing
   * it.
   */
  private WebSocketProtos$SubscribeMarketsTickerRequest() {
    markets_ = emptyProtobufList();
  }
  public static final int MARKETS_FIELD_NUMBER = 1;
  private Internal.ProtobufList<String> markets_;
  /**
   * <pre>
   * 市场标识
   * </pre>
   *
   * <code>repeated string markets = 1;</code>
   */
  @Override
  public List<String>
      getMarketsList() {
    // Returns the stored list itself, not a copy; the Builder wraps it in an unmodifiable view.
    return markets_;
  }
  /**
   * <pre>
   * 市场标识
   * </pre>
   *
   * <code>repeated string markets = 1;</code>
   */
  @Override
  public int getMarketsCount() {
    return markets_.size();
  }
  /**
   * <pre>
   * 市场标识
   * </pre>
   *
   * <code>repeated string markets = 1;</code>
   */
  @Override
  public String getMarkets(int index) {
    // index must be in 0..getMarketsCount()-1, otherwise the list throws
    // IndexOutOfBoundsException.
    return markets_.get(index);
  }
  /**
   * <pre>
   * 市场标识
   * </pre>
   *
   * <code>repeated string markets = 1;</code>
   */
  @Override
  public com.google.protobuf.ByteString
      getMarketsBytes(int index) {
    return com.google.protobuf.ByteString.w(
        markets_.get(index));
  }
  /**
   * <pre>
   * 市场标识
   * </pre>
   *
   * <code>repeated string markets = 1;</code>
   */
  private void ensureMarketsIsMutable() {
    // Unless markets_.r() holds, the list is replaced with a mutable copy before any set or add,
    // so the change lands on the copy and not on the list it came from.
    if (!markets_.r()) {
      markets_ = GeneratedMessageLite.mutableCopy(markets_);
     }
  }
  /**
   * <pre>
   * 市场标识
   * </pre>
   *
   * <code>repeated string markets = 1;</code>
   */
  private void setMarkets(
      int index, String value) {
    // Null elements are rejected. The index must already exist, as set does not grow the list.
    if (value == null) {
    throw new NullPointerException();
  }
  ensureMarketsIsMutable();
    markets_.set(index, value);
  }
  /**
   * <pre>
   * 市场标识
   * </pre>
   *
   * <code>repeated string markets = 1;</code>
   */
  private void addMarkets(
      String value) {
    // Empty strings are accepted and, unlike a singular string field, are still written as
    // elements.
    if (value == null) {
    throw new NullPointerException();
  }
  ensureMarketsIsMutable();
    markets_.add(value);
  }
  /**
   * <pre>
   * 市场标识
   * </pre>
   *
   * <code>repeated string markets = 1;</code>
   */
  private void addAllMarkets(
      Iterable<String> values) {
    // Values are appended after the existing entries, in iteration order.
    ensureMarketsIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, markets_);
  }
  /**
   * <pre>
   * 市场标识
   * </pre>
   *
   * <code>repeated string markets = 1;</code>
   */
  private void clearMarkets() {
    // Replaces the list instead of clearing it in place, so the next add goes through
    // ensureMarketsIsMutable again.
    markets_ = emptyProtobufList();
  }
  /**
   * <pre>
   * 市场标识
   * </pre>
   *
   * <code>repeated string markets = 1;</code>
   */
  private void addMarketsBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  // Bytes that are not valid UTF-8 are rejected before the list is touched.
  checkByteStringIsUtf8(value);
    ensureMarketsIsMutable();
    markets_.add(value.N());
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // Every element is written in list order, including empty strings and duplicates. An empty
    // list writes nothing.
    for (int i = 0; i < markets_.size(); i++) {
      output.G0(1, markets_.get(i));
    }
  }

  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    {
      // Each element costs its tag byte plus the size from CodedOutputStream.N. For example, two
      // markets cost 2 tag bytes plus their two computed sizes. One tag byte is enough because (1
      // << 3) | 2 = 10 is below 128.
      int dataSize = 0;
      for (int i = 0; i < markets_.size(); i++) {
        dataSize += com.google.protobuf.CodedOutputStream
          .N(markets_.get(i));
      }
      size += dataSize;
      // one tag byte per element
      size += 1 * getMarketsList().size();
    }
    memoizedSerializedSize = size;
    return size;
  }

  public static WebSocketProtos$SubscribeMarketsTickerRequest parseFrom(
      com.google.protobuf.ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$SubscribeMarketsTickerRequest parseFrom(
      com.google.protobuf.ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$SubscribeMarketsTickerRequest parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$SubscribeMarketsTickerRequest parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$SubscribeMarketsTickerRequest parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$SubscribeMarketsTickerRequest parseFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$SubscribeMarketsTickerRequest parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$SubscribeMarketsTickerRequest parseDelimitedFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$SubscribeMarketsTickerRequest parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$SubscribeMarketsTickerRequest parseFrom(
      com.google.protobuf.CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(WebSocketProtos$SubscribeMarketsTickerRequest prototype) {
    return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        WebSocketProtos$SubscribeMarketsTickerRequest, Builder> implements
      WebSocketProtos$SubscribeMarketsTickerRequestOrBuilder {
    // Construct using WebSocketProtos$SubscribeMarketsTickerRequest.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <pre>
     * 市场标识
     * </pre>
     *
     * <code>repeated string markets = 1;</code>
     */
    @Override
    public List<String>
        getMarketsList() {
      // Read-only view, so callers cannot change the builder's list without going through
      // copyOnWrite.
      return Collections.unmodifiableList(
          instance.getMarketsList());
    }
    /**
     * <pre>
     * 市场标识
     * </pre>
     *
     * <code>repeated string markets = 1;</code>
     */
    @Override
    public int getMarketsCount() {
      return instance.getMarketsCount();
    }
    /**
     * <pre>
     * 市场标识
     * </pre>
     *
     * <code>repeated string markets = 1;</code>
     */
    @Override
    public String getMarkets(int index) {
      return instance.getMarkets(index);
    }
    /**
     * <pre>
     * 市场标识
     * </pre>
     *
     * <code>repeated string markets = 1;</code>
     */
    @Override
    public com.google.protobuf.ByteString
        getMarketsBytes(int index) {
      return instance.getMarketsBytes(index);
    }
    /**
     * <pre>
     * 市场标识
     * </pre>
     *
     * <code>repeated string markets = 1;</code>
     */
    public Builder setMarkets(
        int index, String value) {
      copyOnWrite();
      instance.setMarkets(index, value);
      return this;
    }
    /**
     * <pre>
     * 市场标识
     * </pre>
     *
     * <code>repeated string markets = 1;</code>
     */
    public Builder addMarkets(
        String value) {
      copyOnWrite();
      instance.addMarkets(value);
      return this;
    }
    /**
     * <pre>
     * 市场标识
     * </pre>
     *
     * <code>repeated string markets = 1;</code>
     */
    public Builder addAllMarkets(
        Iterable<String> values) {
      copyOnWrite();
      instance.addAllMarkets(values);
      return this;
    }
    /**
     * <pre>
     * 市场标识
     * </pre>
     *
     * <code>repeated string markets = 1;</code>
     */
    public Builder clearMarkets() {
      copyOnWrite();
      instance.clearMarkets();
      return this;
    }
    /**
     * <pre>
     * 市场标识
     * </pre>
     *
     * <code>repeated string markets = 1;</code>
     */
    public Builder addMarketsBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.addMarketsBytes(value);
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
        return new WebSocketProtos$SubscribeMarketsTickerRequest();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        markets_.j();
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        WebSocketProtos$SubscribeMarketsTickerRequest other = (WebSocketProtos$SubscribeMarketsTickerRequest) arg1;
        markets_= visitor.g(
            markets_, other.markets_);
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
            int tag = input.I();
            switch (tag) {
              case 0:
                done = true;
                break;
              // Any other tag is passed to input.N, and reading stops when that returns false.
              default: {
                if (!input.N(tag)) {
                  done = true;
                }
                break;
              }
              // Tag 10 is field 1, length-delimited. Each occurrence appends one element, so wire
              // order and duplicates are kept.
              case 10: {
                String s = input.H();
                // Same copy step as ensureMarketsIsMutable, so a list this instance does not own
                // is never added to.
                if (!markets_.r()) {
                  markets_ = GeneratedMessageLite.mutableCopy(markets_);
                }
                markets_.add(s);
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // Parse errors leave this method wrapped in RuntimeException. An IOException is first
            // turned into InvalidProtocolBufferException.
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
        // Double-checked locking on the volatile PARSER means only one parser is created and other
        // threads see it fully built.
        if (PARSER == null) {        synchronized (WebSocketProtos$SubscribeMarketsTickerRequest.class) {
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


  private static final WebSocketProtos$SubscribeMarketsTickerRequest DEFAULT_INSTANCE;
  static {
    // Built once at class load and made immutable. parseFrom and newBuilder all start from it.
    DEFAULT_INSTANCE = new WebSocketProtos$SubscribeMarketsTickerRequest();
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static WebSocketProtos$SubscribeMarketsTickerRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<WebSocketProtos$SubscribeMarketsTickerRequest> PARSER;

  public static Parser<WebSocketProtos$SubscribeMarketsTickerRequest> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}

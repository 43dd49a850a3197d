package com.jaltano.internal;

import java.io.IOException;
import java.io.InputStream;

/**
 * Immutable request message with one repeated string field. Mutation happens only on private
 * copies held by a Builder, so a built instance can be shared across threads.
 */
public  final class WebSocketProtos$UnsubscribeMarketsTickerRequest extends
    com.google.protobuf.GeneratedMessageLite<
        WebSocketProtos$UnsubscribeMarketsTickerRequest, WebSocketProtos$UnsubscribeMarketsTickerRequest.Builder> implements
    WebSocketProtos$UnsubscribeMarketsTickerRequestOrBuilder {
  private WebSocketProtos$UnsubscribeMarketsTickerRequest() {
    // Starts on the shared empty list. The first add replaces it with a private mutable copy.
    markets_ = emptyProtobufList();
  }
  public static final int MARKETS_FIELD_NUMBER = 1;
  private com.google.protobuf.Internal.ProtobufList<java.lang.String> markets_;
  /**
   * <code>repeated string markets = 1;</code>
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getMarketsList() {
    // Returns the backing list directly. After makeImmutable it cannot be changed through this
    // reference.
    return markets_;
  }
  /**
   * <code>repeated string markets = 1;</code>
   */
  @java.lang.Override
  public int getMarketsCount() {
    return markets_.size();
  }
  /**
   * <code>repeated string markets = 1;</code>
   */
  @java.lang.Override
  public java.lang.String getMarkets(int index) {
    return markets_.get(index);
  }
  /**
   * <code>repeated string markets = 1;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getMarketsBytes(int index) {
    // Encodes the string to UTF-8 again on every call. An index outside 0..count-1 throws, as with
    // List.get.
    return com.google.protobuf.ByteString
        .copyFromUtf8(markets_.get(index));
  }

  /**
   * The list may be the shared empty list or one frozen by MAKE_IMMUTABLE. Every writer must call
   * this first, or the write fails on a list that cannot be modified.
   */
  private void ensureMarketsIsMutable() {
    if (!markets_.isModifiable()) {
      markets_ = com.google.protobuf.GeneratedMessageLite.mutableCopy(markets_);
    }
  }

  /**
   * <code>repeated string markets = 1;</code>
   * @param index The index to set the value at.
   * @param value The markets to set.
   */
  private void setMarkets(
      int index, java.lang.String value) {
    // Calling getClass on a null value throws NullPointerException before the list is touched, so
    // null never enters the list.
    java.lang.Class<?> valueClass = value.getClass();
  ensureMarketsIsMutable();
    markets_.set(index, value);
  }
  /**
   * <code>repeated string markets = 1;</code>
   * @param value The markets to add.
   */
  private void addMarkets(
      java.lang.String value) {
    // Same null check as setMarkets: a null value throws and the list stays unchanged.
    java.lang.Class<?> valueClass = value.getClass();
  ensureMarketsIsMutable();
    markets_.add(value);
  }
  /**
   * <code>repeated string markets = 1;</code>
   * @param values The markets to add.
   */
  private void addAllMarkets(
      java.lang.Iterable<java.lang.String> values) {
    // Elements are appended in iteration order after the existing ones.
    ensureMarketsIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, markets_);
  }
  /**
   * <code>repeated string markets = 1;</code>
   */
  private void clearMarkets() {
    // Swaps in the shared empty list instead of clearing in place, so a list shared with another
    // instance keeps its contents.
    markets_ = emptyProtobufList();
  }
  /**
   * <code>repeated string markets = 1;</code>
   * @param value The bytes of the markets to add.
   */
  private void addMarketsBytes(
      com.google.protobuf.ByteString value) {
    java.lang.Class<?> valueClass = value.getClass();
        // Bytes that are not valid UTF-8 are rejected here, before the list is made mutable or
        // changed.
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
  ensureMarketsIsMutable();
    markets_.add(value.toStringUtf8());
  }

  /**
   * Writes each element as its own field 1 entry, in list order. An empty list writes no bytes.
   */
  @java.lang.Override
  public void writeTo(
      com.google.protobuf.CodedOutputStream output) throws IOException {
    for (int i = 0; i < markets_.size(); i++) {
      output.writeString(
          1, markets_.get(i));
    }
  }

  /**
   * The cached size is valid only because the instance is not mutated after it is built.
   */
  @java.lang.Override
  public int getSerializedSize() {
    // A value of -1 means the size has not been computed yet.
    int size = memoizedSerializedSize;
    if (size != -1) {
      return size;
    }

    size = 0;
    int dataSize = 0;
    for (int i = 0; i < markets_.size(); i++) {
      dataSize += com.google.protobuf.CodedOutputStream
          .computeStringSizeNoTag(markets_.get(i));
    }
    size += dataSize;
    // Adds one tag byte per element, since tag 10 encodes in a single byte. For ["BTC"]: 1 length
    // byte + 3 data bytes + 1 tag byte = 5.
    size += 1 * getMarketsList().size();
    memoizedSerializedSize = size;
    return size;
  }

  /**
   * Each parseFrom overload parses into a new instance based on DEFAULT_INSTANCE. Malformed input
   * throws.
   */
  public static WebSocketProtos$UnsubscribeMarketsTickerRequest parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$UnsubscribeMarketsTickerRequest parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$UnsubscribeMarketsTickerRequest parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$UnsubscribeMarketsTickerRequest parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$UnsubscribeMarketsTickerRequest parseFrom(
            InputStream input)
      throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$UnsubscribeMarketsTickerRequest parseFrom(
      InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$UnsubscribeMarketsTickerRequest parseFrom(com.google.protobuf.CodedInputStream input)
      throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$UnsubscribeMarketsTickerRequest parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  /**
   * Reads a length prefix first, then that many bytes as one message.
   */
  public static WebSocketProtos$UnsubscribeMarketsTickerRequest parseDelimitedFrom(InputStream input)
      throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
        DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$UnsubscribeMarketsTickerRequest parseDelimitedFrom(
      InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.toBuilder();
  }
  /**
   * Starts from the empty default instance and merges in the prototype's markets.
   */
  public static Builder newBuilder(WebSocketProtos$UnsubscribeMarketsTickerRequest prototype) {
    return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  /**
   * Every mutator calls copyOnWrite first, so a message already returned by build() is never
   * changed by later builder calls.
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
          WebSocketProtos$UnsubscribeMarketsTickerRequest, Builder> implements
      WebSocketProtos$UnsubscribeMarketsTickerRequestOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>repeated string markets = 1;</code>
     * @return A list containing the markets.
     */
    @java.lang.Override
    public java.util.List<java.lang.String>
        getMarketsList() {
      // Wrapped read-only, so callers cannot change the builder's list without going through the
      // copy-on-write setters.
      return java.util.Collections.unmodifiableList(
          ((WebSocketProtos$UnsubscribeMarketsTickerRequest) instance).getMarketsList());
    }
    /**
     * <code>repeated string markets = 1;</code>
     * @return The count of markets.
     */
    @java.lang.Override
    public int getMarketsCount() {
      return ((WebSocketProtos$UnsubscribeMarketsTickerRequest) instance).getMarketsCount();
    }
    /**
     * <code>repeated string markets = 1;</code>
     * @param index The index of the element to return.
     * @return The markets at the given index.
     */
    @java.lang.Override
    public java.lang.String getMarkets(int index) {
      return ((WebSocketProtos$UnsubscribeMarketsTickerRequest) instance).getMarkets(index);
    }
    /**
     * <code>repeated string markets = 1;</code>
     * @param index The index of the value to return.
     * @return The bytes of the markets at the given index.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getMarketsBytes(int index) {
      return ((WebSocketProtos$UnsubscribeMarketsTickerRequest) instance).getMarketsBytes(index);
    }
    /**
     * <code>repeated string markets = 1;</code>
     * @param index The index to set the value at.
     * @param value The markets to set.
     * @return This builder for chaining.
     */
    public Builder setMarkets(
        int index, java.lang.String value) {
      // An index outside the current list throws, and nothing is appended.
      copyOnWrite();
      ((WebSocketProtos$UnsubscribeMarketsTickerRequest) instance).setMarkets(index, value);
      return this;
    }
    /**
     * <code>repeated string markets = 1;</code>
     * @param value The markets to add.
     * @return This builder for chaining.
     */
    public Builder addMarkets(
        java.lang.String value) {
      copyOnWrite();
      ((WebSocketProtos$UnsubscribeMarketsTickerRequest) instance).addMarkets(value);
      return this;
    }
    /**
     * <code>repeated string markets = 1;</code>
     * @param values The markets to add.
     * @return This builder for chaining.
     */
    public Builder addAllMarkets(
        java.lang.Iterable<java.lang.String> values) {
      copyOnWrite();
      ((WebSocketProtos$UnsubscribeMarketsTickerRequest) instance).addAllMarkets(values);
      return this;
    }
    /**
     * <code>repeated string markets = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearMarkets() {
      copyOnWrite();
      ((WebSocketProtos$UnsubscribeMarketsTickerRequest) instance).clearMarkets();
      return this;
    }
    /**
     * <code>repeated string markets = 1;</code>
     * @param value The bytes of the markets to add.
     * @return This builder for chaining.
     */
    public Builder addMarketsBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      ((WebSocketProtos$UnsubscribeMarketsTickerRequest) instance).addMarketsBytes(value);
      return this;
    }
  }

  /**
   * Single dispatch point that the protobuf-lite runtime uses for construction, freezing, merging,
   * parsing and parser lookup.
   */
  @java.lang.Override
  protected final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new WebSocketProtos$UnsubscribeMarketsTickerRequest();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // Freezes the list. Any later write has to go through mutableCopy.
        markets_.makeImmutable();
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case VISIT: {
        com.google.protobuf.GeneratedMessageLite.Visitor visitor =
            (com.google.protobuf.GeneratedMessageLite.Visitor) arg0;
        WebSocketProtos$UnsubscribeMarketsTickerRequest other =
            (WebSocketProtos$UnsubscribeMarketsTickerRequest) arg1;
        // Lets the visitor combine this list with the other message's list, for example during a
        // merge.
        markets_ = visitor.visitList(markets_, other.markets_);
        com.google.protobuf.GeneratedMessageLite.MergeFromVisitor mergeFromVisitor =
            com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE;
        return this;
      }
      case MERGE_FROM_STREAM: {
        com.google.protobuf.CodedInputStream input =
            (com.google.protobuf.CodedInputStream) arg0;
        com.google.protobuf.ExtensionRegistryLite extensionRegistry =
            (com.google.protobuf.ExtensionRegistryLite) arg1;
        boolean done = false;
        while (!done) {
          try {
            // A tag of 0 marks the end of input and ends the loop.
            int tag = input.I();
            if (tag != 0) {
              // tag 10: field 1 (markets), length-delimited
              if (tag == 10) {
                java.lang.String value = input.H();
                // Repeated entries are appended in wire order. Duplicate strings are kept.
                if (!markets_.isModifiable()) {
                  markets_ = com.google.protobuf.GeneratedMessageLite.mutableCopy(markets_);
                }
                markets_.add(value);
                continue;
              }
              // Unknown fields are skipped. If skipField returns false, parsing stops.
              if (input.skipField(tag)) {
                continue;
              }
            }
            done = true;
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Errors are rethrown unchecked, carrying this partly filled message for diagnosis.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
        }
      }
      // fall through
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<WebSocketProtos$UnsubscribeMarketsTickerRequest> parser = PARSER;
        // Double-checked locking on the volatile PARSER field, so only one parser is created even
        // under concurrent first use.
        if (parser == null) {
          synchronized (WebSocketProtos$UnsubscribeMarketsTickerRequest.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<WebSocketProtos$UnsubscribeMarketsTickerRequest>(DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      }
    }
    throw new UnsupportedOperationException();
  }

  private static final WebSocketProtos$UnsubscribeMarketsTickerRequest DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new WebSocketProtos$UnsubscribeMarketsTickerRequest();
    // The default instance is shared by every caller and is frozen so that it cannot be modified.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static WebSocketProtos$UnsubscribeMarketsTickerRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
  private static volatile com.google.protobuf.Parser<WebSocketProtos$UnsubscribeMarketsTickerRequest> PARSER;

  public static com.google.protobuf.Parser<WebSocketProtos$UnsubscribeMarketsTickerRequest> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}

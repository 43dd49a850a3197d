package com.jaltano.internal;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * <pre>
 * order book
 * </pre>
 */
public  final class WebSocketProtos$Depth extends
        GeneratedMessageLite<
                WebSocketProtos$Depth, WebSocketProtos$Depth.Builder>
        implements
        WebSocketProtos$DepthOrBuilder {
  /**
   * Fields start at their proto3 defaults, an empty market and empty shared lists. market_ is
   * never null from here on, which writeTo, getSerializedSize and VISIT rely on when they call
   * isEmpty.
   */
  private WebSocketProtos$Depth() {
    market_ = "";
    asks_ = emptyProtobufList();
    bids_ = emptyProtobufList();
  }
  private int bitField0_;
  /**
   * Field numbers 1, 2 and 3 must stay in step with writeTo, getSerializedSize and the tags 10, 18
   * and 26 in MERGE_FROM_STREAM.
   */
  public static final int MARKET_FIELD_NUMBER = 1;
  private String market_;
  /**
   * <pre>
   * market
   * </pre>
   */
  @Override
  public String getMarket() {
    return market_;
  }
  /**
   * <pre>
   * market
   * </pre>
   */
  @Override
  public ByteString
  getMarketBytes() {
    // A new ByteString is encoded from the string on every call.
    return ByteString.copyFromUtf8(market_);
  }
  /**
   * <pre>
   * market
   * </pre>
   */
  private void setMarket(
      String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    
    market_ = value;
  }
  /**
   * <pre>
   * market
   * </pre>
   */
  private void clearMarket() {
    
    market_ = getDefaultInstance().getMarket();
  }
  /**
   * <pre>
   * market
   * </pre>
   */
  private void setMarketBytes(
      ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    // Bytes that are not valid UTF-8 are rejected, so market_ always holds text that writeString
    // can encode.
    checkByteStringIsUtf8(value);
    
    market_ = value.toStringUtf8();
  }

  public static final int ASKS_FIELD_NUMBER = 2;
  private Internal.ProtobufList<WebSocketProtos$PriceLevel> asks_;
  /**
   * <pre>
   * Sell order book
   * </pre>
   */
  @Override
  public List<WebSocketProtos$PriceLevel> getAsksList() {
    return asks_;
  }
  /**
   * <pre>
   * Sell order book
   * </pre>
   */
  public List<? extends WebSocketProtos$PriceLevelOrBuilder>
      getAsksOrBuilderList() {
    return asks_;
  }
  /**
   * <pre>
   * Sell order book
   * </pre>
   */
  @Override
  public int getAsksCount() {
    return asks_.size();
  }
  /**
   * <pre>
   * Sell order book
   * </pre>
   */
  @Override
  public WebSocketProtos$PriceLevel getAsks(int index) {
    return asks_.get(index);
  }
  /**
   * <pre>
   * Sell order book
   * </pre>
   */
  public WebSocketProtos$PriceLevelOrBuilder getAsksOrBuilder(
      int index) {
    return asks_.get(index);
  }
  /**
   * MAKE_IMMUTABLE freezes the lists once a message is built. Copying before any change leaves an
   * earlier built message that shares this list untouched.
   */
  private void ensureAsksIsMutable() {
    if (!asks_.isModifiable()) {
      asks_ = mutableCopy(asks_);
     }
  }

  /**
   * <pre>
   * Sell order book
   * </pre>
   */
  private void setAsks(
      int index, WebSocketProtos$PriceLevel value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensureAsksIsMutable();
    asks_.set(index, value);
  }
  /**
   * <pre>
   * Sell order book
   * </pre>
   */
  private void setAsks(
      int index, WebSocketProtos$PriceLevel.Builder builderForValue) {
    ensureAsksIsMutable();
    asks_.set(index, builderForValue.build());
  }
  /**
   * <pre>
   * Sell order book
   * </pre>
   */
  private void addAsks(WebSocketProtos$PriceLevel value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensureAsksIsMutable();
    asks_.add(value);
  }
  /**
   * <pre>
   * Sell order book
   * </pre>
   */
  private void addAsks(
      int index, WebSocketProtos$PriceLevel value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensureAsksIsMutable();
    asks_.add(index, value);
  }
  /**
   * <pre>
   * Sell order book
   * </pre>
   */
  private void addAsks(
      WebSocketProtos$PriceLevel.Builder builderForValue) {
    ensureAsksIsMutable();
    asks_.add(builderForValue.build());
  }
  /**
   * <pre>
   * Sell order book
   * </pre>
   */
  private void addAsks(
      int index, WebSocketProtos$PriceLevel.Builder builderForValue) {
    ensureAsksIsMutable();
    asks_.add(index, builderForValue.build());
  }
  /**
   * <pre>
   * Sell order book
   * </pre>
   */
  private void addAllAsks(
      Iterable<? extends WebSocketProtos$PriceLevel> values) {
    ensureAsksIsMutable();
    AbstractMessageLite.addAll(
        values, asks_);
  }
  /**
   * <pre>
   * Sell order book
   * </pre>
   */
  private void clearAsks() {
    // The shared empty list is swapped in rather than cleared in place, so no copy is needed.
    asks_ = emptyProtobufList();
  }
  /**
   * <pre>
   * Sell order book
   * </pre>
   */
  private void removeAsks(int index) {
    ensureAsksIsMutable();
    asks_.remove(index);
  }

  public static final int BIDS_FIELD_NUMBER = 3;
  private Internal.ProtobufList<WebSocketProtos$PriceLevel> bids_;
  /**
   * <pre>
   * Buy order book
   * </pre>
   */
  @Override
  public List<WebSocketProtos$PriceLevel> getBidsList() {
    return bids_;
  }
  /**
   * <pre>
   * Buy order book
   * </pre>
   */
  public List<? extends WebSocketProtos$PriceLevelOrBuilder>
      getBidsOrBuilderList() {
    return bids_;
  }
  /**
   * <pre>
   * Buy order book
   * </pre>
   */
  @Override
  public int getBidsCount() {
    return bids_.size();
  }
  /**
   * <pre>
   * Buy order book
   * </pre>
   */
  @Override
  public WebSocketProtos$PriceLevel getBids(int index) {
    return bids_.get(index);
  }
  /**
   * <pre>
   * Buy order book
   * </pre>
   */
  public WebSocketProtos$PriceLevelOrBuilder getBidsOrBuilder(
      int index) {
    return bids_.get(index);
  }
  private void ensureBidsIsMutable() {
    if (!bids_.isModifiable()) {
      bids_ = mutableCopy(bids_);
     }
  }

  /**
   * <pre>
   * Buy order book
   * </pre>
   */
  private void setBids(
      int index, WebSocketProtos$PriceLevel value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensureBidsIsMutable();
    bids_.set(index, value);
  }
  /**
   * <pre>
   * Buy order book
   * </pre>
   */
  private void setBids(
      int index, WebSocketProtos$PriceLevel.Builder builderForValue) {
    ensureBidsIsMutable();
    bids_.set(index, builderForValue.build());
  }
  /**
   * <pre>
   * Buy order book
   * </pre>
   */
  private void addBids(WebSocketProtos$PriceLevel value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensureBidsIsMutable();
    bids_.add(value);
  }
  /**
   * <pre>
   * Buy order book
   * </pre>
   */
  private void addBids(
      int index, WebSocketProtos$PriceLevel value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensureBidsIsMutable();
    bids_.add(index, value);
  }
  /**
   * <pre>
   * Buy order book
   * </pre>
   */
  private void addBids(
      WebSocketProtos$PriceLevel.Builder builderForValue) {
    ensureBidsIsMutable();
    bids_.add(builderForValue.build());
  }
  /**
   * <pre>
   * Buy order book
   * </pre>
   */
  private void addBids(
      int index, WebSocketProtos$PriceLevel.Builder builderForValue) {
    ensureBidsIsMutable();
    bids_.add(index, builderForValue.build());
  }
  /**
   * <pre>
   * Buy order book
   * </pre>
   */
  private void addAllBids(
      Iterable<? extends WebSocketProtos$PriceLevel> values) {
    ensureBidsIsMutable();
    AbstractMessageLite.addAll(
        values, bids_);
  }
  /**
   * <pre>
   * Buy order book
   * </pre>
   */
  private void clearBids() {
    bids_ = emptyProtobufList();
  }
  /**
   * <pre>
   * Buy order book
   * </pre>
   */
  private void removeBids(int index) {
    ensureBidsIsMutable();
    bids_.remove(index);
  }

  @Override
  public void writeTo(CodedOutputStream output)
      throws IOException {
    // An empty market is the proto3 default and is left off the wire. A reader gets it back as "".
    if (!market_.isEmpty()) {
      output.writeString(1, getMarket());
    }
    // Each level is written as its own field-2 record in list order, so parsing rebuilds the same
    // order.
    for (int i = 0; i < asks_.size(); i++) {
      output.writeMessage(2, asks_.get(i));
    }
    for (int i = 0; i < bids_.size(); i++) {
      output.writeMessage(3, bids_.get(i));
    }
  }

  @Override
  public int getSerializedSize() {
    // -1 means the size has not been computed yet. Caching is only correct because a built message
    // is not changed afterwards: every Builder mutator calls copyOnWrite before touching the
    // instance.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    // This must count exactly the fields writeTo emits and skip the same empty market. Otherwise
    // the size no longer matches the bytes actually written.
    if (!market_.isEmpty()) {
      size += CodedOutputStream
        .computeStringSize(1, getMarket());
    }
    for (int i = 0; i < asks_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(2, asks_.get(i));
    }
    for (int i = 0; i < bids_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(3, bids_.get(i));
    }
    memoizedSerializedSize = size;
    return size;
  }

  public static WebSocketProtos$Depth parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$Depth parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$Depth parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$Depth parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$Depth parseFrom(InputStream input)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$Depth parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$Depth parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$Depth parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$Depth parseFrom(
      CodedInputStream input)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$Depth parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    // Starts from the frozen default; the first mutation copies it.
    return (Builder) DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(WebSocketProtos$Depth prototype) {
    // Merges the prototype into an empty copy. Its lists are appended to empty lists, and its
    // market is taken only when non-empty.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  /**
   * <pre>
   * order book
   * </pre>
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
          WebSocketProtos$Depth, Builder>
      implements
      WebSocketProtos$DepthOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <pre>
     * market
     * </pre>
     */
    @Override
    public String getMarket() {
      return instance.getMarket();
    }
    /**
     * <pre>
     * market
     * </pre>
     */
    @Override
    public ByteString
        getMarketBytes() {
      return instance.getMarketBytes();
    }
    /**
     * <pre>
     * market
     * </pre>
     */
    public Builder setMarket(
        String value) {
      // Copies the instance before the first change, so messages already built from this Builder
      // stay as they were.
      copyOnWrite();
      instance.setMarket(value);
      return this;
    }
    /**
     * <pre>
     * market
     * </pre>
     */
    public Builder clearMarket() {
      copyOnWrite();
      instance.clearMarket();
      return this;
    }
    /**
     * <pre>
     * market
     * </pre>
     */
    public Builder setMarketBytes(
        ByteString value) {
      copyOnWrite();
      instance.setMarketBytes(value);
      return this;
    }

    /**
     * <pre>
     * Sell order book
     * </pre>
     */
    @Override
    public List<WebSocketProtos$PriceLevel> getAsksList() {
      // A read-only wrapper, so callers cannot change the asks without going through copyOnWrite.
      return Collections.unmodifiableList(
          instance.getAsksList());
    }
    /**
     * <pre>
     * Sell order book
     * </pre>
     */
    @Override
    public int getAsksCount() {
      return instance.getAsksCount();
    }/**
     * <pre>
     * Sell order book
     * </pre>
     */
    @Override
    public WebSocketProtos$PriceLevel getAsks(int index) {
      return instance.getAsks(index);
    }
    /**
     * <pre>
     * Sell order book
     * </pre>
     */
    public Builder setAsks(
        int index, WebSocketProtos$PriceLevel value) {
      copyOnWrite();
      instance.setAsks(index, value);
      return this;
    }
    /**
     * <pre>
     * Sell order book
     * </pre>
     */
    public Builder setAsks(
        int index, WebSocketProtos$PriceLevel.Builder builderForValue) {
      copyOnWrite();
      instance.setAsks(index, builderForValue);
      return this;
    }
    /**
     * <pre>
     * Sell order book
     * </pre>
     */
    public Builder addAsks(WebSocketProtos$PriceLevel value) {
      copyOnWrite();
      instance.addAsks(value);
      return this;
    }
    /**
     * <pre>
     * Sell order book
     * </pre>
     */
    public Builder addAsks(
        int index, WebSocketProtos$PriceLevel value) {
      copyOnWrite();
      instance.addAsks(index, value);
      return this;
    }
    /**
     * <pre>
     * Sell order book
     * </pre>
     */
    public Builder addAsks(
        WebSocketProtos$PriceLevel.Builder builderForValue) {
      copyOnWrite();
      instance.addAsks(builderForValue);
      return this;
    }
    /**
     * <pre>
     * Sell order book
     * </pre>
     */
    public Builder addAsks(
        int index, WebSocketProtos$PriceLevel.Builder builderForValue) {
      copyOnWrite();
      instance.addAsks(index, builderForValue);
      return this;
    }
    /**
     * <pre>
     * Sell order book
     * </pre>
     */
    public Builder addAllAsks(
        Iterable<? extends WebSocketProtos$PriceLevel> values) {
      copyOnWrite();
      instance.addAllAsks(values);
      return this;
    }
    /**
     * <pre>
     * Sell order book
     * </pre>
     */
    public Builder clearAsks() {
      copyOnWrite();
      instance.clearAsks();
      return this;
    }
    /**
     * <pre>
     * Sell order book
     * </pre>
     */
    public Builder removeAsks(int index) {
      copyOnWrite();
      instance.removeAsks(index);
      return this;
    }

    /**
     * <pre>
     * Buy order book
     * </pre>
     */
    @Override
    public List<WebSocketProtos$PriceLevel> getBidsList() {
      // A read-only wrapper, so callers cannot change the bids without going through copyOnWrite.
      return Collections.unmodifiableList(
          instance.getBidsList());
    }
    /**
     * <pre>
     * Buy order book
     * </pre>
     */
    @Override
    public int getBidsCount() {
      return instance.getBidsCount();
    }/**
     * <pre>
     * Buy order book
     * </pre>
     */
    @Override
    public WebSocketProtos$PriceLevel getBids(int index) {
      return instance.getBids(index);
    }
    /**
     * <pre>
     * Buy order book
     * </pre>
     */
    public Builder setBids(
        int index, WebSocketProtos$PriceLevel value) {
      copyOnWrite();
      instance.setBids(index, value);
      return this;
    }
    /**
     * <pre>
     * Buy order book
     * </pre>
     */
    public Builder setBids(
        int index, WebSocketProtos$PriceLevel.Builder builderForValue) {
      copyOnWrite();
      instance.setBids(index, builderForValue);
      return this;
    }
    /**
     * <pre>
     * Buy order book
     * </pre>
     */
    public Builder addBids(WebSocketProtos$PriceLevel value) {
      copyOnWrite();
      instance.addBids(value);
      return this;
    }
    /**
     * <pre>
     * Buy order book
     * </pre>
     */
    public Builder addBids(
        int index, WebSocketProtos$PriceLevel value) {
      copyOnWrite();
      instance.addBids(index, value);
      return this;
    }
    /**
     * <pre>
     * Buy order book
     * </pre>
     */
    public Builder addBids(
        WebSocketProtos$PriceLevel.Builder builderForValue) {
      copyOnWrite();
      instance.addBids(builderForValue);
      return this;
    }
    /**
     * <pre>
     * Buy order book
     * </pre>
     */
    public Builder addBids(
        int index, WebSocketProtos$PriceLevel.Builder builderForValue) {
      copyOnWrite();
      instance.addBids(index, builderForValue);
      return this;
    }
    /**
     * <pre>
     * Buy order book
     * </pre>
     */
    public Builder addAllBids(
        Iterable<? extends WebSocketProtos$PriceLevel> values) {
      copyOnWrite();
      instance.addAllBids(values);
      return this;
    }
    /**
     * <pre>
     * Buy order book
     * </pre>
     */
    public Builder clearBids() {
      copyOnWrite();
      instance.clearBids();
      return this;
    }
    /**
     * <pre>
     * Buy order book
     * </pre>
     */
    public Builder removeBids(int index) {
      copyOnWrite();
      instance.removeBids(index);
      return this;
    }
  }
  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new WebSocketProtos$Depth();
      }
      // No field is required, so this always returns a non-null value, which reports the message
      // as initialized.
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // Once the lists are frozen, later setters have to copy them through ensureAsksIsMutable
        // and ensureBidsIsMutable.
        asks_.makeImmutable();
        bids_.makeImmutable();
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        WebSocketProtos$Depth other = (WebSocketProtos$Depth) arg1;
        // A non-empty market in other replaces this one. An empty one leaves this one unchanged.
        market_ = visitor.visitString(!market_.isEmpty(), market_,
            !other.market_.isEmpty(), other.market_);
        // When merging, the other message's price levels are appended after the existing ones and
        // are not matched by price.
        asks_= visitor.visitList(asks_, other.asks_);
        bids_= visitor.visitList(bids_, other.bids_);
        if (visitor == MergeFromVisitor
            .INSTANCE) {
          // Set bits are combined only for a real merge, not for the other visitors.
          bitField0_ |= other.bitField0_;
        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        CodedInputStream input = (CodedInputStream)arg0;
        ExtensionRegistryLite extensionRegistry =
            (ExtensionRegistryLite)arg1;
        boolean done = false;
        while (!done) {
          try {
            // A tag is the field number shifted left by 3, plus the wire type. All three fields
            // are length-delimited (type 2), so 1<<3|2 = 10, 2<<3|2 = 18 and 3<<3|2 = 26.
            int tag = input.readTag();
            switch (tag) {
              // A tag of 0 means end of input.
              case 0:
                done = true;
                break;
              case 10: {
                // This read rejects invalid UTF-8. If field 1 appears more than once, the last
                // value wins.
                String s = input.readStringRequireUtf8();
                  market_ = s;
                break;
              }
              case 18: {
                // The list may still be a frozen shared one, such as the default's empty list, so
                // it is copied before the first add.
                if (!asks_.isModifiable()) {
                  asks_ = mutableCopy(asks_);
                }
                asks_.add(
                    input.readMessage(WebSocketProtos$PriceLevel.parser(), extensionRegistry));
                break;
              }
              case 26: {
                if (!bids_.isModifiable()) {
                  bids_ = mutableCopy(bids_);
                }
                bids_.add(
                    input.readMessage(WebSocketProtos$PriceLevel.parser(), extensionRegistry));
                break;
              }
              default: {
                // Unknown fields are skipped and dropped, so extra fields from a newer sender do
                // not fail the parse. skipField returns false for an end-group tag, which ends the
                // loop.
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // The partly filled message is attached to the exception. The unchecked wrapper
            // carries it out of dynamicMethod.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(
                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
        }
        /* fall through */
      }
      // Parsing falls through to here on purpose. The parsed data now lives in this instance,
      // which was filled in place, and the case returns DEFAULT_INSTANCE rather than this.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // This is double-checked locking. PARSER is volatile and checked again under the class
        // lock, so only one parser is created and every thread sees it fully built.
        if (PARSER == null) {    synchronized (WebSocketProtos$Depth.class
            ) {
            if (PARSER == null) {
              PARSER = new DefaultInstanceBasedParser<WebSocketProtos$Depth>(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
      // Any other MethodToInvoke is not supported by this message.
      default: {
        throw new UnsupportedOperationException();
      }
    }
  }

  private static final WebSocketProtos$Depth DEFAULT_INSTANCE;
  static {
    // The default instance is frozen at class load and shared as the starting point by every
    // Builder and parse. It must never be changed in place.
    WebSocketProtos$Depth defaultInstance = new WebSocketProtos$Depth();
    DEFAULT_INSTANCE = defaultInstance;
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static WebSocketProtos$Depth getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<WebSocketProtos$Depth> PARSER;

  public static Parser<WebSocketProtos$Depth> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}

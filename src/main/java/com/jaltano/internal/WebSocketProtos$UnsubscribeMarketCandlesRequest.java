package com.jaltano.internal;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Request to stop a candle stream for one market and period. A built message never changes; the
 * Builder copies it before each edit.
 */
public  final class WebSocketProtos$UnsubscribeMarketCandlesRequest extends
    GeneratedMessageLite<
        WebSocketProtos$UnsubscribeMarketCandlesRequest, WebSocketProtos$UnsubscribeMarketCandlesRequest.Builder> implements
    WebSocketProtos$UnsubscribeMarketCandlesRequestOrBuilder {
  /**
   * Private so instances come only from DEFAULT_INSTANCE, the Builder or the parsers. Market
   * starts as the empty string and period as 0.
   */
  private WebSocketProtos$UnsubscribeMarketCandlesRequest() {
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
    
    // Resets to the default instance's value, which is the empty string set by the constructor.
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

  public static final int PERIOD_FIELD_NUMBER = 2;
  private int period_;
  /**
   * <code>Candle.Period period = 2;</code>
   */
  @Override
  public int getPeriodValue() {
    return period_;
  }
  /**
   * <code>Candle.Period period = 2;</code>
   */
  @Override
  public WebSocketProtos$Candle.Period getPeriod() {
    // A number with no matching constant, for example one stored through setPeriodValue, comes
    // back as UNRECOGNIZED. getPeriodValue still returns the raw number.
    WebSocketProtos$Candle.Period result = WebSocketProtos$Candle.Period.forNumber(period_);
    return result == null ? WebSocketProtos$Candle.Period.UNRECOGNIZED : result;
  }
  /**
   * <code>Candle.Period period = 2;</code>
   */
  private void setPeriodValue(int value) {
      // Any int is stored unchecked, so numbers unknown to this schema survive a read and write.
      period_ = value;
  }
  /**
   * <code>Candle.Period period = 2;</code>
   */
  private void setPeriod(WebSocketProtos$Candle.Period value) {
    if (value == null) {
    throw new NullPointerException();
  }
  
    period_ = value.getNumber();
  }
  /**
   * <code>Candle.Period period = 2;</code>
   */
  private void clearPeriod() {
    
    period_ = 0;
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    // Fields equal to their default are left out. An empty market adds no bytes and is read back
    // as empty.
    if (!market_.isEmpty()) {
      output.writeString(1, getMarket());
    }
    // Period is written only when it differs from MIN1's number.
    if (period_ != WebSocketProtos$Candle.Period.MIN1.getNumber()) {
      output.k0(2, period_);
    }
  }

  @Override
  public int getSerializedSize() {
    // A value of -1 means the size has not been computed yet. Caching is sound because a built
    // message does not change.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    // These conditions must stay the same as in writeTo, or a length prefix will not match the
    // bytes written.
    if (!market_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(1, getMarket());
    }
    if (period_ != WebSocketProtos$Candle.Period.MIN1.getNumber()) {
      size += com.google.protobuf.CodedOutputStream
        .l(2, period_);
    }
    memoizedSerializedSize = size;
    return size;
  }

  public static WebSocketProtos$UnsubscribeMarketCandlesRequest parseFrom(
      com.google.protobuf.ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$UnsubscribeMarketCandlesRequest parseFrom(
      com.google.protobuf.ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$UnsubscribeMarketCandlesRequest parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$UnsubscribeMarketCandlesRequest parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$UnsubscribeMarketCandlesRequest parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$UnsubscribeMarketCandlesRequest parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first, so several messages can follow each other on one stream.
   */
  public static WebSocketProtos$UnsubscribeMarketCandlesRequest parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$UnsubscribeMarketCandlesRequest parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$UnsubscribeMarketCandlesRequest parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$UnsubscribeMarketCandlesRequest parseFrom(
      com.google.protobuf.CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    // Starts from the frozen default instance; the first setter makes the copy.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(WebSocketProtos$UnsubscribeMarketCandlesRequest prototype) {
    // Only the prototype's set fields, a non-empty market and a non-zero period, replace the
    // defaults.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        WebSocketProtos$UnsubscribeMarketCandlesRequest, Builder> implements
      WebSocketProtos$UnsubscribeMarketCandlesRequestOrBuilder {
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

    /**
     * <code>Candle.Period period = 2;</code>
     */
    @Override
    public int getPeriodValue() {
      return instance.getPeriodValue();
    }
    /**
     * <code>Candle.Period period = 2;</code>
     */
    public Builder setPeriodValue(int value) {
      copyOnWrite();
      instance.setPeriodValue(value);
      return this;
    }
    /**
     * <code>Candle.Period period = 2;</code>
     */
    @Override
    public WebSocketProtos$Candle.Period getPeriod() {
      return instance.getPeriod();
    }
    /**
     * <code>Candle.Period period = 2;</code>
     */
    public Builder setPeriod(WebSocketProtos$Candle.Period value) {
      copyOnWrite();
      instance.setPeriod(value);
      return this;
    }
    /**
     * <code>Candle.Period period = 2;</code>
     */
    public Builder clearPeriod() {
      copyOnWrite();
      instance.clearPeriod();
      return this;
    }

  }
  /**
   * Single entry point the lite runtime calls for construction, merging, parsing and parser
   * lookup.
   */
  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new WebSocketProtos$UnsubscribeMarketCandlesRequest();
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
        WebSocketProtos$UnsubscribeMarketCandlesRequest other = (WebSocketProtos$UnsubscribeMarketCandlesRequest) arg1;
        // For merging, a non-empty market and a non-zero period count as present. The visitor
        // picks which side's value is kept.
        market_ = visitor.visitString(
            !market_.isEmpty(), market_,
            !other.market_.isEmpty(), other.market_);
        period_ = visitor.visitInt(
            period_ != 0, period_,
            other.period_ != 0, other.period_);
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
            // A tag is (field number << 3) | wire type. 10 is (1 << 3) | 2, market as
            // length-delimited, and 16 is (2 << 3) | 0, period as varint. 0 ends the input.
            switch (tag) {
              case 0:
                done = true;
                break;
              case 10: {
                java.lang.String s = input.H();

                // A field that appears again overwrites the earlier value, so the last one wins.
                market_ = s;
                break;
              }
              case 16: {
                int rawValue = input.r();
                
                // The raw number is kept unchecked, like setPeriodValue.
                period_ = rawValue;
                break;
              }
              default: {
                  // Unknown fields are skipped and not kept. A false result stops the loop.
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
        // Double-checked locking: PARSER is volatile, so a thread reading it outside the lock sees
        // a fully built parser, and only one is created.
        if (PARSER == null) {        
          synchronized (WebSocketProtos$UnsubscribeMarketCandlesRequest.class) {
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

  private static final WebSocketProtos$UnsubscribeMarketCandlesRequest DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new WebSocketProtos$UnsubscribeMarketCandlesRequest();
    // Frozen before any caller can see it, so every builder can share it as a starting point.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static WebSocketProtos$UnsubscribeMarketCandlesRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<WebSocketProtos$UnsubscribeMarketCandlesRequest> PARSER;
  public static Parser<WebSocketProtos$UnsubscribeMarketCandlesRequest> parser() {
    // Returns the parser that GET_PARSER creates lazily.
    return DEFAULT_INSTANCE.getParserForType();
  }
}

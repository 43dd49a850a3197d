package com.jaltano.internal;

import com.google.protobuf.AbstractMessageLite;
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
 * Lite protobuf message holding a market and a business unit for a viewer-orders subscription.
 * Fields change only through the Builder, whose setters call copyOnWrite before each change.
 */
public  final class WebSocketProtos$SubscribeViewerOrdersRequest extends
    GeneratedMessageLite<
        WebSocketProtos$SubscribeViewerOrdersRequest, WebSocketProtos$SubscribeViewerOrdersRequest.Builder> implements
    WebSocketProtos$SubscribeViewerOrdersRequestOrBuilder {
  /**
   * market_ starts as the empty string, so getters and the emptiness checks in serialization never
   * see null.
   */
  private WebSocketProtos$SubscribeViewerOrdersRequest() {
    market_ = "";
  }
  public static final int MARKET_FIELD_NUMBER = 1;
  private String market_;
  /**
   * <code>string market = 1;</code>
   * @return The market.
   */
  @Override
  public String getMarket() {
    return market_;
  }
  /**
   * <code>string market = 1;</code>
   * @return The bytes for market.
   */
  @Override
  public ByteString
      getMarketBytes() {
    // A new UTF-8 ByteString is encoded on each call; the result is not cached.
    return ByteString.copyFromUtf8(market_);
  }
  /**
   * <code>string market = 1;</code>
   * @param value The market to set.
   */
  private void setMarket(
      String value) {
    // A null value throws NullPointerException here, so market_ is never null.
    value.getClass();

    market_ = value;
  }
  /**
   * <code>string market = 1;</code>
   */
  private void clearMarket() {

    // Resets to the default instance's value, which is the empty string set in the constructor.
    market_ = getDefaultInstance().getMarket();
  }
  /**
   * <code>string market = 1;</code>
   * @param value The bytes for market to set.
   */
  private void setMarketBytes(
      ByteString value) {
    // The null check and UTF-8 validation both run before assignment, so bad input throws and
    // leaves market_ unchanged.
    value.getClass();
    AbstractMessageLite.checkByteStringIsUtf8(value);
    market_ = value.toStringUtf8();

  }

  public static final int BUSINESS_UNIT_FIELD_NUMBER = 2;
  private int businessUnit_;
  /**
   * <code>BusinessUnit business_unit = 2;</code>
   * @return The enum numeric value on the wire for businessUnit.
   */
  @Override
  public int getBusinessUnitValue() {
    return businessUnit_;
  }
  /**
   * <code>BusinessUnit business_unit = 2;</code>
   * @return The businessUnit.
   */
  @Override
  public WebSocketProtos$BusinessUnit getBusinessUnit() {
    // A number with no matching constant maps to UNRECOGNIZED rather than null.
    // getBusinessUnitValue still returns the raw number.
    WebSocketProtos$BusinessUnit result = WebSocketProtos$BusinessUnit.forNumber(businessUnit_);
    return result == null ? WebSocketProtos$BusinessUnit.UNRECOGNIZED : result;
  }
  /**
   * <code>BusinessUnit business_unit = 2;</code>
   * @param value The enum numeric value on the wire for businessUnit to set.
   */
  private void setBusinessUnitValue(int value) {
      // Any int is stored without checking, including numbers with no enum constant. Such numbers
      // are kept and written back out as they are.
      businessUnit_ = value;
  }
  /**
   * <code>BusinessUnit business_unit = 2;</code>
   * @param value The businessUnit to set.
   */
  private void setBusinessUnit(WebSocketProtos$BusinessUnit value) {
    value.getClass();
    businessUnit_ = value.getNumber();

  }
  /**
   * <code>BusinessUnit business_unit = 2;</code>
   */
  private void clearBusinessUnit() {

    // Zero is the proto3 default for an enum field.
    businessUnit_ = 0;
  }

  @Override
  public int getSerializedSize() {
    // The size is cached after the first call, and -1 means it has not been computed yet.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    // Proto3 leaves default values off the wire, so an empty market adds no bytes. For example,
    // "btc" costs 1 tag byte + 1 length byte + 3 data bytes = 5.
    if (!market_.isEmpty()) {
      size += CodedOutputStream
        .computeStringSize(1, getMarket());
    }
    // This skip condition must match the one in writeTo, or the cached size will disagree with the
    // bytes actually written.
    if (businessUnit_ != WebSocketProtos$BusinessUnit.SPOT.getNumber()) {
      // enum size of field 2
      size += CodedOutputStream
        .l(2, businessUnit_);
    }
    memoizedSerializedSize = size;
    return size;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Uses the same conditions as getSerializedSize; change both together.
    if (!market_.isEmpty()) {
      output.writeString(1, getMarket());
    }
    if (businessUnit_ != WebSocketProtos$BusinessUnit.SPOT.getNumber()) {
      // writes the enum value of field 2
      output.k0(2, businessUnit_);
    }
  }

  /**
   * Every parse overload hands off to the library with DEFAULT_INSTANCE as the prototype.
   * Malformed input throws InvalidProtocolBufferException.
   */
  public static WebSocketProtos$SubscribeViewerOrdersRequest parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$SubscribeViewerOrdersRequest parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$SubscribeViewerOrdersRequest parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$SubscribeViewerOrdersRequest parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static WebSocketProtos$SubscribeViewerOrdersRequest parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$SubscribeViewerOrdersRequest parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first, then exactly that many bytes as the message.
   */
  public static WebSocketProtos$SubscribeViewerOrdersRequest parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$SubscribeViewerOrdersRequest parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$SubscribeViewerOrdersRequest parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$SubscribeViewerOrdersRequest parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  /**
   * The builder starts from the default instance, so every field begins at its default.
   */
  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(WebSocketProtos$SubscribeViewerOrdersRequest prototype) {
    // The prototype's non-default fields are merged over the defaults.
    return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  /**
   * Every mutator calls copyOnWrite first, so a message already built from this builder is not
   * changed by later calls.
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        WebSocketProtos$SubscribeViewerOrdersRequest, Builder>  implements
      WebSocketProtos$SubscribeViewerOrdersRequestOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string market = 1;</code>
     * @return The market.
     */
    @Override
    public String getMarket() {
      return instance.getMarket();
    }
    /**
     * <code>string market = 1;</code>
     * @return The bytes for market.
     */
    @Override
    public ByteString
        getMarketBytes() {
      return instance.getMarketBytes();
    }
    /**
     * <code>string market = 1;</code>
     * @param value The market to set.
     * @return This builder for chaining.
     */
    public Builder setMarket(
        String value) {
      copyOnWrite();
      instance.setMarket(value);
      return this;
    }
    /**
     * <code>string market = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearMarket() {
      copyOnWrite();
      instance.clearMarket();
      return this;
    }
    /**
     * <code>string market = 1;</code>
     * @param value The bytes for market to set.
     * @return This builder for chaining.
     */
    public Builder setMarketBytes(
        ByteString value) {
      copyOnWrite();
      instance.setMarketBytes(value);
      return this;
    }

    /**
     * <code>BusinessUnit business_unit = 2;</code>
     * @return The enum numeric value on the wire for businessUnit.
     */
    @Override
    public int getBusinessUnitValue() {
      return instance.getBusinessUnitValue();
    }
    /**
     * <code>BusinessUnit business_unit = 2;</code>
     * @param value The enum numeric value on the wire for businessUnit to set.
     * @return This builder for chaining.
     */
    public Builder setBusinessUnitValue(int value) {
      copyOnWrite();
      instance.setBusinessUnitValue(value);
      return this;
    }
    /**
     * <code>BusinessUnit business_unit = 2;</code>
     * @return The businessUnit.
     */
    @Override
    public WebSocketProtos$BusinessUnit getBusinessUnit() {
      return instance.getBusinessUnit();
    }
    /**
     * <code>BusinessUnit business_unit = 2;</code>
     * @param value to set.
     * @return This builder for chaining.
     */
    public Builder setBusinessUnit(WebSocketProtos$BusinessUnit value) {
      copyOnWrite();
      instance.setBusinessUnit(value);
      return this;
    }
    /**
     * <code>BusinessUnit business_unit = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearBusinessUnit() {
      copyOnWrite();
      instance.clearBusinessUnit();
      return this;
    }

  }
  /**
   * Dispatches the library's reflective-free operations; any operation not listed throws
   * UnsupportedOperationException.
   */
  @Override
  protected final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new WebSocketProtos$SubscribeViewerOrdersRequest();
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
        WebSocketProtos$SubscribeViewerOrdersRequest other = (WebSocketProtos$SubscribeViewerOrdersRequest) arg1;
        // Merge rule: a non-empty market in other replaces this one, and an empty one leaves this
        // one as it is.
        market_ = visitor.visitString(
            !market_.isEmpty(), market_,
            !other.market_.isEmpty(), other.market_);
        // Business unit follows the same rule, with 0 counting as unset.
        businessUnit_ = visitor.visitInt(
            businessUnit_ != 0, businessUnit_,
            other.businessUnit_ != 0, other.businessUnit_);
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
              // Tag 10 = (field 1 << 3) | wire type 2 (length-delimited).
              case 10: {
                String s = input.H();

                market_ = s;
                break;
              }
              // Tag 16 = (field 2 << 3) | wire type 0 (varint). The raw number is stored even when
              // no enum constant matches it.
              case 16: {
                int rawValue = input.r();

                businessUnit_ = rawValue;
                break;
              }
              default: {
                // Unknown fields are skipped and not kept. A false return, as on an end-group tag,
                // stops the loop.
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
        // Double-checked lazy creation; because PARSER is volatile, other threads see the parser
        // fully built.
        if (PARSER == null) {    synchronized (WebSocketProtos$SubscribeViewerOrdersRequest.class) {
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


  private static final WebSocketProtos$SubscribeViewerOrdersRequest DEFAULT_INSTANCE;
  static {
    // The shared default instance is frozen right after construction; builders and clearMarket
    // read their defaults from it.
    WebSocketProtos$SubscribeViewerOrdersRequest defaultInstance = new WebSocketProtos$SubscribeViewerOrdersRequest();
    DEFAULT_INSTANCE = defaultInstance;
    defaultInstance.makeImmutable();
  }

  public static WebSocketProtos$SubscribeViewerOrdersRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<WebSocketProtos$SubscribeViewerOrdersRequest> PARSER;

  public static Parser<WebSocketProtos$SubscribeViewerOrdersRequest> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}

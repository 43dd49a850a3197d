package com.jaltano.internal;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Protobuf type {@code CreateOrderRequest}
 */
public  final class WebSocketProtos$CreateOrderRequest extends
    com.google.protobuf.GeneratedMessageLite<
        WebSocketProtos$CreateOrderRequest, WebSocketProtos$CreateOrderRequest.Builder> implements
    WebSocketProtos$CreateOrderRequestOrBuilder {
  private WebSocketProtos$CreateOrderRequest() {
    // Every string field starts as empty rather than null. That way the isEmpty checks in writeTo,
    // getSerializedSize and VISIT never see null.
    price_ = "";
    stopPrice_ = "";
    amount_ = "";
    market_ = "";
  }
  public static final int PRICE_FIELD_NUMBER = 1;
  private String price_;
  /**
   * <code>string price = 1;</code>
   * @return The price.
   */
  @Override
  public String getPrice() {
    return price_;
  }
  /**
   * <code>string price = 1;</code>
   * @return The bytes for price.
   */
  @Override
  public com.google.protobuf.ByteString
      getPriceBytes() {
    // A new ByteString is encoded from the string on every call.
    return com.google.protobuf.ByteString.copyFromUtf8(price_);
  }
  /**
   * <code>string price = 1;</code>
   * @param value The price to set.
   */
  private void setPrice(
      String value) {
    // This dereference throws NullPointerException on a null argument before the field is touched.
    value.getClass();
  
    price_ = value;
  }
  /**
   * <code>string price = 1;</code>
   */
  private void clearPrice() {
    // Clearing copies the default instance's value, which is the empty string.
    price_ = getDefaultInstance().getPrice();
  }
  /**
   * <code>string price = 1;</code>
   * @param value The bytes for price to set.
   */
  private void setPriceBytes(
      com.google.protobuf.ByteString value) {
    value.getClass();
    // Input that is not valid UTF-8 is rejected with IllegalArgumentException, and price_ keeps
    // its old value.
    com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
    price_ = value.toStringUtf8();
  }

  /**
   * Field numbers are part of the wire format. Changing one breaks decoding of data written with
   * the old number.
   */
  public static final int STOP_PRICE_FIELD_NUMBER = 2;
  private String stopPrice_;
  /**
   * <code>string stop_price = 2;</code>
   * @return The stopPrice.
   */
  @Override
  public String getStopPrice() {
    return stopPrice_;
  }
  /**
   * <code>string stop_price = 2;</code>
   * @return The bytes for stopPrice.
   */
  @Override
  public com.google.protobuf.ByteString
      getStopPriceBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(stopPrice_);
  }
  /**
   * <code>string stop_price = 2;</code>
   * @param value The stopPrice to set.
   */
  private void setStopPrice(
      String value) {
    value.getClass();
  
    stopPrice_ = value;
  }
  /**
   * <code>string stop_price = 2;</code>
   */
  private void clearStopPrice() {
    stopPrice_ = getDefaultInstance().getStopPrice();
  }
  /**
   * <code>string stop_price = 2;</code>
   * @param value The bytes for stopPrice to set.
   */
  private void setStopPriceBytes(
      com.google.protobuf.ByteString value) {
    value.getClass();
    com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
    stopPrice_ = value.toStringUtf8();
  }

  public static final int AMOUNT_FIELD_NUMBER = 3;
  private String amount_;
  /**
   * <code>string amount = 3;</code>
   * @return The amount.
   */
  @Override
  public String getAmount() {
    return amount_;
  }
  /**
   * <code>string amount = 3;</code>
   * @return The bytes for amount.
   */
  @Override
  public com.google.protobuf.ByteString
      getAmountBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(amount_);
  }
  /**
   * <code>string amount = 3;</code>
   * @param value The amount to set.
   */
  private void setAmount(
      String value) {
    value.getClass();
  
    amount_ = value;
  }
  /**
   * <code>string amount = 3;</code>
   */
  private void clearAmount() {
    amount_ = getDefaultInstance().getAmount();
  }
  /**
   * <code>string amount = 3;</code>
   * @param value The bytes for amount to set.
   */
  private void setAmountBytes(
      com.google.protobuf.ByteString value) {
    value.getClass();
    com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
    amount_ = value.toStringUtf8();
  }

  public static final int MARKET_FIELD_NUMBER = 4;
  private String market_;
  /**
   * <code>string market = 4;</code>
   * @return The market.
   */
  @Override
  public String getMarket() {
    return market_;
  }
  /**
   * <code>string market = 4;</code>
   * @return The bytes for market.
   */
  @Override
  public com.google.protobuf.ByteString
      getMarketBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(market_);
  }
  /**
   * <code>string market = 4;</code>
   * @param value The market to set.
   */
  private void setMarket(
      String value) {
    value.getClass();
  
    market_ = value;
  }
  /**
   * <code>string market = 4;</code>
   */
  private void clearMarket() {
    market_ = getDefaultInstance().getMarket();
  }
  /**
   * <code>string market = 4;</code>
   * @param value The bytes for market to set.
   */
  private void setMarketBytes(
      com.google.protobuf.ByteString value) {
    value.getClass();
    com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
    market_ = value.toStringUtf8();
  }

  public static final int SIDE_FIELD_NUMBER = 5;
  private int side_;
  /**
   * <code>Order.Side side = 5;</code>
   * @return The enum numeric value on the wire for side.
   */
  @Override
  public int getSideValue() {
    return side_;
  }
  /**
   * <code>Order.Side side = 5;</code>
   * @return The side.
   */
  @Override
  public WebSocketProtos$Order.Side getSide() {
    // A number with no Side constant reads as UNRECOGNIZED. getSideValue still returns the raw
    // number.
    WebSocketProtos$Order.Side result = WebSocketProtos$Order.Side.forNumber(side_);
    return result == null ? WebSocketProtos$Order.Side.UNRECOGNIZED : result;
  }
  /**
   * <code>Order.Side side = 5;</code>
   * @param value The enum numeric value on the wire for side to set.
   */
  private void setSideValue(int value) {
      // Any int is accepted here, including numbers with no Side constant.
      side_ = value;
  }
  /**
   * <code>Order.Side side = 5;</code>
   * @param value The side to set.
   */
  private void setSide(WebSocketProtos$Order.Side value) {
    // Null is rejected here. UNRECOGNIZED has no number of its own, so passing it is not expected
    // to succeed.
    value.getClass();
    side_ = value.getNumber();
    
  }
  /**
   * <code>Order.Side side = 5;</code>
   */
  private void clearSide() {
    
    // Clearing sets the raw number to 0, which is also the default a reader gets when side is
    // missing.
    side_ = 0;
  }

  public static final int HIDDEN_FIELD_NUMBER = 6;
  private boolean hidden_;
  /**
   * <code>bool hidden = 6;</code>
   * @return The hidden.
   */
  @Override
  public boolean getHidden() {
    return hidden_;
  }
  /**
   * <code>bool hidden = 6;</code>
   * @param value The hidden to set.
   */
  private void setHidden(boolean value) {
    
    hidden_ = value;
  }
  /**
   * <code>bool hidden = 6;</code>
   */
  private void clearHidden() {
    
    hidden_ = false;
  }

  public static final int IMMEDIATE_OR_CANCEL_FIELD_NUMBER = 7;
  private boolean immediateOrCancel_;
  /**
   * <code>bool immediate_or_cancel = 7;</code>
   * @return The immediateOrCancel.
   */
  @Override
  public boolean getImmediateOrCancel() {
    return immediateOrCancel_;
  }
  /**
   * <code>bool immediate_or_cancel = 7;</code>
   * @param value The immediateOrCancel to set.
   */
  private void setImmediateOrCancel(boolean value) {
    
    immediateOrCancel_ = value;
  }
  /**
   * <code>bool immediate_or_cancel = 7;</code>
   */
  private void clearImmediateOrCancel() {
    
    immediateOrCancel_ = false;
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
      throws IOException {
    // Empty strings and false booleans are left out of the output. A reader that finds a field
    // missing gets the same default back, so nothing is lost.
    if (!price_.isEmpty()) {
      output.writeString(1, getPrice());
    }
    if (!stopPrice_.isEmpty()) {
      output.writeString(2, getStopPrice());
    }
    if (!amount_.isEmpty()) {
      output.writeString(3, getAmount());
    }
    if (!market_.isEmpty()) {
      output.writeString(4, getMarket());
    }
    // Side is written only when its number differs from BID's number.
    if (side_ != WebSocketProtos$Order.Side.BID.getNumber()) {
      output.writeEnum(5, side_);
    }
    if (hidden_) {
      output.writeBool(6, hidden_);
    }
    if (immediateOrCancel_) {
      output.writeBool(7, immediateOrCancel_);
    }
  }

  @Override
  public int getSerializedSize() {
    // The size is cached after the first call, with -1 meaning not yet computed. A later field
    // change on the same object would not be seen here.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    // These conditions must stay the same as in writeTo. Otherwise the reported size would not
    // match the bytes written.
    if (!price_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(1, getPrice());
    }
    if (!stopPrice_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(2, getStopPrice());
    }
    if (!amount_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(3, getAmount());
    }
    if (!market_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(4, getMarket());
    }
    if (side_ != WebSocketProtos$Order.Side.BID.getNumber()) {
      size += com.google.protobuf.CodedOutputStream
        .computeEnumSize(5, side_);
    }
    if (hidden_) {
      size += com.google.protobuf.CodedOutputStream
        .computeBoolSize(6, hidden_);
    }
    if (immediateOrCancel_) {
      size += com.google.protobuf.CodedOutputStream
        .computeBoolSize(7, immediateOrCancel_);
    }
    memoizedSerializedSize = size;
    return size;
  }

  public static WebSocketProtos$CreateOrderRequest parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$CreateOrderRequest parseFrom(
      com.google.protobuf.ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$CreateOrderRequest parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$CreateOrderRequest parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$CreateOrderRequest parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$CreateOrderRequest parseFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$CreateOrderRequest parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$CreateOrderRequest parseDelimitedFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$CreateOrderRequest parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$CreateOrderRequest parseFrom(
      com.google.protobuf.CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    // Each new builder starts from the frozen default instance.
    return (Builder) DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(WebSocketProtos$CreateOrderRequest prototype) {
    // Fields the prototype has set to non-default values are merged over the defaults.
    return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  /**
   * Protobuf type {@code CreateOrderRequest}
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        WebSocketProtos$CreateOrderRequest, Builder>
      implements
      WebSocketProtos$CreateOrderRequestOrBuilder {
    /**
     * The builder wraps a copy of the default instance and edits it through the message's private
     * setters.
     */
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string price = 1;</code>
     * @return The price.
     */
    @Override
    public String getPrice() {
      return instance.getPrice();
    }
    /**
     * <code>string price = 1;</code>
     * @return The bytes for price.
     */
    @Override
    public com.google.protobuf.ByteString
        getPriceBytes() {
      return instance.getPriceBytes();
    }
    /**
     * <code>string price = 1;</code>
     * @param value The price to set.
     * @return This builder for chaining.
     */
    public Builder setPrice(
        String value) {
      // copyOnWrite runs before every change. This keeps a message already returned by build()
      // from being altered by later builder calls.
      copyOnWrite();
      instance.setPrice(value);
      return this;
    }
    /**
     * <code>string price = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearPrice() {
      copyOnWrite();
      instance.clearPrice();
      return this;
    }
    /**
     * <code>string price = 1;</code>
     * @param value The bytes for price to set.
     * @return This builder for chaining.
     */
    public Builder setPriceBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setPriceBytes(value);
      return this;
    }

    /**
     * <code>string stop_price = 2;</code>
     * @return The stopPrice.
     */
    @Override
    public String getStopPrice() {
      return instance.getStopPrice();
    }
    /**
     * <code>string stop_price = 2;</code>
     * @return The bytes for stopPrice.
     */
    @Override
    public com.google.protobuf.ByteString
        getStopPriceBytes() {
      return instance.getStopPriceBytes();
    }
    /**
     * <code>string stop_price = 2;</code>
     * @param value The stopPrice to set.
     * @return This builder for chaining.
     */
    public Builder setStopPrice(
        String value) {
      copyOnWrite();
      instance.setStopPrice(value);
      return this;
    }
    /**
     * <code>string stop_price = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearStopPrice() {
      copyOnWrite();
      instance.clearStopPrice();
      return this;
    }
    /**
     * <code>string stop_price = 2;</code>
     * @param value The bytes for stopPrice to set.
     * @return This builder for chaining.
     */
    public Builder setStopPriceBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setStopPriceBytes(value);
      return this;
    }

    /**
     * <code>string amount = 3;</code>
     * @return The amount.
     */
    @Override
    public String getAmount() {
      return instance.getAmount();
    }
    /**
     * <code>string amount = 3;</code>
     * @return The bytes for amount.
     */
    @Override
    public com.google.protobuf.ByteString
        getAmountBytes() {
      return instance.getAmountBytes();
    }
    /**
     * <code>string amount = 3;</code>
     * @param value The amount to set.
     * @return This builder for chaining.
     */
    public Builder setAmount(
        String value) {
      copyOnWrite();
      instance.setAmount(value);
      return this;
    }
    /**
     * <code>string amount = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearAmount() {
      copyOnWrite();
      instance.clearAmount();
      return this;
    }
    /**
     * <code>string amount = 3;</code>
     * @param value The bytes for amount to set.
     * @return This builder for chaining.
     */
    public Builder setAmountBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setAmountBytes(value);
      return this;
    }

    /**
     * <code>string market = 4;</code>
     * @return The market.
     */
    @Override
    public String getMarket() {
      return instance.getMarket();
    }
    /**
     * <code>string market = 4;</code>
     * @return The bytes for market.
     */
    @Override
    public com.google.protobuf.ByteString
        getMarketBytes() {
      return instance.getMarketBytes();
    }
    /**
     * <code>string market = 4;</code>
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
     * <code>string market = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearMarket() {
      copyOnWrite();
      instance.clearMarket();
      return this;
    }
    /**
     * <code>string market = 4;</code>
     * @param value The bytes for market to set.
     * @return This builder for chaining.
     */
    public Builder setMarketBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setMarketBytes(value);
      return this;
    }

    /**
     * <code>Order.Side side = 5;</code>
     * @return The enum numeric value on the wire for side.
     */
    @Override
    public int getSideValue() {
      return instance.getSideValue();
    }
    /**
     * <code>Order.Side side = 5;</code>
     * @param value The enum numeric value on the wire for side to set.
     * @return This builder for chaining.
     */
    public Builder setSideValue(int value) {
      copyOnWrite();
      instance.setSideValue(value);
      return this;
    }
    /**
     * <code>Order.Side side = 5;</code>
     * @return The side.
     */
    @Override
    public WebSocketProtos$Order.Side getSide() {
      return instance.getSide();
    }
    /**
     * <code>Order.Side side = 5;</code>
     * @param value The side to set.
     * @return This builder for chaining.
     */
    public Builder setSide(WebSocketProtos$Order.Side value) {
      copyOnWrite();
      instance.setSide(value);
      return this;
    }
    /**
     * <code>Order.Side side = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearSide() {
      copyOnWrite();
      instance.clearSide();
      return this;
    }

    /**
     * <code>bool hidden = 6;</code>
     * @return The hidden.
     */
    @Override
    public boolean getHidden() {
      return instance.getHidden();
    }
    /**
     * <code>bool hidden = 6;</code>
     * @param value The hidden to set.
     * @return This builder for chaining.
     */
    public Builder setHidden(boolean value) {
      copyOnWrite();
      instance.setHidden(value);
      return this;
    }
    /**
     * <code>bool hidden = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearHidden() {
      copyOnWrite();
      instance.clearHidden();
      return this;
    }

    /**
     * <code>bool immediate_or_cancel = 7;</code>
     * @return The immediateOrCancel.
     */
    @Override
    public boolean getImmediateOrCancel() {
      return instance.getImmediateOrCancel();
    }
    /**
     * <code>bool immediate_or_cancel = 7;</code>
     * @param value The immediateOrCancel to set.
     * @return This builder for chaining.
     */
    public Builder setImmediateOrCancel(boolean value) {
      copyOnWrite();
      instance.setImmediateOrCancel(value);
      return this;
    }
    /**
     * <code>bool immediate_or_cancel = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearImmediateOrCancel() {
      copyOnWrite();
      instance.clearImmediateOrCancel();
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
        return new WebSocketProtos$CreateOrderRequest();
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
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        WebSocketProtos$CreateOrderRequest other = (WebSocketProtos$CreateOrderRequest) arg1;
        // The boolean before each value tells the visitor whether that side holds a non-default
        // value. During a merge, a value set in other replaces this one, and a default in other
        // leaves this one as it is.
        price_ = visitor.visitString(!price_.isEmpty(), price_,
            !other.price_.isEmpty(), other.price_);
        stopPrice_ = visitor.visitString(!stopPrice_.isEmpty(), stopPrice_,
            !other.stopPrice_.isEmpty(), other.stopPrice_);
        amount_ = visitor.visitString(!amount_.isEmpty(), amount_,
            !other.amount_.isEmpty(), other.amount_);
        market_ = visitor.visitString(!market_.isEmpty(), market_,
            !other.market_.isEmpty(), other.market_);
        side_ = visitor.visitInt(side_ != 0, side_, other.side_ != 0, other.side_);
        hidden_ = visitor.visitBoolean(hidden_, hidden_,
            other.hidden_, other.hidden_);
        immediateOrCancel_ = visitor.visitBoolean(immediateOrCancel_, immediateOrCancel_,
            other.immediateOrCancel_, other.immediateOrCancel_);
        // This local is never read.
        GeneratedMessageLite.MergeFromVisitor mergeVisitor =
            GeneratedMessageLite.MergeFromVisitor.INSTANCE;
        return this;
      }
      case MERGE_FROM_STREAM: {
        com.google.protobuf.CodedInputStream input =
            (com.google.protobuf.CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
        boolean done = false;
        while (!done) {
          try {
            int tag = input.readTag();
            // Each tag is the field number shifted left by three, plus the wire type. For example,
            // price is field 1 with length-delimited type 2, so its tag is 1*8+2 = 10. Side is
            // field 5 with varint type 0, so its tag is 40. A tag of 0 means the input has ended.
            switch (tag) {
              case 0:
                done = true;
                break;
              case 10:
                // A field that appears more than once keeps the last value read. Bytes that are
                // not valid UTF-8 make this throw InvalidProtocolBufferException.
                price_ = input.readStringRequireUtf8();
                break;
              case 18:
                stopPrice_ = input.readStringRequireUtf8();
                break;
              case 26:
                amount_ = input.readStringRequireUtf8();
                break;
              case 34:
                market_ = input.readStringRequireUtf8();
                break;
              case 40:
                // The raw enum number is stored even when Side has no matching constant, so
                // unknown values survive a re-serialize.
                side_ = input.readEnum();
                break;
              case 48:
                hidden_ = input.readBool();
                break;
              case 56:
                immediateOrCancel_ = input.readBool();
                break;
              default:
                // unknown fields are skipped; a false result ends the message
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
            }
          } catch (InvalidProtocolBufferException e) {
            // Parse errors leave through a RuntimeException that carries the partly filled
            // message. A plain IOException is first turned into an InvalidProtocolBufferException
            // with the same text, so callers see one exception type.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(
                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
        }
        break;
      }
      case GET_DEFAULT_INSTANCE: {
        break;
      }
      // The parser is created lazily, and only once. PARSER is volatile and is read into a local,
      // so the lock is taken only while it is still null.
      case GET_PARSER: {
        com.google.protobuf.Parser<WebSocketProtos$CreateOrderRequest> parser = PARSER;
        if (parser == null) {
          synchronized (WebSocketProtos$CreateOrderRequest.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<WebSocketProtos$CreateOrderRequest>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
    default:
      // Any other method kind is rejected.
      throw new UnsupportedOperationException();
    }
    // GET_DEFAULT_INSTANCE and MERGE_FROM_STREAM leave the switch and return the shared default
    // instance.
    return DEFAULT_INSTANCE;
  }


  /**
   * This is the single immutable instance returned by getDefaultInstance() and used as the parse
   * template.
   */
  private static final WebSocketProtos$CreateOrderRequest DEFAULT_INSTANCE;
  static {
    // The shared default is frozen before use. Builders, clear methods and parsers all start from
    // it.
    DEFAULT_INSTANCE = new WebSocketProtos$CreateOrderRequest();
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static WebSocketProtos$CreateOrderRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<WebSocketProtos$CreateOrderRequest> PARSER;

  public static com.google.protobuf.Parser<WebSocketProtos$CreateOrderRequest> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}

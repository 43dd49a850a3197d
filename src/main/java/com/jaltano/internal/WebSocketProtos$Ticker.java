package com.jaltano.internal;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Ticker message with a market name, ask and bid as PriceLevel, and open, high, low, close,
 * volume, dailyChange and dailyChangePerc, all kept as strings. A built instance is not changed,
 * and every edit goes through Builder.
 */
public  final class WebSocketProtos$Ticker extends
    GeneratedMessageLite<WebSocketProtos$Ticker, WebSocketProtos$Ticker.Builder> implements
    WebSocketProtos$TickerOrBuilder {
  /**
   * Strings start as "" rather than null, so the isEmpty checks in writeTo, getSerializedSize and
   * VISIT never meet null. ask_ and bid_ start as null, which is how absence is recorded.
   */
  private WebSocketProtos$Ticker() {
    market_ = "";
    open_ = "";
    high_ = "";
    low_ = "";
    close_ = "";
    volume_ = "";
    dailyChange_ = "";
    dailyChangePerc_ = "";
  }
  /**
   * Field numbers are part of the wire format. Changing one breaks decoding against peers still
   * using the old number, and the tag values in MERGE_FROM_STREAM are derived from them.
   */
  public static final int MARKET_FIELD_NUMBER = 1;
  private String market_;
  /**
   * <code>string market = 1;</code>
   */
  @Override
  public String getMarket() {
    return market_;
  }
  /**
   * <code>string market = 1;</code>
   */
  @Override
  public com.google.protobuf.ByteString
      getMarketBytes() {
    // Encodes a new UTF-8 ByteString on every call, so keep the result when it is needed more than
    // once.
    return com.google.protobuf.ByteString.copyFromUtf8(market_);
  }
  /**
   * <code>string market = 1;</code>
   */
  private void setMarket(
      String value) {
    // Null is rejected. To unset the field use clearMarket, which restores "".
    if (value == null) {
    throw new NullPointerException();
  }

    market_ = value;
  }
  /**
   * <code>string market = 1;</code>
   */
  private void clearMarket() {

    // The default instance holds "" here, so this empties the field and writeTo then omits it.
    market_ = getDefaultInstance().getMarket();
  }
  /**
   * <code>string market = 1;</code>
   */
  private void setMarketBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  // Invalid UTF-8 is rejected before storing, since a string field must hold valid UTF-8.
  checkByteStringIsUtf8(value);

    market_ = value.toStringUtf8();
  }

  public static final int ASK_FIELD_NUMBER = 2;
  private WebSocketProtos$PriceLevel ask_;
  /**
   * <code>PriceLevel ask = 2;</code>
   */
  @Override
  public boolean hasAsk() {
    // Presence is null versus non-null, so an explicitly set empty PriceLevel still counts as
    // present.
    return ask_ != null;
  }
  /**
   * <code>PriceLevel ask = 2;</code>
   */
  @Override
  public WebSocketProtos$PriceLevel getAsk() {
    // Never returns null. An absent ask reads as the shared empty PriceLevel, so use hasAsk to
    // tell absent from empty.
    return ask_ == null ? WebSocketProtos$PriceLevel.getDefaultInstance() : ask_;
  }
  /**
   * <code>PriceLevel ask = 2;</code>
   */
  private void setAsk(WebSocketProtos$PriceLevel value) {
    // Null is rejected. Use clearAsk to make the field absent.
    if (value == null) {
    throw new NullPointerException();
  }
  ask_ = value;
    
    }
  /**
   * <code>PriceLevel ask = 2;</code>
   */
  @SuppressWarnings("ReferenceEquality")
  private void mergeAsk(WebSocketProtos$PriceLevel value) {
    // The reference comparison with the default instance is intentional. When ask_ is unset or the
    // shared empty message, value is taken as is. Otherwise the fields set in value override those
    // of the current ask, and buildPartial skips the initialization check.
    if (ask_ != null &&
        ask_ != WebSocketProtos$PriceLevel.getDefaultInstance()) {
      ask_ =
        WebSocketProtos$PriceLevel.newBuilder(ask_).mergeFrom(value).buildPartial();
    } else {
      ask_ = value;
    }
    
    }
  /**
   * <code>PriceLevel ask = 2;</code>
   */
  private void setAsk(
      WebSocketProtos$PriceLevel.Builder builderForValue) {
    // The builder is built at call time, and the stored value is that result, not the builder
    // itself.
    ask_ = builderForValue.build();
    
    }
  /**
   * <code>PriceLevel ask = 2;</code>
   */
  private void clearAsk() {  ask_ = null;
    
    }

  public static final int BID_FIELD_NUMBER = 3;
  private WebSocketProtos$PriceLevel bid_;
  /**
   * <code>PriceLevel bid = 3;</code>
   */
  @Override
  public boolean hasBid() {
    return bid_ != null;
  }
  /**
   * <code>PriceLevel bid = 3;</code>
   */
  @Override
  public WebSocketProtos$PriceLevel getBid() {
    // Same rule as getAsk: an absent bid reads as the empty PriceLevel, never null.
    return bid_ == null ? WebSocketProtos$PriceLevel.getDefaultInstance() : bid_;
  }
  /**
   * <code>PriceLevel bid = 3;</code>
   */
  private void setBid(WebSocketProtos$PriceLevel value) {
    if (value == null) {
    throw new NullPointerException();
  }
  bid_ = value;
    
    }
  /**
   * <code>PriceLevel bid = 3;</code>
   */
  @SuppressWarnings("ReferenceEquality")
  private void mergeBid(WebSocketProtos$PriceLevel value) {
    if (bid_ != null &&
        bid_ != WebSocketProtos$PriceLevel.getDefaultInstance()) {
      bid_ =
        WebSocketProtos$PriceLevel.newBuilder(bid_).mergeFrom(value).buildPartial();
    } else {
      bid_ = value;
    }
    
    }
  /**
   * <code>PriceLevel bid = 3;</code>
   */
  private void setBid(
      WebSocketProtos$PriceLevel.Builder builderForValue) {
    bid_ = builderForValue.build();
    
    }
  /**
   * <code>PriceLevel bid = 3;</code>
   */
  private void clearBid() {  bid_ = null;
    
    }

  public static final int OPEN_FIELD_NUMBER = 4;
  private String open_;
  /**
   * <code>string open = 4;</code>
   */
  @Override
  public String getOpen() {
    return open_;
  }
  /**
   * <code>string open = 4;</code>
   */
  @Override
  public com.google.protobuf.ByteString
      getOpenBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(open_);
  }
  /**
   * <code>string open = 4;</code>
   */
  private void setOpen(
      String value) {
    if (value == null) {
    throw new NullPointerException();
  }

    open_ = value;
  }
  /**
   * <code>string open = 4;</code>
   */
  private void clearOpen() {

    open_ = getDefaultInstance().getOpen();
  }
  /**
   * <code>string open = 4;</code>
   */
  private void setOpenBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);

    open_ = value.toStringUtf8();
  }

  public static final int HIGH_FIELD_NUMBER = 5;
  private String high_;
  /**
   * <code>string high = 5;</code>
   */
  @Override
  public String getHigh() {
    return high_;
  }
  /**
   * <code>string high = 5;</code>
   */
  @Override
  public com.google.protobuf.ByteString
      getHighBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(high_);
  }
  /**
   * <code>string high = 5;</code>
   */
  private void setHigh(
      String value) {
    if (value == null) {
    throw new NullPointerException();
  }

    high_ = value;
  }
  /**
   * <code>string high = 5;</code>
   */
  private void clearHigh() {

    high_ = getDefaultInstance().getHigh();
  }
  /**
   * <code>string high = 5;</code>
   */
  private void setHighBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);

    high_ = value.toStringUtf8();
  }

  public static final int LOW_FIELD_NUMBER = 6;
  private String low_;
  /**
   * <code>string low = 6;</code>
   */
  @Override
  public String getLow() {
    return low_;
  }
  /**
   * <code>string low = 6;</code>
   */
  @Override
  public com.google.protobuf.ByteString
      getLowBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(low_);
  }
  /**
   * <code>string low = 6;</code>
   */
  private void setLow(
      String value) {
    if (value == null) {
    throw new NullPointerException();
  }

    low_ = value;
  }
  /**
   * <code>string low = 6;</code>
   */
  private void clearLow() {

    low_ = getDefaultInstance().getLow();
  }
  /**
   * <code>string low = 6;</code>
   */
  private void setLowBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);

    low_ = value.toStringUtf8();
  }

  public static final int CLOSE_FIELD_NUMBER = 7;
  private String close_;
  /**
   * <code>string close = 7;</code>
   */
  @Override
  public String getClose() {
    return close_;
  }
  /**
   * <code>string close = 7;</code>
   */
  @Override
  public com.google.protobuf.ByteString
      getCloseBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(close_);
  }
  /**
   * <code>string close = 7;</code>
   */
  private void setClose(
      String value) {
    if (value == null) {
    throw new NullPointerException();
  }

    close_ = value;
  }
  /**
   * <code>string close = 7;</code>
   */
  private void clearClose() {

    close_ = getDefaultInstance().getClose();
  }
  /**
   * <code>string close = 7;</code>
   */
  private void setCloseBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);

    close_ = value.toStringUtf8();
  }

  public static final int VOLUME_FIELD_NUMBER = 8;
  private String volume_;
  /**
   * <code>string volume = 8;</code>
   */
  @Override
  public String getVolume() {
    return volume_;
  }
  /**
   * <code>string volume = 8;</code>
   */
  @Override
  public com.google.protobuf.ByteString
      getVolumeBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(volume_);
  }
  /**
   * <code>string volume = 8;</code>
   */
  private void setVolume(
      String value) {
    if (value == null) {
    throw new NullPointerException();
  }

    volume_ = value;
  }
  /**
   * <code>string volume = 8;</code>
   */
  private void clearVolume() {

    volume_ = getDefaultInstance().getVolume();
  }
  /**
   * <code>string volume = 8;</code>
   */
  private void setVolumeBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);

    volume_ = value.toStringUtf8();
  }

  public static final int DAILYCHANGE_FIELD_NUMBER = 9;
  private String dailyChange_;
  /**
   * <code>string dailyChange = 9;</code>
   */
  @Override
  public String getDailyChange() {
    return dailyChange_;
  }
  /**
   * <code>string dailyChange = 9;</code>
   */
  @Override
  public com.google.protobuf.ByteString
      getDailyChangeBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(dailyChange_);
  }
  /**
   * <code>string dailyChange = 9;</code>
   */
  private void setDailyChange(
      String value) {
    if (value == null) {
    throw new NullPointerException();
  }

    dailyChange_ = value;
  }
  /**
   * <code>string dailyChange = 9;</code>
   */
  private void clearDailyChange() {

    dailyChange_ = getDefaultInstance().getDailyChange();
  }
  /**
   * <code>string dailyChange = 9;</code>
   */
  private void setDailyChangeBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);

    dailyChange_ = value.toStringUtf8();
  }

  public static final int DAILYCHANGEPERC_FIELD_NUMBER = 10;
  private String dailyChangePerc_;
  /**
   * <code>string dailyChangePerc = 10;</code>
   */
  @Override
  public String getDailyChangePerc() {
    return dailyChangePerc_;
  }
  /**
   * <code>string dailyChangePerc = 10;</code>
   */
  @Override
  public com.google.protobuf.ByteString
      getDailyChangePercBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(dailyChangePerc_);
  }
  /**
   * <code>string dailyChangePerc = 10;</code>
   */
  private void setDailyChangePerc(
      String value) {
    if (value == null) {
    throw new NullPointerException();
  }

    dailyChangePerc_ = value;
  }
  /**
   * <code>string dailyChangePerc = 10;</code>
   */
  private void clearDailyChangePerc() {

    dailyChangePerc_ = getDefaultInstance().getDailyChangePerc();
  }
  /**
   * <code>string dailyChangePerc = 10;</code>
   */
  private void setDailyChangePercBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);

    dailyChangePerc_ = value.toStringUtf8();
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    // Fields are written in field-number order, and only when they differ from the default. Empty
    // strings and null messages produce no bytes. These conditions must match getSerializedSize
    // exactly, or a length prefix written by an enclosing message will disagree with the bytes
    // that follow.
    if (!market_.isEmpty()) {
      output.writeString(1, getMarket());
    }
    if (ask_ != null) {
      output.writeMessage(2, getAsk());
    }
    if (bid_ != null) {
      output.writeMessage(3, getBid());
    }
    if (!open_.isEmpty()) {
      output.writeString(4, getOpen());
    }
    if (!high_.isEmpty()) {
      output.writeString(5, getHigh());
    }
    if (!low_.isEmpty()) {
      output.writeString(6, getLow());
    }
    if (!close_.isEmpty()) {
      output.writeString(7, getClose());
    }
    if (!volume_.isEmpty()) {
      output.writeString(8, getVolume());
    }
    if (!dailyChange_.isEmpty()) {
      output.writeString(9, getDailyChange());
    }
    if (!dailyChangePerc_.isEmpty()) {
      output.writeString(10, getDailyChangePerc());
    }
  }

  @Override
  public int getSerializedSize() {
    // memoizedSerializedSize holds -1 until the size is first computed. Caching is sound only
    // because a built message is never changed afterwards, since builders change a private copy.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    // For example, a market of "abc" adds 1 tag byte, 1 length byte and 3 data bytes, which is 5.
    // An empty market adds 0.
    if (!market_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(1, getMarket());
    }
    if (ask_ != null) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(2, getAsk());
    }
    if (bid_ != null) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(3, getBid());
    }
    if (!open_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(4, getOpen());
    }
    if (!high_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(5, getHigh());
    }
    if (!low_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(6, getLow());
    }
    if (!close_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(7, getClose());
    }
    if (!volume_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(8, getVolume());
    }
    if (!dailyChange_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(9, getDailyChange());
    }
    if (!dailyChangePerc_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(10, getDailyChangePerc());
    }
    memoizedSerializedSize = size;
    return size;
  }

  /**
   * Every parseFrom variant fills a fresh message prototyped on DEFAULT_INSTANCE. Malformed input
   * raises InvalidProtocolBufferException.
   */
  public static WebSocketProtos$Ticker parseFrom(
      com.google.protobuf.ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$Ticker parseFrom(
      com.google.protobuf.ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$Ticker parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$Ticker parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$Ticker parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$Ticker parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  /**
   * Expects a varint length before the message bytes. At a clean end of stream it returns null
   * instead of throwing.
   */
  public static WebSocketProtos$Ticker parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$Ticker parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$Ticker parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$Ticker parseFrom(
      com.google.protobuf.CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(WebSocketProtos$Ticker prototype) {
    // The prototype's fields are merged over an empty message, so the builder starts with the
    // prototype's values.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        WebSocketProtos$Ticker, Builder> implements
      WebSocketProtos$TickerOrBuilder {
    // Construct using com.jaltano.internal.WebSocketProtos$Ticker.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string market = 1;</code>
     */
    @Override
    public String getMarket() {
      // Reads do not copy. They see the builder's current instance.
      return instance.getMarket();
    }
    /**
     * <code>string market = 1;</code>
     */
    @Override
    public com.google.protobuf.ByteString
        getMarketBytes() {
      return instance.getMarketBytes();
    }
    /**
     * <code>string market = 1;</code>
     */
    public Builder setMarket(
        String value) {
      // copyOnWrite must come before every change. It gives this builder its own copy, so a
      // message already returned by build() stays unchanged.
      copyOnWrite();
      instance.setMarket(value);
      return this;
    }
    /**
     * <code>string market = 1;</code>
     */
    public Builder clearMarket() {
      copyOnWrite();
      instance.clearMarket();
      return this;
    }
    /**
     * <code>string market = 1;</code>
     */
    public Builder setMarketBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setMarketBytes(value);
      return this;
    }

    /**
     * <code>PriceLevel ask = 2;</code>
     */
    @Override
    public boolean hasAsk() {
      return instance.hasAsk();
    }
    /**
     * <code>PriceLevel ask = 2;</code>
     */
    @Override
    public WebSocketProtos$PriceLevel getAsk() {
      return instance.getAsk();
    }
    /**
     * <code>PriceLevel ask = 2;</code>
     */
    public Builder setAsk(WebSocketProtos$PriceLevel value) {
      copyOnWrite();
      instance.setAsk(value);
      return this;
      }
    /**
     * <code>PriceLevel ask = 2;</code>
     */
    public Builder setAsk(
        WebSocketProtos$PriceLevel.Builder builderForValue) {
      copyOnWrite();
      instance.setAsk(builderForValue);
      return this;
    }
    /**
     * <code>PriceLevel ask = 2;</code>
     */
    public Builder mergeAsk(WebSocketProtos$PriceLevel value) {
      // Same merge rule as the message-level mergeAsk, applied to this builder's private copy.
      copyOnWrite();
      instance.mergeAsk(value);
      return this;
    }
    /**
     * <code>PriceLevel ask = 2;</code>
     */
    public Builder clearAsk() {  copyOnWrite();
      instance.clearAsk();
      return this;
    }

    /**
     * <code>PriceLevel bid = 3;</code>
     */
    @Override
    public boolean hasBid() {
      return instance.hasBid();
    }
    /**
     * <code>PriceLevel bid = 3;</code>
     */
    @Override
    public WebSocketProtos$PriceLevel getBid() {
      return instance.getBid();
    }
    /**
     * <code>PriceLevel bid = 3;</code>
     */
    public Builder setBid(WebSocketProtos$PriceLevel value) {
      copyOnWrite();
      instance.setBid(value);
      return this;
      }
    /**
     * <code>PriceLevel bid = 3;</code>
     */
    public Builder setBid(
        WebSocketProtos$PriceLevel.Builder builderForValue) {
      copyOnWrite();
      instance.setBid(builderForValue);
      return this;
    }
    /**
     * <code>PriceLevel bid = 3;</code>
     */
    public Builder mergeBid(WebSocketProtos$PriceLevel value) {
      copyOnWrite();
      instance.mergeBid(value);
      return this;
    }
    /**
     * <code>PriceLevel bid = 3;</code>
     */
    public Builder clearBid() {  copyOnWrite();
      instance.clearBid();
      return this;
    }

    /**
     * <code>string open = 4;</code>
     */
    @Override
    public String getOpen() {
      return instance.getOpen();
    }
    /**
     * <code>string open = 4;</code>
     */
    @Override
    public com.google.protobuf.ByteString
        getOpenBytes() {
      return instance.getOpenBytes();
    }
    /**
     * <code>string open = 4;</code>
     */
    public Builder setOpen(
        String value) {
      copyOnWrite();
      instance.setOpen(value);
      return this;
    }
    /**
     * <code>string open = 4;</code>
     */
    public Builder clearOpen() {
      copyOnWrite();
      instance.clearOpen();
      return this;
    }
    /**
     * <code>string open = 4;</code>
     */
    public Builder setOpenBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setOpenBytes(value);
      return this;
    }

    /**
     * <code>string high = 5;</code>
     */
    @Override
    public String getHigh() {
      return instance.getHigh();
    }
    /**
     * <code>string high = 5;</code>
     */
    @Override
    public com.google.protobuf.ByteString
        getHighBytes() {
      return instance.getHighBytes();
    }
    /**
     * <code>string high = 5;</code>
     */
    public Builder setHigh(
        String value) {
      copyOnWrite();
      instance.setHigh(value);
      return this;
    }
    /**
     * <code>string high = 5;</code>
     */
    public Builder clearHigh() {
      copyOnWrite();
      instance.clearHigh();
      return this;
    }
    /**
     * <code>string high = 5;</code>
     */
    public Builder setHighBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setHighBytes(value);
      return this;
    }

    /**
     * <code>string low = 6;</code>
     */
    @Override
    public String getLow() {
      return instance.getLow();
    }
    /**
     * <code>string low = 6;</code>
     */
    @Override
    public com.google.protobuf.ByteString
        getLowBytes() {
      return instance.getLowBytes();
    }
    /**
     * <code>string low = 6;</code>
     */
    public Builder setLow(
        String value) {
      copyOnWrite();
      instance.setLow(value);
      return this;
    }
    /**
     * <code>string low = 6;</code>
     */
    public Builder clearLow() {
      copyOnWrite();
      instance.clearLow();
      return this;
    }
    /**
     * <code>string low = 6;</code>
     */
    public Builder setLowBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setLowBytes(value);
      return this;
    }

    /**
     * <code>string close = 7;</code>
     */
    @Override
    public String getClose() {
      return instance.getClose();
    }
    /**
     * <code>string close = 7;</code>
     */
    @Override
    public com.google.protobuf.ByteString
        getCloseBytes() {
      return instance.getCloseBytes();
    }
    /**
     * <code>string close = 7;</code>
     */
    public Builder setClose(
        String value) {
      copyOnWrite();
      instance.setClose(value);
      return this;
    }
    /**
     * <code>string close = 7;</code>
     */
    public Builder clearClose() {
      copyOnWrite();
      instance.clearClose();
      return this;
    }
    /**
     * <code>string close = 7;</code>
     */
    public Builder setCloseBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setCloseBytes(value);
      return this;
    }

    /**
     * <code>string volume = 8;</code>
     */
    @Override
    public String getVolume() {
      return instance.getVolume();
    }
    /**
     * <code>string volume = 8;</code>
     */
    @Override
    public com.google.protobuf.ByteString
        getVolumeBytes() {
      return instance.getVolumeBytes();
    }
    /**
     * <code>string volume = 8;</code>
     */
    public Builder setVolume(
        String value) {
      copyOnWrite();
      instance.setVolume(value);
      return this;
    }
    /**
     * <code>string volume = 8;</code>
     */
    public Builder clearVolume() {
      copyOnWrite();
      instance.clearVolume();
      return this;
    }
    /**
     * <code>string volume = 8;</code>
     */
    public Builder setVolumeBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setVolumeBytes(value);
      return this;
    }

    /**
     * <code>string dailyChange = 9;</code>
     */
    @Override
    public String getDailyChange() {
      return instance.getDailyChange();
    }
    /**
     * <code>string dailyChange = 9;</code>
     */
    @Override
    public com.google.protobuf.ByteString
        getDailyChangeBytes() {
      return instance.getDailyChangeBytes();
    }
    /**
     * <code>string dailyChange = 9;</code>
     */
    public Builder setDailyChange(
        String value) {
      copyOnWrite();
      instance.setDailyChange(value);
      return this;
    }
    /**
     * <code>string dailyChange = 9;</code>
     */
    public Builder clearDailyChange() {
      copyOnWrite();
      instance.clearDailyChange();
      return this;
    }
    /**
     * <code>string dailyChange = 9;</code>
     */
    public Builder setDailyChangeBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setDailyChangeBytes(value);
      return this;
    }

    /**
     * <code>string dailyChangePerc = 10;</code>
     */
    @Override
    public String getDailyChangePerc() {
      return instance.getDailyChangePerc();
    }
    /**
     * <code>string dailyChangePerc = 10;</code>
     */
    @Override
    public com.google.protobuf.ByteString
        getDailyChangePercBytes() {
      return instance.getDailyChangePercBytes();
    }
    /**
     * <code>string dailyChangePerc = 10;</code>
     */
    public Builder setDailyChangePerc(
        String value) {
      copyOnWrite();
      instance.setDailyChangePerc(value);
      return this;
    }
    /**
     * <code>string dailyChangePerc = 10;</code>
     */
    public Builder clearDailyChangePerc() {
      copyOnWrite();
      instance.clearDailyChangePerc();
      return this;
    }
    /**
     * <code>string dailyChangePerc = 10;</code>
     */
    public Builder setDailyChangePercBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setDailyChangePercBytes(value);
      return this;
    }
  }
  @Override
  @SuppressWarnings("unchecked")
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      // Empty mutable instance, used as the target of parsing and of builder copies.
      case NEW_MUTABLE_INSTANCE: {
        return new WebSocketProtos$Ticker();
      }
      // A non-null result counts as initialized. No field of this message has to be set, so the
      // answer is always yes.
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      // There is nothing to freeze here, because the message holds no lists or maps, only strings
      // and sub-message references.
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      // Used for merging and equality. A string counts as present when non-empty, so an empty
      // string on either side never overwrites a value during a merge. For ask and bid, presence
      // is decided by null.
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        WebSocketProtos$Ticker other = (WebSocketProtos$Ticker) arg1;
        market_ = visitor.visitString(!market_.isEmpty(), market_, !other.market_.isEmpty(), other.market_);
        ask_ = visitor.visitMessage(ask_, other.ask_);
        bid_ = visitor.visitMessage(bid_, other.bid_);
        open_ = visitor.visitString(!open_.isEmpty(), open_, !other.open_.isEmpty(), other.open_);
        high_ = visitor.visitString(!high_.isEmpty(), high_, !other.high_.isEmpty(), other.high_);
        low_ = visitor.visitString(!low_.isEmpty(), low_, !other.low_.isEmpty(), other.low_);
        close_ = visitor.visitString(!close_.isEmpty(), close_, !other.close_.isEmpty(), other.close_);
        volume_ = visitor.visitString(!volume_.isEmpty(), volume_, !other.volume_.isEmpty(), other.volume_);
        dailyChange_ = visitor.visitString(!dailyChange_.isEmpty(), dailyChange_, !other.dailyChange_.isEmpty(), other.dailyChange_);
        dailyChangePerc_ = visitor.visitString(!dailyChangePerc_.isEmpty(), dailyChangePerc_, !other.dailyChangePerc_.isEmpty(), other.dailyChangePerc_);
        if (visitor == MergeFromVisitor
            .INSTANCE) {

        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        com.google.protobuf.CodedInputStream input =
            (com.google.protobuf.CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry =
            (ExtensionRegistryLite) arg1;
        try {
          boolean done = false;
          while (!done) {
            int tag = input.readTag();
            switch (tag) {
              // readTag yields 0 at the end of the input, which is the normal way out of this
              // loop.
              case 0:
                done = true;
                break;
              // Unknown tags are skipped and their bytes are not kept, so fields this class does
              // not know are lost if the message is written out again. skipField returns false at
              // an end-group tag, and that also ends this message.
              default: {
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
              // Each tag packs the field number and wire type as (number << 3) | 2, since every
              // field here is length-delimited. Field 1 gives 8*1+2 = 10 and field 10 gives 8*10+2
              // = 82. Renumbering a field means changing its case here too.
              case 10: {
                String s = input.readString();

                market_ = s;
                break;
              }
              // If ask occurs more than once in the input, the later occurrence is merged into the
              // earlier one rather than replacing it, as the wire format requires for message
              // fields.
              case 18: {
                WebSocketProtos$PriceLevel.Builder subBuilder = null;
                if (ask_ != null) {
                  subBuilder = ask_.toBuilder();
                }
                // The newly read value replaces ask_ first. subBuilder still holds the earlier
                // value, and the new one is merged over it.
                ask_ = input.readMessage(WebSocketProtos$PriceLevel.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(ask_);
                  ask_ = subBuilder.buildPartial();
                }

                break;
              }
              // Same repeat-and-merge rule as ask, applied to bid.
              case 26: {
                WebSocketProtos$PriceLevel.Builder subBuilder = null;
                if (bid_ != null) {
                  subBuilder = bid_.toBuilder();
                }
                bid_ = input.readMessage(WebSocketProtos$PriceLevel.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(bid_);
                  bid_ = subBuilder.buildPartial();
                }

                break;
              }
              case 34: {
                String s = input.readString();

                open_ = s;
                break;
              }
              case 42: {
                String s = input.readString();

                high_ = s;
                break;
              }
              case 50: {
                String s = input.readString();

                low_ = s;
                break;
              }
              case 58: {
                String s = input.readString();

                close_ = s;
                break;
              }
              case 66: {
                String s = input.readString();

                volume_ = s;
                break;
              }
              case 74: {
                String s = input.readString();

                dailyChange_ = s;
                break;
              }
              case 82: {
                String s = input.readString();

                dailyChangePerc_ = s;
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException e) {
          // The partly filled message travels with the error, so a caller can see what was read
          // before the failure. The exception is wrapped unchecked because dynamicMethod declares
          // no checked exceptions.
          throw new RuntimeException(e.setUnfinishedMessage(this));
        } catch (java.io.IOException e) {
          // Plain I/O failures are recast as InvalidProtocolBufferException, so any parse failure
          // surfaces as one exception type.
          throw new RuntimeException(
              new InvalidProtocolBufferException(
                  e.getMessage()).setUnfinishedMessage(this));
        }
        // Falls through: after merging, the default instance is returned.
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking. The unlocked first check is sound only because PARSER is
        // volatile, so other threads see a fully constructed parser.
        if (PARSER == null) {    synchronized (WebSocketProtos$Ticker.class) {
            if (PARSER == null) {
              PARSER = new DefaultInstanceBasedParser<WebSocketProtos$Ticker>(
                  DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    // Any method kind not handled above is unsupported.
    throw new UnsupportedOperationException();
  }


  /**
   * The single shared empty message. Every parse and every new builder starts from it, so it must
   * never be changed once made immutable.
   */
  private static final WebSocketProtos$Ticker DEFAULT_INSTANCE;
  static {
    WebSocketProtos$Ticker defaultInstance = new WebSocketProtos$Ticker();
    DEFAULT_INSTANCE = defaultInstance;
    // Marks the shared instance as finished, so builders that start from it copy it before their
    // first change.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static WebSocketProtos$Ticker getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Created lazily under the class lock in GET_PARSER. Removing volatile would break the unlocked
   * null check there.
   */
  private static volatile com.google.protobuf.Parser<WebSocketProtos$Ticker> PARSER;

  /**
   * Returns the same lazily created parser that GET_PARSER hands out.
   */
  public static com.google.protobuf.Parser<WebSocketProtos$Ticker> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}

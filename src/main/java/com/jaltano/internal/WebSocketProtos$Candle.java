package com.jaltano.internal;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.Timestamp;

import java.io.IOException;
import java.io.InputStream;

/**
 * Protobuf-lite message for one candle. Instances are changed only through Builder, which copies
 * before each change. The six string fields are never null, and `period_` holds a raw enum number.
 */
public  final class WebSocketProtos$Candle extends
    GeneratedMessageLite<
        WebSocketProtos$Candle, WebSocketProtos$Candle.Builder> implements
    WebSocketProtos$CandleOrBuilder {
  /**
   * Empty strings are the proto3 defaults. `writeTo` and `getSerializedSize` call `isEmpty()` on
   * these fields, so they must never be null.
   */
  private WebSocketProtos$Candle() {
    market_ = "";
    open_ = "";
    high_ = "";
    low_ = "";
    close_ = "";
    volume_ = "";
  }
  public static final int MARKET_FIELD_NUMBER = 1;
  private String market_;
  /**
   * <code>string market = 1;</code>
   */
  public String getMarket() {
    return market_;
  }
  /**
   * <code>string market = 1;</code>
   */
  public ByteString
      getMarketBytes() {
    // Encodes a new `ByteString` on every call. For "abc" that is 3 bytes.
    return ByteString.copyFromUtf8(market_);
  }
  /**
   * <code>string market = 1;</code>
   */
  private void setMarket(
      String value) {
    // Throws `NullPointerException` on null, which keeps `market_` non-null for the `isEmpty()`
    // checks.
    value.getClass();

    market_ = value;
  }
  /**
   * <code>string market = 1;</code>
   */
  private void clearMarket() {

    // Resets to "", the value held by the immutable default instance.
    market_ = getDefaultInstance().getMarket();
  }
  /**
   * <code>string market = 1;</code>
   */
  private void setMarketBytes(
      ByteString value) {
    value.getClass();
  // Rejects bytes that are not valid UTF-8 before they are turned into a String.
  checkByteStringIsUtf8(value);

    market_ = value.toStringUtf8();
  }

  public static final int TIME_FIELD_NUMBER = 2;
  private Timestamp time_;
  /**
   * <code>.google.protobuf.Timestamp time = 2;</code>
   */
  @Override
  public boolean hasTime() {
    // True after any `set` or `merge`, even with an all-default `Timestamp`. Only `clearTime` or a
    // fresh instance makes it false.
    return time_ != null;
  }
  /**
   * <code>.google.protobuf.Timestamp time = 2;</code>
   */
  @Override
  public Timestamp getTime() {
    // Never returns null. Use `hasTime()` to tell "unset" from a zero timestamp.
    return time_ == null ? Timestamp.getDefaultInstance() : time_;
  }
  /**
   * <code>.google.protobuf.Timestamp time = 2;</code>
   */
  private void setTime(Timestamp value) {
    value.getClass();
  time_ = value;
    
    }
  /**
   * <code>.google.protobuf.Timestamp time = 2;</code>
   */
  private void setTime(
      Timestamp.Builder builderForValue) {
    // Builds a snapshot, so later changes to `builderForValue` do not reach this message.
    time_ = builderForValue.build();
    
  }
  /**
   * <code>.google.protobuf.Timestamp time = 2;</code>
   */
  private void mergeTime(Timestamp value) {
    // Existing non-default value: fields set in `value` override it one by one. Otherwise `value`
    // replaces it. The check is by reference, so an equal but separate default object is merged
    // into.
    if (time_ != null &&
        time_ != Timestamp.getDefaultInstance()) {
      time_ = Timestamp.newBuilder(time_).mergeFrom(value).buildPartial();
    } else {
      time_ = value;
    }
    
  }
  /**
   * <code>.google.protobuf.Timestamp time = 2;</code>
   */
  private void clearTime() {
    // Null means absent: `hasTime()` becomes false and field 2 is not written.
    time_ = null;
    
  }

  public static final int OPEN_FIELD_NUMBER = 3;
  private String open_;
  /**
   * <code>string open = 3;</code>
   */
  public String getOpen() {
    return open_;
  }
  /**
   * <code>string open = 3;</code>
   */
  public ByteString
      getOpenBytes() {
    return ByteString.copyFromUtf8(open_);
  }
  /**
   * <code>string open = 3;</code>
   */
  private void setOpen(
      String value) {
    value.getClass();

    open_ = value;
  }
  /**
   * <code>string open = 3;</code>
   */
  private void clearOpen() {

    open_ = getDefaultInstance().getOpen();
  }
  /**
   * <code>string open = 3;</code>
   */
  private void setOpenBytes(
      ByteString value) {
    value.getClass();
  checkByteStringIsUtf8(value);

    open_ = value.toStringUtf8();
  }

  public static final int HIGH_FIELD_NUMBER = 4;
  private String high_;
  /**
   * <code>string high = 4;</code>
   */
  public String getHigh() {
    return high_;
  }
  /**
   * <code>string high = 4;</code>
   */
  public ByteString
      getHighBytes() {
    return ByteString.copyFromUtf8(high_);
  }
  /**
   * <code>string high = 4;</code>
   */
  private void setHigh(
      String value) {
    value.getClass();

    high_ = value;
  }
  /**
   * <code>string high = 4;</code>
   */
  private void clearHigh() {

    high_ = getDefaultInstance().getHigh();
  }
  /**
   * <code>string high = 4;</code>
   */
  private void setHighBytes(
      ByteString value) {
    value.getClass();
  checkByteStringIsUtf8(value);

    high_ = value.toStringUtf8();
  }

  public static final int LOW_FIELD_NUMBER = 5;
  private String low_;
  /**
   * <code>string low = 5;</code>
   */
  public String getLow() {
    return low_;
  }
  /**
   * <code>string low = 5;</code>
   */
  public ByteString
      getLowBytes() {
    return ByteString.copyFromUtf8(low_);
  }
  /**
   * <code>string low = 5;</code>
   */
  private void setLow(
      String value) {
    value.getClass();

    low_ = value;
  }
  /**
   * <code>string low = 5;</code>
   */
  private void clearLow() {

    low_ = getDefaultInstance().getLow();
  }
  /**
   * <code>string low = 5;</code>
   */
  private void setLowBytes(
      ByteString value) {
    value.getClass();
  checkByteStringIsUtf8(value);

    low_ = value.toStringUtf8();
  }

  public static final int CLOSE_FIELD_NUMBER = 6;
  private String close_;
  /**
   * <code>string close = 6;</code>
   */
  public String getClose() {
    return close_;
  }
  /**
   * <code>string close = 6;</code>
   */
  public ByteString
      getCloseBytes() {
    return ByteString.copyFromUtf8(close_);
  }
  /**
   * <code>string close = 6;</code>
   */
  private void setClose(
      String value) {
    value.getClass();

    close_ = value;
  }
  /**
   * <code>string close = 6;</code>
   */
  private void clearClose() {

    close_ = getDefaultInstance().getClose();
  }
  /**
   * <code>string close = 6;</code>
   */
  private void setCloseBytes(
      ByteString value) {
    value.getClass();
  checkByteStringIsUtf8(value);

    close_ = value.toStringUtf8();
  }

  public static final int VOLUME_FIELD_NUMBER = 7;
  private String volume_;
  /**
   * <code>string volume = 7;</code>
   */
  public String getVolume() {
    return volume_;
  }
  /**
   * <code>string volume = 7;</code>
   */
  public ByteString
      getVolumeBytes() {
    return ByteString.copyFromUtf8(volume_);
  }
  /**
   * <code>string volume = 7;</code>
   */
  private void setVolume(
      String value) {
    value.getClass();

    volume_ = value;
  }
  /**
   * <code>string volume = 7;</code>
   */
  private void clearVolume() {

    volume_ = getDefaultInstance().getVolume();
  }
  /**
   * <code>string volume = 7;</code>
   */
  private void setVolumeBytes(
      ByteString value) {
    value.getClass();
  checkByteStringIsUtf8(value);

    volume_ = value.toStringUtf8();
  }

  public static final int PERIOD_FIELD_NUMBER = 8;
  private int period_;
  /**
   * <code>Period period = 8;</code>
   */
  @Override
  public int getPeriodValue() {
    // Raw number, possibly one with no `Period` constant.
    return period_;
  }
  /**
   * <code>Period period = 8;</code>
   */
  @Override
  public Period getPeriod() {
    Period result = Period.forNumber(period_);
    // Numbers outside 0..11 come back as `UNRECOGNIZED`, never null.
    return result == null ? Period.UNRECOGNIZED : result;
  }
  /**
   * <code>Period period = 8;</code>
   */
  private void setPeriodValue(int value) {
      // Takes any int unchecked. Unknown numbers are kept and written out as they are.
      period_ = value;
  }
  /**
   * <code>Period period = 8;</code>
   */
  private void setPeriod(Period value) {
    value.getClass();
    // `UNRECOGNIZED` has number -1, so passing it stores -1.
    period_ = value.getNumber();
    
  }
  /**
   * <code>Period period = 8;</code>
   */
  private void clearPeriod() {
    
    // 0 is `MIN1`, the proto3 default, so a cleared period is not written.
    period_ = 0;
  }

  /**
   * Writes fields in field-number order. Fields equal to their default are left out. A reader sees
   * them as "", unset time, and `MIN1`.
   */
  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    if (!market_.isEmpty()) {
      output.writeString(1, getMarket());
    }
    // Time is written whenever set, even if all its fields are zero.
    if (time_ != null) {
      output.writeMessage(2, getTime());
    }
    if (!open_.isEmpty()) {
      output.writeString(3, getOpen());
    }
    if (!high_.isEmpty()) {
      output.writeString(4, getHigh());
    }
    if (!low_.isEmpty()) {
      output.writeString(5, getLow());
    }
    if (!close_.isEmpty()) {
      output.writeString(6, getClose());
    }
    if (!volume_.isEmpty()) {
      output.writeString(7, getVolume());
    }
    // `MIN1` is 0 and is omitted, so an omitted period and `MIN1` are indistinguishable on the
    // wire.
    if (period_ != Period.MIN1.getNumber()) {
      output.writeInt32(8, period_);
    }
  }

  @Override
  public int getSerializedSize() {
    // The size is cached after the first call, with -1 meaning not yet computed. Each condition
    // below must match `writeTo`, or the size will not match the bytes written.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (!market_.isEmpty()) {
      // Tag, length prefix and UTF-8 bytes. For "abc": 1 + 1 + 3 = 5 bytes.
      size += CodedOutputStream
        .computeStringSize(1, getMarket());
    }
    if (time_ != null) {
      size += CodedOutputStream
        .computeMessageSize(2, getTime());
    }
    if (!open_.isEmpty()) {
      size += CodedOutputStream
        .computeStringSize(3, getOpen());
    }
    if (!high_.isEmpty()) {
      size += CodedOutputStream
        .computeStringSize(4, getHigh());
    }
    if (!low_.isEmpty()) {
      size += CodedOutputStream
        .computeStringSize(5, getLow());
    }
    if (!close_.isEmpty()) {
      size += CodedOutputStream
        .computeStringSize(6, getClose());
    }
    if (!volume_.isEmpty()) {
      size += CodedOutputStream
        .computeStringSize(7, getVolume());
    }
    if (period_ != Period.MIN1.getNumber()) {
      // Int32 varint: `DAY1` (9) costs 1 + 1 = 2 bytes. A negative value such as -1 is
      // sign-extended and costs 1 + 10 = 11.
      size += CodedOutputStream
        .computeInt32Size(8, period_);
    }
    memoizedSerializedSize = size;
    return size;
  }

  public static WebSocketProtos$Candle parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    // All `parseFrom` variants parse into a fresh copy of `DEFAULT_INSTANCE` through the runtime's
    // static helpers.
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$Candle parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$Candle parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$Candle parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$Candle parseFrom(InputStream input)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$Candle parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$Candle parseDelimitedFrom(InputStream input)
      throws IOException {
    // Reads a varint length prefix first, then exactly that many bytes.
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$Candle parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$Candle parseFrom(
      CodedInputStream input)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$Candle parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    // Starts from the shared default instance. The builder copies it before its first change.
    return (Builder) DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(WebSocketProtos$Candle prototype) {
    // Only fields present in `prototype` (non-empty, non-null, non-zero) override the defaults.
    return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  /**
   * Mutable front for the message. Every setter calls `copyOnWrite()` first, so a message already
   * returned by `build()` is never changed afterwards.
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
          WebSocketProtos$Candle, Builder> implements
      WebSocketProtos$CandleOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string market = 1;</code>
     */
    @Override
    public String getMarket() {
      return instance.getMarket();
    }
    /**
     * <code>string market = 1;</code>
     */
    @Override
    public ByteString
        getMarketBytes() {
      return instance.getMarketBytes();
    }
    /**
     * <code>string market = 1;</code>
     */
    public Builder setMarket(
        String value) {
      // Copies `instance` if it is shared before mutating it.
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
        ByteString value) {
      copyOnWrite();
      instance.setMarketBytes(value);
      return this;
    }

    /**
     * <code>.google.protobuf.Timestamp time = 2;</code>
     */
    @Override
    public boolean hasTime() {
      return instance.hasTime();
    }
    /**
     * <code>.google.protobuf.Timestamp time = 2;</code>
     */
    @Override
    public Timestamp getTime() {
      return instance.getTime();
    }
    /**
     * <code>.google.protobuf.Timestamp time = 2;</code>
     */
    public Builder setTime(Timestamp value) {
      copyOnWrite();
      instance.setTime(value);
      return this;
      }
    /**
     * <code>.google.protobuf.Timestamp time = 2;</code>
     */
    public Builder setTime(
        Timestamp.Builder builderForValue) {
      copyOnWrite();
      instance.setTime(builderForValue);
      return this;
    }
    /**
     * <code>.google.protobuf.Timestamp time = 2;</code>
     */
    public Builder mergeTime(Timestamp value) {
      copyOnWrite();
      instance.mergeTime(value);
      return this;
    }
    /**
     * <code>.google.protobuf.Timestamp time = 2;</code>
     */
    public Builder clearTime() {  copyOnWrite();
      instance.clearTime();
      return this;
    }

    /**
     * <code>string open = 3;</code>
     */
    @Override
    public String getOpen() {
      return instance.getOpen();
    }
    /**
     * <code>string open = 3;</code>
     */
    @Override
    public ByteString
        getOpenBytes() {
      return instance.getOpenBytes();
    }
    /**
     * <code>string open = 3;</code>
     */
    public Builder setOpen(
        String value) {
      copyOnWrite();
      instance.setOpen(value);
      return this;
    }
    /**
     * <code>string open = 3;</code>
     */
    public Builder clearOpen() {
      copyOnWrite();
      instance.clearOpen();
      return this;
    }
    /**
     * <code>string open = 3;</code>
     */
    public Builder setOpenBytes(
        ByteString value) {
      copyOnWrite();
      instance.setOpenBytes(value);
      return this;
    }

    /**
     * <code>string high = 4;</code>
     */
    @Override
    public String getHigh() {
      return instance.getHigh();
    }
    /**
     * <code>string high = 4;</code>
     */
    @Override
    public ByteString
        getHighBytes() {
      return instance.getHighBytes();
    }
    /**
     * <code>string high = 4;</code>
     */
    public Builder setHigh(
        String value) {
      copyOnWrite();
      instance.setHigh(value);
      return this;
    }
    /**
     * <code>string high = 4;</code>
     */
    public Builder clearHigh() {
      copyOnWrite();
      instance.clearHigh();
      return this;
    }
    /**
     * <code>string high = 4;</code>
     */
    public Builder setHighBytes(
        ByteString value) {
      copyOnWrite();
      instance.setHighBytes(value);
      return this;
    }

    /**
     * <code>string low = 5;</code>
     */
    @Override
    public String getLow() {
      return instance.getLow();
    }
    /**
     * <code>string low = 5;</code>
     */
    @Override
    public ByteString
        getLowBytes() {
      return instance.getLowBytes();
    }
    /**
     * <code>string low = 5;</code>
     */
    public Builder setLow(
        String value) {
      copyOnWrite();
      instance.setLow(value);
      return this;
    }
    /**
     * <code>string low = 5;</code>
     */
    public Builder clearLow() {
      copyOnWrite();
      instance.clearLow();
      return this;
    }
    /**
     * <code>string low = 5;</code>
     */
    public Builder setLowBytes(
        ByteString value) {
      copyOnWrite();
      instance.setLowBytes(value);
      return this;
    }

    /**
     * <code>string close = 6;</code>
     */
    @Override
    public String getClose() {
      return instance.getClose();
    }
    /**
     * <code>string close = 6;</code>
     */
    @Override
    public ByteString
        getCloseBytes() {
      return instance.getCloseBytes();
    }
    /**
     * <code>string close = 6;</code>
     */
    public Builder setClose(
        String value) {
      copyOnWrite();
      instance.setClose(value);
      return this;
    }
    /**
     * <code>string close = 6;</code>
     */
    public Builder clearClose() {
      copyOnWrite();
      instance.clearClose();
      return this;
    }
    /**
     * <code>string close = 6;</code>
     */
    public Builder setCloseBytes(
        ByteString value) {
      copyOnWrite();
      instance.setCloseBytes(value);
      return this;
    }

    /**
     * <code>string volume = 7;</code>
     */
    @Override
    public String getVolume() {
      return instance.getVolume();
    }
    /**
     * <code>string volume = 7;</code>
     */
    @Override
    public ByteString
        getVolumeBytes() {
      return instance.getVolumeBytes();
    }
    /**
     * <code>string volume = 7;</code>
     */
    public Builder setVolume(
        String value) {
      copyOnWrite();
      instance.setVolume(value);
      return this;
    }
    /**
     * <code>string volume = 7;</code>
     */
    public Builder clearVolume() {
      copyOnWrite();
      instance.clearVolume();
      return this;
    }
    /**
     * <code>string volume = 7;</code>
     */
    public Builder setVolumeBytes(
        ByteString value) {
      copyOnWrite();
      instance.setVolumeBytes(value);
      return this;
    }

    /**
     * <code>Period period = 8;</code>
     */
    @Override
    public int getPeriodValue() {
      return instance.getPeriodValue();
    }
    /**
     * <code>Period period = 8;</code>
     */
    public Builder setPeriodValue(int value) {
      // No range check: any int is kept, see `getPeriod()` for unknown numbers.
      copyOnWrite();
      instance.setPeriodValue(value);
      return this;
    }
    /**
     * <code>Period period = 8;</code>
     */
    @Override
    public Period getPeriod() {
      return instance.getPeriod();
    }
    /**
     * <code>Period period = 8;</code>
     */
    public Builder setPeriod(Period value) {
      copyOnWrite();
      instance.setPeriod(value);
      return this;
    }
    /**
     * <code>Period period = 8;</code>
     */
    public Builder clearPeriod() {
      copyOnWrite();
      instance.clearPeriod();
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
        return new WebSocketProtos$Candle();
      }
      case IS_INITIALIZED: {
        // A non-null result marks the message initialized. There are no required fields, so
        // nothing is checked.
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // No repeated or map fields, so nothing needs freezing.
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        WebSocketProtos$Candle other = (WebSocketProtos$Candle) arg1;
        // Each field goes with a presence flag (non-empty, non-null or non-zero). On a merge, a
        // value from `other` replaces this one only when `other` has it.
        market_ = visitor.visitString(!market_.isEmpty(), market_,
            !other.market_.isEmpty(), other.market_);
        time_ = visitor.visitMessage(time_, other.time_);
        open_ = visitor.visitString(!open_.isEmpty(), open_,
            !other.open_.isEmpty(), other.open_);
        high_ = visitor.visitString(!high_.isEmpty(), high_,
            !other.high_.isEmpty(), other.high_);
        low_ = visitor.visitString(!low_.isEmpty(), low_,
            !other.low_.isEmpty(), other.low_);
        close_ = visitor.visitString(!close_.isEmpty(), close_,
            !other.close_.isEmpty(), other.close_);
        volume_ = visitor.visitString(!volume_.isEmpty(), volume_,
            !other.volume_.isEmpty(), other.volume_);
        // Zero counts as absent here, matching the `MIN1` check in `writeTo`.
        period_ = visitor.visitInt(period_ != 0, period_,
            other.period_ != 0, other.period_);
        if (visitor == GeneratedMessageLite.MergeFromVisitor
            .INSTANCE) {
        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry =
            (ExtensionRegistryLite) arg1;
        try {
          boolean done = false;
          while (!done) {
            // Returns 0 at the end of input, which ends the loop.
            int tag = input.readTag();
            // Tag = field number << 3 | wire type. Market is 1<<3|2 = 10, time 2<<3|2 = 18, period
            // 8<<3|0 = 64.
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                // Unknown fields are skipped and discarded, not kept. A false result, on an
                // end-group tag, stops parsing.
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
              case 10: {
                // A repeated string field is not an error; the last occurrence wins.
                String s = input.readString();

                market_ = s;
                break;
              }
              case 18: {
                // A second occurrence of field 2 is merged into the earlier timestamp rather than
                // replacing it.
                Timestamp.Builder subBuilder = null;
                if (time_ != null) {
                  subBuilder = time_.toBuilder();
                }
                time_ = input.readMessage(Timestamp.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(time_);
                  time_ = subBuilder.buildPartial();
                }

                break;
              }
              case 26: {
                String s = input.readString();

                open_ = s;
                break;
              }
              case 34: {
                String s = input.readString();

                high_ = s;
                break;
              }
              case 42: {
                String s = input.readString();

                low_ = s;
                break;
              }
              case 50: {
                String s = input.readString();

                close_ = s;
                break;
              }
              case 58: {
                String s = input.readString();

                volume_ = s;
                break;
              }
              case 64: {
                // The raw number is stored unchecked, so unknown periods survive parsing and show
                // as `UNRECOGNIZED`.
                int rawValue = input.readEnum();

                period_ = rawValue;
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException e) {
          // `dynamicMethod` declares no checked exceptions, so parse errors are wrapped. The
          // partly filled message is attached.
          throw new RuntimeException(e.setUnfinishedMessage(this));
        } catch (IOException e) {
          throw new RuntimeException(
              new InvalidProtocolBufferException(
                  e.getMessage()).setUnfinishedMessage(this));
        } finally {
        }
      }
      // `MERGE_FROM_STREAM` falls through to here after parsing. The parsed data is in `this`, and
      // the return value is `DEFAULT_INSTANCE`.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked creation: `PARSER` is volatile, so the parser is built once and published
        // safely.
        if (PARSER == null) {    synchronized (WebSocketProtos$Candle.class) {
            if (PARSER == null) {
              PARSER = new DefaultInstanceBasedParser<WebSocketProtos$Candle>(
                  DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    // Reached for any method kind not listed above.
    throw new UnsupportedOperationException();
  }


  /**
   * Shared and immutable. The `clear*` methods read their defaults from it, and all parsing starts
   * from it.
   */
  private static final WebSocketProtos$Candle DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new WebSocketProtos$Candle();
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static WebSocketProtos$Candle getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Created lazily under the class lock in `dynamicMethod`.
   */
  private static volatile Parser<WebSocketProtos$Candle> PARSER;

  public static Parser<WebSocketProtos$Candle> parser() {
    // Goes through `GET_PARSER`, so all callers share one parser.
    return DEFAULT_INSTANCE.getParserForType();
  }

  /**
   * Candle intervals. The numbers are the wire values, so existing ones must not be renumbered.
   */
  public enum Period
      implements Internal.EnumLite {
    /**
     * <pre>
     * 1 minutes candle
     * </pre>
     *
     * <code>MIN1 = 0;</code>
     */
    MIN1(0),
    /**
     * <pre>
     * 5 minutes candle
     * </pre>
     *
     * <code>MIN5 = 1;</code>
     */
    MIN5(1),
    /**
     * <pre>
     * 15 minutes candle
     * </pre>
     *
     * <code>MIN15 = 2;</code>
     */
    MIN15(2),
    /**
     * <pre>
     * 30 minutes candle
     * </pre>
     *
     * <code>MIN30 = 3;</code>
     */
    MIN30(3),
    /**
     * <pre>
     * 1 hour candle
     * </pre>
     *
     * <code>HOUR1 = 4;</code>
     */
    HOUR1(4),
    /**
     * <pre>
     * 3 hour candle
     * </pre>
     *
     * <code>HOUR3 = 5;</code>
     */
    HOUR3(5),
    /**
     * <pre>
     * 4 hour candle
     * </pre>
     *
     * <code>HOUR4 = 6;</code>
     */
    HOUR4(6),
    /**
     * <pre>
     * 6 hour candle
     * </pre>
     *
     * <code>HOUR6 = 7;</code>
     */
    HOUR6(7),
    /**
     * <pre>
     * 12 hour candle
     * </pre>
     *
     * <code>HOUR12 = 8;</code>
     */
    HOUR12(8),
    /**
     * <pre>
     * 1 day candle
     * </pre>
     *
     * <code>DAY1 = 9;</code>
     */
    DAY1(9),
    /**
     * <pre>
     * 1 week candle
     * </pre>
     *
     * <code>WEEK1 = 10;</code>
     */
    WEEK1(10),
    /**
     * <pre>
     * 1 month candle
     * </pre>
     *
     * <code>MONTH1 = 11;</code>
     */
    MONTH1(11),
    /**
     * Stands for any number outside 0..11 and is never returned by `forNumber`. Its number is -1.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <pre>
     * 1 minutes candle
     * </pre>
     *
     * <code>MIN1 = 0;</code>
     */
    public static final int MIN1_VALUE = 0;
    /**
     * <pre>
     * 5 minutes candle
     * </pre>
     *
     * <code>MIN5 = 1;</code>
     */
    public static final int MIN5_VALUE = 1;
    /**
     * <pre>
     * 15 minutes candle
     * </pre>
     *
     * <code>MIN15 = 2;</code>
     */
    public static final int MIN15_VALUE = 2;
    /**
     * <pre>
     * 30 minutes candle
     * </pre>
     *
     * <code>MIN30 = 3;</code>
     */
    public static final int MIN30_VALUE = 3;
    /**
     * <pre>
     * 1 hour candle
     * </pre>
     *
     * <code>HOUR1 = 4;</code>
     */
    public static final int HOUR1_VALUE = 4;
    /**
     * <pre>
     * 3 hour candle
     * </pre>
     *
     * <code>HOUR3 = 5;</code>
     */
    public static final int HOUR3_VALUE = 5;
    /**
     * <pre>
     * 4 hour candle
     * </pre>
     *
     * <code>HOUR4 = 6;</code>
     */
    public static final int HOUR4_VALUE = 6;
    /**
     * <pre>
     * 6 hour candle
     * </pre>
     *
     * <code>HOUR6 = 7;</code>
     */
    public static final int HOUR6_VALUE = 7;
    /**
     * <pre>
     * 12 hour candle
     * </pre>
     *
     * <code>HOUR12 = 8;</code>
     */
    public static final int HOUR12_VALUE = 8;
    /**
     * <pre>
     * 1 day candle
     * </pre>
     *
     * <code>DAY1 = 9;</code>
     */
    public static final int DAY1_VALUE = 9;
    /**
     * <pre>
     * 1 week candle
     * </pre>
     *
     * <code>WEEK1 = 10;</code>
     */
    public static final int WEEK1_VALUE = 10;
    /**
     * <pre>
     * 1 month candle
     * </pre>
     *
     * <code>MONTH1 = 11;</code>
     */
    public static final int MONTH1_VALUE = 11;


    @Override
    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static Period valueOf(int value) {
      // Same as `forNumber`, including null for unknown numbers.
      return forNumber(value);
    }

    /**
     * Null for any unknown number, including -1. Callers such as `getPeriod()` map null to
     * `UNRECOGNIZED`.
     */
    public static Period forNumber(int value) {
      switch (value) {
        case 0: return MIN1;
        case 1: return MIN5;
        case 2: return MIN15;
        case 3: return MIN30;
        case 4: return HOUR1;
        case 5: return HOUR3;
        case 6: return HOUR4;
        case 7: return HOUR6;
        case 8: return HOUR12;
        case 9: return DAY1;
        case 10: return WEEK1;
        case 11: return MONTH1;
        default: return null;
      }
    }

    public static Internal.EnumLiteMap<Period>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Lets the runtime map wire numbers to constants. Unknown numbers give null.
     */
    private static final Internal.EnumLiteMap<
        Period> internalValueMap =
          new Internal.EnumLiteMap<Period>() {
            public Period findValueByNumber(int number) {
              return Period.forNumber(number);
            }
          };

    private final int value;

    private Period(int value) {
      this.value = value;
    }
  }
}

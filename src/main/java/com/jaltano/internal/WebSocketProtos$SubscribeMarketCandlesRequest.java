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

public  final class WebSocketProtos$SubscribeMarketCandlesRequest extends
    GeneratedMessageLite<WebSocketProtos$SubscribeMarketCandlesRequest, WebSocketProtos$SubscribeMarketCandlesRequest.Builder> implements
    WebSocketProtos$SubscribeMarketCandlesRequestOrBuilder {
  private WebSocketProtos$SubscribeMarketCandlesRequest() {
    // Starts as "" rather than null, so the isEmpty() checks in serialization and merging never
    // see null.
    market_ = "";
  }
  public static final int MARKET_FIELD_NUMBER = 1;
  private String market_;
  @Override
  public String getMarket() {
    return market_;
  }
  @Override
  public ByteString
      getMarketBytes() {
    // Encodes the string again on every call.
    return ByteString.copyFromUtf8(market_);
  }
  private void setMarket(
      String value) {
    if (value == null) {
    throw new NullPointerException();
  }
  
    market_ = value;
  }
  private void clearMarket() {
    
    // Resets to the default instance's value, which is "".
    market_ = getDefaultInstance().getMarket();
  }
  private void setMarketBytes(
      ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  // Bytes that are not valid UTF-8 are rejected before market_ is changed.
  AbstractMessageLite.checkByteStringIsUtf8(value);
    
    market_ = value.N();
  }

  public static final int PERIOD_FIELD_NUMBER = 2;
  private int period_;
  @Override
  public int getPeriodValue() {
    return period_;
  }
  @Override
  public WebSocketProtos$Candle.Period getPeriod() {
    // Numbers with no matching constant map to UNRECOGNIZED. getPeriodValue still returns the raw
    // number, so an unknown period survives a parse and re-serialization.
    WebSocketProtos$Candle.Period result = WebSocketProtos$Candle.Period.forNumber(period_);
    return result == null ? WebSocketProtos$Candle.Period.UNRECOGNIZED : result;
  }
  private void setPeriodValue(int value) {
      // Accepts any int, including numbers with no Period constant.
      period_ = value;
  }
  private void setPeriod(WebSocketProtos$Candle.Period value) {
    if (value == null) {
    throw new NullPointerException();
  }
  
    period_ = value.getNumber();
  }
  private void clearPeriod() {
    
    period_ = 0;
  }

  public static final int LIMIT_FIELD_NUMBER = 3;
  private long limit_;
  @Override
  public long getLimit() {
    return limit_;
  }
  private void setLimit(long value) {
    
    limit_ = value;
  }
  private void clearLimit() {
    
    limit_ = 0L;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    if (!market_.isEmpty()) {
      output.writeString(1, getMarket());
    }
    // The period is left out when it equals MIN1's number. getSerializedSize uses the same test.
    if (period_ != WebSocketProtos$Candle.Period.MIN1.getNumber()) {
      output.k0(2, period_);
    }
    if (limit_ != 0L) {
      output.v0(3, limit_);
    }
  }

  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    // These tests must match writeTo, or the cached size will disagree with the bytes written.
    if (!market_.isEmpty()) {
      size += CodedOutputStream.computeStringSize(1, getMarket());
    }
    if (period_ != WebSocketProtos$Candle.Period.MIN1.getNumber()) {
      size += CodedOutputStream.l(2, period_);
    }
    if (limit_ != 0L) {
      size += CodedOutputStream.w(3, limit_);
    }
    memoizedSerializedSize = size;
    return size;
  }

  public static WebSocketProtos$SubscribeMarketCandlesRequest parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$SubscribeMarketCandlesRequest parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$SubscribeMarketCandlesRequest parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$SubscribeMarketCandlesRequest parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$SubscribeMarketCandlesRequest parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$SubscribeMarketCandlesRequest parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$SubscribeMarketCandlesRequest parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$SubscribeMarketCandlesRequest parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$SubscribeMarketCandlesRequest parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$SubscribeMarketCandlesRequest parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(WebSocketProtos$SubscribeMarketCandlesRequest prototype) {
    return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        WebSocketProtos$SubscribeMarketCandlesRequest, Builder> implements
      WebSocketProtos$SubscribeMarketCandlesRequestOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    @Override
    public String getMarket() {
      return instance.getMarket();
    }
    @Override
    public ByteString
        getMarketBytes() {
      return instance.getMarketBytes();
    }
    public Builder setMarket(
        String value) {
      // Copies the instance before writing, so messages already built are not changed.
      copyOnWrite();
      instance.setMarket(value);
      return this;
    }
    public Builder clearMarket() {
      copyOnWrite();
      instance.clearMarket();
      return this;
    }
    public Builder setMarketBytes(
        ByteString value) {
      copyOnWrite();
      instance.setMarketBytes(value);
      return this;
    }

    @Override
    public int getPeriodValue() {
      return instance.getPeriodValue();
    }
    public Builder setPeriodValue(int value) {
      copyOnWrite();
      instance.setPeriodValue(value);
      return this;
    }
    @Override
    public WebSocketProtos$Candle.Period getPeriod() {
      return instance.getPeriod();
    }
    public Builder setPeriod(WebSocketProtos$Candle.Period value) {
      copyOnWrite();
      instance.setPeriod(value);
      return this;
    }
    public Builder clearPeriod() {
      copyOnWrite();
      instance.clearPeriod();
      return this;
    }

    @Override
    public long getLimit() {
      return instance.getLimit();
    }
    public Builder setLimit(long value) {
      copyOnWrite();
      instance.setLimit(value);
      return this;
    }
    public Builder clearLimit() {
      copyOnWrite();
      instance.clearLimit();
      return this;
    }

  }
  // Lite runtime dispatch: instance creation, merging, stream parsing and parser lookup.
  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new WebSocketProtos$SubscribeMarketCandlesRequest();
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
        WebSocketProtos$SubscribeMarketCandlesRequest other = (WebSocketProtos$SubscribeMarketCandlesRequest) arg1;
        // A nonempty string or nonzero number counts as present. A merge takes other's value only
        // where it is present.
        market_ = visitor.visitString(!market_.isEmpty(), market_,
            !other.market_.isEmpty(), other.market_);
        period_ = visitor.visitInt(period_ != 0, period_,
            other.period_ != 0, other.period_);
        limit_ = visitor.visitLong(limit_ != 0L, limit_,
            other.limit_ != 0L, other.limit_);
        if (visitor == GeneratedMessageLite.MergeFromVisitor.a) {
        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
        boolean done = false;
        while (!done) {
          try {
            int tag = input.I();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                if (!input.N(tag)) {
                  done = true;
                }
                break;
              }
              // 10 = field 1 (1 << 3) with wire type 2, a length-delimited string.
              case 10: {
                String s = input.H();

                market_ = s;
                break;
              }
              // 16 = field 2 (2 << 3) with wire type 0. The raw number is stored without checking
              // it against Period.
              case 16: {
                int rawValue = input.r();

                period_ = rawValue;
                break;
              }
              // 24 = field 3 (3 << 3) with wire type 0.
              case 24: {

                limit_ = input.x();
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(
                new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          } finally {
          }
        }
      }
      // MERGE_FROM_STREAM falls through into this case after its loop ends. Keep the order of
      // these two cases.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking on the volatile PARSER ensures only one parser is ever kept.
        if (PARSER == null) {    synchronized (WebSocketProtos$SubscribeMarketCandlesRequest.class) {
            if (PARSER == null) {
              PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<WebSocketProtos$SubscribeMarketCandlesRequest>(
                  DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    throw new UnsupportedOperationException();
  }


  private static final WebSocketProtos$SubscribeMarketCandlesRequest DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new WebSocketProtos$SubscribeMarketCandlesRequest();
    // Frozen because every builder and parse starts from this shared instance.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static WebSocketProtos$SubscribeMarketCandlesRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<WebSocketProtos$SubscribeMarketCandlesRequest> PARSER;

  public static Parser<WebSocketProtos$SubscribeMarketCandlesRequest> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}

package com.jaltano.internal;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.Timestamp;

import java.io.IOException;
import java.io.InputStream;

/**
 * Trade message with proto3-style presence. Strings and numbers count as unset when empty or zero,
 * and message fields count as unset when null.
 */
public final class WebSocketProtos$Trade extends
    GeneratedMessageLite<WebSocketProtos$Trade, WebSocketProtos$Trade.Builder> implements
    WebSocketProtos$TradeOrBuilder {

  /**
   * Strings start as "" rather than null, so the isEmpty checks in writeTo, getSerializedSize and
   * VISIT never see null.
   */
  private WebSocketProtos$Trade() {
    price_ = "";
    amount_ = "";
    market_ = "";
  }

  public static final int ID_FIELD_NUMBER = 1;
  private long id_;

  public long getId() {
    return id_;
  }

  private void setId(long value) {
    
    id_ = value;
  }

  private void clearId() {
    
    id_ = 0L;
  }

  public static final int PRICE_FIELD_NUMBER = 2;
  private String price_;

  public String getPrice() {
    return price_;
  }

  public com.google.protobuf.ByteString
      getPriceBytes() {
    // Encodes a new ByteString on every call, so callers that need it repeatedly should keep the
    // result.
    return com.google.protobuf.ByteString.copyFromUtf8(price_);
  }

  private void setPrice(
      String value) {
    // getClass() on a null argument throws NullPointerException, so every setter rejects null
    // before the field changes.
    value.getClass();
  
    price_ = value;
  }

  private void clearPrice() {
    
    // The default instance holds "" from the constructor, so this empties the field and writeTo
    // then omits it.
    price_ = getDefaultInstance().getPrice();
  }

  private void setPriceBytes(
      com.google.protobuf.ByteString value) {
    value.getClass();
    // Bytes that are not valid UTF-8 are rejected before storing, so price_ always holds a
    // decodable string.
    checkByteStringIsUtf8(value);
    price_ = value.toStringUtf8();
    
  }

  public static final int AMOUNT_FIELD_NUMBER = 3;
  private String amount_;

  public String getAmount() {
    return amount_;
  }

  public com.google.protobuf.ByteString
      getAmountBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(amount_);
  }

  private void setAmount(
      String value) {
    value.getClass();
  
    amount_ = value;
  }

  private void clearAmount() {
    
    amount_ = getDefaultInstance().getAmount();
  }

  private void setAmountBytes(
      com.google.protobuf.ByteString value) {
    value.getClass();
    checkByteStringIsUtf8(value);
    amount_ = value.toStringUtf8();
    
  }

  public static final int MARKET_FIELD_NUMBER = 4;
  private String market_;

  public String getMarket() {
    return market_;
  }

  public com.google.protobuf.ByteString
      getMarketBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(market_);
  }

  private void setMarket(
      String value) {
    value.getClass();
  
    market_ = value;
  }

  private void clearMarket() {
    
    market_ = getDefaultInstance().getMarket();
  }

  private void setMarketBytes(
      com.google.protobuf.ByteString value) {
    value.getClass();
    checkByteStringIsUtf8(value);
    market_ = value.toStringUtf8();
    
  }

  public static final int CREATED_AT_FIELD_NUMBER = 7;
  private Timestamp createdAt_;

  @Override
  public boolean hasCreatedAt() {
    // Presence is tracked only by null. getCreatedAt never returns null, so use this to tell an
    // unset field from an empty Timestamp.
    return createdAt_ != null;
  }

  @Override
  public Timestamp getCreatedAt() {
    return createdAt_ == null ? Timestamp.getDefaultInstance() : createdAt_;
  }

  private void setCreatedAt(Timestamp value) {
    value.getClass();
  createdAt_ = value;
    
    }

  private void setCreatedAt(
      Timestamp.Builder builderForValue) {
    createdAt_ = builderForValue.build();
    
  }

  private void mergeCreatedAt(Timestamp value) {
  // The identity check treats the shared default instance like null, so the value replaces it
  // instead of being merged. Otherwise, fields set in value overwrite present ones; merging only
  // seconds keeps the existing nanos.
  if (createdAt_ != null &&
        createdAt_ != Timestamp.getDefaultInstance()) {
      createdAt_ =
        Timestamp.newBuilder(createdAt_).mergeFrom(value).T();
    } else {
      createdAt_ = value;
    }
    
  }

  private void clearCreatedAt() {  createdAt_ = null;
    
  }

  public static final int MAKER_ORDER_FIELD_NUMBER = 9;
  private WebSocketProtos$Order makerOrder_;

  @Override
  public boolean hasMakerOrder() {
    return makerOrder_ != null;
  }

  @Override
  public WebSocketProtos$Order getMakerOrder() {
    return makerOrder_ == null ? WebSocketProtos$Order.getDefaultInstance() : makerOrder_;
  }

  private void setMakerOrder(WebSocketProtos$Order value) {
    value.getClass();
  makerOrder_ = value;
    
    }

  private void setMakerOrder(
       WebSocketProtos$Order.Builder builderForValue) {
    makerOrder_ = builderForValue.build();
    
  }

  private void mergeMakerOrder(WebSocketProtos$Order value) {
  // Same rule as mergeCreatedAt. The merged result is built partially, without an initialization
  // check.
  if (makerOrder_ != null &&
        makerOrder_ != WebSocketProtos$Order.getDefaultInstance()) {
      makerOrder_ =
        WebSocketProtos$Order.newBuilder(makerOrder_).mergeFrom(value).buildPartial();
    } else {
      makerOrder_ = value;
    }
    
  }

  private void clearMakerOrder() {  makerOrder_ = null;
    
  }

  public static final int TAKER_ORDER_FIELD_NUMBER = 10;
  private WebSocketProtos$Order takerOrder_;

  @Override
  public boolean hasTakerOrder() {
    return takerOrder_ != null;
  }

  @Override
  public WebSocketProtos$Order getTakerOrder() {
    return takerOrder_ == null ? WebSocketProtos$Order.getDefaultInstance() : takerOrder_;
  }

  private void setTakerOrder(WebSocketProtos$Order value) {
    value.getClass();
  takerOrder_ = value;
    
    }

  private void setTakerOrder(
       WebSocketProtos$Order.Builder builderForValue) {
    takerOrder_ = builderForValue.build();
    
  }

  private void mergeTakerOrder(WebSocketProtos$Order value) {
  if (takerOrder_ != null &&
        takerOrder_ != WebSocketProtos$Order.getDefaultInstance()) {
      takerOrder_ =
        WebSocketProtos$Order.newBuilder(takerOrder_).mergeFrom(value).buildPartial();
    } else {
      takerOrder_ = value;
    }
    
  }

  private void clearTakerOrder() {  takerOrder_ = null;
    
  }

  public static final int TAKER_SIDE_FIELD_NUMBER = 11;
  private int takerSide_;

  @Override
  public int getTakerSideValue() {
    return takerSide_;
  }

  @Override
  public WebSocketProtos$Order.Side getTakerSide() {
    // Numbers with no Side constant map to UNRECOGNIZED. The raw number stays in takerSide_, so
    // getTakerSideValue still returns it and writeTo sends it unchanged.
    WebSocketProtos$Order.Side result = WebSocketProtos$Order.Side.forNumber(takerSide_);
    return result == null ? WebSocketProtos$Order.Side.UNRECOGNIZED : result;
  }

  private void setTakerSideValue(int value) {
      // Any int is accepted, including numbers with no Side constant.
      takerSide_ = value;
  }

  private void setTakerSide(WebSocketProtos$Order.Side value) {
    value.getClass();
    takerSide_ = value.getNumber();
    
  }

  private void clearTakerSide() {
    
    takerSide_ = 0;
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output) throws IOException {
    // Each field is written only when it differs from its default, in ascending field number
    // order. These conditions must match getSerializedSize exactly, or the cached size disagrees
    // with the bytes written.
    if (id_ != 0L) {
      output.L0(1, id_);
    }
    if (!price_.isEmpty()) {
      output.writeString(2, getPrice());
    }
    if (!amount_.isEmpty()) {
      output.writeString(3, getAmount());
    }
    if (!market_.isEmpty()) {
      output.writeString(4, getMarket());
    }
    if (createdAt_ != null) {
      output.x0(7, getCreatedAt());
    }
    if (makerOrder_ != null) {
      output.x0(9, getMakerOrder());
    }
    if (takerOrder_ != null) {
      output.x0(10, getTakerOrder());
    }
    // takerSide is left out whenever it equals BID's number; any other raw value is written,
    // unrecognised numbers included.
    if (takerSide_ != WebSocketProtos$Order.Side.BID.getNumber()) {
      output.k0(11, takerSide_);
    }
  }

  @Override
  public int getSerializedSize() {
    // -1 marks the size as not yet computed. After the first call the cached value is returned,
    // which relies on the message not changing once built.
    int size = memoizedSerializedSize;
    if (size != -1) {
      return size;
    }

    size = 0;
    if (id_ != 0L) {
      size += com.google.protobuf.CodedOutputStream.R(1, id_);
    }
    if (!price_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(2, getPrice());
    }
    if (!amount_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(3, getAmount());
    }
    if (!market_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(4, getMarket());
    }
    if (createdAt_ != null) {
      size += com.google.protobuf.CodedOutputStream.D(7, getCreatedAt());
    }
    if (makerOrder_ != null) {
      size += com.google.protobuf.CodedOutputStream.D(9, getMakerOrder());
    }
    if (takerOrder_ != null) {
      size += com.google.protobuf.CodedOutputStream.D(10, getTakerOrder());
    }
    if (takerSide_ != WebSocketProtos$Order.Side.BID.getNumber()) {
      size += com.google.protobuf.CodedOutputStream.l(11, takerSide_);
    }
    memoizedSerializedSize = size;
    return size;
  }

  /**
   * Every parse method goes through DEFAULT_INSTANCE; malformed input throws
   * InvalidProtocolBufferException.
   */
  public static WebSocketProtos$Trade parseFrom(
      com.google.protobuf.ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$Trade parseFrom(
      com.google.protobuf.ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$Trade parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$Trade parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$Trade parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$Trade parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix and then that many bytes, so several messages can follow one
   * another in one stream.
   */
  public static WebSocketProtos$Trade parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$Trade parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$Trade parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$Trade parseFrom(
      com.google.protobuf.CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    // toBuilder on the default instance yields an empty builder. The cast narrows the generic
    // builder type it returns.
    return (Builder) DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(WebSocketProtos$Trade prototype) {
    // Fields set in prototype are merged into an empty builder, so the result starts equal to
    // prototype.
    return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  /**
   * Builder edits a private message instance. Each mutator calls copyOnWrite first, so a message
   * already returned by build keeps its values.
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<WebSocketProtos$Trade, Builder> implements
      WebSocketProtos$TradeOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    @Override
    public long getId() {
      return instance.getId();
    }

    public Builder setId(long value) {
      copyOnWrite();
      instance.setId(value);
      return this;
    }

    public Builder clearId() {
      copyOnWrite();
      instance.clearId();
      return this;
    }

    @Override
    public String getPrice() {
      return instance.getPrice();
    }

    @Override
    public com.google.protobuf.ByteString
        getPriceBytes() {
      return instance.getPriceBytes();
    }

    public Builder setPrice(
        String value) {
      copyOnWrite();
      instance.setPrice(value);
      return this;
    }

    public Builder clearPrice() {
      copyOnWrite();
      instance.clearPrice();
      return this;
    }

    public Builder setPriceBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setPriceBytes(value);
      return this;
    }

    @Override
    public String getAmount() {
      return instance.getAmount();
    }

    @Override
    public com.google.protobuf.ByteString
        getAmountBytes() {
      return instance.getAmountBytes();
    }

    public Builder setAmount(
        String value) {
      copyOnWrite();
      instance.setAmount(value);
      return this;
    }

    public Builder clearAmount() {
      copyOnWrite();
      instance.clearAmount();
      return this;
    }

    public Builder setAmountBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setAmountBytes(value);
      return this;
    }

    @Override
    public String getMarket() {
      return instance.getMarket();
    }

    @Override
    public com.google.protobuf.ByteString
        getMarketBytes() {
      return instance.getMarketBytes();
    }

    public Builder setMarket(
        String value) {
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
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setMarketBytes(value);
      return this;
    }

    @Override
    public boolean hasCreatedAt() {
      return instance.hasCreatedAt();
    }

    @Override
    public Timestamp getCreatedAt() {
      return instance.getCreatedAt();
    }

    public Builder setCreatedAt(Timestamp value) {
      copyOnWrite();
      instance.setCreatedAt(value);
      return this;
      }

    public Builder setCreatedAt(
        Timestamp.Builder builderForValue) {
      copyOnWrite();
      instance.setCreatedAt(builderForValue);
      return this;
    }

    public Builder mergeCreatedAt(Timestamp value) {
      copyOnWrite();
      instance.mergeCreatedAt(value);
      return this;
    }

    public Builder clearCreatedAt() {  copyOnWrite();
      instance.clearCreatedAt();
      return this;
    }

    @Override
    public boolean hasMakerOrder() {
      return instance.hasMakerOrder();
    }

    @Override
    public WebSocketProtos$Order getMakerOrder() {
      return instance.getMakerOrder();
    }

    public Builder setMakerOrder(WebSocketProtos$Order value) {
      copyOnWrite();
      instance.setMakerOrder(value);
      return this;
      }

    public Builder setMakerOrder(
        WebSocketProtos$Order.Builder builderForValue) {
      copyOnWrite();
      instance.setMakerOrder(builderForValue);
      return this;
    }

    public Builder mergeMakerOrder(WebSocketProtos$Order value) {
      copyOnWrite();
      instance.mergeMakerOrder(value);
      return this;
    }

    public Builder clearMakerOrder() {  copyOnWrite();
      instance.clearMakerOrder();
      return this;
    }

    @Override
    public boolean hasTakerOrder() {
      return instance.hasTakerOrder();
    }

    @Override
    public WebSocketProtos$Order getTakerOrder() {
      return instance.getTakerOrder();
    }

    public Builder setTakerOrder(WebSocketProtos$Order value) {
      copyOnWrite();
      instance.setTakerOrder(value);
      return this;
      }

    public Builder setTakerOrder(
        WebSocketProtos$Order.Builder builderForValue) {
      copyOnWrite();
      instance.setTakerOrder(builderForValue);
      return this;
    }

    public Builder mergeTakerOrder(WebSocketProtos$Order value) {
      copyOnWrite();
      instance.mergeTakerOrder(value);
      return this;
    }

    public Builder clearTakerOrder() {  copyOnWrite();
      instance.clearTakerOrder();
      return this;
    }

    @Override
    public int getTakerSideValue() {
      return instance.getTakerSideValue();
    }

    public Builder setTakerSideValue(int value) {
      copyOnWrite();
      instance.setTakerSideValue(value);
      return this;
    }

    @Override
    public WebSocketProtos$Order.Side getTakerSide() {
      return instance.getTakerSide();
    }

    public Builder setTakerSide(WebSocketProtos$Order.Side value) {
      copyOnWrite();
      instance.setTakerSide(value);
      return this;
    }

    public Builder clearTakerSide() {
      copyOnWrite();
      instance.clearTakerSide();
      return this;
    }

  }
  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    // Only MERGE_FROM_STREAM uses this; it stays false until the tag loop ends.
    boolean done = false;
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new WebSocketProtos$Trade();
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
        WebSocketProtos$Trade other = (WebSocketProtos$Trade) arg1;
        // For scalars the visitor gets whether each side is non-default, plus both values. Message
        // fields pass both references, with null meaning unset.
        id_ = visitor.visitLong(id_ != 0L, id_, other.id_ != 0L, other.id_);
        price_ = visitor.visitString(!price_.isEmpty(), price_, !other.price_.isEmpty(), other.price_);
        amount_ = visitor.visitString(!amount_.isEmpty(), amount_, !other.amount_.isEmpty(), other.amount_);
        market_ = visitor.visitString(!market_.isEmpty(), market_, !other.market_.isEmpty(), other.market_);
        createdAt_ = visitor.visitMessage(createdAt_, other.createdAt_);
        makerOrder_ = visitor.visitMessage(makerOrder_, other.makerOrder_);
        takerOrder_ = visitor.visitMessage(takerOrder_, other.takerOrder_);
        takerSide_ = visitor.visitInt(takerSide_ != 0, takerSide_, other.takerSide_ != 0, other.takerSide_);
        GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
        return this;
      }
      case MERGE_FROM_STREAM: {
        com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
        while (!done) {
          try {
            // A tag is (field number << 3) | wire type. For example, 8 = (1 << 3) | 0 for the
            // varint id, and 18 = (2 << 3) | 2 for the length-delimited price.
            int tag = input.I();
            // Tag 0 ends the message; unknown fields are skipped until then
            if (tag != 0) {
              if (tag == 8) {
                id_ = input.K();
                continue;
              }
              if (tag == 18) {
                price_ = input.H();
                continue;
              }
              if (tag == 26) {
                amount_ = input.H();
                continue;
              }
              if (tag == 34) {
                market_ = input.H();
                continue;
              }
              // 58 = (7 << 3) | 2. A repeated createdAt is merged into the one already read rather
              // than replacing it, so fields set earlier survive unless overwritten.
              if (tag == 58) {
                Timestamp.Builder subBuilder = null;
                if (createdAt_ != null) {
                  subBuilder = createdAt_.toBuilder();
                }
                createdAt_ = input.readMessage(Timestamp.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(createdAt_);
                  createdAt_ = subBuilder.T();
                }
                continue;
              }
              // 74 = (9 << 3) | 2 and 82 = (10 << 3) | 2; both order fields merge repeated
              // occurrences the same way.
              if (tag == 74) {
                WebSocketProtos$Order.Builder subBuilder = null;
                if (makerOrder_ != null) {
                  subBuilder = makerOrder_.toBuilder();
                }
                makerOrder_ = input.readMessage(WebSocketProtos$Order.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(makerOrder_);
                  makerOrder_ = subBuilder.buildPartial();
                }
                continue;
              }
              if (tag == 82) {
                WebSocketProtos$Order.Builder subBuilder = null;
                if (takerOrder_ != null) {
                  subBuilder = takerOrder_.toBuilder();
                }
                takerOrder_ = input.readMessage(WebSocketProtos$Order.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(takerOrder_);
                  takerOrder_ = subBuilder.buildPartial();
                }
                continue;
              }
              // 88 = (11 << 3) | 0. The raw int is stored without checking it against Side.
              if (tag == 88) {
                takerSide_ = input.r();
                continue;
              }
              // Fields 5, 6 and 8 and any other unknown number land here and are discarded.
              // skipField returning false also ends the loop.
              if (input.skipField(tag)) {
                continue;
              }
            }
            done = true;
          } catch (InvalidProtocolBufferException e) {
            // Parse errors leave as RuntimeException, carrying this partly filled message as the
            // unfinished message.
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
      case GET_PARSER: {
        // Double-checked locking: PARSER is volatile, so a parser published inside the lock is
        // seen fully built by other threads.
        Parser<WebSocketProtos$Trade> parser = PARSER;
        if (parser == null) {
          synchronized (WebSocketProtos$Trade.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new GeneratedMessageLite.DefaultInstanceBasedParser<WebSocketProtos$Trade>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
    default:
      throw new UnsupportedOperationException();
    }
    // MERGE_FROM_STREAM and GET_DEFAULT_INSTANCE break out of the switch to reach this return.
    return DEFAULT_INSTANCE;
  }


  private static final WebSocketProtos$Trade DEFAULT_INSTANCE = new WebSocketProtos$Trade();
  static {
    // Frozen at class load. The clear methods read their string defaults from this shared
    // instance, so it must never change.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static WebSocketProtos$Trade getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<WebSocketProtos$Trade> PARSER;

  public static Parser<WebSocketProtos$Trade> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}

package com.jaltano.internal;

/**
 * An order message with string-typed decimal fields, four enums, two timestamps and a flag.
 * Instances are immutable outside this class, because all setters are private and are reached only
 * through Builder.
 */
public  final class WebSocketProtos$Order extends
    com.google.protobuf.GeneratedMessageLite<
        WebSocketProtos$Order, WebSocketProtos$Order.Builder>
    implements WebSocketProtos$OrderOrBuilder {
  /**
   * Every string field starts non-null, so the isEmpty checks in writeTo, getSerializedSize and
   * VISIT never see null.
   */
  private WebSocketProtos$Order() {
    id_ = "";
    price_ = "";
    stopPrice_ = "";
    amount_ = "";
    market_ = "";
    filledAmount_ = "";
    filledFees_ = "";
    avgDealPrice_ = "";
  }
  public enum Side
      implements com.google.protobuf.Internal.EnumLite {
    BID(0),
    ASK(1),
    /**
     * Stands for any wire number this code has no name for. It is never produced by forNumber.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>BID = 0;</code>
     */
    public static final int BID_VALUE = 0;
    /**
     * <code>ASK = 1;</code>
     */
    public static final int ASK_VALUE = 1;


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static Side valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Returns null for any number not listed, including -1. Callers such as getSide turn that null
     * into UNRECOGNIZED.
     */
    public static Side forNumber(int value) {
      switch (value) {
        case 0: return BID;
        case 1: return ASK;
        default: return null;
      }
    }

    /**
     * Lets the protobuf runtime map wire numbers to Side constants using the same rules as
     * forNumber.
     */
    public static com.google.protobuf.Internal.EnumLiteMap<Side>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        Side> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<Side>() {
            public Side findValueByNumber(int number) {
              return Side.forNumber(number);
            }
          };


    private final int value;

    private Side(int value) {
      this.value = value;
    }
  }

  public enum State
      implements com.google.protobuf.Internal.EnumLite {
    PENDING(0),
    FILLED(1),
    CANCELLED(2),
    FIRED(3),
    REJECTED(4),
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>PENDING = 0;</code>
     */
    public static final int PENDING_VALUE = 0;
    /**
     * <code>FILLED = 1;</code>
     */
    public static final int FILLED_VALUE = 1;
    /**
     * <code>CANCELLED = 2;</code>
     */
    public static final int CANCELLED_VALUE = 2;
    /**
     * <code>FIRED = 3;</code>
     */
    public static final int FIRED_VALUE = 3;
    /**
     * <code>REJECTED = 4;</code>
     */
    public static final int REJECTED_VALUE = 4;


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static State valueOf(int value) {
      return forNumber(value);
    }

    public static State forNumber(int value) {
      switch (value) {
        case 0: return PENDING;
        case 1: return FILLED;
        case 2: return CANCELLED;
        case 3: return FIRED;
        case 4: return REJECTED;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<State>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        State> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<State>() {
            public State findValueByNumber(int number) {
              return State.forNumber(number);
            }
          };


    private final int value;

    private State(int value) {
      this.value = value;
    }
  }

  public enum Type
      implements com.google.protobuf.Internal.EnumLite {
    LIMIT(0),
    MARKET(1),
    STOP_LIMIT(2),
    STOP_MARKET(3),
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>LIMIT = 0;</code>
     */
    public static final int LIMIT_VALUE = 0;
    /**
     * <code>MARKET = 1;</code>
     */
    public static final int MARKET_VALUE = 1;
    /**
     * <code>STOP_LIMIT = 2;</code>
     */
    public static final int STOP_LIMIT_VALUE = 2;
    /**
     * <code>STOP_MARKET = 3;</code>
     */
    public static final int STOP_MARKET_VALUE = 3;


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static Type valueOf(int value) {
      return forNumber(value);
    }

    public static Type forNumber(int value) {
      switch (value) {
        case 0: return LIMIT;
        case 1: return MARKET;
        case 2: return STOP_LIMIT;
        case 3: return STOP_MARKET;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<Type>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        Type> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<Type>() {
            public Type findValueByNumber(int number) {
              return Type.forNumber(number);
            }
          };


    private final int value;

    private Type(int value) {
      this.value = value;
    }
  }

  public enum Operator
      implements com.google.protobuf.Internal.EnumLite {
    LTE(0),
    GTE(1),
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>LTE = 0;</code>
     */
    public static final int LTE_VALUE = 0;
    /**
     * <code>GTE = 1;</code>
     */
    public static final int GTE_VALUE = 1;


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static Operator valueOf(int value) {
      return forNumber(value);
    }

    public static Operator forNumber(int value) {
      switch (value) {
        case 0: return LTE;
        case 1: return GTE;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<Operator>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        Operator> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<Operator>() {
            public Operator findValueByNumber(int number) {
              return Operator.forNumber(number);
            }
          };


    private final int value;

    private Operator(int value) {
      this.value = value;
    }
  }


  /**
   * Field numbers are part of the wire format. Changing one breaks compatibility with data already
   * written.
   */
  public static final int ID_FIELD_NUMBER = 1;
  private java.lang.String id_;
  public java.lang.String getId() {
    return id_;
  }
  public com.google.protobuf.ByteString
      getIdBytes() {
    // Encodes the string again on every call. Each call returns a new ByteString rather than a
    // cached one.
    return com.google.protobuf.ByteString.copyFromUtf8(id_);
  }
  private void setId(
      java.lang.String value) {
    // Throws NullPointerException when value is null, before the field is touched.
    value.getClass();

    id_ = value;
  }
  private void clearId() {

    // Resets the field to the default instance's value, which writeTo then leaves off the wire.
    id_ = getDefaultInstance().getId();
  }
  private void setIdBytes(
      com.google.protobuf.ByteString value) {
    // A null ByteString is rejected before any UTF-8 check takes place.
    if (value == null) {
    throw new NullPointerException();
  }
  // Throws if the bytes are not valid UTF-8, leaving id_ unchanged.
  checkByteStringIsUtf8(value);
    String s = value.toStringUtf8();id_ = s;

  }

  public static final int PRICE_FIELD_NUMBER = 2;
  private java.lang.String price_;
  public java.lang.String getPrice() {
    return price_;
  }
  public com.google.protobuf.ByteString
      getPriceBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(price_);
  }
  private void setPrice(
      java.lang.String value) {
    value.getClass();

    price_ = value;
  }
  private void clearPrice() {

    price_ = getDefaultInstance().getPrice();
  }
  private void setPriceBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
    String s = value.toStringUtf8();price_ = s;

  }

  public static final int STOP_PRICE_FIELD_NUMBER = 3;
  private java.lang.String stopPrice_;
  public java.lang.String getStopPrice() {
    return stopPrice_;
  }
  public com.google.protobuf.ByteString
      getStopPriceBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(stopPrice_);
  }
  private void setStopPrice(
      java.lang.String value) {
    value.getClass();

    stopPrice_ = value;
  }
  private void clearStopPrice() {

    stopPrice_ = getDefaultInstance().getStopPrice();
  }
  private void setStopPriceBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
    String s = value.toStringUtf8();stopPrice_ = s;

  }

  public static final int AMOUNT_FIELD_NUMBER = 4;
  private java.lang.String amount_;
  public java.lang.String getAmount() {
    return amount_;
  }
  public com.google.protobuf.ByteString
      getAmountBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(amount_);
  }
  private void setAmount(
      java.lang.String value) {
    value.getClass();

    amount_ = value;
  }
  private void clearAmount() {

    amount_ = getDefaultInstance().getAmount();
  }
  private void setAmountBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
    String s = value.toStringUtf8();amount_ = s;

  }

  public static final int MARKET_FIELD_NUMBER = 5;
  private java.lang.String market_;
  public java.lang.String getMarket() {
    return market_;
  }
  public com.google.protobuf.ByteString
      getMarketBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(market_);
  }
  private void setMarket(
      java.lang.String value) {
    value.getClass();

    market_ = value;
  }
  private void clearMarket() {

    market_ = getDefaultInstance().getMarket();
  }
  private void setMarketBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
    String s = value.toStringUtf8();market_ = s;

  }

  public static final int SIDE_FIELD_NUMBER = 6;
  /**
   * Holds the wire number rather than the enum constant, so values from a newer peer are not lost.
   */
  private int side_;
  /**
   * @return The enum numeric value on the wire for side.
   */
  @java.lang.Override
  public int getSideValue() {
    return side_;
  }
  /**
   * @return The side.
   */
  @java.lang.Override
  public Side getSide() {
    // A number with no matching constant comes back as UNRECOGNIZED rather than null. getSideValue
    // still returns the original number.
    Side result = Side.forNumber(side_);
    return result == null ? Side.UNRECOGNIZED : result;
  }
  /**
   * @param value The enum numeric value on the wire for side to set.
   */
  private void setSideValue(int value) {
      // Accepts any int without checking it, so a value unknown to Side can be stored and later
      // re-sent unchanged.
      side_ = value;
  }
  /**
   * @param value The side to set.
   */
  private void setSide(Side value) {
    side_ = value.getNumber();

  }
  private void clearSide() {

    // Zero is the unset value here, so the field is not serialized afterwards.
    side_ = 0;
  }

  public static final int STATE_FIELD_NUMBER = 7;
  private int state_;
  /**
   * @return The enum numeric value on the wire for state.
   */
  @java.lang.Override
  public int getStateValue() {
    return state_;
  }
  /**
   * @return The state.
   */
  @java.lang.Override
  public State getState() {
    State result = State.forNumber(state_);
    return result == null ? State.UNRECOGNIZED : result;
  }
  /**
   * @param value The enum numeric value on the wire for state to set.
   */
  private void setStateValue(int value) {
      state_ = value;
  }
  /**
   * @param value The state to set.
   */
  private void setState(State value) {
    state_ = value.getNumber();

  }
  private void clearState() {

    state_ = 0;
  }

  public static final int FILLED_AMOUNT_FIELD_NUMBER = 8;
  private java.lang.String filledAmount_;
  public java.lang.String getFilledAmount() {
    return filledAmount_;
  }
  public com.google.protobuf.ByteString
      getFilledAmountBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(filledAmount_);
  }
  private void setFilledAmount(
      java.lang.String value) {
    value.getClass();

    filledAmount_ = value;
  }
  private void clearFilledAmount() {

    filledAmount_ = getDefaultInstance().getFilledAmount();
  }
  private void setFilledAmountBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
    String s = value.toStringUtf8();filledAmount_ = s;

  }

  public static final int FILLED_FEES_FIELD_NUMBER = 9;
  private java.lang.String filledFees_;
  public java.lang.String getFilledFees() {
    return filledFees_;
  }
  public com.google.protobuf.ByteString
      getFilledFeesBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(filledFees_);
  }
  private void setFilledFees(
      java.lang.String value) {
    value.getClass();

    filledFees_ = value;
  }
  private void clearFilledFees() {

    filledFees_ = getDefaultInstance().getFilledFees();
  }
  private void setFilledFeesBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
    String s = value.toStringUtf8();filledFees_ = s;

  }

  public static final int AVG_DEAL_PRICE_FIELD_NUMBER = 10;
  private java.lang.String avgDealPrice_;
  public java.lang.String getAvgDealPrice() {
    return avgDealPrice_;
  }
  public com.google.protobuf.ByteString
      getAvgDealPriceBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(avgDealPrice_);
  }
  private void setAvgDealPrice(
      java.lang.String value) {
    value.getClass();

    avgDealPrice_ = value;
  }
  private void clearAvgDealPrice() {

    avgDealPrice_ = getDefaultInstance().getAvgDealPrice();
  }
  private void setAvgDealPriceBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
    String s = value.toStringUtf8();avgDealPrice_ = s;

  }

  public static final int CREATED_AT_FIELD_NUMBER = 11;
  private com.google.protobuf.Timestamp createdAt_;
  @java.lang.Override
  public boolean hasCreatedAt() {
    // This reports presence, which scalar fields lack. A set Timestamp of all zeros still returns
    // true.
    return createdAt_ != null;
  }
  @java.lang.Override
  public com.google.protobuf.Timestamp getCreatedAt() {
    // Never returns null. An unset field reads as the shared default Timestamp, so use
    // hasCreatedAt to tell unset from zero.
    return createdAt_ == null ? com.google.protobuf.Timestamp.getDefaultInstance() : createdAt_;
  }
  private void setCreatedAt(com.google.protobuf.Timestamp value) {
    value.getClass();
  createdAt_ = value;

  }
  /**
   * The builder is built at call time, so later changes to builderForValue do not reach this
   * message.
   */
  private void setCreatedAt(
      com.google.protobuf.Timestamp.Builder builderForValue) {
    createdAt_ = builderForValue.build();
  }
  @java.lang.SuppressWarnings({"ReferenceEquality"})
  private void mergeCreatedAt(com.google.protobuf.Timestamp value) {
  // If a real Timestamp is already held, the incoming fields are merged into a copy of it.
  // Otherwise the incoming value simply replaces it. The reference comparison with the default
  // instance is deliberate: a held default counts as nothing to merge into.
  if (createdAt_ != null &&
        createdAt_ != com.google.protobuf.Timestamp.getDefaultInstance()) {
      createdAt_ =
        com.google.protobuf.Timestamp.newBuilder(createdAt_).mergeFrom(value).buildPartial();
    } else {
      createdAt_ = value;
    }

  }
  /**
   * Null marks the field as absent. hasCreatedAt then returns false and the getter falls back to
   * the default Timestamp.
   */
  private void clearCreatedAt() {  createdAt_ = null;

  }

  public static final int UPDATED_AT_FIELD_NUMBER = 12;
  private com.google.protobuf.Timestamp updatedAt_;
  @java.lang.Override
  public boolean hasUpdatedAt() {
    return updatedAt_ != null;
  }
  @java.lang.Override
  public com.google.protobuf.Timestamp getUpdatedAt() {
    // Same as getCreatedAt: this never returns null, so check hasUpdatedAt to detect absence.
    return updatedAt_ == null ? com.google.protobuf.Timestamp.getDefaultInstance() : updatedAt_;
  }
  private void setUpdatedAt(com.google.protobuf.Timestamp value) {
    value.getClass();
  updatedAt_ = value;

  }
  private void setUpdatedAt(
      com.google.protobuf.Timestamp.Builder builderForValue) {
    updatedAt_ = builderForValue.build();
  }
  @java.lang.SuppressWarnings({"ReferenceEquality"})
  private void mergeUpdatedAt(com.google.protobuf.Timestamp value) {
  if (updatedAt_ != null &&
        updatedAt_ != com.google.protobuf.Timestamp.getDefaultInstance()) {
      updatedAt_ =
        com.google.protobuf.Timestamp.newBuilder(updatedAt_).mergeFrom(value).buildPartial();
    } else {
      updatedAt_ = value;
    }

  }
  /**
   * Null marks the field as absent, same as clearCreatedAt.
   */
  private void clearUpdatedAt() {  updatedAt_ = null;

  }

  public static final int BUSINESS_UNIT_FIELD_NUMBER = 13;
  private int businessUnit_;
  /**
   * @return The enum numeric value on the wire for businessUnit.
   */
  @java.lang.Override
  public int getBusinessUnitValue() {
    return businessUnit_;
  }
  /**
   * @return The businessUnit.
   */
  @java.lang.Override
  public WebSocketProtos$BusinessUnit getBusinessUnit() {
    WebSocketProtos$BusinessUnit result = WebSocketProtos$BusinessUnit.forNumber(businessUnit_);
    return result == null ? WebSocketProtos$BusinessUnit.UNRECOGNIZED : result;
  }
  /**
   * @param value The enum numeric value on the wire for businessUnit to set.
   */
  private void setBusinessUnitValue(int value) {
      businessUnit_ = value;
  }
  /**
   * @param value The businessUnit to set.
   */
  private void setBusinessUnit(WebSocketProtos$BusinessUnit value) {
    businessUnit_ = value.getNumber();

  }
  private void clearBusinessUnit() {

    businessUnit_ = 0;
  }

  public static final int TYPE_FIELD_NUMBER = 14;
  private int type_;
  /**
   * @return The enum numeric value on the wire for type.
   */
  @java.lang.Override
  public int getTypeValue() {
    return type_;
  }
  /**
   * @return The type.
   */
  @java.lang.Override
  public Type getType() {
    Type result = Type.forNumber(type_);
    return result == null ? Type.UNRECOGNIZED : result;
  }
  /**
   * @param value The enum numeric value on the wire for type to set.
   */
  private void setTypeValue(int value) {
      type_ = value;
  }
  /**
   * @param value The type to set.
   */
  private void setType(Type value) {
    type_ = value.getNumber();

  }
  private void clearType() {

    type_ = 0;
  }

  public static final int OPERATOR_FIELD_NUMBER = 15;
  private int operator_;
  /**
   * @return The enum numeric value on the wire for operator.
   */
  @java.lang.Override
  public int getOperatorValue() {
    return operator_;
  }
  /**
   * @return The operator.
   */
  @java.lang.Override
  public Operator getOperator() {
    Operator result = Operator.forNumber(operator_);
    return result == null ? Operator.UNRECOGNIZED : result;
  }
  /**
   * @param value The enum numeric value on the wire for operator to set.
   */
  private void setOperatorValue(int value) {
      operator_ = value;
  }
  /**
   * @param value The operator to set.
   */
  private void setOperator(Operator value) {
    operator_ = value.getNumber();

  }
  private void clearOperator() {

    operator_ = 0;
  }

  public static final int IOC_FIELD_NUMBER = 16;
  /**
   * Plain boolean with no presence, so false and "never set" cannot be told apart.
   */
  private boolean ioc_;
  @java.lang.Override
  public boolean getIoc() {
    return ioc_;
  }
  private void setIoc(boolean value) {
    
    ioc_ = value;
  }
  private void clearIoc() {

    ioc_ = false;
  }

  @java.lang.Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // Fields equal to their default are omitted. A reader then sees the same value by default, so
    // empty strings cost no bytes.
    if (!id_.isEmpty()) {
      output.writeString(1, getId());
    }
    if (!price_.isEmpty()) {
      output.writeString(2, getPrice());
    }
    if (!stopPrice_.isEmpty()) {
      output.writeString(3, getStopPrice());
    }
    if (!amount_.isEmpty()) {
      output.writeString(4, getAmount());
    }
    if (!market_.isEmpty()) {
      output.writeString(5, getMarket());
    }
    // Side is only written when it differs from BID's number, which is the value a reader assumes
    // when the field is absent.
    if (side_ != Side.BID.getNumber()) {
      output.writeEnum(6, side_);
    }
    if (state_ != State.PENDING.getNumber()) {
      output.writeEnum(7, state_);
    }
    if (!filledAmount_.isEmpty()) {
      output.writeString(8, getFilledAmount());
    }
    if (!filledFees_.isEmpty()) {
      output.writeString(9, getFilledFees());
    }
    if (!avgDealPrice_.isEmpty()) {
      output.writeString(10, getAvgDealPrice());
    }
    // Timestamps are written whenever they are present, even if every field in them is zero. This
    // preserves the has/not-has distinction.
    if (createdAt_ != null) {
      output.writeMessage(11, getCreatedAt());
    }
    if (updatedAt_ != null) {
      output.writeMessage(12, getUpdatedAt());
    }
    // Business unit is omitted when it equals SPOT's number. The VISIT merge instead treats zero
    // as unset.
    if (businessUnit_ != WebSocketProtos$BusinessUnit.SPOT.getNumber()) {
      output.writeEnum(13, businessUnit_);
    }
    if (type_ != Type.LIMIT.getNumber()) {
      output.writeEnum(14, type_);
    }
    if (operator_ != Operator.LTE.getNumber()) {
      output.writeEnum(15, operator_);
    }
    // Only true is written, since false is what a reader assumes when the field is absent.
    if (ioc_) {
      output.writeBool(16, ioc_);
    }
  }

  @java.lang.Override
  public int getSerializedSize() {
    // -1 means the size has not been computed yet. Once it is computed, the cached value is
    // returned without walking the fields again.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    // The conditions below must match writeTo exactly. If they drift, the declared length and the
    // bytes actually written disagree.
    size = 0;
    // Worked example: an id of "abc" costs 1 tag byte, 1 length byte and 3 data bytes, which is 5
    // bytes in total.
    if (!id_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(1, getId());
    }
    if (!price_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(2, getPrice());
    }
    if (!stopPrice_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(3, getStopPrice());
    }
    if (!amount_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(4, getAmount());
    }
    if (!market_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(5, getMarket());
    }
    if (side_ != Side.BID.getNumber()) {
      size += com.google.protobuf.CodedOutputStream
        .computeEnumSize(6, side_);
    }
    if (state_ != State.PENDING.getNumber()) {
      size += com.google.protobuf.CodedOutputStream
        .computeEnumSize(7, state_);
    }
    if (!filledAmount_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(8, getFilledAmount());
    }
    if (!filledFees_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(9, getFilledFees());
    }
    if (!avgDealPrice_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(10, getAvgDealPrice());
    }
    if (createdAt_ != null) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(11, getCreatedAt());
    }
    if (updatedAt_ != null) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(12, getUpdatedAt());
    }
    if (businessUnit_ != WebSocketProtos$BusinessUnit.SPOT.getNumber()) {
      size += com.google.protobuf.CodedOutputStream
        .computeEnumSize(13, businessUnit_);
    }
    if (type_ != Type.LIMIT.getNumber()) {
      size += com.google.protobuf.CodedOutputStream
        .computeEnumSize(14, type_);
    }
    if (operator_ != Operator.LTE.getNumber()) {
      size += com.google.protobuf.CodedOutputStream
        .computeEnumSize(15, operator_);
    }
    // A true ioc adds 2 tag bytes plus 1 value byte, because tag 128 takes two bytes.
    if (ioc_) {
      size += com.google.protobuf.CodedOutputStream
        .computeBoolSize(16, ioc_);
    }
    memoizedSerializedSize = size;
    return size;
  }

  /**
   * Parses a single message that fills the whole input. Unknown fields are skipped, and malformed
   * bytes throw InvalidProtocolBufferException.
   */
  public static WebSocketProtos$Order parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$Order parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$Order parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$Order parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$Order parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$Order parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first and then exactly that many bytes, so several messages can
   * share one stream.
   */
  public static WebSocketProtos$Order parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
        DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$Order parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$Order parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$Order parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    // Starts from the immutable default instance, so every field begins at its default.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(WebSocketProtos$Order prototype) {
    // Copies the default and then merges prototype in, so only prototype's non-default fields and
    // present timestamps carry over.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  /**
   * Mutates a private copy of the message. copyOnWrite runs before every change, so a message
   * already handed out by build() is never altered afterwards.
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        WebSocketProtos$Order, Builder> implements
      WebSocketProtos$OrderOrBuilder {
    // Construct using WebSocketProtos$Order.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    @java.lang.Override
    public java.lang.String getId() {
      return instance.getId();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getIdBytes() {
      return instance.getIdBytes();
    }
    public Builder setId(
        java.lang.String value) {
      // Must come before the mutation. Without it, a message returned earlier by build() would
      // change under its holder.
      copyOnWrite();
      instance.setId(value);
      return this;
    }
    public Builder clearId() {
      copyOnWrite();
      instance.clearId();
      return this;
    }
    public Builder setIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setIdBytes(value);
      return this;
    }

    @java.lang.Override
    public java.lang.String getPrice() {
      return instance.getPrice();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getPriceBytes() {
      return instance.getPriceBytes();
    }
    public Builder setPrice(
        java.lang.String value) {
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

    @java.lang.Override
    public java.lang.String getStopPrice() {
      return instance.getStopPrice();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getStopPriceBytes() {
      return instance.getStopPriceBytes();
    }
    public Builder setStopPrice(
        java.lang.String value) {
      copyOnWrite();
      instance.setStopPrice(value);
      return this;
    }
    public Builder clearStopPrice() {
      copyOnWrite();
      instance.clearStopPrice();
      return this;
    }
    public Builder setStopPriceBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setStopPriceBytes(value);
      return this;
    }

    @java.lang.Override
    public java.lang.String getAmount() {
      return instance.getAmount();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAmountBytes() {
      return instance.getAmountBytes();
    }
    public Builder setAmount(
        java.lang.String value) {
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

    @java.lang.Override
    public java.lang.String getMarket() {
      return instance.getMarket();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getMarketBytes() {
      return instance.getMarketBytes();
    }
    public Builder setMarket(
        java.lang.String value) {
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

    /**
     * @return The enum numeric value on the wire for side.
     */
    @java.lang.Override
    public int getSideValue() {
      return instance.getSideValue();
    }
    /**
     * @param value The enum numeric value on the wire for side to set.
     * @return This builder for chaining.
     */
    public Builder setSideValue(int value) {
      copyOnWrite();
      instance.setSideValue(value);
      return this;
    }
    /**
     * @return The side.
     */
    @java.lang.Override
    public Side getSide() {
      return instance.getSide();
    }
    /**
     * @param value The side to set.
     * @return This builder for chaining.
     */
    public Builder setSide(Side value) {
      copyOnWrite();
      instance.setSide(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Builder clearSide() {
      copyOnWrite();
      instance.clearSide();
      return this;
    }

    /**
     * @return The enum numeric value on the wire for state.
     */
    @java.lang.Override
    public int getStateValue() {
      return instance.getStateValue();
    }
    /**
     * @param value The enum numeric value on the wire for state to set.
     * @return This builder for chaining.
     */
    public Builder setStateValue(int value) {
      copyOnWrite();
      instance.setStateValue(value);
      return this;
    }
    /**
     * @return The state.
     */
    @java.lang.Override
    public State getState() {
      return instance.getState();
    }
    /**
     * @param value The state to set.
     * @return This builder for chaining.
     */
    public Builder setState(State value) {
      copyOnWrite();
      instance.setState(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Builder clearState() {
      copyOnWrite();
      instance.clearState();
      return this;
    }

    @java.lang.Override
    public java.lang.String getFilledAmount() {
      return instance.getFilledAmount();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getFilledAmountBytes() {
      return instance.getFilledAmountBytes();
    }
    public Builder setFilledAmount(
        java.lang.String value) {
      copyOnWrite();
      instance.setFilledAmount(value);
      return this;
    }
    public Builder clearFilledAmount() {
      copyOnWrite();
      instance.clearFilledAmount();
      return this;
    }
    public Builder setFilledAmountBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setFilledAmountBytes(value);
      return this;
    }

    @java.lang.Override
    public java.lang.String getFilledFees() {
      return instance.getFilledFees();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getFilledFeesBytes() {
      return instance.getFilledFeesBytes();
    }
    public Builder setFilledFees(
        java.lang.String value) {
      copyOnWrite();
      instance.setFilledFees(value);
      return this;
    }
    public Builder clearFilledFees() {
      copyOnWrite();
      instance.clearFilledFees();
      return this;
    }
    public Builder setFilledFeesBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setFilledFeesBytes(value);
      return this;
    }

    @java.lang.Override
    public java.lang.String getAvgDealPrice() {
      return instance.getAvgDealPrice();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAvgDealPriceBytes() {
      return instance.getAvgDealPriceBytes();
    }
    public Builder setAvgDealPrice(
        java.lang.String value) {
      copyOnWrite();
      instance.setAvgDealPrice(value);
      return this;
    }
    public Builder clearAvgDealPrice() {
      copyOnWrite();
      instance.clearAvgDealPrice();
      return this;
    }
    public Builder setAvgDealPriceBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setAvgDealPriceBytes(value);
      return this;
    }

    @java.lang.Override
    public boolean hasCreatedAt() {
      return instance.hasCreatedAt();
    }
    @java.lang.Override
    public com.google.protobuf.Timestamp getCreatedAt() {
      return instance.getCreatedAt();
    }
    public Builder setCreatedAt(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.setCreatedAt(value);
      return this;
      }
    public Builder setCreatedAt(
        com.google.protobuf.Timestamp.Builder builderForValue) {
      copyOnWrite();
      instance.setCreatedAt(builderForValue);
      return this;
    }
    /**
     * Follows the same merge-or-replace rule as the message-level mergeCreatedAt.
     */
    public Builder mergeCreatedAt(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.mergeCreatedAt(value);
      return this;
    }
    /**
     * Clearing makes hasCreatedAt false. This differs from setting a zero Timestamp, which keeps
     * it true.
     */
    public Builder clearCreatedAt() {  copyOnWrite();
      instance.clearCreatedAt();
      return this;
    }

    @java.lang.Override
    public boolean hasUpdatedAt() {
      return instance.hasUpdatedAt();
    }
    @java.lang.Override
    public com.google.protobuf.Timestamp getUpdatedAt() {
      return instance.getUpdatedAt();
    }
    public Builder setUpdatedAt(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.setUpdatedAt(value);
      return this;
      }
    public Builder setUpdatedAt(
        com.google.protobuf.Timestamp.Builder builderForValue) {
      copyOnWrite();
      instance.setUpdatedAt(builderForValue);
      return this;
    }
    public Builder mergeUpdatedAt(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.mergeUpdatedAt(value);
      return this;
    }
    public Builder clearUpdatedAt() {  copyOnWrite();
      instance.clearUpdatedAt();
      return this;
    }

    /**
     * @return The enum numeric value on the wire for businessUnit.
     */
    @java.lang.Override
    public int getBusinessUnitValue() {
      return instance.getBusinessUnitValue();
    }
    /**
     * @param value The enum numeric value on the wire for businessUnit to set.
     * @return This builder for chaining.
     */
    public Builder setBusinessUnitValue(int value) {
      copyOnWrite();
      instance.setBusinessUnitValue(value);
      return this;
    }
    /**
     * @return The businessUnit.
     */
    @java.lang.Override
    public WebSocketProtos$BusinessUnit getBusinessUnit() {
      return instance.getBusinessUnit();
    }
    /**
     * @param value The businessUnit to set.
     * @return This builder for chaining.
     */
    public Builder setBusinessUnit(WebSocketProtos$BusinessUnit value) {
      copyOnWrite();
      instance.setBusinessUnit(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Builder clearBusinessUnit() {
      copyOnWrite();
      instance.clearBusinessUnit();
      return this;
    }

    /**
     * @return The enum numeric value on the wire for type.
     */
    @java.lang.Override
    public int getTypeValue() {
      return instance.getTypeValue();
    }
    /**
     * @param value The enum numeric value on the wire for type to set.
     * @return This builder for chaining.
     */
    public Builder setTypeValue(int value) {
      copyOnWrite();
      instance.setTypeValue(value);
      return this;
    }
    /**
     * @return The type.
     */
    @java.lang.Override
    public Type getType() {
      return instance.getType();
    }
    /**
     * @param value The type to set.
     * @return This builder for chaining.
     */
    public Builder setType(Type value) {
      copyOnWrite();
      instance.setType(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Builder clearType() {
      copyOnWrite();
      instance.clearType();
      return this;
    }

    /**
     * @return The enum numeric value on the wire for operator.
     */
    @java.lang.Override
    public int getOperatorValue() {
      return instance.getOperatorValue();
    }
    /**
     * @param value The enum numeric value on the wire for operator to set.
     * @return This builder for chaining.
     */
    public Builder setOperatorValue(int value) {
      copyOnWrite();
      instance.setOperatorValue(value);
      return this;
    }
    /**
     * @return The operator.
     */
    @java.lang.Override
    public Operator getOperator() {
      return instance.getOperator();
    }
    /**
     * @param value The operator to set.
     * @return This builder for chaining.
     */
    public Builder setOperator(Operator value) {
      copyOnWrite();
      instance.setOperator(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Builder clearOperator() {
      copyOnWrite();
      instance.clearOperator();
      return this;
    }

    @java.lang.Override
    public boolean getIoc() {
      return instance.getIoc();
    }
    public Builder setIoc(boolean value) {
      copyOnWrite();
      instance.setIoc(value);
      return this;
    }
    public Builder clearIoc() {
      copyOnWrite();
      instance.clearIoc();
      return this;
    }
  }
  /**
   * Single entry point the protobuf-lite runtime calls for construction, merging, parsing and
   * parser lookup.
   */
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      // A new mutable instance with all fields at their defaults, used as the target for parsing
      // and building.
      case NEW_MUTABLE_INSTANCE: {
        return new WebSocketProtos$Order();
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
      // Merges or compares field by field. Each scalar is passed with a flag saying whether it
      // holds a non-default value on this side and on the other side, which is how proto3 fields
      // without presence decide what counts as set.
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        WebSocketProtos$Order other = (WebSocketProtos$Order) arg1;
        id_ = visitor.visitString(!id_.isEmpty(), id_,
            !other.id_.isEmpty(), other.id_);
        price_ = visitor.visitString(!price_.isEmpty(), price_,
            !other.price_.isEmpty(), other.price_);
        stopPrice_ = visitor.visitString(!stopPrice_.isEmpty(), stopPrice_,
            !other.stopPrice_.isEmpty(), other.stopPrice_);
        amount_ = visitor.visitString(!amount_.isEmpty(), amount_,
            !other.amount_.isEmpty(), other.amount_);
        market_ = visitor.visitString(!market_.isEmpty(), market_,
            !other.market_.isEmpty(), other.market_);
        // Enum fields count as set only when non-zero, matching writeTo, which leaves zero off the
        // wire.
        side_ = visitor.visitInt(side_ != 0, side_,
            other.side_ != 0, other.side_);
        state_ = visitor.visitInt(state_ != 0, state_,
            other.state_ != 0, other.state_);
        filledAmount_ = visitor.visitString(!filledAmount_.isEmpty(), filledAmount_,
            !other.filledAmount_.isEmpty(), other.filledAmount_);
        filledFees_ = visitor.visitString(!filledFees_.isEmpty(), filledFees_,
            !other.filledFees_.isEmpty(), other.filledFees_);
        avgDealPrice_ = visitor.visitString(!avgDealPrice_.isEmpty(), avgDealPrice_,
            !other.avgDealPrice_.isEmpty(), other.avgDealPrice_);
        // Message fields use null as "unset", so only a non-null Timestamp on either side takes
        // part.
        createdAt_ = visitor.visitMessage(createdAt_, other.createdAt_);
        updatedAt_ = visitor.visitMessage(updatedAt_, other.updatedAt_);
        businessUnit_ = visitor.visitInt(businessUnit_ != 0, businessUnit_,
            other.businessUnit_ != 0, other.businessUnit_);
        type_ = visitor.visitInt(type_ != 0, type_,
            other.type_ != 0, other.type_);
        operator_ = visitor.visitInt(operator_ != 0, operator_,
            other.operator_ != 0, other.operator_);
        // For a boolean the value doubles as its own "is set" flag, because false is the default.
        ioc_ = visitor.visitBoolean(ioc_, ioc_,
            other.ioc_, other.ioc_);
        if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
          // Nothing beyond the fields above is merged.
        }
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
            int tag = input.readTag();
            // Each tag is the field number shifted left by three, ORed with the wire type. For
            // example, 10 is field 1 with wire type 2 (length-delimited), 48 is field 6 with wire
            // type 0 (varint), and 128 is field 16 as a varint. Changing a field number means
            // changing its case label here.
            switch (tag) {
              // A tag of 0 means the input is exhausted, so the loop stops and the fields read so
              // far stay in place.
              case 0:
                done = true;
                break;
              case 10:
                // readStringRequireUtf8 rejects malformed UTF-8, so a string field can never hold
                // text that getIdBytes would re-encode differently.
                id_ = input.readStringRequireUtf8();
                break;
              case 18:
                price_ = input.readStringRequireUtf8();
                break;
              case 26:
                stopPrice_ = input.readStringRequireUtf8();
                break;
              case 34:
                amount_ = input.readStringRequireUtf8();
                break;
              case 42:
                market_ = input.readStringRequireUtf8();
                break;
              // The enum is stored as the raw number read, even if no Side constant matches it, so
              // unknown values survive a parse and re-serialize round trip.
              case 48:
                side_ = input.readEnum();
                break;
              case 56:
                state_ = input.readEnum();
                break;
              case 66:
                filledAmount_ = input.readStringRequireUtf8();
                break;
              case 74:
                filledFees_ = input.readStringRequireUtf8();
                break;
              case 82:
                avgDealPrice_ = input.readStringRequireUtf8();
                break;
              // When field 11 appears more than once, the new Timestamp is merged into the one
              // already held rather than replacing it, as protobuf does for repeated embedded
              // messages.
              case 90: {
                com.google.protobuf.Timestamp.Builder subBuilder = null;
                if (createdAt_ != null) {
                  subBuilder = createdAt_.toBuilder();
                }
                // readMessage reads the length prefix and parses exactly that many bytes as a
                // Timestamp.
                createdAt_ = input.readMessage(com.google.protobuf.Timestamp.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(createdAt_);
                  createdAt_ = subBuilder.buildPartial();
                }
                break;
              }
              // Same merge-on-repeat rule as field 11, applied to field 12.
              case 98: {
                com.google.protobuf.Timestamp.Builder subBuilder = null;
                if (updatedAt_ != null) {
                  subBuilder = updatedAt_.toBuilder();
                }
                updatedAt_ = input.readMessage(com.google.protobuf.Timestamp.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(updatedAt_);
                  updatedAt_ = subBuilder.buildPartial();
                }
                break;
              }
              case 104:
                businessUnit_ = input.readEnum();
                break;
              case 112:
                type_ = input.readEnum();
                break;
              case 120:
                operator_ = input.readEnum();
                break;
              // Field 16's tag needs two varint bytes on the wire (0x80 0x01), because 128 does
              // not fit in seven bits.
              case 128:
                ioc_ = input.readBool();
                break;
              // Tags with no case here are skipped, so newer senders can add fields without
              // breaking this reader. skipField returns false on an end-group tag, and that also
              // ends the loop.
              default:
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Parse failures escape as an unchecked exception that carries the partially filled
            // message. Fields decoded before the bad byte remain set on this instance.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // Plain I/O errors are rewrapped as InvalidProtocolBufferException, so callers only
            // see one exception type, still carrying the partial message.
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
        }
        break;
      }
      case GET_DEFAULT_INSTANCE: {
        break;
      }
      case GET_PARSER: {
        // Double-checked locking. PARSER is volatile, so a thread that sees it non-null also sees
        // a fully built parser. The lock only guards the first creation.
        if (PARSER == null) {
          synchronized (WebSocketProtos$Order.class) {
            if (PARSER == null) {
              PARSER =
                  new DefaultInstanceBasedParser<WebSocketProtos$Order>(
                      DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
      default:
        throw new UnsupportedOperationException();
    }
    // MERGE_FROM_STREAM and GET_DEFAULT_INSTANCE both end here and return the shared default.
    return DEFAULT_INSTANCE;
  }


  private static final WebSocketProtos$Order DEFAULT_INSTANCE;
  static {
    // Shared, immutable instance. It is used as the prototype for builders and parsers, and as the
    // reset value for clear methods.
    DEFAULT_INSTANCE = new WebSocketProtos$Order();
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static WebSocketProtos$Order getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Created lazily on the first GET_PARSER request and shared by every caller after that.
   */
  private static volatile com.google.protobuf.Parser<WebSocketProtos$Order> PARSER;

  /**
   * Returns the same shared parser that GET_PARSER creates lazily.
   */
  public static com.google.protobuf.Parser<WebSocketProtos$Order> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}

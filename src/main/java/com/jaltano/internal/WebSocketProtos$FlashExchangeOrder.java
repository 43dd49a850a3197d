package com.jaltano.internal;

/**
 * <pre>
 * Flash exchange order.
 * </pre>
 *
 * Protobuf type {@code FlashExchangeOrder}
 */
public final class WebSocketProtos$FlashExchangeOrder extends
    com.google.protobuf.GeneratedMessageLite<
        WebSocketProtos$FlashExchangeOrder, WebSocketProtos$FlashExchangeOrder.Builder> implements
    WebSocketProtos$FlashExchangeOrderOrBuilder {
  /**
   * Strings start empty, never null. writeTo, getSerializedSize and the merge visitor call isEmpty
   * on them directly, and the setters reject null to keep this so.
   */
  private WebSocketProtos$FlashExchangeOrder() {
    exchangeAssetSymbol_ = "";
    payAssetSymbol_ = "";
    exchangeAmount_ = "";
    estimatedPayAmount_ = "";
    payAmount_ = "";
  }
  /**
   * <pre>
   * Flash exchange order status.
   * </pre>
   *
   * Protobuf enum {@code FlashExchangeOrder.Status}
   */
  public enum Status
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>UNSPECIFIED = 0;</code>
     */
    UNSPECIFIED(0),
    /**
     * <pre>
     * Completed flash exchange.
     * </pre>
     *
     * <code>COMPLETED = 1;</code>
     */
    COMPLETED(1),
    /**
     * Returned by getStatus for numbers with no constant. Its -1 is never produced by forNumber.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>UNSPECIFIED = 0;</code>
     */
    public static final int UNSPECIFIED_VALUE = 0;
    /**
     * <pre>
     * Completed flash exchange.
     * </pre>
     *
     * <code>COMPLETED = 1;</code>
     */
    public static final int COMPLETED_VALUE = 1;


    @java.lang.Override
    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static Status valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Gives null for numbers with no constant, such as -1 or 2; callers must handle null.
     */
    public static Status forNumber(int value) {
      switch (value) {
        case 0: return UNSPECIFIED;
        case 1: return COMPLETED;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<Status>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Number lookup with the same null-for-unknown rule as forNumber.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        Status> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<Status>() {
            public Status findValueByNumber(int number) {
              return Status.forNumber(number);
            }
          };

    private final int value;

    private Status(int value) {
      this.value = value;
    }
  }

  public static final int ID_FIELD_NUMBER = 1;
  /**
   * 0 means unset and is not written.
   */
  private long id_;
  /**
   * <pre>
   * Order ID.
   * </pre>
   *
   * <code>int64 id = 1;</code>
   */
  public long getId() {
    return id_;
  }
  /**
   * <pre>
   * Order ID.
   * </pre>
   *
   * <code>int64 id = 1;</code>
   */
  private void setId(long value) {
    
    id_ = value;
  }
  /**
   * <pre>
   * Order ID.
   * </pre>
   *
   * <code>int64 id = 1;</code>
   */
  private void clearId() {
    
    id_ = 0L;
  }

  public static final int EXCHANGE_ASSET_SYMBOL_FIELD_NUMBER = 2;
  private java.lang.String exchangeAssetSymbol_;
  /**
   * <pre>
   * The exchanged asset symbol.
   * </pre>
   *
   * <code>string exchange_asset_symbol = 2;</code>
   */
  public java.lang.String getExchangeAssetSymbol() {
    return exchangeAssetSymbol_;
  }
  /**
   * <pre>
   * The exchanged asset symbol.
   * </pre>
   *
   * <code>string exchange_asset_symbol = 2;</code>
   */
  public com.google.protobuf.ByteString
      getExchangeAssetSymbolBytes() {
    // Encodes on every call and returns a new ByteString; callers that need the bytes repeatedly
    // should keep the result.
    return com.google.protobuf.ByteString.copyFromUtf8(exchangeAssetSymbol_);
  }
  /**
   * <pre>
   * The exchanged asset symbol.
   * </pre>
   *
   * <code>string exchange_asset_symbol = 2;</code>
   */
  private void setExchangeAssetSymbol(
      java.lang.String value) {
    if (value == null) {
        throw new NullPointerException();
    }
  
    exchangeAssetSymbol_ = value;
  }
  /**
   * <pre>
   * The exchanged asset symbol.
   * </pre>
   *
   * <code>string exchange_asset_symbol = 2;</code>
   */
  private void clearExchangeAssetSymbol() {
    
    // The default instance's value is the empty string, so this makes the field unset and it is no
    // longer written.
    exchangeAssetSymbol_ = getDefaultInstance().getExchangeAssetSymbol();
  }
  /**
   * <pre>
   * The exchanged asset symbol.
   * </pre>
   *
   * <code>string exchange_asset_symbol = 2;</code>
   */
  private void setExchangeAssetSymbolBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
        throw new NullPointerException();
    }
    // Rejects bytes that are not valid UTF-8, so the stored string always round-trips to the same
    // bytes.
    checkByteStringIsUtf8(value);
    exchangeAssetSymbol_ = value.toStringUtf8();
  }

  public static final int PAY_ASSET_SYMBOL_FIELD_NUMBER = 3;
  private java.lang.String payAssetSymbol_;
  /**
   * <pre>
   * The paid asset symbol.
   * </pre>
   *
   * <code>string pay_asset_symbol = 3;</code>
   */
  public java.lang.String getPayAssetSymbol() {
    return payAssetSymbol_;
  }
  /**
   * <pre>
   * The paid asset symbol.
   * </pre>
   *
   * <code>string pay_asset_symbol = 3;</code>
   */
  public com.google.protobuf.ByteString
      getPayAssetSymbolBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(payAssetSymbol_);
  }
  /**
   * <pre>
   * The paid asset symbol.
   * </pre>
   *
   * <code>string pay_asset_symbol = 3;</code>
   */
  private void setPayAssetSymbol(
      java.lang.String value) {
    if (value == null) {
        throw new NullPointerException();
    }
  
    payAssetSymbol_ = value;
  }
  /**
   * <pre>
   * The paid asset symbol.
   * </pre>
   *
   * <code>string pay_asset_symbol = 3;</code>
   */
  private void clearPayAssetSymbol() {
    
    payAssetSymbol_ = getDefaultInstance().getPayAssetSymbol();
  }
  /**
   * <pre>
   * The paid asset symbol.
   * </pre>
   *
   * <code>string pay_asset_symbol = 3;</code>
   */
  private void setPayAssetSymbolBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
        throw new NullPointerException();
    }
    checkByteStringIsUtf8(value);
    payAssetSymbol_ = value.toStringUtf8();
  }

  public static final int CUSTOMER_ID_FIELD_NUMBER = 4;
  private long customerId_;
  /**
   * <pre>
   * Customer ID.
   * </pre>
   *
   * <code>int64 customer_id = 4;</code>
   */
  public long getCustomerId() {
    return customerId_;
  }
  /**
   * <pre>
   * Customer ID.
   * </pre>
   *
   * <code>int64 customer_id = 4;</code>
   */
  private void setCustomerId(long value) {
    
    customerId_ = value;
  }
  /**
   * <pre>
   * Customer ID.
   * </pre>
   *
   * <code>int64 customer_id = 4;</code>
   */
  private void clearCustomerId() {
    
    customerId_ = 0L;
  }

  public static final int DEALER_CID_FIELD_NUMBER = 5;
  private long dealerCid_;
  /**
   * <pre>
   * CID of the dealer.
   * </pre>
   *
   * <code>int64 dealer_cid = 5;</code>
   */
  public long getDealerCid() {
    return dealerCid_;
  }
  /**
   * <pre>
   * CID of the dealer.
   * </pre>
   *
   * <code>int64 dealer_cid = 5;</code>
   */
  private void setDealerCid(long value) {
    
    dealerCid_ = value;
  }
  /**
   * <pre>
   * CID of the dealer.
   * </pre>
   *
   * <code>int64 dealer_cid = 5;</code>
   */
  private void clearDealerCid() {
    
    dealerCid_ = 0L;
  }

  public static final int EXCHANGE_AMOUNT_FIELD_NUMBER = 6;
  private java.lang.String exchangeAmount_;
  /**
   * <pre>
   * Exchange amount.
   * </pre>
   *
   * <code>string exchange_amount = 6;</code>
   */
  public java.lang.String getExchangeAmount() {
    return exchangeAmount_;
  }
  /**
   * <pre>
   * Exchange amount.
   * </pre>
   *
   * <code>string exchange_amount = 6;</code>
   */
  public com.google.protobuf.ByteString
      getExchangeAmountBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(exchangeAmount_);
  }
  /**
   * <pre>
   * Exchange amount.
   * </pre>
   *
   * <code>string exchange_amount = 6;</code>
   */
  private void setExchangeAmount(
      java.lang.String value) {
    if (value == null) {
        throw new NullPointerException();
    }
  
    exchangeAmount_ = value;
  }
  /**
   * <pre>
   * Exchange amount.
   * </pre>
   *
   * <code>string exchange_amount = 6;</code>
   */
  private void clearExchangeAmount() {
    
    exchangeAmount_ = getDefaultInstance().getExchangeAmount();
  }
  /**
   * <pre>
   * Exchange amount.
   * </pre>
   *
   * <code>string exchange_amount = 6;</code>
   */
  private void setExchangeAmountBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
        throw new NullPointerException();
    }
    checkByteStringIsUtf8(value);
    exchangeAmount_ = value.toStringUtf8();
  }

  public static final int ESTIMATED_PAY_AMOUNT_FIELD_NUMBER = 7;
  private java.lang.String estimatedPayAmount_;
  /**
   * <pre>
   * Estimated paid amount.
   * </pre>
   *
   * <code>string estimated_pay_amount = 7;</code>
   */
  public java.lang.String getEstimatedPayAmount() {
    return estimatedPayAmount_;
  }
  /**
   * <pre>
   * Estimated paid amount.
   * </pre>
   *
   * <code>string estimated_pay_amount = 7;</code>
   */
  public com.google.protobuf.ByteString
      getEstimatedPayAmountBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(estimatedPayAmount_);
  }
  /**
   * <pre>
   * Estimated paid amount.
   * </pre>
   *
   * <code>string estimated_pay_amount = 7;</code>
   */
  private void setEstimatedPayAmount(
      java.lang.String value) {
    if (value == null) {
        throw new NullPointerException();
    }
  
    estimatedPayAmount_ = value;
  }
  /**
   * <pre>
   * Estimated paid amount.
   * </pre>
   *
   * <code>string estimated_pay_amount = 7;</code>
   */
  private void clearEstimatedPayAmount() {
    
    estimatedPayAmount_ = getDefaultInstance().getEstimatedPayAmount();
  }
  /**
   * <pre>
   * Estimated paid amount.
   * </pre>
   *
   * <code>string estimated_pay_amount = 7;</code>
   */
  private void setEstimatedPayAmountBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
        throw new NullPointerException();
    }
    checkByteStringIsUtf8(value);
    estimatedPayAmount_ = value.toStringUtf8();
  }

  public static final int PAY_AMOUNT_FIELD_NUMBER = 8;
  private java.lang.String payAmount_;
  /**
   * <pre>
   * Paid amount.
   * </pre>
   *
   * <code>string pay_amount = 8;</code>
   */
  public java.lang.String getPayAmount() {
    return payAmount_;
  }
  /**
   * <pre>
   * Paid amount.
   * </pre>
   *
   * <code>string pay_amount = 8;</code>
   */
  public com.google.protobuf.ByteString
      getPayAmountBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(payAmount_);
  }
  /**
   * <pre>
   * Paid amount.
   * </pre>
   *
   * <code>string pay_amount = 8;</code>
   */
  private void setPayAmount(
      java.lang.String value) {
    if (value == null) {
        throw new NullPointerException();
    }
  
    payAmount_ = value;
  }
  /**
   * <pre>
   * Paid amount.
   * </pre>
   *
   * <code>string pay_amount = 8;</code>
   */
  private void clearPayAmount() {
    
    payAmount_ = getDefaultInstance().getPayAmount();
  }
  /**
   * <pre>
   * Paid amount.
   * </pre>
   *
   * <code>string pay_amount = 8;</code>
   */
  private void setPayAmountBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
        throw new NullPointerException();
    }
    checkByteStringIsUtf8(value);
    payAmount_ = value.toStringUtf8();
  }

  public static final int STATUS_FIELD_NUMBER = 9;
  /**
   * Holds the raw wire number, not a Status, so numbers unknown to this code survive a parse and
   * re-serialization.
   */
  private int status_;
  /**
   * <pre>
   * Order status.
   * </pre>
   *
   * <code>Status status = 9;</code>
   */
  public int getStatusValue() {
    return status_;
  }
  /**
   * <pre>
   * Order status.
   * </pre>
   *
   * <code>Status status = 9;</code>
   */
  public Status getStatus() {
    // forNumber gives null for numbers with no constant, including -1. Those are reported as
    // UNRECOGNIZED, so this never returns null.
    Status result = Status.forNumber(status_);
    return result == null ? Status.UNRECOGNIZED : result;
  }
  /**
   * <pre>
   * Order status.
   * </pre>
   *
   * <code>Status status = 9;</code>
   */
  private void setStatusValue(int value) {
      // Stores any int unchecked, so values with no Status constant are kept and written as they
      // are.
      status_ = value;
  }
  /**
   * <pre>
   * Order status.
   * </pre>
   *
   * <code>Status status = 9;</code>
   */
  private void setStatus(Status value) {
    if (value == null) {
      throw new NullPointerException();
    }
    // UNRECOGNIZED's number is -1, so passing it stores -1; getStatus then reports UNRECOGNIZED
    // again.
    status_ = value.getNumber();
    
  }
  /**
   * <pre>
   * Order status.
   * </pre>
   *
   * <code>Status status = 9;</code>
   */
  private void clearStatus() {
    
    status_ = 0;
  }

  public static final int CREATED_AT_FIELD_NUMBER = 10;
  private com.google.protobuf.Timestamp createdAt_;
  /**
   * <pre>
   * Time the flash exchange order created.
   * </pre>
   *
   * <code>.google.protobuf.Timestamp created_at = 10;</code>
   */
  public boolean hasCreatedAt() {
    // Absence is tracked by null, so a zero timestamp that was set explicitly still counts as
    // present.
    return createdAt_ != null;
  }
  /**
   * <pre>
   * Time the flash exchange order created.
   * </pre>
   *
   * <code>.google.protobuf.Timestamp created_at = 10;</code>
   */
  public com.google.protobuf.Timestamp getCreatedAt() {
    // Never returns null; an unset field reads as the default Timestamp, which is why hasCreatedAt
    // is needed to tell the two apart.
    return createdAt_ == null ? com.google.protobuf.Timestamp.getDefaultInstance() : createdAt_;
  }
  /**
   * <pre>
   * Time the flash exchange order created.
   * </pre>
   *
   * <code>.google.protobuf.Timestamp created_at = 10;</code>
   */
  private void setCreatedAt(com.google.protobuf.Timestamp value) {
    if (value == null) {
      throw new NullPointerException();
    }
    createdAt_ = value;
    
  }
  /**
   * <pre>
   * Time the flash exchange order created.
   * </pre>
   *
   * <code>.google.protobuf.Timestamp created_at = 10;</code>
   */
  private void setCreatedAt(
      com.google.protobuf.Timestamp.Builder builderForValue) {
    createdAt_ = builderForValue.build();
    
  }
  /**
   * <pre>
   * Time the flash exchange order created.
   * </pre>
   *
   * <code>.google.protobuf.Timestamp created_at = 10;</code>
   */
  private void mergeCreatedAt(com.google.protobuf.Timestamp value) {
    // An unset field or the shared default instance is replaced outright. Otherwise the fields set
    // in value override the current ones and the rest are kept.
    if (createdAt_ != null &&
        createdAt_ != com.google.protobuf.Timestamp.getDefaultInstance()) {
      createdAt_ =
        com.google.protobuf.Timestamp.newBuilder(createdAt_).mergeFrom(value).buildPartial();
    } else {
      createdAt_ = value;
    }
    
  }
  /**
   * <pre>
   * Time the flash exchange order created.
   * </pre>
   *
   * <code>.google.protobuf.Timestamp created_at = 10;</code>
   */
  private void clearCreatedAt() {  createdAt_ = null;
    
  }

  public static final int UPDATED_AT_FIELD_NUMBER = 11;
  private com.google.protobuf.Timestamp updatedAt_;
  /**
   * <pre>
   * Time the flash exchange order updated.
   * </pre>
   *
   * <code>.google.protobuf.Timestamp updated_at = 11;</code>
   */
  public boolean hasUpdatedAt() {
    // Absence is tracked by null, as for created_at.
    return updatedAt_ != null;
  }
  /**
   * <pre>
   * Time the flash exchange order updated.
   * </pre>
   *
   * <code>.google.protobuf.Timestamp updated_at = 11;</code>
   */
  public com.google.protobuf.Timestamp getUpdatedAt() {
    return updatedAt_ == null ? com.google.protobuf.Timestamp.getDefaultInstance() : updatedAt_;
  }
  /**
   * <pre>
   * Time the flash exchange order updated.
   * </pre>
   *
   * <code>.google.protobuf.Timestamp updated_at = 11;</code>
   */
  private void setUpdatedAt(com.google.protobuf.Timestamp value) {
    if (value == null) {
      throw new NullPointerException();
    }
    updatedAt_ = value;
    
  }
  /**
   * <pre>
   * Time the flash exchange order updated.
   * </pre>
   *
   * <code>.google.protobuf.Timestamp updated_at = 11;</code>
   */
  private void setUpdatedAt(
      com.google.protobuf.Timestamp.Builder builderForValue) {
    updatedAt_ = builderForValue.build();
    
  }
  /**
   * <pre>
   * Time the flash exchange order updated.
   * </pre>
   *
   * <code>.google.protobuf.Timestamp updated_at = 11;</code>
   */
  private void mergeUpdatedAt(com.google.protobuf.Timestamp value) {
    // Same merge rule as mergeCreatedAt.
    if (updatedAt_ != null &&
        updatedAt_ != com.google.protobuf.Timestamp.getDefaultInstance()) {
      updatedAt_ =
        com.google.protobuf.Timestamp.newBuilder(updatedAt_).mergeFrom(value).buildPartial();
    } else {
      updatedAt_ = value;
    }
    
  }
  /**
   * <pre>
   * Time the flash exchange order updated.
   * </pre>
   *
   * <code>.google.protobuf.Timestamp updated_at = 11;</code>
   */
  private void clearUpdatedAt() {  updatedAt_ = null;
    
  }

  /**
   * Writes fields in ascending number order. Zero numbers, empty strings, UNSPECIFIED status and
   * null timestamps are left out, so setting a field to its default cannot be told apart from
   * never setting it.
   */
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    if (id_ != 0L) {
      output.writeInt64(1, id_);
    }
    if (!exchangeAssetSymbol_.isEmpty()) {
      output.writeString(2, getExchangeAssetSymbol());
    }
    if (!payAssetSymbol_.isEmpty()) {
      output.writeString(3, getPayAssetSymbol());
    }
    if (customerId_ != 0L) {
      output.writeInt64(4, customerId_);
    }
    if (dealerCid_ != 0L) {
      output.writeInt64(5, dealerCid_);
    }
    if (!exchangeAmount_.isEmpty()) {
      output.writeString(6, getExchangeAmount());
    }
    if (!estimatedPayAmount_.isEmpty()) {
      output.writeString(7, getEstimatedPayAmount());
    }
    if (!payAmount_.isEmpty()) {
      output.writeString(8, getPayAmount());
    }
    // Compared by number, so a raw value with no Status constant is still written. The same holds
    // for UNRECOGNIZED, whose number is -1.
    if (status_ != Status.UNSPECIFIED.getNumber()) {
      output.writeEnum(9, status_);
    }
    // A timestamp set to its default instance is still non-null and is written as an empty nested
    // message. This keeps hasCreatedAt true after a round trip.
    if (createdAt_ != null) {
      output.writeMessage(10, getCreatedAt());
    }
    if (updatedAt_ != null) {
      output.writeMessage(11, getUpdatedAt());
    }
  }

  /**
   * The size is cached after the first call, with -1 meaning not yet computed. This is valid only
   * because a built message is not changed afterwards; builders copy before changing anything.
   */
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    // Each condition here must match the one in writeTo. Otherwise the cached size disagrees with
    // the bytes written.
    if (id_ != 0L) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt64Size(1, id_);
    }
    if (!exchangeAssetSymbol_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(2, getExchangeAssetSymbol());
    }
    if (!payAssetSymbol_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(3, getPayAssetSymbol());
    }
    if (customerId_ != 0L) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt64Size(4, customerId_);
    }
    if (dealerCid_ != 0L) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt64Size(5, dealerCid_);
    }
    if (!exchangeAmount_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(6, getExchangeAmount());
    }
    if (!estimatedPayAmount_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(7, getEstimatedPayAmount());
    }
    if (!payAmount_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(8, getPayAmount());
    }
    if (status_ != Status.UNSPECIFIED.getNumber()) {
      size += com.google.protobuf.CodedOutputStream
        .computeEnumSize(9, status_);
    }
    if (createdAt_ != null) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(10, getCreatedAt());
    }
    if (updatedAt_ != null) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(11, getUpdatedAt());
    }
    memoizedSerializedSize = size;
    return size;
  }

  public static WebSocketProtos$FlashExchangeOrder parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$FlashExchangeOrder parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$FlashExchangeOrder parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$FlashExchangeOrder parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$FlashExchangeOrder parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$FlashExchangeOrder parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$FlashExchangeOrder parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$FlashExchangeOrder parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$FlashExchangeOrder parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$FlashExchangeOrder parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  /**
   * Starts from the immutable default instance; copyOnWrite in each setter keeps that instance
   * from being modified.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(WebSocketProtos$FlashExchangeOrder prototype) {
    // Fields of prototype that are zero or empty are treated as unset and are not copied.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  /**
   * <pre>
   * Flash exchange order.
   * </pre>
   *
   * Protobuf type {@code FlashExchangeOrder}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        WebSocketProtos$FlashExchangeOrder, Builder> implements
      WebSocketProtos$FlashExchangeOrderOrBuilder {
    /**
     * The builder works on a copy of the default instance until build is called.
     */
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <pre>
     * Order ID.
     * </pre>
     *
     * <code>int64 id = 1;</code>
     */
    public long getId() {
      return instance.getId();
    }
    /**
     * <pre>
     * Order ID.
     * </pre>
     *
     * <code>int64 id = 1;</code>
     */
    public Builder setId(long value) {
      // Copies the shared instance before the first change, so messages already built from this
      // builder stay unchanged.
      copyOnWrite();
      instance.setId(value);
      return this;
    }
    /**
     * <pre>
     * Order ID.
     * </pre>
     *
     * <code>int64 id = 1;</code>
     */
    public Builder clearId() {
      copyOnWrite();
      instance.clearId();
      return this;
    }

    /**
     * <pre>
     * The exchanged asset symbol.
     * </pre>
     *
     * <code>string exchange_asset_symbol = 2;</code>
     */
    public java.lang.String getExchangeAssetSymbol() {
      return instance.getExchangeAssetSymbol();
    }
    /**
     * <pre>
     * The exchanged asset symbol.
     * </pre>
     *
     * <code>string exchange_asset_symbol = 2;</code>
     */
    public com.google.protobuf.ByteString
        getExchangeAssetSymbolBytes() {
      return instance.getExchangeAssetSymbolBytes();
    }
    /**
     * <pre>
     * The exchanged asset symbol.
     * </pre>
     *
     * <code>string exchange_asset_symbol = 2;</code>
     */
    public Builder setExchangeAssetSymbol(
        java.lang.String value) {
      copyOnWrite();
      instance.setExchangeAssetSymbol(value);
      return this;
    }
    /**
     * <pre>
     * The exchanged asset symbol.
     * </pre>
     *
     * <code>string exchange_asset_symbol = 2;</code>
     */
    public Builder clearExchangeAssetSymbol() {
      copyOnWrite();
      instance.clearExchangeAssetSymbol();
      return this;
    }
    /**
     * <pre>
     * The exchanged asset symbol.
     * </pre>
     *
     * <code>string exchange_asset_symbol = 2;</code>
     */
    public Builder setExchangeAssetSymbolBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setExchangeAssetSymbolBytes(value);
      return this;
    }

    /**
     * <pre>
     * The paid asset symbol.
     * </pre>
     *
     * <code>string pay_asset_symbol = 3;</code>
     */
    public java.lang.String getPayAssetSymbol() {
      return instance.getPayAssetSymbol();
    }
    /**
     * <pre>
     * The paid asset symbol.
     * </pre>
     *
     * <code>string pay_asset_symbol = 3;</code>
     */
    public com.google.protobuf.ByteString
        getPayAssetSymbolBytes() {
      return instance.getPayAssetSymbolBytes();
    }
    /**
     * <pre>
     * The paid asset symbol.
     * </pre>
     *
     * <code>string pay_asset_symbol = 3;</code>
     */
    public Builder setPayAssetSymbol(
        java.lang.String value) {
      copyOnWrite();
      instance.setPayAssetSymbol(value);
      return this;
    }
    /**
     * <pre>
     * The paid asset symbol.
     * </pre>
     *
     * <code>string pay_asset_symbol = 3;</code>
     */
    public Builder clearPayAssetSymbol() {
      copyOnWrite();
      instance.clearPayAssetSymbol();
      return this;
    }
    /**
     * <pre>
     * The paid asset symbol.
     * </pre>
     *
     * <code>string pay_asset_symbol = 3;</code>
     */
    public Builder setPayAssetSymbolBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setPayAssetSymbolBytes(value);
      return this;
    }

    /**
     * <pre>
     * Customer ID.
     * </pre>
     *
     * <code>int64 customer_id = 4;</code>
     */
    public long getCustomerId() {
      return instance.getCustomerId();
    }
    /**
     * <pre>
     * Customer ID.
     * </pre>
     *
     * <code>int64 customer_id = 4;</code>
     */
    public Builder setCustomerId(long value) {
      copyOnWrite();
      instance.setCustomerId(value);
      return this;
    }
    /**
     * <pre>
     * Customer ID.
     * </pre>
     *
     * <code>int64 customer_id = 4;</code>
     */
    public Builder clearCustomerId() {
      copyOnWrite();
      instance.clearCustomerId();
      return this;
    }

    /**
     * <pre>
     * CID of the dealer.
     * </pre>
     *
     * <code>int64 dealer_cid = 5;</code>
     */
    public long getDealerCid() {
      return instance.getDealerCid();
    }
    /**
     * <pre>
     * CID of the dealer.
     * </pre>
     *
     * <code>int64 dealer_cid = 5;</code>
     */
    public Builder setDealerCid(long value) {
      copyOnWrite();
      instance.setDealerCid(value);
      return this;
    }
    /**
     * <pre>
     * CID of the dealer.
     * </pre>
     *
     * <code>int64 dealer_cid = 5;</code>
     */
    public Builder clearDealerCid() {
      copyOnWrite();
      instance.clearDealerCid();
      return this;
    }

    /**
     * <pre>
     * Exchange amount.
     * </pre>
     *
     * <code>string exchange_amount = 6;</code>
     */
    public java.lang.String getExchangeAmount() {
      return instance.getExchangeAmount();
    }
    /**
     * <pre>
     * Exchange amount.
     * </pre>
     *
     * <code>string exchange_amount = 6;</code>
     */
    public com.google.protobuf.ByteString
        getExchangeAmountBytes() {
      return instance.getExchangeAmountBytes();
    }
    /**
     * <pre>
     * Exchange amount.
     * </pre>
     *
     * <code>string exchange_amount = 6;</code>
     */
    public Builder setExchangeAmount(
        java.lang.String value) {
      copyOnWrite();
      instance.setExchangeAmount(value);
      return this;
    }
    /**
     * <pre>
     * Exchange amount.
     * </pre>
     *
     * <code>string exchange_amount = 6;</code>
     */
    public Builder clearExchangeAmount() {
      copyOnWrite();
      instance.clearExchangeAmount();
      return this;
    }
    /**
     * <pre>
     * Exchange amount.
     * </pre>
     *
     * <code>string exchange_amount = 6;</code>
     */
    public Builder setExchangeAmountBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setExchangeAmountBytes(value);
      return this;
    }

    /**
     * <pre>
     * Estimated paid amount.
     * </pre>
     *
     * <code>string estimated_pay_amount = 7;</code>
     */
    public java.lang.String getEstimatedPayAmount() {
      return instance.getEstimatedPayAmount();
    }
    /**
     * <pre>
     * Estimated paid amount.
     * </pre>
     *
     * <code>string estimated_pay_amount = 7;</code>
     */
    public com.google.protobuf.ByteString
        getEstimatedPayAmountBytes() {
      return instance.getEstimatedPayAmountBytes();
    }
    /**
     * <pre>
     * Estimated paid amount.
     * </pre>
     *
     * <code>string estimated_pay_amount = 7;</code>
     */
    public Builder setEstimatedPayAmount(
        java.lang.String value) {
      copyOnWrite();
      instance.setEstimatedPayAmount(value);
      return this;
    }
    /**
     * <pre>
     * Estimated paid amount.
     * </pre>
     *
     * <code>string estimated_pay_amount = 7;</code>
     */
    public Builder clearEstimatedPayAmount() {
      copyOnWrite();
      instance.clearEstimatedPayAmount();
      return this;
    }
    /**
     * <pre>
     * Estimated paid amount.
     * </pre>
     *
     * <code>string estimated_pay_amount = 7;</code>
     */
    public Builder setEstimatedPayAmountBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setEstimatedPayAmountBytes(value);
      return this;
    }

    /**
     * <pre>
     * Paid amount.
     * </pre>
     *
     * <code>string pay_amount = 8;</code>
     */
    public java.lang.String getPayAmount() {
      return instance.getPayAmount();
    }
    /**
     * <pre>
     * Paid amount.
     * </pre>
     *
     * <code>string pay_amount = 8;</code>
     */
    public com.google.protobuf.ByteString
        getPayAmountBytes() {
      return instance.getPayAmountBytes();
    }
    /**
     * <pre>
     * Paid amount.
     * </pre>
     *
     * <code>string pay_amount = 8;</code>
     */
    public Builder setPayAmount(
        java.lang.String value) {
      copyOnWrite();
      instance.setPayAmount(value);
      return this;
    }
    /**
     * <pre>
     * Paid amount.
     * </pre>
     *
     * <code>string pay_amount = 8;</code>
     */
    public Builder clearPayAmount() {
      copyOnWrite();
      instance.clearPayAmount();
      return this;
    }
    /**
     * <pre>
     * Paid amount.
     * </pre>
     *
     * <code>string pay_amount = 8;</code>
     */
    public Builder setPayAmountBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setPayAmountBytes(value);
      return this;
    }

    /**
     * <pre>
     * Order status.
     * </pre>
     *
     * <code>Status status = 9;</code>
     */
    public int getStatusValue() {
      return instance.getStatusValue();
    }
    /**
     * <pre>
     * Order status.
     * </pre>
     *
     * <code>Status status = 9;</code>
     */
    public Builder setStatusValue(int value) {
      copyOnWrite();
      instance.setStatusValue(value);
      return this;
    }
    /**
     * <pre>
     * Order status.
     * </pre>
     *
     * <code>Status status = 9;</code>
     */
    public Status getStatus() {
      return instance.getStatus();
    }
    /**
     * <pre>
     * Order status.
     * </pre>
     *
     * <code>Status status = 9;</code>
     */
    public Builder setStatus(Status value) {
      copyOnWrite();
      instance.setStatus(value);
      return this;
    }
    /**
     * <pre>
     * Order status.
     * </pre>
     *
     * <code>Status status = 9;</code>
     */
    public Builder clearStatus() {
      copyOnWrite();
      instance.clearStatus();
      return this;
    }

    /**
     * <pre>
     * Time the flash exchange order created.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp created_at = 10;</code>
     */
    public boolean hasCreatedAt() {
      return instance.hasCreatedAt();
    }
    /**
     * <pre>
     * Time the flash exchange order created.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp created_at = 10;</code>
     */
    public com.google.protobuf.Timestamp getCreatedAt() {
      return instance.getCreatedAt();
    }
    /**
     * <pre>
     * Time the flash exchange order created.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp created_at = 10;</code>
     */
    public Builder setCreatedAt(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.setCreatedAt(value);
      return this;
      }
    /**
     * <pre>
     * Time the flash exchange order created.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp created_at = 10;</code>
     */
    public Builder setCreatedAt(
        com.google.protobuf.Timestamp.Builder builderForValue) {
      copyOnWrite();
      instance.setCreatedAt(builderForValue);
      return this;
    }
    /**
     * <pre>
     * Time the flash exchange order created.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp created_at = 10;</code>
     */
    public Builder mergeCreatedAt(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.mergeCreatedAt(value);
      return this;
    }
    /**
     * <pre>
     * Time the flash exchange order created.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp created_at = 10;</code>
     */
    public Builder clearCreatedAt() {  copyOnWrite();
      instance.clearCreatedAt();
      return this;
    }

    /**
     * <pre>
     * Time the flash exchange order updated.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp updated_at = 11;</code>
     */
    public boolean hasUpdatedAt() {
      return instance.hasUpdatedAt();
    }
    /**
     * <pre>
     * Time the flash exchange order updated.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp updated_at = 11;</code>
     */
    public com.google.protobuf.Timestamp getUpdatedAt() {
      return instance.getUpdatedAt();
    }
    /**
     * <pre>
     * Time the flash exchange order updated.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp updated_at = 11;</code>
     */
    public Builder setUpdatedAt(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.setUpdatedAt(value);
      return this;
      }
    /**
     * <pre>
     * Time the flash exchange order updated.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp updated_at = 11;</code>
     */
    public Builder setUpdatedAt(
        com.google.protobuf.Timestamp.Builder builderForValue) {
      copyOnWrite();
      instance.setUpdatedAt(builderForValue);
      return this;
    }
    /**
     * <pre>
     * Time the flash exchange order updated.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp updated_at = 11;</code>
     */
    public Builder mergeUpdatedAt(com.google.protobuf.Timestamp value) {
      copyOnWrite();
      instance.mergeUpdatedAt(value);
      return this;
    }
    /**
     * <pre>
     * Time the flash exchange order updated.
     * </pre>
     *
     * <code>.google.protobuf.Timestamp updated_at = 11;</code>
     */
    public Builder clearUpdatedAt() {  copyOnWrite();
      instance.clearUpdatedAt();
      return this;
    }
  }
  /**
   * Single dispatch point the protobuf runtime uses for creating, merging, parsing and describing
   * this type.
   */
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new WebSocketProtos$FlashExchangeOrder();
      }
      // No field is required, so this always reports the message as initialized; a non-null result
      // signals that.
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      // Merges or compares field by field, depending on the visitor. For scalars and strings the
      // "present" flag is "non-zero" or "non-empty", so a zero or empty value in other never
      // overwrites a value here during a merge.
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        WebSocketProtos$FlashExchangeOrder other = (WebSocketProtos$FlashExchangeOrder) arg1;
        id_ = visitor.visitLong(id_ != 0L, id_,
            other.id_ != 0L, other.id_);
        exchangeAssetSymbol_ = visitor.visitString(
            !exchangeAssetSymbol_.isEmpty(), exchangeAssetSymbol_,
            !other.exchangeAssetSymbol_.isEmpty(), other.exchangeAssetSymbol_);
        payAssetSymbol_ = visitor.visitString(
            !payAssetSymbol_.isEmpty(), payAssetSymbol_,
            !other.payAssetSymbol_.isEmpty(), other.payAssetSymbol_);
        customerId_ = visitor.visitLong(customerId_ != 0L, customerId_,
            other.customerId_ != 0L, other.customerId_);
        dealerCid_ = visitor.visitLong(dealerCid_ != 0L, dealerCid_,
            other.dealerCid_ != 0L, other.dealerCid_);
        exchangeAmount_ = visitor.visitString(
            !exchangeAmount_.isEmpty(), exchangeAmount_,
            !other.exchangeAmount_.isEmpty(), other.exchangeAmount_);
        estimatedPayAmount_ = visitor.visitString(
            !estimatedPayAmount_.isEmpty(), estimatedPayAmount_,
            !other.estimatedPayAmount_.isEmpty(), other.estimatedPayAmount_);
        payAmount_ = visitor.visitString(
            !payAmount_.isEmpty(), payAmount_,
            !other.payAmount_.isEmpty(), other.payAmount_);
        // 0 is UNSPECIFIED, so an unset status counts as absent, matching writeTo.
        status_ = visitor.visitInt(status_ != 0, status_,
            other.status_ != 0, other.status_);
        // Message fields use null for absence, so no present flag is passed.
        createdAt_ = visitor.visitMessage(createdAt_, other.createdAt_);
        updatedAt_ = visitor.visitMessage(updatedAt_, other.updatedAt_);
        if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
            .INSTANCE) {
        }
        return this;
      }
      // Reads tag/value pairs into this instance until the stream ends or an end-group tag is met.
      // Fields may come in any order; a scalar or string that occurs twice keeps the last value
      // read.
      case MERGE_FROM_STREAM: {
        com.google.protobuf.CodedInputStream input =
            (com.google.protobuf.CodedInputStream) arg0;
        com.google.protobuf.ExtensionRegistryLite extensionRegistry =
            (com.google.protobuf.ExtensionRegistryLite) arg1;
        boolean done = false;
        try {
          while (!done) {
            // A tag packs the field number and wire type as (number << 3) | type. For example, 8 =
            // (1 << 3) | 0 is id as a varint, 18 = (2 << 3) | 2 is exchange_asset_symbol as
            // length-delimited, and 82 = (10 << 3) | 2 is created_at.
            int tag = input.readTag();
            switch (tag) {
              // Tag 0 means the input is exhausted, which ends the loop normally.
              case 0:
                done = true;
                break;
              default: {
                // Unknown fields are skipped with no output stream, so they are dropped and a
                // re-serialized message will not contain them. A false result marks an end-group
                // tag, which also ends this message.
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
              case 8: {

                id_ = input.readInt64();
                break;
              }
              case 18: {
                // Invalid UTF-8 fails the parse here instead of being stored.
                java.lang.String s = input.readStringRequireUtf8();

                exchangeAssetSymbol_ = s;
                break;
              }
              case 26: {
                java.lang.String s = input.readStringRequireUtf8();

                payAssetSymbol_ = s;
                break;
              }
              case 32: {

                customerId_ = input.readInt64();
                break;
              }
              case 40: {

                dealerCid_ = input.readInt64();
                break;
              }
              case 50: {
                java.lang.String s = input.readStringRequireUtf8();

                exchangeAmount_ = s;
                break;
              }
              case 58: {
                java.lang.String s = input.readStringRequireUtf8();

                estimatedPayAmount_ = s;
                break;
              }
              case 66: {
                java.lang.String s = input.readStringRequireUtf8();

                payAmount_ = s;
                break;
              }
              case 72: {
                // The raw number is stored even when Status has no constant for it; getStatus then
                // reports UNRECOGNIZED while getStatusValue keeps the number.
                int rawValue = input.readEnum();

                status_ = rawValue;
                break;
              }
              case 82: {
                // A created_at that occurs again is merged into the value already read, not
                // replaced. Fields set in the later occurrence win.
                com.google.protobuf.Timestamp.Builder subBuilder = null;
                if (createdAt_ != null) {
                  subBuilder = createdAt_.toBuilder();
                }
                // The merge is done after reading, so the previous value must be captured as a
                // builder first.
                createdAt_ = input.readMessage(com.google.protobuf.Timestamp.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(createdAt_);
                  createdAt_ = subBuilder.buildPartial();
                }

                break;
              }
              case 90: {
                // Same merge-on-repeat rule as created_at.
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
            }
          }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
          // Parse errors leave the surface as unchecked exceptions carrying this partly filled
          // instance. IO errors are converted to the protobuf exception type so callers see one
          // kind.
          throw new RuntimeException(e.setUnfinishedMessage(this));
        } catch (java.io.IOException e) {
          throw new RuntimeException(
              new com.google.protobuf.InvalidProtocolBufferException(
                  e.getMessage()).setUnfinishedMessage(this));
        }
        // fall through
      }
      // MERGE_FROM_STREAM falls into this case, so a parse returns the default instance. The
      // parsed values are in this object, not in the return value.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking: PARSER is volatile, so the parser is created at most once and a
        // thread that sees it non-null sees it fully built.
        if (PARSER == null) {    synchronized (WebSocketProtos$FlashExchangeOrder.class) {
            if (PARSER == null) {
              PARSER = new DefaultInstanceBasedParser<WebSocketProtos$FlashExchangeOrder>(
                  DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    // Reached only for a method kind not listed above.
    throw new UnsupportedOperationException();
  }


  private static final WebSocketProtos$FlashExchangeOrder DEFAULT_INSTANCE;
  static {
    // Built before any other use of the class. It is immutable, so it can be shared by every
    // builder, clear method and parse call.
    DEFAULT_INSTANCE = new WebSocketProtos$FlashExchangeOrder();
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static WebSocketProtos$FlashExchangeOrder getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<WebSocketProtos$FlashExchangeOrder> PARSER;

  public static com.google.protobuf.Parser<WebSocketProtos$FlashExchangeOrder> parser() {
    // Goes through GET_PARSER, so the parser is created lazily and only once.
    return DEFAULT_INSTANCE.getParserForType();
  }
}

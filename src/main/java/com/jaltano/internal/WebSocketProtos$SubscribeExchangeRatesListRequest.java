package com.jaltano.internal;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.util.List;

/**
 * Subscription request for exchange rates of a quote currency against a list of base currencies.
 */
public final class WebSocketProtos$SubscribeExchangeRatesListRequest extends
    GeneratedMessageLite<
        WebSocketProtos$SubscribeExchangeRatesListRequest, WebSocketProtos$SubscribeExchangeRatesListRequest.Builder> implements
    WebSocketProtos$SubscribeExchangeRatesListRequestOrBuilder {
  /**
   * Fields start at proto3 defaults: an empty quote and the shared immutable empty list. Nothing
   * is allocated for bases until one is added.
   */
  private WebSocketProtos$SubscribeExchangeRatesListRequest() {
    quote_ = "";
    bases_ = GeneratedMessageLite.emptyProtobufList();
  }
  private int bitField0_;
  public static final int QUOTE_FIELD_NUMBER = 1;
  private String quote_;
  /**
   * <code>string quote = 1;</code>
   * @return The quote.
   */
  @Override
  public String getQuote() {
    return quote_;
  }
  /**
   * <code>string quote = 1;</code>
   * @return The bytes for quote.
   */
  @Override
  public com.google.protobuf.ByteString
      getQuoteBytes() {
    // Encodes afresh on every call and returns a new ByteString each time, so callers needing the
    // bytes repeatedly should keep the result.
    return com.google.protobuf.ByteString.copyFromUtf8(quote_);
  }
  /**
   * <code>string quote = 1;</code>
   * @param value The quote to set.
   */
  private void setQuote(
      String value) {
    // Throws NullPointerException on null, so quote_ never holds null. writeTo and
    // getSerializedSize rely on this when they call isEmpty.
    value.getClass();

    quote_ = value;
  }
  /**
   * <code>string quote = 1;</code>
   */
  private void clearQuote() {

    // Resets to the default instance's empty string, which writeTo then omits.
    quote_ = getDefaultInstance().getQuote();
  }
  /**
   * <code>string quote = 1;</code>
   * @param value The bytes for quote to set.
   */
  private void setQuoteBytes(
      com.google.protobuf.ByteString value) {
    value.getClass();
    // Invalid UTF-8 is rejected before assignment, so a failed call leaves the old quote in place.
    com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
    quote_ = value.toStringUtf8();

  }

  public static final int BASES_FIELD_NUMBER = 2;
  private Internal.ProtobufList<String> bases_;
  /**
   * <code>repeated string bases = 2;</code>
   * @return A list containing the bases.
   */
  @Override
  public List<String>
      getBasesList() {
    // Returns the internal list itself. After MAKE_IMMUTABLE it rejects modification, so holders
    // of a built message cannot alter it.
    return bases_;
  }
  /**
   * <code>repeated string bases = 2;</code>
   * @return The count of bases.
   */
  @Override
  public int getBasesCount() {
    return bases_.size();
  }
  /**
   * <code>repeated string bases = 2;</code>
   * @param index The index of the element to return.
   * @return The bases at the given index.
   */
  @Override
  public String getBases(int index) {
    return bases_.get(index);
  }
  /**
   * <code>repeated string bases = 2;</code>
   * @param index The index of the value to return.
   * @return The bytes of the bases at the given index.
   */
  @Override
  public com.google.protobuf.ByteString getBasesBytes(int index) {
    return com.google.protobuf.ByteString.copyFromUtf8(
        bases_.get(index));
  }
  /**
   * The list is copied before the first mutation when it is shared or frozen, such as the default
   * instance's empty list. Without this, adding to a fresh message would throw or change the
   * shared default.
   */
  private void ensureBasesIsMutable() {
    if (!bases_.isModifiable()) {
      bases_ =
        GeneratedMessageLite.mutableCopy(bases_);
    }
  }
  /**
   * <code>repeated string bases = 2;</code>
   * @param index The index to set the value at.
   * @param value The bases to set.
   */
  private void setBases(
      int index, String value) {
    value.getClass();
  ensureBasesIsMutable();
    // The index must already exist (0 to count minus 1); this replaces an element and never
    // appends.
    bases_.set(index, value);
  }
  /**
   * <code>repeated string bases = 2;</code>
   * @param value The bases to add.
   */
  private void addBases(
      String value) {
    value.getClass();
  ensureBasesIsMutable();
    bases_.add(value);
  }
  /**
   * <code>repeated string bases = 2;</code>
   * @param values The bases to add.
   */
  private void addAllBases(
      Iterable<String> values) {
    // Elements are appended after any existing bases in iteration order; nothing is removed or
    // deduplicated.
    ensureBasesIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, bases_);
  }
  /**
   * <code>repeated string bases = 2;</code>
   */
  private void clearBases() {
    // The list is replaced rather than cleared in place, so a list shared with an earlier message
    // stays intact.
    bases_ = GeneratedMessageLite.emptyProtobufList();
  }
  /**
   * <code>repeated string bases = 2;</code>
   * @param value The bytes of the bases to add.
   */
  private void addBasesBytes(
      com.google.protobuf.ByteString value) {
    value.getClass();
    com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
  ensureBasesIsMutable();
    bases_.add(value.toStringUtf8());
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output) throws IOException {
    // An empty quote is the proto3 default and is not written; a reader gets the empty string
    // back.
    if (!quote_.isEmpty()) {
      output.writeString(1, getQuote());
    }
    // Each base is written as its own field-2 entry in list order. Empty strings inside the list
    // are still written, so count and order survive a round trip.
    for (int i = 0; i < bases_.size(); i++) {
      output.writeString(2, bases_.get(i));
    }
  }

  @Override
  public int getSerializedSize() {
    // The size is cached after the first call, and -1 means not yet computed. This is only valid
    // because a built message no longer changes.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    // Example: quote "USD" costs 1 tag + 1 length + 3 = 5 bytes. Bases ["BTC","ETH"] add 4 data
    // bytes each plus 1 tag each, so the total is 5 + 8 + 2 = 15.
    size = 0;
    if (!quote_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(1, getQuote());
    }
    {
      int dataSize = 0;
      for (int i = 0; i < bases_.size(); i++) {
        dataSize += com.google.protobuf.CodedOutputStream.computeStringSizeNoTag(bases_.get(i));
      }
      size += dataSize;
      // one tag byte per element
      size += 1 * getBasesList().size();
    }
    memoizedSerializedSize = size;
    return size;
  }

  public static WebSocketProtos$SubscribeExchangeRatesListRequest parseFrom(
      com.google.protobuf.ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$SubscribeExchangeRatesListRequest parseFrom(
      com.google.protobuf.ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$SubscribeExchangeRatesListRequest parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$SubscribeExchangeRatesListRequest parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$SubscribeExchangeRatesListRequest parseFrom(java.io.InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$SubscribeExchangeRatesListRequest parseFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static WebSocketProtos$SubscribeExchangeRatesListRequest parseDelimitedFrom(java.io.InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$SubscribeExchangeRatesListRequest parseDelimitedFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$SubscribeExchangeRatesListRequest parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$SubscribeExchangeRatesListRequest parseFrom(
      com.google.protobuf.CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    // The builder starts from the default instance and copies it on its first write.
    return (Builder) DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(WebSocketProtos$SubscribeExchangeRatesListRequest prototype) {
    // Starts from prototype's fields merged onto the empty default; later builder changes leave
    // prototype untouched.
    return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        WebSocketProtos$SubscribeExchangeRatesListRequest, Builder> implements
      WebSocketProtos$SubscribeExchangeRatesListRequestOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string quote = 1;</code>
     * @return The quote.
     */
    @Override
    public String getQuote() {
      return instance.getQuote();
    }
    /**
     * <code>string quote = 1;</code>
     * @return The bytes for quote.
     */
    @Override
    public com.google.protobuf.ByteString
        getQuoteBytes() {
      return instance.getQuoteBytes();
    }
    /**
     * <code>string quote = 1;</code>
     * @param value The quote to set.
     * @return This builder for chaining.
     */
    public Builder setQuote(
        String value) {
      // copyOnWrite precedes every mutation, so a message already returned by build() is not
      // changed by further builder calls.
      copyOnWrite();
      instance.setQuote(value);
      return this;
    }
    /**
     * <code>string quote = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearQuote() {
      copyOnWrite();
      instance.clearQuote();
      return this;
    }
    /**
     * <code>string quote = 1;</code>
     * @param value The bytes for quote to set.
     * @return This builder for chaining.
     */
    public Builder setQuoteBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setQuoteBytes(value);
      return this;
    }

    /**
     * <code>repeated string bases = 2;</code>
     * @return A list containing the bases.
     */
    @Override
    public List<String>
        getBasesList() {
      // Wrapped as unmodifiable because the builder's instance list may still be mutable; changes
      // must go through the builder methods.
      return java.util.Collections.unmodifiableList(
          instance.getBasesList());
    }
    /**
     * <code>repeated string bases = 2;</code>
     * @return The count of bases.
     */
    @Override
    public int getBasesCount() {
      return instance.getBasesCount();
    }
    /**
     * <code>repeated string bases = 2;</code>
     * @param index The index of the element to return.
     * @return The bases at the given index.
     */
    @Override
    public String getBases(int index) {
      return instance.getBases(index);
    }
    /**
     * <code>repeated string bases = 2;</code>
     * @param index The index of the value to return.
     * @return The bytes of the bases at the given index.
     */
    @Override
    public com.google.protobuf.ByteString getBasesBytes(int index) {
      return instance.getBasesBytes(index);
    }
    /**
     * <code>repeated string bases = 2;</code>
     * @param index The index to set the value at.
     * @param value The bases to set.
     * @return This builder for chaining.
     */
    public Builder setBases(
        int index, String value) {
      copyOnWrite();
      instance.setBases(index, value);
      return this;
    }
    /**
     * <code>repeated string bases = 2;</code>
     * @param value The bases to add.
     * @return This builder for chaining.
     */
    public Builder addBases(
        String value) {
      copyOnWrite();
      instance.addBases(value);
      return this;
    }
    /**
     * <code>repeated string bases = 2;</code>
     * @param values The bases to add.
     * @return This builder for chaining.
     */
    public Builder addAllBases(
        Iterable<String> values) {
      copyOnWrite();
      instance.addAllBases(values);
      return this;
    }
    /**
     * <code>repeated string bases = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearBases() {
      copyOnWrite();
      instance.clearBases();
      return this;
    }
    /**
     * <code>repeated string bases = 2;</code>
     * @param value The bytes of the bases to add.
     * @return This builder for chaining.
     */
    public Builder addBasesBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.addBasesBytes(value);
      return this;
    }
  }
  @Override
  @SuppressWarnings({"unchecked"})
  protected final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    // Single entry point the protobuf lite runtime calls for instance creation, freezing, merging,
    // parsing and parser lookup.
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new WebSocketProtos$SubscribeExchangeRatesListRequest();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // Freezing the list is what makes a built message's bases read-only. quote_ is a String
        // and needs nothing.
        bases_.makeImmutable();
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        WebSocketProtos$SubscribeExchangeRatesListRequest other = (WebSocketProtos$SubscribeExchangeRatesListRequest) arg1;
        // A merge takes other's quote only when it is non-empty, so merging never clears a set
        // quote.
        quote_ = visitor.visitString(!quote_.isEmpty(), quote_,
            !other.quote_.isEmpty(), other.quote_);
        bases_ = visitor.visitList(bases_, other.bases_);
        if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
          bitField0_ |= other.bitField0_;
        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
        boolean done = false;
        while (!done) {
          try {
            // A tag of 0 ends the loop. 10 and 18 are fields 1 and 2 with the length-delimited
            // wire type: 1<<3|2 = 10 and 2<<3|2 = 18.
            int tag = input.I();
            switch (tag) {
              case 0:
                done = true;
                break;
              case 10: {
                // If quote appears more than once, the last occurrence wins.
                quote_ = input.H();
                break;
              }
              case 18: {
                // Every occurrence of field 2 is appended, so entries accumulate in wire order,
                // duplicates included.
                String s = input.H();
                if (!bases_.isModifiable()) {
                  bases_ = GeneratedMessageLite.mutableCopy(bases_);
                }
                bases_.add(s);
                break;
              }
              default: {
                // unknown fields are skipped; stop when the field cannot be skipped
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // Parse errors escape as a RuntimeException wrapping an InvalidProtocolBufferException
            // that carries the partly filled message.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            // Plain I/O errors are converted to the same form, so callers see one failure type.
            throw new RuntimeException(
                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
        }
        break;
      }
      case GET_DEFAULT_INSTANCE: {
        // Falls through to the shared return of DEFAULT_INSTANCE after the switch.
        break;
      }
      case GET_PARSER: {
        // Double-checked locking on the volatile PARSER creates the parser at most once; later
        // calls read it without locking.
        Parser<WebSocketProtos$SubscribeExchangeRatesListRequest> parser = PARSER;
        if (parser == null) {
          synchronized (WebSocketProtos$SubscribeExchangeRatesListRequest.class) {
            parser = PARSER;
            if (parser == null) {
              PARSER = parser =
                  new GeneratedMessageLite.DefaultInstanceBasedParser<WebSocketProtos$SubscribeExchangeRatesListRequest>(DEFAULT_INSTANCE);
            }
          }
        }
        return parser;
      }
      default:
        throw new UnsupportedOperationException();
    }
    return DEFAULT_INSTANCE;
  }


  private static final WebSocketProtos$SubscribeExchangeRatesListRequest DEFAULT_INSTANCE;
  static {
    WebSocketProtos$SubscribeExchangeRatesListRequest defaultInstance = new WebSocketProtos$SubscribeExchangeRatesListRequest();
    DEFAULT_INSTANCE = defaultInstance;
    // Frozen at class load so the shared default, and the empty list it holds, cannot be modified
    // in place by builders or parsers.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static WebSocketProtos$SubscribeExchangeRatesListRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<WebSocketProtos$SubscribeExchangeRatesListRequest> PARSER;

  public static Parser<WebSocketProtos$SubscribeExchangeRatesListRequest> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}

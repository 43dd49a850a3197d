package com.jaltano.internal;

import com.google.protobuf.AbstractMessageLite;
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
import java.util.Collections;
import java.util.List;

/**
 * Immutable once built. The setters below are private and reachable only through Builder, which
 * copies the instance before each change, so messages already handed out stay unchanged.
 */
public final class WebSocketProtos$ExchangeRatesListUpdate extends
    GeneratedMessageLite<
        WebSocketProtos$ExchangeRatesListUpdate, WebSocketProtos$ExchangeRatesListUpdate.Builder>
    implements
    WebSocketProtos$ExchangeRatesListUpdateOrBuilder {

  private int bitField0_;

  /**
   * Starts with proto3 defaults: an empty quote asset, the shared empty list, and no timestamp
   * (null).
   */
  private WebSocketProtos$ExchangeRatesListUpdate() {
    quoteAsset_ = "";
    baseAssets_ = emptyProtobufList();
  }

  public static final int QUOTE_ASSET_FIELD_NUMBER = 1;
  private String quoteAsset_;
  /**
   * <pre>
   * exchange rates quote asset
   * </pre>
   *
   * <code>string quote_asset = 1;</code>
   */
  @Override
  public String getQuoteAsset() {
    return quoteAsset_;
  }
  /**
   * <pre>
   * exchange rates quote asset
   * </pre>
   *
   * <code>string quote_asset = 1;</code>
   */
  @Override
  public ByteString
      getQuoteAssetBytes() {
    // Encodes a new ByteString on every call, because the stored form is the String.
    return ByteString.copyFromUtf8(quoteAsset_);
  }
  /**
   * <pre>
   * exchange rates quote asset
   * </pre>
   *
   * <code>string quote_asset = 1;</code>
   */
  private void setQuoteAsset(String value) {
    // Null is rejected here; to unset the field, call clearQuoteAsset instead.
    if (value == null) {
      throw new NullPointerException();
    }

    quoteAsset_ = value;
  }
  /**
   * <pre>
   * exchange rates quote asset
   * </pre>
   *
   * <code>string quote_asset = 1;</code>
   */
  private void clearQuoteAsset() {

    // Resets to the default instance's value, the empty string, which writeTo then leaves out.
    quoteAsset_ = getDefaultInstance().getQuoteAsset();
  }
  /**
   * <pre>
   * exchange rates quote asset
   * </pre>
   *
   * <code>string quote_asset = 1;</code>
   */
  private void setQuoteAssetBytes(
      ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    // Invalid UTF-8 throws before the field is touched, so a failed call keeps the old value.
    checkByteStringIsUtf8(value);
    quoteAsset_ = value.toStringUtf8();


  }

  public static final int BASE_ASSETS_FIELD_NUMBER = 2;
  private Internal.ProtobufList<WebSocketProtos$ExchangeRate> baseAssets_;
  /**
   * <pre>
   * exchange rates base assets
   * </pre>
   */
  @Override
  public List<WebSocketProtos$ExchangeRate> getBaseAssetsList() {
    // Returns the backing list itself. Once built it is frozen, so callers cannot change the
    // message through it.
    return baseAssets_;
  }
  /**
   * <pre>
   * exchange rates base assets
   * </pre>
   */
  public List<? extends WebSocketProtos$ExchangeRateOrBuilder>
      getBaseAssetsOrBuilderList() {
    return baseAssets_;
  }
  /**
   * <pre>
   * exchange rates base assets
   * </pre>
   */
  @Override
  public int getBaseAssetsCount() {
    return baseAssets_.size();
  }
  /**
   * <pre>
   * exchange rates base assets
   * </pre>
   */
  @Override
  public WebSocketProtos$ExchangeRate getBaseAssets(int index) {
    return baseAssets_.get(index);
  }
  /**
   * <pre>
   * exchange rates base assets
   * </pre>
   */
  public WebSocketProtos$ExchangeRateOrBuilder getBaseAssetsOrBuilder(
      int index) {
    return baseAssets_.get(index);
  }
  /**
   * The list may be the shared empty list or one frozen by MAKE_IMMUTABLE, and either must be
   * copied before a change. Every list mutator below calls this first.
   */
  private void ensureBaseAssetsIsMutable() {
    if (!baseAssets_.isModifiable()) {
      baseAssets_ =
          mutableCopy(baseAssets_);
     }
  }

  /**
   * <pre>
   * exchange rates base assets
   * </pre>
   */
  private void setBaseAssets(
      int index, WebSocketProtos$ExchangeRate value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensureBaseAssetsIsMutable();
    baseAssets_.set(index, value);
  }
  /**
   * <pre>
   * exchange rates base assets
   * </pre>
   */
  private void setBaseAssets(
      int index, WebSocketProtos$ExchangeRate.Builder builderForValue) {
    // There is no explicit null check here: a null builder fails with NullPointerException on
    // build().
    ensureBaseAssetsIsMutable();
    baseAssets_.set(index, builderForValue.build());
  }
  /**
   * <pre>
   * exchange rates base assets
   * </pre>
   */
  private void addBaseAssets(WebSocketProtos$ExchangeRate value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensureBaseAssetsIsMutable();
    baseAssets_.add(value);
  }
  /**
   * <pre>
   * exchange rates base assets
   * </pre>
   */
  private void addBaseAssets(
      int index, WebSocketProtos$ExchangeRate value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensureBaseAssetsIsMutable();
    baseAssets_.add(index, value);
  }
  /**
   * <pre>
   * exchange rates base assets
   * </pre>
   */
  private void addBaseAssets(
      WebSocketProtos$ExchangeRate.Builder builderForValue) {
    ensureBaseAssetsIsMutable();
    baseAssets_.add(builderForValue.build());
  }
  /**
   * <pre>
   * exchange rates base assets
   * </pre>
   */
  private void addBaseAssets(
      int index, WebSocketProtos$ExchangeRate.Builder builderForValue) {
    ensureBaseAssetsIsMutable();
    baseAssets_.add(index, builderForValue.build());
  }
  /**
   * <pre>
   * exchange rates base assets
   * </pre>
   */
  private void addAllBaseAssets(
      Iterable<? extends WebSocketProtos$ExchangeRate> values) {
    ensureBaseAssetsIsMutable();
    AbstractMessageLite.
        addAll(values, baseAssets_);
  }
  /**
   * <pre>
   * exchange rates base assets
   * </pre>
   */
  private void clearBaseAssets() {
    // Swaps in the shared empty list instead of clearing in place, so a frozen list is never
    // written to.
    baseAssets_ = emptyProtobufList();
  }
  /**
   * <pre>
   * exchange rates base assets
   * </pre>
   */
  private void removeBaseAssets(int index) {
    ensureBaseAssetsIsMutable();
    baseAssets_.remove(index);
  }

  public static final int UPDATED_AT_FIELD_NUMBER = 3;
  private Timestamp updatedAt_;
  /**
   * <pre>
   * exchange rates are updated at
   * </pre>
   *
   * <code>.google.protobuf.Timestamp updated_at = 3;</code>
   */
  @Override
  public boolean hasUpdatedAt() {
    // Presence is tracked by null, not by content. A timestamp of zero seconds that was set still
    // counts as present.
    return updatedAt_ != null;
  }
  /**
   * <pre>
   * exchange rates are updated at
   * </pre>
   *
   * <code>.google.protobuf.Timestamp updated_at = 3;</code>
   */
  @Override
  public Timestamp getUpdatedAt() {
    // Never returns null. An unset field reads as the default Timestamp, zero seconds and zero
    // nanos, so use hasUpdatedAt to tell the two apart.
    return updatedAt_ == null ? Timestamp.getDefaultInstance() : updatedAt_;
  }
  /**
   * <pre>
   * exchange rates are updated at
   * </pre>
   *
   * <code>.google.protobuf.Timestamp updated_at = 3;</code>
   */
  private void setUpdatedAt(Timestamp value) {
    if (value == null) {
      throw new NullPointerException();
    }
    updatedAt_ = value;

  }
  /**
   * <pre>
   * exchange rates are updated at
   * </pre>
   *
   * <code>.google.protobuf.Timestamp updated_at = 3;</code>
   */
  private void setUpdatedAt(
      Timestamp.Builder builderForValue) {
    updatedAt_ = builderForValue.build();

  }
  /**
   * <pre>
   * exchange rates are updated at
   * </pre>
   *
   * <code>.google.protobuf.Timestamp updated_at = 3;</code>
   */
  private void mergeUpdatedAt(Timestamp value) {
    // Replaces outright when nothing is set or the stored value is the shared default. Otherwise
    // nonzero fields of value overwrite: stored 100 s, 5 ns merged with 200 s, 0 ns gives 200 s, 5
    // ns.
    if (updatedAt_ != null &&
        updatedAt_ != Timestamp.getDefaultInstance()) {
      updatedAt_ =
          Timestamp.newBuilder(updatedAt_).mergeFrom(value).buildPartial();
    } else {
      updatedAt_ = value;
    }

  }
  /**
   * <pre>
   * exchange rates are updated at
   * </pre>
   *
   * <code>.google.protobuf.Timestamp updated_at = 3;</code>
   */
  private void clearUpdatedAt() {  updatedAt_ = null;

  }

  @Override
  public void writeTo(CodedOutputStream output)
      throws IOException {
    // Proto3 leaves out an empty string, so "" and never-set look the same on the wire.
    if (!quoteAsset_.isEmpty()) {
      output.writeString(1, getQuoteAsset());
    }
    // Writes one field-2 record per element, in list order; an empty list writes nothing.
    for (int i = 0; i < baseAssets_.size(); i++) {
      output.writeMessage(2, baseAssets_.get(i));
    }
    // Written even when it equals the default Timestamp, because presence here is by null.
    if (updatedAt_ != null) {
      output.writeMessage(3, getUpdatedAt());
    }
  }

  @Override
  public int getSerializedSize() {
    // -1 marks the size as not yet computed. Caching is sound only because a built message no
    // longer changes.
    int size = memoizedSerializedSize;
    if (size != -1) {
      return size;
    }

    size = 0;
    if (!quoteAsset_.isEmpty()) {
      size += CodedOutputStream
          .computeStringSize(1, getQuoteAsset());
    }
    for (int i = 0; i < baseAssets_.size(); i++) {
      size += CodedOutputStream
          .computeMessageSize(2, baseAssets_.get(i));
    }
    if (updatedAt_ != null) {
      size += CodedOutputStream
          .computeMessageSize(3, getUpdatedAt());
    }
    memoizedSerializedSize = size;
    return size;
  }

  public static WebSocketProtos$ExchangeRatesListUpdate parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    // Every parse starts from the frozen default instance and returns a new message. Malformed
    // input throws InvalidProtocolBufferException.
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$ExchangeRatesListUpdate parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$ExchangeRatesListUpdate parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static WebSocketProtos$ExchangeRatesListUpdate parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static WebSocketProtos$ExchangeRatesListUpdate parseFrom(InputStream input)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$ExchangeRatesListUpdate parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first, then exactly that many bytes, so several messages can
   * share one stream.
   */
  public static WebSocketProtos$ExchangeRatesListUpdate parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$ExchangeRatesListUpdate parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static WebSocketProtos$ExchangeRatesListUpdate parseFrom(
      CodedInputStream input)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }
  public static WebSocketProtos$ExchangeRatesListUpdate parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(WebSocketProtos$ExchangeRatesListUpdate prototype) {
    // Copies the fields of prototype into a fresh builder; prototype itself is left unchanged.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        WebSocketProtos$ExchangeRatesListUpdate, Builder>
      implements
      WebSocketProtos$ExchangeRatesListUpdateOrBuilder {
    /**
     * The builder holds its own working instance, seeded from the default.
     */
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <pre>
     * exchange rates quote asset
     * </pre>
     *
     * <code>string quote_asset = 1;</code>
     */
    @Override
    public String getQuoteAsset() {
      return instance.getQuoteAsset();
    }
    /**
     * <pre>
     * exchange rates quote asset
     * </pre>
     *
     * <code>string quote_asset = 1;</code>
     */
    @Override
    public ByteString
        getQuoteAssetBytes() {
      return instance.getQuoteAssetBytes();
    }
    /**
     * <pre>
     * exchange rates quote asset
     * </pre>
     *
     * <code>string quote_asset = 1;</code>
     */
    public Builder setQuoteAsset(
        String value) {
      // copyOnWrite must come before the change, so a message already returned by build() keeps
      // its old fields.
      copyOnWrite();
      instance.setQuoteAsset(value);
      return this;
    }
    /**
     * <pre>
     * exchange rates quote asset
     * </pre>
     *
     * <code>string quote_asset = 1;</code>
     */
    public Builder clearQuoteAsset() {
      copyOnWrite();
      instance.clearQuoteAsset();
      return this;
    }
    /**
     * <pre>
     * exchange rates quote asset
     * </pre>
     *
     * <code>string quote_asset = 1;</code>
     */
    public Builder setQuoteAssetBytes(
        ByteString value) {
      copyOnWrite();
      instance.setQuoteAssetBytes(value);
      return this;
    }

    /**
     * <pre>
     * exchange rates base assets
     * </pre>
     */
    @Override
    public List<WebSocketProtos$ExchangeRate> getBaseAssetsList() {
      // Wrapped because the builder's list may still be mutable, and direct access would bypass
      // copyOnWrite.
      return Collections.unmodifiableList(
          instance.getBaseAssetsList());
    }
    /**
     * <pre>
     * exchange rates base assets
     * </pre>
     */
    @Override
    public int getBaseAssetsCount() {
      return instance.getBaseAssetsCount();
    }/**
     * <pre>
     * exchange rates base assets
     * </pre>
     */
    @Override
    public WebSocketProtos$ExchangeRate getBaseAssets(int index) {
      return instance.getBaseAssets(index);
    }
    /**
     * <pre>
     * exchange rates base assets
     * </pre>
     */
    public Builder setBaseAssets(
        int index, WebSocketProtos$ExchangeRate value) {
      copyOnWrite();
      instance.setBaseAssets(index, value);
      return this;
    }
    /**
     * <pre>
     * exchange rates base assets
     * </pre>
     */
    public Builder setBaseAssets(
        int index, WebSocketProtos$ExchangeRate.Builder builderForValue) {
      copyOnWrite();
      instance.setBaseAssets(index, builderForValue);
      return this;
    }
    /**
     * <pre>
     * exchange rates base assets
     * </pre>
     */
    public Builder addBaseAssets(WebSocketProtos$ExchangeRate value) {
      copyOnWrite();
      instance.addBaseAssets(value);
      return this;
    }
    /**
     * <pre>
     * exchange rates base assets
     * </pre>
     */
    public Builder addBaseAssets(
        int index, WebSocketProtos$ExchangeRate value) {
      copyOnWrite();
      instance.addBaseAssets(index, value);
      return this;
    }
    /**
     * <pre>
     * exchange rates base assets
     * </pre>
     */
    public Builder addBaseAssets(
        WebSocketProtos$ExchangeRate.Builder builderForValue) {
      copyOnWrite();
      instance.addBaseAssets(builderForValue);
      return this;
    }
    /**
     * <pre>
     * exchange rates base assets
     * </pre>
     */
    public Builder addBaseAssets(
        int index, WebSocketProtos$ExchangeRate.Builder builderForValue) {
      copyOnWrite();
      instance.addBaseAssets(index, builderForValue);
      return this;
    }
    /**
     * <pre>
     * exchange rates base assets
     * </pre>
     */
    public Builder addAllBaseAssets(
        Iterable<? extends WebSocketProtos$ExchangeRate> values) {
      copyOnWrite();
      instance.addAllBaseAssets(values);
      return this;
    }
    /**
     * <pre>
     * exchange rates base assets
     * </pre>
     */
    public Builder clearBaseAssets() {
      copyOnWrite();
      instance.clearBaseAssets();
      return this;
    }
    /**
     * <pre>
     * exchange rates base assets
     * </pre>
     */
    public Builder removeBaseAssets(int index) {
      copyOnWrite();
      instance.removeBaseAssets(index);
      return this;
    }

    /**
     * <pre>
     * exchange rates are updated at
     * </pre>
     *
     * <code>.google.protobuf.Timestamp updated_at = 3;</code>
     */
    @Override
    public boolean hasUpdatedAt() {
      return instance.hasUpdatedAt();
    }
    /**
     * <pre>
     * exchange rates are updated at
     * </pre>
     *
     * <code>.google.protobuf.Timestamp updated_at = 3;</code>
     */
    @Override
    public Timestamp getUpdatedAt() {
      return instance.getUpdatedAt();
    }
    /**
     * <pre>
     * exchange rates are updated at
     * </pre>
     *
     * <code>.google.protobuf.Timestamp updated_at = 3;</code>
     */
    public Builder setUpdatedAt(Timestamp value) {
      copyOnWrite();
      instance.setUpdatedAt(value);
      return this;
      }
    /**
     * <pre>
     * exchange rates are updated at
     * </pre>
     *
     * <code>.google.protobuf.Timestamp updated_at = 3;</code>
     */
    public Builder setUpdatedAt(
        Timestamp.Builder builderForValue) {
      copyOnWrite();
      instance.setUpdatedAt(builderForValue);
      return this;
    }
    /**
     * <pre>
     * exchange rates are updated at
     * </pre>
     *
     * <code>.google.protobuf.Timestamp updated_at = 3;</code>
     */
    public Builder mergeUpdatedAt(Timestamp value) {
      copyOnWrite();
      instance.mergeUpdatedAt(value);
      return this;
    }
    /**
     * <pre>
     * exchange rates are updated at
     * </pre>
     *
     * <code>.google.protobuf.Timestamp updated_at = 3;</code>
     */
    public Builder clearUpdatedAt() {  copyOnWrite();
      instance.clearUpdatedAt();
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
        return new WebSocketProtos$ExchangeRatesListUpdate();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // Freezes the list so later mutators must copy it. The string and timestamp fields are
        // already immutable values.
        baseAssets_.makeImmutable();
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        WebSocketProtos$ExchangeRatesListUpdate other = (WebSocketProtos$ExchangeRatesListUpdate) arg1;
        // A nonempty string counts as set. On merge, the other message's value wins only when it
        // is nonempty.
        quoteAsset_ = visitor.visitString(
            !quoteAsset_.isEmpty(), quoteAsset_,
            !other.quoteAsset_.isEmpty(), other.quoteAsset_);
        // On merge, the other list's elements are appended after these rather than replacing them.
        baseAssets_= visitor.visitList(baseAssets_, other.baseAssets_);
        updatedAt_ = visitor.visitMessage(updatedAt_, other.updatedAt_);
        if (visitor == MergeFromVisitor.INSTANCE) {
          bitField0_ |= other.bitField0_;
        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
        boolean done = false;
        while (!done) {
          try {
            // A tag packs field number and wire type as (field << 3) | 2, giving 10, 18 and 26 for
            // fields 1 to 3. Tag 0 means end of input.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              // Unknown fields are skipped so input with extra fields still parses. A false return
              // from skipField also ends the loop.
              default: {
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
              case 10: {
                String s = input.readString();

                quoteAsset_ = s;
                break;
              }
              case 18: {
                // Repeated occurrences append. The list is copied first if it is still the frozen
                // default.
                if (!baseAssets_.isModifiable()) {
                  baseAssets_ =
                      mutableCopy(baseAssets_);
                }
                baseAssets_.add(
                    input.readMessage(WebSocketProtos$ExchangeRate.parser(),
                    extensionRegistry));
                break;
              }
              case 26: {
                // A second occurrence of field 3 is merged into the first instead of replacing it,
                // as the wire format requires for singular messages.
                Timestamp.Builder subBuilder = null;
                if (updatedAt_ != null) {
                  subBuilder = updatedAt_.toBuilder();
                }
                updatedAt_ = input.readMessage(Timestamp.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(updatedAt_);
                  updatedAt_ = subBuilder.buildPartial();
                }

                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // The partly filled message travels with the exception. Wrapping it unchecked lets it
            // leave this method, which declares no checked exceptions.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            // Other I/O errors become InvalidProtocolBufferException, so callers see one parse
            // error type.
            throw new RuntimeException(
                new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          } finally {
          }
        }
      }
      // When the MERGE_FROM_STREAM loop ends, control falls through to this case and returns the
      // default instance.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking. PARSER is volatile, so a thread outside the lock never sees a
        // half-built parser.
        if (PARSER == null) {    synchronized (WebSocketProtos$ExchangeRatesListUpdate.class) {
            if (PARSER == null) {
              PARSER = new DefaultInstanceBasedParser(
                  DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    // Any other method code is rejected.
    throw new UnsupportedOperationException();
  }


  private static final WebSocketProtos$ExchangeRatesListUpdate DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new WebSocketProtos$ExchangeRatesListUpdate();
    // Frozen so the shared default can never be changed through a mutator or builder.
    DEFAULT_INSTANCE.makeImmutable();
  }
    public static WebSocketProtos$ExchangeRatesListUpdate getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<WebSocketProtos$ExchangeRatesListUpdate> PARSER;

  public static Parser<WebSocketProtos$ExchangeRatesListUpdate> parser() {
    // Every call after the first gets the same parser instance.
    return DEFAULT_INSTANCE.getParserForType();
  }
}

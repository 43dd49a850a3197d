package com.jaltano.internal;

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
 * Snapshot message holding a quote asset, a list of rates and an optional update time. Instances
 * are immutable once built; all changes go through Builder.
 */
public final class WebSocketProtos$ExchangeRatesListSnapshot extends GeneratedMessageLite<WebSocketProtos$ExchangeRatesListSnapshot, WebSocketProtos$ExchangeRatesListSnapshot.Builder> implements WebSocketProtos$ExchangeRatesListSnapshotOrBuilder {
    /**
     * Field numbers are part of the wire format. Changing one breaks reading of data encoded with
     * the old number.
     */
    public static final int BASE_ASSETS_FIELD_NUMBER = 2;
    private static final WebSocketProtos$ExchangeRatesListSnapshot DEFAULT_INSTANCE;
    private static volatile Parser<WebSocketProtos$ExchangeRatesListSnapshot> PARSER = null;
    public static final int QUOTE_ASSET_FIELD_NUMBER = 1;
    public static final int UPDATED_AT_FIELD_NUMBER = 3;
    private Internal.ProtobufList<WebSocketProtos$ExchangeRate> baseAssets_ = GeneratedMessageLite.emptyProtobufList();
    private int bitField0_;
    private String quoteAsset_ = "";
    private Timestamp updatedAt_;

    private WebSocketProtos$ExchangeRatesListSnapshot() {
    }

    @Override
    public String getQuoteAsset() {
        return this.quoteAsset_;
    }

    @Override
    public com.google.protobuf.ByteString getQuoteAssetBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(this.quoteAsset_);
    }

    /**
     * A null value is rejected with NullPointerException through getClass() before the field is
     * touched.
     */
    private void setQuoteAsset(String value) {
        value.getClass();
        this.quoteAsset_ = value;
    }

    private void clearQuoteAsset() {
        // Restores the default instance's value, which writeTo treats as absent.
        this.quoteAsset_ = getDefaultInstance().getQuoteAsset();
    }

    /**
     * Null is rejected first. Bytes that are not valid UTF-8 then throw IllegalArgumentException,
     * before the field changes.
     */
    private void setQuoteAssetBytes(com.google.protobuf.ByteString value) {
        value.getClass();
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        this.quoteAsset_ = value.toStringUtf8();
    }

    @Override
    public List<WebSocketProtos$ExchangeRate> getBaseAssetsList() {
        return this.baseAssets_;
    }

    public List<? extends WebSocketProtos$ExchangeRateOrBuilder> getBaseAssetsOrBuilderList() {
        return this.baseAssets_;
    }

    @Override
    public int getBaseAssetsCount() {
        return this.baseAssets_.size();
    }

    @Override
    public WebSocketProtos$ExchangeRate getBaseAssets(int index) {
        return this.baseAssets_.get(index);
    }

    public WebSocketProtos$ExchangeRateOrBuilder getBaseAssetsOrBuilder(int index) {
        return this.baseAssets_.get(index);
    }

    /**
     * The list may be the shared empty list or one frozen by MAKE_IMMUTABLE. Every mutator calls
     * this first so it edits a private copy.
     */
    private void ensureBaseAssetsIsMutable() {
        Internal.ProtobufList<WebSocketProtos$ExchangeRate> baseAssets = this.baseAssets_;
        if (!baseAssets.isModifiable()) {
            this.baseAssets_ = GeneratedMessageLite.mutableCopy(baseAssets);
        }
    }

    private void setBaseAssets(int index, WebSocketProtos$ExchangeRate value) {
        value.getClass();
        ensureBaseAssetsIsMutable();
        this.baseAssets_.set(index, value);
    }

    private void addBaseAssets(WebSocketProtos$ExchangeRate value) {
        value.getClass();
        ensureBaseAssetsIsMutable();
        this.baseAssets_.add(value);
    }

    private void addBaseAssets(int index, WebSocketProtos$ExchangeRate value) {
        value.getClass();
        ensureBaseAssetsIsMutable();
        this.baseAssets_.add(index, value);
    }

    private void setBaseAssets(int index, WebSocketProtos$ExchangeRate.Builder builderForValue) {
        ensureBaseAssetsIsMutable();
        this.baseAssets_.set(index, builderForValue.build());
    }

    private void addBaseAssets(WebSocketProtos$ExchangeRate.Builder builderForValue) {
        ensureBaseAssetsIsMutable();
        this.baseAssets_.add(builderForValue.build());
    }

    private void addBaseAssets(int index, WebSocketProtos$ExchangeRate.Builder builderForValue) {
        ensureBaseAssetsIsMutable();
        this.baseAssets_.add(index, builderForValue.build());
    }

    private void addAllBaseAssets(Iterable<? extends WebSocketProtos$ExchangeRate> values) {
        ensureBaseAssetsIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll((Iterable) values, this.baseAssets_);
    }

    /**
     * Swaps in the shared empty list instead of clearing in place, so lists handed out earlier
     * keep their elements.
     */
    private void clearBaseAssets() {
        this.baseAssets_ = GeneratedMessageLite.emptyProtobufList();
    }

    private void removeBaseAssets(int index) {
        ensureBaseAssetsIsMutable();
        this.baseAssets_.remove(index);
    }

    @Override
    public boolean hasUpdatedAt() {
        // Presence depends on null alone. A Timestamp set to the default value still counts as
        // present.
        return this.updatedAt_ != null;
    }

    @Override
    public Timestamp getUpdatedAt() {
        // Does not return null here: an unset field reads as the default Timestamp. Use
        // hasUpdatedAt to tell the two apart.
        Timestamp updatedAt = this.updatedAt_;
        return updatedAt == null ? Timestamp.getDefaultInstance() : updatedAt;
    }

    private void setUpdatedAt(Timestamp value) {
        value.getClass();
        this.updatedAt_ = value;
    }

    private void setUpdatedAt(Timestamp.Builder builderForValue) {
        this.updatedAt_ = builderForValue.build();
    }

    /**
     * A null or default-instance current value (compared by reference) is replaced outright.
     * Otherwise the set fields of value overwrite those already present.
     */
    private void mergeUpdatedAt(Timestamp value) {
        Timestamp updatedAt = this.updatedAt_;
        if (updatedAt == null || updatedAt == Timestamp.getDefaultInstance()) {
            this.updatedAt_ = value;
        } else {
            this.updatedAt_ = ((Timestamp.Builder) Timestamp.newBuilder(this.updatedAt_).mergeFrom(value)).buildPartial();
        }
    }

    /**
     * Back to null, so hasUpdatedAt is false and writeTo omits field 3.
     */
    private void clearUpdatedAt() {
        this.updatedAt_ = null;
    }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output) throws IOException {
        // An empty quoteAsset_ is left out, matching what an unset field reads as.
        // getSerializedSize must skip it under the same condition.
        if (!this.quoteAsset_.isEmpty()) {
            output.writeString(1, getQuoteAsset());
        }
        for (int i = 0; i < this.baseAssets_.size(); i++) {
            output.x0(2, this.baseAssets_.get(i));
        }
        // updatedAt_ goes out whenever it is non-null, even when its value equals the default
        // Timestamp.
        if (this.updatedAt_ != null) {
            output.x0(3, getUpdatedAt());
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed. Because the result is cached, the conditions below must
        // mirror writeTo exactly and the message must not change afterwards.
        int memoized = this.memoizedSerializedSize;
        if (memoized != -1) {
            return memoized;
        }
        int size = 0;
        if (!this.quoteAsset_.isEmpty()) {
            size = com.google.protobuf.CodedOutputStream.computeStringSize(1, getQuoteAsset()) + 0;
        }
        for (int i = 0; i < this.baseAssets_.size(); i++) {
            size += com.google.protobuf.CodedOutputStream.D(2, this.baseAssets_.get(i));
        }
        if (this.updatedAt_ != null) {
            size += com.google.protobuf.CodedOutputStream.D(3, getUpdatedAt());
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    public static WebSocketProtos$ExchangeRatesListSnapshot parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
        return (WebSocketProtos$ExchangeRatesListSnapshot) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WebSocketProtos$ExchangeRatesListSnapshot parseFrom(com.google.protobuf.ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (WebSocketProtos$ExchangeRatesListSnapshot) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WebSocketProtos$ExchangeRatesListSnapshot parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (WebSocketProtos$ExchangeRatesListSnapshot) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WebSocketProtos$ExchangeRatesListSnapshot parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (WebSocketProtos$ExchangeRatesListSnapshot) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WebSocketProtos$ExchangeRatesListSnapshot parseFrom(InputStream input) throws IOException {
        return (WebSocketProtos$ExchangeRatesListSnapshot) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$ExchangeRatesListSnapshot parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (WebSocketProtos$ExchangeRatesListSnapshot) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Reads a length prefix first, so only one message is consumed from a stream that carries
     * several.
     */
    public static WebSocketProtos$ExchangeRatesListSnapshot parseDelimitedFrom(InputStream input) throws IOException {
        return (WebSocketProtos$ExchangeRatesListSnapshot) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$ExchangeRatesListSnapshot parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (WebSocketProtos$ExchangeRatesListSnapshot) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WebSocketProtos$ExchangeRatesListSnapshot parseFrom(com.google.protobuf.CodedInputStream input) throws IOException {
        return (WebSocketProtos$ExchangeRatesListSnapshot) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$ExchangeRatesListSnapshot parseFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (WebSocketProtos$ExchangeRatesListSnapshot) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Starts from a fresh builder and merges every set field of prototype into it.
     */
    public static Builder newBuilder(WebSocketProtos$ExchangeRatesListSnapshot prototype) {
        return (Builder) ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
    }

    /**
     * Every mutator calls copyOnWrite first, so messages already built from this builder stay
     * unchanged.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<WebSocketProtos$ExchangeRatesListSnapshot, Builder> implements WebSocketProtos$ExchangeRatesListSnapshotOrBuilder {
        private Builder() {
            super(WebSocketProtos$ExchangeRatesListSnapshot.DEFAULT_INSTANCE);
        }

        @Override
        public String getQuoteAsset() {
            return ((WebSocketProtos$ExchangeRatesListSnapshot) this.instance).getQuoteAsset();
        }

        @Override
        public com.google.protobuf.ByteString getQuoteAssetBytes() {
            return ((WebSocketProtos$ExchangeRatesListSnapshot) this.instance).getQuoteAssetBytes();
        }

        public Builder setQuoteAsset(String value) {
            copyOnWrite();
            ((WebSocketProtos$ExchangeRatesListSnapshot) this.instance).setQuoteAsset(value);
            return this;
        }

        public Builder clearQuoteAsset() {
            copyOnWrite();
            ((WebSocketProtos$ExchangeRatesListSnapshot) this.instance).clearQuoteAsset();
            return this;
        }

        public Builder setQuoteAssetBytes(com.google.protobuf.ByteString value) {
            copyOnWrite();
            ((WebSocketProtos$ExchangeRatesListSnapshot) this.instance).setQuoteAssetBytes(value);
            return this;
        }

        @Override
        public List<WebSocketProtos$ExchangeRate> getBaseAssetsList() {
            // Wrapped so callers cannot change the list directly and bypass copyOnWrite.
            return Collections.unmodifiableList(((WebSocketProtos$ExchangeRatesListSnapshot) this.instance).getBaseAssetsList());
        }

        @Override
        public int getBaseAssetsCount() {
            return ((WebSocketProtos$ExchangeRatesListSnapshot) this.instance).getBaseAssetsCount();
        }

        @Override
        public WebSocketProtos$ExchangeRate getBaseAssets(int index) {
            return ((WebSocketProtos$ExchangeRatesListSnapshot) this.instance).getBaseAssets(index);
        }

        public Builder setBaseAssets(int index, WebSocketProtos$ExchangeRate value) {
            copyOnWrite();
            ((WebSocketProtos$ExchangeRatesListSnapshot) this.instance).setBaseAssets(index, value);
            return this;
        }

        public Builder setBaseAssets(int index, WebSocketProtos$ExchangeRate.Builder builderForValue) {
            copyOnWrite();
            ((WebSocketProtos$ExchangeRatesListSnapshot) this.instance).setBaseAssets(index, builderForValue);
            return this;
        }

        public Builder addBaseAssets(WebSocketProtos$ExchangeRate value) {
            copyOnWrite();
            ((WebSocketProtos$ExchangeRatesListSnapshot) this.instance).addBaseAssets(value);
            return this;
        }

        public Builder addBaseAssets(int index, WebSocketProtos$ExchangeRate value) {
            copyOnWrite();
            ((WebSocketProtos$ExchangeRatesListSnapshot) this.instance).addBaseAssets(index, value);
            return this;
        }

        public Builder addBaseAssets(WebSocketProtos$ExchangeRate.Builder builderForValue) {
            copyOnWrite();
            ((WebSocketProtos$ExchangeRatesListSnapshot) this.instance).addBaseAssets(builderForValue);
            return this;
        }

        public Builder addBaseAssets(int index, WebSocketProtos$ExchangeRate.Builder builderForValue) {
            copyOnWrite();
            ((WebSocketProtos$ExchangeRatesListSnapshot) this.instance).addBaseAssets(index, builderForValue);
            return this;
        }

        public Builder addAllBaseAssets(Iterable<? extends WebSocketProtos$ExchangeRate> values) {
            copyOnWrite();
            ((WebSocketProtos$ExchangeRatesListSnapshot) this.instance).addAllBaseAssets(values);
            return this;
        }

        public Builder clearBaseAssets() {
            copyOnWrite();
            ((WebSocketProtos$ExchangeRatesListSnapshot) this.instance).clearBaseAssets();
            return this;
        }

        public Builder removeBaseAssets(int index) {
            copyOnWrite();
            ((WebSocketProtos$ExchangeRatesListSnapshot) this.instance).removeBaseAssets(index);
            return this;
        }

        @Override
        public boolean hasUpdatedAt() {
            return ((WebSocketProtos$ExchangeRatesListSnapshot) this.instance).hasUpdatedAt();
        }

        @Override
        public Timestamp getUpdatedAt() {
            return ((WebSocketProtos$ExchangeRatesListSnapshot) this.instance).getUpdatedAt();
        }

        public Builder setUpdatedAt(Timestamp value) {
            copyOnWrite();
            ((WebSocketProtos$ExchangeRatesListSnapshot) this.instance).setUpdatedAt(value);
            return this;
        }

        public Builder setUpdatedAt(Timestamp.Builder builderForValue) {
            copyOnWrite();
            ((WebSocketProtos$ExchangeRatesListSnapshot) this.instance).setUpdatedAt(builderForValue);
            return this;
        }

        public Builder mergeUpdatedAt(Timestamp value) {
            copyOnWrite();
            ((WebSocketProtos$ExchangeRatesListSnapshot) this.instance).mergeUpdatedAt(value);
            return this;
        }

        public Builder clearUpdatedAt() {
            copyOnWrite();
            ((WebSocketProtos$ExchangeRatesListSnapshot) this.instance).clearUpdatedAt();
            return this;
        }
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        // Single entry point the GeneratedMessageLite runtime uses for construction, merging,
        // parsing and parser lookup.
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new WebSocketProtos$ExchangeRatesListSnapshot();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // Freezes the list so a built message cannot be changed through getBaseAssetsList.
                this.baseAssets_.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                WebSocketProtos$ExchangeRatesListSnapshot other = (WebSocketProtos$ExchangeRatesListSnapshot) arg1;
                this.quoteAsset_ = visitor.visitString(!this.quoteAsset_.isEmpty(), this.quoteAsset_, !other.quoteAsset_.isEmpty(), other.quoteAsset_);
                this.baseAssets_ = visitor.visitList(this.baseAssets_, other.baseAssets_);
                this.updatedAt_ = (Timestamp) visitor.visitMessage(this.updatedAt_, other.updatedAt_);
                // bitField0_ is combined only when merging; other visitors leave it as it is.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            case MERGE_FROM_STREAM:
                com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // tag = (field number << 3) | wire type
                        int tag = input.I();
                        // Tag 0 marks the end of the input.
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            // Tag 10 is (1 << 3) | 2, field 1 as length-delimited. If field 1
                            // appears more than once, only the last value read is kept.
                            this.quoteAsset_ = input.H();
                        } else if (tag == 18) {
                            // Tag 18 is (2 << 3) | 2. The list may still be the shared empty list
                            // or an immutable one, so it is copied before the first add. Each
                            // occurrence appends one rate in wire order.
                            if (!this.baseAssets_.isModifiable()) {
                                this.baseAssets_ = GeneratedMessageLite.mutableCopy(this.baseAssets_);
                            }
                            this.baseAssets_.add((WebSocketProtos$ExchangeRate) input.readMessage(WebSocketProtos$ExchangeRate.parser(), extensionRegistry));
                        } else if (tag == 26) {
                            // Tag 26 is (3 << 3) | 2. When field 3 appears more than once, the new
                            // Timestamp is merged over the earlier one rather than replacing it.
                            Timestamp.Builder subBuilder = null;
                            Timestamp updatedAt = this.updatedAt_;
                            if (updatedAt != null) {
                                subBuilder = updatedAt.toBuilder();
                            }
                            this.updatedAt_ = (Timestamp) input.readMessage(Timestamp.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.updatedAt_);
                                this.updatedAt_ = (Timestamp) subBuilder.buildPartial();
                            }
                        } else if (!input.skipField(tag)) {
                            // An unknown tag is skipped and its data is dropped. skipField
                            // returning false, on an end-group tag, also stops the loop.
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors escape as a RuntimeException that wraps the protobuf
                        // exception. It carries the partly filled message for callers that unwrap
                        // it.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        // Other IO failures become InvalidProtocolBufferException with the same
                        // message, so callers see one exception type.
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    } catch (Throwable th) {
                        throw th;
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                // Falls through to the final return of DEFAULT_INSTANCE, as MERGE_FROM_STREAM
                // does.
                break;
            case GET_PARSER:
                // Double-checked locking. PARSER is volatile, so at most one parser is created and
                // every thread sees it fully built.
                if (PARSER == null) {
                    synchronized (WebSocketProtos$ExchangeRatesListSnapshot.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    public static WebSocketProtos$ExchangeRatesListSnapshot getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<WebSocketProtos$ExchangeRatesListSnapshot> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        // Built once at class load and frozen. newBuilder, the parseFrom methods and Builder all
        // start from this instance.
        WebSocketProtos$ExchangeRatesListSnapshot defaultInstance = new WebSocketProtos$ExchangeRatesListSnapshot();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }
}

package com.jaltano.internal;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.Timestamp;

import java.io.IOException;
import java.io.InputStream;

/**
 * Immutable once built; changes go through Builder. Empty strings are never written. updatedAt
 * tracks presence by null, so an unset timestamp differs from an all-zero one.
 */
public final class WebSocketProtos$ExchangeRate extends
        GeneratedMessageLite<WebSocketProtos$ExchangeRate, WebSocketProtos$ExchangeRate.Builder> implements
        WebSocketProtos$ExchangeRateOrBuilder {
    /**
     * The strings start non-null; updatedAt_ stays null until set, which hasUpdatedAt relies on.
     */
    private WebSocketProtos$ExchangeRate() {
        quoteAsset_ = "";
        baseAsset_ = "";
        price_ = "";
    }

    /**
     * The tag is 1 * 8 + 2 = 10 for this length-delimited string; fields 2, 3 and 4 give 18, 26
     * and 34.
     */
    public static final int QUOTE_ASSET_FIELD_NUMBER = 1;
    private String quoteAsset_;
    @Override
    public String getQuoteAsset() {
        return quoteAsset_;
    }
    @Override
    public ByteString
    getQuoteAssetBytes() {
        return ByteString.copyFromUtf8(quoteAsset_);
    }
    private void setQuoteAsset(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        quoteAsset_ = value;
    }
    private void clearQuoteAsset() {

        quoteAsset_ = getDefaultInstance().getQuoteAsset();
    }
    private void setQuoteAssetBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        AbstractMessageLite.checkByteStringIsUtf8(value);

        quoteAsset_ = value.toStringUtf8();
    }

    public static final int BASE_ASSET_FIELD_NUMBER = 2;
    private String baseAsset_;
    @Override
    public String getBaseAsset() {
        return baseAsset_;
    }
    @Override
    public ByteString
    getBaseAssetBytes() {
        return ByteString.copyFromUtf8(baseAsset_);
    }
    private void setBaseAsset(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        baseAsset_ = value;
    }
    private void clearBaseAsset() {

        baseAsset_ = getDefaultInstance().getBaseAsset();
    }
    private void setBaseAssetBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        AbstractMessageLite.checkByteStringIsUtf8(value);

        baseAsset_ = value.toStringUtf8();
    }

    /**
     * price is kept as text; this class does no numeric parsing or range check on it.
     */
    public static final int PRICE_FIELD_NUMBER = 3;
    private String price_;
    @Override
    public String getPrice() {
        return price_;
    }
    @Override
    public ByteString
    getPriceBytes() {
        return ByteString.copyFromUtf8(price_);
    }
    private void setPrice(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        price_ = value;
    }
    private void clearPrice() {

        price_ = getDefaultInstance().getPrice();
    }
    private void setPriceBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        AbstractMessageLite.checkByteStringIsUtf8(value);

        price_ = value.toStringUtf8();
    }

    /**
     * Unlike the strings, this field tracks presence: null means unset.
     */
    public static final int UPDATED_AT_FIELD_NUMBER = 4;
    private Timestamp updatedAt_;
    @Override
    public boolean hasUpdatedAt() {
        return updatedAt_ != null;
    }
    @Override
    public Timestamp getUpdatedAt() {
        // Never returns null. An unset field reads as the default Timestamp, so use hasUpdatedAt
        // to tell unset from zero.
        return updatedAt_ == null ? Timestamp.getDefaultInstance() : updatedAt_;
    }
    private void setUpdatedAt(Timestamp value) {
        if (value == null) {
            throw new NullPointerException();
        }
        updatedAt_ = value;

    }
    private void setUpdatedAt(
            Timestamp.Builder builderForValue) {
        // The value is built at call time; later changes to builderForValue do not reach this
        // message.
        updatedAt_ = builderForValue.build();
    }
    /**
     * With no current value, or only the shared default, value is taken as is. Otherwise fields
     * set in value overwrite the current ones. buildPartial skips the required-field check.
     */
    private void mergeUpdatedAt(Timestamp value) {
        if (updatedAt_ != null &&
                updatedAt_ != Timestamp.getDefaultInstance()) {
            updatedAt_ =
                    Timestamp.newBuilder(updatedAt_).mergeFrom(value).buildPartial();
        } else {
            updatedAt_ = value;
        }

    }
    /**
     * Back to null, so hasUpdatedAt turns false and writeTo skips field 4.
     */
    private void clearUpdatedAt() {  updatedAt_ = null;

    }

    /**
     * Uses the same field conditions as getSerializedSize; change the two together.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (!quoteAsset_.isEmpty()) {
            output.writeString(1, getQuoteAsset());
        }
        if (!baseAsset_.isEmpty()) {
            output.writeString(2, getBaseAsset());
        }
        if (!price_.isEmpty()) {
            output.writeString(3, getPrice());
        }
        // Written whenever set, even if the timestamp holds only zeros.
        if (updatedAt_ != null) {
            output.x0(4, getUpdatedAt());
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed. The cache holds because a built message no longer changes.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (!quoteAsset_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(1, getQuoteAsset());
        }
        if (!baseAsset_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, getBaseAsset());
        }
        if (!price_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(3, getPrice());
        }
        if (updatedAt_ != null) {
            size += CodedOutputStream.D(4, getUpdatedAt());
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static WebSocketProtos$ExchangeRate parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static WebSocketProtos$ExchangeRate parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WebSocketProtos$ExchangeRate parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static WebSocketProtos$ExchangeRate parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WebSocketProtos$ExchangeRate parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static WebSocketProtos$ExchangeRate parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static WebSocketProtos$ExchangeRate parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static WebSocketProtos$ExchangeRate parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static WebSocketProtos$ExchangeRate parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static WebSocketProtos$ExchangeRate parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(WebSocketProtos$ExchangeRate prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Every setter calls copyOnWrite first, so a message already returned by build() is never
     * altered.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    WebSocketProtos$ExchangeRate, Builder> implements
            WebSocketProtos$ExchangeRateOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        @Override
        public String getQuoteAsset() {
            return instance.getQuoteAsset();
        }
        @Override
        public ByteString
        getQuoteAssetBytes() {
            return instance.getQuoteAssetBytes();
        }
        public Builder setQuoteAsset(
                String value) {
            copyOnWrite();
            instance.setQuoteAsset(value);
            return this;
        }
        public Builder clearQuoteAsset() {
            copyOnWrite();
            instance.clearQuoteAsset();
            return this;
        }
        public Builder setQuoteAssetBytes(
                ByteString value) {
            copyOnWrite();
            instance.setQuoteAssetBytes(value);
            return this;
        }

        @Override
        public String getBaseAsset() {
            return instance.getBaseAsset();
        }
        @Override
        public ByteString
        getBaseAssetBytes() {
            return instance.getBaseAssetBytes();
        }
        public Builder setBaseAsset(
                String value) {
            copyOnWrite();
            instance.setBaseAsset(value);
            return this;
        }
        public Builder clearBaseAsset() {
            copyOnWrite();
            instance.clearBaseAsset();
            return this;
        }
        public Builder setBaseAssetBytes(
                ByteString value) {
            copyOnWrite();
            instance.setBaseAssetBytes(value);
            return this;
        }

        @Override
        public String getPrice() {
            return instance.getPrice();
        }
        @Override
        public ByteString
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
                ByteString value) {
            copyOnWrite();
            instance.setPriceBytes(value);
            return this;
        }

        @Override
        public boolean hasUpdatedAt() {
            return instance.hasUpdatedAt();
        }
        @Override
        public Timestamp getUpdatedAt() {
            return instance.getUpdatedAt();
        }
        public Builder setUpdatedAt(Timestamp value) {
            copyOnWrite();
            instance.setUpdatedAt(value);
            return this;
        }
        public Builder setUpdatedAt(
                Timestamp.Builder builderForValue) {
            copyOnWrite();
            instance.setUpdatedAt(builderForValue);
            return this;
        }
        public Builder mergeUpdatedAt(Timestamp value) {
            copyOnWrite();
            instance.mergeUpdatedAt(value);
            return this;
        }
        public Builder clearUpdatedAt() {  copyOnWrite();
            instance.clearUpdatedAt();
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
                return new WebSocketProtos$ExchangeRate();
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
                WebSocketProtos$ExchangeRate other = (WebSocketProtos$ExchangeRate) arg1;
                // For the strings only a non-empty value counts as set. The nested timestamp is
                // passed whole, with presence judged by null.
                quoteAsset_ = visitor.visitString(!quoteAsset_.isEmpty(), quoteAsset_,
                        !other.quoteAsset_.isEmpty(), other.quoteAsset_);
                baseAsset_ = visitor.visitString(!baseAsset_.isEmpty(), baseAsset_,
                        !other.baseAsset_.isEmpty(), other.baseAsset_);
                price_ = visitor.visitString(!price_.isEmpty(), price_,
                        !other.price_.isEmpty(), other.price_);
                updatedAt_ = visitor.visitMessage(updatedAt_, other.updatedAt_);
                GeneratedMessageLite.MergeFromVisitor mergeFrom =
                        GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry =
                        (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // Tags 10, 18, 26 and 34 carry fields 1 to 4; 0 ends the input.
                        int tag = input.I();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Tags this class does not know are skipped. skipField returning
                                // false, as on an end-group tag, also stops the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 10: {
                                // A repeated string field overwrites the earlier value; the last
                                // one read wins.
                                String s = input.H();

                                quoteAsset_ = s;
                                break;
                            }
                            case 18: {
                                String s = input.H();

                                baseAsset_ = s;
                                break;
                            }
                            case 26: {
                                String s = input.H();

                                price_ = s;
                                break;
                            }
                            case 34: {
                                // A second field 4 in the same input is merged into the first
                                // rather than replacing it. For example, seconds = 5 followed by
                                // nanos = 7 gives seconds = 5 and nanos = 7.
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
                        // dynamicMethod cannot throw checked exceptions, so errors are wrapped,
                        // with the partly read message attached through setUnfinishedMessage.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Plain I/O errors become InvalidProtocolBufferException first, so the
                        // wrapper always carries one exception type.
                        throw new RuntimeException(new InvalidProtocolBufferException(
                                e.getMessage()).setUnfinishedMessage(this));
                    }
                }
            }
            // Reached by fall-through once the stream loop ends, hence the "fallthrough"
            // suppression.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking. PARSER is volatile, so a thread that sees it non-null
                // also sees a fully built parser.
                if (PARSER == null) {    synchronized (WebSocketProtos$ExchangeRate.class) {
                    if (PARSER == null) {
                        PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<WebSocketProtos$ExchangeRate>(DEFAULT_INSTANCE);
                    }
                }
                }
                return PARSER;
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }
    }


    private static final WebSocketProtos$ExchangeRate DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new WebSocketProtos$ExchangeRate();
        // Frozen because builders, the clear methods and getUpdatedAt's default path all read
        // shared defaults.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static WebSocketProtos$ExchangeRate getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<WebSocketProtos$ExchangeRate> PARSER;

    public static Parser<WebSocketProtos$ExchangeRate> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}

package com.jaltano.internal;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * One price level: price and amount travel as text, and the order count as a 64-bit integer.
 * Fields at their default (empty text, 0) are left off the wire, so they read back the same as
 * unset.
 */
public final  class WebSocketProtos$PriceLevel extends
        com.google.protobuf.GeneratedMessageLite<
                WebSocketProtos$PriceLevel, WebSocketProtos$PriceLevel.Builder> implements
        WebSocketProtos$PriceLevelOrBuilder {
    /**
     * Field numbers are part of the wire format. Changing one breaks exchange with peers that use
     * the old number.
     */
    public static final int PRICE_FIELD_NUMBER = 1;
    public static final int AMOUNT_FIELD_NUMBER = 2;
    public static final int ORDER_COUNT_FIELD_NUMBER = 3;
    private static volatile com.google.protobuf.Parser<WebSocketProtos$PriceLevel> PARSER;

    /**
     * Strings start empty so the getters never return null.
     */
    private WebSocketProtos$PriceLevel() {
        this.price_ = "";
        this.amount_ = "";
    }

    @Override
    public long getOrderCount() {
        return orderCount_;
    }

    public static WebSocketProtos$PriceLevel getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static com.google.protobuf.Parser<WebSocketProtos$PriceLevel> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new WebSocketProtos$PriceLevel();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case VISIT: {
                // Presence is judged as non-empty or non-zero, as in proto3. When merging, an
                // unset field in other leaves this field unchanged, so a merge cannot clear a
                // value back to its default.
                GeneratedMessageLite.Visitor visitor =
                        (GeneratedMessageLite.Visitor) arg0;
                WebSocketProtos$PriceLevel other = (WebSocketProtos$PriceLevel) arg1;
                this.price_ = visitor.visitString(
                        !this.price_.isEmpty(), this.price_,
                        !other.price_.isEmpty(), other.price_);
                this.amount_ = visitor.visitString(
                        !this.amount_.isEmpty(), this.amount_,
                        !other.amount_.isEmpty(), other.amount_);
                // An order count of 0 in other counts as unset and never overwrites a non-zero
                // count here.
                orderCount_ = visitor.visitLong(
                        orderCount_ != 0L, orderCount_,
                        other.orderCount_ != 0L, other.orderCount_);
                GeneratedMessageLite.MergeFromVisitor mergeFromVisitor =
                        GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            }

            case MAKE_IMMUTABLE: {
                return null;
            }

            case NEW_BUILDER: {
                return new Builder();
            }
            case MERGE_FROM_STREAM: {
                com.google.protobuf.CodedInputStream input =
                        (com.google.protobuf.CodedInputStream) arg0;
                com.google.protobuf.ExtensionRegistryLite extensionRegistry =
                        (com.google.protobuf.ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // next field tag, 0 at end of input
                        int tag = input.I();
                        // Each tag is the field number shifted left 3 bits, ORed with the wire
                        // type.
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // 10 = 1*8+2 is field 1 as length-delimited bytes.
                            case 10: {
                                price_ = input.H();
                                break;
                            }
                            // 18 = 2*8+2 is field 2 as length-delimited bytes.
                            case 18: {
                                amount_ = input.H();
                                break;
                            }
                            // 24 = 3*8+0 is field 3 as a varint.
                            case 24: {
                                orderCount_ = input.x();
                                break;
                            }
                            // Unknown tags are skipped and not kept, so re-serializing drops them.
                            default: {
                                // A false result marks an end-group tag, which ends this message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    }
                } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                    // The partly read message is attached to the exception so callers can see what
                    // was read.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (java.io.IOException e) {
                    // Other I/O errors are rewrapped, keeping only their message text.
                    throw new RuntimeException(
                            new com.google.protobuf.InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                }
            }
            // fall through
            case GET_DEFAULT_INSTANCE: {
                // Also reached by fall-through after a stream merge. The parsed fields live in
                // this object, not in the returned default.
                return DEFAULT_INSTANCE;
            }

            case GET_PARSER: {
                com.google.protobuf.Parser<WebSocketProtos$PriceLevel> parser = PARSER;
                // Double-checked locking on the volatile field keeps first callers from building
                // two parsers.
                if (parser == null) {
                    synchronized (WebSocketProtos$PriceLevel.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<WebSocketProtos$PriceLevel>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
        }
        throw new UnsupportedOperationException();
    }

    private static final WebSocketProtos$PriceLevel DEFAULT_INSTANCE = new WebSocketProtos$PriceLevel();

    static {
        // Runs after the field initializer above, so the instance exists before it is frozen.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    WebSocketProtos$PriceLevel, Builder> implements
            WebSocketProtos$PriceLevelOrBuilder {
        // Construct using com.jaltano.internal.WebSocketProtos$PriceLevel.newBuilder()
        private Builder() {
            // Starts from the default instance. copyOnWrite in each setter copies it before the
            // first change, so shared messages are never mutated.
            super(DEFAULT_INSTANCE);
        }

        /**
         * <pre>
         * 价格
         * </pre>
         *
         * <code>string price = 1;</code>
         */
        @Override
        public String getPrice() {
            return instance.getPrice();
        }
        /**
         * <pre>
         * 价格
         * </pre>
         *
         * <code>string price = 1;</code>
         */
        @Override
        public com.google.protobuf.ByteString
        getPriceBytes() {
            return instance.getPriceBytes();
        }
        /**
         * <pre>
         * 价格
         * </pre>
         *
         * <code>string price = 1;</code>
         */
        public Builder setPrice(String value) {
            // copyOnWrite runs first, so a message already built from this builder does not change
            // when the builder is set again.
            copyOnWrite();
            ((WebSocketProtos$PriceLevel) instance).setPrice(value);
            return this;
        }
        /**
         * <pre>
         * 价格
         * </pre>
         *
         * <code>string price = 1;</code>
         */
        public Builder clearPrice() {
            // Resets to the value the default instance holds, which the wire format then omits.
            copyOnWrite();
            ((WebSocketProtos$PriceLevel) instance).price_ = getDefaultInstance().getPrice();
            return this;
        }
        /**
         * <pre>
         * 价格
         * </pre>
         *
         * <code>string price = 1;</code>
         */
        public Builder setPriceBytes(
                com.google.protobuf.ByteString value) {
            // Bytes that are not valid UTF-8 are rejected before anything is stored.
            copyOnWrite();
            ((WebSocketProtos$PriceLevel) instance).setPriceBytes(value);
            return this;
        }

        /**
         * <pre>
         * 数量
         * </pre>
         *
         * <code>string amount = 2;</code>
         */
        @Override
        public String getAmount() {
            return instance.getAmount();
        }
        /**
         * <pre>
         * 数量
         * </pre>
         *
         * <code>string amount = 2;</code>
         */
        @Override
        public com.google.protobuf.ByteString
        getAmountBytes() {
            return instance.getAmountBytes();
        }
        /**
         * <pre>
         * 数量
         * </pre>
         *
         * <code>string amount = 2;</code>
         */
        public Builder setAmount(String value) {
            copyOnWrite();
            ((WebSocketProtos$PriceLevel) instance).setAmount(value);
            return this;
        }
        /**
         * <pre>
         * 数量
         * </pre>
         *
         * <code>string amount = 2;</code>
         */
        public Builder clearAmount() {
            copyOnWrite();
            ((WebSocketProtos$PriceLevel) instance).amount_ = getDefaultInstance().getAmount();
            return this;
        }
        /**
         * <pre>
         * 数量
         * </pre>
         *
         * <code>string amount = 2;</code>
         */
        public Builder setAmountBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            ((WebSocketProtos$PriceLevel) instance).setAmountBytes(value);
            return this;
        }

        @Override
        public long getOrderCount() {
            return instance.getOrderCount();
        }
        /**
         * 0 is the default, so a cleared count is not serialized.
         */
        public Builder clearOrderCount() {
            copyOnWrite();
            ((WebSocketProtos$PriceLevel) instance).orderCount_ = 0L;
            return this;
        }
        /**
         * A value of 0 is stored but not written, and reads back the same as unset.
         */
        public Builder setOrderCount(long value) {
            copyOnWrite();
            ((WebSocketProtos$PriceLevel) instance).orderCount_ = value;
            return this;
        }
    }

    private String price_;

    @Override
    public String getPrice() {
        return price_;
    }

    @Override
    public com.google.protobuf.ByteString
    getPriceBytes() {
        // Encodes a fresh ByteString on every call, so repeated calls repeat the UTF-8 encoding.
        return com.google.protobuf.ByteString.copyFromUtf8(price_);
    }
    /**
     * <pre>
     * 价格
     * </pre>
     *
     * <code>string price = 1;</code>
     */
    private void setPrice(
            String value) {
        // Dereferences value so a null argument fails here with NullPointerException, not later
        // during serialization.
        value.getClass();

        price_ = value;
    }
    /**
     * <pre>
     * 价格
     * </pre>
     *
     * <code>string price = 1;</code>
     */
    private void clearPrice() {

        price_ = getDefaultInstance().getPrice();
    }
    /**
     * <pre>
     * 价格
     * </pre>
     *
     * <code>string price = 1;</code>
     */
    private void setPriceBytes(
            com.google.protobuf.ByteString value) {
        value.getClass();
        // Rejects invalid UTF-8, so price_ always holds a string that encodes back to the same
        // bytes.
        checkByteStringIsUtf8(value);
        price_ = value.toStringUtf8();
    }

    private String amount_;
    /**
     * <pre>
     * 数量
     * </pre>
     *
     * <code>string amount = 2;</code>
     */
    @Override
    public String getAmount() {
        return amount_;
    }
    /**
     * <pre>
     * 数量
     * </pre>
     *
     * <code>string amount = 2;</code>
     */
    @Override
    public com.google.protobuf.ByteString
    getAmountBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(amount_);
    }
    /**
     * <pre>
     * 数量
     * </pre>
     *
     * <code>string amount = 2;</code>
     */
    private void setAmount(
            String value) {
        // Fails with NullPointerException on a null argument, before the field changes.
        value.getClass();

        amount_ = value;
    }
    /**
     * <pre>
     * 数量
     * </pre>
     *
     * <code>string amount = 2;</code>
     */
    private void clearAmount() {

        amount_ = getDefaultInstance().getAmount();
    }
    /**
     * <pre>
     * 数量
     * </pre>
     *
     * <code>string amount = 2;</code>
     */
    private void setAmountBytes(
            com.google.protobuf.ByteString value) {
        value.getClass();
        // Rejects invalid UTF-8, so the stored text round-trips exactly.
        checkByteStringIsUtf8(value);
        amount_ = value.toStringUtf8();
    }

    private long orderCount_;

    private void setOrderCount(long value) {

        orderCount_ = value;
    }

    private void clearOrderCount() {

        orderCount_ = 0L;
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // -1 means not yet computed; after the first call the cached size is returned.
        if (size != -1) return size;

        size = 0;
        // Must skip exactly the fields writeTo skips, or the cached size disagrees with the bytes
        // written. Example: price "1.5" adds 5 bytes (1 tag, 1 length, 3 characters).
        if (!price_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream.computeStringSize(1, getPrice());
        }
        if (!amount_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream.computeStringSize(2, getAmount());
        }
        long orderCount = this.orderCount_;
        if (orderCount != 0L) {
            // encoded size of field 3
            size += com.google.protobuf.CodedOutputStream
                    .w(3, orderCount);
        }
        memoizedSerializedSize = size;
        return size;
    }
    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
            throws IOException {
        // Writes fields in number order, leaving out those at their default; an all-default
        // message writes zero bytes.
        if (!price_.isEmpty()) {
            output.writeString(1, getPrice());
        }
        if (!amount_.isEmpty()) {
            output.writeString(2, getAmount());
        }
        long orderCount = this.orderCount_;
        if (orderCount != 0L) {
            // writes field 3
            output.v0(3, orderCount);
        }
    }
    /**
     * Every overload parses relative to the default instance. Malformed data raises
     * InvalidProtocolBufferException; stream overloads may also raise IOException.
     */
    public static WebSocketProtos$PriceLevel parseFrom(
            com.google.protobuf.ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static WebSocketProtos$PriceLevel parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WebSocketProtos$PriceLevel parseFrom(
            byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static WebSocketProtos$PriceLevel parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WebSocketProtos$PriceLevel parseFrom(java.io.InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static WebSocketProtos$PriceLevel parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a length prefix before the message, so several messages can share one stream. Returns
     * null at end of stream.
     */
    public static WebSocketProtos$PriceLevel parseDelimitedFrom(java.io.InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static WebSocketProtos$PriceLevel parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static WebSocketProtos$PriceLevel parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static WebSocketProtos$PriceLevel parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Merges the prototype into a fresh builder; the prototype is left untouched.
     */
    public static Builder newBuilder(WebSocketProtos$PriceLevel prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
}

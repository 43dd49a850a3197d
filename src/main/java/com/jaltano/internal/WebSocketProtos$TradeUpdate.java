package com.jaltano.internal;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Protobuf type {@code TradeUpdate}
 */
public final class WebSocketProtos$TradeUpdate extends
        GeneratedMessageLite<WebSocketProtos$TradeUpdate, WebSocketProtos$TradeUpdate.Builder> implements
        WebSocketProtos$TradeUpdateOrBuilder {
    /**
     * Instances come only from the default instance, NEW_MUTABLE_INSTANCE or parsing. trade_
     * starts null, and null is how "field 1 not set" is represented.
     */
    private WebSocketProtos$TradeUpdate() {
    }

    public static final int TRADE_FIELD_NUMBER = 1;
    private WebSocketProtos$Trade trade_;
    /**
     * <code>Trade trade = 1;</code>
     */
    @Override
    public boolean hasTrade() {
        // Presence is tested by null, not by comparison with the default Trade. A Trade that was
        // explicitly set to the default value still reports true and is still written.
        return trade_ != null;
    }

    /**
     * <code>Trade trade = 1;</code>
     */
    @Override
    public WebSocketProtos$Trade getTrade() {
        // Never returns null. When field 1 is unset, this reads as the shared immutable default
        // Trade.
        return trade_ == null ? WebSocketProtos$Trade.getDefaultInstance() : trade_;
    }

    /**
     * <code>Trade trade = 1;</code>
     */
    private void setTrade(WebSocketProtos$Trade value) {
        // Null is rejected because null is the absence marker. Use clearTrade to unset the field.
        if (value == null) {
            throw new NullPointerException();
        }
        trade_ = value;

    }

    /**
     * <code>Trade trade = 1;</code>
     */
    private void setTrade(
            WebSocketProtos$Trade.Builder builderForValue) {
        // The builder is built at call time. Later changes to that builder do not reach this
        // message.
        trade_ = builderForValue.build();

    }

    /**
     * <code>Trade trade = 1;</code>
     */
    private void mergeTrade(WebSocketProtos$Trade value) {
        // If a non-default Trade is already held, value's fields are merged over it. Otherwise
        // value replaces it. The default check is by reference, and buildPartial skips the
        // initialization check.
        if (trade_ != null &&
                trade_ != WebSocketProtos$Trade.getDefaultInstance()) {
            trade_ =
                    WebSocketProtos$Trade.newBuilder(trade_).mergeFrom(value).buildPartial();
        } else {
            trade_ = value;
        }

    }

    /**
     * <code>Trade trade = 1;</code>
     */
    private void clearTrade() {
        // Back to null, so hasTrade becomes false and writeTo omits field 1.
        trade_ = null;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Field 1 is written only when set. Because trade_ is non-null here, getTrade() returns
        // trade_ itself.
        if (trade_ != null) {
            output.writeMessage(1, getTrade());
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 means the size is not yet computed. Caching is valid only because a message is not
        // changed once built; the builder copies before every write.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (trade_ != null) {
            // The count covers the tag byte (0x0A), a varint length and the Trade's bytes. For
            // example, a 20-byte Trade gives 1 + 1 + 20 = 22.
            size += CodedOutputStream
                    .computeMessageSize(1, getTrade());
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static WebSocketProtos$TradeUpdate parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WebSocketProtos$TradeUpdate parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WebSocketProtos$TradeUpdate parseFrom(
            byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WebSocketProtos$TradeUpdate parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WebSocketProtos$TradeUpdate parseFrom(
            InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$TradeUpdate parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first, so several messages can sit back to back on one stream.
     */
    public static WebSocketProtos$TradeUpdate parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$TradeUpdate parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WebSocketProtos$TradeUpdate parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$TradeUpdate parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Starts from a copy of the empty default instance.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(WebSocketProtos$TradeUpdate prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public static WebSocketProtos$TradeUpdate getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Protobuf type {@code TradeUpdate}
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    WebSocketProtos$TradeUpdate, Builder>
            implements
            WebSocketProtos$TradeUpdateOrBuilder {
        // Construct using WebSocketProtos$TradeUpdate.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>Trade trade = 1;</code>
         */
        @Override
        public boolean hasTrade() {
            return instance.hasTrade();
        }

        /**
         * <code>Trade trade = 1;</code>
         */
        @Override
        public WebSocketProtos$Trade getTrade() {
            return instance.getTrade();
        }

        /**
         * <code>Trade trade = 1;</code>
         */
        public Builder setTrade(WebSocketProtos$Trade value) {
            // The copy runs before the change, so messages already built from this builder keep
            // their values.
            copyOnWrite();
            instance.setTrade(value);
            return this;
        }

        /**
         * <code>Trade trade = 1;</code>
         */
        public Builder setTrade(
                WebSocketProtos$Trade.Builder builderForValue) {
            copyOnWrite();
            instance.setTrade(builderForValue);
            return this;
        }

        /**
         * <code>Trade trade = 1;</code>
         */
        public Builder mergeTrade(WebSocketProtos$Trade value) {
            copyOnWrite();
            instance.mergeTrade(value);
            return this;
        }

        /**
         * <code>Trade trade = 1;</code>
         */
        public Builder clearTrade() {
            copyOnWrite();
            instance.clearTrade();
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
                return new WebSocketProtos$TradeUpdate();
            }
            case IS_INITIALIZED: {
                // A non-null result means initialized. With no required fields, this message is
                // always initialized.
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Nothing to freeze, because trade_ only ever refers to an immutable message.
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                WebSocketProtos$TradeUpdate other = (WebSocketProtos$TradeUpdate) arg1;
                // Combines this trade with other's as the visitor decides, for example merging or
                // comparing.
                trade_ = visitor.visitMessage(trade_, other.trade_);
                GeneratedMessageLite.MergeFromVisitor mergeFromVisitor =
                        GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // readTag returns 0 at the end of input, which ends the loop.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Tag 10 is field 1 with wire type 2 (length-delimited): 1 << 3 | 2 =
                            // 10.
                            case 10: {
                                GeneratedMessageLite.Builder subBuilder = null;
                                // A repeated occurrence of field 1 is merged into the earlier
                                // value instead of replacing it.
                                if (trade_ != null) {
                                    subBuilder = trade_.toBuilder();
                                }
                                trade_ = input.readMessage(WebSocketProtos$Trade.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(trade_);
                                    trade_ = (WebSocketProtos$Trade) subBuilder.buildPartial();
                                }

                                break;
                            }
                            default: {
                                // Unknown fields are skipped. A false result (an end-group tag)
                                // ends this message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The partly read message is attached so a caller can see what was read
                        // before the failure.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    } finally {
                    }
                }
                // fall through
            }
            // After parsing, control falls through to here. The parsed data lives in this
            // instance, not in the returned value.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // PARSER is volatile, so a thread that sees it non-null also sees a fully built
                // parser. The lock makes sure only one parser is created.
                if (PARSER == null) {
                    synchronized (WebSocketProtos$TradeUpdate.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }


    private static final WebSocketProtos$TradeUpdate DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new WebSocketProtos$TradeUpdate();
        // This instance is shared by getDefaultInstance, getTrade's fallback and every newBuilder,
        // so it must stay unchanged.
        DEFAULT_INSTANCE.makeImmutable();
    }

    private static volatile Parser<WebSocketProtos$TradeUpdate> PARSER;

    public static Parser<WebSocketProtos$TradeUpdate> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}

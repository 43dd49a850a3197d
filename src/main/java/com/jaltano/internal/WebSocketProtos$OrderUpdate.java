package com.jaltano.internal;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Message holding one optional Order in field 1. Built, parsed and default instances are not meant
 * to change; all changes go through Builder, which copies the instance before writing.
 */
public final class WebSocketProtos$OrderUpdate extends
        GeneratedMessageLite<WebSocketProtos$OrderUpdate, WebSocketProtos$OrderUpdate.Builder> implements
        WebSocketProtos$OrderUpdateOrBuilder {
    /**
     * Private, so instances come only from the parser, the Builder or the shared default instance.
     */
    private WebSocketProtos$OrderUpdate() {
    }
    public static final int ORDER_FIELD_NUMBER = 1;
    private WebSocketProtos$Order order_;

    @java.lang.Override
    public boolean hasOrder() {
        // Presence is tracked by null, not by comparing with the default Order. An explicitly set
        // empty Order still counts as present and is written out.
        return order_ != null;
    }

    @java.lang.Override
    public WebSocketProtos$Order getOrder() {
        // Never returns null. An unset field reads as the default Order, so callers must use
        // hasOrder to tell unset from empty.
        return order_ == null ? WebSocketProtos$Order.getDefaultInstance() : order_;
    }

    /**
     * Null is rejected so that null keeps meaning "unset"; clearOrder is the only way back to that
     * state.
     */
    private void setOrder(WebSocketProtos$Order value) {
        if (value == null) {
            throw new NullPointerException();
        }
        order_ = value;

    }

    @SuppressWarnings("unused")
    private void setOrder(
            WebSocketProtos$Order.Builder builderForValue) {
        // The builder is built at call time, so later changes to that builder do not reach this
        // message.
        order_ = builderForValue.build();

    }

    @SuppressWarnings("unused")
    private void mergeOrder(WebSocketProtos$Order value) {
        // With nothing set, or only the default, there is nothing to keep, so value is taken as
        // is. Otherwise value's fields overlay the current order, and buildPartial skips the
        // required-field check.
        if (order_ != null &&
                order_ != WebSocketProtos$Order.getDefaultInstance()) {
            order_ =
                    WebSocketProtos$Order.newBuilder(order_).mergeFrom(value).buildPartial();
        } else {
            order_ = value;
        }

    }

    /**
     * Restores "unset": hasOrder becomes false and writeTo omits field 1.
     */
    private void clearOrder() {  order_ = null;

    }

    @java.lang.Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // An unset field writes nothing, so an update without an order serializes to zero bytes.
        if (order_ != null) {
            output.writeMessage(1, getOrder());
        }
    }

    @java.lang.Override
    public int getSerializedSize() {
        // -1 means the size has not been computed yet. The cached size stays valid only because
        // the message does not change once built.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (order_ != null) {
            // Counts the tag, the length prefix and the nested bytes. For a 5-byte Order: 1 tag
            // byte + 1 length byte + 5 = 7.
            size += CodedOutputStream
                    .computeMessageSize(1, getOrder());
        }
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * All parseFrom overloads decode against DEFAULT_INSTANCE. Malformed input raises
     * InvalidProtocolBufferException.
     */
    public static WebSocketProtos$OrderUpdate parseFrom(
            byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static WebSocketProtos$OrderUpdate parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WebSocketProtos$OrderUpdate parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static WebSocketProtos$OrderUpdate parseFrom(
            InputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WebSocketProtos$OrderUpdate parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static WebSocketProtos$OrderUpdate parseFrom(
            com.google.protobuf.CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WebSocketProtos$OrderUpdate parseFrom(
            com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static WebSocketProtos$OrderUpdate parseFrom(
            com.google.protobuf.ByteString data,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first, so several messages can follow one another in a single
     * stream.
     */
    public static WebSocketProtos$OrderUpdate parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static WebSocketProtos$OrderUpdate parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * A new builder starts from the immutable default and copies it on the first write.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(WebSocketProtos$OrderUpdate prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Each mutator calls copyOnWrite before touching instance, so a message already returned by
     * build() is not altered afterwards.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    WebSocketProtos$OrderUpdate, Builder> implements
            WebSocketProtos$OrderUpdateOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        @java.lang.Override
        public boolean hasOrder() {
            return instance.hasOrder();
        }

        @java.lang.Override
        public WebSocketProtos$Order getOrder() {
            return instance.getOrder();
        }

        public Builder setOrder(WebSocketProtos$Order value) {
            copyOnWrite();
            instance.setOrder(value);
            return this;
        }

        public Builder setOrder(
                WebSocketProtos$Order.Builder builderForValue) {
            copyOnWrite();
            instance.setOrder(builderForValue);
            return this;
        }

        public Builder mergeOrder(WebSocketProtos$Order value) {
            copyOnWrite();
            instance.mergeOrder(value);
            return this;
        }

        public Builder clearOrder() {  copyOnWrite();
            instance.clearOrder();
            return this;
        }
    }
    @java.lang.Override
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new WebSocketProtos$OrderUpdate();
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
                WebSocketProtos$OrderUpdate other = (WebSocketProtos$OrderUpdate) arg1;
                // The visitor combines this order_ with the other message's order_, for both
                // equality checks and merging.
                order_ = visitor.visitMessage(order_, other.order_);
                GeneratedMessageLite.MergeFromVisitor mergeVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            }
            case MERGE_FROM_STREAM: {
                com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // readTag returns 0 at end of input, which ends the loop.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown fields are skipped. skipField returns false on an
                                // end-group tag, which also ends this message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // field 1 (order), length-delimited
                            case 10: {
                                // Tag 10 is field 1 with wire type 2. If field 1 appears again in
                                // the same input, the new Order is merged into the earlier one
                                // instead of replacing it.
                                WebSocketProtos$Order.Builder subBuilder = null;
                                if (order_ != null) {
                                    subBuilder = order_.toBuilder();
                                }
                                order_ = input.readMessage(WebSocketProtos$Order.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(order_);
                                    order_ = subBuilder.buildPartial();
                                }

                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Wrapped in RuntimeException because dynamicMethod declares no checked
                    // exceptions. The partly filled message travels with the cause.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    // Plain I/O errors become InvalidProtocolBufferException, so callers see a
                    // single parse-failure type.
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                } finally {
                }
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking. PARSER is volatile, so other threads see a fully built
                // parser and only one is created.
                if (PARSER == null) {
                    synchronized (WebSocketProtos$OrderUpdate.class) {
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


    private static final WebSocketProtos$OrderUpdate DEFAULT_INSTANCE;
    static {
        // Created once at class load and frozen. It is shared across threads and is the base for
        // parsing and for new builders.
        DEFAULT_INSTANCE = new WebSocketProtos$OrderUpdate();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static WebSocketProtos$OrderUpdate getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<WebSocketProtos$OrderUpdate> PARSER;

    public static Parser<WebSocketProtos$OrderUpdate> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}

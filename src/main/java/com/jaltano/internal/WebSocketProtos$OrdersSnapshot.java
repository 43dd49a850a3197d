package com.jaltano.internal;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * Message holding a repeated list of Order in field 1, kept in wire order. A built or parsed
 * snapshot has a frozen list, and the Builder copies it before any change.
 */
public final class WebSocketProtos$OrdersSnapshot extends
        GeneratedMessageLite<WebSocketProtos$OrdersSnapshot, WebSocketProtos$OrdersSnapshot.Builder> implements
        WebSocketProtos$OrdersSnapshotOrBuilder {
    /**
     * Starts with the shared empty list, which is immutable, so the first write must replace it
     * with a copy.
     */
    private WebSocketProtos$OrdersSnapshot() {
        orders_ = emptyProtobufList();
    }
    public static final int ORDERS_FIELD_NUMBER = 1;
    private Internal.ProtobufList<WebSocketProtos$Order> orders_;

    @java.lang.Override
    public List<WebSocketProtos$Order> getOrdersList() {
        // Returns the internal list, not a copy. Once makeImmutable has run, that list rejects
        // changes.
        return orders_;
    }

    public List<? extends WebSocketProtos$OrderOrBuilder>
    getOrdersOrBuilderList() {
        return orders_;
    }

    @java.lang.Override
    public int getOrdersCount() {
        return orders_.size();
    }

    @java.lang.Override
    public WebSocketProtos$Order getOrders(int index) {
        // Throws IndexOutOfBoundsException unless 0 <= index < getOrdersCount().
        return orders_.get(index);
    }

    public WebSocketProtos$OrderOrBuilder getOrdersOrBuilder(
            int index) {
        return orders_.get(index);
    }
    /**
     * A frozen or shared list is swapped for a mutable copy before any change, so lists held by
     * built messages are never altered.
     */
    private void ensureOrdersIsMutable() {
        if (!orders_.isModifiable()) {
            orders_ = GeneratedMessageLite.mutableCopy(orders_);
        }
    }

    private void setOrders(
            int index, WebSocketProtos$Order value) {
        // Null elements are rejected, so every element of the list is a real Order.
        if (value == null) {
            throw new NullPointerException();
        }
        ensureOrdersIsMutable();
        // Replaces an existing element; index must already be in range.
        orders_.set(index, value);
    }

    @SuppressWarnings("unused")
    private void setOrders(
            int index, WebSocketProtos$Order.Builder builderForValue) {
        ensureOrdersIsMutable();
        orders_.set(index, builderForValue.build());
    }

    private void addOrders(WebSocketProtos$Order value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureOrdersIsMutable();
        orders_.add(value);
    }

    private void addOrders(
            int index, WebSocketProtos$Order value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureOrdersIsMutable();
        // Inserts and shifts later elements; an index equal to the count appends.
        orders_.add(index, value);
    }

    @SuppressWarnings("unused")
    private void addOrders(
            WebSocketProtos$Order.Builder builderForValue) {
        ensureOrdersIsMutable();
        orders_.add(builderForValue.build());
    }

    @SuppressWarnings("unused")
    private void addOrders(
            int index, WebSocketProtos$Order.Builder builderForValue) {
        ensureOrdersIsMutable();
        orders_.add(index, builderForValue.build());
    }

    private void addAllOrders(
            Iterable<? extends WebSocketProtos$Order> values) {
        ensureOrdersIsMutable();
        // Appends in iteration order after the existing elements.
        AbstractMessageLite.addAll(
                values, orders_);
    }

    private void clearOrders() {
        // Swaps in the shared empty list instead of clearing in place, so a list still referenced
        // elsewhere is left intact.
        orders_ = emptyProtobufList();
    }

    private void removeOrders(int index) {
        ensureOrdersIsMutable();
        // Removes and shifts later elements down; index must be in range.
        orders_.remove(index);
    }

    @java.lang.Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Each element is written as its own field-1 record, in list order. An empty list writes
        // nothing.
        for (int i = 0; i < orders_.size(); i++) {
            output.writeMessage(1, orders_.get(i));
        }
    }

    @java.lang.Override
    public int getSerializedSize() {
        // -1 means not yet computed. The cache relies on the list not changing after build.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        for (int i = 0; i < orders_.size(); i++) {
            // Each element costs tag + length prefix + body. For orders of 3 and 130 bytes:
            // (1+1+3) + (1+2+130) = 138, because a length of 130 needs a 2-byte varint.
            size += CodedOutputStream
                    .computeMessageSize(1, orders_.get(i));
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static WebSocketProtos$OrdersSnapshot parseFrom(
            byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static WebSocketProtos$OrdersSnapshot parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WebSocketProtos$OrdersSnapshot parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static WebSocketProtos$OrdersSnapshot parseFrom(
            InputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WebSocketProtos$OrdersSnapshot parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static WebSocketProtos$OrdersSnapshot parseFrom(
            com.google.protobuf.CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WebSocketProtos$OrdersSnapshot parseFrom(
            com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static WebSocketProtos$OrdersSnapshot parseFrom(
            com.google.protobuf.ByteString data,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first, so several snapshots can share one stream.
     */
    public static WebSocketProtos$OrdersSnapshot parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static WebSocketProtos$OrdersSnapshot parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(WebSocketProtos$OrdersSnapshot prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Each mutator calls copyOnWrite before changing instance, so a built snapshot stays
     * unchanged.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    WebSocketProtos$OrdersSnapshot, Builder> implements
            WebSocketProtos$OrdersSnapshotOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        @java.lang.Override
        public List<WebSocketProtos$Order> getOrdersList() {
            // Wrapped read-only, so the builder's list changes only through the builder's own
            // methods.
            return Collections.unmodifiableList(
                    instance.getOrdersList());
        }

        @java.lang.Override
        public int getOrdersCount() {
            return instance.getOrdersCount();
        }

        @java.lang.Override
        public WebSocketProtos$Order getOrders(int index) {
            return instance.getOrders(index);
        }

        public Builder setOrders(
                int index, WebSocketProtos$Order value) {
            copyOnWrite();
            instance.setOrders(index, value);
            return this;
        }

        public Builder setOrders(
                int index, WebSocketProtos$Order.Builder builderForValue) {
            copyOnWrite();
            instance.setOrders(index,
                    builderForValue);
            return this;
        }

        public Builder addOrders(WebSocketProtos$Order value) {
            copyOnWrite();
            instance.addOrders(value);
            return this;
        }

        public Builder addOrders(
                int index, WebSocketProtos$Order value) {
            copyOnWrite();
            instance.addOrders(index, value);
            return this;
        }

        public Builder addOrders(
                WebSocketProtos$Order.Builder builderForValue) {
            copyOnWrite();
            instance.addOrders(builderForValue);
            return this;
        }

        public Builder addOrders(
                int index, WebSocketProtos$Order.Builder builderForValue) {
            copyOnWrite();
            instance.addOrders(index, builderForValue);
            return this;
        }

        public Builder addAllOrders(
                Iterable<? extends WebSocketProtos$Order> values) {
            copyOnWrite();
            instance.addAllOrders(values);
            return this;
        }

        public Builder clearOrders() {
            copyOnWrite();
            instance.clearOrders();
            return this;
        }

        public Builder removeOrders(int index) {
            copyOnWrite();
            instance.removeOrders(index);
            return this;
        }
    }
    @java.lang.Override
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new WebSocketProtos$OrdersSnapshot();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Freezes the list, so a built snapshot cannot be changed through getOrdersList.
                orders_.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                WebSocketProtos$OrdersSnapshot other = (WebSocketProtos$OrdersSnapshot) arg1;
                // The visitor combines both lists, for equality checks and for merging.
                orders_ = visitor.visitList(orders_, other.orders_);
                GeneratedMessageLite.MergeFromVisitor mergeVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            }
            case MERGE_FROM_STREAM: {
                com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // field 1 (orders), length-delimited, repeated
                            case 10: {
                                // Tag 10 is field 1 with wire type 2. Each occurrence appends one
                                // Order, so records accumulate in stream order. The list is copied
                                // first because a fresh instance holds the shared immutable empty
                                // list.
                                if (!orders_.isModifiable()) {
                                    orders_ = GeneratedMessageLite.mutableCopy(orders_);
                                }
                                orders_.add(
                                        input.readMessage(WebSocketProtos$Order.parser(), extensionRegistry));
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Wrapped in RuntimeException because dynamicMethod declares no checked
                    // exceptions. The partly filled snapshot travels with the cause.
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
                // Double-checked locking on a volatile field, so only one parser is created and
                // all threads see it complete.
                if (PARSER == null) {
                    synchronized (WebSocketProtos$OrdersSnapshot.class) {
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


    private static final WebSocketProtos$OrdersSnapshot DEFAULT_INSTANCE;
    static {
        // Created once at class load and frozen, with an empty immutable list.
        DEFAULT_INSTANCE = new WebSocketProtos$OrdersSnapshot();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static WebSocketProtos$OrdersSnapshot getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<WebSocketProtos$OrdersSnapshot> PARSER;

    public static Parser<WebSocketProtos$OrdersSnapshot> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}

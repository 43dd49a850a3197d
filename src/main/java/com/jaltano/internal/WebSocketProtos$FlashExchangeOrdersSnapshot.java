package com.jaltano.internal;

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
 * Immutable snapshot holding a list of orders in field 1. Changes go through Builder, whose
 * copyOnWrite keeps messages that were already built unchanged.
 */
public final class WebSocketProtos$FlashExchangeOrdersSnapshot extends GeneratedMessageLite<WebSocketProtos$FlashExchangeOrdersSnapshot, WebSocketProtos$FlashExchangeOrdersSnapshot.Builder> implements WebSocketProtos$FlashExchangeOrdersSnapshotOrBuilder {
    private static final WebSocketProtos$FlashExchangeOrdersSnapshot DEFAULT_INSTANCE;
    public static final int FLASH_EXCHANGE_ORDERS_FIELD_NUMBER = 1;
    private static volatile Parser<WebSocketProtos$FlashExchangeOrdersSnapshot> PARSER;
    /**
     * Starts as the shared empty list and is replaced by a private copy on the first change.
     */
    private Internal.ProtobufList<WebSocketProtos$FlashExchangeOrder> flashExchangeOrders_ = GeneratedMessageLite.emptyProtobufList();

    private WebSocketProtos$FlashExchangeOrdersSnapshot() {
    }

    static {
        // The default instance is the template for parsing and for new builders, so it is frozen
        // before use.
        WebSocketProtos$FlashExchangeOrdersSnapshot webSocketProtos$FlashExchangeOrdersSnapshot = new WebSocketProtos$FlashExchangeOrdersSnapshot();
        DEFAULT_INSTANCE = webSocketProtos$FlashExchangeOrdersSnapshot;
        webSocketProtos$FlashExchangeOrdersSnapshot.makeImmutable();
    }

    @Override // com.jaltano.internal.WebSocketProtos$FlashExchangeOrdersSnapshotOrBuilder
    public List<WebSocketProtos$FlashExchangeOrder> getFlashExchangeOrdersList() {
        return this.flashExchangeOrders_;
    }

    /**
     * Each order is also an OrBuilder, so the same list is returned without copying.
     */
    public List<? extends WebSocketProtos$FlashExchangeOrderOrBuilder> getFlashExchangeOrdersOrBuilderList() {
        return this.flashExchangeOrders_;
    }

    @Override // com.jaltano.internal.WebSocketProtos$FlashExchangeOrdersSnapshotOrBuilder
    public int getFlashExchangeOrdersCount() {
        return this.flashExchangeOrders_.size();
    }

    @Override // com.jaltano.internal.WebSocketProtos$FlashExchangeOrdersSnapshotOrBuilder
    public WebSocketProtos$FlashExchangeOrder getFlashExchangeOrders(int index) {
        // An index outside 0 to count-1 throws IndexOutOfBoundsException.
        return this.flashExchangeOrders_.get(index);
    }

    public WebSocketProtos$FlashExchangeOrderOrBuilder getFlashExchangeOrdersOrBuilder(int index) {
        return this.flashExchangeOrders_.get(index);
    }

    /**
     * Copies only when the current list cannot be changed, so a series of edits shares one copy.
     */
    private void ensureFlashExchangeOrdersIsMutable() {
        if (!this.flashExchangeOrders_.isModifiable()) {
            this.flashExchangeOrders_ = GeneratedMessageLite.mutableCopy(this.flashExchangeOrders_);
        }
    }

    /**
     * throw null raises NullPointerException, so a null order is never stored.
     */
    private void setFlashExchangeOrders(int index, WebSocketProtos$FlashExchangeOrder value) {
        if (value != null) {
            ensureFlashExchangeOrdersIsMutable();
            this.flashExchangeOrders_.set(index, value);
            return;
        }
        // Reached only when value is null.
        throw null;
    }

    /**
     * Stores the order built from the builder, not the builder itself.
     */
    private void setFlashExchangeOrders(int index, WebSocketProtos$FlashExchangeOrder.Builder builderForValue) {
        ensureFlashExchangeOrdersIsMutable();
        this.flashExchangeOrders_.set(index, builderForValue.build());
    }

    /**
     * Null is rejected the same way as in setFlashExchangeOrders.
     */
    private void addFlashExchangeOrders(WebSocketProtos$FlashExchangeOrder value) {
        if (value != null) {
            ensureFlashExchangeOrdersIsMutable();
            this.flashExchangeOrders_.add(value);
            return;
        }
        throw null;
    }

    /**
     * Index must be between 0 and the current size. Null is rejected.
     */
    private void addFlashExchangeOrders(int index, WebSocketProtos$FlashExchangeOrder value) {
        if (value != null) {
            ensureFlashExchangeOrdersIsMutable();
            this.flashExchangeOrders_.add(index, value);
            return;
        }
        throw null;
    }

    private void addFlashExchangeOrders(WebSocketProtos$FlashExchangeOrder.Builder builderForValue) {
        ensureFlashExchangeOrdersIsMutable();
        this.flashExchangeOrders_.add(builderForValue.build());
    }

    private void addFlashExchangeOrders(int index, WebSocketProtos$FlashExchangeOrder.Builder builderForValue) {
        ensureFlashExchangeOrdersIsMutable();
        this.flashExchangeOrders_.add(index, builderForValue.build());
    }

    private void addAllFlashExchangeOrders(Iterable<? extends WebSocketProtos$FlashExchangeOrder> values) {
        ensureFlashExchangeOrdersIsMutable();
        // Appends every element of values to the end of the list.
        com.google.protobuf.AbstractMessageLite.addAll(values, this.flashExchangeOrders_);
    }

    private void clearFlashExchangeOrders() {
        // Swaps in the shared empty list instead of emptying in place, so no copy is made.
        this.flashExchangeOrders_ = emptyProtobufList();
    }

    private void removeFlashExchangeOrders(int index) {
        ensureFlashExchangeOrdersIsMutable();
        this.flashExchangeOrders_.remove(index);
    }

    @Override // com.google.protobuf.MessageLite
    public void writeTo(com.google.protobuf.CodedOutputStream output) throws IOException {
        // Orders are written as field 1 in list order. An empty list writes nothing, so an empty
        // snapshot encodes to zero bytes.
        for (int i = 0; i < this.flashExchangeOrders_.size(); i++) {
            output.writeMessage(1, this.flashExchangeOrders_.get(i));
        }
    }

    @Override // com.google.protobuf.MessageLite
    public int getSerializedSize() {
        // -1 means the size has not been computed yet. The cached value stays correct only because
        // a built message no longer changes. Example: orders of 5 and 130 bytes give (1+1+5) +
        // (1+2+130) = 140.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        for (int i = 0; i < this.flashExchangeOrders_.size(); i++) {
            size2 += com.google.protobuf.CodedOutputStream.computeMessageSize(1, this.flashExchangeOrders_.get(i));
        }
        this.memoizedSerializedSize = size2;
        return size2;
    }

    public static WebSocketProtos$FlashExchangeOrdersSnapshot parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WebSocketProtos$FlashExchangeOrdersSnapshot parseFrom(com.google.protobuf.ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WebSocketProtos$FlashExchangeOrdersSnapshot parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WebSocketProtos$FlashExchangeOrdersSnapshot parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WebSocketProtos$FlashExchangeOrdersSnapshot parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$FlashExchangeOrdersSnapshot parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WebSocketProtos$FlashExchangeOrdersSnapshot parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$FlashExchangeOrdersSnapshot parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WebSocketProtos$FlashExchangeOrdersSnapshot parseFrom(com.google.protobuf.CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$FlashExchangeOrdersSnapshot parseFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        // Starts from the empty default instance.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(WebSocketProtos$FlashExchangeOrdersSnapshot prototype) {
        // Merging appends the prototype's orders to the empty list of the default, so the result
        // matches the prototype.
        return ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<WebSocketProtos$FlashExchangeOrdersSnapshot, Builder> implements WebSocketProtos$FlashExchangeOrdersSnapshotOrBuilder {
        private Builder() {
            super(WebSocketProtos$FlashExchangeOrdersSnapshot.DEFAULT_INSTANCE);
        }

        @Override // com.jaltano.internal.WebSocketProtos$FlashExchangeOrdersSnapshotOrBuilder
        public List<WebSocketProtos$FlashExchangeOrder> getFlashExchangeOrdersList() {
            // Wrapped so callers cannot change the builder's message without going through
            // copyOnWrite.
            return Collections.unmodifiableList(((WebSocketProtos$FlashExchangeOrdersSnapshot) this.instance).getFlashExchangeOrdersList());
        }

        @Override // com.jaltano.internal.WebSocketProtos$FlashExchangeOrdersSnapshotOrBuilder
        public int getFlashExchangeOrdersCount() {
            return ((WebSocketProtos$FlashExchangeOrdersSnapshot) this.instance).getFlashExchangeOrdersCount();
        }

        @Override // com.jaltano.internal.WebSocketProtos$FlashExchangeOrdersSnapshotOrBuilder
        public WebSocketProtos$FlashExchangeOrder getFlashExchangeOrders(int index) {
            return ((WebSocketProtos$FlashExchangeOrdersSnapshot) this.instance).getFlashExchangeOrders(index);
        }

        public Builder setFlashExchangeOrders(int index, WebSocketProtos$FlashExchangeOrder value) {
            // copyOnWrite gives the builder its own instance before each change.
            copyOnWrite();
            ((WebSocketProtos$FlashExchangeOrdersSnapshot) this.instance).setFlashExchangeOrders(index, value);
            return this;
        }

        public Builder setFlashExchangeOrders(int index, WebSocketProtos$FlashExchangeOrder.Builder builderForValue) {
            copyOnWrite();
            ((WebSocketProtos$FlashExchangeOrdersSnapshot) this.instance).setFlashExchangeOrders(index, builderForValue);
            return this;
        }

        public Builder addFlashExchangeOrders(WebSocketProtos$FlashExchangeOrder value) {
            copyOnWrite();
            ((WebSocketProtos$FlashExchangeOrdersSnapshot) this.instance).addFlashExchangeOrders(value);
            return this;
        }

        public Builder addFlashExchangeOrders(int index, WebSocketProtos$FlashExchangeOrder value) {
            copyOnWrite();
            ((WebSocketProtos$FlashExchangeOrdersSnapshot) this.instance).addFlashExchangeOrders(index, value);
            return this;
        }

        public Builder addFlashExchangeOrders(WebSocketProtos$FlashExchangeOrder.Builder builderForValue) {
            copyOnWrite();
            ((WebSocketProtos$FlashExchangeOrdersSnapshot) this.instance).addFlashExchangeOrders(builderForValue);
            return this;
        }

        public Builder addFlashExchangeOrders(int index, WebSocketProtos$FlashExchangeOrder.Builder builderForValue) {
            copyOnWrite();
            ((WebSocketProtos$FlashExchangeOrdersSnapshot) this.instance).addFlashExchangeOrders(index, builderForValue);
            return this;
        }

        public Builder addAllFlashExchangeOrders(Iterable<? extends WebSocketProtos$FlashExchangeOrder> values) {
            copyOnWrite();
            ((WebSocketProtos$FlashExchangeOrdersSnapshot) this.instance).addAllFlashExchangeOrders(values);
            return this;
        }

        public Builder clearFlashExchangeOrders() {
            copyOnWrite();
            ((WebSocketProtos$FlashExchangeOrdersSnapshot) this.instance).clearFlashExchangeOrders();
            return this;
        }

        public Builder removeFlashExchangeOrders(int index) {
            copyOnWrite();
            ((WebSocketProtos$FlashExchangeOrdersSnapshot) this.instance).removeFlashExchangeOrders(index);
            return this;
        }
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new WebSocketProtos$FlashExchangeOrdersSnapshot();
            // A non-null result reports the message as initialized. This message has no required
            // fields, so it always does.
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // After this, changes through the list fail. The private mutators first copy it in
                // ensureFlashExchangeOrdersIsMutable.
                this.flashExchangeOrders_.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                // The visitor decides how the two lists combine, for example appending the other
                // message's orders on merge.
                this.flashExchangeOrders_ = ((GeneratedMessageLite.Visitor) arg0).visitList(this.flashExchangeOrders_, ((WebSocketProtos$FlashExchangeOrdersSnapshot) arg1).flashExchangeOrders_);
                GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            case MERGE_FROM_STREAM:
                com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        // readTag returns 0 at end of input, which ends the loop. A nonzero tag is
                        // (field << 3) | wire type, so 10 is field 1 with wire type 2
                        // (length-delimited). Every other tag goes to skipField.
                        if (tag != 0) {
                            // field 1, length-delimited
                            if (tag == 10) {
                                // The list may still be the shared empty list or one frozen by
                                // makeImmutable, so it is copied before the first add.
                                if (!this.flashExchangeOrders_.isModifiable()) {
                                    this.flashExchangeOrders_ = GeneratedMessageLite.mutableCopy(this.flashExchangeOrders_);
                                }
                                this.flashExchangeOrders_.add(input.readMessage(WebSocketProtos$FlashExchangeOrder.parser(), extensionRegistry));
                                continue;
                            }
                            // skipField returns false for an end-group tag, which also ends the
                            // loop. Unknown fields are skipped and not kept.
                            if (input.skipField(tag)) {
                                continue;
                            }
                        }
                        done = true;
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod declares no checked exceptions, so parse errors leave as a
                        // RuntimeException that carries the partly read message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        // A plain IOException is turned into InvalidProtocolBufferException, so
                        // both failure paths carry the same exception type.
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            case GET_PARSER:
                // Double-checked locking. PARSER is volatile, so threads that skip the lock see a
                // fully built parser, and at most one parser is created.
                if (PARSER == null) {
                    synchronized (WebSocketProtos$FlashExchangeOrdersSnapshot.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            case GET_DEFAULT_INSTANCE:
                break;
            default:
                throw new UnsupportedOperationException();
        }
        // GET_DEFAULT_INSTANCE and a finished stream merge both end here.
        return DEFAULT_INSTANCE;
    }

    public static WebSocketProtos$FlashExchangeOrdersSnapshot getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<WebSocketProtos$FlashExchangeOrdersSnapshot> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}

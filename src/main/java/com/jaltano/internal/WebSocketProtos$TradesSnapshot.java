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

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * Protobuf type {@code TradesSnapshot}
 */
public final class WebSocketProtos$TradesSnapshot extends
        GeneratedMessageLite<
                WebSocketProtos$TradesSnapshot, WebSocketProtos$TradesSnapshot.Builder>
        implements
        WebSocketProtos$TradesSnapshotOrBuilder {
    /**
     * Starts with the shared, immutable empty list. The first change replaces it with a modifiable
     * copy.
     */
    private WebSocketProtos$TradesSnapshot() {
        trades_ = emptyProtobufList();
    }

    public static final int TRADES_FIELD_NUMBER = 1;
    private Internal.ProtobufList<WebSocketProtos$Trade> trades_;

    /**
     * <code>repeated Trade trades = 1;</code>
     */
    @Override
    public List<WebSocketProtos$Trade> getTradesList() {
        // Returns the internal list. On a built message, MAKE_IMMUTABLE has frozen it, so changes
        // through it throw.
        return trades_;
    }

    /**
     * <code>repeated Trade trades = 1;</code>
     */
    public List<? extends WebSocketProtos$TradeOrBuilder>
    getTradesOrBuilderList() {
        return trades_;
    }

    /**
     * <code>repeated Trade trades = 1;</code>
     */
    @Override
    public int getTradesCount() {
        return trades_.size();
    }

    /**
     * <code>repeated Trade trades = 1;</code>
     */
    @Override
    public WebSocketProtos$Trade getTrades(int index) {
        return trades_.get(index);
    }

    /**
     * <code>repeated Trade trades = 1;</code>
     */
    public WebSocketProtos$TradeOrBuilder getTradesOrBuilder(
            int index) {
        return trades_.get(index);
    }

    /**
     * Copies only when the list cannot be changed in place, as with the empty default list or a
     * frozen one. Later changes then reuse the copy.
     */
    private void ensureTradesIsMutable() {
        if (!trades_.isModifiable()) {
            trades_ = GeneratedMessageLite.mutableCopy(trades_);
        }
    }

    /**
     * <code>repeated Trade trades = 1;</code>
     */
    private void setTrades(
            int index, WebSocketProtos$Trade value) {
        // List elements must be non-null. Index checks are left to the list, which throws for an
        // index outside 0 to size - 1.
        if (value == null) {
            throw new NullPointerException();
        }
        ensureTradesIsMutable();
        trades_.set(index, value);
    }

    /**
     * <code>repeated Trade trades = 1;</code>
     */
    private void setTrades(
            int index, WebSocketProtos$Trade.Builder builderForValue) {
        ensureTradesIsMutable();
        trades_.set(index, builderForValue.build());
    }

    /**
     * <code>repeated Trade trades = 1;</code>
     */
    private void addTrades(WebSocketProtos$Trade value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureTradesIsMutable();
        trades_.add(value);
    }

    /**
     * <code>repeated Trade trades = 1;</code>
     */
    private void addTrades(
            int index, WebSocketProtos$Trade value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureTradesIsMutable();
        trades_.add(index, value);
    }

    /**
     * <code>repeated Trade trades = 1;</code>
     */
    private void addTrades(
            WebSocketProtos$Trade.Builder builderForValue) {
        ensureTradesIsMutable();
        trades_.add(builderForValue.build());
    }

    /**
     * <code>repeated Trade trades = 1;</code>
     */
    private void addTrades(
            int index, WebSocketProtos$Trade.Builder builderForValue) {
        ensureTradesIsMutable();
        trades_.add(index, builderForValue.build());
    }

    /**
     * <code>repeated Trade trades = 1;</code>
     */
    private void addAllTrades(
            Iterable<? extends WebSocketProtos$Trade> values) {
        ensureTradesIsMutable();
        // AbstractMessageLite.addAll rejects null elements with a NullPointerException.
        AbstractMessageLite.addAll(
                values, trades_);
    }

    /**
     * <code>repeated Trade trades = 1;</code>
     */
    private void clearTrades() {
        // Replaces the list rather than clearing it in place, so a list still shared with a built
        // message is left as it was.
        trades_ = emptyProtobufList();
    }

    /**
     * <code>repeated Trade trades = 1;</code>
     */
    private void removeTrades(int index) {
        ensureTradesIsMutable();
        trades_.remove(index);
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Each element is written as its own field-1 record, in list order. An empty list writes
        // nothing.
        for (int i = 0; i < trades_.size(); i++) {
            output.writeMessage(1, trades_.get(i));
        }
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        for (int i = 0; i < trades_.size(); i++) {
            // Each element costs its tag byte, its length varint and its body. For example, three
            // 10-byte trades give 3 × (1 + 1 + 10) = 36.
            size += CodedOutputStream
                    .computeMessageSize(1, trades_.get(i));
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static WebSocketProtos$TradesSnapshot parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WebSocketProtos$TradesSnapshot parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WebSocketProtos$TradesSnapshot parseFrom(
            byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WebSocketProtos$TradesSnapshot parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WebSocketProtos$TradesSnapshot parseFrom(
            InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$TradesSnapshot parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WebSocketProtos$TradesSnapshot parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$TradesSnapshot parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WebSocketProtos$TradesSnapshot parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$TradesSnapshot parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(WebSocketProtos$TradesSnapshot prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public static WebSocketProtos$TradesSnapshot getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Protobuf type {@code TradesSnapshot}
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    WebSocketProtos$TradesSnapshot, Builder>
            implements
            WebSocketProtos$TradesSnapshotOrBuilder {
        // Construct using WebSocketProtos$TradesSnapshot.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>repeated Trade trades = 1;</code>
         */
        @Override
        public List<WebSocketProtos$Trade> getTradesList() {
            // The instance's list may be modifiable here, so callers get a read-only view. Changes
            // must go through the builder methods so that copyOnWrite runs.
            return Collections.unmodifiableList(
                    instance.getTradesList());
        }

        /**
         * <code>repeated Trade trades = 1;</code>
         */
        @Override
        public int getTradesCount() {
            return instance.getTradesCount();
        }

        /**
         * <code>repeated Trade trades = 1;</code>
         */
        @Override
        public WebSocketProtos$Trade getTrades(int index) {
            return instance.getTrades(index);
        }

        /**
         * <code>repeated Trade trades = 1;</code>
         */
        public Builder setTrades(
                int index, WebSocketProtos$Trade value) {
            // The copy runs before the change, so messages already built from this builder keep
            // their lists.
            copyOnWrite();
            instance.setTrades(index, value);
            return this;
        }

        /**
         * <code>repeated Trade trades = 1;</code>
         */
        public Builder setTrades(
                int index, WebSocketProtos$Trade.Builder builderForValue) {
            copyOnWrite();
            instance.setTrades(index, builderForValue);
            return this;
        }

        /**
         * <code>repeated Trade trades = 1;</code>
         */
        public Builder addTrades(WebSocketProtos$Trade value) {
            copyOnWrite();
            instance.addTrades(value);
            return this;
        }

        /**
         * <code>repeated Trade trades = 1;</code>
         */
        public Builder addTrades(
                int index, WebSocketProtos$Trade value) {
            copyOnWrite();
            instance.addTrades(index, value);
            return this;
        }

        /**
         * <code>repeated Trade trades = 1;</code>
         */
        public Builder addTrades(
                WebSocketProtos$Trade.Builder builderForValue) {
            copyOnWrite();
            instance.addTrades(builderForValue);
            return this;
        }

        /**
         * <code>repeated Trade trades = 1;</code>
         */
        public Builder addTrades(
                int index, WebSocketProtos$Trade.Builder builderForValue) {
            copyOnWrite();
            instance.addTrades(index, builderForValue);
            return this;
        }

        /**
         * <code>repeated Trade trades = 1;</code>
         */
        public Builder addAllTrades(
                Iterable<? extends WebSocketProtos$Trade> values) {
            copyOnWrite();
            instance.addAllTrades(values);
            return this;
        }

        /**
         * <code>repeated Trade trades = 1;</code>
         */
        public Builder clearTrades() {
            copyOnWrite();
            instance.clearTrades();
            return this;
        }

        /**
         * <code>repeated Trade trades = 1;</code>
         */
        public Builder removeTrades(int index) {
            copyOnWrite();
            instance.removeTrades(index);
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
                return new WebSocketProtos$TradesSnapshot();
            }
            // A non-null result means initialized. With no required fields, this message is always
            // initialized.
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Freezing makes the built message's list throw on change. It also makes
                // ensureTradesIsMutable copy before any later write.
                trades_.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                WebSocketProtos$TradesSnapshot other = (WebSocketProtos$TradesSnapshot) arg1;
                // Combines the two lists as the visitor decides, for example appending other's
                // entries or comparing them.
                trades_ = visitor.visitList(trades_, other.trades_);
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
                            // Tag 10 is field 1, length-delimited. Each occurrence appends one
                            // Trade, so entries keep stream order.
                            case 10: {
                                // The list may still be the frozen default or a frozen list, so it
                                // is copied before the first add.
                                if (!trades_.isModifiable()) {
                                    trades_ = GeneratedMessageLite.mutableCopy(trades_);
                                }
                                trades_.add(
                                        input.readMessage(WebSocketProtos$Trade.parser(), extensionRegistry));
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
                        // The partly read message is attached so a caller can see the trades read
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
            // After parsing, control falls through to here. The parsed trades live in this
            // instance, not in the returned value.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // PARSER is volatile, so a thread that sees it non-null also sees a fully built
                // parser. The lock makes sure only one parser is created.
                if (PARSER == null) {
                    synchronized (WebSocketProtos$TradesSnapshot.class) {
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


    private static final WebSocketProtos$TradesSnapshot DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new WebSocketProtos$TradesSnapshot();
        // This instance is shared by getDefaultInstance and every newBuilder, and its empty list
        // is frozen, so it must stay unchanged.
        DEFAULT_INSTANCE.makeImmutable();
    }

    private static volatile Parser<WebSocketProtos$TradesSnapshot> PARSER;

    public static Parser<WebSocketProtos$TradesSnapshot> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}

package com.jaltano.internal;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

/**
 * Wire message carrying a list of margin market accounts. Each account is a separate field-1
 * entry, and the order on the wire is the list order.
 */
public  final class WebSocketProtos$MarginAccountsSnapshot extends
        GeneratedMessageLite<
                WebSocketProtos$MarginAccountsSnapshot, WebSocketProtos$MarginAccountsSnapshot.Builder> implements
        WebSocketProtos$MarginAccountsSnapshotOrBuilder {
    private WebSocketProtos$MarginAccountsSnapshot() {
        // Starts with the shared empty list, which cannot be modified; the first write makes a
        // private copy.
        accounts_ = emptyProtobufList();
    }
    public static final int ACCOUNTS_FIELD_NUMBER = 1;
    private Internal.ProtobufList<WebSocketProtos$MarginMarketAccount> accounts_;
    @java.lang.Override
    public java.util.List<WebSocketProtos$MarginMarketAccount> getAccountsList() {
        // Returns the internal list itself. Once MAKE_IMMUTABLE has run, the list rejects changes.
        return accounts_;
    }
    public java.util.List<? extends WebSocketProtos$MarginMarketAccountOrBuilder>
    getAccountsOrBuilderList() {
        return accounts_;
    }
    @java.lang.Override
    public int getAccountsCount() {
        return accounts_.size();
    }
    @java.lang.Override
    public WebSocketProtos$MarginMarketAccount getAccounts(int index) {
        // Throws IndexOutOfBoundsException when index is outside 0 to getAccountsCount() - 1.
        return accounts_.get(index);
    }
    public WebSocketProtos$MarginMarketAccountOrBuilder getAccountsOrBuilder(
            int index) {
        return accounts_.get(index);
    }
    private void ensureAccountsIsMutable() {
        // The empty list and lists frozen by MAKE_IMMUTABLE reject changes, so every mutation goes
        // through a modifiable copy.
        if (!accounts_.isModifiable()) {
            accounts_ = GeneratedMessageLite.mutableCopy(accounts_);
        }
    }

    private void setAccounts(
            int index, WebSocketProtos$MarginMarketAccount value) {
        // Null is rejected before the list is touched, so a failed call leaves it unchanged.
        if (value == null) {
            throw new NullPointerException();
        }
        ensureAccountsIsMutable();
        accounts_.set(index, value);
    }
    private void setAccounts(
            int index,
            WebSocketProtos$MarginMarketAccount.Builder builderForValue) {
        ensureAccountsIsMutable();
        accounts_.set(index, builderForValue.build());
    }
    private void addAccounts(WebSocketProtos$MarginMarketAccount value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureAccountsIsMutable();
        accounts_.add(value);
    }
    private void addAccounts(
            int index, WebSocketProtos$MarginMarketAccount value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureAccountsIsMutable();
        accounts_.add(index, value);
    }
    private void addAccounts(
            WebSocketProtos$MarginMarketAccount.Builder builderForValue) {
        ensureAccountsIsMutable();
        accounts_.add(builderForValue.build());
    }
    private void addAccounts(
            int index,
            WebSocketProtos$MarginMarketAccount.Builder builderForValue) {
        ensureAccountsIsMutable();
        accounts_.add(index, builderForValue.build());
    }
    private void addAllAccounts(
            Iterable<? extends WebSocketProtos$MarginMarketAccount> values) {
        ensureAccountsIsMutable();
        // Elements of values are appended in iteration order after any existing accounts.
        com.google.protobuf.AbstractMessageLite.addAll(
                values, accounts_);
    }
    private void clearAccounts() {
        // Swaps in the empty list instead of clearing, which leaves any list shared with another
        // message untouched.
        accounts_ = emptyProtobufList();
    }
    private void removeAccounts(int index) {
        ensureAccountsIsMutable();
        accounts_.remove(index);
    }

    @java.lang.Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        // Each account costs its own tag, length varint and body. Two accounts of 5 and 200 bytes
        // give (1 + 1 + 5) + (1 + 2 + 200) = 210.
        for (int index = 0; index < accounts_.size(); index++) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(1, accounts_.get(index));
        }
        memoizedSerializedSize = size;
        return size;
    }

    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
            throws java.io.IOException {
        for (int index = 0; index < accounts_.size(); index++) {
            // Written in list order as one field-1 entry per account; an empty list writes
            // nothing.
            output.writeMessage(1, accounts_.get(index));
        }
    }

    public static WebSocketProtos$MarginAccountsSnapshot parseFrom(
            com.google.protobuf.ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static WebSocketProtos$MarginAccountsSnapshot parseFrom(
            com.google.protobuf.ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WebSocketProtos$MarginAccountsSnapshot parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static WebSocketProtos$MarginAccountsSnapshot parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WebSocketProtos$MarginAccountsSnapshot parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static WebSocketProtos$MarginAccountsSnapshot parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then that many bytes; returns null if the stream is already
     * at its end.
     */
    public static WebSocketProtos$MarginAccountsSnapshot parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static WebSocketProtos$MarginAccountsSnapshot parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static WebSocketProtos$MarginAccountsSnapshot parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static WebSocketProtos$MarginAccountsSnapshot parseFrom(
            com.google.protobuf.CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(WebSocketProtos$MarginAccountsSnapshot prototype) {
        // Copies prototype's accounts into a fresh builder; the prototype itself is not modified.
        return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    WebSocketProtos$MarginAccountsSnapshot, Builder> implements
            WebSocketProtos$MarginAccountsSnapshotOrBuilder {
        // Construct using WebSocketProtos$MarginAccountsSnapshot.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        @java.lang.Override
        public java.util.List<WebSocketProtos$MarginMarketAccount> getAccountsList() {
            // Wrapped read-only so callers cannot change the list without going through
            // copyOnWrite.
            return java.util.Collections.unmodifiableList(
                    instance.getAccountsList());
        }
        @java.lang.Override
        public int getAccountsCount() {
            return instance.getAccountsCount();
        }
        @java.lang.Override
        public WebSocketProtos$MarginMarketAccount getAccounts(int index) {
            return instance.getAccounts(index);
        }
        public Builder setAccounts(
                int index, WebSocketProtos$MarginMarketAccount value) {
            // copyOnWrite clones the instance before the first change, so messages already
            // returned by build() keep their list.
            copyOnWrite();
            instance.setAccounts(index, value);
            return this;
        }
        public Builder setAccounts(
                int index,
                WebSocketProtos$MarginMarketAccount.Builder builderForValue) {
            copyOnWrite();
            instance.setAccounts(index, builderForValue);
            return this;
        }
        public Builder addAccounts(WebSocketProtos$MarginMarketAccount value) {
            copyOnWrite();
            instance.addAccounts(value);
            return this;
        }
        public Builder addAccounts(
                int index, WebSocketProtos$MarginMarketAccount value) {
            copyOnWrite();
            instance.addAccounts(index, value);
            return this;
        }
        public Builder addAccounts(
                WebSocketProtos$MarginMarketAccount.Builder builderForValue) {
            copyOnWrite();
            instance.addAccounts(builderForValue);
            return this;
        }
        public Builder addAccounts(
                int index,
                WebSocketProtos$MarginMarketAccount.Builder builderForValue) {
            copyOnWrite();
            instance.addAccounts(index, builderForValue);
            return this;
        }
        public Builder addAllAccounts(
                Iterable<? extends WebSocketProtos$MarginMarketAccount> values) {
            copyOnWrite();
            instance.addAllAccounts(values);
            return this;
        }
        public Builder clearAccounts() {
            copyOnWrite();
            instance.clearAccounts();
            return this;
        }
        public Builder removeAccounts(int index) {
            copyOnWrite();
            instance.removeAccounts(index);
            return this;
        }
    }


    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new WebSocketProtos$MarginAccountsSnapshot();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Freezes the list, so any later write must copy it first.
                accounts_.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                WebSocketProtos$MarginAccountsSnapshot other = (WebSocketProtos$MarginAccountsSnapshot) arg1;
                // The visitor passed in decides how this list and other's list combine.
                accounts_= visitor.visitList(accounts_, other.accounts_);
                GeneratedMessageLite.MergeFromVisitor unused_map = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            }
            case MERGE_FROM_STREAM: {
                com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Loops until readTag returns 0, which marks the end of input.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Tag 10 is field 1 with wire type 2 (length-delimited): (1 << 3) | 2
                            // = 10.
                            case 10: {
                                // Field 1: each occurrence appends one account
                                if (!accounts_.isModifiable()) {
                                    // The list may still be the shared empty one or a frozen one,
                                    // so it is copied before the first append.
                                    accounts_ = GeneratedMessageLite.mutableCopy(accounts_);
                                }
                                accounts_.add(
                                        input.readMessage(WebSocketProtos$MarginMarketAccount.parser(), extensionRegistry));
                                break;
                            }
                            default: {
                                // Unknown fields are skipped and dropped. skipField returns false
                                // on an end-group tag, which ends this message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Checked exceptions cannot leave dynamicMethod, so they travel wrapped,
                        // carrying the partly parsed message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (java.io.IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    } finally {
                    }
                }
            }
            // MERGE_FROM_STREAM falls through to here once parsing ends and returns the default
            // instance.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked lock on the volatile PARSER, so only one parser is created across
                // threads.
                if (PARSER == null) {    synchronized (WebSocketProtos$MarginAccountsSnapshot.class) {
                    if (PARSER == null) {
                        PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<
                                WebSocketProtos$MarginAccountsSnapshot>(DEFAULT_INSTANCE);
                    }
                }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }


    private static final WebSocketProtos$MarginAccountsSnapshot DEFAULT_INSTANCE;
    static {
        // The prototype for every parse and builder; it is made immutable before any use, which
        // also freezes its empty list.
        DEFAULT_INSTANCE = new WebSocketProtos$MarginAccountsSnapshot();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static WebSocketProtos$MarginAccountsSnapshot getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<WebSocketProtos$MarginAccountsSnapshot> PARSER;

    public static Parser<WebSocketProtos$MarginAccountsSnapshot> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}

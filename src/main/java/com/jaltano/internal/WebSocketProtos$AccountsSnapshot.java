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
 * Message holding a repeated list of accounts as field 1. All changes go through Builder, which
 * copies the instance before each write, so a message that has been built does not change.
 */
public final class WebSocketProtos$AccountsSnapshot extends GeneratedMessageLite<WebSocketProtos$AccountsSnapshot, WebSocketProtos$AccountsSnapshot.Builder> implements WebSocketProtos$AccountsSnapshotOrBuilder {
    public static final int ACCOUNTS_FIELD_NUMBER = 1;
    private static final WebSocketProtos$AccountsSnapshot DEFAULT_INSTANCE = new WebSocketProtos$AccountsSnapshot();
    /**
     * Created on first use in GET_PARSER. It is volatile so the double-checked lock there
     * publishes a fully built parser to other threads.
     */
    private static volatile Parser<WebSocketProtos$AccountsSnapshot> PARSER;
    /**
     * Starts as the shared immutable empty list. Any write first swaps in a mutable copy.
     */
    private Internal.ProtobufList<WebSocketProtos$Account> accounts_ = GeneratedMessageLite.emptyProtobufList();

    public static final class Builder extends GeneratedMessageLite.Builder<WebSocketProtos$AccountsSnapshot, Builder> implements WebSocketProtos$AccountsSnapshotOrBuilder {
        public Builder addAccounts(int i, WebSocketProtos$Account.Builder builder) {
            // Copying the instance before the write keeps any message already returned by build()
            // unchanged. Every Builder mutator below does the same.
            copyOnWrite();
            ((WebSocketProtos$AccountsSnapshot) this.instance).addAccounts(i, builder);
            return this;
        }

        public Builder addAccounts(WebSocketProtos$Account.Builder builder) {
            copyOnWrite();
            ((WebSocketProtos$AccountsSnapshot) this.instance).addAccounts(builder);
            return this;
        }

        public Builder setAccounts(int i, WebSocketProtos$Account.Builder builder) {
            copyOnWrite();
            ((WebSocketProtos$AccountsSnapshot) this.instance).setAccounts(i, builder);
            return this;
        }

        private Builder() {
            super(WebSocketProtos$AccountsSnapshot.DEFAULT_INSTANCE);
        }

        @Override
        public List<WebSocketProtos$Account> getAccountsList() {
            // While building, the instance's list may still be mutable, so callers get a read-only
            // view instead.
            return Collections.unmodifiableList(((WebSocketProtos$AccountsSnapshot) this.instance).getAccountsList());
        }

        @Override
        public int getAccountsCount() {
            return ((WebSocketProtos$AccountsSnapshot) this.instance).getAccountsCount();
        }

        @Override
        public WebSocketProtos$Account getAccounts(int i) {
            return ((WebSocketProtos$AccountsSnapshot) this.instance).getAccounts(i);
        }

        public Builder setAccounts(int i, WebSocketProtos$Account account) {
            copyOnWrite();
            ((WebSocketProtos$AccountsSnapshot) this.instance).setAccounts(i, account);
            return this;
        }

        public Builder addAccounts(WebSocketProtos$Account account) {
            copyOnWrite();
            ((WebSocketProtos$AccountsSnapshot) this.instance).addAccounts(account);
            return this;
        }

        public Builder addAccounts(int i, WebSocketProtos$Account account) {
            copyOnWrite();
            ((WebSocketProtos$AccountsSnapshot) this.instance).addAccounts(i, account);
            return this;
        }

        public Builder addAllAccounts(Iterable<? extends WebSocketProtos$Account> iterable) {
            copyOnWrite();
            ((WebSocketProtos$AccountsSnapshot) this.instance).addAllAccounts(iterable);
            return this;
        }

        public Builder clearAccounts() {
            copyOnWrite();
            ((WebSocketProtos$AccountsSnapshot) this.instance).clearAccounts();
            return this;
        }

        public Builder removeAccounts(int i) {
            copyOnWrite();
            ((WebSocketProtos$AccountsSnapshot) this.instance).removeAccounts(i);
            return this;
        }
    }

    private WebSocketProtos$AccountsSnapshot() {
    }

    public static WebSocketProtos$AccountsSnapshot getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<WebSocketProtos$AccountsSnapshot> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * The list may be the shared empty list or one frozen by MAKE_IMMUTABLE, and writing to either
     * would throw. Every mutator calls this before touching accounts_, so a mutable copy replaces
     * it first.
     */
    private void ensureAccountsIsMutable() {
        if (!this.accounts_.isModifiable()) {
            this.accounts_ = GeneratedMessageLite.mutableCopy(this.accounts_);
        }
    }

    private void setAccounts(int i, WebSocketProtos$Account account) {
        // A null account throws NullPointerException before the list is copied or changed.
        if (account != null) {
            ensureAccountsIsMutable();
            this.accounts_.set(i, account);
            return;
        }
        throw null;
    }

    private void setAccounts(int i, WebSocketProtos$Account.Builder builder) {
        ensureAccountsIsMutable();
        // The builder is built into a message first. A null builder throws NullPointerException on
        // that call.
        this.accounts_.set(i, builder.build());
    }

    private void addAccounts(WebSocketProtos$Account account) {
        if (account != null) {
            ensureAccountsIsMutable();
            this.accounts_.add(account);
            return;
        }
        throw null;
    }

    private void addAccounts(int i, WebSocketProtos$Account account) {
        if (account != null) {
            ensureAccountsIsMutable();
            this.accounts_.add(i, account);
            return;
        }
        throw null;
    }

    private void addAccounts(WebSocketProtos$Account.Builder builder) {
        ensureAccountsIsMutable();
        this.accounts_.add(builder.build());
    }

    private void addAccounts(int i, WebSocketProtos$Account.Builder builder) {
        ensureAccountsIsMutable();
        this.accounts_.add(i, builder.build());
    }

    private void addAllAccounts(Iterable<? extends WebSocketProtos$Account> iterable) {
        ensureAccountsIsMutable();
        // Appends the elements in iteration order after the existing ones.
        AbstractMessageLite.addAll(iterable, this.accounts_);
    }

    private void clearAccounts() {
        // Swapping in the shared empty list avoids a copy. The next write copies it again through
        // ensureAccountsIsMutable.
        this.accounts_ = GeneratedMessageLite.emptyProtobufList();
    }

    private void removeAccounts(int i) {
        ensureAccountsIsMutable();
        // An index outside 0 to size - 1 throws IndexOutOfBoundsException.
        this.accounts_.remove(i);
    }

    @Override
    public List<WebSocketProtos$Account> getAccountsList() {
        // Returned without a wrapper. On a built message the list was frozen by MAKE_IMMUTABLE, so
        // callers cannot change it.
        return this.accounts_;
    }

    public List<? extends WebSocketProtos$AccountOrBuilder> getAccountsOrBuilderList() {
        return this.accounts_;
    }

    @Override
    public int getAccountsCount() {
        return this.accounts_.size();
    }

    @Override
    public WebSocketProtos$Account getAccounts(int i) {
        return this.accounts_.get(i);
    }

    public WebSocketProtos$AccountOrBuilder getAccountsOrBuilder(int i) {
        return this.accounts_.get(i);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Each account is written as its own field-1 entry, in list order. An empty list writes
        // nothing.
        for (int i = 0; i < this.accounts_.size(); i++) {
            output.x0(1, this.accounts_.get(i));
        }
    }

    @Override
    public int getSerializedSize() {
        int memoizedSize = this.memoizedSerializedSize;
        // -1 means the size has not been computed yet. Caching is sound because a built message
        // does not change afterwards.
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        // Sums one entry per account, so an empty list gives 0.
        int size = 0;
        for (int index = 0; index < this.accounts_.size(); index++) {
            size += CodedOutputStream.D(1, this.accounts_.get(index));
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(WebSocketProtos$AccountsSnapshot prototype) {
        // Starts from the default instance and merges the prototype in, leaving the prototype
        // itself untouched.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public static WebSocketProtos$AccountsSnapshot parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WebSocketProtos$AccountsSnapshot parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WebSocketProtos$AccountsSnapshot parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WebSocketProtos$AccountsSnapshot parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WebSocketProtos$AccountsSnapshot parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static WebSocketProtos$AccountsSnapshot parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static WebSocketProtos$AccountsSnapshot parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static WebSocketProtos$AccountsSnapshot parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static WebSocketProtos$AccountsSnapshot parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$AccountsSnapshot parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new WebSocketProtos$AccountsSnapshot();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // Freezes the list, so the built message and the list returned by its getter
                // cannot be changed later.
                this.accounts_.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                // visitList combines this list with the other message's list, and the result
                // replaces accounts_.
                this.accounts_ = ((GeneratedMessageLite.Visitor) arg0).visitList(this.accounts_, ((WebSocketProtos$AccountsSnapshot) arg1).accounts_);
                GeneratedMessageLite.MergeFromVisitor mergeVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.I();
                        // No valid field has tag 0, so it ends the loop.
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), which is one
                            // length-delimited Account. Each occurrence appends one element, in
                            // stream order.
                            if (!this.accounts_.isModifiable()) {
                                this.accounts_ = GeneratedMessageLite.mutableCopy(this.accounts_);
                            }
                            this.accounts_.add(input.readMessage(WebSocketProtos$Account.parser(), extensionRegistry));
                        } else if (!input.skipField(tag)) {
                            // Unknown tags are skipped so newer senders can add fields. A false
                            // return from skipField, as for an end-group tag, stops parsing.
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The parse error is wrapped together with the partly parsed message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        // Plain I/O failures become InvalidProtocolBufferException first, so the
                        // wrapper always holds that one type.
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    } catch (Throwable th) {
                        throw th;
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Double-checked locking. The second check stops two threads that both saw null
                // from each creating a parser.
                if (PARSER == null) {
                    synchronized (WebSocketProtos$AccountsSnapshot.class) {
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

    static {
        // Freezes the shared default at class load, so no builder or caller can change it.
        DEFAULT_INSTANCE.makeImmutable();
    }
}

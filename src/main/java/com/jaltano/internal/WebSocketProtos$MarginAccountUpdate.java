package com.jaltano.internal;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

/**
 * Wire message holding at most one margin market account in field 1. Every setter here is private
 * and is reached only through Builder, which copies the instance before changing it.
 */
public  final class WebSocketProtos$MarginAccountUpdate extends
        GeneratedMessageLite<
                WebSocketProtos$MarginAccountUpdate, WebSocketProtos$MarginAccountUpdate.Builder> implements
        WebSocketProtos$MarginAccountUpdateOrBuilder {
    private WebSocketProtos$MarginAccountUpdate() {
    }
    public static final int ACCOUNT_FIELD_NUMBER = 1;
    private WebSocketProtos$MarginMarketAccount account_;
    @java.lang.Override
    public boolean hasAccount() {
        // Null means unset. getAccount never returns null, so this is the only way to tell an
        // absent account from an empty one.
        return account_ != null;
    }
    @java.lang.Override
    public WebSocketProtos$MarginMarketAccount getAccount() {
        return account_ == null ? WebSocketProtos$MarginMarketAccount.getDefaultInstance() : account_;
    }
    private void setAccount(WebSocketProtos$MarginMarketAccount value) {
        // Null is rejected here; clearAccount is the way to unset the field.
        if (value == null) {
            throw new NullPointerException();
        }
        account_ = value;

    }
    @SuppressWarnings("unused")
    private void setAccount(
            WebSocketProtos$MarginMarketAccount.Builder builderForValue) {
        account_ = builderForValue.build();

    }
    /**
     * If nothing or the default instance is held, the incoming value is taken as is. Otherwise its
     * set fields overwrite ours field by field, and buildPartial skips the required-field check.
     */
    private void mergeAccount(WebSocketProtos$MarginMarketAccount value) {
        if (account_ != null &&
                account_ != WebSocketProtos$MarginMarketAccount.getDefaultInstance()) {
            account_ =
                    WebSocketProtos$MarginMarketAccount.newBuilder(account_).mergeFrom(value).buildPartial();
        } else {
            account_ = value;
        }

    }
    private void clearAccount() {  account_ = null;

    }

    @java.lang.Override
    public int getSerializedSize() {
        // -1 marks the size as not yet computed. Caching it relies on the message not changing
        // after it is built.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (account_ != null) {
            // Field 1 costs one tag byte, a length varint and the body. A 5-byte account gives 1 +
            // 1 + 5 = 7.
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(1, getAccount());
        }
        memoizedSerializedSize = size;
        return size;
    }

    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
            throws java.io.IOException {
        // An unset account writes nothing, so an empty message serializes to zero bytes.
        if (account_ != null) {
            output.writeMessage(1, getAccount());
        }
    }

    public static WebSocketProtos$MarginAccountUpdate parseFrom(
            com.google.protobuf.ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static WebSocketProtos$MarginAccountUpdate parseFrom(
            com.google.protobuf.ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WebSocketProtos$MarginAccountUpdate parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static WebSocketProtos$MarginAccountUpdate parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WebSocketProtos$MarginAccountUpdate parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static WebSocketProtos$MarginAccountUpdate parseFrom(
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
    public static WebSocketProtos$MarginAccountUpdate parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static WebSocketProtos$MarginAccountUpdate parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static WebSocketProtos$MarginAccountUpdate parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static WebSocketProtos$MarginAccountUpdate parseFrom(
            com.google.protobuf.CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(WebSocketProtos$MarginAccountUpdate prototype) {
        // Copies prototype into a fresh builder; the prototype itself is not modified.
        return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    WebSocketProtos$MarginAccountUpdate, Builder> implements
            WebSocketProtos$MarginAccountUpdateOrBuilder {
        // Construct using WebSocketProtos$MarginAccountUpdate.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        @java.lang.Override
        public boolean hasAccount() {
            return instance.hasAccount();
        }
        @java.lang.Override
        public WebSocketProtos$MarginMarketAccount getAccount() {
            return instance.getAccount();
        }
        public Builder setAccount(WebSocketProtos$MarginMarketAccount value) {
            // copyOnWrite clones the instance before the first change, so messages already
            // returned by build() keep their values.
            copyOnWrite();
            instance.setAccount(value);
            return this;
        }
        public Builder setAccount(
                WebSocketProtos$MarginMarketAccount.Builder builderForValue) {
            copyOnWrite();
            instance.setAccount(builderForValue);
            return this;
        }
        public Builder mergeAccount(WebSocketProtos$MarginMarketAccount value) {
            copyOnWrite();
            instance.mergeAccount(value);
            return this;
        }
        public Builder clearAccount() {  copyOnWrite();
            instance.clearAccount();
            return this;
        }
    }


    /**
     * Single entry point the protobuf-lite runtime calls for construction, freezing, merging,
     * parsing and parser lookup.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new WebSocketProtos$MarginAccountUpdate();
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
                WebSocketProtos$MarginAccountUpdate other = (WebSocketProtos$MarginAccountUpdate) arg1;
                // The visitor passed in decides how this account and other's account combine.
                account_ = visitor.visitMessage(account_, other.account_);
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
                                // Field 1: merge into any account already read
                                WebSocketProtos$MarginMarketAccount.Builder subBuilder = null;
                                if (account_ != null) {
                                    // A repeated occurrence of field 1 is merged into the account
                                    // already read, not substituted for it.
                                    subBuilder = account_.toBuilder();
                                }
                                account_ = input.readMessage(WebSocketProtos$MarginMarketAccount.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(account_);
                                    account_ = subBuilder.buildPartial();
                                }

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
                if (PARSER == null) {    synchronized (WebSocketProtos$MarginAccountUpdate.class) {
                    if (PARSER == null) {
                        PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<
                                WebSocketProtos$MarginAccountUpdate>(DEFAULT_INSTANCE);
                    }
                }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }


    private static final WebSocketProtos$MarginAccountUpdate DEFAULT_INSTANCE;
    static {
        // The prototype for every parse and builder; it is made immutable before any use.
        DEFAULT_INSTANCE = new WebSocketProtos$MarginAccountUpdate();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static WebSocketProtos$MarginAccountUpdate getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<WebSocketProtos$MarginAccountUpdate> PARSER;

    public static Parser<WebSocketProtos$MarginAccountUpdate> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}

package com.jaltano.internal;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Immutable message with one long field, interval, as field number 1. Zero is the unset value: it
 * is never written, and absent input parses back as zero.
 */
public final class WebSocketProtos$HeartbeatRequest extends GeneratedMessageLite<WebSocketProtos$HeartbeatRequest, WebSocketProtos$HeartbeatRequest.Builder> implements WebSocketProtos$HeartbeatRequestOrBuilder {
    /**
     * Shared base for newBuilder and every parse call, so it must never be modified after the
     * static block makes it immutable.
     */
    private static final WebSocketProtos$HeartbeatRequest DEFAULT_INSTANCE = new WebSocketProtos$HeartbeatRequest();
    public static final int INTERVAL_FIELD_NUMBER = 1;
    /**
     * Volatile so the parser built under the lock in GET_PARSER is seen fully built by other
     * threads.
     */
    private static volatile Parser<WebSocketProtos$HeartbeatRequest> PARSER;
    private long interval_;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    private WebSocketProtos$HeartbeatRequest() {
    }

    /**
     * Private, so only the Builder changes fields, and only after copyOnWrite.
     */
    private void clearInterval() {
        interval_ = 0L;
    }

    public static WebSocketProtos$HeartbeatRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static WebSocketProtos$HeartbeatRequest parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$HeartbeatRequest parseFrom(com.google.protobuf.ByteString input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Parser<WebSocketProtos$HeartbeatRequest> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setInterval(long value) {
        interval_ = value;
    }

    /**
     * The lite runtime calls this single entry point for construction, merging, parsing and parser
     * lookup. Cases that only break out of the switch return DEFAULT_INSTANCE.
     */
    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        boolean z = true;
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new WebSocketProtos$HeartbeatRequest();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                Visitor visitor = (Visitor) arg0;
                WebSocketProtos$HeartbeatRequest other = (WebSocketProtos$HeartbeatRequest) arg1;
                // Presence on each side means "value is nonzero", the same test writeTo uses to
                // decide whether to emit the field.
                boolean z2 = this.interval_ != 0;
                long j = this.interval_;
                if (other.interval_ == 0) {
                    z = false;
                }
                // The visitor's result becomes interval_; other is only read.
                this.interval_ = visitor.visitLong(z2, j, z, other.interval_);
                MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                return this;
            case MERGE_FROM_STREAM:
                com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.I();
                        // Tag 0 ends the loop, and so does N returning false. Tag 8 is field 1
                        // with wire type 0: (1 << 3) | 0 = 8.
                        if (tag != 0) {
                            // field 1 (interval), varint
                            if (tag == 8) {
                                // A repeated field 1 overwrites the earlier value, so the last one
                                // in the input wins.
                                this.interval_ = input.K();
                                continue;
                            }
                            if (input.N(tag)) {
                                continue;
                            }
                        }
                        done = true;
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod declares no checked exceptions, so parse errors leave
                        // wrapped in RuntimeException with the partly filled message attached.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        // Plain I/O errors are turned into InvalidProtocolBufferException first,
                        // so the wrapper always holds that type.
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Double-checked locking: only the first caller creates the parser, and later
                // calls read the volatile field without taking the lock.
                if (PARSER == null) {
                    synchronized (WebSocketProtos$HeartbeatRequest.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    @Override
    public long getInterval() {
        return this.interval_;
    }

    @Override
    public int getSerializedSize() {
        // -1 means the size is not yet computed. The cached value stays valid because a built
        // message is never changed.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        // A zero interval adds nothing, so a default message has size 0 and writes no bytes.
        if (this.interval_ != 0) {
            size = 0 + com.google.protobuf.CodedOutputStream.R(1, this.interval_);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output) throws IOException {
        if (this.interval_ != 0) {
            output.L0(1, this.interval_);
        }
    }

    /**
     * Starts from the default and merges prototype in; prototype itself is only read.
     */
    public static Builder newBuilder(WebSocketProtos$HeartbeatRequest prototype) {
        return ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
    }

    public static WebSocketProtos$HeartbeatRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WebSocketProtos$HeartbeatRequest parseFrom(com.google.protobuf.ByteString input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WebSocketProtos$HeartbeatRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WebSocketProtos$HeartbeatRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WebSocketProtos$HeartbeatRequest parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$HeartbeatRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WebSocketProtos$HeartbeatRequest parseFrom(com.google.protobuf.CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$HeartbeatRequest parseFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<WebSocketProtos$HeartbeatRequest, Builder> implements WebSocketProtos$HeartbeatRequestOrBuilder {
        private Builder() {
            super(WebSocketProtos$HeartbeatRequest.DEFAULT_INSTANCE);
        }

        public Builder clearInterval() {
            // Copies the shared instance before changing it, so messages already built from this
            // builder keep their value.
            copyOnWrite();
            ((WebSocketProtos$HeartbeatRequest) this.instance).clearInterval();
            return this;
        }

        @Override
        public long getInterval() {
            return this.instance.getInterval();
        }

        /**
         * Any long is accepted, including negatives. Setting zero has the same effect as
         * clearInterval.
         */
        public Builder setInterval(long value) {
            copyOnWrite();
            ((WebSocketProtos$HeartbeatRequest) this.instance).setInterval(value);
            return this;
        }
    }
}

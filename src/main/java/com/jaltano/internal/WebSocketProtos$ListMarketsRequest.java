package com.jaltano.internal;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Message with no fields, so its serialized form is always zero bytes.
 */
public final class WebSocketProtos$ListMarketsRequest extends GeneratedMessageLite<WebSocketProtos$ListMarketsRequest, WebSocketProtos$ListMarketsRequest.Builder> implements WebSocketProtos$ListMarketsRequestOrBuilder {
    /**
     * Shared base for newBuilder and all parse calls; it is made immutable at class load and must
     * never be changed.
     */
    private static final WebSocketProtos$ListMarketsRequest DEFAULT_INSTANCE = new WebSocketProtos$ListMarketsRequest();
    /**
     * Volatile so the parser created under lock in GET_PARSER is seen fully built by other
     * threads.
     */
    private static volatile Parser<WebSocketProtos$ListMarketsRequest> PARSER;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    private WebSocketProtos$ListMarketsRequest() {
    }

    public static WebSocketProtos$ListMarketsRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static WebSocketProtos$ListMarketsRequest parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$ListMarketsRequest parseFrom(com.google.protobuf.ByteString input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Parser<WebSocketProtos$ListMarketsRequest> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new WebSocketProtos$ListMarketsRequest();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                Visitor visitor = (Visitor) arg0;
                WebSocketProtos$ListMarketsRequest other = (WebSocketProtos$ListMarketsRequest) arg1;
                MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                return this;
            case MERGE_FROM_STREAM:
                com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                // No tag is stored in a field. Every nonzero tag goes to N, and the loop stops on
                // tag 0 or when N returns false.
                boolean done2 = false;
                while (!done2) {
                    try {
                        int tag = input.I();
                        if (tag == 0 || !input.N(tag)) {
                            done2 = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod declares no checked exceptions, so parse errors leave
                        // wrapped in RuntimeException with the partial message attached.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        // I/O errors become InvalidProtocolBufferException first, so the wrapper
                        // always holds that type.
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Only the first caller creates the parser under the class lock; later calls read
                // the volatile field without locking.
                if (PARSER == null) {
                    synchronized (WebSocketProtos$ListMarketsRequest.class) {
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
    public int getSerializedSize() {
        // -1 means not yet computed. Here the size is always 0 and is cached on the first call.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        this.memoizedSerializedSize = size;
        return size;
    }

    /**
     * Nothing to write, so the encoding is always empty.
     */
    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output) throws IOException {
    }

    /**
     * prototype is only read. With no fields, the result holds the same data as newBuilder().
     */
    public static Builder newBuilder(WebSocketProtos$ListMarketsRequest prototype) {
        return ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
    }

    public static WebSocketProtos$ListMarketsRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WebSocketProtos$ListMarketsRequest parseFrom(com.google.protobuf.ByteString input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WebSocketProtos$ListMarketsRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WebSocketProtos$ListMarketsRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WebSocketProtos$ListMarketsRequest parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$ListMarketsRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WebSocketProtos$ListMarketsRequest parseFrom(com.google.protobuf.CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$ListMarketsRequest parseFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * No setters, so a built message has the same content as the default instance.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<WebSocketProtos$ListMarketsRequest, Builder> implements WebSocketProtos$ListMarketsRequestOrBuilder {
        private Builder() {
            super(WebSocketProtos$ListMarketsRequest.DEFAULT_INSTANCE);
        }
    }
}

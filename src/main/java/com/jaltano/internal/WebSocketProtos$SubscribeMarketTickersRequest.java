package com.jaltano.internal;

import com.google.protobuf.n0_2;
import com.google.protobuf.r_2;
import com.google.protobuf.u_2;
import com.google.protobuf.y_2;

import java.io.IOException;
import java.io.InputStream;

/**
 * Message with no fields. Every instance encodes to zero bytes, and parsing discards every tag it
 * reads.
 */
public final class WebSocketProtos$SubscribeMarketTickersRequest extends u_2<WebSocketProtos$SubscribeMarketTickersRequest, WebSocketProtos$SubscribeMarketTickersRequest.Builder> implements WebSocketProtos$SubscribeMarketTickersRequestOrBuilder {
    private static final WebSocketProtos$SubscribeMarketTickersRequest DEFAULT_INSTANCE;
    private static volatile n0_2<WebSocketProtos$SubscribeMarketTickersRequest> PARSER;

    private WebSocketProtos$SubscribeMarketTickersRequest() {
    }

    public static final class Builder extends u_2.a_2<WebSocketProtos$SubscribeMarketTickersRequest, Builder> implements WebSocketProtos$SubscribeMarketTickersRequestOrBuilder {
        private Builder() {
            super(WebSocketProtos$SubscribeMarketTickersRequest.DEFAULT_INSTANCE);
        }
    }

    /**
     * There are no fields, so nothing is written and the output stays empty.
     */
    public void writeTo(com.google.protobuf.i_2 output) throws IOException {
    }

    /**
     * The size is always 0. It is cached on the first call, and -1 in memoizedSerializedSize means
     * "not yet computed".
     */
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        this.memoizedSerializedSize = 0;
        return 0;
    }

    public static WebSocketProtos$SubscribeMarketTickersRequest parseFrom(com.google.protobuf.g_2 data) throws y_2 {
        return (WebSocketProtos$SubscribeMarketTickersRequest) u_2.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WebSocketProtos$SubscribeMarketTickersRequest parseFrom(com.google.protobuf.g_2 data, r_2 extensionRegistry) throws y_2 {
        return (WebSocketProtos$SubscribeMarketTickersRequest) u_2.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WebSocketProtos$SubscribeMarketTickersRequest parseFrom(byte[] data) throws y_2 {
        return (WebSocketProtos$SubscribeMarketTickersRequest) u_2.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WebSocketProtos$SubscribeMarketTickersRequest parseFrom(byte[] data, r_2 extensionRegistry) throws y_2 {
        return (WebSocketProtos$SubscribeMarketTickersRequest) u_2.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WebSocketProtos$SubscribeMarketTickersRequest parseFrom(InputStream input) throws IOException {
        return (WebSocketProtos$SubscribeMarketTickersRequest) u_2.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$SubscribeMarketTickersRequest parseFrom(InputStream input, r_2 extensionRegistry) throws IOException {
        return (WebSocketProtos$SubscribeMarketTickersRequest) u_2.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WebSocketProtos$SubscribeMarketTickersRequest parseDelimitedFrom(InputStream input) throws IOException {
        return (WebSocketProtos$SubscribeMarketTickersRequest) u_2.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$SubscribeMarketTickersRequest parseDelimitedFrom(InputStream input, r_2 extensionRegistry) throws IOException {
        return (WebSocketProtos$SubscribeMarketTickersRequest) u_2.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WebSocketProtos$SubscribeMarketTickersRequest parseFrom(com.google.protobuf.h_2 input) throws IOException {
        return (WebSocketProtos$SubscribeMarketTickersRequest) u_2.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$SubscribeMarketTickersRequest parseFrom(com.google.protobuf.h_2 input, r_2 extensionRegistry) throws IOException {
        return (WebSocketProtos$SubscribeMarketTickersRequest) u_2.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(WebSocketProtos$SubscribeMarketTickersRequest prototype) {
        return (Builder) ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
    }

    protected final Object dynamicMethod(u_2.i_2 method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new WebSocketProtos$SubscribeMarketTickersRequest();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                u_2.j_2 visitor = (u_2.j_2) arg0;
                // There are no fields to merge, so VISIT returns this unchanged.
                WebSocketProtos$SubscribeMarketTickersRequest other = (WebSocketProtos$SubscribeMarketTickersRequest) arg1;
                u_2.h_2 mergeFromVisitor = u_2.h_2.a;
                return this;
            case MERGE_FROM_STREAM:
                com.google.protobuf.h_2 input = (com.google.protobuf.h_2) arg0;
                r_2 extensionRegistry = (r_2) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.I();
                        // Every nonzero tag is handed to input.N. The loop stops at tag 0 or when
                        // N returns false.
                        if (tag == 0 || !input.N(tag)) {
                            done = true;
                        }
                    } catch (y_2 e) {
                        // Both kinds of error leave the loop as an unchecked RuntimeException that
                        // wraps a y_2.
                        throw new RuntimeException(e.i(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new y_2(e2.getMessage()).i(this));
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Double-checked locking: the unlocked read skips the lock once PARSER is set, and
                // the inner check stops the parser from being built twice.
                if (PARSER == null) {
                    synchronized (WebSocketProtos$SubscribeMarketTickersRequest.class) {
                        if (PARSER == null) {
                            PARSER = new u_2.b_2<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // MERGE_FROM_STREAM and GET_DEFAULT_INSTANCE break out of the switch and return the shared
        // default instance.
        return DEFAULT_INSTANCE;
    }

    public static WebSocketProtos$SubscribeMarketTickersRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static n0_2<WebSocketProtos$SubscribeMarketTickersRequest> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        // Runs once when the class loads. DEFAULT_INSTANCE must be set before any Builder
        // constructor or parse method reads it.
        WebSocketProtos$SubscribeMarketTickersRequest defaultInstance = new WebSocketProtos$SubscribeMarketTickersRequest();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }
}

package com.jaltano.internal;

import com.google.protobuf.n0_2;
import com.google.protobuf.r_2;
import com.google.protobuf.u_2;
import com.google.protobuf.y_2;

import java.io.IOException;
import java.io.InputStream;

/**
 * Message with one string field, market, field number 1. market_ is never null: it starts as ""
 * and both setters throw on null. An empty market is never written, so it reads back the same as
 * one that was never set.
 */
public final class WebSocketProtos$SubscribeMarketDepthRequest extends u_2<WebSocketProtos$SubscribeMarketDepthRequest, WebSocketProtos$SubscribeMarketDepthRequest.Builder> implements WebSocketProtos$SubscribeMarketDepthRequestOrBuilder {
    private static final WebSocketProtos$SubscribeMarketDepthRequest DEFAULT_INSTANCE;
    public static final int MARKET_FIELD_NUMBER = 1;
    /**
     * Created on first GET_PARSER request in dynamicMethod; volatile so a thread that sees it
     * non-null also sees it fully constructed.
     */
    private static volatile n0_2<WebSocketProtos$SubscribeMarketDepthRequest> PARSER = null;
    /**
     * "" stands for "not set": writeTo, getSerializedSize and the VISIT merge all treat an empty
     * value as absent.
     */
    private String market_ = "";

    private WebSocketProtos$SubscribeMarketDepthRequest() {
    }

    public static final class Builder extends u_2.a_2<WebSocketProtos$SubscribeMarketDepthRequest, Builder> implements WebSocketProtos$SubscribeMarketDepthRequestOrBuilder {
        private Builder() {
            super(WebSocketProtos$SubscribeMarketDepthRequest.DEFAULT_INSTANCE);
        }

        public String getMarket() {
            return ((WebSocketProtos$SubscribeMarketDepthRequest) this.instance).getMarket();
        }

        public com.google.protobuf.g_2 getMarketBytes() {
            return ((WebSocketProtos$SubscribeMarketDepthRequest) this.instance).getMarketBytes();
        }

        public Builder setMarket(String value) {
            copyOnWrite();
            ((WebSocketProtos$SubscribeMarketDepthRequest) this.instance).setMarket(value);
            return this;
        }

        public Builder setMarketBytes(com.google.protobuf.g_2 value) {
            copyOnWrite();
            ((WebSocketProtos$SubscribeMarketDepthRequest) this.instance).setMarketBytes(value);
            return this;
        }

        public Builder clearMarket() {
            copyOnWrite();
            ((WebSocketProtos$SubscribeMarketDepthRequest) this.instance).clearMarket();
            return this;
        }
    }

    public String getMarket() {
        return this.market_;
    }

    public com.google.protobuf.g_2 getMarketBytes() {
        return com.google.protobuf.g_2.w(this.market_);
    }

    /**
     * Null throws NullPointerException instead of being stored, so getMarket and every isEmpty()
     * check can rely on a non-null string.
     */
    private void setMarket(String value) {
        if (value != null) {
            this.market_ = value;
            return;
        }
        throw new NullPointerException();
    }

    private void setMarketBytes(com.google.protobuf.g_2 value) {
        if (value != null) {
            // The UTF-8 check runs before market_ is assigned, so if it throws, the previous value
            // stays in place.
            com.google.protobuf.b_2.checkByteStringIsUtf8(value);
            this.market_ = value.N();
            return;
        }
        throw new NullPointerException();
    }

    private void clearMarket() {
        // Resets to the default instance's market, which is "" because that instance is never
        // changed after the static block.
        this.market_ = getDefaultInstance().getMarket();
    }

    public void writeTo(com.google.protobuf.i_2 output) throws IOException {
        // This test must match the one in getSerializedSize, or the cached size would disagree
        // with the bytes actually written.
        if (!this.market_.isEmpty()) {
            output.G0(1, getMarket());
        }
    }

    public int getSerializedSize() {
        // -1 means "not yet computed". Nothing in this class clears the cache, so market_ must not
        // change after the size has first been taken.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        if (!this.market_.isEmpty()) {
            // For a 3-byte market this is 5 in the protobuf wire format: one tag byte, one length
            // byte and three data bytes.
            size2 = 0 + com.google.protobuf.i_2.M(1, getMarket());
        }
        this.memoizedSerializedSize = size2;
        return size2;
    }

    public static WebSocketProtos$SubscribeMarketDepthRequest parseFrom(com.google.protobuf.g_2 data) throws y_2 {
        return (WebSocketProtos$SubscribeMarketDepthRequest) u_2.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WebSocketProtos$SubscribeMarketDepthRequest parseFrom(com.google.protobuf.g_2 data, r_2 extensionRegistry) throws y_2 {
        return (WebSocketProtos$SubscribeMarketDepthRequest) u_2.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WebSocketProtos$SubscribeMarketDepthRequest parseFrom(byte[] data) throws y_2 {
        return (WebSocketProtos$SubscribeMarketDepthRequest) u_2.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WebSocketProtos$SubscribeMarketDepthRequest parseFrom(byte[] data, r_2 extensionRegistry) throws y_2 {
        return (WebSocketProtos$SubscribeMarketDepthRequest) u_2.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WebSocketProtos$SubscribeMarketDepthRequest parseFrom(InputStream input) throws IOException {
        return (WebSocketProtos$SubscribeMarketDepthRequest) u_2.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$SubscribeMarketDepthRequest parseFrom(InputStream input, r_2 extensionRegistry) throws IOException {
        return (WebSocketProtos$SubscribeMarketDepthRequest) u_2.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WebSocketProtos$SubscribeMarketDepthRequest parseDelimitedFrom(InputStream input) throws IOException {
        return (WebSocketProtos$SubscribeMarketDepthRequest) u_2.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$SubscribeMarketDepthRequest parseDelimitedFrom(InputStream input, r_2 extensionRegistry) throws IOException {
        return (WebSocketProtos$SubscribeMarketDepthRequest) u_2.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WebSocketProtos$SubscribeMarketDepthRequest parseFrom(com.google.protobuf.h_2 input) throws IOException {
        return (WebSocketProtos$SubscribeMarketDepthRequest) u_2.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$SubscribeMarketDepthRequest parseFrom(com.google.protobuf.h_2 input, r_2 extensionRegistry) throws IOException {
        return (WebSocketProtos$SubscribeMarketDepthRequest) u_2.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(WebSocketProtos$SubscribeMarketDepthRequest prototype) {
        return (Builder) ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
    }

    protected final Object dynamicMethod(u_2.i_2 method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new WebSocketProtos$SubscribeMarketDepthRequest();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                u_2.j_2 visitor = (u_2.j_2) arg0;
                WebSocketProtos$SubscribeMarketDepthRequest other = (WebSocketProtos$SubscribeMarketDepthRequest) arg1;
                // Presence is passed as "non-empty" for each side, so an empty market on either
                // side counts as absent during the merge.
                this.market_ = visitor.f(!this.market_.isEmpty(), this.market_, !other.market_.isEmpty(), other.market_);
                u_2.h_2 mergeFromVisitor = u_2.h_2.a;
                return this;
            case MERGE_FROM_STREAM:
                com.google.protobuf.h_2 input = (com.google.protobuf.h_2) arg0;
                r_2 extensionRegistry = (r_2) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.I();
                        // Tag 0 ends the input. Any other tag that is not handled is passed to
                        // input.N, and a false result from N also ends the loop.
                        if (tag != 0) {
                            // tag 10: field 1 (market), length-delimited
                            if (tag == 10) {
                                this.market_ = input.H();
                                continue;
                            } else if (input.N(tag)) {
                                continue;
                            }
                        }
                        done = true;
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
                // The unlocked read skips the lock once PARSER is set. The second check inside the
                // lock stops two threads from each building a parser.
                if (PARSER == null) {
                    synchronized (WebSocketProtos$SubscribeMarketDepthRequest.class) {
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

    public static WebSocketProtos$SubscribeMarketDepthRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static n0_2<WebSocketProtos$SubscribeMarketDepthRequest> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        // Runs once when the class loads. DEFAULT_INSTANCE must exist before any Builder
        // constructor, parseFrom or newBuilder call reads it.
        WebSocketProtos$SubscribeMarketDepthRequest defaultInstance = new WebSocketProtos$SubscribeMarketDepthRequest();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }
}

package com.jaltano.internal;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Protobuf-lite message with one string field, order_id (field 1). An empty value is not written
 * and counts as absent when merging.
 */
public final class WebSocketProtos$CancelOrderRequest extends GeneratedMessageLite<WebSocketProtos$CancelOrderRequest, WebSocketProtos$CancelOrderRequest.Builder> implements WebSocketProtos$CancelOrderRequestOrBuilder {
    private static final WebSocketProtos$CancelOrderRequest DEFAULT_INSTANCE;
    public static final int ORDER_ID_FIELD_NUMBER = 1;
    private static volatile Parser<WebSocketProtos$CancelOrderRequest> PARSER;
    /**
     * Never null, because both setters reject null.
     */
    private String orderId_ = "";

    /**
     * copyOnWrite before each write keeps DEFAULT_INSTANCE and earlier built messages unchanged.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<WebSocketProtos$CancelOrderRequest, Builder> implements WebSocketProtos$CancelOrderRequestOrBuilder {
        private Builder() {
            super(WebSocketProtos$CancelOrderRequest.DEFAULT_INSTANCE);
        }

        public String getOrderId() {
            return ((WebSocketProtos$CancelOrderRequest) this.instance).getOrderId();
        }

        public ByteString getOrderIdBytes() {
            return ((WebSocketProtos$CancelOrderRequest) this.instance).getOrderIdBytes();
        }

        public Builder setOrderId(String value) {
            copyOnWrite();
            ((WebSocketProtos$CancelOrderRequest) this.instance).setOrderId(value);
            return this;
        }

        public Builder clearOrderId() {
            copyOnWrite();
            ((WebSocketProtos$CancelOrderRequest) this.instance).clearOrderId();
            return this;
        }

        public Builder setOrderIdBytes(ByteString value) {
            copyOnWrite();
            ((WebSocketProtos$CancelOrderRequest) this.instance).setOrderIdBytes(value);
            return this;
        }
    }

    private WebSocketProtos$CancelOrderRequest() {
    }

    public String getOrderId() {
        return this.orderId_;
    }

    public ByteString getOrderIdBytes() {
        // Encoded to UTF-8 anew on each call.
        return ByteString.copyFromUtf8(this.orderId_);
    }

    private void setOrderId(String value) {
        // Checked first, so a null leaves orderId_ unchanged.
        if (value == null) {
            throw new NullPointerException();
        }
        this.orderId_ = value;
    }

    private void clearOrderId() {
        // Resets to the value DEFAULT_INSTANCE holds, which is the field's initial value.
        this.orderId_ = getDefaultInstance().getOrderId();
    }

    private void setOrderIdBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Invalid UTF-8 throws here, before orderId_ is replaced.
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.orderId_ = value.N();
    }

    public void writeTo(CodedOutputStream output) throws IOException {
        // An empty value is omitted on the wire, so it parses back as empty.
        if (!this.orderId_.isEmpty()) {
            output.writeString(1, getOrderId());
        }
    }

    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        // -1 marks the size as not computed. Later calls return the cached size.
        if (size != -1) {
            return size;
        }
        size = 0;
        // Example: "abc" takes 1 tag byte + 1 length byte + 3 = 5. An empty id gives 0.
        if (!this.orderId_.isEmpty()) {
            size = 0 + CodedOutputStream.computeStringSize(1, getOrderId());
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    public static WebSocketProtos$CancelOrderRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (WebSocketProtos$CancelOrderRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WebSocketProtos$CancelOrderRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (WebSocketProtos$CancelOrderRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WebSocketProtos$CancelOrderRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (WebSocketProtos$CancelOrderRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WebSocketProtos$CancelOrderRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (WebSocketProtos$CancelOrderRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WebSocketProtos$CancelOrderRequest parseFrom(InputStream input) throws IOException {
        return (WebSocketProtos$CancelOrderRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$CancelOrderRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (WebSocketProtos$CancelOrderRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WebSocketProtos$CancelOrderRequest parseDelimitedFrom(InputStream input) throws IOException {
        return (WebSocketProtos$CancelOrderRequest) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$CancelOrderRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (WebSocketProtos$CancelOrderRequest) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WebSocketProtos$CancelOrderRequest parseFrom(CodedInputStream input) throws IOException {
        return (WebSocketProtos$CancelOrderRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$CancelOrderRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (WebSocketProtos$CancelOrderRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(WebSocketProtos$CancelOrderRequest prototype) {
        // Merges prototype into a fresh builder, leaving prototype unchanged.
        return (Builder) ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new WebSocketProtos$CancelOrderRequest();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                WebSocketProtos$CancelOrderRequest other = (WebSocketProtos$CancelOrderRequest) arg1;
                // Non-emptiness is passed as presence, so an empty string counts as unset on
                // either side.
                this.orderId_ = visitor.visitString(!this.orderId_.isEmpty(), this.orderId_, !other.orderId_.isEmpty(), other.orderId_);
                GeneratedMessageLite.h_2 instanceVisitor = GeneratedMessageLite.h_2.a;
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.I();
                        // Tag 0 ends parsing. Tag 10 is (1 << 3) | 2.
                        if (tag != 0) {
                            // field 1 (order_id), length-delimited
                            if (tag == 10) {
                                // A repeated field 1 overwrites the earlier one, so the last value
                                // read wins.
                                this.orderId_ = input.H();
                                continue;
                            }
                            // Other fields are skipped and not kept. A false result from skipField
                            // also ends the loop.
                            if (input.skipField(tag)) {
                                continue;
                            }
                        }
                        done = true;
                    } catch (InvalidProtocolBufferException e) {
                        // Wrapped because dynamicMethod declares no checked exceptions. The partly
                        // read message is attached.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // I/O failure is converted to InvalidProtocolBufferException, so one error
                        // type comes out.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            }
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Double-checked locking on volatile PARSER, so one parser is created and shared.
                if (PARSER == null) {
                    synchronized (WebSocketProtos$CancelOrderRequest.class) {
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
        WebSocketProtos$CancelOrderRequest defaultInstance = new WebSocketProtos$CancelOrderRequest();
        DEFAULT_INSTANCE = defaultInstance;
        // Frozen once. Builder and parseFrom start from this instance.
        defaultInstance.makeImmutable();
    }

    public static WebSocketProtos$CancelOrderRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<WebSocketProtos$CancelOrderRequest> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}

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
 * Message with two string fields: token as field 1 and device id as field 2. Both default to the
 * empty string, and an empty value counts as unset.
 */
public final class WebSocketProtos$AuthenticateCustomerRequest extends GeneratedMessageLite<WebSocketProtos$AuthenticateCustomerRequest, WebSocketProtos$AuthenticateCustomerRequest.Builder> implements WebSocketProtos$AuthenticateCustomerRequestOrBuilder {
    public static final int DEVICE_ID_FIELD_NUMBER = 2;
    private static final WebSocketProtos$AuthenticateCustomerRequest DEFAULT_INSTANCE = new WebSocketProtos$AuthenticateCustomerRequest();
    /**
     * Created on first use in GET_PARSER. It is volatile for the double-checked lock there.
     */
    private static volatile Parser<WebSocketProtos$AuthenticateCustomerRequest> PARSER = null;
    public static final int TOKEN_FIELD_NUMBER = 1;
    /**
     * Never null here, because the setters reject null and the clear methods restore the default's
     * empty string.
     */
    private String deviceId_ = "";
    private String token_ = "";

    public static final class Builder extends GeneratedMessageLite.Builder<WebSocketProtos$AuthenticateCustomerRequest, Builder> implements WebSocketProtos$AuthenticateCustomerRequestOrBuilder {
        private Builder() {
            super(WebSocketProtos$AuthenticateCustomerRequest.DEFAULT_INSTANCE);
        }

        @Override
        public String getToken() {
            return ((WebSocketProtos$AuthenticateCustomerRequest) this.instance).getToken();
        }

        @Override
        public ByteString getTokenBytes() {
            return ((WebSocketProtos$AuthenticateCustomerRequest) this.instance).getTokenBytes();
        }

        public Builder setToken(String value) {
            // The instance is copied before each write, so messages already built stay unchanged.
            copyOnWrite();
            ((WebSocketProtos$AuthenticateCustomerRequest) this.instance).setToken(value);
            return this;
        }

        public Builder setTokenBytes(ByteString value) {
            copyOnWrite();
            ((WebSocketProtos$AuthenticateCustomerRequest) this.instance).setTokenBytes(value);
            return this;
        }

        @Override
        public String getDeviceId() {
            return ((WebSocketProtos$AuthenticateCustomerRequest) this.instance).getDeviceId();
        }

        @Override
        public ByteString getDeviceIdBytes() {
            return ((WebSocketProtos$AuthenticateCustomerRequest) this.instance).getDeviceIdBytes();
        }

        public Builder setDeviceId(String value) {
            copyOnWrite();
            ((WebSocketProtos$AuthenticateCustomerRequest) this.instance).setDeviceId(value);
            return this;
        }

        public Builder setDeviceIdBytes(ByteString value) {
            copyOnWrite();
            ((WebSocketProtos$AuthenticateCustomerRequest) this.instance).setDeviceIdBytes(value);
            return this;
        }

        public Builder clearToken() {
            copyOnWrite();
            ((WebSocketProtos$AuthenticateCustomerRequest) this.instance).clearToken();
            return this;
        }

        public Builder clearDeviceId() {
            copyOnWrite();
            ((WebSocketProtos$AuthenticateCustomerRequest) this.instance).clearDeviceId();
            return this;
        }
    }

    private WebSocketProtos$AuthenticateCustomerRequest() {
    }

    public static WebSocketProtos$AuthenticateCustomerRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<WebSocketProtos$AuthenticateCustomerRequest> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void clearToken() {
        // Resets to the default instance's value, the empty string, which writeTo then leaves out.
        this.token_ = getDefaultInstance().getToken();
    }

    private void setToken(String value) {
        // A null value throws NullPointerException and the old value is kept.
        if (value != null) {
            this.token_ = value;
            return;
        }
        throw null;
    }

    private void setTokenBytes(ByteString value) {
        if (value != null) {
            // Invalid UTF-8 throws IllegalArgumentException before the assignment, so the old
            // value stays.
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.token_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    private void clearDeviceId() {
        this.deviceId_ = getDefaultInstance().getDeviceId();
    }

    private void setDeviceId(String value) {
        if (value != null) {
            this.deviceId_ = value;
            return;
        }
        throw null;
    }

    private void setDeviceIdBytes(ByteString value) {
        if (value != null) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.deviceId_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    @Override
    public String getToken() {
        return this.token_;
    }

    @Override
    public ByteString getTokenBytes() {
        // copyFromUtf8 builds a new ByteString on every call; nothing is cached.
        return ByteString.copyFromUtf8(this.token_);
    }

    @Override
    public String getDeviceId() {
        return this.deviceId_;
    }

    @Override
    public ByteString getDeviceIdBytes() {
        return ByteString.copyFromUtf8(this.deviceId_);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Empty strings are not written. A message with both fields empty therefore serializes to
        // zero bytes.
        if (!this.token_.isEmpty()) {
            output.writeString(1, getToken());
        }
        if (!this.deviceId_.isEmpty()) {
            output.writeString(2, getDeviceId());
        }
    }

    @Override
    public int getSerializedSize() {
        int memoizedSize = this.memoizedSerializedSize;
        // -1 means the size has not been computed yet.
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        int size = 0;
        if (!this.token_.isEmpty()) {
            // Example: token "abc" costs 1 tag byte, 1 length byte and 3 data bytes, so 5 in
            // total.
            size = 0 + CodedOutputStream.computeStringSize(1, getToken());
        }
        if (!this.deviceId_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, getDeviceId());
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(WebSocketProtos$AuthenticateCustomerRequest prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public static WebSocketProtos$AuthenticateCustomerRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WebSocketProtos$AuthenticateCustomerRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WebSocketProtos$AuthenticateCustomerRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WebSocketProtos$AuthenticateCustomerRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WebSocketProtos$AuthenticateCustomerRequest parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static WebSocketProtos$AuthenticateCustomerRequest parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static WebSocketProtos$AuthenticateCustomerRequest parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static WebSocketProtos$AuthenticateCustomerRequest parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static WebSocketProtos$AuthenticateCustomerRequest parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$AuthenticateCustomerRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new WebSocketProtos$AuthenticateCustomerRequest();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // There are no list or message fields to freeze, so there is nothing to do.
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                WebSocketProtos$AuthenticateCustomerRequest other = (WebSocketProtos$AuthenticateCustomerRequest) arg1;
                // Emptiness stands in for presence: when visitString combines the two messages, a
                // non-empty value counts as set.
                this.token_ = visitor.visitString(!this.token_.isEmpty(), this.token_, !other.token_.isEmpty(), other.token_);
                boolean isEmpty = this.deviceId_.isEmpty();
                String deviceId = this.deviceId_;
                String otherDeviceId = other.deviceId_;
                // isEmpty ^ true equals !isEmpty, which is the same test used for token.
                this.deviceId_ = visitor.visitString(isEmpty ^ true, deviceId, !otherDeviceId.isEmpty(), otherDeviceId);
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
                            // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), which is the token.
                            // A later occurrence overwrites an earlier one.
                            this.token_ = input.H();
                        } else if (tag == 18) {
                            // Tag 18 is field 2 with wire type 2 (2 << 3 | 2), which is the device
                            // id.
                            this.deviceId_ = input.H();
                        } else if (!input.skipField(tag)) {
                            // Unknown tags are skipped. A false return from skipField stops
                            // parsing.
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The parse error is wrapped together with the partly parsed message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    } catch (Throwable th) {
                        throw th;
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Double-checked locking, so only one parser is ever created.
                if (PARSER == null) {
                    synchronized (WebSocketProtos$AuthenticateCustomerRequest.class) {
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
        // Freezes the shared default at class load.
        DEFAULT_INSTANCE.makeImmutable();
    }
}

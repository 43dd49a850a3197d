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
 * Immutable once built; changes go through Builder. A code of 0 and an empty message are never
 * written, so on the wire they look the same as fields that were never set.
 */
public final class WebSocketProtos$Error extends
        GeneratedMessageLite<WebSocketProtos$Error, WebSocketProtos$Error.Builder> implements
        WebSocketProtos$ErrorOrBuilder {
    /**
     * message_ starts non-null, so the isEmpty() checks in writeTo, getSerializedSize and VISIT
     * need no null guard.
     */
    private WebSocketProtos$Error() {
        message_ = "";
    }

    /**
     * The wire tag is the field number times 8 plus the wire type: 1 * 8 + 0 = 8 for this varint,
     * matching case 8 below.
     */
    public static final int CODE_FIELD_NUMBER = 1;
    private long code_;
    @Override
    public long getCode() {
        return code_;
    }

    private void setCode(long value) {

        code_ = value;
    }

    private void clearCode() {

        code_ = 0L;
    }

    /**
     * The tag for this length-delimited string is 2 * 8 + 2 = 18.
     */
    public static final int MESSAGE_FIELD_NUMBER = 2;
    private String message_;
    @Override
    public String getMessage() {
        return message_;
    }
    @Override
    public ByteString
    getMessageBytes() {
        // Encodes a fresh copy on every call; nothing is cached.
        return ByteString.copyFromUtf8(message_);
    }
    /**
     * Null is refused so message_ stays non-null for the isEmpty() checks.
     */
    private void setMessage(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        message_ = value;
    }
    private void clearMessage() {

        message_ = getDefaultInstance().getMessage();
    }
    private void setMessageBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Throws rather than store bytes that are not valid UTF-8.
        AbstractMessageLite.checkByteStringIsUtf8(value);

        message_ = value.toStringUtf8();
    }

    /**
     * Must skip exactly the fields getSerializedSize skips, or the computed size and the written
     * bytes disagree.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (code_ != 0L) {
            output.v0(1, code_);
        }
        if (!message_.isEmpty()) {
            output.writeString(2, getMessage());
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed. The cached value stays right only because a built message no
        // longer changes.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (code_ != 0L) {
            size += CodedOutputStream.w(1, code_);
        }
        if (!message_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, getMessage());
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static WebSocketProtos$Error parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static WebSocketProtos$Error parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WebSocketProtos$Error parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static WebSocketProtos$Error parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WebSocketProtos$Error parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static WebSocketProtos$Error parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static WebSocketProtos$Error parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static WebSocketProtos$Error parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static WebSocketProtos$Error parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static WebSocketProtos$Error parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(WebSocketProtos$Error prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Every setter calls copyOnWrite first, so a message already returned by build() is never
     * altered.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    WebSocketProtos$Error, Builder> implements
            WebSocketProtos$ErrorOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        @Override
        public long getCode() {
            return instance.getCode();
        }
        public Builder setCode(long value) {
            copyOnWrite();
            instance.setCode(value);
            return this;
        }
        public Builder clearCode() {
            copyOnWrite();
            instance.clearCode();
            return this;
        }

        @Override
        public String getMessage() {
            return instance.getMessage();
        }
        @Override
        public ByteString
        getMessageBytes() {
            return instance.getMessageBytes();
        }
        public Builder setMessage(
                String value) {
            copyOnWrite();
            instance.setMessage(value);
            return this;
        }
        public Builder clearMessage() {
            copyOnWrite();
            instance.clearMessage();
            return this;
        }
        public Builder setMessageBytes(
                ByteString value) {
            copyOnWrite();
            instance.setMessageBytes(value);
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
                return new WebSocketProtos$Error();
            }
            case IS_INITIALIZED: {
                // Any non-null result counts as initialized; no field here is required.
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
                WebSocketProtos$Error other = (WebSocketProtos$Error) arg1;
                // A side counts as set only when non-zero or non-empty, the same rule writeTo
                // uses.
                code_ = visitor.visitLong(code_ != 0L, code_,
                        other.code_ != 0L, other.code_);
                message_ = visitor.visitString(!message_.isEmpty(), message_,
                        !other.message_.isEmpty(), other.message_);
                GeneratedMessageLite.MergeFromVisitor mergeFrom =
                        GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry =
                        (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // Tag 8 carries field 1 (code), tag 18 field 2 (message); 0 ends the input.
                        int tag = input.I();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Tags this class does not know are skipped. skipField returning
                                // false, as on an end-group tag, also stops the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 8: {
                                // A repeated field 1 overwrites the earlier value; the last one
                                // read wins.
                                code_ = input.x();

                                break;
                            }
                            case 18: {
                                String s = input.H();

                                message_ = s;
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod cannot throw checked exceptions, so errors are wrapped,
                        // with the partly read message attached through setUnfinishedMessage.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Plain I/O errors become InvalidProtocolBufferException first, so the
                        // wrapper always carries one exception type.
                        throw new RuntimeException(new InvalidProtocolBufferException(
                                e.getMessage()).setUnfinishedMessage(this));
                    }
                }
            }
            // Reached by fall-through once the stream loop ends, hence the "fallthrough"
            // suppression.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking. PARSER is volatile, so a thread that sees it non-null
                // also sees a fully built parser.
                if (PARSER == null) {    synchronized (WebSocketProtos$Error.class) {
                    if (PARSER == null) {
                        PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<WebSocketProtos$Error>(DEFAULT_INSTANCE);
                    }
                }
                }
                return PARSER;
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }
    }


    private static final WebSocketProtos$Error DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new WebSocketProtos$Error();
        // Frozen because builders and clearMessage all read from this shared instance.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static WebSocketProtos$Error getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<WebSocketProtos$Error> PARSER;

    public static Parser<WebSocketProtos$Error> parser() {
        // Goes through GET_PARSER, which creates the parser on first use.
        return DEFAULT_INSTANCE.getParserForType();
    }
}

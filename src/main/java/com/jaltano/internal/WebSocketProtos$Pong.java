package com.jaltano.internal;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * <pre>
 * 心跳响应
 * </pre>
 */
public final  class WebSocketProtos$Pong extends
        com.google.protobuf.GeneratedMessageLite<
                WebSocketProtos$Pong, WebSocketProtos$Pong.Builder> implements
        WebSocketProtos$PongOrBuilder {
    /**
     * Message with no fields: it always serializes to zero bytes, and any fields in parsed input
     * are skipped and lost. Instances come from the builder, the parsers or the default instance.
     */
    private WebSocketProtos$Pong() {
    }
    /**
     * Built on first use by GET_PARSER. It is volatile so other threads never see a
     * half-constructed parser.
     */
    private static volatile com.google.protobuf.Parser<WebSocketProtos$Pong> PARSER;

    /**
     * Dispatcher the lite runtime calls for creation, merging, parsing and parser lookup.
     * Operations not handled here throw UnsupportedOperationException from the default branch.
     */
    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new WebSocketProtos$Pong();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new WebSocketProtos$Pong.Builder();
            }
            case VISIT: {
                // No fields exist, so visiting or merging changes nothing.
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                WebSocketProtos$Pong other = (WebSocketProtos$Pong) arg1;
                GeneratedMessageLite.MergeFromVisitor mergeFromVisitor =
                        GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            }
            case MERGE_FROM_STREAM: {
                com.google.protobuf.CodedInputStream input =
                        (com.google.protobuf.CodedInputStream) arg0;
                com.google.protobuf.ExtensionRegistryLite extensionRegistry =
                        (com.google.protobuf.ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    // Each nonzero tag is skipped; this message owns no field numbers.
                    while (!done) {
                        // next field tag, 0 at end of input
                        int tag = input.I();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // skipField returns false on an end-group tag, which finishes this
                                // message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    }
                } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                    // The exception carries the partly parsed message for inspection.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (java.io.IOException e) {
                    // Any other IOException becomes an InvalidProtocolBufferException that keeps
                    // only the original message text.
                    throw new RuntimeException(
                            new com.google.protobuf.InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                }
            }
            // fall through
            case GET_DEFAULT_INSTANCE: {
                // Also reached by fall-through after MERGE_FROM_STREAM. The merged data stays in
                // this object; the return value is the shared default.
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<WebSocketProtos$Pong> parser = PARSER;
                // The first check avoids locking once the parser exists. The second check inside
                // the lock keeps concurrent first callers from creating two parsers.
                if (parser == null) {
                    synchronized (WebSocketProtos$Pong.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<WebSocketProtos$Pong>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Shared immutable instance; builders and parsers all start from it.
     */
    public static WebSocketProtos$Pong getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static com.google.protobuf.Parser<WebSocketProtos$Pong> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Every overload parses relative to the default instance and raises
     * InvalidProtocolBufferException for malformed data.
     */
    public static WebSocketProtos$Pong parseFrom(
            com.google.protobuf.ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static WebSocketProtos$Pong parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WebSocketProtos$Pong parseFrom(
            byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static WebSocketProtos$Pong parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WebSocketProtos$Pong parseFrom(java.io.InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static WebSocketProtos$Pong parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Expects a length prefix before the message bytes. Returns null when the stream is already at
     * its end.
     */
    public static WebSocketProtos$Pong parseDelimitedFrom(java.io.InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static WebSocketProtos$Pong parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static WebSocketProtos$Pong parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static WebSocketProtos$Pong parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // -1 means not yet computed, and the cached value is reused afterwards.
        if (size != -1) return size;

        // No fields, so always 0.
        size = 0;
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Intentionally writes nothing, because the message has no fields.
     */
    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
            throws IOException {
    }

    public static WebSocketProtos$Pong.Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Starts a builder from the default instance and merges the prototype in, leaving the
     * prototype untouched.
     */
    public static WebSocketProtos$Pong.Builder newBuilder(WebSocketProtos$Pong prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    private static final WebSocketProtos$Pong DEFAULT_INSTANCE;
    static {
        // The field is assigned here before makeImmutable runs, so every static method sees a
        // frozen instance.
        WebSocketProtos$Pong defaultInstance = new WebSocketProtos$Pong();
        DEFAULT_INSTANCE = defaultInstance;
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    WebSocketProtos$Pong, WebSocketProtos$Pong.Builder> implements
            WebSocketProtos$PongOrBuilder {
        // Construct using com.jaltano.internal.WebSocketProtos$Pong.newBuilder()
        private Builder() {
            // Wraps the default instance. There are no setters, so building always gives an empty
            // message.
            super(DEFAULT_INSTANCE);
        }
    }
}

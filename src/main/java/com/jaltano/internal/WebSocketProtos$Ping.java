package com.jaltano.internal;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * <pre>
 * 心跳
 * </pre>
 */
public final  class WebSocketProtos$Ping extends
        com.google.protobuf.GeneratedMessageLite<
                WebSocketProtos$Ping, WebSocketProtos$Ping.Builder> implements
        WebSocketProtos$PingOrBuilder {
    /**
     * Message with no fields: every instance serializes to zero bytes, and parsing discards
     * whatever fields the input holds. The constructor is private, so instances come from the
     * builder, the parsers or the default instance.
     */
    private WebSocketProtos$Ping() {
    }
    /**
     * Created lazily by GET_PARSER. It is volatile so that a thread reading a non-null value also
     * sees the parser fully constructed.
     */
    private static volatile com.google.protobuf.Parser<WebSocketProtos$Ping> PARSER;

    /**
     * Shared immutable instance that every builder and parser of this type starts from.
     */
    public static WebSocketProtos$Ping getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static com.google.protobuf.Parser<WebSocketProtos$Ping> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Every parse overload starts from the default instance. Malformed bytes raise
     * InvalidProtocolBufferException, and stream overloads may also raise IOException.
     */
    public static WebSocketProtos$Ping parseFrom(com.google.protobuf.ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WebSocketProtos$Ping parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WebSocketProtos$Ping parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WebSocketProtos$Ping parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WebSocketProtos$Ping parseFrom(java.io.InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$Ping parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Reads a length prefix first, so several messages can share one stream. Returns null if the
     * stream is already at its end.
     */
    public static WebSocketProtos$Ping parseDelimitedFrom(java.io.InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$Ping parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WebSocketProtos$Ping parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$Ping parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Nothing to write, because the message has no fields.
     */
    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
            throws IOException {
    }

    @Override
    public int getSerializedSize() {
        // -1 marks a size not yet computed. After the first call the cached value is returned.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        // With no fields the size is always 0.
        size = 0;
        memoizedSerializedSize = size;
        return size;
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Merges the prototype into a fresh builder; the prototype itself is left untouched.
     */
    public static Builder newBuilder(WebSocketProtos$Ping prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Single entry point the lite runtime uses for creation, merging, parsing and parser lookup.
     * Any operation not listed falls out of the switch and throws UnsupportedOperationException.
     */
    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new WebSocketProtos$Ping();
            }

            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }

            case VISIT: {
                // There are no fields to visit, so a merge leaves this message as it was.
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                WebSocketProtos$Ping other = (WebSocketProtos$Ping) arg1;
                GeneratedMessageLite.MergeFromVisitor mergeFromVisitor =
                        GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            }

            case MAKE_IMMUTABLE: {
                return null;
            }

            case NEW_BUILDER: {
                return new Builder();
            }

            case MERGE_FROM_STREAM: {
                com.google.protobuf.CodedInputStream input =
                        (com.google.protobuf.CodedInputStream) arg0;
                com.google.protobuf.ExtensionRegistryLite extensionRegistry =
                        (com.google.protobuf.ExtensionRegistryLite) arg1;
                try {
                    // Every nonzero tag is skipped, since no field belongs to this message.
                    boolean done = false;
                    while (!done) {
                        // next field tag, 0 at end of input
                        int tag = input.I();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                // skipField returns false for an end-group tag, which ends this
                                // message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    }
                } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                    // The partly read message travels with the exception so it can be inspected.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (java.io.IOException e) {
                    // Other I/O errors are rewrapped, keeping only their message text.
                    throw new RuntimeException(
                            new com.google.protobuf.InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                }
            }
            // fall through
            case GET_DEFAULT_INSTANCE: {
                // Also reached by fall-through after a stream merge. The parsed data lives in this
                // object, not in the returned value.
                return DEFAULT_INSTANCE;
            }

            case GET_PARSER: {
                com.google.protobuf.Parser<WebSocketProtos$Ping> parser = PARSER;
                // Double-checked locking: the unsynchronized read serves later calls cheaply, and
                // the second read inside the lock stops two threads from each building a parser.
                if (parser == null) {
                    synchronized (WebSocketProtos$Ping.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<WebSocketProtos$Ping>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
        }
        throw new UnsupportedOperationException();
    }

    /**
     * Must be assigned before the static block below calls makeImmutable, and declaration order
     * guarantees that.
     */
    private static final WebSocketProtos$Ping DEFAULT_INSTANCE = new WebSocketProtos$Ping();

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    WebSocketProtos$Ping, Builder> implements
            WebSocketProtos$PingOrBuilder {
        // Construct using com.jaltano.internal.WebSocketProtos$Ping.newBuilder()
        private Builder() {
            // Wraps the default instance. With no fields there is nothing to set, so build always
            // yields an empty message.
            super(DEFAULT_INSTANCE);
        }
    }
}

package com.jaltano.internal;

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
 * Protobuf-lite message with depth as field 1 (a nested message) and changeId as field 2 (a 64-bit
 * integer). Fields change only through the private setters, which the Builder calls after
 * copyOnWrite.
 */
public final class WebSocketProtos$DepthSnapshot extends GeneratedMessageLite<WebSocketProtos$DepthSnapshot, WebSocketProtos$DepthSnapshot.Builder> implements WebSocketProtos$DepthSnapshotOrBuilder {
    public static final int CHANGE_ID_FIELD_NUMBER = 2;
    private static final WebSocketProtos$DepthSnapshot DEFAULT_INSTANCE;
    public static final int DEPTH_FIELD_NUMBER = 1;
    /**
     * volatile so the double-checked lazy set-up in GET_PARSER gives other threads a fully built
     * parser.
     */
    private static volatile Parser<WebSocketProtos$DepthSnapshot> PARSER;
    private long changeId_;
    private WebSocketProtos$Depth depth_;

    /**
     * Every mutator calls copyOnWrite first, so the shared default instance and any message
     * already returned by build() are never written in place.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<WebSocketProtos$DepthSnapshot, Builder> implements WebSocketProtos$DepthSnapshotOrBuilder {
        private Builder() {
            super(WebSocketProtos$DepthSnapshot.DEFAULT_INSTANCE);
        }

        public Builder clearDepth() {
            copyOnWrite();
            ((WebSocketProtos$DepthSnapshot) this.instance).clearDepth();
            return this;
        }

        @Override
        public boolean hasDepth() {
            return ((WebSocketProtos$DepthSnapshot) this.instance).hasDepth();
        }

        @Override
        public WebSocketProtos$Depth getDepth() {
            return ((WebSocketProtos$DepthSnapshot) this.instance).getDepth();
        }

        public Builder setDepth(WebSocketProtos$Depth value) {
            copyOnWrite();
            ((WebSocketProtos$DepthSnapshot) this.instance).setDepth(value);
            return this;
        }

        public Builder setDepth(WebSocketProtos$Depth.Builder builderForValue) {
            copyOnWrite();
            ((WebSocketProtos$DepthSnapshot) this.instance).setDepth(builderForValue);
            return this;
        }

        public Builder mergeDepth(WebSocketProtos$Depth value) {
            copyOnWrite();
            ((WebSocketProtos$DepthSnapshot) this.instance).mergeDepth(value);
            return this;
        }

        public Builder clearChangeId() {
            copyOnWrite();
            ((WebSocketProtos$DepthSnapshot) this.instance).clearChangeId();
            return this;
        }

        @Override
        public long getChangeId() {
            return ((WebSocketProtos$DepthSnapshot) this.instance).getChangeId();
        }

        public Builder setChangeId(long value) {
            copyOnWrite();
            ((WebSocketProtos$DepthSnapshot) this.instance).setChangeId(value);
            return this;
        }
    }

    static {
        // The default instance is frozen at once. Builders and parsers start from it, so it must
        // never change.
        WebSocketProtos$DepthSnapshot defaultInstance = new WebSocketProtos$DepthSnapshot();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }

    private WebSocketProtos$DepthSnapshot() {
    }

    @Override
    public boolean hasDepth() {
        // Presence is tracked by null, not by content: a depth set to an empty Depth still reports
        // true.
        return this.depth_ != null;
    }

    @Override
    public WebSocketProtos$Depth getDepth() {
        WebSocketProtos$Depth depth = this.depth_;
        // Never returns null. An unset depth reads as Depth's default instance, and only hasDepth
        // tells the two apart.
        return depth == null ? WebSocketProtos$Depth.getDefaultInstance() : depth;
    }

    private void setDepth(WebSocketProtos$Depth value) {
        // Null is rejected. Use clearDepth to unset the field.
        if (value != null) {
            this.depth_ = value;
            return;
        }
        throw new NullPointerException();
    }

    private void setDepth(WebSocketProtos$Depth.Builder builderForValue) {
        this.depth_ = builderForValue.build();
    }

    private void mergeDepth(WebSocketProtos$Depth value) {
        WebSocketProtos$Depth current = this.depth_;
        // When nothing real is stored, the incoming value replaces it outright. Otherwise the two
        // are merged field by field, and buildPartial skips the initialization check.
        if (current == null || current == WebSocketProtos$Depth.getDefaultInstance()) {
            this.depth_ = value;
        } else {
            this.depth_ = WebSocketProtos$Depth.newBuilder(this.depth_).mergeFrom(value).buildPartial();
        }
    }

    private void clearDepth() {
        // Null restores the unset state, so hasDepth is false and field 1 is not serialized.
        this.depth_ = null;
    }

    @Override
    public long getChangeId() {
        return this.changeId_;
    }

    private void setChangeId(long value) {
        this.changeId_ = value;
    }

    private void clearChangeId() {
        // Zero is the unset value for this field: it is never written and reads back the same as a
        // missing field.
        this.changeId_ = 0;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (this.depth_ != null) {
            output.x0(1, getDepth());
        }
        long value = this.changeId_;
        // A zero changeId is skipped, so it costs no bytes and still parses back as 0.
        if (value != 0) {
            output.L0(2, value);
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 marks the size as not yet computed. Later calls return the cached value, which relies
        // on the fields no longer changing.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (this.depth_ != null) {
            // Must match writeTo exactly, with the same fields under the same conditions, or the
            // cached size disagrees with the bytes written.
            size = 0 + CodedOutputStream.D(1, getDepth());
        }
        long value = this.changeId_;
        if (value != 0) {
            size += CodedOutputStream.R(2, value);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    public static WebSocketProtos$DepthSnapshot parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WebSocketProtos$DepthSnapshot parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WebSocketProtos$DepthSnapshot parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WebSocketProtos$DepthSnapshot parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WebSocketProtos$DepthSnapshot parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$DepthSnapshot parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WebSocketProtos$DepthSnapshot parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$DepthSnapshot parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WebSocketProtos$DepthSnapshot parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$DepthSnapshot parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(WebSocketProtos$DepthSnapshot prototype) {
        // Starts from the default and merges the prototype in, leaving the prototype itself
        // unchanged.
        return ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new WebSocketProtos$DepthSnapshot();
            // No field is required, so this always answers with a non-null value.
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                WebSocketProtos$DepthSnapshot other = (WebSocketProtos$DepthSnapshot) arg1;
                this.depth_ = visitor.visitMessage(this.depth_, other.depth_);
                // Zero counts as absent on both sides, so merging in a message whose changeId is
                // zero keeps this one's value.
                boolean thisHasValue = this.changeId_ != 0;
                long thisValue = this.changeId_;
                boolean otherHasValue = other.changeId_ != 0;
                this.changeId_ = visitor.visitLong(thisHasValue, thisValue, otherHasValue, other.changeId_);
                GeneratedMessageLite.h_2 visitorInstance = GeneratedMessageLite.h_2.a;
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.I();
                        // A tag of 0 ends the loop.
                        if (tag != 0) {
                            GeneratedMessageLite.Builder subBuilder;
                            // Tags are (field << 3) | wire type: 10 = (1 << 3) | 2 is
                            // length-delimited field 1, and 16 = (2 << 3) | 0 is varint field 2.
                            if (tag == 10) {
                                // A second field 1 in the stream is merged into the depth already
                                // read rather than replacing it.
                                subBuilder = this.depth_ != null ? (WebSocketProtos$Depth.Builder) this.depth_.toBuilder() : null;
                                this.depth_ = input.readMessage(WebSocketProtos$Depth.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(this.depth_);
                                    this.depth_ = (WebSocketProtos$Depth) subBuilder.buildPartial();
                                }
                            } else if (tag == 16) {
                                this.changeId_ = input.K();
                            } else if (!input.N(tag)) {
                                done = true;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Errors leave as unchecked exceptions that carry the partly filled
                        // message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException ioError) {
                        // Plain I/O failures are rewrapped as InvalidProtocolBufferException, so
                        // one exception type sits inside the wrapper.
                        throw new RuntimeException(new InvalidProtocolBufferException(ioError.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // The parsed state lives in this instance. The return value falls through to
                // DEFAULT_INSTANCE.
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // The unsynchronized read is the fast path. The second check under the lock stops
                // two threads from each creating a parser.
                if (PARSER == null) {
                    synchronized (WebSocketProtos$DepthSnapshot.class) {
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

    public static WebSocketProtos$DepthSnapshot getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<WebSocketProtos$DepthSnapshot> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}

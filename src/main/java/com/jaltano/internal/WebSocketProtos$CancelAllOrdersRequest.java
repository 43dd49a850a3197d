package com.jaltano.internal;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * Protobuf-lite message with one repeated string field, markets (field 1). Its setters are
 * private, so outside code changes it only through Builder, which calls copyOnWrite before each
 * write.
 */
public final class WebSocketProtos$CancelAllOrdersRequest extends GeneratedMessageLite<WebSocketProtos$CancelAllOrdersRequest, WebSocketProtos$CancelAllOrdersRequest.Builder> implements WebSocketProtos$CancelAllOrdersRequestOrBuilder {
    private static final WebSocketProtos$CancelAllOrdersRequest DEFAULT_INSTANCE;
    public static final int MARKETS_FIELD_NUMBER = 1;
    /**
     * Built lazily under a lock in dynamicMethod. It is volatile so that a parser set by one
     * thread is seen fully built by another.
     */
    private static volatile Parser<WebSocketProtos$CancelAllOrdersRequest> PARSER;
    /**
     * Starts as the shared empty list. ensureMarketsIsMutable swaps in a private copy before the
     * first write.
     */
    private Internal.ProtobufList<String> markets_ = GeneratedMessageLite.emptyProtobufList();

    /**
     * Each mutator calls copyOnWrite first, so an instance shared with DEFAULT_INSTANCE or an
     * earlier build is not altered.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<WebSocketProtos$CancelAllOrdersRequest, Builder> implements WebSocketProtos$CancelAllOrdersRequestOrBuilder {
        private Builder() {
            super(WebSocketProtos$CancelAllOrdersRequest.DEFAULT_INSTANCE);
        }

        public List<String> getMarketsList() {
            // Wrapped so callers cannot write into the instance around copyOnWrite.
            return Collections.unmodifiableList(((WebSocketProtos$CancelAllOrdersRequest) this.instance).getMarketsList());
        }

        public int getMarketsCount() {
            return ((WebSocketProtos$CancelAllOrdersRequest) this.instance).getMarketsCount();
        }

        public String getMarkets(int index) {
            return ((WebSocketProtos$CancelAllOrdersRequest) this.instance).getMarkets(index);
        }

        public ByteString getMarketsBytes(int index) {
            return ((WebSocketProtos$CancelAllOrdersRequest) this.instance).getMarketsBytes(index);
        }

        public Builder setMarkets(int index, String value) {
            copyOnWrite();
            ((WebSocketProtos$CancelAllOrdersRequest) this.instance).setMarkets(index, value);
            return this;
        }

        public Builder addMarkets(String value) {
            copyOnWrite();
            ((WebSocketProtos$CancelAllOrdersRequest) this.instance).addMarkets(value);
            return this;
        }

        public Builder addAllMarkets(Iterable<String> values) {
            copyOnWrite();
            ((WebSocketProtos$CancelAllOrdersRequest) this.instance).addAllMarkets(values);
            return this;
        }

        public Builder clearMarkets() {
            copyOnWrite();
            ((WebSocketProtos$CancelAllOrdersRequest) this.instance).clearMarkets();
            return this;
        }

        public Builder addMarketsBytes(ByteString value) {
            copyOnWrite();
            ((WebSocketProtos$CancelAllOrdersRequest) this.instance).addMarketsBytes(value);
            return this;
        }
    }

    private WebSocketProtos$CancelAllOrdersRequest() {
    }

    public List<String> getMarketsList() {
        // Returns the backing list itself, not a copy.
        return this.markets_;
    }

    public int getMarketsCount() {
        return this.markets_.size();
    }

    public String getMarkets(int index) {
        return (String) this.markets_.get(index);
    }

    public ByteString getMarketsBytes(int index) {
        // Encodes to UTF-8 anew on every call.
        return ByteString.copyFromUtf8((String) this.markets_.get(index));
    }

    /**
     * Must run before any write to markets_, since the list may be the shared one from
     * emptyProtobufList.
     */
    private void ensureMarketsIsMutable() {
        if (!this.markets_.r()) {
            this.markets_ = GeneratedMessageLite.mutableCopy(this.markets_);
        }
    }

    private void setMarkets(int index, String value) {
        // Null is rejected before the list is touched, so a failed call leaves markets_ unchanged.
        if (value == null) {
            throw new NullPointerException();
        }
        ensureMarketsIsMutable();
        this.markets_.set(index, value);
    }

    private void addMarkets(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureMarketsIsMutable();
        this.markets_.add(value);
    }

    private void addAllMarkets(Iterable<String> values) {
        // The copy is made first because addAll writes straight into markets_.
        ensureMarketsIsMutable();
        AbstractMessageLite.addAll(values, this.markets_);
    }

    private void clearMarkets() {
        // Swaps in the shared empty list instead of clearing in place. The next add makes a fresh
        // copy via ensureMarketsIsMutable.
        this.markets_ = GeneratedMessageLite.emptyProtobufList();
    }

    private void addMarketsBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // UTF-8 is checked before the list is made mutable or changed, so invalid bytes throw and
        // leave markets_ as it was.
        AbstractMessageLite.checkByteStringIsUtf8(value);
        ensureMarketsIsMutable();
        this.markets_.add(value.N());
    }

    public void writeTo(CodedOutputStream output) throws IOException {
        // Writes each entry as its own field 1 record, in list order. An empty list writes
        // nothing.
        for (int i = 0; i < this.markets_.size(); i++) {
            output.writeString(1, (String) this.markets_.get(i));
        }
    }

    public int getSerializedSize() {
        // -1 marks the size as not yet computed. Once set, it is returned without recounting.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int dataSize = 0;
        for (int i = 0; i < this.markets_.size(); i++) {
            dataSize += CodedOutputStream.computeStringSizeNoTag((String) this.markets_.get(i));
        }
        // Every entry adds one tag byte (tag 10) to its length prefix and bytes. Example: "btc"
        // and "eth" each take 1 + 3 = 4, so dataSize is 8 and size is 8 + 2 = 10.
        size = (0 + dataSize) + (getMarketsList().size() * 1);
        this.memoizedSerializedSize = size;
        return size;
    }

    public static WebSocketProtos$CancelAllOrdersRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (WebSocketProtos$CancelAllOrdersRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WebSocketProtos$CancelAllOrdersRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (WebSocketProtos$CancelAllOrdersRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WebSocketProtos$CancelAllOrdersRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (WebSocketProtos$CancelAllOrdersRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WebSocketProtos$CancelAllOrdersRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (WebSocketProtos$CancelAllOrdersRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WebSocketProtos$CancelAllOrdersRequest parseFrom(InputStream input) throws IOException {
        return (WebSocketProtos$CancelAllOrdersRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$CancelAllOrdersRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (WebSocketProtos$CancelAllOrdersRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WebSocketProtos$CancelAllOrdersRequest parseDelimitedFrom(InputStream input) throws IOException {
        return (WebSocketProtos$CancelAllOrdersRequest) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$CancelAllOrdersRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (WebSocketProtos$CancelAllOrdersRequest) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WebSocketProtos$CancelAllOrdersRequest parseFrom(CodedInputStream input) throws IOException {
        return (WebSocketProtos$CancelAllOrdersRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$CancelAllOrdersRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (WebSocketProtos$CancelAllOrdersRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(WebSocketProtos$CancelAllOrdersRequest prototype) {
        // Starts from the default instance and merges prototype in, so the prototype itself is
        // never written.
        return (Builder) ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new WebSocketProtos$CancelAllOrdersRequest();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                this.markets_.j();
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                WebSocketProtos$CancelAllOrdersRequest other = (WebSocketProtos$CancelAllOrdersRequest) arg1;
                // Merges the other message's list into this one through the visitor.
                this.markets_ = visitor.visitList(this.markets_, other.markets_);
                GeneratedMessageLite.h_2 instanceVisitor = GeneratedMessageLite.h_2.a;
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Reads records until the tag is 0 or skipField returns false.
                while (!done) {
                    try {
                        int tag = input.I();
                        // A tag of 0 ends parsing. Tag 10 is (1 << 3) | 2.
                        if (tag != 0) {
                            // field 1 (markets), length-delimited
                            if (tag == 10) {
                                String value = input.H();
                                if (!this.markets_.r()) {
                                    this.markets_ = GeneratedMessageLite.mutableCopy(this.markets_);
                                }
                                this.markets_.add(value);
                                continue;
                            }
                            // Unknown fields are skipped and not kept. skipField returns false on
                            // an end-group tag, which also ends the loop.
                            if (input.skipField(tag)) {
                                continue;
                            }
                        }
                        done = true;
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod declares no checked exceptions, so parse errors leave
                        // wrapped in RuntimeException with the partly filled message attached.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Plain I/O failures are turned into InvalidProtocolBufferException first,
                        // so callers see one error type.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            }
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Double-checked locking: only early callers take the lock, and only one parser is
                // ever created.
                if (PARSER == null) {
                    synchronized (WebSocketProtos$CancelAllOrdersRequest.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // GET_DEFAULT_INSTANCE and a finished stream merge both end up here.
        return DEFAULT_INSTANCE;
    }

    static {
        WebSocketProtos$CancelAllOrdersRequest defaultInstance = new WebSocketProtos$CancelAllOrdersRequest();
        DEFAULT_INSTANCE = defaultInstance;
        // Frozen once here. Builder and every parseFrom start from this instance.
        defaultInstance.makeImmutable();
    }

    public static WebSocketProtos$CancelAllOrdersRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<WebSocketProtos$CancelAllOrdersRequest> parser() {
        // Returns the same parser on every call, created on first use in dynamicMethod.
        return DEFAULT_INSTANCE.getParserForType();
    }
}

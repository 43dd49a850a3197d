package com.jaltano.internal;

import com.google.protobuf.n0_2;
import com.google.protobuf.r_2;
import com.google.protobuf.u_2;
import com.google.protobuf.y_2;

import java.io.IOException;
import java.io.InputStream;

/**
 * Message with one optional field, number 1, holding a FlashExchangeOrder. A null field means the
 * field is absent and is not written.
 */
public  final class WebSocketProtos$FlashExchangeOrderUpdate extends
        u_2<WebSocketProtos$FlashExchangeOrderUpdate, WebSocketProtos$FlashExchangeOrderUpdate.Builder> implements
        WebSocketProtos$FlashExchangeOrderUpdateOrBuilder {
    private WebSocketProtos$FlashExchangeOrderUpdate() {
    }
    public static final int FLASH_EXCHANGE_ORDER_FIELD_NUMBER = 1;
    /**
     * Null means unset. The getter never returns this null; it substitutes the default instance.
     */
    private WebSocketProtos$FlashExchangeOrder flashExchangeOrder_;

    public boolean hasFlashExchangeOrder() {
        return flashExchangeOrder_ != null;
    }
    public  WebSocketProtos$FlashExchangeOrder getFlashExchangeOrder() {
        // An empty order and an absent one read the same here. Use hasFlashExchangeOrder to tell
        // them apart.
        return flashExchangeOrder_ == null ? WebSocketProtos$FlashExchangeOrder.getDefaultInstance() : flashExchangeOrder_;
    }
    /**
     * Null is rejected; clearing the field is the only way to unset it. Only the Builder calls
     * this, after copyOnWrite.
     */
    private void setFlashExchangeOrder(WebSocketProtos$FlashExchangeOrder value) {
        if (value == null) {
            throw new NullPointerException();
        }
        flashExchangeOrder_ = value;

    }
    private  void setFlashExchangeOrder(
            WebSocketProtos$FlashExchangeOrder.Builder builderForValue) {
        flashExchangeOrder_ = builderForValue.build();

    }
    /**
     * Fields of value are layered over an existing order. If the field is unset or holds the
     * shared default instance, value replaces it outright.
     */
    private void mergeFlashExchangeOrder(WebSocketProtos$FlashExchangeOrder value) {
        if (flashExchangeOrder_ != null &&
                flashExchangeOrder_ != WebSocketProtos$FlashExchangeOrder.getDefaultInstance()) {
            flashExchangeOrder_ =
                    WebSocketProtos$FlashExchangeOrder.newBuilder(flashExchangeOrder_).mergeFrom(value).buildPartial_2();
        } else {
            flashExchangeOrder_ = value;
        }

    }
    private void clearFlashExchangeOrder() {  flashExchangeOrder_ = null;

    }

    @Override
    public void writeTo(com.google.protobuf.i_2 output)
            throws IOException {
        // An unset field contributes no bytes, so the empty message serializes to zero length.
        if (flashExchangeOrder_ != null) {
            output.x0(1, getFlashExchangeOrder());
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed. The cached value stays valid because the Builder copies the
        // instance before every change.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (flashExchangeOrder_ != null) {
            size += com.google.protobuf.i_2.D(1, getFlashExchangeOrder());
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static WebSocketProtos$FlashExchangeOrderUpdate parseFrom(
            com.google.protobuf.g_2 data)
            throws y_2 {
        return u_2.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static WebSocketProtos$FlashExchangeOrderUpdate parseFrom(
            com.google.protobuf.g_2 data,
            r_2 extensionRegistry)
            throws y_2 {
        return u_2.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WebSocketProtos$FlashExchangeOrderUpdate parseFrom(byte[] data)
            throws y_2 {
        return u_2.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static WebSocketProtos$FlashExchangeOrderUpdate parseFrom(
            byte[] data,
            r_2 extensionRegistry)
            throws y_2 {
        return u_2.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WebSocketProtos$FlashExchangeOrderUpdate parseFrom(InputStream input)
            throws IOException {
        return u_2.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static WebSocketProtos$FlashExchangeOrderUpdate parseFrom(
            InputStream input,
            r_2 extensionRegistry)
            throws IOException {
        return u_2.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static WebSocketProtos$FlashExchangeOrderUpdate parseDelimitedFrom(InputStream input)
            throws IOException {
        return u_2.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static WebSocketProtos$FlashExchangeOrderUpdate parseDelimitedFrom(
            InputStream input,
            r_2 extensionRegistry)
            throws IOException {
        return u_2.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static WebSocketProtos$FlashExchangeOrderUpdate parseFrom(
            com.google.protobuf.h_2 input)
            throws IOException {
        return u_2.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static WebSocketProtos$FlashExchangeOrderUpdate parseFrom(
            com.google.protobuf.h_2 input,
            r_2 extensionRegistry)
            throws IOException {
        return u_2.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        // Each builder starts from a copy of the immutable default instance.
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(WebSocketProtos$FlashExchangeOrderUpdate prototype) {
        return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Every mutator calls copyOnWrite first, so messages already built and the shared default are
     * never changed.
     */
    public static final class Builder extends
            u_2.a_2<
                    WebSocketProtos$FlashExchangeOrderUpdate, Builder> implements
            WebSocketProtos$FlashExchangeOrderUpdateOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        public  WebSocketProtos$FlashExchangeOrder getFlashExchangeOrder() {
            return instance.getFlashExchangeOrder();
        }
        public boolean hasFlashExchangeOrder() {
            return instance.hasFlashExchangeOrder();
        }
        public  Builder setFlashExchangeOrder(WebSocketProtos$FlashExchangeOrder value) {
            copyOnWrite();
            instance.setFlashExchangeOrder(value);
            return this;
        }
        public  Builder setFlashExchangeOrder(
                WebSocketProtos$FlashExchangeOrder.Builder builderForValue) {
            copyOnWrite();
            instance.setFlashExchangeOrder(builderForValue);
            return this;
        }
        public  Builder mergeFlashExchangeOrder(WebSocketProtos$FlashExchangeOrder value) {
            copyOnWrite();
            instance.mergeFlashExchangeOrder(value);
            return this;
        }
        public  Builder clearFlashExchangeOrder() {
            copyOnWrite();
            instance.clearFlashExchangeOrder();
            return this;
        }
    }
    @Override
    protected final Object dynamicMethod(
            u_2.i_2 method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new WebSocketProtos$FlashExchangeOrderUpdate();
            }
            case IS_INITIALIZED: {
                // The message has no required fields, so this check always passes with a non-null
                // result.
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // There is nothing to freeze: the only field holds a reference to a message.
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                u_2.j_2 visitor = (u_2.j_2) arg0;
                WebSocketProtos$FlashExchangeOrderUpdate other = (WebSocketProtos$FlashExchangeOrderUpdate) arg1;
                flashExchangeOrder_ = visitor.a(flashExchangeOrder_, other.flashExchangeOrder_);
                u_2.h_2 mergeFromVisitor = u_2.h_2.a;
                return this;
            }
            case MERGE_FROM_STREAM: {
                com.google.protobuf.h_2 input = (com.google.protobuf.h_2) arg0;
                r_2 extensionRegistry = (r_2) arg1;
                boolean done = false;
                // Reading continues until tag 0 or until the call for an unrecognised tag returns
                // false.
                while (!done) {
                    try {
                        int tag = input.I();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            // field 1, length-delimited: merge into any message already read
                            WebSocketProtos$FlashExchangeOrder.Builder subBuilder = null;
                            // If field 1 appears more than once, later occurrences are merged into
                            // the earlier one instead of replacing it.
                            if (flashExchangeOrder_ != null) {
                                subBuilder = (WebSocketProtos$FlashExchangeOrder.Builder) flashExchangeOrder_.toBuilder();
                            }
                            flashExchangeOrder_ = input.y(WebSocketProtos$FlashExchangeOrder.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(flashExchangeOrder_);
                                flashExchangeOrder_ = subBuilder.buildPartial_2();
                            }
                        } else if (!input.N(tag)) {
                            done = true;
                        }
                    } catch (y_2 e) {
                        // Both kinds of failure reach the caller as a RuntimeException. An
                        // IOException is first converted to the same parse exception type.
                        throw new RuntimeException(e.i(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new y_2(e.getMessage()).i(this));
                    }
                }
            }
            // fall through

            case GET_DEFAULT_INSTANCE: {
                // MERGE_FROM_STREAM also ends here. The parsed data lives in this instance, not in
                // the returned default.
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                n0_2<WebSocketProtos$FlashExchangeOrderUpdate> parser = PARSER;
                // Double-checked locking, so the parser is created at most once. It relies on
                // PARSER being volatile.
                if (parser == null) {
                    synchronized (WebSocketProtos$FlashExchangeOrderUpdate.class) {
                        parser = PARSER;
                        if (parser == null) {
                            PARSER = parser =
                                    new u_2.b_2<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return parser;
            }
        }
        // Any method kind not listed above is unsupported.
        throw new UnsupportedOperationException();
    }


    private static final WebSocketProtos$FlashExchangeOrderUpdate DEFAULT_INSTANCE;
    static {
        // A single immutable instance, shared by every builder, parse call and getter fallback.
        DEFAULT_INSTANCE = new WebSocketProtos$FlashExchangeOrderUpdate();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static WebSocketProtos$FlashExchangeOrderUpdate getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile n0_2<WebSocketProtos$FlashExchangeOrderUpdate> PARSER;

    public static n0_2<WebSocketProtos$FlashExchangeOrderUpdate> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}

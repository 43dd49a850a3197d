package com.jaltano.internal;

import com.google.protobuf.n0_2;
import com.google.protobuf.r_2;
import com.google.protobuf.u_2;
import com.google.protobuf.y_2;

import java.io.IOException;
import java.io.InputStream;

/**
 * Message wrapping one optional Account in field 1. Unlike Account's string fields, presence is
 * tracked here: null means absent.
 */
public final class WebSocketProtos$AccountUpdate
        extends u_2<WebSocketProtos$AccountUpdate, WebSocketProtos$AccountUpdate.Builder>
        implements WebSocketProtos$AccountUpdateOrBuilder {
    public static final int ACCOUNT_FIELD_NUMBER = 1;
    private static final WebSocketProtos$AccountUpdate DEFAULT_INSTANCE;
    private static volatile n0_2<WebSocketProtos$AccountUpdate> PARSER;
    /**
     * Null when unset. getAccount hides this by returning the default Account.
     */
    private WebSocketProtos$Account account_;

    /**
     * Mutable front for the message. Every mutating call runs copyOnWrite first, so previously
     * built messages stay unchanged.
     */
    public static final class Builder
            extends u_2.a_2<WebSocketProtos$AccountUpdate, Builder>
            implements WebSocketProtos$AccountUpdateOrBuilder {

        public Builder clearAccount() {
            copyOnWrite();
            ((WebSocketProtos$AccountUpdate)this.instance).clearAccount();
            return this;
        }

        public WebSocketProtos$Account getAccount() {
            return this.instance.getAccount();
        }

        public boolean hasAccount() {
            return this.instance.hasAccount();
        }

        public Builder mergeAccount(WebSocketProtos$Account value) {
            copyOnWrite();
            ((WebSocketProtos$AccountUpdate)this.instance).mergeAccount(value);
            return this;
        }

        public Builder setAccount(WebSocketProtos$Account value) {
            copyOnWrite();
            ((WebSocketProtos$AccountUpdate)this.instance).setAccount(value);
            return this;
        }

        public Builder setAccount(WebSocketProtos$Account.Builder builderForValue) {
            copyOnWrite();
            ((WebSocketProtos$AccountUpdate)this.instance).setAccount(builderForValue);
            return this;
        }

        private Builder() {
            super(WebSocketProtos$AccountUpdate.DEFAULT_INSTANCE);
        }
    }


    private WebSocketProtos$AccountUpdate() {
    }

    /**
     * Back to null, so hasAccount turns false and nothing is written for field 1.
     */
    private void clearAccount() {
        this.account_ = null;
    }

    public static WebSocketProtos$AccountUpdate getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * If nothing or only the default instance is held, value is taken as it is. Otherwise value's
     * non-empty fields are merged over a copy of the current account. Example: current {asset
     * "BTC", balance "1"} merged with {balance "2"} gives {asset "BTC", balance "2"}.
     */
    private void mergeAccount(WebSocketProtos$Account value) {
        if (this.account_ == null || this.account_ == WebSocketProtos$Account.getDefaultInstance()) {
            this.account_ = value;
        } else {
            this.account_ = WebSocketProtos$Account.newBuilder(this.account_).mergeFrom(value).buildPartial_2();
        }
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static WebSocketProtos$AccountUpdate parseDelimitedFrom(InputStream inputStream) throws IOException {
        return u_2.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static WebSocketProtos$AccountUpdate parseFrom(com.google.protobuf.g_2 data) throws y_2 {
        return u_2.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static n0_2<WebSocketProtos$AccountUpdate> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Null throws NullPointerException; use clearAccount to remove the account instead.
     */
    private void setAccount(WebSocketProtos$Account value) {
        if (value != null) {
            this.account_ = value;
            return;
        }
        throw new NullPointerException();
    }

    protected final Object dynamicMethod(u_2.i_2 method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new WebSocketProtos$AccountUpdate();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                this.account_ = ((u_2.j_2) arg0).a(this.account_, ((WebSocketProtos$AccountUpdate) arg1).account_);
                u_2.h_2 visitorInstance = u_2.h_2.a;
                return this;
            case MERGE_FROM_STREAM:
                com.google.protobuf.h_2 input = (com.google.protobuf.h_2) arg0;
                r_2 extensionRegistry = (r_2) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.I();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            // Takes a snapshot of the existing account before parsing overwrites
                            // the field. A repeated field 1 in the stream is then merged into the
                            // earlier value rather than replacing it, as protobuf requires for
                            // embedded messages.
                            WebSocketProtos$Account.Builder subBuilder = null;
                            if (this.account_ != null) {
                                subBuilder = (WebSocketProtos$Account.Builder) this.account_.toBuilder();
                            }
                            // Tag 10 is field 1 with wire type 2 (1<<3|2).
                            this.account_ = input.y(WebSocketProtos$Account.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.account_);
                                this.account_ = subBuilder.buildPartial_2();
                            }
                        } else if (!input.N(tag)) {
                            done = true;
                        }
                    } catch (y_2 e) {
                        throw new RuntimeException(e.i(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new y_2(e2.getMessage()).i(this));
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Double-checked locking: PARSER is volatile, so the parser is built once and seen
                // whole by every thread.
                if (PARSER == null) {
                    synchronized (WebSocketProtos$AccountUpdate.class) {
                        if (PARSER == null) {
                            PARSER = new u_2.b_2<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    /**
     * Never returns null. An absent account reads as the default instance, so use hasAccount to
     * tell absent from empty.
     */
    public WebSocketProtos$Account getAccount() {
        return this.account_ == null ? WebSocketProtos$Account.getDefaultInstance() : this.account_;
    }

    /**
     * Cached after the first call, with -1 meaning not computed. Presence is a null check, so an
     * Account whose fields are all empty still counts and is written.
     */
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (this.account_ != null) {
            size = 0 + com.google.protobuf.i_2.D(1, getAccount());
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    public boolean hasAccount() {
        return this.account_ != null;
    }

    /**
     * Must test the same condition as getSerializedSize.
     */
    public void writeTo(com.google.protobuf.i_2 output) throws IOException {
        if (this.account_ != null) {
            output.x0(1, getAccount());
        }
    }

    public static Builder newBuilder(WebSocketProtos$AccountUpdate prototype) {
        return ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
    }

    public static WebSocketProtos$AccountUpdate parseDelimitedFrom(InputStream inputStream, r_2 extensionRegistry) throws IOException {
        return u_2.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static WebSocketProtos$AccountUpdate parseFrom(com.google.protobuf.g_2 data, r_2 extensionRegistry) throws y_2 {
        return u_2.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WebSocketProtos$AccountUpdate parseFrom(byte[] data) throws y_2 {
        return u_2.parseFrom(DEFAULT_INSTANCE, data);
    }

    /**
     * Builds the given builder now; later changes to that builder do not reach this message.
     */
    private void setAccount(WebSocketProtos$Account.Builder builderForValue) {
        this.account_ = builderForValue.build();
    }

    public static WebSocketProtos$AccountUpdate parseFrom(byte[] data, r_2 extensionRegistry) throws y_2 {
        return u_2.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WebSocketProtos$AccountUpdate parseFrom(InputStream input) throws IOException {
        return u_2.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$AccountUpdate parseFrom(InputStream input, r_2 extensionRegistry) throws IOException {
        return u_2.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WebSocketProtos$AccountUpdate parseFrom(com.google.protobuf.h_2 input) throws IOException {
        return u_2.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$AccountUpdate parseFrom(com.google.protobuf.h_2 input, r_2 extensionRegistry) throws IOException {
        return u_2.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    static {
        // The default instance holds a null account, so hasAccount is false on it.
        WebSocketProtos$AccountUpdate defaultInstance = new WebSocketProtos$AccountUpdate();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }
}

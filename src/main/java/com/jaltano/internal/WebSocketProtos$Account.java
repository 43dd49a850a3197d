package com.jaltano.internal;

import com.google.protobuf.n0_2;
import com.google.protobuf.r_2;
import com.google.protobuf.u_2;
import com.google.protobuf.y_2;

import java.io.IOException;
import java.io.InputStream;

/**
 * Immutable message with three string fields: asset (field 1), balance (field 2) and locked
 * balance (field 3). An empty string counts as unset and is never written out.
 */
public final class WebSocketProtos$Account
        extends u_2<WebSocketProtos$Account, WebSocketProtos$Account.Builder>
        implements WebSocketProtos$AccountOrBuilder {
    public static final int ASSET_FIELD_NUMBER = 1;
    /**
     * Shared empty prototype. The builder, every parse method and the clear methods all start from
     * it.
     */
    private static final WebSocketProtos$Account DEFAULT_INSTANCE;
    public static final int BALANCE_FIELD_NUMBER = 2;
    public static final int LOCKED_BALANCE_FIELD_NUMBER = 3;
    /**
     * Created lazily in GET_PARSER. It is volatile so that the double-checked lock there publishes
     * a fully built parser to other threads.
     */
    private static volatile n0_2<WebSocketProtos$Account> PARSER;
    private String asset_ = "";
    private String balance_ = "";
    private String lockedBalance_ = "";

    /**
     * Mutable front for the message. Each setter and clear calls copyOnWrite first, so a message
     * already built from this builder keeps its values.
     */
    public static final class Builder
            extends u_2.a_2<WebSocketProtos$Account, Builder>
            implements WebSocketProtos$AccountOrBuilder {

        public Builder clearAsset() {
            copyOnWrite();
            ((WebSocketProtos$Account)this.instance).clearAsset();
            return this;
        }

        public Builder clearBalance() {
            copyOnWrite();
            ((WebSocketProtos$Account)this.instance).clearBalance();
            return this;
        }

        public Builder clearLockedBalance() {
            copyOnWrite();
            ((WebSocketProtos$Account)this.instance).clearLockedBalance();
            return this;
        }

        public String getAsset() {
            return this.instance.getAsset();
        }

        public com.google.protobuf.g_2 getAssetBytes() {
            return this.instance.getAssetBytes();
        }

        public String getBalance() {
            return this.instance.getBalance();
        }

        public com.google.protobuf.g_2 getBalanceBytes() {
            return this.instance.getBalanceBytes();
        }

        public String getLockedBalance() {
            return this.instance.getLockedBalance();
        }

        public com.google.protobuf.g_2 getLockedBalanceBytes() {
            return this.instance.getLockedBalanceBytes();
        }

        public Builder setAsset(String value) {
            copyOnWrite();
            ((WebSocketProtos$Account)this.instance).setAsset(value);
            return this;
        }

        public Builder setAssetBytes(com.google.protobuf.g_2 value) {
            copyOnWrite();
            ((WebSocketProtos$Account)this.instance).setAssetBytes(value);
            return this;
        }

        public Builder setBalance(String value) {
            copyOnWrite();
            ((WebSocketProtos$Account)this.instance).setBalance(value);
            return this;
        }

        public Builder setBalanceBytes(com.google.protobuf.g_2 value) {
            copyOnWrite();
            ((WebSocketProtos$Account)this.instance).setBalanceBytes(value);
            return this;
        }

        public Builder setLockedBalance(String value) {
            copyOnWrite();
            ((WebSocketProtos$Account)this.instance).setLockedBalance(value);
            return this;
        }

        public Builder setLockedBalanceBytes(com.google.protobuf.g_2 value) {
            copyOnWrite();
            ((WebSocketProtos$Account)this.instance).setLockedBalanceBytes(value);
            return this;
        }

        private Builder() {
            super(WebSocketProtos$Account.DEFAULT_INSTANCE);
        }
    }

    private WebSocketProtos$Account() {
    }

    /**
     * Resets to the default instance's value, which is what an unset field holds. The field then
     * drops out of getSerializedSize and writeTo.
     */
    private void clearAsset() {
        this.asset_ = getDefaultInstance().getAsset();
    }

    private void clearBalance() {
        this.balance_ = getDefaultInstance().getBalance();
    }

    private void clearLockedBalance() {
        this.lockedBalance_ = getDefaultInstance().getLockedBalance();
    }

    public static WebSocketProtos$Account getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static WebSocketProtos$Account parseDelimitedFrom(InputStream inputStream) throws IOException {
        return u_2.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static WebSocketProtos$Account parseFrom(com.google.protobuf.g_2 data) throws y_2 {
        return u_2.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static n0_2<WebSocketProtos$Account> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * A null value throws NullPointerException and leaves the field unchanged.
     */
    private void setAsset(String value) {
        if (value != null) {
            this.asset_ = value;
            return;
        }
        throw new NullPointerException();
    }

    /**
     * The UTF-8 check runs before assignment, so bytes that fail it never reach the field. Null
     * throws NullPointerException.
     */
    private void setAssetBytes(com.google.protobuf.g_2 value) {
        if (value != null) {
            com.google.protobuf.b_2.checkByteStringIsUtf8(value);
            this.asset_ = value.N();
            return;
        }
        throw new NullPointerException();
    }

    private void setBalance(String value) {
        if (value != null) {
            this.balance_ = value;
            return;
        }
        throw new NullPointerException();
    }

    private void setBalanceBytes(com.google.protobuf.g_2 value) {
        if (value != null) {
            com.google.protobuf.b_2.checkByteStringIsUtf8(value);
            this.balance_ = value.N();
            return;
        }
        throw new NullPointerException();
    }

    private void setLockedBalance(String value) {
        if (value != null) {
            this.lockedBalance_ = value;
            return;
        }
        throw new NullPointerException();
    }

    private void setLockedBalanceBytes(com.google.protobuf.g_2 value) {
        if (value != null) {
            com.google.protobuf.b_2.checkByteStringIsUtf8(value);
            this.lockedBalance_ = value.N();
            return;
        }
        throw new NullPointerException();
    }

    /**
     * Dispatches construction, merging, stream parsing and parser lookup on the given method. Any
     * case not listed throws UnsupportedOperationException.
     */
    protected final Object dynamicMethod(u_2.i_2 method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new WebSocketProtos$Account();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                // Each field is passed with flags telling whether it is non-empty on this side and
                // on the other side.
                u_2.j_2 visitor = (u_2.j_2) arg0;
                WebSocketProtos$Account other = (WebSocketProtos$Account) arg1;
                this.asset_ = visitor.f(!this.asset_.isEmpty(), this.asset_, !other.asset_.isEmpty(), other.asset_);
                this.balance_ = visitor.f(!this.balance_.isEmpty(), this.balance_, !other.balance_.isEmpty(), other.balance_);
                this.lockedBalance_ = visitor.f(!this.lockedBalance_.isEmpty(), this.lockedBalance_, !other.lockedBalance_.isEmpty(), other.lockedBalance_);
                u_2.h_2 visitorInstance = u_2.h_2.a;
                return this;
            case MERGE_FROM_STREAM:
                com.google.protobuf.h_2 input = (com.google.protobuf.h_2) arg0;
                r_2 extensionRegistry = (r_2) arg1;
                boolean done = false;
                // Reads tags until a tag ends the loop. Tags follow the protobuf wire format: the
                // field number is shifted left by three and ORed with wire type 2
                // (length-delimited). Field 1 is 1<<3|2 = 10, field 2 is 18 and field 3 is 26.
                while (!done) {
                    try {
                        int tag = input.I();
                        // A tag of 0 marks the end of input.
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            // If a string field appears more than once in the stream, the last
                            // occurrence wins.
                            this.asset_ = input.H();
                        } else if (tag == 18) {
                            this.balance_ = input.H();
                        } else if (tag == 26) {
                            this.lockedBalance_ = input.H();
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
            // This case and the end of stream parsing both fall through to return
            // DEFAULT_INSTANCE.
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (WebSocketProtos$Account.class) {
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

    public String getAsset() {
        return this.asset_;
    }

    public com.google.protobuf.g_2 getAssetBytes() {
        return com.google.protobuf.g_2.w(this.asset_);
    }

    public String getBalance() {
        return this.balance_;
    }

    public com.google.protobuf.g_2 getBalanceBytes() {
        return com.google.protobuf.g_2.w(this.balance_);
    }

    public String getLockedBalance() {
        return this.lockedBalance_;
    }

    public com.google.protobuf.g_2 getLockedBalanceBytes() {
        return com.google.protobuf.g_2.w(this.lockedBalance_);
    }

    /**
     * Memoized, with -1 meaning not yet computed. The emptiness checks here must match those in
     * writeTo, or the computed size would disagree with the bytes written.
     */
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (!this.asset_.isEmpty()) {
            size = 0 + com.google.protobuf.i_2.M(1, getAsset());
        }
        if (!this.balance_.isEmpty()) {
            size += com.google.protobuf.i_2.M(2, getBalance());
        }
        if (!this.lockedBalance_.isEmpty()) {
            size += com.google.protobuf.i_2.M(3, getLockedBalance());
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    public void writeTo(com.google.protobuf.i_2 output) throws IOException {
        // Emits fields in field-number order and skips empty strings, matching getSerializedSize.
        if (!this.asset_.isEmpty()) {
            output.G0(1, getAsset());
        }
        if (!this.balance_.isEmpty()) {
            output.G0(2, getBalance());
        }
        if (!this.lockedBalance_.isEmpty()) {
            output.G0(3, getLockedBalance());
        }
    }

    /**
     * Copies the prototype's fields into a fresh builder. The prototype itself is not modified.
     */
    public static Builder newBuilder(WebSocketProtos$Account prototype) {
        return ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
    }

    public static WebSocketProtos$Account parseDelimitedFrom(InputStream inputStream, r_2 extensionRegistry) throws IOException {
        return u_2.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static WebSocketProtos$Account parseFrom(com.google.protobuf.g_2 data, r_2 extensionRegistry) throws y_2 {
        return u_2.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WebSocketProtos$Account parseFrom(byte[] data) throws y_2 {
        return u_2.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WebSocketProtos$Account parseFrom(byte[] data, r_2 extensionRegistry) throws y_2 {
        return u_2.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WebSocketProtos$Account parseFrom(InputStream input) throws IOException {
        return u_2.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$Account parseFrom(InputStream input, r_2 extensionRegistry) throws IOException {
        return u_2.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WebSocketProtos$Account parseFrom(com.google.protobuf.h_2 input) throws IOException {
        return u_2.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$Account parseFrom(com.google.protobuf.h_2 input, r_2 extensionRegistry) throws IOException {
        return u_2.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    static {
        // The Builder constructor reads DEFAULT_INSTANCE, so this block must finish before any
        // builder or parse call can work.
        WebSocketProtos$Account defaultInstance = new WebSocketProtos$Account();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }
}

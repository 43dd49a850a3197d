package com.jaltano.internal;

import com.google.protobuf.n0_2;
import com.google.protobuf.r_2;
import com.google.protobuf.u_2;
import com.google.protobuf.y_2;

import java.io.IOException;
import java.io.InputStream;

/**
 * Message with three string fields (1 to 3) and two MarginAccount sub-messages (4 and 5). It can
 * only be changed through its Builder.
 */
public final class WebSocketProtos$MarginMarketAccount extends u_2<WebSocketProtos$MarginMarketAccount, WebSocketProtos$MarginMarketAccount.Builder> implements WebSocketProtos$MarginMarketAccountOrBuilder {
    public static final int BASE_FIELD_NUMBER = 4;
    /**
     * Shared by every caller and made immutable in the static block. Parsing, newBuilder and
     * getDefaultInstance all start from it.
     */
    private static final WebSocketProtos$MarginMarketAccount DEFAULT_INSTANCE = new WebSocketProtos$MarginMarketAccount();
    public static final int LIQUIDATION_PRICE_FIELD_NUMBER = 3;
    public static final int NAME_FIELD_NUMBER = 1;
    /**
     * Volatile, so the double-checked creation under GET_PARSER hands other threads a fully built
     * parser.
     */
    private static volatile n0_2<WebSocketProtos$MarginMarketAccount> PARSER = null;
    public static final int QUOTA_FIELD_NUMBER = 5;
    public static final int RISK_RATE_FIELD_NUMBER = 2;
    private WebSocketProtos$MarginAccount base_;
    private String liquidationPrice_ = "";
    private String name_ = "";
    private WebSocketProtos$MarginAccount quota_;
    private String riskRate_ = "";

    /**
     * Holds its state in instance, which starts from DEFAULT_INSTANCE. Every read and write is
     * delegated to that instance.
     */
    public static final class Builder extends u_2.a_2<WebSocketProtos$MarginMarketAccount, Builder> implements WebSocketProtos$MarginMarketAccountOrBuilder {
        private Builder() {
            super(WebSocketProtos$MarginMarketAccount.DEFAULT_INSTANCE);
        }

        public String getName() {
            return ((WebSocketProtos$MarginMarketAccount) this.instance).getName();
        }

        public com.google.protobuf.g_2 getNameBytes() {
            return ((WebSocketProtos$MarginMarketAccount) this.instance).getNameBytes();
        }

        /**
         * copyOnWrite runs before instance is touched, as in every setter here. The message's own
         * setters are private and reached only through these Builder methods.
         */
        public Builder setName(String value) {
            copyOnWrite();
            ((WebSocketProtos$MarginMarketAccount) this.instance).setName(value);
            return this;
        }

        public Builder setNameBytes(com.google.protobuf.g_2 value) {
            copyOnWrite();
            ((WebSocketProtos$MarginMarketAccount) this.instance).setNameBytes(value);
            return this;
        }

        public String getRiskRate() {
            return ((WebSocketProtos$MarginMarketAccount) this.instance).getRiskRate();
        }

        public com.google.protobuf.g_2 getRiskRateBytes() {
            return ((WebSocketProtos$MarginMarketAccount) this.instance).getRiskRateBytes();
        }

        public Builder setRiskRate(String value) {
            copyOnWrite();
            ((WebSocketProtos$MarginMarketAccount) this.instance).setRiskRate(value);
            return this;
        }

        public Builder setRiskRateBytes(com.google.protobuf.g_2 value) {
            copyOnWrite();
            ((WebSocketProtos$MarginMarketAccount) this.instance).setRiskRateBytes(value);
            return this;
        }

        public String getLiquidationPrice() {
            return ((WebSocketProtos$MarginMarketAccount) this.instance).getLiquidationPrice();
        }

        public com.google.protobuf.g_2 getLiquidationPriceBytes() {
            return ((WebSocketProtos$MarginMarketAccount) this.instance).getLiquidationPriceBytes();
        }

        public Builder setLiquidationPrice(String value) {
            copyOnWrite();
            ((WebSocketProtos$MarginMarketAccount) this.instance).setLiquidationPrice(value);
            return this;
        }

        public Builder setLiquidationPriceBytes(com.google.protobuf.g_2 value) {
            copyOnWrite();
            ((WebSocketProtos$MarginMarketAccount) this.instance).setLiquidationPriceBytes(value);
            return this;
        }

        public boolean hasBase() {
            return ((WebSocketProtos$MarginMarketAccount) this.instance).hasBase();
        }

        public WebSocketProtos$MarginAccount getBase() {
            return ((WebSocketProtos$MarginMarketAccount) this.instance).getBase();
        }

        public Builder setBase(WebSocketProtos$MarginAccount value) {
            copyOnWrite();
            ((WebSocketProtos$MarginMarketAccount) this.instance).setBase(value);
            return this;
        }

        public Builder setBase(WebSocketProtos$MarginAccount.Builder builderForValue) {
            copyOnWrite();
            ((WebSocketProtos$MarginMarketAccount) this.instance).setBase(builderForValue);
            return this;
        }

        public Builder mergeBase(WebSocketProtos$MarginAccount value) {
            copyOnWrite();
            ((WebSocketProtos$MarginMarketAccount) this.instance).mergeBase(value);
            return this;
        }

        public Builder clearBase() {
            copyOnWrite();
            ((WebSocketProtos$MarginMarketAccount) this.instance).clearBase();
            return this;
        }

        public boolean hasQuota() {
            return ((WebSocketProtos$MarginMarketAccount) this.instance).hasQuota();
        }

        public WebSocketProtos$MarginAccount getQuota() {
            return ((WebSocketProtos$MarginMarketAccount) this.instance).getQuota();
        }

        public Builder setQuota(WebSocketProtos$MarginAccount value) {
            copyOnWrite();
            ((WebSocketProtos$MarginMarketAccount) this.instance).setQuota(value);
            return this;
        }

        public Builder setQuota(WebSocketProtos$MarginAccount.Builder builderForValue) {
            copyOnWrite();
            ((WebSocketProtos$MarginMarketAccount) this.instance).setQuota(builderForValue);
            return this;
        }

        public Builder mergeQuota(WebSocketProtos$MarginAccount value) {
            copyOnWrite();
            ((WebSocketProtos$MarginMarketAccount) this.instance).mergeQuota(value);
            return this;
        }

        public Builder clearQuota() {
            copyOnWrite();
            ((WebSocketProtos$MarginMarketAccount) this.instance).clearQuota();
            return this;
        }
    }

    /**
     * Private, so instances come only from DEFAULT_INSTANCE, NEW_MUTABLE_INSTANCE and parsing.
     */
    private WebSocketProtos$MarginMarketAccount() {
    }

    public String getName() {
        return this.name_;
    }

    public com.google.protobuf.g_2 getNameBytes() {
        return com.google.protobuf.g_2.w(this.name_);
    }

    /**
     * Null is rejected with NullPointerException. An empty string means the field is left out by
     * writeTo.
     */
    private void setName(String value) {
        if (value != null) {
            this.name_ = value;
            return;
        }
        throw new NullPointerException();
    }

    /**
     * The bytes must pass checkByteStringIsUtf8 before the String is stored. Null is rejected as
     * in setName.
     */
    private void setNameBytes(com.google.protobuf.g_2 value) {
        if (value != null) {
            com.google.protobuf.b_2.checkByteStringIsUtf8(value);
            this.name_ = value.N();
            return;
        }
        throw new NullPointerException();
    }

    /**
     * Resets to the default instance's value, which is the "" the field starts with.
     */
    private void clearName() {
        this.name_ = getDefaultInstance().getName();
    }

    public String getRiskRate() {
        return this.riskRate_;
    }

    public com.google.protobuf.g_2 getRiskRateBytes() {
        return com.google.protobuf.g_2.w(this.riskRate_);
    }

    private void setRiskRate(String value) {
        if (value != null) {
            this.riskRate_ = value;
            return;
        }
        throw new NullPointerException();
    }

    private void setRiskRateBytes(com.google.protobuf.g_2 value) {
        if (value != null) {
            com.google.protobuf.b_2.checkByteStringIsUtf8(value);
            this.riskRate_ = value.N();
            return;
        }
        throw new NullPointerException();
    }

    private void clearRiskRate() {
        this.riskRate_ = getDefaultInstance().getRiskRate();
    }

    public String getLiquidationPrice() {
        return this.liquidationPrice_;
    }

    public com.google.protobuf.g_2 getLiquidationPriceBytes() {
        return com.google.protobuf.g_2.w(this.liquidationPrice_);
    }

    private void setLiquidationPrice(String value) {
        if (value != null) {
            this.liquidationPrice_ = value;
            return;
        }
        throw new NullPointerException();
    }

    private void setLiquidationPriceBytes(com.google.protobuf.g_2 value) {
        if (value != null) {
            com.google.protobuf.b_2.checkByteStringIsUtf8(value);
            this.liquidationPrice_ = value.N();
            return;
        }
        throw new NullPointerException();
    }

    private void clearLiquidationPrice() {
        this.liquidationPrice_ = getDefaultInstance().getLiquidationPrice();
    }

    /**
     * Presence is tracked by null, not by content. A base set to an all-default MarginAccount
     * still reports true and is still written.
     */
    public boolean hasBase() {
        return this.base_ != null;
    }

    /**
     * Never returns null. An unset base reads as the shared default instance, so only hasBase
     * tells the two apart.
     */
    public WebSocketProtos$MarginAccount getBase() {
        return this.base_ == null ? WebSocketProtos$MarginAccount.getDefaultInstance() : this.base_;
    }

    private void setBase(WebSocketProtos$MarginAccount value) {
        if (value != null) {
            this.base_ = value;
            return;
        }
        throw new NullPointerException();
    }

    private void setBase(WebSocketProtos$MarginAccount.Builder builderForValue) {
        this.base_ = (WebSocketProtos$MarginAccount) builderForValue.build();
    }

    /**
     * An unset base, or one that is the shared default instance, is replaced by value itself.
     * Otherwise value's fields are merged onto the current base and the result is stored.
     */
    private void mergeBase(WebSocketProtos$MarginAccount value) {
        if (this.base_ == null || this.base_ == WebSocketProtos$MarginAccount.getDefaultInstance()) {
            this.base_ = value;
        } else {
            this.base_ = (WebSocketProtos$MarginAccount) WebSocketProtos$MarginAccount.newBuilder(this.base_).mergeFrom(value).buildPartial_2();
        }
    }

    /**
     * Back to null, so hasBase turns false and field 4 is no longer written.
     */
    private void clearBase() {
        this.base_ = null;
    }

    public boolean hasQuota() {
        return this.quota_ != null;
    }

    public WebSocketProtos$MarginAccount getQuota() {
        return this.quota_ == null ? WebSocketProtos$MarginAccount.getDefaultInstance() : this.quota_;
    }

    private void setQuota(WebSocketProtos$MarginAccount value) {
        if (value != null) {
            this.quota_ = value;
            return;
        }
        throw new NullPointerException();
    }

    private void setQuota(WebSocketProtos$MarginAccount.Builder builderForValue) {
        this.quota_ = (WebSocketProtos$MarginAccount) builderForValue.build();
    }

    /**
     * Same rule as mergeBase: an unset or default quota is replaced outright, and any other quota
     * is merged with value.
     */
    private void mergeQuota(WebSocketProtos$MarginAccount value) {
        if (this.quota_ == null || this.quota_ == WebSocketProtos$MarginAccount.getDefaultInstance()) {
            this.quota_ = value;
        } else {
            this.quota_ = (WebSocketProtos$MarginAccount) WebSocketProtos$MarginAccount.newBuilder(this.quota_).mergeFrom(value).buildPartial_2();
        }
    }

    private void clearQuota() {
        this.quota_ = null;
    }

    /**
     * Empty strings and null sub-messages are skipped, so a default-valued field costs no bytes.
     * Fields go out in field-number order. getSerializedSize applies the same tests in the same
     * order and must stay in step with this method.
     */
    public void writeTo(com.google.protobuf.i_2 output) throws IOException {
        if (!this.name_.isEmpty()) {
            output.G0(1, getName());
        }
        if (!this.riskRate_.isEmpty()) {
            output.G0(2, getRiskRate());
        }
        if (!this.liquidationPrice_.isEmpty()) {
            output.G0(3, getLiquidationPrice());
        }
        if (this.base_ != null) {
            output.x0(4, getBase());
        }
        if (this.quota_ != null) {
            output.x0(5, getQuota());
        }
    }

    public int getSerializedSize() {
        // -1 means not computed yet. Later calls reuse the cached size, which holds because fields
        // change only through private setters that the Builder calls after copyOnWrite.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (!this.name_.isEmpty()) {
            // For example, a 3-character ASCII name takes one tag byte, one length byte and three
            // data bytes, 5 in all.
            size = 0 + com.google.protobuf.i_2.M(1, getName());
        }
        if (!this.riskRate_.isEmpty()) {
            size += com.google.protobuf.i_2.M(2, getRiskRate());
        }
        if (!this.liquidationPrice_.isEmpty()) {
            size += com.google.protobuf.i_2.M(3, getLiquidationPrice());
        }
        if (this.base_ != null) {
            size += com.google.protobuf.i_2.D(4, getBase());
        }
        if (this.quota_ != null) {
            size += com.google.protobuf.i_2.D(5, getQuota());
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    public static WebSocketProtos$MarginMarketAccount parseFrom(com.google.protobuf.g_2 data) throws y_2 {
        return (WebSocketProtos$MarginMarketAccount) u_2.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WebSocketProtos$MarginMarketAccount parseFrom(com.google.protobuf.g_2 data, r_2 extensionRegistry) throws y_2 {
        return (WebSocketProtos$MarginMarketAccount) u_2.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WebSocketProtos$MarginMarketAccount parseFrom(byte[] data) throws y_2 {
        return (WebSocketProtos$MarginMarketAccount) u_2.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static WebSocketProtos$MarginMarketAccount parseFrom(byte[] data, r_2 extensionRegistry) throws y_2 {
        return (WebSocketProtos$MarginMarketAccount) u_2.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static WebSocketProtos$MarginMarketAccount parseFrom(InputStream input) throws IOException {
        return (WebSocketProtos$MarginMarketAccount) u_2.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$MarginMarketAccount parseFrom(InputStream input, r_2 extensionRegistry) throws IOException {
        return (WebSocketProtos$MarginMarketAccount) u_2.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Reads a length prefix before the message, so several messages can follow one another on one
     * stream.
     */
    public static WebSocketProtos$MarginMarketAccount parseDelimitedFrom(InputStream input) throws IOException {
        return (WebSocketProtos$MarginMarketAccount) u_2.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$MarginMarketAccount parseDelimitedFrom(InputStream input, r_2 extensionRegistry) throws IOException {
        return (WebSocketProtos$MarginMarketAccount) u_2.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WebSocketProtos$MarginMarketAccount parseFrom(com.google.protobuf.h_2 input) throws IOException {
        return (WebSocketProtos$MarginMarketAccount) u_2.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static WebSocketProtos$MarginMarketAccount parseFrom(com.google.protobuf.h_2 input, r_2 extensionRegistry) throws IOException {
        return (WebSocketProtos$MarginMarketAccount) u_2.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Starts from the default, then merges prototype, so every field set in prototype is taken
     * over.
     */
    public static Builder newBuilder(WebSocketProtos$MarginMarketAccount prototype) {
        return (Builder) ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
    }

    public static WebSocketProtos$MarginMarketAccount getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static n0_2<WebSocketProtos$MarginMarketAccount> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    protected final Object dynamicMethod(u_2.i_2 method, Object arg0, Object arg1) {
        WebSocketProtos$MarginMarketAccount other;
        com.google.protobuf.h_2 input;
        r_2 extensionRegistry;
        boolean done;
        int tag;
        WebSocketProtos$MarginAccount.Builder subBuilder;
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new WebSocketProtos$MarginMarketAccount();
            // The result is the same for every instance, because no field is checked here.
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                u_2.j_2 visitor = (u_2.j_2) arg0;
                other = (WebSocketProtos$MarginMarketAccount) arg1;
                // A string counts as present only when it is non-empty, matching what writeTo
                // writes.
                this.name_ = visitor.f(!this.name_.isEmpty(), this.name_, !other.name_.isEmpty(), other.name_);
                this.riskRate_ = visitor.f(!this.riskRate_.isEmpty(), this.riskRate_, !other.riskRate_.isEmpty(), other.riskRate_);
                this.liquidationPrice_ = visitor.f(!this.liquidationPrice_.isEmpty(), this.liquidationPrice_, !other.liquidationPrice_.isEmpty(), other.liquidationPrice_);
                this.base_ = (WebSocketProtos$MarginAccount) visitor.a(this.base_, other.base_);
                this.quota_ = (WebSocketProtos$MarginAccount) visitor.a(this.quota_, other.quota_);
                u_2.h_2 mergeFromVisitor = u_2.h_2.a;
                return this;
            case MERGE_FROM_STREAM:
                input = (com.google.protobuf.h_2) arg0;
                extensionRegistry = (r_2) arg1;
                done = false;
                while (!done) {
                    try {
                        tag = input.I();
                        if (tag != 0) {
                            // Each tag is (field number << 3) | 2, the length-delimited wire type:
                            // 10 is field 1, 18 is field 2, 26 is field 3, 34 is field 4 and 42 is
                            // field 5. A field number changed at the top must be changed here too.
                            if (tag == 10) {
                                this.name_ = input.H();
                            } else if (tag == 18) {
                                this.riskRate_ = input.H();
                            } else if (tag == 26) {
                                this.liquidationPrice_ = input.H();
                            } else if (tag == 34) {
                                // If field 4 appears more than once in the stream, the new value
                                // is merged into the one already read instead of replacing it.
                                // String fields simply keep the last value seen.
                                subBuilder = null;
                                if (this.base_ != null) {
                                    subBuilder = (WebSocketProtos$MarginAccount.Builder) this.base_.toBuilder();
                                }
                                this.base_ = (WebSocketProtos$MarginAccount) input.y(WebSocketProtos$MarginAccount.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(this.base_);
                                    this.base_ = (WebSocketProtos$MarginAccount) subBuilder.buildPartial_2();
                                }
                            } else if (tag == 42) {
                                subBuilder = null;
                                if (this.quota_ != null) {
                                    subBuilder = (WebSocketProtos$MarginAccount.Builder) this.quota_.toBuilder();
                                }
                                this.quota_ = (WebSocketProtos$MarginAccount) input.y(WebSocketProtos$MarginAccount.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(this.quota_);
                                    this.quota_ = (WebSocketProtos$MarginAccount) subBuilder.buildPartial_2();
                                }
                            } else if (!input.N(tag)) {
                                // Any other tag is passed to input.N, and a false result ends the
                                // loop just as tag 0 does.
                                done = true;
                            }
                        } else {
                            done = true;
                        }
                    } catch (y_2 e) {
                        // Parse failures leave this method as a RuntimeException around a y_2. A
                        // plain IOException is first wrapped in a new y_2 so callers see one
                        // shape.
                        throw new RuntimeException(e.i(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new y_2(e.getMessage()).i(this));
                    }
                }
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    // Checked again under the class lock so only one parser is ever created.
                    synchronized (WebSocketProtos$MarginMarketAccount.class) {
                        if (PARSER == null) {
                            PARSER = new u_2.b_2<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        // Runs once at class load, after the field initializer has built DEFAULT_INSTANCE.
        DEFAULT_INSTANCE.makeImmutable();
    }
}

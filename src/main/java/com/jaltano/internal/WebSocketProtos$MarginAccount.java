package com.jaltano.internal;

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

/**
 * Protobuf type {@code WebSocketProtos.MarginAccount}
 */
public  final class WebSocketProtos$MarginAccount extends
        GeneratedMessageLite<WebSocketProtos$MarginAccount, WebSocketProtos$MarginAccount.Builder> implements
        // @@protoc_insertion_point(message_implements:WebSocketProtos.MarginAccount)
        WebSocketProtos$MarginAccountOrBuilder {
    /**
     * Every string field starts as "" and not null, so writeTo, getSerializedSize and VISIT can
     * call isEmpty() without a null check. The setters keep this rule by rejecting null.
     */
    private WebSocketProtos$MarginAccount() {
        asset_ = "";
        balance_ = "";
        lockedBalance_ = "";
        loanBalance_ = "";
    }
    public static final int ASSET_FIELD_NUMBER = 1;
    private String asset_;
    /**
     * <code>string asset = 1;</code>
     * @return The asset.
     */
    @Override
    public String getAsset() {
        return asset_;
    }
    /**
     * <code>string asset = 1;</code>
     * @return The bytes for asset.
     */
    @Override
    public ByteString
    getAssetBytes() {
        // A new UTF-8 ByteString is encoded on every call. Callers that need the bytes more than
        // once should keep the result.
        return ByteString.copyFromUtf8(asset_);
    }
    /**
     * <code>string asset = 1;</code>
     * @param value The asset to set.
     */
    private void setAsset(
            String value) {
        // Throws NullPointerException for a null value, so asset_ never holds null.
        value.getClass();

        asset_ = value;
    }
    /**
     * <code>string asset = 1;</code>
     */
    private void clearAsset() {

        // Resets to "", which writeTo then leaves off the wire.
        asset_ = getDefaultInstance().getAsset();
    }
    /**
     * <code>string asset = 1;</code>
     * @param value The bytes for asset to set.
     */
    private void setAssetBytes(
            ByteString value) {
        value.getClass();
        // Throws IllegalArgumentException on bytes that are not valid UTF-8, before the field is
        // touched, so a failed call leaves the old value in place.
        checkByteStringIsUtf8(value);
        asset_ = value.toStringUtf8();

    }

    public static final int BALANCE_FIELD_NUMBER = 2;
    /**
     * The amount is kept as text exactly as received. Nothing here parses or checks it as a
     * number, and "" means the field was absent.
     */
    private String balance_;
    /**
     * <pre>
     *  标的可用金额
     * </pre>
     *
     * <code>string balance = 2;</code>
     * @return The balance.
     */
    @Override
    public String getBalance() {
        return balance_;
    }
    /**
     * <pre>
     *  标的可用金额
     * </pre>
     *
     * <code>string balance = 2;</code>
     * @return The bytes for balance.
     */
    @Override
    public ByteString
    getBalanceBytes() {
        return ByteString.copyFromUtf8(balance_);
    }
    /**
     * <pre>
     *  标的可用金额
     * </pre>
     *
     * <code>string balance = 2;</code>
     * @param value The balance to set.
     */
    private void setBalance(
            String value) {
        value.getClass();

        balance_ = value;
    }
    /**
     * <pre>
     *  标的可用金额
     * </pre>
     *
     * <code>string balance = 2;</code>
     */
    private void clearBalance() {

        balance_ = getDefaultInstance().getBalance();
    }
    /**
     * <pre>
     *  标的可用金额
     * </pre>
     *
     * <code>string balance = 2;</code>
     * @param value The bytes for balance to set.
     */
    private void setBalanceBytes(
            ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        balance_ = value.toStringUtf8();

    }

    public static final int LOCKED_BALANCE_FIELD_NUMBER = 3;
    private String lockedBalance_;
    /**
     * <pre>
     *  标的锁定金额
     * </pre>
     *
     * <code>string locked_balance = 3;</code>
     * @return The lockedBalance.
     */
    @Override
    public String getLockedBalance() {
        return lockedBalance_;
    }
    /**
     * <pre>
     *  标的锁定金额
     * </pre>
     *
     * <code>string locked_balance = 3;</code>
     * @return The bytes for lockedBalance.
     */
    @Override
    public ByteString
    getLockedBalanceBytes() {
        return ByteString.copyFromUtf8(lockedBalance_);
    }
    /**
     * <pre>
     *  标的锁定金额
     * </pre>
     *
     * <code>string locked_balance = 3;</code>
     * @param value The lockedBalance to set.
     */
    private void setLockedBalance(
            String value) {
        value.getClass();

        lockedBalance_ = value;
    }
    /**
     * <pre>
     *  标的锁定金额
     * </pre>
     *
     * <code>string locked_balance = 3;</code>
     */
    private void clearLockedBalance() {

        lockedBalance_ = getDefaultInstance().getLockedBalance();
    }
    /**
     * <pre>
     *  标的锁定金额
     * </pre>
     *
     * <code>string locked_balance = 3;</code>
     * @param value The bytes for lockedBalance to set.
     */
    private void setLockedBalanceBytes(
            ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        lockedBalance_ = value.toStringUtf8();

    }

    public static final int LOAN_BALANCE_FIELD_NUMBER = 4;
    private String loanBalance_;
    /**
     * <pre>
     *  借贷金额
     * </pre>
     *
     * <code>string loan_balance = 4;</code>
     * @return The loanBalance.
     */
    @Override
    public String getLoanBalance() {
        return loanBalance_;
    }
    /**
     * <pre>
     *  借贷金额
     * </pre>
     *
     * <code>string loan_balance = 4;</code>
     * @return The bytes for loanBalance.
     */
    @Override
    public ByteString
    getLoanBalanceBytes() {
        return ByteString.copyFromUtf8(loanBalance_);
    }
    /**
     * <pre>
     *  借贷金额
     * </pre>
     *
     * <code>string loan_balance = 4;</code>
     * @param value The loanBalance to set.
     */
    private void setLoanBalance(
            String value) {
        value.getClass();

        loanBalance_ = value;
    }
    /**
     * <pre>
     *  借贷金额
     * </pre>
     *
     * <code>string loan_balance = 4;</code>
     */
    private void clearLoanBalance() {

        loanBalance_ = getDefaultInstance().getLoanBalance();
    }
    /**
     * <pre>
     *  借贷金额
     * </pre>
     *
     * <code>string loan_balance = 4;</code>
     * @param value The bytes for loanBalance to set.
     */
    private void setLoanBalanceBytes(
            ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        loanBalance_ = value.toStringUtf8();

    }

    public static final int STATE_FIELD_NUMBER = 5;
    /**
     * Holds the raw wire number, which may be one State does not list. Such a value is kept as is,
     * so it survives a parse and re-serialize round trip.
     */
    private int state_;
    /**
     * <code>.WebSocketProtos.MarginAccount.State state = 5;</code>
     * @return The enum numeric value on the wire for state.
     */
    @Override
    public int getStateValue() {
        return state_;
    }
    /**
     * <code>.WebSocketProtos.MarginAccount.State state = 5;</code>
     * @return The state.
     */
    @Override
    public State getState() {
        // Numbers other than 0, 1 and 2 come back as UNRECOGNIZED here. getStateValue still
        // returns the real number.
        State result = State.forNumber(state_);
        return result == null ? State.UNRECOGNIZED : result;
    }
    /**
     * <code>.WebSocketProtos.MarginAccount.State state = 5;</code>
     * @param value The enum numeric value on the wire for state to set.
     */
    private void setStateValue(int value) {
        // No range check: any int is stored and later written unless it is 0. A negative value
        // such as -1 takes 10 bytes as a varint, so computeEnumSize(5, -1) is 11.
        state_ = value;
    }
    /**
     * <code>.WebSocketProtos.MarginAccount.State state = 5;</code>
     * @param value The state to set.
     */
    private void setState(State value) {
        value.getClass();
        // For UNRECOGNIZED this stores -1, which getState later reports as UNRECOGNIZED again.
        state_ = value.getNumber();
    }
    /**
     * <code>.WebSocketProtos.MarginAccount.State state = 5;</code>
     */
    private void clearState() {

        state_ = 0;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Fields equal to their default ("" or 0) are not written, and a reader treats a missing
        // field as that default. Fields go out in ascending field-number order. These conditions
        // must stay identical to the ones in getSerializedSize.
        if (!asset_.isEmpty()) {
            output.writeString(1, getAsset());
        }
        if (!balance_.isEmpty()) {
            output.writeString(2, getBalance());
        }
        if (!lockedBalance_.isEmpty()) {
            output.writeString(3, getLockedBalance());
        }
        if (!loanBalance_.isEmpty()) {
            output.writeString(4, getLoanBalance());
        }
        // NORMAL is 0, the default, so an account in NORMAL state writes no state bytes at all.
        if (state_ != State.NORMAL.getNumber()) {
            output.writeEnum(5, state_);
        }
    }

    @Override
    public int getSerializedSize() {
        // Size is computed once and cached.
        int size = memoizedSerializedSize;
        // -1 means not yet computed. The cache is valid because the private setters only run
        // through Builder methods, which call copyOnWrite first.
        if (size != -1) return size;

        size = 0;
        if (!asset_.isEmpty()) {
            // Example: asset "BTC" adds 1 tag byte + 1 length byte + 3 bytes = 5.
            size += CodedOutputStream
                    .computeStringSize(1, getAsset());
        }
        if (!balance_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(2, getBalance());
        }
        if (!lockedBalance_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(3, getLockedBalance());
        }
        if (!loanBalance_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(4, getLoanBalance());
        }
        if (state_ != State.NORMAL.getNumber()) {
            // Example: state LIQUIDATION (1) adds 1 tag byte + 1 value byte = 2.
            size += CodedOutputStream
                    .computeEnumSize(5, state_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static WebSocketProtos$MarginAccount parseFrom(
            InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static WebSocketProtos$MarginAccount parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WebSocketProtos$MarginAccount parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static WebSocketProtos$MarginAccount parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WebSocketProtos$MarginAccount parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static Builder newBuilder() {
        // Starts from the immutable default, so every field is "" or NORMAL until set.
        return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Mutable staging for one message. Each setter calls copyOnWrite before changing instance, so
     * a message already returned by build() is not altered by later builder calls.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                        WebSocketProtos$MarginAccount, Builder> implements
            WebSocketProtos$MarginAccountOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * <code>string asset = 1;</code>
         * @return The asset.
         */
        @Override
        public String getAsset() {
            return instance.getAsset();
        }
        /**
         * <code>string asset = 1;</code>
         * @return The bytes for asset.
         */
        @Override
        public ByteString
        getAssetBytes() {
            return instance.getAssetBytes();
        }
        /**
         * <code>string asset = 1;</code>
         * @param value The asset to set.
         * @return This builder for chaining.
         */
        public Builder setAsset(
                String value) {
            copyOnWrite();
            instance.setAsset(value);
            return this;
        }
        /**
         * <code>string asset = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearAsset() {
            copyOnWrite();
            instance.clearAsset();
            return this;
        }
        /**
         * <code>string asset = 1;</code>
         * @param value The bytes for asset to set.
         * @return This builder for chaining.
         */
        public Builder setAssetBytes(
                ByteString value) {
            copyOnWrite();
            instance.setAssetBytes(value);
            return this;
        }

        /**
         * <pre>
         *  标的可用金额
         * </pre>
         *
         * <code>string balance = 2;</code>
         * @return The balance.
         */
        @Override
        public String getBalance() {
            return instance.getBalance();
        }
        /**
         * <pre>
         *  标的可用金额
         * </pre>
         *
         * <code>string balance = 2;</code>
         * @return The bytes for balance.
         */
        @Override
        public ByteString
        getBalanceBytes() {
            return instance.getBalanceBytes();
        }
        /**
         * <pre>
         *  标的可用金额
         * </pre>
         *
         * <code>string balance = 2;</code>
         * @param value The balance to set.
         * @return This builder for chaining.
         */
        public Builder setBalance(
                String value) {
            copyOnWrite();
            instance.setBalance(value);
            return this;
        }
        /**
         * <pre>
         *  标的可用金额
         * </pre>
         *
         * <code>string balance = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearBalance() {
            copyOnWrite();
            instance.clearBalance();
            return this;
        }
        /**
         * <pre>
         *  标的可用金额
         * </pre>
         *
         * <code>string balance = 2;</code>
         * @param value The bytes for balance to set.
         * @return This builder for chaining.
         */
        public Builder setBalanceBytes(
                ByteString value) {
            copyOnWrite();
            instance.setBalanceBytes(value);
            return this;
        }

        /**
         * <pre>
         *  标的锁定金额
         * </pre>
         *
         * <code>string locked_balance = 3;</code>
         * @return The lockedBalance.
         */
        @Override
        public String getLockedBalance() {
            return instance.getLockedBalance();
        }
        /**
         * <pre>
         *  标的锁定金额
         * </pre>
         *
         * <code>string locked_balance = 3;</code>
         * @return The bytes for lockedBalance.
         */
        @Override
        public ByteString
        getLockedBalanceBytes() {
            return instance.getLockedBalanceBytes();
        }
        /**
         * <pre>
         *  标的锁定金额
         * </pre>
         *
         * <code>string locked_balance = 3;</code>
         * @param value The lockedBalance to set.
         * @return This builder for chaining.
         */
        public Builder setLockedBalance(
                String value) {
            copyOnWrite();
            instance.setLockedBalance(value);
            return this;
        }
        /**
         * <pre>
         *  标的锁定金额
         * </pre>
         *
         * <code>string locked_balance = 3;</code>
         * @return This builder for chaining.
         */
        public Builder clearLockedBalance() {
            copyOnWrite();
            instance.clearLockedBalance();
            return this;
        }
        /**
         * <pre>
         *  标的锁定金额
         * </pre>
         *
         * <code>string locked_balance = 3;</code>
         * @param value The bytes for lockedBalance to set.
         * @return This builder for chaining.
         */
        public Builder setLockedBalanceBytes(
                ByteString value) {
            copyOnWrite();
            instance.setLockedBalanceBytes(value);
            return this;
        }

        /**
         * <pre>
         *  借贷金额
         * </pre>
         *
         * <code>string loan_balance = 4;</code>
         * @return The loanBalance.
         */
        @Override
        public String getLoanBalance() {
            return instance.getLoanBalance();
        }
        /**
         * <pre>
         *  借贷金额
         * </pre>
         *
         * <code>string loan_balance = 4;</code>
         * @return The bytes for loanBalance.
         */
        @Override
        public ByteString
        getLoanBalanceBytes() {
            return instance.getLoanBalanceBytes();
        }
        /**
         * <pre>
         *  借贷金额
         * </pre>
         *
         * <code>string loan_balance = 4;</code>
         * @param value The loanBalance to set.
         * @return This builder for chaining.
         */
        public Builder setLoanBalance(
                String value) {
            copyOnWrite();
            instance.setLoanBalance(value);
            return this;
        }
        /**
         * <pre>
         *  借贷金额
         * </pre>
         *
         * <code>string loan_balance = 4;</code>
         * @return This builder for chaining.
         */
        public Builder clearLoanBalance() {
            copyOnWrite();
            instance.clearLoanBalance();
            return this;
        }
        /**
         * <pre>
         *  借贷金额
         * </pre>
         *
         * <code>string loan_balance = 4;</code>
         * @param value The bytes for loanBalance to set.
         * @return This builder for chaining.
         */
        public Builder setLoanBalanceBytes(
                ByteString value) {
            copyOnWrite();
            instance.setLoanBalanceBytes(value);
            return this;
        }

        /**
         * <code>.WebSocketProtos.MarginAccount.State state = 5;</code>
         * @return The enum numeric value on the wire for state.
         */
        @Override
        public int getStateValue() {
            return instance.getStateValue();
        }
        /**
         * <code>.WebSocketProtos.MarginAccount.State state = 5;</code>
         * @param value The enum numeric value on the wire for state to set.
         * @return This builder for chaining.
         */
        public Builder setStateValue(int value) {
            // Accepts any number, including ones State does not list; see the private
            // setStateValue.
            copyOnWrite();
            instance.setStateValue(value);
            return this;
        }
        /**
         * <code>.WebSocketProtos.MarginAccount.State state = 5;</code>
         * @return The state.
         */
        @Override
        public State getState() {
            return instance.getState();
        }
        /**
         * <code>.WebSocketProtos.MarginAccount.State state = 5;</code>
         * @param value The state to set.
         * @return This builder for chaining.
         */
        public Builder setState(State value) {
            copyOnWrite();
            instance.setState(value);
            return this;
        }
        /**
         * <code>.WebSocketProtos.MarginAccount.State state = 5;</code>
         * @return This builder for chaining.
         */
        public Builder clearState() {
            copyOnWrite();
            instance.clearState();
            return this;
        }

        // @@protoc_insertion_point(builder_scope:WebSocketProtos.MarginAccount)
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new WebSocketProtos$MarginAccount();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            // Walks the fields pairwise with another message. With MergeFromVisitor, a field that
            // is non-empty or non-zero in other replaces this one's value, and an empty or zero
            // field in other leaves this one's value alone.
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                WebSocketProtos$MarginAccount other = (WebSocketProtos$MarginAccount) arg1;
                asset_ = visitor.visitString(!asset_.isEmpty(), asset_,
                        !other.asset_.isEmpty(), other.asset_);
                balance_ = visitor.visitString(!balance_.isEmpty(), balance_,
                        !other.balance_.isEmpty(), other.balance_);
                lockedBalance_ = visitor.visitString(!lockedBalance_.isEmpty(), lockedBalance_,
                        !other.lockedBalance_.isEmpty(), other.lockedBalance_);
                loanBalance_ = visitor.visitString(!loanBalance_.isEmpty(), loanBalance_,
                        !other.loanBalance_.isEmpty(), other.loanBalance_);
                // Zero counts as unset, matching the NORMAL check in writeTo.
                state_ = visitor.visitInt(state_ != 0, state_,
                        other.state_ != 0, other.state_);
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    // No extra state to merge.
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Reads tag by tag until end of input. If a field number repeats, the last value
                // read wins.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            // A tag of 0 means the input is exhausted.
                            case 0:
                                done = true;
                                break;
                            // Tag = field number << 3 | wire type. 10 = 1 << 3 | 2
                            // (length-delimited), and 18, 26 and 34 likewise for fields 2 to 4.
                            case 10:
                                // Fails with InvalidProtocolBufferException if the bytes are not
                                // valid UTF-8.
                                asset_ = input.readStringRequireUtf8();
                                break;
                            case 18:
                                balance_ = input.readStringRequireUtf8();
                                break;
                            case 26:
                                lockedBalance_ = input.readStringRequireUtf8();
                                break;
                            case 34:
                                loanBalance_ = input.readStringRequireUtf8();
                                break;
                            // 40 = 5 << 3 | 0 (varint). The number is stored without checking it
                            // against State.
                            case 40:
                                state_ = input.readEnum();
                                break;
                            default:
                                // Unknown fields are skipped and not kept, so they are lost on
                                // re-serialization. skipField returns false on an end-group tag,
                                // which also ends the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Carries the partly filled message with the error, because the switch can
                        // only leave through an unchecked exception.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Other I/O failures are turned into InvalidProtocolBufferException as
                        // well, so callers see a single parse error type.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                }
            }
            // fall through
            case GET_DEFAULT_INSTANCE: {
                // The stream merge also falls through to here. The parsed values stay in this
                // instance; the value returned is only the default.
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked lazy creation. PARSER is volatile and is read once into a local,
                // so concurrent callers all get one fully built parser.
                Parser<WebSocketProtos$MarginAccount> parser = PARSER;
                if (parser == null) {
                    synchronized (WebSocketProtos$MarginAccount.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new GeneratedMessageLite.DefaultInstanceBasedParser<WebSocketProtos$MarginAccount>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
        }
        throw new UnsupportedOperationException();
    }


    // @@protoc_insertion_point(class_scope:WebSocketProtos.MarginAccount)
    private static final WebSocketProtos$MarginAccount DEFAULT_INSTANCE;
    static {
        // Built before any parse or builder use. Its fields are all "" and state 0, which is what
        // the clear methods and newBuilder copy from.
        DEFAULT_INSTANCE = new WebSocketProtos$MarginAccount();
        // Shared by every thread, so it must not change after this.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static WebSocketProtos$MarginAccount getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<WebSocketProtos$MarginAccount> PARSER;

    public static Parser<WebSocketProtos$MarginAccount> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Protobuf enum {@code WebSocketProtos.MarginAccount.State}
     */
    public enum State
            implements Internal.EnumLite {
        /**
         * <pre>
         *  正常
         * </pre>
         *
         * <code>NORMAL = 0;</code>
         */
        NORMAL(0),
        /**
         * <pre>
         *  爆仓
         * </pre>
         *
         * <code>LIQUIDATION = 1;</code>
         */
        LIQUIDATION(1),
        /**
         * <pre>
         *  穿仓
         * </pre>
         *
         * <code>PIERCING = 2;</code>
         */
        PIERCING(2),
        /**
         * Not a wire value. forNumber(-1) returns null, and getState maps unknown numbers here.
         */
        UNRECOGNIZED(-1),
        ;

        /**
         * <pre>
         *  正常
         * </pre>
         *
         * <code>NORMAL = 0;</code>
         */
        public static final int NORMAL_VALUE = 0;
        /**
         * <pre>
         *  爆仓
         * </pre>
         *
         * <code>LIQUIDATION = 1;</code>
         */
        public static final int LIQUIDATION_VALUE = 1;
        /**
         * <pre>
         *  穿仓
         * </pre>
         *
         * <code>PIERCING = 2;</code>
         */
        public static final int PIERCING_VALUE = 2;


        /**
         * Returns the constructor value, so UNRECOGNIZED gives -1 and does not throw.
         */
        @Override
        public final int getNumber() {
            return value;
        }

        /**
         * @param value The number of the enum to look for.
         * @return The enum associated with the given number.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static State valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Maps a wire number to a constant, or null for anything else, including -1.
         */
        public static State forNumber(int value) {
            switch (value) {
                case 0: return NORMAL;
                case 1: return LIQUIDATION;
                case 2: return PIERCING;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<State>
        internalGetValueMap() {
            return internalValueMap;
        }
        /**
         * Lookup table the protobuf runtime uses to turn enum numbers into constants.
         */
        private static final Internal.EnumLiteMap<
                State> internalValueMap =
                new Internal.EnumLiteMap<State>() {
                    @Override
                    public State findValueByNumber(int number) {
                        return State.forNumber(number);
                    }
                };


        private final int value;

        private State(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:WebSocketProtos.MarginAccount.State)
    }

    public static WebSocketProtos$MarginAccount parseFrom(
            byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static WebSocketProtos$MarginAccount parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WebSocketProtos$MarginAccount parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static WebSocketProtos$MarginAccount parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static WebSocketProtos$MarginAccount parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Only the prototype's non-empty strings and non-zero state are copied; the rest stay at their
     * defaults.
     */
    public static Builder newBuilder(WebSocketProtos$MarginAccount prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

}

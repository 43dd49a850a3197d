package com.jaltano.internal;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read-only field access shared by the message and its Builder. Builder getters read the builder's
 * current state, so values can be read without calling build().
 */
public interface WebSocketProtos$MarginAccountOrBuilder extends
        // @@protoc_insertion_point(interface_extends:WebSocketProtos.MarginAccount)
        MessageLiteOrBuilder {

    /**
     * <code>string asset = 1;</code>
     * @return The asset.
     */
    String getAsset();
    /**
     * <code>string asset = 1;</code>
     * @return The bytes for asset.
     */
    ByteString
    getAssetBytes();

    /**
     * <pre>
     *  标的可用金额
     * </pre>
     *
     * <code>string balance = 2;</code>
     * @return The balance.
     */
    String getBalance();
    /**
     * <pre>
     *  标的可用金额
     * </pre>
     *
     * <code>string balance = 2;</code>
     * @return The bytes for balance.
     */
    ByteString
    getBalanceBytes();

    /**
     * Returns the shared immutable instance whose strings are "" and whose state is 0.
     */
    @Override
    MessageLite getDefaultInstanceForType();

    /**
     * <pre>
     *  标的锁定金额
     * </pre>
     *
     * <code>string locked_balance = 3;</code>
     * @return The lockedBalance.
     */
    String getLockedBalance();
    /**
     * <pre>
     *  标的锁定金额
     * </pre>
     *
     * <code>string locked_balance = 3;</code>
     * @return The bytes for lockedBalance.
     */
    ByteString
    getLockedBalanceBytes();

    /**
     * <pre>
     *  借贷金额
     * </pre>
     *
     * <code>string loan_balance = 4;</code>
     * @return The loanBalance.
     */
    String getLoanBalance();
    /**
     * <pre>
     *  借贷金额
     * </pre>
     *
     * <code>string loan_balance = 4;</code>
     * @return The bytes for loanBalance.
     */
    ByteString
    getLoanBalanceBytes();

    /**
     * <code>.WebSocketProtos.MarginAccount.State state = 5;</code>
     * @return The enum numeric value on the wire for state.
     */
    int getStateValue();
    /**
     * <code>.WebSocketProtos.MarginAccount.State state = 5;</code>
     * @return The state.
     */
    WebSocketProtos$MarginAccount.State getState();

    /**
     * The message declares no required fields, so this has nothing to check on those.
     */
    @Override
    boolean isInitialized();
}

package com.jaltano.internal;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read accessors shared by PriceLevel and its builder, so code can read either one without
 * building first.
 */
public interface WebSocketProtos$PriceLevelOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <pre>
         * 数量
         * </pre>
         *
         * <code>string amount = 2;</code>
         */
        java.lang.String getAmount();
        /**
         * <pre>
         * 数量
         * </pre>
         *
         * <code>string amount = 2;</code>
         */
        com.google.protobuf.ByteString
        getAmountBytes();

        @Override
        MessageLite getDefaultInstanceForType();

        /**
         * Returns 0 when unset; an explicit 0 and a missing count cannot be told apart.
         */
        long getOrderCount();

        /**
         * <pre>
         * 价格
         * </pre>
         *
         * <code>string price = 1;</code>
         */
        java.lang.String getPrice();
        /**
         * <pre>
         * 价格
         * </pre>
         *
         * <code>string price = 1;</code>
         */
        com.google.protobuf.ByteString
        getPriceBytes();

        /**
         * Inherited from the lite runtime; this message declares no required fields.
         */
        @Override
        boolean isInitialized();
}

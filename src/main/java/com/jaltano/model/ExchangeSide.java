package com.jaltano.model;

/**
 * The side of an order or trade. Gson reads and writes the constant names, "BID" (buy) and "ASK"
 * (sell).
 */
public enum ExchangeSide {
    BID, ASK
}

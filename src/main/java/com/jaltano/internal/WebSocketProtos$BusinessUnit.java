package com.jaltano.internal;

import com.google.protobuf.Internal;

public enum WebSocketProtos$BusinessUnit implements Internal.EnumLite {
    SPOT(0),
    MARGIN(1),
    /**
     * Stands for numbers this code does not know. forNumber never returns it.
     */
    UNRECOGNIZED(-1);
    
    public static final int MARGIN_VALUE = 1;
    public static final int SPOT_VALUE = 0;
    private static final Internal.EnumLiteMap<WebSocketProtos$BusinessUnit> internalValueMap = new Internal.EnumLiteMap<WebSocketProtos$BusinessUnit>() {
        @Override
        public WebSocketProtos$BusinessUnit findValueByNumber(int i) {
            return WebSocketProtos$BusinessUnit.forNumber(i);
        }
    };
    private final int value;

    @Override
    public final int getNumber() {
        return this.value;
    }

    @Deprecated
    public static WebSocketProtos$BusinessUnit valueOf(int i) {
        return forNumber(i);
    }

    /**
     * Returns null for every number other than 0 or 1, including -1, so callers must handle null.
     */
    public static WebSocketProtos$BusinessUnit forNumber(int i) {
        if (i == 0) {
            return SPOT;
        }
        if (i != 1) {
            return null;
        }
        return MARGIN;
    }

    public static Internal.EnumLiteMap<WebSocketProtos$BusinessUnit> internalGetValueMap() {
        return internalValueMap;
    }

    private WebSocketProtos$BusinessUnit(int i) {
        this.value = i;
    }
}

/*
 * Translates log-level constants to and from protobuf wire numbers 0–4. forNumber decodes,
 * getNumber encodes, and internalValueMap forwards lookups to forNumber.
 */
package com.selrator.adp;

import com.google.protobuf.Internal;

public enum LogLevel2 implements Internal.EnumLite {
    NO_LOG(0),
    DEBUG(1),
    INFO(2),
    WARNING(3),
    ERRORS(4);
    
    private static final Internal.EnumLiteMap<LogLevel2> internalValueMap = new Internal.EnumLiteMap<LogLevel2>() {
        @Override // com.google.protobuf.Internal.EnumLiteMap
        public LogLevel2 findValueByNumber(int number) {
            return LogLevel2.forNumber(number);
        }
    };
    private final int number;

    @Override // com.google.protobuf.Internal.EnumLite
    public final int getNumber() {
        return this.number;
    }

    /**
     * Walks the numbers 0 to 3 in order and returns ERRORS only for 4. A value such as 5 fails
     * every test and yields null.
     */
    public static LogLevel2 forNumber(int value) {
        if (value == 0) {
            return NO_LOG;
        }
        if (value == 1) {
            return DEBUG;
        }
        if (value == 2) {
            return INFO;
        }
        if (value == 3) {
            return WARNING;
        }
        if (value != 4) {
            return null;
        }
        return ERRORS;
    }

    LogLevel2(int value) {
        this.number = value;
    }
}

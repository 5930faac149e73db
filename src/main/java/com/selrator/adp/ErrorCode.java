/*
 * Translates error-code constants to and from protobuf wire numbers 0–2, with internalValueMap
 * delegating lookups to forNumber.
 */
package com.selrator.adp;

import com.google.protobuf.Internal;

public enum ErrorCode implements Internal.EnumLite {
    NO_ERR(0),
    NOT_AUTHENTICATED(1),
    NOT_SUBSCRIBED(2);
    
    private static final Internal.EnumLiteMap<ErrorCode> internalValueMap = new Internal.EnumLiteMap<ErrorCode>() {
        @Override // com.google.protobuf.Internal.EnumLiteMap
        public ErrorCode findValueByNumber(int number) {
            return ErrorCode.forNumber(number);
        }
    };
    private final int number;

    @Override // com.google.protobuf.Internal.EnumLite
    public final int getNumber() {
        return this.number;
    }

    /**
     * Returns NOT_SUBSCRIBED only for 2. Any number other than 0, 1 or 2, for example 3, returns
     * null rather than throwing, so unknown codes reach callers as null.
     */
    public static ErrorCode forNumber(int value) {
        if (value == 0) {
            return NO_ERR;
        }
        if (value == 1) {
            return NOT_AUTHENTICATED;
        }
        if (value != 2) {
            return null;
        }
        return NOT_SUBSCRIBED;
    }

    ErrorCode(int value) {
        this.number = value;
    }
}

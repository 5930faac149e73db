/*
 * Translates between device-type constants and their protobuf wire numbers 0–3. forNumber decodes,
 * getNumber encodes, and internalValueMap delegates to forNumber.
 */
package com.selrator.adp;

import com.google.protobuf.Internal;

public enum DeviceType2 implements Internal.EnumLite {
    UNKNOWN(0),
    PHONE(1),
    TAG_LAMBDA(2),
    TAG_MERCURY(3);
    
    private static final Internal.EnumLiteMap<DeviceType2> internalValueMap = new Internal.EnumLiteMap<DeviceType2>() {
        @Override // com.google.protobuf.Internal.EnumLiteMap
        public DeviceType2 findValueByNumber(int number) {
            return DeviceType2.forNumber(number);
        }
    };
    private final int number;

    @Override // com.google.protobuf.Internal.EnumLite
    public final int getNumber() {
        return this.number;
    }

    /**
     * Tests 0 and 1 first, then nests: 2 gives TAG_LAMBDA and 3 gives TAG_MERCURY. For 7, both
     * inner tests fail and null is returned instead of an exception.
     */
    public static DeviceType2 forNumber(int value) {
        if (value == 0) {
            return UNKNOWN;
        }
        if (value == 1) {
            return PHONE;
        }
        if (value != 2) {
            if (value != 3) {
                return null;
            }
            return TAG_MERCURY;
        } else {
            return TAG_LAMBDA;
        }
    }

    DeviceType2(int value) {
        this.number = value;
    }
}

/*
 * Translates event-type constants to and from protobuf wire numbers 0–3. forNumber decodes,
 * getNumber encodes, and internalValueMap forwards to forNumber.
 */
package com.selrator.adp;

import com.google.protobuf.Internal;

public enum EventType2 implements Internal.EnumLite {
    NO_EVT(0),
    MOTION_START(1),
    MOTION_STOP(2),
    HARD_BRAKE(3);
    
    private static final Internal.EnumLiteMap<EventType2> internalValueMap = new Internal.EnumLiteMap<EventType2>() {
        @Override // com.google.protobuf.Internal.EnumLiteMap
        public EventType2 findValueByNumber(int number) {
            return EventType2.forNumber(number);
        }
    };
    private final int number;

    @Override // com.google.protobuf.Internal.EnumLite
    public final int getNumber() {
        return this.number;
    }

    /**
     * Checks 0, 1 and 2 in turn, then returns HARD_BRAKE only for 3. Anything else, such as 4 or a
     * negative number, gives null.
     */
    public static EventType2 forNumber(int value) {
        if (value == 0) {
            return NO_EVT;
        }
        if (value == 1) {
            return MOTION_START;
        }
        if (value == 2) {
            return MOTION_STOP;
        }
        if (value != 3) {
            return null;
        }
        return HARD_BRAKE;
    }

    EventType2(int value) {
        this.number = value;
    }
}

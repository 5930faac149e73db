/*
 * Maps the thirteen device commands to the protobuf wire numbers 0 through 12 and back. getNumber
 * gives a constant's number, and forNumber turns a decoded number into a constant. The private
 * internalValueMap wraps forNumber in protobuf's EnumLiteMap interface, so lookups through it
 * follow exactly the same rules.
 */
package com.selrator.adp;

import com.google.protobuf.Internal;

public enum DeviceCommand implements Internal.EnumLite {
    NO_CMD(0),
    RESTART_DEVICE(1),
    FACTORY_RESET_DEVICE(2),
    FETCH_PREV_EVENTS(3),
    GENERATE_MSTART(4),
    GENERATE_MSTOP(5),
    REQUEST_DEVICE_INFO(6),
    REQUEST_DEVICE_STATUS(7),
    DELETE_PREV_EVENTS_LOG(8),
    SUBSCRIBE_TO_LOGS(9),
    SUBSCRIBE_TO_EVENTS(10),
    SUBSCRIBE_TO_RAW_DATA(11),
    START_TLS_HANDSHAKE(12);
    
    /**
     * Holds no table of its own; every lookup calls forNumber, so an unknown number yields null
     * here as well.
     */
    private static final Internal.EnumLiteMap<DeviceCommand> internalValueMap = new Internal.EnumLiteMap<DeviceCommand>() {
        @Override // com.google.protobuf.Internal.EnumLiteMap
        public DeviceCommand findValueByNumber(int number) {
            return DeviceCommand.forNumber(number);
        }
    };
    private final int number;

    @Override // com.google.protobuf.Internal.EnumLite
    public final int getNumber() {
        return this.number;
    }

    /**
     * Matches on the explicit wire number, not on ordinal. Any value outside 0–12, such as 13 or
     * -1, falls to default and returns null, so callers must check for null.
     */
    public static DeviceCommand forNumber(int value) {
        switch (value) {
            case 0:
                return NO_CMD;
            case 1:
                return RESTART_DEVICE;
            case 2:
                return FACTORY_RESET_DEVICE;
            case 3:
                return FETCH_PREV_EVENTS;
            case 4:
                return GENERATE_MSTART;
            case 5:
                return GENERATE_MSTOP;
            case 6:
                return REQUEST_DEVICE_INFO;
            case 7:
                return REQUEST_DEVICE_STATUS;
            case 8:
                return DELETE_PREV_EVENTS_LOG;
            case 9:
                return SUBSCRIBE_TO_LOGS;
            case 10:
                return SUBSCRIBE_TO_EVENTS;
            case 11:
                return SUBSCRIBE_TO_RAW_DATA;
            case 12:
                return START_TLS_HANDSHAKE;
            default:
                return null;
        }
    }

    DeviceCommand(int value) {
        this.number = value;
    }
}

/*
 * Maps each device command the app can issue onto a library command, and exposes that command and
 * its wire number through BaseADPEnum.
 */
package com.selrator.asap.models.adp.enums

import com.selrator.adp.DeviceCommand

enum class CommandType(private val type: DeviceCommand) : BaseADPEnum<DeviceCommand> {
    NO_CMD(DeviceCommand.NO_CMD),
    RESTART_DEVICE(DeviceCommand.RESTART_DEVICE),
    FACTORY_RESET_DEVICE(DeviceCommand.FACTORY_RESET_DEVICE),
    FETCH_PREV_EVENTS(DeviceCommand.FETCH_PREV_EVENTS),
    /**
     * These two entries are named differently from the library constants GENERATE_MSTART and
     * GENERATE_MSTOP, so matching by name would fail; match through convert() instead.
     */
    GENERATE_MOTION_START(DeviceCommand.GENERATE_MSTART),
    GENERATE_MOTION_STOP(DeviceCommand.GENERATE_MSTOP),
    REQUEST_DEVICE_INFO(DeviceCommand.REQUEST_DEVICE_INFO),
    REQUEST_DEVICE_STATUS(DeviceCommand.REQUEST_DEVICE_STATUS),
    DELETE_PREV_EVENTS_LOG(DeviceCommand.DELETE_PREV_EVENTS_LOG),
    SUBSCRIBE_TO_LOGS(DeviceCommand.SUBSCRIBE_TO_LOGS),
    SUBSCRIBE_TO_EVENTS(DeviceCommand.SUBSCRIBE_TO_EVENTS),
    SUBSCRIBE_TO_RAW_DATA(DeviceCommand.SUBSCRIBE_TO_RAW_DATA),
    START_HANDSHAKE(DeviceCommand.START_TLS_HANDSHAKE);

    override fun value(): Int = type.number

    override fun convert(): DeviceCommand = type
}

/*
 * Maps each app device kind one to one onto a DeviceType2 value, whose wire number value()
 * returns.
 */
package com.selrator.asap.models.adp.enums

import com.selrator.adp.DeviceType2

enum class DeviceType(private val type: DeviceType2) : BaseADPEnum<DeviceType2> {
    UNKNOWN(DeviceType2.UNKNOWN),
    PHONE(DeviceType2.PHONE),
    TAG_LAMBDA(DeviceType2.TAG_LAMBDA),
    TAG_MERCURY(DeviceType2.TAG_MERCURY);

    override fun value(): Int = type.number

    override fun convert(): DeviceType2 = type
}

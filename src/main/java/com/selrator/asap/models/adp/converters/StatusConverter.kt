/*
 * Copies the five status fields one for one between the library message and the app model, in both
 * directions.
 */
package com.selrator.asap.models.adp.converters

import com.selrator.adp.ADP
import com.selrator.asap.models.adp.ADPMessageBody

object StatusConverter : ModelConverter<ADP.Status, ADPMessageBody.Status> {
    override fun fromLibrary(other: ADP.Status): ADPMessageBody.Status = ADPMessageBody.Status(
        other.batteryLevel, other.rssi, other.lastConnectTime, other.currentDeviceTime, other.offsetTime
    )

    override fun toLibrary(input: ADPMessageBody.Status?): ADP.Status {
        // A null input returns the library's default instance rather than throwing, so every field
        // holds its protobuf default.
        return input?.let {
            ADP.Status.newBuilder()
                .setBatteryLevel(it.batteryLevel)
                .setRssi(it.rssi)
                .setLastConnectTime(it.lastConnectTime)
                .setCurrentDeviceTime(it.currentDeviceTime)
                .setOffsetTime(it.offsetTime)
                .build()
        } ?: ADP.Status.getDefaultInstance()
    }
}

/*
 * Converts device info between ADP.DeviceInfo and ADPMessageBody.DeviceInfo. It renames the
 * firmware version fields and turns the identifier from a protobuf ByteString into a ByteArray and
 * back. Unlike the command and configuration converters, toLibrary sets every field, with no unset
 * markers.
 */
package com.selrator.asap.models.adp.converters

import com.selrator.adp.ADP
import com.selrator.asap.models.adp.ADPMessageBody
import com.selrator.asap.models.adp.enums.DeviceType
import com.google.protobuf.ByteString

object DeviceInfoConverter : ModelConverter<ADP.DeviceInfo, ADPMessageBody.DeviceInfo> {

    override fun fromLibrary(other: ADP.DeviceInfo): ADPMessageBody.DeviceInfo {
        // The DeviceType lookup throws NoSuchElementException for an unmatched wire device type.
        // toByteArray hands the model its own copy of the identifier bytes.
        return ADPMessageBody.DeviceInfo(
            deviceType = DeviceType.values().first { it.convert() == other.deviceType },
            configurationVersion = other.configurationVersion,
            hardwareVersion = other.hardwareVersion,
            deviceIdentifier = other.deviceIdentifier.toByteArray(),
            firmwareMajorVersion = other.fwVerMajor,
            firmwareMinorVersion = other.fwVerMinor,
            firmwarePatchVersion = other.fwVerPatch
        )
    }

    override fun toLibrary(input: ADPMessageBody.DeviceInfo?): ADP.DeviceInfo {
        return input?.let {
            // ByteString.copyFrom copies the array, so later changes to the model's identifier do
            // not reach the built message; a null input gives the default instance.
            ADP.DeviceInfo.newBuilder()
                .setDeviceType(it.deviceType.convert())
                .setConfigurationVersion(it.configurationVersion)
                .setHardwareVersion(it.hardwareVersion)
                .setDeviceIdentifier(ByteString.copyFrom(it.deviceIdentifier))
                .setFwVerMajor(it.firmwareMajorVersion)
                .setFwVerMinor(it.firmwareMinorVersion)
                .setFwVerPatch(it.firmwarePatchVersion)
                .build()
        } ?: ADP.DeviceInfo.getDefaultInstance()
    }
}

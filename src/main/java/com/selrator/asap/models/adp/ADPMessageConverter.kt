/*
 * Converts between the library message type ADP.ADPMessage and the internal ADPMessage wrapper,
 * whose single body is one ADPMessageBody subtype. fromLibrary finds which payload the library
 * message carries and passes it to the converter for that kind. toLibrary switches on the body's
 * runtime subtype and sets the matching builder field. Each converter object handles one payload
 * kind in both directions, so adding a payload kind means adding a branch to both methods.
 */
package com.selrator.asap.models.adp

import com.selrator.adp.ADP
import com.selrator.asap.models.adp.converters.CommandConverter
import com.selrator.asap.models.adp.converters.ConfigurationConverter
import com.selrator.asap.models.adp.converters.DeviceInfoConverter
import com.selrator.asap.models.adp.converters.ErrorConverter
import com.selrator.asap.models.adp.converters.EventConverter
import com.selrator.asap.models.adp.converters.EventPackageConverter
import com.selrator.asap.models.adp.converters.GPSSampleConverter
import com.selrator.asap.models.adp.converters.IMUSampleConverter
import com.selrator.asap.models.adp.converters.ModelConverter
import com.selrator.asap.models.adp.converters.SampleSetConverter
import com.selrator.asap.models.adp.converters.StatusConverter

/**
 * Converts an ADP.ADPMessage to ADPMessage and vice versa.
 */
@Suppress("ComplexMethod", "ThrowsCount")
internal object ADPMessageConverter : ModelConverter<ADP.ADPMessage, ADPMessage> {
    /**
     * The checks run top to bottom and the first payload found decides the result, so if several
     * has* checks were true only the earliest listed one would be converted. A message with none
     * of them set throws IllegalArgumentException.
     */
    override fun fromLibrary(other: ADP.ADPMessage): ADPMessage {
        return when {
            other.hasCommand() -> ADPMessage(CommandConverter.fromLibrary(other.command))
            other.hasConfiguration() -> ADPMessage(ConfigurationConverter.fromLibrary(other.configuration))
            other.hasDeviceInfo() -> ADPMessage(DeviceInfoConverter.fromLibrary(other.deviceInfo))
            other.hasError() -> ADPMessage(ErrorConverter.fromLibrary(other.error))
            other.hasEvent() -> ADPMessage(EventConverter.fromLibrary(other.event))
            other.hasEventPackage() -> ADPMessage(EventPackageConverter.fromLibrary(other.eventPackage))
            other.hasGpsSample() -> ADPMessage(GPSSampleConverter.fromLibrary(other.gpsSample))
            other.hasImuSample() -> ADPMessage(IMUSampleConverter.fromLibrary(other.imuSample))
            other.hasSampleSet() -> ADPMessage(SampleSetConverter.fromLibrary(other.sampleSet))
            other.hasStatus() -> ADPMessage(StatusConverter.fromLibrary(other.status))
            else -> throw IllegalArgumentException("Empty ADP message")
        }
    }

    override fun toLibrary(input: ADPMessage?): ADP.ADPMessage {
        // A null wrapper yields the library's default instance rather than a freshly built
        // message.
        if (input == null) {
            return ADP.ADPMessage.getDefaultInstance()
        }

        val builder = ADP.ADPMessage.newBuilder()
        // A null body, or any subtype not listed, takes the empty else branch and leaves the
        // builder untouched. The built message then carries no payload, and passing it back to
        // fromLibrary would throw.
        when (val adpMessageBody = input.adpMessageBody) {
            is ADPMessageBody.Command -> builder.setCommand(CommandConverter.toLibrary(adpMessageBody))
            is ADPMessageBody.Configuration -> builder.setConfiguration(ConfigurationConverter.toLibrary(adpMessageBody))
            is ADPMessageBody.DeviceInfo -> builder.setDeviceInfo(DeviceInfoConverter.toLibrary(adpMessageBody))
            is ADPMessageBody.Error -> builder.setError(ErrorConverter.toLibrary(adpMessageBody))
            is ADPMessageBody.Event -> builder.setEvent(EventConverter.toLibrary(adpMessageBody))
            is ADPMessageBody.EventPackage -> builder.setEventPackage(EventPackageConverter.toLibrary(adpMessageBody))
            is ADPMessageBody.GPSSample -> builder.setGpsSample(GPSSampleConverter.toLibrary(adpMessageBody))
            is ADPMessageBody.IMUSample -> builder.setImuSample(IMUSampleConverter.toLibrary(adpMessageBody))
            is ADPMessageBody.SampleSet -> builder.setSampleSet(SampleSetConverter.toLibrary(adpMessageBody))
            is ADPMessageBody.Status -> builder.setStatus(StatusConverter.toLibrary(adpMessageBody))
            else -> {}
        }

        return builder.build() as ADP.ADPMessage
    }
}

/*
 * Defines the closed set of message bodies this protocol model can carry, each subclass holding
 * the fields of one message kind. EventPackage and SampleSet group lists of Event, IMUSample and
 * GPSSample bodies into one message. Raw and DeviceInfo hold byte arrays, so they are plain
 * classes whose equals, hashCode and toString work on array contents instead of array references.
 */
package com.selrator.asap.models.adp

import app.bytes.toHexString
import com.selrator.asap.models.adp.converters.SampleType
import com.selrator.asap.models.adp.enums.CommandType
import com.selrator.asap.models.adp.enums.CommonError
import com.selrator.asap.models.adp.enums.DeviceType
import com.selrator.asap.models.adp.enums.EventType
import com.selrator.asap.models.adp.enums.LogLevel

sealed class ADPMessageBody {

    /**
     * When flags is omitted it defaults to -1.
     */
    data class Command(val commandType: CommandType, val flags: Int = -1) : ADPMessageBody()

    /**
     * Every field has a default, so any subset of the three can be supplied; an omitted argument
     * yields null or -1.
     */
    data class Configuration(
        val certificate: String? = null,
        val updateTime: Long = -1,
        val logLevel: LogLevel? = null
    ) : ADPMessageBody()

    data class Error(val commonError: CommonError, val specificError: Int, val specificErrorString: String?) : ADPMessageBody()

    data class Status(val batteryLevel: Int, val rssi: Int, val lastConnectTime: Long, val currentDeviceTime: Long,
                      val offsetTime: Long) : ADPMessageBody()

    data class Event(val eventType: EventType, val timeStamp: Long) : ADPMessageBody()

    /**
     * isEmpty is computed from events once, at construction; copy(events = ...) keeps the old
     * isEmpty unless it is passed again, and isEmpty takes part in equals.
     */
    data class EventPackage(val events : List<Event>, val isEmpty: Boolean = events.isEmpty()) : ADPMessageBody()

    data class IMUSample(val sampleType: SampleType, val timestamp: Long) : ADPMessageBody()

    data class GPSSample(val latitude: Long, val longitude: Long, val timestamp: Long) : ADPMessageBody()

    data class SampleSet(val imuSamples: List<IMUSample>, val gpsSamples: List<GPSSample>) : ADPMessageBody()

    /**
     * Not a data class because its generated equals would compare ByteArray references, so two Raw
     * bodies with identical bytes would differ.
     */
    class Raw(val byteArray: ByteArray) : ADPMessageBody() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Comparing javaClass rejects null and any other class.
            if (javaClass != other?.javaClass) return false

            other as Raw

            if (!byteArray.contentEquals(other.byteArray)) return false

            return true
        }

        override fun hashCode(): Int {
            return byteArray.contentHashCode()
        }

        /**
         * contentToString prints signed decimal bytes, for example [1, -1].
         */
        override fun toString() = "Raw(byteArray=${byteArray.contentToString()})"
    }
    class DeviceInfo(val deviceType: DeviceType, val configurationVersion: Int, val hardwareVersion : Int,
                     val deviceIdentifier : ByteArray, val firmwareMajorVersion: Int, val firmwareMinorVersion: Int,
                     val firmwarePatchVersion: Int) : ADPMessageBody() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as DeviceInfo

            if (deviceType != other.deviceType) return false
            if (configurationVersion != other.configurationVersion) return false
            if (hardwareVersion != other.hardwareVersion) return false
            if (!deviceIdentifier.contentEquals(other.deviceIdentifier)) return false
            if (firmwareMajorVersion != other.firmwareMajorVersion) return false
            if (firmwareMinorVersion != other.firmwareMinorVersion) return false
            if (firmwarePatchVersion != other.firmwarePatchVersion) return false

            return true
        }

        /**
         * Combines the same seven fields that equals compares, using contentHashCode for the
         * identifier so that bodies that are equal also hash equally.
         */
        override fun hashCode(): Int {
            var result = deviceType.hashCode()
            result = 31 * result + configurationVersion
            result = 31 * result + hardwareVersion
            result = 31 * result + deviceIdentifier.contentHashCode()
            result = 31 * result + firmwareMajorVersion
            result = 31 * result + firmwareMinorVersion
            result = 31 * result + firmwarePatchVersion
            return result
        }

        /**
         * Unlike Raw, the identifier is printed through toHexString instead of as decimal bytes.
         */
        override fun toString(): String {
            return "DeviceInfo(deviceType=$deviceType, configurationVersion=$configurationVersion, " +
                    "hardwareVersion=$hardwareVersion, deviceIdentifier=${deviceIdentifier.toHexString()}, " +
                    "firmwareMajorVersion=$firmwareMajorVersion, firmwareMinorVersion=$firmwareMinorVersion, " +
                    "firmwarePatchVersion=$firmwarePatchVersion)"
        }
    }
}

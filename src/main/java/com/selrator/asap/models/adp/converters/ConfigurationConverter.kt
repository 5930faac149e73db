/*
 * Converts configuration messages between ADP.Configuration and ADPMessageBody.Configuration.
 * toLibrary copies only fields that are set, so unset model fields keep the builder's defaults.
 */
package com.selrator.asap.models.adp.converters

import com.selrator.adp.ADP
import com.selrator.asap.models.adp.ADPMessageBody
import com.selrator.asap.models.adp.enums.LogLevel

object ConfigurationConverter :
    ModelConverter<ADP.Configuration, ADPMessageBody.Configuration> {

    override fun fromLibrary(other: ADP.Configuration): ADPMessageBody.Configuration {
        // The LogLevel lookup throws NoSuchElementException if no LogLevel converts to the wire
        // log level.
        return ADPMessageBody.Configuration(
            certificate = other.certificate,
            updateTime = other.updateTime,
            logLevel = LogLevel.values().first { it.convert() == other.logLevel }
        )
    }

    override fun toLibrary(input: ADPMessageBody.Configuration?): ADP.Configuration {
        return input?.let {
            ADP.Configuration.newBuilder().apply {
                // Generated protobuf setters reject null, so a null certificate or logLevel is
                // skipped rather than passed on.
                if (it.certificate != null) {
                    certificate = it.certificate
                }
                // -1L marks updateTime as unset.
                if (it.updateTime != -1L) {
                    updateTime = it.updateTime
                }
                if (it.logLevel != null) {
                    logLevel = it.logLevel.convert()
                }
            }.build()
        } ?: ADP.Configuration.getDefaultInstance()
    }
}

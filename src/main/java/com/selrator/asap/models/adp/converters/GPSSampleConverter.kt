/*
 * Copies latitude, longitude and timestamp field by field between ADP.GPSSample and
 * ADPMessageBody.GPSSample; a null input gives the default instance.
 */
package com.selrator.asap.models.adp.converters

import com.selrator.adp.ADP
import com.selrator.asap.models.adp.ADPMessageBody

object GPSSampleConverter : ModelConverter<ADP.GPSSample, ADPMessageBody.GPSSample> {

    override fun fromLibrary(other: ADP.GPSSample): ADPMessageBody.GPSSample {
        return ADPMessageBody.GPSSample(
            latitude = other.latitude,
            longitude = other.longitude,
            timestamp = other.timestamp
        )
    }

    override fun toLibrary(input: ADPMessageBody.GPSSample?): ADP.GPSSample {
        // There are no unset markers, so every field is set, zero values included.
        return input?.let {
            ADP.GPSSample.newBuilder()
                .setLatitude(it.latitude)
                .setLongitude(it.longitude)
                .setTimestamp(it.timestamp)
                .build()
        } ?: ADP.GPSSample.getDefaultInstance()
    }
}

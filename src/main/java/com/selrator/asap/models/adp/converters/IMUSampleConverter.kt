/*
 * Converts IMU samples. The library message holds an accel, gyro or mag sample, and the model
 * wraps the same vector in a SampleType case: ACCELERATION, GYROSCOPIC or MAGNETIC. Each vector
 * goes through SampleConverter, and the timestamp is copied alongside in both directions.
 */
package com.selrator.asap.models.adp.converters

import com.selrator.adp.ADP
import com.selrator.asap.models.adp.ADPMessageBody

object IMUSampleConverter : ModelConverter<ADP.IMUSample, ADPMessageBody.IMUSample> {

    override fun fromLibrary(other: ADP.IMUSample): ADPMessageBody.IMUSample {
        // The first present sample wins, tested in the order accel, gyro, mag. A message with none
        // throws IllegalArgumentException instead of returning null, even though the interface
        // allows a null result.
        return when {

            other.hasAccelSample() -> ADPMessageBody.IMUSample(
                sampleType = SampleType.ACCELERATION(
                    accelerationSample = SampleConverter.fromLibrary(other.accelSample)
                ),
                timestamp = other.timestamp
            )

            other.hasGyroSample() -> ADPMessageBody.IMUSample(
                sampleType = SampleType.GYROSCOPIC(
                    gyroscopicSample = SampleConverter.fromLibrary(other.gyroSample)
                ),
                timestamp = other.timestamp
            )

            other.hasMagSample() -> ADPMessageBody.IMUSample(
                sampleType = SampleType.MAGNETIC(
                    magneticSample = SampleConverter.fromLibrary(other.magSample)
                ),
                timestamp = other.timestamp
            )
            else -> throw IllegalArgumentException("Empty IMU sample")
        }
    }

    override fun toLibrary(input: ADPMessageBody.IMUSample?): ADP.IMUSample {
        return input?.let {
            val builder = ADP.IMUSample.newBuilder()
            // Exactly one library sample field is set, chosen by the model's SampleType case.
            when (val type = it.sampleType) {

                is SampleType.ACCELERATION ->
                    builder.setAccelSample(SampleConverter.toLibrary(type.accelerationSample))

                is SampleType.GYROSCOPIC ->
                    builder.setGyroSample(SampleConverter.toLibrary(type.gyroscopicSample))

                is SampleType.MAGNETIC ->
                    builder.setMagSample(SampleConverter.toLibrary(type.magneticSample))

            }
            // The timestamp is set after the branch, so it is present whichever sample field was
            // chosen.
            builder.timestamp = it.timestamp
            // return@let makes the built message the result of let, so the elvis default applies
            // only to null input.
            return@let builder.build()
        } ?: ADP.IMUSample.getDefaultInstance()
    }
}

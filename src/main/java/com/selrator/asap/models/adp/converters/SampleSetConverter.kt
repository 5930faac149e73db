/*
 * Converts sample sets between the library message and the app model, passing each IMU and GPS
 * sample to its own converter and keeping list order.
 */
package com.selrator.asap.models.adp.converters

import com.selrator.adp.ADP
import com.selrator.asap.models.adp.ADPMessageBody

object SampleSetConverter : ModelConverter<ADP.SampleSet, ADPMessageBody.SampleSet> {
    /**
     * Walks both repeated fields in order; an empty field yields an empty list, never null.
     */
    override fun fromLibrary(other: ADP.SampleSet): ADPMessageBody.SampleSet {
        val imuSamples = mutableListOf<ADPMessageBody.IMUSample>()
        val gpsSamples = mutableListOf<ADPMessageBody.GPSSample>()
        other.imuSamplesList.forEach {
            imuSamples.add(IMUSampleConverter.fromLibrary(it))
        }
        other.gpsSamplesList.forEach {
            gpsSamples.add(GPSSampleConverter.fromLibrary(it))
        }
        return ADPMessageBody.SampleSet(imuSamples, gpsSamples)
    }

    override fun toLibrary(input: ADPMessageBody.SampleSet?): ADP.SampleSet {
        return input?.let {
            val imuSamples = mutableListOf<ADP.IMUSample>()
            val gpsSamples = mutableListOf<ADP.GPSSample>()
            it.imuSamples.forEach { imuSample ->
                imuSamples.add(IMUSampleConverter.toLibrary(imuSample))
            }
            it.gpsSamples.forEach { gpsSample ->
                gpsSamples.add(GPSSampleConverter.toLibrary(gpsSample))
            }
            // Adds both converted lists in one builder chain; a null input skips this and yields
            // the default instance, whose sample lists are empty.
            ADP.SampleSet.newBuilder().addAllImuSamples(imuSamples).addAllGpsSamples(gpsSamples).build()
        } ?: ADP.SampleSet.getDefaultInstance()
    }
}

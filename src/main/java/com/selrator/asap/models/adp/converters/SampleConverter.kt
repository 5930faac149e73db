/*
 * Copies the three Int components one-to-one between ADP.IMUSample.Sample and Sample;
 * IMUSampleConverter uses it for every vector.
 */
package com.selrator.asap.models.adp.converters

import com.selrator.adp.ADP

object SampleConverter : ModelConverter<ADP.IMUSample.Sample, Sample> {

    override fun fromLibrary(other: ADP.IMUSample.Sample): Sample {
        return Sample(
            x = other.x,
            y = other.y,
            z = other.z
        )
    }

    override fun toLibrary(input: Sample?): ADP.IMUSample.Sample {
        // A null Sample yields the library's default instance.
        return input?.let {
            ADP.IMUSample.Sample.newBuilder()
                .setX(it.x)
                .setY(it.y)
                .setZ(it.z)
                .build()
        } ?: ADP.IMUSample.Sample.getDefaultInstance()
    }
}

/*
 * Wraps a Sample in one of three sealed kinds, so a when expression can branch on every kind.
 */
package com.selrator.asap.models.adp.converters

sealed class SampleType {
    class ACCELERATION(val accelerationSample: Sample) : SampleType()
    class GYROSCOPIC(val gyroscopicSample: Sample) : SampleType()
    class MAGNETIC(val magneticSample: Sample) : SampleType()
}

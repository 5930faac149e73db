/*
 * Unpacks a map of model outputs, keyed by index, into named properties while the object is built.
 * Each property casts one key's value to FloatArray, IntArray or LongArray, and the scalar fields
 * then read single elements of those arrays. Keys 0 through 36 must all be present with the
 * expected array type, or construction throws.
 */
package com.selrator.collisionevent.beans.samples

class ModelOutputs(outputs: Map<Int,Any>) {

    // Each key of outputs is a model output index; the value is that output's array.

    val modelOutputs = outputs[0] as FloatArray

    /**
     * Property initializers run top to bottom, so these fields must stay below modelOutputs; key 0
     * needs at least seven elements, indices 0 to 6, or construction throws
     * ArrayIndexOutOfBoundsException.
     */
    val boatOutput = modelOutputs[0]
    val skiOutput = modelOutputs[1]
    val amuseOutput = modelOutputs[2]
    val actionOutput = modelOutputs[3]
    val gpsAnomOutput = modelOutputs[4]
    val collRandomOutput = modelOutputs[5]
    val collFpOutput = modelOutputs[6]
    /**
     * Only the first element of key 1 is kept as the prediction.
     */
    val prediction = (outputs[1] as IntArray)[0]

    val dataQuality = outputs[2] as FloatArray
    /**
     * dataQuality needs at least ten values, indices 0 to 9, each mapped to one named field.
     */
    val gpsMaxGaps = dataQuality[0]
    val accMaxGaps = dataQuality[1]
    val gpsMeanGaps = dataQuality[2]
    val accMeanGaps = dataQuality[3]
    val minAcc = dataQuality[4]
    val minGps = dataQuality[5]
    val maxAcc = dataQuality[6]
    val maxGps = dataQuality[7]
    val mainTimeCountBefore = dataQuality[8]
    val mainTimeCountAfter = dataQuality[9]

    val distAfter = outputs[3] as FloatArray
    val postImpactDistance = distAfter[0]

    val decelRate = outputs[4] as FloatArray
    val speedChange = decelRate[0]

    /**
     * From key 5 on, arrays are kept whole: float series up to key 24, long timestamps from 25 to
     * 36.
     */
    val actionSpeed = outputs[5] as FloatArray

    val actionAltitude = outputs[6] as FloatArray

    val actionMagnitude = outputs[7] as FloatArray

    val gpsAnomSpeed = outputs[8] as FloatArray

    val gpsAnomAccuracy = outputs[9] as FloatArray

    val gpsAnomLatitude = outputs[10] as FloatArray

    val gpsAnomLongitude = outputs[11] as FloatArray

    val boatSpeed = outputs[12] as FloatArray

    val boatAltitude = outputs[13] as FloatArray

    val boatMagnitude = outputs[14] as FloatArray

    val skiSpeed = outputs[15] as FloatArray

    val skiAltitude = outputs[16] as FloatArray

    val skiMagnitude = outputs[17] as FloatArray

    val collRandomSpeed = outputs[18] as FloatArray

    val collRandomAltitude = outputs[19] as FloatArray

    val collRandomMagnitude = outputs[20] as FloatArray

    val collFpSpeed = outputs[21] as FloatArray

    val collFpAltitude = outputs[22] as FloatArray

    val collFpMagnitude = outputs[23] as FloatArray

    val amuseMagnitude = outputs[24] as FloatArray

    val actionGpsTimes = outputs[25] as LongArray

    val actionAccelTimes = outputs[26] as LongArray

    val gpsAnomGpsTimes = outputs[27] as LongArray

    val boatGpsTimes = outputs[28] as LongArray

    val boatAccelTimes = outputs[29] as LongArray

    val skiGpsTimes = outputs[30] as LongArray

    val skiAccelTimes = outputs[31] as LongArray

    val collFpGpsTimes = outputs[32] as LongArray

    val collFpAccelTimes = outputs[33] as LongArray

    val collRandomGpsTimes = outputs[34] as LongArray

    val collRandomAccelTimes = outputs[35] as LongArray

    val amuseAccelTimes = outputs[36] as LongArray
}

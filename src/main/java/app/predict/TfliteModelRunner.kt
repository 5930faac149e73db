/*
 * Turns motion, pressure and location samples plus model thresholds into inference inputs, then
 * runs one inference and gathers its outputs. buildInputs resizes interpreter inputs 0 to 11 to
 * match the sample counts and returns the values in input-index order. predict allocates one
 * primitive array per output tensor, logs tensor metadata, runs the interpreter and returns the
 * filled arrays. Both methods share the interpreter's state, so the resized inputs from
 * buildInputs carry over to the next predict on the same runner.
 */
package app.predict

import com.selrator.collisionevent.beans.samples.LocationSample
import com.selrator.collisionevent.beans.samples.MotionSample
import com.selrator.collisionevent.beans.samples.PressureSample
import com.selrator.collisionevent.configuration.ModelParameters
import java.io.Serializable
import java.util.Arrays
import collision.logging.Logger
import org.tensorflow.lite.DataType
import org.tensorflow.lite.Interpreter

/**
 * Runs one model inference over the interpreter's input and output tensors; the interpreter is used only
 * through its shown calls.
 */
class TfliteModelRunner(private val interpreter: Interpreter, private val logger: Logger) {

    /**
     * Keys are output tensor indexes and values are flat arrays that the interpreter fills in
     * place. If any output has a type other than FLOAT32, INT32, INT64 or BOOL, the map is
     * returned early, holding only the earlier outputs, and no inference runs.
     */
    fun predict(inputArray: Array<Serializable>): HashMap<Int, Any> {
        val tensorOutputMap = HashMap<Int, Any>()

        for (i in 0 until interpreter.outputTensorCount) {
            // Holds the total element count rather than the dimensions, so an output shaped [1, 4]
            // gets a flat array of 4.
            val shape = interpreter.getOutputTensor(i).numElements()
            when (interpreter.getOutputTensor(i).dataType()) {
                DataType.FLOAT32 -> tensorOutputMap[i] = FloatArray(shape)
                DataType.INT32 -> tensorOutputMap[i] = IntArray(shape)
                DataType.INT64 -> tensorOutputMap[i] = LongArray(shape)
                DataType.BOOL -> tensorOutputMap[i] = BooleanArray(shape)
                // Any other output type stops the setup and returns what was allocated so far
                else -> return tensorOutputMap
            }
        }

        // Log input tensor info
        for (i in 0 until interpreter.inputTensorCount) {
            // This loop and the next only log tensor metadata and change nothing, though they read
            // each tensor several times per line.
            logger.debug("ML_PRDCTN_MGR", "predict", interpreter.getInputTensor(i).name() + " Dim:" + interpreter.getInputTensor(i).numDimensions() + " Elem:" + interpreter.getInputTensor(i).numElements() + " Data:" + interpreter.getInputTensor(i).dataType().name)
            val outputShape = interpreter.getInputTensor(i).shape()
            logger.debug("ML_PRDCTN_MGR", "predict", "Shape: " + Arrays.toString(outputShape))

            val shapeSignature = interpreter.getInputTensor(i).shapeSignature()
            logger.debug("ML_PRDCTN_MGR", "predict", "Shape Signature: " + Arrays.toString(shapeSignature))
        }

        for (i in 0 until interpreter.outputTensorCount) {
            logger.debug("ML_PRDCTN_MGR", "predict", interpreter.getOutputTensor(i).name() + " Dim:" + interpreter.getOutputTensor(i).numDimensions() + " Elem:" + interpreter.getOutputTensor(i).numElements() + " Data:" + interpreter.getOutputTensor(i).dataType().name)
            val outputShape = interpreter.getOutputTensor(i).shape()
            logger.debug("ML_PRDCTN_MGR", "predict", "Output Shape: " + Arrays.toString(outputShape))

            val shapeSignature = interpreter.getOutputTensor(i).shapeSignature()
            logger.debug("ML_PRDCTN_MGR", "predict", "Output Shape Signature: " + Arrays.toString(shapeSignature))
        }

        // A failure is only logged, so the caller still gets the map with its arrays at their zero
        // or false initial values, the same as a run that produced zeros.
        try {
            interpreter.runForMultipleInputsOutputs(inputArray, tensorOutputMap)
        } catch (e: Exception) {
            logger.error("ML_PRDCTN_MGR", "predict", "Interpreter Exception: " + e.message)
        }

        return tensorOutputMap
    }

    /**
     * Index order matters: positions 0 to 11 are per-sample series matched to the inputs resized
     * here, and positions 12 to 20 are scalars whose tensors are never resized.
     */
    fun buildInputs(
        accelData: Array<MotionSample>,
        gyroData: Array<MotionSample>,
        baroData: Array<PressureSample>,
        locationData: Array<LocationSample>,
        currTrigger: Long,
        modelParameters: ModelParameters
    ): Array<Serializable> {
        // Replace empty input with default values
        val accelSamples = if (accelData.isEmpty()) {
            // An empty source becomes one default sample, so every resized dimension is at least
            // 1. An empty gyro array, for example, gives inputs 8 and 9 the shape [1, 1, 1].
            arrayOf(MotionSample.defaultSample())
        } else {
            accelData
        }
        val gyroSamples = if (gyroData.isEmpty()) {
            arrayOf(MotionSample.defaultSample())
        } else {
            gyroData
        }
        val baroSamples = if (baroData.isEmpty()) {
            arrayOf(PressureSample.defaultSample())
        } else {
            baroData
        }
        val gpsSamples = if (locationData.isEmpty()) {
            arrayOf(LocationSample.defaultSample())
        } else {
            locationData
        }

        // Inputs 0 to 5 all take their length from the location sample count. With 5 fixes, each
        // becomes [1, 1, 5], and each array below is nested to match that rank.
        interpreter.resizeInput(0, intArrayOf(1, 1, gpsSamples.size))
        val rawSpeedTimestamps = Array(1) { Array(1) { LongArray(gpsSamples.size) { gpsSamples[it].timestamp } } }

        interpreter.resizeInput(1, intArrayOf(1, 1, gpsSamples.size))
        val rawSpeeds = Array(1) { Array(1) { FloatArray(gpsSamples.size) { gpsSamples[it].speedInMph }}}

        interpreter.resizeInput(2, intArrayOf(1, 1, gpsSamples.size))
        // Altitude, latitude and longitude are narrowed to Float, so coordinate precision beyond
        // Float's range of digits is lost.
        val rawAltitudes = Array(1) { Array(1) { FloatArray(gpsSamples.size) { gpsSamples[it].altitude.toFloat() }}}

        interpreter.resizeInput(3, intArrayOf(1, 1, gpsSamples.size))
        val rawLatitudes = Array(1) { Array(1) { FloatArray(gpsSamples.size) { gpsSamples[it].latitude.toFloat() }}}

        interpreter.resizeInput(4, intArrayOf(1, 1, gpsSamples.size))
        val rawLongitudes = Array(1) { Array(1) { FloatArray(gpsSamples.size) { gpsSamples[it].longitude.toFloat() }}}

        interpreter.resizeInput(5, intArrayOf(1, 1, gpsSamples.size))
        val rawSpeedAccuracies = Array(1) { Array(1) { FloatArray(gpsSamples.size) { gpsSamples[it].horizontalAccuracy }}}

        // The motion and pressure inputs are sized by their own sample counts, so they can differ
        // in length from the location inputs and from each other.
        interpreter.resizeInput(6, intArrayOf(1, 1, accelSamples.size))
        val rawAccelerationTimestamps = Array(1) { Array(1) { LongArray(accelSamples.size) { accelSamples[it].timestamp } } }

        interpreter.resizeInput(7, intArrayOf(1, 1, accelSamples.size))
        val rawAccelerationMagnitudes = Array(1) { Array(1) { FloatArray(accelSamples.size) { accelSamples[it].magnitudeInGs }}}

        interpreter.resizeInput(8, intArrayOf(1, 1, gyroSamples.size))
        val rawGyroscopeTimestamps = Array(1) { Array(1) { LongArray(gyroSamples.size) { gyroSamples[it].timestamp } } }

        interpreter.resizeInput(9, intArrayOf(1, 1, gyroSamples.size))
        val rawGyroscopeMagnitudes = Array(1) { Array(1) { FloatArray(gyroSamples.size) { gyroSamples[it].magnitudeInGs }}}

        interpreter.resizeInput(10, intArrayOf(1, 1, baroSamples.size))
        val rawPressureTimestamps = Array(1) { Array(1) { LongArray(baroSamples.size) { baroSamples[it].timestamp } } }

        interpreter.resizeInput(11, intArrayOf(1, 1, baroSamples.size))
        val rawPressures = Array(1) { Array(1) { FloatArray(baroSamples.size) { baroSamples[it].pressure }}}

        // The trigger time and thresholds pass through as single boxed values, not arrays.
        val rawLoopTimestamp = currTrigger
        val boatThreshold = modelParameters.boatThreshold
        val skiThreshold = modelParameters.skiThreshold
        val amuseThreshold = modelParameters.amuseThreshold
        val actionThreshold = modelParameters.actionThreshold
        val gpsAnomThreshold = modelParameters.gpsAnomThreshold
        val collFpThreshold = modelParameters.collFpThreshold
        val collRandThreshold = modelParameters.collRandThreshold
        val distThreshold = modelParameters.distThreshold

        // This order must match the model's input indexes, because the interpreter takes inputs by
        // position. Moving an entry would feed its data to another tensor.
        return arrayOf<Serializable>(rawSpeedTimestamps, rawSpeeds, rawAltitudes, rawLatitudes, rawLongitudes,
            rawSpeedAccuracies, rawAccelerationTimestamps, rawAccelerationMagnitudes,
            rawGyroscopeTimestamps, rawGyroscopeMagnitudes, rawPressureTimestamps, rawPressures,
            rawLoopTimestamp, boatThreshold, skiThreshold, amuseThreshold, actionThreshold,
            gpsAnomThreshold, collFpThreshold, collRandThreshold, distThreshold)
    }

    companion object {

    }
}

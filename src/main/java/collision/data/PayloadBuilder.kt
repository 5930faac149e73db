/*
 * Assembles an EventPayload from a DrivingEventInfo, four sensor data blocks, trigger data and one
 * ModelOutputs. Each private helper maps one model's fields into a ModelDetail holding a label,
 * its output score, a MotionModelData and a LocationModelData, with empty arrays for slots that
 * model does not fill. buildPayload gathers seven such details in a fixed order, adds DataQuality
 * gap statistics and a ModelObjectInfo built from modelName and the config. The only state is
 * modelName, so one instance can build any number of payloads.
 */
package collision.data

import com.selrator.collisionevent.beans.payload.DataQuality
import com.selrator.collisionevent.beans.payload.EventPayload
import com.selrator.collisionevent.beans.payload.LocationData
import com.selrator.collisionevent.beans.payload.LocationModelData
import com.selrator.collisionevent.beans.payload.ModelDetail
import com.selrator.collisionevent.beans.payload.ModelObjectInfo
import com.selrator.collisionevent.beans.payload.MotionData
import com.selrator.collisionevent.beans.payload.MotionModelData
import com.selrator.collisionevent.beans.payload.PressureData
import com.selrator.collisionevent.beans.payload.TriggerData
import com.selrator.collisionevent.beans.samples.ModelOutputs
import com.selrator.collisionevent.configuration.CollisionConfiguration
import com.selrator.commonevent.beans.DrivingEventInfo

/**
 * Creates the event payload.
 */
class PayloadBuilder(private val modelName: String) {

    /**
     * Motion data is magnitude and accel times; in the location data, actionSpeed is passed in
     * both the third and sixth positional slots, alongside altitude and GPS times.
     */
    private fun actionModelDetail(modelOutputs: ModelOutputs): ModelDetail {
        val motionModelData = MotionModelData(modelOutputs.actionMagnitude, modelOutputs.actionAccelTimes)
        val locationModelData = LocationModelData(FloatArray(0), modelOutputs.actionAltitude, modelOutputs.actionSpeed,
            FloatArray(0), FloatArray(0), modelOutputs.actionSpeed, modelOutputs.actionGpsTimes)
        return ModelDetail("Action Sports", modelOutputs.actionOutput, motionModelData, locationModelData)
    }

    /**
     * Amusement has only motion data; all seven location slots are empty, including the LongArray
     * times slot.
     */
    private fun amusementModelDetail(modelOutputs: ModelOutputs): ModelDetail {
        val motionModelData = MotionModelData(modelOutputs.amuseMagnitude, modelOutputs.amuseAccelTimes)
        val locationModelData = LocationModelData(FloatArray(0), FloatArray(0), FloatArray(0),
            FloatArray(0), FloatArray(0), FloatArray(0), LongArray(0))
        return ModelDetail("Amusement Park", modelOutputs.amuseOutput, motionModelData, locationModelData)
    }

    /**
     * Boat, collision false-positive, collision random and ski share this layout: motion gets
     * magnitude and accel times, and location gets altitude, speed and GPS times, with the other
     * slots empty.
     */
    private fun boatModelDetail(modelOutputs: ModelOutputs): ModelDetail {
        val motionModelData = MotionModelData(modelOutputs.boatMagnitude, modelOutputs.boatAccelTimes)
        val locationModelData = LocationModelData(FloatArray(0), modelOutputs.boatAltitude, FloatArray(0),
            FloatArray(0), FloatArray(0), modelOutputs.boatSpeed, modelOutputs.boatGpsTimes)
        return ModelDetail("Boat", modelOutputs.boatOutput, motionModelData, locationModelData)
    }

    private fun collisionFpModelDetail(modelOutputs: ModelOutputs): ModelDetail {
        val motionModelData = MotionModelData(modelOutputs.collFpMagnitude, modelOutputs.collFpAccelTimes)
        val locationModelData = LocationModelData(FloatArray(0), modelOutputs.collFpAltitude, FloatArray(0),
            FloatArray(0), FloatArray(0), modelOutputs.collFpSpeed, modelOutputs.collFpGpsTimes)
        // collFpOutput is the same score DataManager compares with collUploadThreshold before
        // building a payload.
        return ModelDetail("Collision False Positive", modelOutputs.collFpOutput, motionModelData, locationModelData)
    }

    private fun collisionRandomModelDetail(modelOutputs: ModelOutputs): ModelDetail {
        val motionModelData = MotionModelData(modelOutputs.collRandomMagnitude, modelOutputs.collRandomAccelTimes)
        val locationModelData = LocationModelData(FloatArray(0), modelOutputs.collRandomAltitude, FloatArray(0),
            FloatArray(0), FloatArray(0), modelOutputs.collRandomSpeed, modelOutputs.collRandomGpsTimes)
        return ModelDetail("Collision Random", modelOutputs.collRandomOutput, motionModelData, locationModelData)
    }

    /**
     * GPS anomaly has no motion data. Its location data fills accuracy, latitude, longitude, speed
     * and GPS times, and leaves altitude and the third slot empty.
     */
    private fun gpsAnomalyModelDetail(modelOutputs: ModelOutputs): ModelDetail {
        val motionModelData = MotionModelData(FloatArray(0), LongArray(0))
        val locationModelData = LocationModelData(modelOutputs.gpsAnomAccuracy, FloatArray(0), FloatArray(0),
            modelOutputs.gpsAnomLatitude, modelOutputs.gpsAnomLongitude, modelOutputs.gpsAnomSpeed, modelOutputs.gpsAnomGpsTimes)
        return ModelDetail("GPS Anomaly", modelOutputs.gpsAnomOutput, motionModelData, locationModelData)
    }

    private fun skiModelDetail(modelOutputs: ModelOutputs): ModelDetail {
        val motionModelData = MotionModelData(modelOutputs.skiMagnitude, modelOutputs.skiAccelTimes)
        val locationModelData = LocationModelData(FloatArray(0), modelOutputs.skiAltitude, FloatArray(0),
            FloatArray(0), FloatArray(0), modelOutputs.skiSpeed, modelOutputs.skiGpsTimes)
        return ModelDetail("Ski", modelOutputs.skiOutput, motionModelData, locationModelData)
    }

    /**
     * Create event payload from driving event info, sensor data, trigger data, and model outputs.
     */
    fun buildPayload(
        drivingEventInfo: DrivingEventInfo,
        accelData: MotionData,
        gyroData: MotionData,
        pressureData: PressureData,
        locationData: LocationData,
        triggerData: TriggerData,
        modelOutputs: ModelOutputs,
        config: CollisionConfiguration
    ): EventPayload {
        // Model metadata comes from the name given to the constructor plus the configuration
        // passed per call.
        val payloadData: ModelObjectInfo =
            ModelObjectInfo(modelName, config)
        // The order is fixed and does not depend on which model scored highest.
        val modelDetails: Array<ModelDetail> = arrayOf(
            boatModelDetail(modelOutputs),
            skiModelDetail(modelOutputs),
            amusementModelDetail(modelOutputs),
            actionModelDetail(modelOutputs),
            gpsAnomalyModelDetail(modelOutputs),
            collisionRandomModelDetail(modelOutputs),
            collisionFpModelDetail(modelOutputs)
        )
        // Gap statistics and postImpactDistance come from the model outputs, not from the
        // dataQuality array held in DrivingEventInfo.
        val dataQuality = DataQuality(modelOutputs.gpsMaxGaps, modelOutputs.accMaxGaps, modelOutputs.gpsMeanGaps, modelOutputs.accMeanGaps, modelOutputs.postImpactDistance)
        // Arguments are positional; coordinates, times, confidence and speeds come from
        // DrivingEventInfo, and the string literal "1.0" fills the tenth slot.
        return EventPayload(
            drivingEventInfo.startLatitude,
            drivingEventInfo.startLongitude,
            drivingEventInfo.endLatitude,
            drivingEventInfo.endLongitude,
            drivingEventInfo.startTime,
            drivingEventInfo.endTime,
            drivingEventInfo.confidence,
            drivingEventInfo.sampleSpeed,
            drivingEventInfo.speedChange,
            "1.0",
            payloadData,
            accelData,
            gyroData,
            pressureData,
            locationData,
            triggerData,
            modelDetails,
            dataQuality
        )
    }


    companion object {
    }
}

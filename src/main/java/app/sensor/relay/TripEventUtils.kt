package app.sensor.relay

import android.content.Context
import app.crypto.CryptoUtils
import app.storage2.DataStore2
import app.sensing.CallEvent
import trip.AppUtils
import app.trip3.Logger
import com.selrator.commonevent.beans.DrivingEventInfo
import com.selrator.commonevent.beans.EventInfo
import com.selrator.coreEngine.beans.DEMEventInfo
import com.selrator.coreEngine.upload.EventDetail
import java.io.File
import java.io.IOException
import javax.crypto.CipherOutputStream

internal object TripEventUtils {

    /**
     * Returns null for a null input; any non-null input must be a DrivingEventInfo, or the cast
     * below throws ClassCastException.
     */
    fun toTripEventInfo(
        eventInfo: EventInfo?,
        eventType: Int,
        tripId: String,
        context: Context
    ): EventDetail? {

        if (eventInfo == null) {
            return null
        }

        val detail = EventDetail()
        val drivingEventInfo = eventInfo as DrivingEventInfo
        detail.eventConfidence = drivingEventInfo.confidence
        detail.sensorStartReading = drivingEventInfo.sensorStartReading.toDouble()
        detail.sensorEndReading = drivingEventInfo.sensorEndReading.toDouble()
        detail.tripID = tripId
        detail.sampleSpeed = drivingEventInfo.sampleSpeed
        detail.speedChange = drivingEventInfo.speedChange.toDouble()
        detail.milesDriven = drivingEventInfo.milesDriven.toDouble()
        // Start and end times use the same pattern and the zone read from DataStore2, which is
        // read again for each timestamp.
        detail.eventStartTime = AppUtils.getTimeInZone(
            drivingEventInfo.startTime,
            "yyyy-MM-dd'T'HH:mm:ssZZZZZ",
            DataStore2.getPrefTimeZone(context)
        )
        detail.eventEndTime = AppUtils.getTimeInZone(
            drivingEventInfo.endTime,
            "yyyy-MM-dd'T'HH:mm:ssZZZZZ",
            DataStore2.getPrefTimeZone(context)
        )
        // Coordinates use Kotlin's default number-to-text conversion, so 37.5 and -122.25 give
        // "37.5,-122.25".
        detail.eventStartLocation =
            drivingEventInfo.startLatitude.toString() + "," + drivingEventInfo.startLongitude
        detail.eventEndLocation = drivingEventInfo.endLatitude.toString() + "," + drivingEventInfo.endLongitude
        detail.eventDuration = drivingEventInfo.duration.toDouble()
        detail.eventType = eventType
        detail.setEventOutput(drivingEventInfo.outputArray)

        return detail
    }

    /**
     * Fills a DEMEventInfo with the same values as toTripEventInfo, except for the event output
     * array.
     */
    fun toDemEventInfo(
        eventInfo: EventInfo?,
        eventType: Int,
        tripId: String,
        context: Context
    ): DEMEventInfo? {

        if (eventInfo == null) {
            return null
        }

        val DEMEventInfo = DEMEventInfo()
        val drivingEventInfo = eventInfo as DrivingEventInfo
        DEMEventInfo.eventConfidence = drivingEventInfo.confidence
        DEMEventInfo.eventType = eventType
        DEMEventInfo.sampleSpeed = drivingEventInfo.sampleSpeed
        DEMEventInfo.eventStartTime = AppUtils.getTimeInZone(
            drivingEventInfo.startTime,
            "yyyy-MM-dd'T'HH:mm:ssZZZZZ",
            DataStore2.getPrefTimeZone(context)
        )
        DEMEventInfo.eventEndTime = AppUtils.getTimeInZone(
            drivingEventInfo.endTime,
            "yyyy-MM-dd'T'HH:mm:ssZZZZZ",
            DataStore2.getPrefTimeZone(context)
        )
        DEMEventInfo.eventDuration = drivingEventInfo.duration.toDouble()
        DEMEventInfo.eventStartLocation= (drivingEventInfo.startLatitude.toString() + "," + drivingEventInfo.startLongitude)
        DEMEventInfo.eventEndLocation= (drivingEventInfo.endLatitude.toString() + "," + drivingEventInfo.endLongitude)
        DEMEventInfo.speedChange = drivingEventInfo.speedChange.toDouble()
        DEMEventInfo.milesDriven = drivingEventInfo.milesDriven.toDouble()
        DEMEventInfo.sensorStartReading = drivingEventInfo.sensorStartReading.toDouble()
        DEMEventInfo.sensorEndReading = drivingEventInfo.sensorEndReading.toDouble()
        DEMEventInfo.tripID = tripId

        return DEMEventInfo
    }

    /**
     * Copies the driving event's fields into a CallEvent, keeping startTime and endTime as they
     * are instead of formatting them.
     */
    fun toTripEventRecord(
        eventInfo: EventInfo?,
        eventType: Int,
        tripId: String,
        context: Context
    ): CallEvent? {

        if (eventInfo == null) {
            return null
        }

        val callEvent = CallEvent()
        val drivingEventInfo = eventInfo as DrivingEventInfo
        callEvent.distance = drivingEventInfo.duration.toDouble()
        callEvent.speed = drivingEventInfo.confidence
        callEvent.callType = eventType
        callEvent.endAddress = drivingEventInfo.sampleSpeed.toString()
        callEvent.startTime = drivingEventInfo.startTime
        callEvent.endTime = drivingEventInfo.endTime
        callEvent.startCoordinates =
            drivingEventInfo.startLatitude.toString() + "," + drivingEventInfo.startLongitude
        callEvent.endCoordinates =
            drivingEventInfo.endLatitude.toString() + "," + drivingEventInfo.endLongitude
        callEvent.maxGyroMagnitude = drivingEventInfo.speedChange
        callEvent.averageGyro = drivingEventInfo.milesDriven
        callEvent.startLocation = drivingEventInfo.sensorStartReading.toString()
        callEvent.endLocation = drivingEventInfo.sensorEndReading.toString()
        callEvent.id = tripId
        return callEvent
    }


    /**
     * Creates any missing parent directories and the file, then writes tripData as UTF-8 bytes
     * through the cipher stream from CryptoUtils. Returns true once the bytes are written, or
     * false after logging any exception thrown while creating the file, setting up encryption or
     * writing.
     */
    fun writeTripDataToFile(tripData: String, fileName: String): Boolean {
        val file = File(fileName)
        var cipherOutput: CipherOutputStream? = null

        try {
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }

            if (!file.exists()) {
                file.createNewFile()
            }

            // A CipherOutputStream only emits its final encrypted block on close, so the file is
            // complete only after the finally block below has run.
            cipherOutput = CryptoUtils.instance.encryptStream(file, false, 15)
            cipherOutput!!.write(tripData.toByteArray(charset("UTF-8")))

            return true
        } catch (e: Exception) {
            Logger.logDetailed(
                true,
                "CommonEventUtils",
                "writeTripDataToFile",
                "Exception :" + e.localizedMessage
            )
        } finally {
            // Close runs after the return value is chosen but before it reaches the caller; an
            // IOException here is logged and leaves that value unchanged.
            try {
                if (cipherOutput != null) {
                    cipherOutput.close()
                }
            } catch (e: IOException) {
                Logger.logDetailed(
                    true,
                    "CommonEventUtils",
                    "writeTripDataToFile",
                    "IOException :" + e.localizedMessage
                )
            }

        }
        // Reached only when the try block threw, because the success path returns from inside it.
        return false
    }
}

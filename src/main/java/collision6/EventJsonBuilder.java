/*
 * Converts detector output into driving-engine types and assembles collision packets.
 * buildEventPacket stamps device fields onto the event summary and wraps it beside packet metadata
 * in a two-key JSON object. It optionally writes a raw copy, passes the same text to
 * CollisionDataWriter.saveCollisionPayload, and returns the packet with the updated file index.
 * The three to* mappers copy fields from a detector object into a new engine object and return
 * null for null input.
 */
package collision6;

import android.content.Context;
import android.util.Pair;

import app.sensing.CallEvent;
import trip.AppUtils;

import model.TripEventInfo;
import model.TripEventRecord;
import model.TripSample;

import com.selrator.coreEngine.beans.DEMEventInfo;
import com.selrator.coreEngine.configuration.AutoStopConfig;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.upload.ClientDetails;
import com.selrator.coreEngine.upload.EventDetail;
import com.selrator.coreEngine.upload.TripSummaryMetaData;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class EventJsonBuilder {
    /**
     * Returns the parsed packet and the next file index; with a null dataWriter nothing is written
     * and the index comes back unchanged.
     */
    public static Pair<JSONObject, Integer> buildEventPacket(Context context, CollisionDataWriter dataWriter, int payloadIndex, JSONObject eventSummary, String eventTime, float eventConfidence, long timestampEpoch) throws JSONException {
        // This adds device fields to the caller's eventSummary object in place. Like the metadata
        // branch below, it sends an empty string when client details are missing.
        addDeviceMetadata(context, eventSummary);

        ClientDetails clientDetails = DEMDrivingEngineManager.ClientDetailsHolder.getClientDetails();

        TripSummaryMetaData eventMetaData;

        if (clientDetails != null) {
            // The metadata timestamp is the wall-clock time of packet assembly in milliseconds,
            // not the event time.
            eventMetaData = new TripSummaryMetaData(clientDetails.getSessionToken(), clientDetails.getUserId(), String.valueOf(System.currentTimeMillis()), "MB-CD-MSG0001");
        } else {
            eventMetaData = new TripSummaryMetaData("", "", String.valueOf(System.currentTimeMillis()), "MB-CD-MSG0001");
        }

        Gson gson = new Gson();
        String jsonPacketMetaData = gson.toJson(eventMetaData);

        // Built as text so the same string can go to both writers; eventSummary.toString() is
        // valid JSON, so the result parses, e.g. {"packetMetaData":{...},"eventSummary":{...}}.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"packetMetaData\":");
        sb.append(jsonPacketMetaData);
        sb.append(",");
        sb.append("\"eventSummary\":");
        sb.append(eventSummary.toString());
        sb.append("}");

        // Parsing the assembled text yields the object returned to the caller, while the unparsed
        // text is what gets saved.
        JSONObject collisionHighFrequencyDataJSON = new JSONObject(sb.toString());

        // The raw copy needs both the raw-data and developer-mode flags; eventTime goes into
        // writeCollisionData's tripId parameter, so its file path derives from the event time and
        // epoch.
        if (AutoStopConfig.getInstance().isRawDataEnabled() && AutoStopConfig.getInstance().isDeveloperModeEnabled() && dataWriter != null) {
            dataWriter.writeCollisionData(sb.toString(), eventTime, timestampEpoch);
        }

        if (dataWriter != null) {
            // eventTime also fills saveCollisionPayload's tripId parameter, so file names and log
            // messages there use the event time.
            payloadIndex = CollisionDataWriter.saveCollisionPayload(context, dataWriter, payloadIndex, sb.toString(), eventTime, eventConfidence);
        }

        return new Pair<>(collisionHighFrequencyDataJSON, payloadIndex);
    }

    /**
     * Returns null for null input; only the event type is translated, through
     * AppUtils.mapActivityType, and every other value is copied unchanged into the setter it is
     * paired with here.
     */
    public static DEMEventInfo toEventInfo(TripEventInfo tripEventInfo) {
        if (tripEventInfo == null) {
            return null;
        }

        DEMEventInfo eventOutput = new DEMEventInfo();

        eventOutput.setEventType(AppUtils.mapActivityType(tripEventInfo.getEventType()));
        eventOutput.setGpsStrength(tripEventInfo.getAccuracy());

        eventOutput.setSensorType(tripEventInfo.getHeading());
        eventOutput.setSampleSpeed(tripEventInfo.getSpeed());
        eventOutput.setSensorStartReading(tripEventInfo.getStartValue());
        eventOutput.setSensorEndReading(tripEventInfo.getEndValue());
        eventOutput.setSampleSpeed(tripEventInfo.getSpeed());

        eventOutput.setSpeedChange(tripEventInfo.getAltitude());
        eventOutput.setMilesDriven(tripEventInfo.getDistance());

        eventOutput.setEventStartTime(tripEventInfo.getFormattedTime());
        eventOutput.setEventEndTime(tripEventInfo.getEndTime());
        eventOutput.setEventStartLocation(tripEventInfo.getLatitude());
        eventOutput.setEventEndLocation(tripEventInfo.getLongitude());
        eventOutput.setEventDuration(tripEventInfo.getDurationSeconds());
        eventOutput.setTripID(tripEventInfo.getTripId());
        eventOutput.setEventConfidence(tripEventInfo.getScore());

        return eventOutput;
    }

    /**
     * Unlike toEventInfo, the event type is copied without mapping, and the raw values are carried
     * into the output.
     */
    public static EventDetail toTripEventInfo(TripEventRecord tripEventInfo) {
        EventDetail eventOutput = null;

        if(tripEventInfo != null) {
            eventOutput = new EventDetail();

            eventOutput.setEventConfidence(tripEventInfo.getScore());
            eventOutput.setSensorStartReading(tripEventInfo.getStartValue());
            eventOutput.setSensorEndReading(tripEventInfo.getEndValue());
            eventOutput.setTripID(tripEventInfo.getTripId());
            eventOutput.setGpsStrength(tripEventInfo.getAccuracy());

            eventOutput.setSensorType(tripEventInfo.getHeading());
            eventOutput.setSampleSpeed(tripEventInfo.getSpeed());

            eventOutput.setSpeedChange(tripEventInfo.getSampleId());
            eventOutput.setMilesDriven(tripEventInfo.getDistance());
            eventOutput.setEventStartTime(tripEventInfo.getFormattedTime());
            eventOutput.setEventEndTime(tripEventInfo.getEndTime());
            eventOutput.setEventStartLocation(tripEventInfo.getLatitude());
            eventOutput.setEventEndLocation(tripEventInfo.getLongitude());
            eventOutput.setEventDuration(tripEventInfo.getTimestamp());
            eventOutput.setEventType(tripEventInfo.getEventType());
            eventOutput.setEventOutput(tripEventInfo.getRawValues());
        }

        return eventOutput;
    }

    /**
     * For any non-null sample the call type is 201, and the confidence value feeds both
     * setAverageGyro and setSpeed.
     */
    public static CallEvent toTripSummary(TripSample tripSample) {
        CallEvent annotation = null;

        if (tripSample != null) {
            annotation = new CallEvent();
            annotation.setHandsFreeFlag(tripSample.getEventType());
            annotation.setCallType(201);
            annotation.setId(tripSample.getTripId());
            annotation.setStartTime(tripSample.getTimestamp());
            annotation.setEndTime(tripSample.getEndTime());
            annotation.setStartCoordinates(tripSample.getStartLocation());
            annotation.setEndCoordinates(tripSample.getLocation());
            annotation.setSensorAccuracy(tripSample.getSpeedCategory());
            annotation.setEndAddress(tripSample.getAccelerationValue());
            annotation.setEndLocation(tripSample.getImpactSpeed());
            annotation.setStartLocation(tripSample.getReferenceSpeed());
            annotation.setMaxGyroMagnitude(tripSample.getGpsAcceleration());
            annotation.setAverageGyro(tripSample.getConfidence());
            annotation.setDistance(tripSample.getMilesDriven());
            annotation.setSpeed(tripSample.getConfidence());
        }

        return annotation;
    }

    /**
     * JSONObject.put replaces any existing key of the same name; the OS and app versions have
     * underscores removed and mobileOs is the fixed value A.
     */
    private static void addDeviceMetadata(Context context, JSONObject collisionData) throws JSONException {
        ClientDetails clientDetails = DEMDrivingEngineManager.ClientDetailsHolder.getClientDetails();
        collisionData.put("referenceData", clientDetails != null ? clientDetails.getAppVersion() : "");
        collisionData.put("demVersion", AppUtils.getVersionName());
        collisionData.put("mobileAppDevice", AppUtils.getDeviceModel());
        collisionData.put("mobileOsVersion", AppUtils.removeUnderscores(AppUtils.getOsVersion()));
        collisionData.put("mobileOs", "A");
        collisionData.put("mobileAppVersion", AppUtils.removeUnderscores(AppUtils.getApplicationVersion(context)));
    }
}

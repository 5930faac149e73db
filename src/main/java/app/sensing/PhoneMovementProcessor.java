/*
 * Builds PHONE_MOVEMENT events from gravity readings, using thresholds taken from AutoStopConfig.
 * gravitySensorListener takes the first reading as the reference vector and sends later, thinned
 * readings to computeAngleChange. An angle above the threshold opens an event or extends the open
 * one, and the reading becomes the new reference. Each opening or extension reschedules a Timer,
 * which calls pushEvent once the phone-movement time window passes without further change.
 * pushEvent finalises the event from the last recorded location, stores it and, when
 * hasEventMask(8) holds, forwards a converted copy to the phone-handling listener. stopListening
 * pushes any open event before clearing state.
 */
package app.sensing;

import android.content.Context;

import com.selrator.coreEngine.beans.DEMEventInfo;
import com.selrator.coreEngine.configuration.AutoStopConfig;
import com.selrator.coreEngine.constants.DEMEventType;

import java.util.Timer;
import java.util.TimerTask;

import app.location.LocationSample2;
import app.sensor.DataReceiver;
import app.sensor.SensorManager2;
import app.sensor2.TimedVectorReading;
import trip.AppUtils;
import app.trip3.Logger;
import drive.control.DriveController;
import phonestate.PhoneHandlingState;

public class PhoneMovementProcessor extends EventCollector {
    /**
     * Latest location from onLocationUpdate, read whenever an event opens or extends.
     */
    private LocationSample2 location = null;

    /**
     * Reference gravity vector. It starts at the first reading after start and moves to each
     * reading that crosses the threshold.
     */
    double gravityX, gravityY, gravityZ;
    /**
     * Sensor timestamp gating comparisons. The first reading overwrites the wall-clock seed from
     * startListening.
     */
    private long nextSensorTime;
    /**
     * Location at the last open or extend step. pushEvent needs it to close an event and nulls it
     * afterwards, so a second push of the same event does nothing.
     */
    private LocationSample2 lastLocation = null;
    private long lastUpdateTime = 0;
    private Timer timer;
    private TimerTask timerTask;
    private long eventStartTime = 0;
    /**
     * Metres between successive extend-step locations, reported in miles at push time.
     */
    private float distanceAccum = 0;
    private CallEvent event;
    // Threshold triggering PhoneMovement event
    private double angleThreshold = 0;
    private Boolean gravityReceived = Boolean.FALSE;
    /**
     * pushEvent ignores calls while this is false, which covers a timer firing after
     * stopListening.
     */
    private boolean started = false;

    public PhoneMovementProcessor(DriveController driveController, String id, Context context) {
        super(driveController, id, context);
    }

    private void computeAngleChange(TimedVectorReading phoneReading) {
        final String METHOD_NAME = "computeAngleChange";
        try {
            // compute angle using dot product
            double lGx = phoneReading.getX();
            double lGy = phoneReading.getY();
            double lGz = phoneReading.getZ();

            double dotProduct = (gravityX * lGx) + (gravityY * lGy) + (gravityZ * lGz);
            double accVectorMagnitude = Math.sqrt((lGx * lGx) + (lGy * lGy) + (lGz * lGz));
            double gravVectorMagnitude = Math.sqrt((gravityX * gravityX) + (gravityY * gravityY) + (gravityZ * gravityZ));

            // Radians between the reference and the reading. A zero-length vector makes this NaN,
            // and NaN never exceeds the threshold. Example: reference (0,0,9.8) and reading
            // (0,6.93,6.93) give a dot product of about 67.9, a cosine of about 0.707 and an angle
            // of about 0.785.
            double angle = Math.acos(dotProduct / (accVectorMagnitude * gravVectorMagnitude));

            if (angle > angleThreshold) {
                synchronized (this) {
                    // If no location has arrived, this throws on the null sample before the
                    // reference moves, and the catch below logs it.
                    setMovementEventStartData();
                    gravityX = lGx;
                    gravityY = lGy;
                    gravityZ = lGz;
                }
            }
        } catch (Exception e) {
            Logger.logDetailed(true, "PME_PROC", METHOD_NAME, "  Exception -  " + e.getLocalizedMessage());
        }
    }

    private void cancelTimer() {
        if (timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    private void restartTimer() {
        scheduleTimer();
    }

    /**
     * A null timer means no event is open, so a new one starts with this change as its start time
     * and point. Otherwise the open event is extended and its countdown restarts from now.
     */
    private void setMovementEventStartData() {
        final String METHOD_NAME = "setMovementEventStartData";
        if (timer == null) {
            Logger.logDetailed(true, "PME_PROC", METHOD_NAME, "A customer phone movement event was initiated ");
            AppUtils.logUserFriendlyMessage("DistractedDrivingTag: A customer phone movement event was initiated \n",context);
            if (event != null) {
                event = null;
            }
            event = new CallEvent();
            event.setCallType(DEMEventType.PHONE_MOVEMENT);
            event.setStartTime(System.currentTimeMillis());
            // The end-address field stores the highest normalized speed seen, as text, and
            // extensions parse it back to compare.
            event.setEndAddress(String.valueOf(location.getNormalizedSpeed()));
            eventStartTime = System.currentTimeMillis();
            event.setStartCoordinates(location.getLocation().getLatitude() + "," + location.getLocation().getLongitude());
            lastLocation = location;
            lastUpdateTime = System.currentTimeMillis();
            distanceAccum = 0;
            scheduleTimer();
        } else {
            if (location.getNormalizedSpeed() > Float.parseFloat(event.getEndAddress())) {
                event.setEndAddress(String.valueOf(location.getNormalizedSpeed()));
            }
            // Adds the straight-line metres from the previous step's location.
            distanceAccum += location.getLocation().distanceTo(lastLocation.getLocation());
            lastLocation = location;
            lastUpdateTime = System.currentTimeMillis();
            // Example: with a 20-second window and changes at 0 s, 15 s and 30 s, the push happens
            // at about 50 s.
            restartTimer();
        }
    }

    private void scheduleTimer() {
        // Cancelling first guarantees only one pending countdown, so each call moves the deadline
        // rather than adding another.
        cancelTimer();
        if (timer == null) {
            timer = new Timer();
            createTimerTask();
            // The window is read from AutoStopConfig in seconds and converted to the milliseconds
            // Timer expects.
            timer.schedule(timerTask, AutoStopConfig.getInstance().getPhoneMovementTimeWindow() * 1000);
        }
    }

    @Override
    protected void onLocationUpdate(LocationSample2 loc) {
        location = loc;
    }

    @Override
    public boolean requiresFreshLocation() {
        return false;
    }

        @Override
        void startListening() {
            final String METHOD_NAME = "startProcessing";
            started = true;
            Logger.logDetailed(true, "PME_PROC", METHOD_NAME, " Start of " + METHOD_NAME + " ");
            // The threshold is compared directly with the acos result, which is in radians.
            angleThreshold = AutoStopConfig.getInstance().getAngleChangeThreshold();
            nextSensorTime = System.currentTimeMillis();
            DataReceiver.getInstance(context).registerGravityListener(gravitySensorListener, AppUtils.getSampleIntervalMicros(context));
            Logger.logDetailed(true, "PME_PROC", METHOD_NAME, "PhoneMovementEvent Gravitometer data requested ");
            AppUtils.logUserFriendlyMessage("DistractedDrivingTag: PhoneMovementEvent Gravitometer data requested \n",context);
        }

    @Override
    public void stopListening() {
        gravityReceived = Boolean.FALSE;
        DataReceiver.getInstance(context).unregisterGravityListener(gravitySensorListener);
        if (event != null) {
            // The open event is pushed before started is cleared below; pushEvent would ignore it
            // afterwards.
            pushEvent(event);
        }
        started = false;
        cancelTimer();
        event = null;
        clearEvents();
    }

    /**
     * End time and end point come from the last extension. The average-gyro field carries miles
     * and the distance field carries duration in milliseconds. Events without lastLocation are
     * neither stored nor forwarded.
     */
    void pushEvent(CallEvent currentEvent) {
        final String METHOD_NAME = "pushEvent";
        try {
            if (started) {
                cancelTimer();
                if (currentEvent != null && lastLocation != null) {
                    Logger.logDetailed(true, "PME_PROC", METHOD_NAME, "A customer phone movement event was detected ");
                    AppUtils.logUserFriendlyMessage("DistractedDrivingTag: A customer phone movement event was detected \n",context);
                    currentEvent.setId(name);
                    currentEvent.setHandsFreeFlag(1);
                    currentEvent.setEndTime(lastUpdateTime);
                    currentEvent.setEndCoordinates(String.valueOf(lastLocation.getLocation().getLatitude() + "," + lastLocation.getLocation().getLongitude()));
                    currentEvent.setSensorAccuracy(AppUtils.getSpeedCategory(lastLocation.getLocation().getAccuracy()));
                    currentEvent.setEndLocation("");
                    currentEvent.setStartLocation("");
                    currentEvent.setMaxGyroMagnitude(0);
                    currentEvent.setAverageGyro(AppUtils.metersToMiles(distanceAccum));
                    currentEvent.setDistance(lastUpdateTime - eventStartTime);
                    addEvent(currentEvent);
                    // The event is already stored, so a failure while converting or in the
                    // callback is only logged by the catch below.
                    DEMEventInfo demEventInfo = AppUtils.convertPhoneEvent(currentEvent);
                    if (PhoneHandlingState.getInstance().getPhoneHandlingListener() != null) {
                        // Forwarding needs a registered listener, the PHONE_MOVEMENT type and
                        // hasEventMask(8) to hold.
                        if (currentEvent.getCallType() == DEMEventType.PHONE_MOVEMENT && PhoneHandlingState.getInstance().hasEventMask(8)) {
                            PhoneHandlingState.getInstance().getPhoneHandlingListener().onPhoneMovementEvent(demEventInfo);
                        }
                    }
                    Logger.logTaggedMessage("PME_PROC", METHOD_NAME, "addEvents called with Event Type" +
                            currentEvent.getCallType() + "  StartTime= " + currentEvent.getStartTime() + " EndTime= " + currentEvent.getEndTime());
                    // Nulling this is what marks the event as closed, so a repeat call for the
                    // same object does nothing.
                    lastLocation = null;
                }
            } else {

                Logger.logDetailed(true, "PME_PROC", METHOD_NAME, "isStarted : " + started);
            }
        } catch (Exception e) {
            Logger.logDetailed(true, "PME_PROC", METHOD_NAME, "Exception: " + e.getLocalizedMessage());
        }
    }

    private SensorManager2.UpdateListener<TimedVectorReading> gravitySensorListener = new SensorManager2.UpdateListener<TimedVectorReading>() {
        @Override
        public void onSensorUpdate(TimedVectorReading phoneReading) {
            final String METHOD_NAME = "sensorListener";
            // The first reading after each start only becomes the reference.
            if (!gravityReceived) {
                gravityReceived = Boolean.TRUE;
                Logger.logDetailed(true, "PME_PROC", METHOD_NAME, "PhoneMovementEvent Gravitometer data received ");
                AppUtils.logUserFriendlyMessage("DistractedDrivingTag: PhoneMovementEvent Gravitometer data received \n",context);
                gravityX = phoneReading.getX();
                gravityY = phoneReading.getY();
                gravityZ = phoneReading.getZ();
                nextSensorTime = phoneReading.getSensorTime() + 950000000l;
            } else if (phoneReading.getSensorTime() > nextSensorTime) {
                // Further comparisons wait until sensor time passes this new mark.
                nextSensorTime = phoneReading.getSensorTime() + 950000000l;    // set the next sample time in
                computeAngleChange(phoneReading);
            }
        }
    };

    /**
     * A new task is built for each scheduling because a TimerTask cannot be scheduled twice. It
     * pushes whatever the event field holds when it runs.
     */
    public void createTimerTask() {
        timerTask = new TimerTask() {

            @Override
            public void run() {
                pushEvent(event);
            }
        };
    }
}

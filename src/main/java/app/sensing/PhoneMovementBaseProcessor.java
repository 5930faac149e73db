/*
 * Builds type-103 phone-movement events from gravity readings. startListening loads an angle
 * threshold from DistractedDrivingConfigStore and registers gravitySensorListener. The first
 * reading becomes the reference vector, and later readings, thinned by sensor time, are compared
 * with it in computeAngleChange. A change above the threshold opens a new event or extends the
 * open one, and the new reading becomes the reference. A Timer, restarted on each extension, calls
 * pushEvent once the configured merge-baseline seconds pass with no further change. pushEvent
 * closes the event with the last location, the summed distance and the duration, and only stores
 * it. stopListening pushes any open event first.
 */
package app.sensing;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

import app.location.LocationSample2;
import app.sensor.DataReceiver;
import app.sensor.SensorManager2;
import app.sensor2.TimedVectorReading;
import app.collision.config.DistractedDrivingConfigStore;
import trip.AppUtils;
import app.trip3.Logger;
import drive.control.DriveController;

public class PhoneMovementBaseProcessor extends EventCollector {
     /**
      * Latest location from onLocationUpdate, read whenever an event opens or extends.
      */
     private LocationSample2 location = null;

    /**
     * Reference gravity vector. It is set from the first reading after start and replaced by each
     * reading whose angle from it exceeds angleThreshold.
     */
    private double baseGravityX;
    private double baseGravityY;
    private double baseGravityZ;
    /**
     * Sensor timestamp before which readings are skipped. startListening seeds it from the wall
     * clock, but the first reading overwrites it using the reading's own sensor time.
     */
    private long nextSensorTime;
    /**
     * Location captured at the last open or extend step. pushEvent takes end coordinates from it
     * and then nulls it, so a repeat push of the same event does nothing.
     */
    private LocationSample2 lastLocation = null;
    private long lastUpdateTime = 0;
    private Timer timer;
    private TimerTask timerTask;
    private long eventStartTime = 0;
    /**
     * Metres summed by distanceTo between successive extend-step locations, converted to miles at
     * push time.
     */
    private float distanceAccum = 0;
    private CallEvent event;
    // Threshold triggering PhoneMovement event
    private double angleThreshold;
    /**
     * While false, the next reading becomes a new reference instead of being compared.
     */
    private Boolean gravityReceived = Boolean.FALSE;
    /**
     * pushEvent does nothing unless this is true, so a timer that fires after stopListening
     * records nothing.
     */
    private boolean started = false;

    public PhoneMovementBaseProcessor(DriveController driveController, String id, Context context) {
        super(driveController, id, context);
    }

    private void computeAngleChange(TimedVectorReading phoneReading) {
        final String METHOD_NAME = "computeAngleChange";
        try {
            // compute angle using dot product
            double lGx = phoneReading.getX();
            double lGy = phoneReading.getY();
            double lGz = phoneReading.getZ();

            double dotProduct = (baseGravityX * lGx) + (baseGravityY * lGy) + (baseGravityZ * lGz);
            double accVectorMagnitude = Math.sqrt((lGx * lGx) + (lGy * lGy) + (lGz * lGz));
            double gravVectorMagnitude = Math.sqrt((baseGravityX * baseGravityX) + (baseGravityY * baseGravityY) + (baseGravityZ * baseGravityZ));

            // Angle in radians between the reference and the reading. If either vector has zero
            // length the quotient is NaN, acos returns NaN and the comparison below is false, so
            // no event starts. Example: reference (0,0,9.8) and reading (0,9.8,0) give a dot
            // product of 0 and acos(0) ≈ 1.57, which exceeds a threshold of 0.5.
            double angle = Math.acos(dotProduct / (accVectorMagnitude * gravVectorMagnitude));

            if (angle > angleThreshold) {
                synchronized (this) {
                    // With no location yet, setBaseEventStartData throws on the null sample and
                    // the catch below logs it. The reference then stays unchanged, so the next
                    // qualifying reading tries again.
                    setBaseEventStartData();
                    baseGravityX = lGx;
                    baseGravityY = lGy;
                    baseGravityZ = lGz;
                }
            }
        } catch (Exception e) {
            Logger.logDetailed(true, "PMBE_PROC", METHOD_NAME, "  Exception -  " + e.getLocalizedMessage());
        }
    }

    private void cancelTimer() {
        if (timer != null) {
            // Timer.cancel drops the pending task, which stops an open event's countdown before it
            // fires.
            this.timer.cancel();
            this.timer = null;
        }
    }

    private void restartTimer() {
        scheduleTimer();
    }

    /**
     * A null timer means no event is open, so a new type-103 event starts. Otherwise the open
     * event is extended: its speed maximum, distance and last point update, and its countdown
     * restarts.
     */
    private void setBaseEventStartData() {
        final String METHOD_NAME = "setBaseEventStartData";
        if (timer == null) {
            Logger.logDetailed(true, "PMBE_PROC", METHOD_NAME, "A benchmark phone movement event was initiated ");
            AppUtils.logUserFriendlyMessage("DistractedDrivingTag: A benchmark phone movement event was initiated \n",context);
            if (event != null) {
                event = null;
            }
            event = new CallEvent();
            event.setCallType(103);
            event.setStartTime(System.currentTimeMillis());
            // The end-address field holds the highest normalized speed seen during the event, as
            // text. Each extension parses it back and compares it numerically.
            event.setEndAddress(String.valueOf(location.getNormalizedSpeed()));
            eventStartTime = System.currentTimeMillis();
            event.setStartCoordinates(location.getLocation().getLatitude() + "," + location.getLocation().getLongitude());
            lastLocation = location;
            lastUpdateTime = System.currentTimeMillis();
            distanceAccum = 0;
            cancelTimer();
            scheduleTimer();
        } else {
            if (location.getNormalizedSpeed() > Float.parseFloat(event.getEndAddress())) {
                event.setEndAddress(String.valueOf(location.getNormalizedSpeed()));
            }
            // Adds the straight-line metres from the previous step's location to the current one.
            distanceAccum += location.getLocation().distanceTo(lastLocation.getLocation());
            lastLocation = location;
            lastUpdateTime = System.currentTimeMillis();
            // Restarting moves the close-out to a full window after this change. Example: with a
            // 30-second window and changes at 0 s and 20 s, the event is pushed at about 50 s.
            restartTimer();
        }
    }

    /**
     * A fresh task is built for each new Timer because a TimerTask cannot be scheduled twice. The
     * task pushes whatever event the field holds when it fires.
     */
    private void createTimerTask() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                pushEvent(event);
            }
        };
    }

    private void scheduleTimer() {
        cancelTimer();
        if (timer == null) {
            timer = new Timer();
            createTimerTask();
            // The configured seconds are multiplied by 1000 because Timer.schedule takes its delay
            // in milliseconds.
            timer.schedule(timerTask, DistractedDrivingConfigStore.getDistractedDrivingConfiguration(context).getMergeMovementBaselineSeconds() * 1000);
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
        Logger.logDetailed(true, "PMBE_PROC", METHOD_NAME, " Start of " + METHOD_NAME + " ");
        angleThreshold = DistractedDrivingConfigStore.getDistractedDrivingConfiguration(context).getAngleChangeThresholdRadians();
        nextSensorTime = System.currentTimeMillis();
        // Readings arrive at the interval from AppUtils.getSampleIntervalMicros, and the listener
        // thins them further.
        DataReceiver.getInstance(context).registerGravityListener(gravitySensorListener, AppUtils.getSampleIntervalMicros(context));
        Logger.logDetailed(true, "PMBE_PROC", METHOD_NAME, "PhoneMovementBaseEvent Gravitometer data requested ");
        AppUtils.logUserFriendlyMessage("DistractedDrivingTag: PhoneMovementBaseEvent Gravitometer data requested \n",context);
    }

    @Override
    public void stopListening() {
        // Clearing the flag makes the next start take a fresh reference vector.
        gravityReceived = Boolean.FALSE;
        DataReceiver.getInstance(context).unregisterGravityListener(gravitySensorListener);
        if (event != null) {
            // The open event is closed here while started is still true; once the flag drops,
            // pushEvent would ignore it.
            pushEvent(event);
        }
        cancelTimer();
        started = false;
        event = null;
        clearEvents();
    }

    /**
     * End time and end point come from the last extension, not from the moment the timer fires.
     * The average-gyro field carries distance in miles and the distance field carries duration in
     * milliseconds. Example: a change at 10 000 ms that opens the event and one at 25 000 ms that
     * extends it, 400 m apart, yield 15 000 and about 0.25.
     */
    void pushEvent(CallEvent currentEvent) {
        final String METHOD_NAME = "pushEvent";
            try {
                if (started) {
                    // Cancelling first means a push from stopListening also stops the pending
                    // countdown.
                    cancelTimer();
                    if (currentEvent != null && lastLocation != null) {
                        Logger.logDetailed(true, "PMBE_PROC", METHOD_NAME, "A benchmark phone movement event was detected ");
                        AppUtils.logUserFriendlyMessage("DistractedDrivingTag: A benchmark phone movement event was detected \n",context);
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
                        lastLocation = null;
                    }
                } else {

                    Logger.logDetailed(true, "PMBE_PROC", METHOD_NAME, "isStarted : " + started);
                }
            } catch (Exception e) {
                Logger.logDetailed(true, "PMBE_PROC", METHOD_NAME, "Exception: " + e.getLocalizedMessage());
            }
        }

    private SensorManager2.UpdateListener<TimedVectorReading> gravitySensorListener = new SensorManager2.UpdateListener<TimedVectorReading>() {
        @Override
        public void onSensorUpdate(TimedVectorReading phoneReading) {
            final String METHOD_NAME = "sensorListener";
            // The first reading after each start only sets the reference; no angle is computed for
            // it.
            if (!gravityReceived) {
                gravityReceived = Boolean.TRUE;
                Logger.logDetailed(true, "PMBE_PROC", METHOD_NAME, "PhoneMovementBaseEvent Gravitometer data received ");
                AppUtils.logUserFriendlyMessage("DistractedDrivingTag: PhoneMovementBaseEvent Gravitometer data received \n",context);
                baseGravityX = phoneReading.getX();
                baseGravityY = phoneReading.getY();
                baseGravityZ = phoneReading.getZ();
                // Comparisons resume only after sensor time passes this mark, which limits how
                // often angles are computed.
                nextSensorTime = phoneReading.getSensorTime() + 950000000l;
            } else if (phoneReading.getSensorTime() > nextSensorTime) {
                nextSensorTime = phoneReading.getSensorTime() + 950000000l;    // set the next sample time in
                computeAngleChange(phoneReading);
            }
        }
    };
}

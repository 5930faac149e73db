/*
 * Groups repeated user-present broadcasts into type-10104 usage events. The receiver passes each
 * broadcast seen in engine mode 1 to trackPhoneUsageEvent. The first one opens an event; each
 * later one within the window extends it, updating the maximum speed, the summed distance and the
 * last unlock time, and reschedules a Timer. When the timer fires, pushEvent closes the event,
 * stores it and, when hasEventMask(4) holds, forwards it to the phone-handling listener. The event
 * and its counters are static, so every instance of this class shares them.
 */
package app.sensing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.selrator.coreEngine.beans.DEMEventInfo;
import com.selrator.coreEngine.configuration.AutoStopConfig;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;

import java.util.Timer;
import java.util.TimerTask;

import app.location.LocationSample2;
import trip.AppUtils;
import app.trip3.Logger;
import drive.control.DriveController;
import phonestate.PhoneHandlingState;

/**
 * Detect phone usage events using the android user-present (unlock) intent
 * and collect the location info for event start/end.
 */

public class PhoneUsageProcessor extends EventCollector {
    /**
     * Latest location from onLocationUpdate. An event opened while this is null never gets a start
     * point.
     */
    private LocationSample2 location;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Location at the last unlock that had one. Together with timer, it decides whether an unlock
     * opens or extends an event.
     */
    private LocationSample2 lastLocation = null;

    /**
     * Static fields are shared by every instance of this class and reset after each successful
     * push.
     */
    private static long lastUsageTime = 0;
    private static long usageStartTime = 0;
    private static float distanceAccum = 0;

    private static CallEvent currentEvent;
    /**
     * Set only after the receiver registers successfully; pushEvent ignores calls while it is
     * false.
     */
    private boolean started = false;

    public PhoneUsageProcessor(DriveController ctrl, String id, Context context) {
        super(ctrl, id, context);
    }

    private void cancelTimer() {
        if (timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    private void restartTimer() {
        synchronized (this) {
            scheduleTimer();
        }
    }

    private void createTimerTask(){
        timerTask = new TimerTask() {
            @Override
            public void run() {
                pushEvent(currentEvent);
            }
        };
    }

    private void scheduleTimer() {
        cancelTimer();
        if (timer == null) {
            timer = new Timer();
            createTimerTask();
            // The window is read from AutoStopConfig in seconds and converted to milliseconds for
            // Timer.
            timer.schedule(timerTask, AutoStopConfig.getInstance().getPhoneUsageTimeWindow() * 1000);
        }
    }

    private void trackPhoneUsageEvent() {
        final String METHOD_NAME = "trackPhoneUsageEvent";
        try {
            // An event opens only when there is neither a last location nor a pending timer. An
            // event opened without a location still has a running timer, so further unlocks take
            // the extend branch.
            if (lastLocation == null && timer == null) {
                Logger.logDetailed(true, "PUE_PROC", METHOD_NAME, "A customer phone usage event was initiated");
                AppUtils.logUserFriendlyMessage("DistractedDrivingTag: A customer phone usage event was initiated \n", context);
                currentEvent = new CallEvent();
                currentEvent.setCallType(10104);
                currentEvent.setStartTime(System.currentTimeMillis());
                usageStartTime = System.currentTimeMillis();
                if (location != null) {
                    lastLocation = location;
                    currentEvent.setEndAddress(String.valueOf(location.getNormalizedSpeed()));
                    currentEvent.setStartCoordinates(location.getLocation().getLatitude() + "," + location.getLocation().getLongitude());
                } else {
                    Logger.logDetailed(true, "PUE_PROC", METHOD_NAME, "objLocationEx is null");
                }
                lastUsageTime = System.currentTimeMillis();
                distanceAccum = 0;
                // The countdown starts from this first unlock; if no later unlock comes, the event
                // closes one full window after it.
                scheduleTimer();
            } else {
                // The countdown restarts before the location work, so it is extended even if that
                // work throws below.
                restartTimer();
                if (location != null) {
                    // The end-address field holds the highest normalized speed seen, as text, and
                    // is parsed back for each comparison.
                    if (location.getNormalizedSpeed() > Float.parseFloat(currentEvent.getEndAddress())) {
                        currentEvent.setEndAddress(String.valueOf(location.getNormalizedSpeed()));
                    }
                    distanceAccum += location.getLocation().distanceTo(lastLocation.getLocation());
                    lastLocation = location;
                } else {
                    Logger.logDetailed(true, "PUE_PROC", METHOD_NAME, "objLocationEx is null in else");
                }
                // Example: unlocks at 0 s and 25 s with a 60-second window push the event at about
                // 85 s with end time 25 s.
                lastUsageTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            Logger.logDetailed(true, "PUE_PROC", METHOD_NAME, "Exception:" + e.getLocalizedMessage());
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
        if (context != null) {
            try {
                IntentFilter intentFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
                context.registerReceiver(receiver, intentFilter);
                Logger.logDetailed(true, "PUE_PROC", METHOD_NAME, "Registered");
                // Reached only when registration did not throw, so a failed registration leaves
                // the processor inactive.
                started = true;
            } catch (Exception e) {
                Logger.logDetailed(true, "PUE_PROC", METHOD_NAME, "IntentFilter registration Exception: "+ e.getLocalizedMessage());
            }
        } else {
            Logger.logDetailed(true, "PUE_PROC", METHOD_NAME, "mContext null - not registering");
        }
    }

    @Override
    public void stopListening() {
        // The open event is pushed while started is still true; after the flag drops, pushEvent
        // would ignore it.
        if (currentEvent != null) {
            pushEvent(currentEvent);
        }
        started = false;
        try {
            // unregisterReceiver throws when the receiver is not registered, as after a failed
            // start, so the failure is logged instead.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            Logger.logDetailed(true, "PUE_PROC", "stopProcessing", "Exception: on UnregisterReceiver :  "+e.getLocalizedMessage());
        }
        clearEvents();
    }

    /**
     * The parameter shadows the static field. End time is the last unlock, the average-gyro field
     * carries miles and the distance field carries the duration in milliseconds. An event with no
     * location is logged and dropped, and the next unlock opens a new one because the timer is
     * already cancelled.
     */
    void pushEvent(CallEvent currentEvent) {
        final String METHOD_NAME = "pushEvent";
        try {
            if (started) {
                cancelTimer();
                if (currentEvent != null && lastLocation != null) {
                    Logger.logDetailed(true, "PUE_PROC", METHOD_NAME, "A customer phone usage event was detected");
                    AppUtils.logUserFriendlyMessage("DistractedDrivingTag: A customer phone usage event was detected \n", context);
                    currentEvent.setId(name);
                    currentEvent.setHandsFreeFlag(1);
                    currentEvent.setEndTime(lastUsageTime);
                    currentEvent.setEndCoordinates(String.valueOf(lastLocation.getLocation().getLatitude() + "," + lastLocation.getLocation().getLongitude()));
                    currentEvent.setSensorAccuracy(AppUtils.getSpeedCategory(lastLocation.getLocation().getAccuracy()));
                    currentEvent.setEndLocation("");
                    currentEvent.setStartLocation("");
                    currentEvent.setMaxGyroMagnitude(0);
                    currentEvent.setAverageGyro(AppUtils.metersToMiles(distanceAccum));
                    // Math.abs keeps the duration non-negative.
                    currentEvent.setDistance(Math.abs(lastUsageTime - usageStartTime));
                    addEvent(currentEvent);
                    DEMEventInfo demEventInfo = AppUtils.convertPhoneEvent(currentEvent);
                    if (PhoneHandlingState.getInstance().getPhoneHandlingListener() != null) {
                        // Forwarding needs a registered listener, type 10104 and hasEventMask(4)
                        // to hold.
                        if (currentEvent.getCallType() == 10104 && PhoneHandlingState.getInstance().hasEventMask(4)) {
                            PhoneHandlingState.getInstance().getPhoneHandlingListener().onPhoneUsageEvent(demEventInfo);
                        }
                    }
                    // Resetting these makes the next unlock open a new event instead of extending
                    // this one.
                    lastLocation = null;
                    distanceAccum = 0;
                    lastUsageTime = 0;
                    usageStartTime = 0;
                    // This clears the shared static field; the log below still reads the
                    // parameter, which holds the event.
                    this.currentEvent = null;
                    Logger.logTaggedMessage("PUE_PROC", METHOD_NAME,
                            "addEvents called with Event Type" + currentEvent.getCallType() + "  StartTime= " +
                                    currentEvent.getStartTime() + " EndTime= " + currentEvent.getEndTime());
                } else {
                    Logger.logDetailed(true, "PUE_PROC", METHOD_NAME,
                                                   "EventBean / CurrentMarker Location object Null - Event not pushed ");
                }
            } else {
                Logger.logDetailed(true, "PUE_PROC", METHOD_NAME, "isStarted : " + started);
            }
        } catch (Exception e) {
            Logger.logDetailed(true, "PUE_PROC", METHOD_NAME, "Exception: " + e.getLocalizedMessage());
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String METHOD_NAME = "onReceive";
            if ((intent != null) && (intent.getAction() != null)) {
                if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                    // Unlocks in any other engine mode neither open nor extend an event.
                    if (DEMDrivingEngineManager.getInstance().getEngineMode() == 1) {
                        trackPhoneUsageEvent();
                    }
                }
            } else {
                Logger.logDetailed(true, "PUE_PROC", METHOD_NAME, "intent is null");
            }
        }
    };
}

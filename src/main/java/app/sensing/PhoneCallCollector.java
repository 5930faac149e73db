/*
 * Turns phone-state broadcasts received during an active drive into call events, measuring
 * gyroscope motion while a call is off hook to judge whether it was hands-free. The receiver maps
 * the broadcast's state string to a TelephonyManager call state, starts or stops the gyroscope
 * subscription, and passes the state to onCallStateChanged, which opens a CallEvent on off hook
 * and closes it on idle. Each opening and closing goes through pushEvent, which reports to the
 * phone-handling listener according to its event mask. Gyroscope readings pass a time filter into
 * the HandsFreeDetector, whose threshold callback ends the subscription early. completeCall closes
 * a call still off hook from trip summary data.
 */
package app.sensing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.selrator.coreEngine.beans.DEMEventInfo;
import com.selrator.coreEngine.constants.DEMEventType;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import phonestate.PhoneHandlingState;
import app.sensor.DataReceiver;
import app.sensor.SensorManager2.UpdateListener;
import drive.control.DriveController;
import filter.SensorFilter;
import app.location.LocationSample2;
import app.sensor2.VectorReading;
import app.storage2.DataStore2;
import summary.TripSummary2;
import trip.AppUtils;
import app.trip3.Logger;

/**
 * Tracks phone call events
 */
public class PhoneCallCollector extends EventCollector {
    /**
     * The call in progress; created by startNewEvent and nulled by pushEvent after a reported
     * disconnect or by stopListening.
     */
    private CallEvent currentEvent;
    private LocationSample2 lastLocation;
    /**
     * Location at call start, measured against lastLocation for the distance covered during the
     * call; cleared when the call ends.
     */
    private LocationSample2 previousLocation;
    /**
     * Makes the stored permission history be checked once per listening session; stopListening
     * resets it.
     */
    private boolean permissionChecked = false;
    /**
     * Last state handled by onCallStateChanged; its value when off hook arrives decides incoming
     * (ringing first) or outgoing.
     */
    private int callState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Meters between the call's start and end locations; as a field it keeps its last value when
     * no start location is known.
     */
    private float distance = 0;
    /**
     * Set by the first gyroscope reading that passes the filter; without it the hands-free flag is
     * -1. Only stopListening clears it, not the end of a call.
     */
    private boolean gyroReceived = false;
    private HandsFreeDetector handsFreeDetector = null;
    private SensorFilter gyroFilter;

    public PhoneCallCollector(DriveController controller, String id, Context context) {
        super(controller, id, context);
        handsFreeDetector = new HandsFreeDetector(context);
        gyroFilter = new SensorFilter(2E07);
    }

    private BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Broadcasts outside drive state 1 are ignored, and callState is not updated for
                // them.
                if (intent != null && intent.getAction() != null && driveController.getState() == 1) {
                    checkPermissionState(context);
                    String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
                    // Stays 0 for an unrecognized state string; CALL_STATE_IDLE is 0, so such a
                    // state is handled as idle, but the gyroscope stays subscribed.
                    int state = 0;
                    if (!TextUtils.isEmpty(stateStr)) {
                        if (TelephonyManager.EXTRA_STATE_RINGING.equals(stateStr)) {
                            state = TelephonyManager.CALL_STATE_RINGING;
                            AppUtils.logUserFriendlyMessage("CALL_STATE_RINGING \n", PhoneCallCollector.this.context);
                            Logger.logDetailed(true, "PhoneCallTag: CE_PROC", "callEventReceiver :", "CALL_STATE_RINGING!!!!");
                        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(stateStr)) {

                            state = TelephonyManager.CALL_STATE_OFFHOOK;
                            AppUtils.logUserFriendlyMessage("EXTRA_STATE_OFFHOOK \n", PhoneCallCollector.this.context);
                            // Readings flow from off hook until idle, or until the threshold
                            // callback unsubscribes.
                            DataReceiver.getInstance(PhoneCallCollector.this.context).registerSensorDataListener(gyroListener, 40000);

                            AppUtils.logUserFriendlyMessage("Gyroscope data requested for Phone call!!!", PhoneCallCollector.this.context);
                            Logger.logDetailed(true, "PhoneCallTag: CE_PROC", "callEventReceiver :", "CALL_STATE_PLACED & requested for Gyroscope data!!!!");
                        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(stateStr)) {
                            state = TelephonyManager.CALL_STATE_IDLE;
                            DataReceiver.getInstance(PhoneCallCollector.this.context).unregisterSensorDataListener(gyroListener);
                            AppUtils.logUserFriendlyMessage("CALL_STATE_DISCONNECTED \n", PhoneCallCollector.this.context);
                            Logger.logDetailed(true, "PhoneCallTag: CE_PROC", "callEventReceiver :", "CALL_STATE_DISCONNECTED!!!!");
                        }
                        onCallStateChanged(state);
                        // Cleared after the ended call has read its peak, so the next call starts fresh.
                        if (state == TelephonyManager.CALL_STATE_IDLE) {
                            handsFreeDetector.reset();
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logDetailed(true, "PhoneCallTag: CE_PROC", "callEventReceiver", e.getLocalizedMessage());
            }
        }
    };

    private UpdateListener<VectorReading> gyroListener = new UpdateListener<VectorReading>() {
        @Override
        public void onSensorUpdate(VectorReading data) {
            // A null filter after stopListening turns late readings into no-ops; readings the
            // filter blocks by sensor time never reach the detector.
            if (gyroFilter != null && data != null && !gyroFilter.isBlocked(data.getSensorTime())) {
                if (!gyroReceived) {
                    gyroReceived = true;
                    Logger.logDetailed(true, "PhoneCallTag: CE_PROC", "mGyroDataListener onUpdate", "1 GyroScope data received = " + data.toString());
                }
                handsFreeDetector.onGyroUpdate(data);
            }
        }
    };

    /**
     * Once the peak reaches the threshold the call cannot become hands-free before reset, so
     * further readings are useless and the subscription ends.
     */
    private HandsFreeDetector.Listener gyroStopListener = new HandsFreeDetector.Listener() {
        @Override
        public void onThresholdReached() {
            Logger.logDetailed(true, "PhoneCallTag: CE_PROC", "mStopGyroDataProcessing stopProcessing", "Stop Gyro updates as Max threshold satisfied!!!");
            DataReceiver.getInstance(context).unregisterSensorDataListener(gyroListener);
        }
    };

    /**
     * Repeated broadcasts of the same state are dropped here. Example: idle, ringing, then off
     * hook gives incoming; idle straight to off hook gives outgoing.
     */
    private void onCallStateChanged(int state) {
        if (callState == state)
            return;

        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                //end event
                AppUtils.logUserFriendlyMessage("CALL_STATE_IDLE \n", context);
                // Only a call that reached off hook is closed; a ringing call that goes idle
                // unanswered leaves no event.
                if (currentEvent != null && callState == TelephonyManager.CALL_STATE_OFFHOOK) {
                    setEndValues(null);
                    addEvent(currentEvent);
                    // callState is still off hook during this call, so pushEvent reports a
                    // disconnect.
                    pushEvent(currentEvent);
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                //start event; 105 incoming, 106 outgoing
                startNewEvent();
                currentEvent.setCallType(callState == TelephonyManager.CALL_STATE_RINGING ? DEMEventType.CALL_INCOMING : DEMEventType.CALL_OUTGOING);
                // callState is still ringing or idle here, so pushEvent reports the call as
                // connected or placed.
                pushEvent(currentEvent);
                break;
            default:
                break;
        }

        // Updated last so both branches above read the previous state.
        callState = state;
    }

    private void checkPermissionState(Context context) {
        if (permissionChecked)
            return;

        Set<String> values = DataStore2.getPhoneStatePermission(context);
        int lastValue = -1;
        Iterator iterator = values.iterator();
        while (iterator.hasNext()) {
            // Entries are "value,time"; a non-numeric first field throws, the receiver's catch
            // logs it, and permissionChecked stays false so the check repeats.
            String[] permissionData = ((String) iterator.next()).split(",");
            lastValue = Integer.parseInt(permissionData[0]);
        }

        // Unless the last iterated value is 1, a new "1,<now>" entry is saved alongside the old
        // ones; an empty set leaves -1 and so also adds one.
        if (lastValue != 1) {
            Set<String> newValues = new HashSet<String>();
            newValues.add("1," + System.currentTimeMillis());
            Logger.logDetailed(true, "PhoneCallTag: CE_PROC", "callEventReceiver", "Switch in the permission state" + System.currentTimeMillis());
            newValues.addAll(values);
            DataStore2.setPhoneStatePermission(this.context, newValues);
        }
        permissionChecked = true;
    }

    /**
     * With a summary, end time and coordinates come from its last location; without one, from the
     * clock and lastLocation, and end coordinates stay unset if there is no location.
     */
    private void setEndValues(TripSummary2 summary) {
        if (summary != null) {
            currentEvent.setEndTime(summary.getLastLocationTime());
            currentEvent.setEndCoordinates(summary.getEndLocation());
        } else {
            currentEvent.setEndTime(System.currentTimeMillis());
            if (lastLocation != null)
                currentEvent.setEndCoordinates(lastLocation.getLocation().getLatitude() + "," + lastLocation.getLocation().getLongitude());
        }

        // Example: a start of 1000 and an end of 61000 give 60000.
        currentEvent.setDistance(Math.abs(currentEvent.getEndTime() - currentEvent.getStartTime()));
        currentEvent.setStartLocation("");
        currentEvent.setEndLocation("");
        currentEvent.setMaxGyroMagnitude(0);

        Logger.logDetailed(true, "PhoneCallTag: CE_PROC", "setEndValues : ", "isHandsFreeCall(mContext) : " + handsFreeDetector.isHandsFree(context));

        // 10: hands-free, 11: not hands-free, -1: no gyroscope data received
        currentEvent.setHandsFreeFlag(gyroReceived ? (handsFreeDetector.isHandsFree(context) ? 10 : 11) : -1);
        if (lastLocation != null) {
            currentEvent.setSensorAccuracy(AppUtils.getSpeedCategory(lastLocation.getLocation().getAccuracy()));
            // Speed at call end replaces the start speed stored by startNewEvent.
            currentEvent.setEndAddress(String.valueOf(AppUtils.metersPerSecondToMph(lastLocation.getLocation().getSpeed())));
            if (previousLocation != null)
                distance = lastLocation.getLocation().distanceTo(previousLocation.getLocation());
            currentEvent.setAverageGyro(AppUtils.metersToMiles(distance));
            // Cleared so a later call without a start location does not measure from this call's
            // start.
            previousLocation = null;
        }
    }

    /**
     * End coordinates stay unset here, which lets completeCall recognize the call as open;
     * previousLocation marks the start for the distance taken at call end.
     */
    private void startNewEvent() {
        currentEvent = new CallEvent();
        currentEvent.setId(name);
        currentEvent.setStartTime(System.currentTimeMillis());
        currentEvent.setEndTime(System.currentTimeMillis());
        if (lastLocation != null) {
            currentEvent.setStartCoordinates(lastLocation.getLocation().getLatitude() + "," + lastLocation.getLocation().getLongitude());
            currentEvent.setSensorAccuracy(AppUtils.getSpeedCategory(lastLocation.getLocation().getAccuracy()));
            currentEvent.setEndAddress(String.valueOf(AppUtils.metersPerSecondToMph(lastLocation.getLocation().getSpeed())));
            previousLocation = lastLocation;
        }
    }

    @Override
    protected void onLocationUpdate(LocationSample2 data) {
        lastLocation = data;
    }

    @Override
    public boolean requiresFreshLocation() {
        return false;
    }

    @Override
    void startListening() {
        String status = "mContext null - not registering";

        if (context != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            context.registerReceiver(phoneStateReceiver, filter);
            // The threshold callback is attached only once listening starts.
            handsFreeDetector.setListener(gyroStopListener);
            status = "Registered";
        }

        Logger.logDetailed(true, "PhoneCallTag: CE_PROC", "startProcessing", status);
    }

    @Override
    void stopListening() {
        // Broadcasts stop before the detector and filter are nulled below.
        context.unregisterReceiver(phoneStateReceiver);
        DataReceiver.getInstance(context).unregisterSensorDataListener(gyroListener);
        permissionChecked = false;
        handsFreeDetector = null;
        gyroReceived = false;
        clearEvents();
        gyroFilter = null;
        currentEvent = null;
    }

    /**
     * Acts only while off hook and while the open event has no end coordinates; callState is left
     * off hook afterwards.
     */
    public void completeCall(TripSummary2 summary) {
        if (callState == TelephonyManager.CALL_STATE_OFFHOOK) {
            if (currentEvent != null && TextUtils.isEmpty(currentEvent.getEndCoordinates())) {
                setEndValues(summary);
                addEvent(currentEvent);
                pushEvent(currentEvent);
            }
        }
    }

    /**
     * A call not yet marked off hook just connected; one already off hook ended. Each report goes
     * out only when its mask bit is set.
     */
    void pushEvent(CallEvent event) {
        // Conversion happens before the checks, so it runs even when no listener is set.
        DEMEventInfo demEvent = AppUtils.convertPhoneEvent(event);
        PhoneHandlingState phoneHandlingState = PhoneHandlingState.getInstance();

        // With no listener set nothing is reported, and currentEvent is kept.
        if (phoneHandlingState.getPhoneHandlingListener() != null) {
            // 105: incoming call
            if (event.getCallType() == DEMEventType.CALL_INCOMING) {
                // Mask bits as used here: 16 incoming connected, 32 incoming disconnected, 64
                // outgoing placed, 128 outgoing disconnected.
                if (callState != TelephonyManager.CALL_STATE_OFFHOOK && phoneHandlingState.hasEventMask(16)) {
                    Logger.logDetailed(true, "PhoneCallTag: CE_PROC", "pushEvent", "Incoming Call Connected");
                    phoneHandlingState.getPhoneHandlingListener().onIncomingCallConnected(demEvent);
                } else if (callState == TelephonyManager.CALL_STATE_OFFHOOK && phoneHandlingState.hasEventMask(32)) {
                    Logger.logDetailed(true, "CE_PROC", "pushEvent", "Incoming call disconnected");
                    Logger.logDetailed(true, "PhoneCallTag: CE_PROC", "pushEvent", "Incoming call disconnected");
                    phoneHandlingState.getPhoneHandlingListener().onIncomingCallDisconnected(demEvent);
                    // After a reported disconnect the event is dropped, so completeCall later
                    // finds no open call.
                    currentEvent = null;
                }
            }

            // 106: outgoing call
            if (event.getCallType() == DEMEventType.CALL_OUTGOING) {
                if (callState != TelephonyManager.CALL_STATE_OFFHOOK && phoneHandlingState.hasEventMask(64)) {
                    Logger.logDetailed(true, "PhoneCallTag: CE_PROC", "pushEvent", "Outgoing Call connected");
                    phoneHandlingState.getPhoneHandlingListener().onOutgoingCallPlaced(demEvent);
                } else if (callState == TelephonyManager.CALL_STATE_OFFHOOK && phoneHandlingState.hasEventMask(128)) {
                    Logger.logDetailed(true, "CE_PROC", "pushEvent", "Outgoing Call disconnected");
                    Logger.logDetailed(true, "PhoneCallTag: CE_PROC", "pushEvent", "Outgoing Call disconnected");
                    phoneHandlingState.getPhoneHandlingListener().onOutgoingCallDisconnected(demEvent);
                    currentEvent = null;
                }
            }
        }
    }
}

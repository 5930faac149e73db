/*
 * Turns screen-off and user-present broadcasts into phone events that have no duration.
 * startListening registers one receiver for both actions. While the driving engine reports mode 1,
 * each broadcast builds a CallEvent of type 101 (screen off) or 102 (user present) and passes it
 * to pushEvent. pushEvent stamps the event with the latest location from onLocationUpdate, stores
 * it with addEvent and, when the mask allows, hands a converted copy to the phone-handling
 * listener. No event is recorded until a location has arrived.
 */
package app.sensing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.selrator.coreEngine.beans.DEMEventInfo;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;

import app.location.LocationSample2;
import trip.AppUtils;
import app.trip3.Logger;
import drive.control.DriveController;
import phonestate.PhoneHandlingState;

public class PhoneLockProcessor extends EventCollector {
    /**
     * Latest sample from onLocationUpdate. pushEvent reads its coordinates, accuracy and speed,
     * and skips the whole event while it is null.
     */
    private LocationSample2 location;
    /**
     * Set by the receiver before each push and cleared after a successful one. pushEvent works on
     * its parameter, which shadows this field.
     */
    private CallEvent currentEvent;

    public PhoneLockProcessor(DriveController driveController, String id, Context context) {
        super(driveController, id, context);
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
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            IntentFilter intentFilter1 = new IntentFilter(Intent.ACTION_USER_PRESENT);
            // The same receiver instance is registered once per filter, so the single
            // unregisterReceiver call in stopListening removes both registrations.
            context.registerReceiver(receiver, intentFilter);
            context.registerReceiver(receiver, intentFilter1);
            Logger.logDetailed(true, "PE_PROC", METHOD_NAME, "Registered");
        } else {
            Logger.logDetailed(true, "PE_PROC", METHOD_NAME, "mContext null - not registering");
        }
    }

    @Override
    public void stopListening() {
        context.unregisterReceiver(receiver);
        clearEvents();
    }

    void pushEvent(CallEvent currentEvent) {
        final String METHOD_NAME = "pushEvent";
        try {
            if (location != null) {
                currentEvent.setId(name);
                currentEvent.setHandsFreeFlag(1);
                // Start and end take the same clock reading and the same point, so every lock or
                // unlock event has zero duration and zero distance.
                currentEvent.setStartTime(System.currentTimeMillis());
                currentEvent.setEndTime(System.currentTimeMillis());
                currentEvent.setStartCoordinates(location.getLocation().getLatitude() + "," + location.getLocation().getLongitude());
                currentEvent.setEndCoordinates(location.getLocation().getLatitude() + "," + location.getLocation().getLongitude());
                currentEvent.setSensorAccuracy(AppUtils.getSpeedCategory(location.getLocation().getAccuracy()));
                // The end-address field carries the current speed as text, after
                // AppUtils.metersPerSecondToMph.
                currentEvent.setEndAddress(String.valueOf(AppUtils.metersPerSecondToMph(location.getLocation().getSpeed())));
                currentEvent.setEndLocation("");
                currentEvent.setStartLocation("");
                currentEvent.setMaxGyroMagnitude(0);
                currentEvent.setAverageGyro(0);
                currentEvent.setDistance(0);
                // The event is stored before the listener is notified, so it stays recorded even
                // if conversion or the callback throws.
                addEvent(currentEvent);
                DEMEventInfo demEventInfo = AppUtils.convertPhoneEvent(currentEvent);
                if (PhoneHandlingState.getInstance().getPhoneHandlingListener() != null) {
                    // Type 101 is forwarded only when hasEventMask(1) holds, and type 102 only
                    // when hasEventMask(2) holds. Other types are stored but not forwarded.
                    if (currentEvent.getCallType() == 101 && PhoneHandlingState.getInstance().hasEventMask(1)) {
                        PhoneHandlingState.getInstance().getPhoneHandlingListener().onPhoneLockEvent(demEventInfo);
                    } else if (currentEvent.getCallType() == 102 && PhoneHandlingState.getInstance().hasEventMask(2)) {
                        PhoneHandlingState.getInstance().getPhoneHandlingListener().onPhoneUnLockEvent(demEventInfo);
                    }
                }
                this.currentEvent = null;
                Logger.logDetailed(true, "PE_PROC", METHOD_NAME, "addEvents called with Event Type" + currentEvent.getCallType());
            }
        } catch (Exception e) {
            Logger.logDetailed(true, "PE_PROC", METHOD_NAME, "Exception: " + e.getLocalizedMessage());
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String METHOD_NAME = "onReceive";
            if ((intent != null) && (intent.getAction() != null)) {
                // Broadcasts that arrive in any other engine mode build no event.
                if (DEMDrivingEngineManager.getInstance().getEngineMode() == 1) {
                    currentEvent = new CallEvent();
                    if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                        currentEvent.setCallType(101);
                    } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                        currentEvent.setCallType(102);
                    }
                    pushEvent(currentEvent);
                }
            } else {
                Logger.logDetailed(true, "PE_PROC", METHOD_NAME, "intent is null");
            }
        }
    };
}

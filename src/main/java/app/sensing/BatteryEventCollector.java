/*
 * Records battery-level changes during an active drive as events tied to the most recent location,
 * and holds them until a caller drains them. The base class's start registers the location
 * listener, then startListening registers a receiver for battery-changed broadcasts. After the
 * first accepted reading, each change of at least one percent builds an event through
 * addBatteryEvent, which runs under the object lock. getBatteryEventInfoList copies and clears the
 * buffer under the same lock, so each event is returned once. stopListening unregisters the
 * receiver.
 */
package app.sensing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;

import com.selrator.coreEngine.upload.BatteryEvent;

import java.util.ArrayList;
import java.util.List;

import drive.control.DriveController;
import app.location.LocationSample2;
import trip.AppUtils;
import app.trip3.Logger;

/**
 * Tracks battery events
 */
public class BatteryEventCollector extends EventCollector {

    /**
     * Pending events, appended by addBatteryEvent and drained by getBatteryEventInfoList, both
     * under the object lock; 100 is only the starting capacity.
     */
    private final List<BatteryEvent> batteryEventInfoList = new ArrayList<>(100);
    /**
     * Taken from the previous location of each location update; it stays null until the first
     * update, and while it is null no event is created.
     */
    private Location lastLocation;

    /**
     * Battery-changed broadcasts are sticky, so registering delivers the current level at once;
     * the counters below live in the receiver and persist across broadcasts.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        //These values indicate first time on if battery status is received, BatteryLevel value as 0
        private int lastLevel = 0;
        // Counts accepted level changes; the first accepted reading only seeds lastLevel and
        // produces no event.
        private int eventCount = 0;

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int batteryLevel = AppUtils.getBatteryLevelFromIntent(intent);

                // Example: lastLevel 0, a first reading of 80 passes, eventCount is 0 so no event
                // is added, and lastLevel becomes 80; a later 79 differs by 1 and adds an event. A
                // first reading of exactly 0 fails the check and seeds nothing.
                if (batteryLevel != -1 && Math.abs(batteryLevel - lastLevel) >= 1) {  //Ignoring first time value from the battery receiver
                    Logger.logTaggedMessage("BE_PROC", "onReceive", "batteryLevel:" + batteryLevel);
                    if (eventCount != 0) {
                        addBatteryEvent(context, batteryLevel);
                    }
                    lastLevel = batteryLevel;
                    eventCount++;
                }

            } catch (Exception e) {
                Logger.logDetailed(true, "BE_PROC", "onReceive", "Exception: " + e.getLocalizedMessage());
            }
        }
    };

    public BatteryEventCollector(DriveController controller, String id, Context context) {
        super(controller, id, context);
    }

    /**
     * Called from the receiver and synchronized with getBatteryEventInfoList, so an append never
     * interleaves with the copy-and-clear.
     */
    private synchronized void addBatteryEvent(Context context, int batteryLevel) {
        //Build a battery event for the last known location while a drive is active
        BatteryEvent batteryEventInfo = new BatteryEvent();
        // If either condition fails, the reading is dropped rather than queued; the receiver still
        // moves lastLevel on, so the change is not retried.
        if (lastLocation != null && driveController.getState() == 1) {
            batteryEventInfo.setBatteryEventLocation(String.valueOf(lastLocation.getLatitude() + "," + lastLocation.getLongitude()));
            // Level scaled to a fraction, e.g. 45 becomes 0.45.
            batteryEventInfo.setBatteryLevel((float) batteryLevel / 100);
            batteryEventInfo.setBatteryChargingStatus(AppUtils.isChargerConnected(context));
            // The stored stamp has whole seconds, while the logged one adds milliseconds from a
            // separate clock read, so the two can differ.
            batteryEventInfo.setTimeStamp(AppUtils.getTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ"));
            Logger.logTaggedMessage("BE_PROC", "setBatteryEventInfo", " TimeStamp :" + AppUtils.getTimeW3C(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"));

            try {
                batteryEventInfoList.add(batteryEventInfo);
                Logger.logDetailed(true, "BE_PROC", "setBatteryEventInfo", "Adding to batteryEventInfoList");
            } catch (Exception e) {
                Logger.logDetailed(true, "BE_PROC", "setBatteryEventInfo", "Exception: " + e.getLocalizedMessage());
            }
        } else {
            Logger.logDetailed(true, "BE_PROC", "setBatteryEventInfo", "lastProcessedLocation is null");
        }
    }

    @Override
    protected void onLocationUpdate(LocationSample2 data) {
        // Uses the sample's previous location rather than its current one.
        lastLocation = data.getPreviousLocation();
    }

    @Override
    public boolean requiresFreshLocation() {
        // Returning false makes the base listener forward every sample, accurate or not.
        return false;
    }

    @Override
    void startListening() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(batteryReceiver, intentFilter);
    }

    @Override
    public void stopListening() {
        // Must follow startListening; Android throws IllegalArgumentException when unregistering a
        // receiver that is not registered.
        context.unregisterReceiver(batteryReceiver);
    }

    public List<BatteryEvent> getBatteryEventInfoList() {
        // A new list is returned even when nothing is pending, so callers get an empty list, not
        // null.
        List<BatteryEvent> retBatteryList = new ArrayList<>();
        Logger.logDetailed(true, "BE_PROC", "getBatteryEventInfoList", "getBatteryEventInfoList is called");
        // Copy and clear share one locked block, so an event added concurrently lands in this
        // batch or the next, never both.
        synchronized (this) {
            if (batteryEventInfoList != null) {
                try {
                    Logger.logDetailed(true, "BE_PROC", "getBatteryEventInfoList", "batteryEventInfoList not null");
                    retBatteryList.addAll(batteryEventInfoList);
                    batteryEventInfoList.clear();
                } catch (Exception e) {
                    Logger.logDetailed(true, "BE_PROC", "getBatteryEventInfoList", "Exception :" + e.getLocalizedMessage());
                }
            }
        }
        return retBatteryList;
    }
}

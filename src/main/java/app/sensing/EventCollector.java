/*
 * Base for collectors that react to location samples plus their own event source during a drive.
 * start feeds the controller's latest status through the listener, registers the listener with the
 * shared DataReceiver, then calls the subclass's startListening; stop unregisters it and calls
 * stopListening. The listener forwards a sample to onLocationUpdate only when the subclass does
 * not require fresh locations or the sample reports itself accurate. A list of CallEvent records
 * is kept for subclasses to append to and clear.
 */
package app.sensing;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.sensor.DataReceiver;
import app.sensor.LocationManager2.LocationListener2;
import drive.control.DriveController;
import app.location.LocationSample2;

/**
 * Track events
 */
public abstract class EventCollector {
    protected final DriveController driveController;
    protected String name;
    protected final Context context;
    /**
     * getEvents returns this list itself, so callers see later additions and clears.
     */
    private final List<CallEvent> events = new ArrayList<>();
    private LocationListener2 locationListener = new LocationListener2() {
        @Override
        public void onLocationUpdate(LocationSample2 location) {
            if (!requiresFreshLocation() || location.isAccurate()) {
                EventCollector.this.onLocationUpdate(location);
            }
        }
    };

    EventCollector(DriveController controller, String name, Context context) {
        this.driveController = controller;
        this.name = name;
        this.context = context;
    }

    public void clearEvents() {
        if (events.size() > 0) {
            events.clear();
        }
    }

    protected abstract void onLocationUpdate(LocationSample2 location);

    public void addEvent(CallEvent event) {
        events.add(event);
    }

    public List<CallEvent> getEvents() {
        return events;
    }

    public abstract boolean requiresFreshLocation();

    public void start() {
        // Replaying the latest status through the listener gives the collector a location before
        // any new update arrives, subject to the same accuracy filter.
        LocationSample2 lastLocation = driveController.getStatus();
        if (lastLocation != null) {
            locationListener.onLocationUpdate(lastLocation);
        }
        DataReceiver.getInstance(context).registerListener(locationListener);
        startListening();
    }

    abstract void startListening();

    public void stop() {
        DataReceiver.getInstance(context).unregisterListener(locationListener);
        stopListening();
    }

    abstract void stopListening();
}

/*
 * Feeds accuracy-filtered GPS fixes to subclasses through onGpsUpdate. The inner listener passes
 * each fix to the AccuracyFilter and forwards it only when isFiltered returns false. start first
 * pushes the controller's current status sample through that same listener, then registers it with
 * the DataReceiver obtained at construction; stop unregisters it.
 */
package monitors;

import android.content.Context;

import app.location.LocationSample2;
import app.sensor.DataReceiver;
import app.sensor.LocationManager2;
import drive.control.DriveController;
import location.filter.AccuracyFilter;
import location.filter.LocationFilter;

/**
 * Base class for monitors that consume filtered GPS updates.
 */
public abstract class GpsBaseMonitor extends BaseMonitor
{
    /**
     * Each monitor has its own filter instance, and both the seeded status sample and live fixes
     * go through it.
     */
    private LocationFilter gpsFilter = new AccuracyFilter();

    private final DataReceiver dataReceiver;

    public GpsBaseMonitor(Context context, DriveController controller)
    {
        super(context, controller);
        // The receiver is fetched once in the constructor, so start and stop use the same instance
        // for register and unregister.
        dataReceiver = DataReceiver.getInstance(context);
    }


    /**
     * Called for every GPS update that passes the filter.
     *
     * @param gpsSampleWrapper
     */
    public abstract void onGpsUpdate(LocationSample2 gpsSampleWrapper);


    private LocationManager2.LocationListener2 locationListener = new LocationManager2.LocationListener2() {
        @Override
        public void onLocationUpdate(LocationSample2 gpsSampleWrapper) {
            // isFiltered returning true means the fix is dropped, and subclasses never see it.
            if (!gpsFilter.isFiltered(gpsSampleWrapper)) {
                GpsBaseMonitor.this.onGpsUpdate(gpsSampleWrapper);
            }
        }

    };


    @Override
    public void start() {

        // Seeding with the current status lets a subclass react right away, on the calling thread,
        // before any live fix arrives; a null status is skipped.
        LocationSample2 status = tripController.getStatus();

        if (status != null)
            locationListener.onLocationUpdate(status);

        dataReceiver.registerListener(locationListener);


    }

    @Override
    public void stop() {

        dataReceiver.unregisterListener(locationListener);
    }


}

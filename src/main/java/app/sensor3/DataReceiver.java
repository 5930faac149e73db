/*
 * Fans sensor readings and GPS fixes out to listeners, with one listener list and one optional
 * filter per sensor stream. Each onSensor method drops a reading when nobody listens, when it is
 * null, or when the stream's filter is absent or blocks its sensor time. It then calls every
 * listener in registration order while holding that list's lock. Location fixes skip filtering,
 * but are first passed to GeoMath.applyLocation along with the previous fix, which the receiver
 * keeps until the last location listener is removed.
 */
package app.sensor3;

import app.sensor2.GpsFix;
import app.sensor2.MagnitudeReading;
import app.sensor2.TimedVectorReading;
import app.sensor2.VectorReading;
import filter.SensorFilter;
import app.trip4.GeoMath;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives data from each of the sensors and forwards to any interested listeners
 *
 */
public class DataReceiver
{
    /**
     * Assigned once from the constructor argument and used here only for logging.
     */
    private final ReceiverContext            log;
    private       SensorFilter               filterForA;
    private       SensorFilter               filterForD;
    private       SensorFilter               filterForC;
    private final List<Listener<GpsFix>>         locationListeners = new ArrayList<>();
    private final List<Listener<MagnitudeReading>> aListeners         = new ArrayList<>();
    private final List<Listener<TimedVectorReading>> cListeners        = new ArrayList<>();
    private final List<Listener<VectorReading>> dListeners         = new ArrayList<>();

    /**
     * Previous fix values, zero before the first fix and again after the last location listener is
     * removed.
     */
    private double lastLatitude = 0;
    private double lastLongitude = 0;
    private float lastAccuracy = 0;


    /**
     * Single-method callback; onUpdate runs on the delivering thread while the matching list's
     * monitor is held.
     */
    public interface Listener<T>
    {
        void onUpdate(T reading);
    }


    public DataReceiver(ReceiverContext context)
    {
        this.log = context;

        context.log(true,
                  "D_REC", "constructor",
                  "Creating new DataReceiver instance.");
    }


    // DATA SOURCES

    public void onSensorA(MagnitudeReading reading)
    {
        // Cheap early exit checked before the lock is taken; nothing is forwarded while no
        // listener is registered.
        if( aListeners.size() == 0 || null == reading ) return;
        // Readings are only forwarded when a filter is present and does not block them
        if( null == filterForA || filterForA.isBlocked( reading.getSensorTime()) ) return;

        synchronized(aListeners)
        {
            for(Listener<MagnitudeReading> aListener : aListeners )
            {
                aListener.onUpdate(reading);
            }
        }
    }


    public void onSensorC(TimedVectorReading reading)
    {
        if( cListeners.size() == 0 || null == reading ) return;
        if( null == filterForC || filterForC.isBlocked( reading.getSensorTime()) ) return;

        synchronized(cListeners)
        {
            for(Listener<TimedVectorReading> cListener : cListeners)
            {
                cListener.onUpdate(reading);
            }
        }
    }


    public void onSensorD(VectorReading reading)
    {
        if( dListeners.size() == 0 || null == reading ) return;
        if( null == filterForD || filterForD.isBlocked( reading.getSensorTime()) ) return;

        synchronized(dListeners)
        {
            for(Listener<VectorReading> dListener : dListeners)
            {
                dListener.onUpdate(reading);
            }
        }
    }


    public void onLocation(GpsFix location)
    {
        if( locationListeners.size() == 0 || null == location ) return;
        // applyLocation must see the previous fix, or zeros on the first one, before the fields
        // below are overwritten with this fix, so these lines cannot be reordered.
        GeoMath.applyLocation( location, lastLatitude, lastLongitude, lastAccuracy);
        lastLatitude  = location.getLatitude();
        lastLongitude = location.getLongitude();
        lastAccuracy  = location.getGpsAccuracy();

        // Listeners receive the fix already adjusted by applyLocation.
        synchronized(locationListeners)
        {
            for(Listener<GpsFix> locationListener : locationListeners )
            {
                locationListener.onUpdate(location);
            }
        }
    }


    // REGISTRATION


    public void addLocationListener(Listener<GpsFix> listener)
    {
        if( listener == null )
        {
            return;
        }

        synchronized(locationListeners)
        {
            locationListeners.add(listener);

            this.log.log(true,
                       "D_REC", "registerForLocationUpdates",
                       "Location : " +
                               "Listener size: " + locationListeners.size());
        }
    }



    public void removeLocationListener(Listener<GpsFix> listener)
    {
        if( locationListeners.size() == 0 || null == listener ) return;

        synchronized(locationListeners)
        {
            locationListeners.remove( listener);
            this.log.log(true,
                       "D_REC", "unRegisterFromLocationUpdates",
                       "Location : " +
                               "Listener size: " + locationListeners.size());
        }

        // Clearing the stored fix makes the next registered listener's first fix compare against
        // zeros rather than a stale position.
        if( locationListeners.size() == 0 )
        {
            lastLatitude = lastLongitude = lastAccuracy = 0;
        }
    }
}

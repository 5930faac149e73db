/*
 * Fans out sensor readings to per-sensor subscriber lists. Each of the accelerometer, gyroscope
 * and barometer lists owns a SensorFilter that exists only while the list has subscribers: the
 * first registration creates it and removing the last discards it, so readings sent before the
 * first registration or after the last removal are dropped. Location updates have no filter and go
 * to every location subscriber as received. Register, unregister and notify for one sensor all
 * lock that sensor's list, so delivery never overlaps a change to it.
 */
package sensor.collection;

import app.sensor2.GpsFix;
import app.sensor2.MagnitudeReading;
import app.sensor2.PressureReading;
import app.sensor2.VectorReading;

import app.callback.Logger;

import filter.SensorFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Distributes raw sensor events to all subscribed {@link Listener}s.
 */

public class SensorDataProcessor {

    /**
     * Subscribers are compared by equals on removal, so the instance passed to register must be
     * the one passed to unregister.
     */
    public interface Listener<T> {
        void onUpdate(T data);
    }

    /**
     * Set only while the matching list is non-empty; a new filter is created whenever the count
     * goes from zero to one, so state it holds does not survive a full unsubscribe.
     */
    private SensorFilter accelerometerFilter;
    private SensorFilter gyroscopeFilter;
    private SensorFilter barometerFilter;
    private final List<Listener<GpsFix>> locationListeners = new ArrayList<>();
    private final List<Listener<MagnitudeReading>> accelerometerListeners = new ArrayList<>();
    private final List<Listener<VectorReading>> gyroscopeListeners = new ArrayList<>();
    private final List<Listener<PressureReading>> barometerListeners = new ArrayList<>();
    private final Logger logger;


    /**
     * Logs the construction when a logger is given; every logger use in this class is guarded
     * against null.
     */
    public SensorDataProcessor(Logger logger) {
        this.logger = logger;
        if (logger != null) {
            logger.onEvent(true, "DR", "Constructor", "Creating new DataProcessor instance.");
        }
    }

    /**
     * Duplicates are kept, so a listener registered twice is called twice per reading and needs
     * two unregistrations; the size check means a second subscriber reuses the filter already in
     * place.
     */
    public void registerForAccelerometerUpdates(Listener<MagnitudeReading> listener) {
        synchronized (accelerometerListeners) {
            this.accelerometerListeners.add(listener);
            if (accelerometerListeners.size() == 1) {
                this.accelerometerFilter = new SensorFilter(2.0E7);
            }
        }
        if (this.logger != null) {
            logger.onEvent(true, "DR", "registerForAccelerometerUpdates", "Listener size : " + accelerometerListeners.size());
        }
    }

    /**
     * Subscribers run on the caller's thread while the list lock is held, so a slow one delays the
     * others and any register or unregister for this sensor; changing the list from inside
     * onUpdate on the same thread alters it mid-iteration, which ArrayList's iterator rejects.
     */
    public void notifyAccelerometer(MagnitudeReading reading) {
        synchronized (accelerometerListeners) {
            // Readings are delivered only when the filter does not block them; a null reading or missing
            // filter delivers nothing.
            if (this.accelerometerFilter != null && reading != null && !this.accelerometerFilter.isBlocked(reading.getSensorTime())) {
                for (Listener<MagnitudeReading> entry : accelerometerListeners) {
                    entry.onUpdate(reading);
                }
            }
        }
    }

    public void notifyBarometer(PressureReading reading) {
        synchronized (barometerListeners) {
            // Like the accelerometer and gyroscope filters, this one works on sensor time.
            if (this.barometerFilter != null && reading != null && !this.barometerFilter.isBlocked(reading.getSensorTime())) {
                for (Listener<PressureReading> entry : barometerListeners) {
                    entry.onUpdate(reading);
                }
            }
        }
    }

    public void notifyGyroscope(VectorReading reading) {
        synchronized (gyroscopeListeners) {
            if (this.gyroscopeFilter != null && reading != null && !this.gyroscopeFilter.isBlocked(reading.getSensorTime())) {
                for (Listener<VectorReading> entry : gyroscopeListeners) {
                    entry.onUpdate(reading);
                }
            }
        }
    }

    /**
     * No filter or null check here: a null fix is passed on as is.
     */
    public void notifyLocation(GpsFix fix) {
        synchronized (locationListeners) {
            for (Listener<GpsFix> entry : locationListeners) {
                entry.onUpdate(fix);
            }
        }
    }

    public void registerForBarometerUpdates(Listener<PressureReading> listener) {
        synchronized (barometerListeners) {
            this.barometerListeners.add(listener);
            if (barometerListeners.size() == 1) {
                this.barometerFilter = new SensorFilter(2.0E7);
            }
        }
        if (logger != null) {
            logger.onEvent(true, "DR", "registerForBarometerUpdates", "Listener size : " + barometerListeners.size());
        }
    }

    public void registerForGyroscopeUpdates(Listener<VectorReading> listener) {
        synchronized (gyroscopeListeners) {
            this.gyroscopeListeners.add(listener);
            if (gyroscopeListeners.size() == 1) {
                this.gyroscopeFilter = new SensorFilter(2.0E7);
            }
        }
        if (this.logger != null) {
            logger.onEvent(true, "DR", "registerForGyroscopeUpdates", "Listener size : " + gyroscopeListeners.size());
        }
    }

    public void registerForLocationUpdates(Listener<GpsFix> listener) {
        synchronized (locationListeners) {
            this.locationListeners.add(listener);
        }
        if (logger != null) {
            logger.onEvent(true, "DR", "registerForLocationUpdates", "Listener size : " + locationListeners.size());
        }
    }


    public void unRegisterFromLocationUpdates(Listener<GpsFix> listener) {
        synchronized (locationListeners) {
            this.locationListeners.remove(listener);
        }
        if (logger != null) {
            logger.onEvent(true, "DR", "unRegisterFromLocationUpdates", "Listener size : " + locationListeners.size());
        }
    }

    /**
     * Removing a listener that is not subscribed changes nothing, but if the list is then empty
     * the filter is still cleared.
     */
    public void unregisterFromAccelerometerUpdates(Listener<MagnitudeReading> listener) {
        synchronized (accelerometerListeners) {
            this.accelerometerListeners.remove(listener);
            if (accelerometerListeners.size() == 0) {
                this.accelerometerFilter = null;
            }
        }
        if (this.logger != null) {
            logger.onEvent(true, "DR", "unregisterFromAccelerometerUpdates", "Listener size :" + accelerometerListeners.size());
        }
    }

    public void unregisterFromBarometerUpdates(Listener<PressureReading> listener) {
        synchronized (barometerListeners) {
            this.barometerListeners.remove(listener);
            if (barometerListeners.size() == 0) {
                this.barometerFilter = null;
            }
        }
        if (logger != null) {
            logger.onEvent(true, "DR", "unregisterFromBarometerUpdates", "Listener size :" + barometerListeners.size());
        }
    }

    public void unregisterFromGyroscopeUpdates(Listener<VectorReading> listener) {
        synchronized (gyroscopeListeners) {
            this.gyroscopeListeners.remove(listener);
            if (gyroscopeListeners.size() == 0) {
                this.gyroscopeFilter = null;
            }
        }
        if (logger != null) {
            logger.onEvent(true, "DR", "unregisterFromGyroscopeUpdates", "Listener size :" + gyroscopeListeners.size());
        }

    }
}

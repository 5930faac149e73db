package app.kernel;

import app.sensor2.GpsFix;
import app.sensor2.MagnitudeReading;
import app.sensor2.TimedVectorReading;
import app.sensor2.VectorReading;

/**
 * This interface has to be implemented by the client.
 * Kernel would use this interface to notify Start Data, Stop Data, Location Data and status To client.
 */

public interface KernelDataListener {

    /**
     * Each method name differs from the data type it carries; implementers should go by the
     * parameter type, not the method name.
     */
    void deliverStartData(VectorReading vectorReading);
    void deliverStopData(GpsFix gpsFix);
    void deliverLocationData(MagnitudeReading magnitudeReading);
    void deliverStatusData(TimedVectorReading timedVectorReading);

}

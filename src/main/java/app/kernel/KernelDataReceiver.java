/*
 * Adapts KernelDataListener callbacks to a DataReceiver. Each deliver method forwards its reading
 * to one DataReceiver callback, but only while the ReceiverContext reports enabled. Start data
 * goes to onSensorD, stop data to onLocation, location data to onSensorA and status data to
 * onSensorC.
 */
package app.kernel;

import app.sensor2.GpsFix;
import app.sensor2.MagnitudeReading;
import app.sensor2.TimedVectorReading;
import app.sensor2.VectorReading;
import app.sensor3.DataReceiver;
import app.sensor3.ReceiverContext;

public class KernelDataReceiver implements KernelDataListener {
    private final DataReceiver listener;
    private ReceiverContext logger;
    /**
     * The context must be non-null because it is logged through at once. A null listener is
     * allowed and turns every delivery into a no-op.
     */
    public KernelDataReceiver(ReceiverContext context, DataReceiver listener){
        this.listener = listener;
        this.logger = context;

        logger.log(true, "KDR", "constructor", "KernelDataReceiver has been called");
    }
    @Override
    public void deliverStartData(VectorReading vectorReading) {
        // While the context is disabled, readings are dropped, not queued.
        if (logger.isEnabled()){
            if (listener != null)
                listener.onSensorD(vectorReading);
        }
    }

    @Override
    public void deliverStopData(GpsFix gpsFix) {
        if (logger.isEnabled()){
            if (listener != null)
                listener.onLocation(gpsFix);
        }
    }

    @Override
    public void deliverLocationData(MagnitudeReading magnitudeReading) {
        if (logger.isEnabled()){
            if (listener != null)
                listener.onSensorA(magnitudeReading);
        }
    }

    @Override
    public void deliverStatusData(TimedVectorReading timedVectorReading) {
        if (logger.isEnabled()){
            if (listener != null)
                listener.onSensorC(timedVectorReading);
        }
    }
}

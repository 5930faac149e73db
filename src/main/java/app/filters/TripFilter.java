/*
 * Base of the location filters. Subclasses get the receiver context and decide rejection in
 * isRejected. By default a filter asks for no trip stop and reports sample and report rates of 0.
 */
package app.filters;

import app.sensor2.GpsFix;
import app.sensor3.ReceiverContext;

/**
 * One step of the trip recorder's location filtering: a rejected fix is not recorded. A filter
 * whose rejection must also end the trip says so in shouldReportRates(); getSampleRate() and
 * getReportRate() are then the termination id and type the recorder stops the trip with.
 */
public abstract class TripFilter {
    protected final ReceiverContext context;

    protected TripFilter(ReceiverContext context) {
        this.context = context;
    }

    public abstract boolean isRejected(GpsFix fix);

    public boolean shouldReportRates() {
        return false;
    }

    public int getSampleRate() {
        return 0;
    }

    public int getReportRate() {
        return 0;
    }
}

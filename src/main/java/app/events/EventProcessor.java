/*
 * Serves as the base for the speed processors. Fixes enter through process, finished events are
 * kept in a shared list by addEvent, and dispatch hands events to the context. process forwards a
 * fix to processLocationUpdate only once checkReady reports ready; until then it drops the fix and
 * returns true. Readiness comes from a one-shot Timer that starts on the first fix and fires after
 * getDelayMs, or comes at once when that delay is 0.
 */
package app.events;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import app.sensor2.GpsFix;
import app.sensor3.ReceiverContext;

/**
 * Base class for processors that turn GPS fixes into speed events.
 */
public abstract class EventProcessor {
    private final List<SpeedEvent> events;
    protected final ReceiverContext logger;
    protected final String name;

    private Timer timer;
    private boolean ready = false;
    {
        events = new ArrayList<SpeedEvent>();
    }

    public EventProcessor(ReceiverContext logger, String sessionId) {
        this.name = sessionId;
        this.logger = logger;
    }

    public void clearEvents() {
        events.clear();
    }

    public void addEvent(SpeedEvent event) {
        events.add(event);
    }

    /**
     * The timer starts only on the first call, so the delay counts from the first fix, not from
     * construction. Fixes that arrive before the task runs get false.
     */
    protected boolean checkReady(GpsFix gpsFix) {
        if (ready) {
            return true;
        }
        if (timer == null) {
            long delay = getDelayMs();
            if (delay == 0) {
                ready = true;
                return ready;
            }
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    ready = true;
                }
            };
            timer.schedule(task, delay);
        }
        return ready;
    }

    /**
     * Returns the internal list itself, so a caller's changes and later clearEvents calls show
     * through.
     */
    public List<SpeedEvent> getEvents() {
        return events;
    }

    protected void dispatch(SpeedEvent event) {
        logger.onEventOccurred(event);
    }

    public boolean process(GpsFix point) {
        if (!checkReady(point)) {
            return true;
        }
        return processLocationUpdate(point);
    }
    /*
     * By default 60 seconds pass before fixes are handed to processLocationUpdate.
     */

    public long getDelayMs() {
        return 60000L;
    }

    abstract protected boolean processLocationUpdate(GpsFix gpsPoint);

    /**
     * Hook for fixes that were ignored; does nothing by default.
     */
    public void onLocationIgnored(GpsFix point) {
    }

    public boolean isActive() {
        return true;
    }

    abstract public void finish();
}

/*
 * Holds the single phone-handling event listener and an integer bit mask of enabled event kinds,
 * shared through a lazily created singleton. The mask starts with the low eight bits set; reset
 * clears it and drops the singleton.
 */
package phonestate;

import com.selrator.coreEngine.driving.DEMDrivingEngineManager;

/**
 * Class to maintain the phone handling listener and the corresponding eventMask
 */
public class PhoneHandlingState {
    private static PhoneHandlingState instance;
    private DEMDrivingEngineManager.PhoneHandlingEventListener phoneHandlingListener;
    /**
     * Public and mutable. hasEventMask reads it on every call, so setEventMask or a direct write
     * takes effect at once.
     */
    public int eventMask = 255;

    private PhoneHandlingState() {
    }

    public static PhoneHandlingState getInstance() {
        if (instance == null) {
            synchronized (PhoneHandlingState.class) {
                if (instance == null) {
                    instance = new PhoneHandlingState();
                }
            }
        }
        return instance;
    }

    public DEMDrivingEngineManager.PhoneHandlingEventListener getPhoneHandlingListener() {
        return phoneHandlingListener;
    }

    public void setPhoneHandlingListener(DEMDrivingEngineManager.PhoneHandlingEventListener phoneHandlingListener) {
        this.phoneHandlingListener = phoneHandlingListener;
    }

    // true only when every bit of the given mask is enabled
    public boolean hasEventMask(int eventMask) {
        // Example: with 255, a query for 5 gives 255 & 5 = 5, which is true. After reset the mask
        // is 0, so any non-zero query is false and a query for 0 is true.
        return (this.eventMask & eventMask) == eventMask;
    }

    public void reset() {
        this.eventMask = 0;
        // Callers that kept the old reference still see mask 0. The next getInstance builds a new
        // object with mask 255 and no listener.
        instance = null;
    }

    public void setEventMask(int eventMask) {
        this.eventMask = eventMask;
    }
}

package monitors;

import android.content.Context;

import drive.control.DriveController;

/*
 * Base class for monitors. Holds the context and the trip controller reference.
 */
public abstract class BaseMonitor {

    protected final Context context;
    /**
     * Subclasses use this reference to change trip state through setWindow, release, setMode and
     * stop.
     */
    protected final DriveController tripController;

    /**
     * Both references are stored as given; several subclasses check context for null before
     * registering anything.
     */
    public BaseMonitor(Context context, DriveController tripController) {
        this.context = context;
        this.tripController = tripController;
    }

    /**
     * Start monitor here.
     */
    public abstract void start();

    /**
     * Stop monitor here.
     */
    public abstract void stop();


}

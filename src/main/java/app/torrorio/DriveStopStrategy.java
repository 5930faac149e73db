/*
 * Base for event-driven detectors: shouldStopTorroRio tests each event and createIntent builds the
 * matching Intent.
 */
package app.torrorio;

import android.content.Context;
import android.content.Intent;

public abstract class DriveStopStrategy<T> {

    protected Context context;

    public DriveStopStrategy(Context context){
        this.context = context;
    }

    public abstract Intent createIntent();

    public abstract boolean shouldStopTorroRio(T event);

}

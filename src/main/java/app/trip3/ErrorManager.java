/*
 * Fans out DEMError values to registered listeners across the process. Each listener registers
 * once, and publishError calls onError on each registered listener, in registration order, on the
 * publisher's thread. Every access to the listener list is synchronized on the list itself. A null
 * error is logged and dropped.
 */
package app.trip3;

import com.selrator.coreEngine.beans.DEMError;

import java.util.ArrayList;
import java.util.List;

public final class ErrorManager {

    private List<ErrorListener> listeners;

    private ErrorManager() {
        listeners = new ArrayList<ErrorListener>();
    }

    private static ErrorManager instance;

    public static ErrorManager getInstance() {
        if (null == instance) {
            instance = new ErrorManager();
        }
        return instance;
    }

    public void publishError(DEMError error) {

        if (error == null) {
            Logger.logTaggedMessage("ErrorManager","publishError", "error == null");
            return;
        }

        synchronized (listeners) {
            for (ErrorListener listener : listeners) {
                listener.onError(error);
            }
        }
    }

    /**
     * Listeners are compared with equals, so a duplicate is rejected and the method returns false.
     * removeListener likewise returns false when the listener is absent.
     */
    public boolean addListener(ErrorListener listener) {
        boolean result = false;
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
                result = true;
            }
        }
        return result;
    }

    public boolean removeListener(ErrorListener listener) {
        boolean result = false;
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
                result = true;
            }
        }
        return result;
    }

    public interface ErrorListener {
        void onError(DEMError error);
    }
}

/*
 * Lazily created singleton that copies each pointer of a motion event into an integer touch point,
 * hands the array to the shared touch point buffer, then passes the raw event to the screen event
 * logger.
 */
package app.lifecycle;

import android.view.MotionEvent;

import core.TouchPoint;
import core.TouchPointBuffer;
import steps.ScreenEventLogger;

public class PointerEventRecorder {

    private static PointerEventRecorder instance;

    private PointerEventRecorder() {

    }

    public static PointerEventRecorder getInstance() {
        if (instance == null) {
            instance = new PointerEventRecorder();
        }
        return instance;
    }


    void recordPointers(MotionEvent motionEvent) {
        TouchPoint[] touchPoints = new TouchPoint[motionEvent.getPointerCount()];

        for (int i = 0; i < motionEvent.getPointerCount(); i++) {
            // The int cast truncates toward zero, so an x of 12.9 becomes 12.
            touchPoints[i] = new TouchPoint((int) motionEvent.getX(i), (int) motionEvent.getY(i));
        }

        TouchPointBuffer.getInstance().addPoints(touchPoints);
        ScreenEventLogger.getInstance().logTouchEvent(motionEvent);
    }

}

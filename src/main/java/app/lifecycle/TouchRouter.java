/*
 * Static entry point for window touches: once the SDK is built, it forwards the event to the
 * feature registry only when the two-finger-left-swipe feature is enabled, then to the touch
 * tracker unless the event is null.
 */
package app.lifecycle;

import android.view.MotionEvent;

import com.instabug.library.Instabug;
import invocation.Feature;
import invocation.FeatureRegistry;

public abstract class TouchRouter {
	
	public static void dispatchTouch(MotionEvent motionEvent) {
		if (!Instabug.isBuilt()) {
			return;
		}

		if (hasTwoFingerSwipeLeft()) {
			FeatureRegistry.getInstance().handleTouchEvent(motionEvent);
		}

		if (motionEvent != null) {
			TouchTracker.getInstance().trackTouchEvent(motionEvent);
		}
	}

	private static boolean hasTwoFingerSwipeLeft() {
		Feature[] features = FeatureRegistry.getInstance().getFeatures();
		if (features != null) {
			for (Feature feature : features) {
				if (feature == Feature.TWO_FINGER_SWIPE_LEFT) {
					return true;
				}
			}
		}
		return false;
	}
}

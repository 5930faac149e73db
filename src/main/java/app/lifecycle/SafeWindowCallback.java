/*
 * Wraps another Window.Callback and forwards each call to it inside a try block that catches any
 * Exception, so a failure in the wrapped callback becomes a default result of false, null or no
 * action instead of propagating to the window. Touch dispatch does more: after the wrapped
 * callback handles a touch, the event is also passed to TouchRouter, which runs even when no
 * wrapped callback is set. getCallback returns the wrapped instance.
 */
package app.lifecycle;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

public class SafeWindowCallback implements Window.Callback {

    /**
     * May be null; only dispatchTouchEvent checks for that, and in the other methods the resulting
     * NullPointerException is caught and the default returned.
     */
    private Window.Callback callback;

    SafeWindowCallback(Window.Callback callback) {
        this.callback = callback;
    }

    /**
     * Returns the wrapped callback exactly as passed to the constructor, possibly null.
     */
    public Window.Callback getCallback() {
        return callback;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent motionEvent) {
        // Returning false tells the window the event was not handled, so a throwing callback makes
        // the event look unconsumed.
        try {
            return callback.dispatchGenericMotionEvent(motionEvent);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        try {
            return callback.dispatchKeyEvent(keyEvent);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent keyEvent) {
        try {
            return callback.dispatchKeyShortcutEvent(keyEvent);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        try {
            return callback.dispatchPopulateAccessibilityEvent(accessibilityEvent);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Starts false so that a null wrapped callback, or any exception, reports the touch as
        // unhandled.
        boolean result = false;
        try {
            if (callback != null) {
                result = callback.dispatchTouchEvent(motionEvent);
                // Runs only after the wrapped callback has returned; if the wrapped callback
                // throws, this call is skipped.
                TouchRouter.dispatchTouch(motionEvent);
            } else {
                // Without a wrapped callback the router still receives the touch, and false is
                // returned.
                TouchRouter.dispatchTouch(motionEvent);
            }
        } catch (Exception e) {
            // consume exception
            return false;
        }
        // Reached only when neither call threw; a throw from TouchRouter after a successful
        // dispatch discards the wrapped callback's result in favour of false.
        return result;
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent motionEvent) {
        try {
            return callback.dispatchTrackballEvent(motionEvent);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onActionModeFinished(ActionMode actionMode) {
        try {
            // Void callbacks swallow exceptions silently: nothing is logged and the caller cannot
            // tell the call failed.
            callback.onActionModeFinished(actionMode);
        } catch (Exception e) {
            // consume exception
        }
    }

    @Override
    public void onActionModeStarted(ActionMode actionMode) {
        try {
            callback.onActionModeStarted(actionMode);
        } catch (Exception e) {
            // consume exception
        }
    }

    @Override
    public void onAttachedToWindow() {
        try {
            callback.onAttachedToWindow();
        } catch (Exception e) {
            // consume exception
        }
    }

    @Override
    public void onContentChanged() {
        try {
            callback.onContentChanged();
        } catch (Exception e) {
            // consume exception
        }
    }

    @Override
    public boolean onCreatePanelMenu(int i, Menu menu) {
        try {
            return callback.onCreatePanelMenu(i, menu);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public View onCreatePanelView(int i) {
        // Null here is the same answer as a callback that supplies no custom panel view.
        try {
            return callback.onCreatePanelView(i);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        try {
            callback.onDetachedFromWindow();
        } catch (Exception e) {
            // consume exception
        }
    }

    @Override
    public boolean onMenuItemSelected(int i, MenuItem menuItem) {
        try {
            return callback.onMenuItemSelected(i, menuItem);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onMenuOpened(int i, Menu menu) {
        try {
            return callback.onMenuOpened(i, menu);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onPanelClosed(int i, Menu menu) {
        try {
            callback.onPanelClosed(i, menu);
        } catch (Exception e) {
            // consume exception
        }
    }

    @Override
    public boolean onPreparePanel(int i, View view, Menu menu) {
        try {
            return callback.onPreparePanel(i, view, menu);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onSearchRequested() {
        try {
            return callback.onSearchRequested();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        // Unlike the other boolean methods, the false default is returned after the try, with the
        // same outcome when the call throws.
        try {
            return callback.onSearchRequested(searchEvent);
        } catch (Exception e) {
            // consume exception
        }
        return false;
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams layoutParams) {
        try {
            callback.onWindowAttributesChanged(layoutParams);
        } catch (Exception e) {
            // consume exception
        }
    }

    @Override
    public void onWindowFocusChanged(boolean b) {
        try {
            callback.onWindowFocusChanged(b);
        } catch (Exception e) {
            // consume exception
        }
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        try {
            // The parameter named callback shadows the field, so this.callback is needed to reach
            // the wrapped callback.
            return this.callback.onWindowStartingActionMode(callback);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int i) {
        try {
            return this.callback.onWindowStartingActionMode(callback, i);
        } catch (Exception e) {
            return null;
        }
    }
}

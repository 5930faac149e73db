package ui.base;

import java.lang.ref.WeakReference;

/**
 * Base class for presenters that hold their view through a weak reference, so the view can be released
 */
public abstract class WeakViewPresenter<V extends ViewContract> implements PresenterRef {

    /**
     * This is set to null by releaseView, so subclasses must null-check both the reference and
     * get() before use.
     */
    public WeakReference<V> viewRef;

    public WeakViewPresenter(V view) {
        this.viewRef = new WeakReference<V>(view);
    }

    /**
     * This drops the whole reference rather than only clearing it, so the presenter can no longer
     * reach the view afterwards.
     */
    public void releaseView() {
        viewRef = null;
    }

}

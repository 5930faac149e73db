/*
 * Observer base that keeps its upstream Disposable in an AtomicReference: onSubscribe passes it to
 * ObserverHelper.setOnce and calls onStart only when that returns true; dispose swaps in the
 * DISPOSED marker, which isDisposed checks.
 */
package app.disposable;

import io.reactivex.disposables.Disposable;
import observer.Observer;
import helper.DisposableHelper;
import util.ObserverHelper;

import java.util.concurrent.atomic.AtomicReference;

public abstract class AbstractDisposableObserver implements Observer, Disposable {
    final AtomicReference<Disposable> upstream = new AtomicReference<>();

    @Override
    public final void onSubscribe(Disposable om) {
        if (ObserverHelper.setOnce(upstream, om, getClass())) {
            onStart();
        }
    }

    /**
     * Empty by default; subclasses override it for setup that needs upstream stored.
     */
    protected void onStart() {
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(upstream);
    }

    @Override
    public final boolean isDisposed() {
        return upstream.get() == DisposableHelper.DISPOSED;
    }
}

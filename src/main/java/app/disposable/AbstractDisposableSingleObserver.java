/*
 * Generic SingleObserver base holding its upstream in an AtomicReference: onSubscribe calls
 * onStart only when ObserverHelper.setOnce accepts the Disposable, dispose swaps in DISPOSED, and
 * isDisposed checks for that marker.
 */
package app.disposable;

import io.reactivex.disposables.Disposable;
import observer.SingleObserver;
import helper.DisposableHelper;
import util.ObserverHelper;

import java.util.concurrent.atomic.AtomicReference;

public abstract class AbstractDisposableSingleObserver<T> implements SingleObserver<T>, Disposable {

    final AtomicReference<Disposable> upstream = new AtomicReference<Disposable>();

    @Override
    public final void onSubscribe(Disposable d) {
        if (ObserverHelper.setOnce(upstream, d, getClass())) {
            onStart();
        }
    }

    /**
     * Runs right after upstream is stored; empty unless a subclass overrides it.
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

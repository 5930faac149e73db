/*
 * Makes onNext, onComplete and onError reach a SingleObserver one at a time across threads. A
 * caller that finds emitting false claims it under the lock and calls downstream directly; callers
 * arriving meanwhile queue their notification, and the claiming thread delivers the queue in
 * drainLoop. The volatile done flag gives a lock-free early exit and is rechecked under the lock.
 */
package app.disposable;

import observer.SingleObserver;

import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

import helper.DisposableHelper;
import util.NotificationLite;
import util.NotificationQueue;

public final class SerializedObserver<T> implements SingleObserver<T>, Disposable {
    final SingleObserver<? super T> downstream;
    /**
     * When true an error is queued behind pending items; when false it goes to the front and
     * overtakes them.
     */
    final boolean delayError;

    Disposable upstream;

    boolean emitting;
    NotificationQueue<Object> queue;

    volatile boolean done;

    public SerializedObserver(SingleObserver<? super T> downstream) {
        this(downstream, false);
    }

    public SerializedObserver(SingleObserver<? super T> downstream, boolean delayError) {
        this.downstream = downstream;
        this.delayError = delayError;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (DisposableHelper.validate(this.upstream, d)) {
            this.upstream = d;
            // Downstream receives this wrapper, so its dispose calls reach upstream through
            // dispose().
            downstream.onSubscribe(this);
        }
    }

    @Override
    public void onNext(T t) {
        if (done) {
            return;
        }
        // Null is checked before locking, and the error goes through onError so it is serialized
        // like any other terminal signal.
        if (t == null) {
            upstream.dispose();
            onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            if (emitting) {
                NotificationQueue<Object> q = queue;
                if (q == null) {
                    // The queue is made lazily, with initial capacity 4, on the first contended
                    // call.
                    q = new NotificationQueue<Object>(4);
                    queue = q;
                }
                q.add(NotificationLite.next(t));
                return;
            }
            emitting = true;
        }

        downstream.onNext(t);

        // Items queued by other threads during downstream.onNext are delivered here before
        // emitting is released.
        drainLoop();
    }

    // Delivers queued notifications until the queue is empty or a terminal one was delivered.
    void drainLoop() {
        for (; ; ) {
            NotificationQueue<Object> q;
            synchronized (this) {
                q = queue;
                if (q == null) {
                    // Releasing emitting only when the queue is empty, inside the lock, leaves no
                    // queued item without a thread to deliver it.
                    emitting = false;
                    return;
                }
                queue = null;
            }

            if (q.accept(downstream)) {
                // Emitting stays true after a terminal notification, so later callers only queue
                // and nothing more reaches downstream.
                return;
            }
        }
    }

    @Override
    public void dispose() {
        upstream.dispose();
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            if (emitting) {
                NotificationQueue<Object> q = queue;
                if (q == null) {
                    q = new NotificationQueue<Object>(4);
                    queue = q;
                }
                q.add(NotificationLite.complete());
                return;
            }
            done = true;
            emitting = true;
        }

        downstream.onComplete();
    }

    @Override
    public void onError(Throwable e) {
        if (done) {
            // Errors after termination cannot go downstream and go to the global RxJavaPlugins
            // error handler instead.
            RxJavaPlugins.onError(e);
            return;
        }
        boolean reportError;
        synchronized (this) {
            if (done) {
                reportError = true;
            } else {
                if (emitting) {
                    // done is set now so later signals are rejected, while the thread already
                    // emitting delivers the queued error.
                    done = true;
                    NotificationQueue<Object> q = queue;
                    if (q == null) {
                        q = new NotificationQueue<Object>(4);
                        queue = q;
                    }

                    Object err = NotificationLite.error(e);

                    if (delayError) {
                        q.add(err);
                    } else {
                        q.addFirst(err);
                    }
                    return;
                }
                reportError = false;
                done = true;
                emitting = true;
            }
        }

        if (reportError) {
            RxJavaPlugins.onError(e);
            return;
        }

        downstream.onError(e);
    }
}

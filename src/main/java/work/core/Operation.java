/*
 * Models the state of an enqueued operation. State has a package-private constructor, so new kinds
 * can only be added inside this package. Success and InProgress have private constructors and are
 * exposed only as the shared SUCCESS and IN_PROGRESS constants, so callers can compare them by
 * identity. Failure is created for each error and carries its cause, which toString includes.
 */
package work.core;

import android.annotation.SuppressLint;

public interface Operation {
    @SuppressLint("SyntheticAccessor")
    State.Success SUCCESS = new State.Success();

    @SuppressLint("SyntheticAccessor")
    State.InProgress IN_PROGRESS = new State.InProgress();

    abstract class State {
        State() {
        }

        public static final class Success extends State {
            private Success() {
                // This class should only be instantiated once.
            }

            @Override
            public String toString() {
                return "SUCCESS";
            }
        }

        public static final class InProgress extends State {
            private InProgress() {
                // This class should only be instantiated once.
            }

            @Override
            public String toString() {
                return "IN_PROGRESS";
            }
        }

        public static final class Failure extends State {
            private final Throwable mThrowable;

            public Failure(Throwable throwable) {
                mThrowable = throwable;
            }

            public Throwable getCause() {
                return mThrowable;
            }

            @Override
            public String toString() {
                return "FAILURE (" + mThrowable.getMessage() + ")";
            }
        }
    }
}

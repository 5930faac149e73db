/*
 * Raw RxJava Consumer that casts each item to SessionState and sets the HomeView's sessionStarted
 * flag on START; other states leave it unchanged, and an item of another type throws
 * ClassCastException.
 */
package app.capture;

import com.instabug.library.model.session.SessionState;

import io.reactivex.functions.Consumer;

class SessionStartListener implements Consumer {

    final HomeView sessionManager;

    SessionStartListener(HomeView manager) {
        sessionManager = manager;
    }

    public void onSessionState(SessionState state) {
        if (state.equals(SessionState.START)) {
            sessionManager.sessionStarted = true;
        }
    }

    @Override
    public void accept(Object o) {
        onSessionState((SessionState) o);
    }
}

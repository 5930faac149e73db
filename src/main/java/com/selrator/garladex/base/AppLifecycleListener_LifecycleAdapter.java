/*
 * Routes process lifecycle events to an AppLifecycleListener: ON_START calls onMoveToForeground,
 * ON_STOP calls onMoveToBackground, and any other event does nothing. The onAny pass returns at
 * once. When a MethodCallsLogger is given, each call runs only if the logger approves that method
 * name with call type 1.
 */
package com.selrator.garladex.base;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppLifecycleListener_LifecycleAdapter implements GeneratedAdapter {
    final AppLifecycleListener listener;

    AppLifecycleListener_LifecycleAdapter(AppLifecycleListener listener) {
        this.listener = listener;
    }

    @Override
    public void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = (logger != null);
        if (onAny) return;

        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                listener.onMoveToForeground();
            }
        } else if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onMoveToBackground", 1)) {
                listener.onMoveToBackground();
            }
        }
    }
}

/*
 * Reacts to the start and stop events of whatever lifecycle it observes. On stop it sets the app's
 * foreground flag and tracks a background event. On start it sets the flag, asks for a score
 * retrieval if one is due, then tracks a foreground event.
 */
package com.selrator.garladex.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.analytics.events.AppLifecycleEvents
import com.selrator.garladex.utilities.scoring.ScoreRetriever

class AppLifecycleListener : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onMoveToBackground() {
        GarlaDexApp.setInForeground(true)
        AppLifecycleEvents().trackMovedToBackground()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        GarlaDexApp.setInForeground(false)
        ScoreRetriever.retrieveScoreIfDue()
        AppLifecycleEvents().trackMovedToForeground()
    }
}

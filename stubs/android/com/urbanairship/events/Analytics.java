package com.urbanairship.events;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Urban Airship push SDK's analytics (the SDK isn't served; nothing is sent): the
 * events tracked in this process, in order, and the screen the app reported last.
 */
public class Analytics {

    private final List<AnalyticsEvent> events = Collections.synchronizedList(new ArrayList<>());
    private volatile String screen;

    public void addEvent(AnalyticsEvent event) {
        events.add(event);
    }

    /** A copy: events are added from other threads. */
    public List<AnalyticsEvent> getEvents() {
        return new ArrayList<>(events);
    }

    public void trackScreen(String screen) {
        this.screen = screen;
    }
}

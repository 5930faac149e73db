package com.urbanairship.events;

import com.urbanairship.UAirship;

/**
 * Stand-in for the Urban Airship push SDK's custom event (the SDK isn't served): a named event that
 * the app builds and tracks with the SDK's analytics.
 */
public class AnalyticsEvent {

    private final String name;

    private AnalyticsEvent(String name) {
        this.name = name;
    }

    public static Builder newBuilder(String name) {
        return new Builder(name);
    }

    public String getName() {
        return name;
    }

    public void track() {
        UAirship.shared().getAnalytics().addEvent(this);
    }

    public static class Builder {

        private final String name;

        private Builder(String name) {
            this.name = name;
        }

        public AnalyticsEvent build() {
            return new AnalyticsEvent(name);
        }
    }
}

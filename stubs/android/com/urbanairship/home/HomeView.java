package com.urbanairship.home;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the Urban Airship push SDK's home view (the SDK isn't served): its scheduler keeps
 * the delay the app sets between the views it shows. The stand-in shows no such views.
 */
public class HomeView {

    private static final HomeView instance = new HomeView();

    private final Scheduler scheduler = new Scheduler();

    public static HomeView getInstance() {
        return instance;
    }

    public Scheduler getScheduler() {
        return scheduler;
    }

    public static class Scheduler {

        private volatile long delayMillis;

        public void delay(long time, TimeUnit unit) {
            delayMillis = unit.toMillis(time);
        }
    }
}

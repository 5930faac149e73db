/*
 * A sticky service that refuses binding, starts a shared bootstrap on creation, and takes its
 * event registry, event delegate and plugin from it. Each start command subscribes the plugin to
 * the registry, and destruction unsubscribes it, so onCreate must have set the fields before
 * either runs. Lifecycle calls are recorded through the event tracker.
 */
package com.selrator.tagclient;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.util.EventTracker;

import bootstrap.ServiceBootstrap;

import delegate.EventDelegate;

import plugin.events.EventCallback;
import plugin.events.EventRegistry;

import plugin.PluginInterface;

public class TagClientSideService extends Service {
        private static final String TAG = "ClientSideService";
        private static final int NOTIFICATION_ID = 20160107;

        private Notification foregroundNotification;

        private EventRegistry eventManager;
        private EventDelegate eventDelegate;
        private PluginInterface plugin;


        @Override
        public IBinder onBind(Intent intent) {
            EventTracker.track(TAG, "onBind()");
            // Returning null means no client can bind to this service.
            return null;
        }

        @Override
        public void onCreate() {
            EventTracker.track(TAG, "onCreate");
            super.onCreate();

            ServiceBootstrap bootstrap = ServiceBootstrap.getInstance();
            bootstrap.start();
            eventManager = bootstrap.getEventRegistry();
            eventDelegate = bootstrap.getEventDelegate();
            plugin = bootstrap.getPlugin();
        }

        @Override
        public void onDestroy() {
            EventTracker.track(TAG, "onDestroy()");
            // unbind
            eventManager.unsubscribe(plugin);
            super.onDestroy();
        }

        @Override
        public void onRebind(Intent intent) {
            super.onRebind(intent);
            EventTracker.track(TAG, "onRebind()");
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // An empty anonymous callback is passed, and subscribe runs on every start command,
            // not only the first.
            eventManager.subscribe(plugin, new EventCallback() {
            });
            // START_STICKY asks the system to recreate the service after it is killed and to call
            // onStartCommand again, possibly with a null intent.
            return START_STICKY;
        }

        @Override
        public boolean onUnbind(Intent intent) {
            EventTracker.track(TAG, "onUnbind()");
            return super.onUnbind(intent);
        }
    }

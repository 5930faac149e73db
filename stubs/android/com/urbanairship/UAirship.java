package com.urbanairship;

import android.content.Context;

import com.urbanairship.channel.AirshipChannel;
import com.urbanairship.channel.NamedUser;
import com.urbanairship.events.Analytics;
import com.urbanairship.push.PushManager;

/**
 * Stand-in for the Urban Airship push SDK's entry point (the SDK isn't served): the shared instance,
 * which the manifest's autopilot takes off (see Autopilot), and the members the app calls.
 */
public class UAirship {

    private static volatile UAirship shared = new UAirship();

    private static Context applicationContext;

    private final NamedUser namedUser = new NamedUser();
    private final AirshipChannel channel = new AirshipChannel();
    private final Analytics analytics = new Analytics();
    private final PushManager pushManager = new PushManager();
    private AirshipConfigOptions airshipConfigOptions;
    private DeepLinkListener deepLinkListener;

    public static UAirship shared() {
        // Returns an instance even before take-off; the Airship SDK's shared() throws until
        // takeOff has been called, then waits until the instance is ready.
        return shared;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    static void takeOff(Context context, AirshipConfigOptions options) {
        applicationContext = context.getApplicationContext();
        // Each take-off (a process start) begins with no listeners, tags or events.
        shared = new UAirship();
        shared.airshipConfigOptions = options;
    }

    public NamedUser getNamedUser() {
        return namedUser;
    }

    public AirshipChannel getChannel() {
        return channel;
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public AirshipConfigOptions getAirshipConfigOptions() {
        return airshipConfigOptions;
    }

    public DeepLinkListener getDeepLinkListener() {
        return deepLinkListener;
    }

    public void setDeepLinkListener(DeepLinkListener deepLinkListener) {
        this.deepLinkListener = deepLinkListener;
    }
}

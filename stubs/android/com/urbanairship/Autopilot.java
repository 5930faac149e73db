package com.urbanairship;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Urban Airship push SDK's autopilot (the SDK isn't served). The app's subclass is
 * named by the manifest's meta-data "com.urbanairship.autopilot"; AirshipInitProvider takes off
 * with its options when the process starts, and it gets onAirshipReady on the main thread once the
 * application has started, then the channel's registration starts (in the background, see
 * AirshipChannel).
 */
public abstract class Autopilot {

    public void onAirshipReady(UAirship airship) {
    }

    public abstract AirshipConfigOptions createAirshipConfigOptions(Context context);

    static void automaticTakeOff(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String name = info.metaData == null ? null : info.metaData.getString("com.urbanairship.autopilot");
            if (name == null) {
                return;
            }
            Autopilot autopilot = (Autopilot) Class.forName(name).getDeclaredConstructor().newInstance();
            UAirship.takeOff(context, autopilot.createAirshipConfigOptions(context));
            new Handler(Looper.getMainLooper()).post(() -> {
                autopilot.onAirshipReady(UAirship.shared());
                UAirship.shared().getChannel().register(UAirship.getApplicationContext());
            });
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            // An autopilot class that cannot be loaded stops the process here, while the Urban
            // Airship SDK logs the error and skips take-off.
            throw new IllegalStateException("Autopilot cannot start", e);
        }
    }
}

/*
 * Implements DeviceInfo by reading Android system services: DisplayManager for the refresh rate,
 * the activity's Configuration for orientation and PowerManager for power-save mode. Support
 * checks and status bar height are handed to other helpers.
 */
package device.display;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.PowerManager;
import android.view.Display;

import support.DeviceSupport;
import utils.ScreenUtils;

public class DeviceInfoImpl implements DeviceInfo{
    @Override
    public boolean isSupported() {
        return DeviceSupport.isSupported();
    }



    @Override
    public int getStatusBarHeight(Context context) {
        return ScreenUtils.getStatusBarHeight(context);
    }





    @Override
    public int getRefreshRate(Context context) {
        int refreshRate;
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        // Display id 0 is the default display; if it is absent the rate falls back to 60.
        Display display = displayManager.getDisplay(0);
        if (display != null) {
            // The float rate is truncated, so 59.94 Hz becomes 59.
            refreshRate = (int) display.getRefreshRate();
        } else {
            refreshRate = 60;
        }
        return refreshRate;

    }




    @Override
    public String getOrientation(Activity activity) {
        String orientation = null;
        int currentOrientation = activity.getResources().getConfiguration().orientation;
        // Every other value, including undefined, is labelled portrait.
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = "landscape";
        } else {
            orientation = "portrait";
        }
        return  orientation;

    }



    @Override
    public Boolean isPowerSaveMode(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager gives false, so the Boolean result is never null.
        return pm != null && pm.isPowerSaveMode();
    }








}

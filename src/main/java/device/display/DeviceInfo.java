/*
 * Contract for device queries: support, status bar height, refresh rate, an orientation label and
 * power-save state.
 */
package device.display;

import android.app.Activity;
import android.content.Context;

public interface DeviceInfo {

    boolean isSupported();

    int getStatusBarHeight(Context context);

    int getRefreshRate(Context context);

    String getOrientation(Activity activity);

    Boolean isPowerSaveMode(Context context);


}

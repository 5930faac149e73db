/*
 * Returns a new map of the device name and OS version, read through AppUtils.
 */
package app.collectors

import app.format.AppUtils

/**
 * The phone the app runs on, as analytics user properties.
 */
class DeviceStateCollector {
    fun getDeviceState(): HashMap<String, Any> = hashMapOf(
        "Device: Name" to AppUtils.getDeviceName(),
        "Device: OS Version" to AppUtils.getOsVersion()
    )
}

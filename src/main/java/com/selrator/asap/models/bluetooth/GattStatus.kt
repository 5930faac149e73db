/*
 * Reduces a raw GATT status code to success or failure; any code other than GATT_SUCCESS maps to
 * FAILURE.
 */
package com.selrator.asap.models.bluetooth

import android.bluetooth.BluetoothGatt

enum class GattStatus(private val gattCode: Int) {
    SUCCESS(BluetoothGatt.GATT_SUCCESS),
    FAILURE(0x101);

    companion object {
        fun valueOf(code: Int) = if (code == SUCCESS.gattCode) SUCCESS else FAILURE
    }
}

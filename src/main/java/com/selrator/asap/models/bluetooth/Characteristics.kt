/*
 * Holds GATT characteristics keyed by their read or write role.
 */
package com.selrator.asap.models.bluetooth

import android.bluetooth.BluetoothGattCharacteristic

data class Characteristics(val values: Map<CharacteristicType, BluetoothGattCharacteristic>)

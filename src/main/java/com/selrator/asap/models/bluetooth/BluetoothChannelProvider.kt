/*
 * Groups the coroutine channels that carry Bluetooth write results, connection state,
 * characteristics, incoming bytes, readiness flags and MTU between components.
 */
package com.selrator.asap.models.bluetooth

import com.selrator.asap.models.ConnectivityState
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel

class BluetoothChannelProvider {
    /**
     * Each send waits until a receiver takes it, and each status goes to only one receiver.
     */
    val writeChannel = Channel<GattStatus>()
    val connectionChannel = BroadcastChannel<ConnectivityState>(Channel.CONFLATED)
    val characteristicChannel = BroadcastChannel<Characteristics>(Channel.CONFLATED)
    val readChannel = BroadcastChannel<ByteArray>(127)
    val deviceReadyChannel = BroadcastChannel<Boolean>(Channel.CONFLATED)
    val writeReadyChannel = BroadcastChannel<Boolean>(Channel.CONFLATED)
    val mtuChannel = BroadcastChannel<Int>(Channel.CONFLATED)
}

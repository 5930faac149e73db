/*
 * Checks the channels that BluetoothChannelProvider exposes and its GattStatus mapping. The
 * connection channel keeps only its latest state. The read channel queues every value for a
 * subscription opened before the sends. await bridges the Java test to Kotlin suspending calls.
 */
package com.selrator.asap.models.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.bluetooth.BluetoothGatt;

import com.selrator.asap.models.ConnectivityState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.TimeoutKt;
import kotlinx.coroutines.channels.ReceiveChannel;

@RunWith(RobolectricTestRunner.class)
public class BluetoothChannelProviderTest {

    private static <T> T await(Function2<CoroutineScope, Continuation<? super T>, Object> block) throws Exception {
        // Runs the suspending block on a blocking coroutine with a 1000 ms timeout. A send or
        // receive that never completes therefore fails the test instead of hanging it.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> TimeoutKt.withTimeout(1000L, block, c));
    }

    @Test
    public void stateChannelsKeepTheLatestValueReadsQueueAndWriteStatusesMap() throws Exception {
        BluetoothChannelProvider channels = new BluetoothChannelProvider();
        // The subscription is opened before any read is sent, so it receives all three values, in
        // order.
        ReceiveChannel<byte[]> reads = channels.getReadChannel().openSubscription();
        ConnectivityState connected = new ConnectivityState.Connected();
        await((s, c) -> channels.getConnectionChannel().send(new ConnectivityState.Connecting(), c));
        await((s, c) -> channels.getConnectionChannel().send(connected, c));
        for (byte i = 0; i < 3; i++) {
            // A fresh array per loop pass, because the lambda needs an effectively final value.
            byte[] read = {i};
            await((s, c) -> channels.getReadChannel().send(read, c));
        }
        // a subscriber that comes later sees only the current state
        assertSame(connected, await((s, c) -> channels.getConnectionChannel().openSubscription().receive(c)));
        for (byte i = 0; i < 3; i++) {
            // Reads come back in the order they were sent: {0}, {1}, {2}.
            assertArrayEquals(new byte[]{i}, BluetoothChannelProviderTest.<byte[]>await((s, c) -> reads.receive(c)));
        }
        // GATT_SUCCESS maps to SUCCESS, and an authentication failure status maps to FAILURE.
        assertEquals(GattStatus.SUCCESS, GattStatus.Companion.valueOf(BluetoothGatt.GATT_SUCCESS));
        assertEquals(GattStatus.FAILURE, GattStatus.Companion.valueOf(BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION));
    }
}

/*
 * Checks that Packet decodes its six-byte header as unsigned little-endian fields and flattens
 * header then data. It also checks that HeadedMessage joins packets in sequence order, whatever
 * order they arrive in. packet() builds a header with the given sequence number, message id 1, and
 * zero size and flags.
 */
package com.selrator.asap.models;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PacketTest {

    private static List<Byte> bytes(int... values) {
        List<Byte> list = new ArrayList<>();
        for (int value : values) {
            list.add((byte) value);
        }
        return list;
    }

    private static Packet packet(int sequence, int... data) {
        return new Packet(bytes(sequence, 1, 0, 0, 0, 0), bytes(data));
    }

    @Test
    public void headerFieldsAreUnsignedWithTheHighByteAtTheHigherIndex() {
        // Header layout as the getters read it: sequence, message id, size low byte then high
        // byte, flags low byte then high byte.
        Packet packet = new Packet(bytes(0xFF, 0x80, 0x34, 0x12, 0x02, 0x00), bytes(7));
        assertEquals(255, packet.getSequenceNumber());
        assertEquals(128, packet.getMessageId());
        assertEquals(0x1234, packet.getTotalMessageSize());
        assertEquals(2, packet.getFlags());
        // flatten yields the header bytes followed by the data, as signed Java bytes, so 0xFF
        // comes back as -1.
        assertArrayEquals(new byte[]{-1, -128, 0x34, 0x12, 2, 0, 7}, packet.flatten());
    }

    @Test
    public void messageJoinsPacketsBySequenceAndCountsEachOnce() {
        HeadedMessage message = new HeadedMessage(0, 1, 3);
        // The packets are added out of order (2, 0, 0 again, 3, 1), so the result below shows that
        // the data is sorted by sequence.
        for (Packet packet : Arrays.asList(packet(2, 5, 6), packet(0, 1), packet(0, 1), packet(3, 9), packet(1, 2, 3, 4))) {
            message.addPacket(packet);
        }
        // the resent packet 0 is not counted twice and packet 3 lies past the three expected
        assertEquals(6, message.getCurrentSize());
        // Sequence 0 gives 1, sequence 1 gives 2, 3, 4, and sequence 2 gives 5, 6, so the current
        // size is 6.
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6}, message.getData());
    }
}

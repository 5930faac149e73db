/*
 * Round-trips each ADPMessageBody kind through ADPMessageConverter and the ADP protobuf bytes, and
 * expects an equal body back. It also checks the two ways a message is rejected. overTheWire
 * converts a body to the library message, serializes it, parses the bytes with the generated
 * parser and converts back. A mismatch in either conversion direction therefore shows up as an
 * inequality.
 */
package com.selrator.asap.models.adp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.selrator.adp.ADP;
import com.selrator.asap.models.adp.converters.Sample;
import com.selrator.asap.models.adp.converters.SampleType;
import com.selrator.asap.models.adp.enums.CommandType;
import com.selrator.asap.models.adp.enums.CommonError;
import com.selrator.asap.models.adp.enums.DeviceType;
import com.selrator.asap.models.adp.enums.EventType;
import com.selrator.asap.models.adp.enums.LogLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

@RunWith(RobolectricTestRunner.class)
public class ADPMessageConverterTest {

    private static ADP.ADPMessage parse(byte[] bytes) throws Exception {
        // The default instance's parser is the generic protobuf parse path, so it takes the same
        // bytes a peer would send.
        return ADP.ADPMessage.getDefaultInstance().getParserForType().parseFrom(bytes);
    }

    private static ADPMessageBody overTheWire(ADPMessageBody body) throws Exception {
        byte[] bytes = ADPMessageConverter.INSTANCE.toLibrary(new ADPMessage(body)).toByteArray();
        return ADPMessageConverter.INSTANCE.fromLibrary(parse(bytes)).getAdpMessageBody();
    }

    @Test
    public void everyBodyKindComesBackFromItsBytes() throws Exception {
        ADPMessageBody.Event event = new ADPMessageBody.Event(EventType.HARD_BRAKE, 9L);
        // Coordinates are given as scaled integers, one of them negative, so sign handling is
        // exercised.
        ADPMessageBody.GPSSample gps = new ADPMessageBody.GPSSample(-122_400_000L, 37_700_000L, 11L);
        List<ADPMessageBody> bodies = Arrays.asList(
                new ADPMessageBody.Command(CommandType.START_HANDSHAKE, 3),
                new ADPMessageBody.Configuration("cert", 1_700_000_000_000L, LogLevel.ERROR),
                new ADPMessageBody.Error(CommonError.NOT_SUBSCRIBED, 7, "not subscribed"),
                new ADPMessageBody.Status(80, -60, 1L, 2L, -3L),
                event,
                new ADPMessageBody.EventPackage(Arrays.asList(event, new ADPMessageBody.Event(EventType.MOTION_STOP, 10L)), false),
                gps,
                new ADPMessageBody.SampleSet(Collections.emptyList(), Collections.singletonList(gps)),
                new ADPMessageBody.DeviceInfo(DeviceType.TAG_MERCURY, 4, 2, new byte[]{1, (byte) 0xFE}, 1, 2, 3));
        for (ADPMessageBody body : bodies) {
            // Each body is compared with equals, so every kind listed here needs value equality.
            assertEquals(body, overTheWire(body));
        }
        // The IMU sample is checked through its gyroscopic sample and timestamp, not through the
        // body's equals.
        ADPMessageBody.IMUSample imu = (ADPMessageBody.IMUSample) overTheWire(
                new ADPMessageBody.IMUSample(new SampleType.GYROSCOPIC(new Sample(-1, 0, 5)), 12L));
        assertEquals(new Sample(-1, 0, 5), ((SampleType.GYROSCOPIC) imu.getSampleType()).getGyroscopicSample());
        assertEquals(12L, imu.getTimestamp());
    }

    @Test
    public void messagesWithoutAKnownBodyOrWithAnUnlistedEnumAreRejected() throws Exception {
        // Raw bytes and a missing body have no ADP field, so they go out as an empty message.
        for (ADPMessageBody body : Arrays.asList(new ADPMessageBody.Raw(new byte[]{1}), null)) {
            assertThrows(IllegalArgumentException.class, () -> overTheWire(body));
        }
        // command { command_type: 99 }, a number that DeviceCommand does not list
        ADP.ADPMessage unknown = parse(new byte[]{0x0A, 0x02, 0x08, 99});
        // Parsing keeps the command even though its type number is unlisted; only the conversion
        // to ADPMessageBody fails.
        assertTrue(unknown.hasCommand());
        assertThrows(NoSuchElementException.class, () -> ADPMessageConverter.INSTANCE.fromLibrary(unknown));
    }
}

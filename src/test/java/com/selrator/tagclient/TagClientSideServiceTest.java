/*
 * Checks that starting the tag client service subscribes the bootstrap's plugin to every trip
 * event exactly once, even when it is started twice. It also checks that destroying the service
 * empties every subscription. The event registry's static subscriber map, keyed by event, is read
 * by reflection.
 */
package com.selrator.tagclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import bootstrap.ServiceBootstrap;
import plugin.events.EventRegistryImpl;
import plugin.events.EventSubscriber;
import plugin.events.TripEvent;

@RunWith(RobolectricTestRunner.class)
public class TagClientSideServiceTest {

    @SuppressWarnings("unchecked")
    private static List<EventSubscriber> subscribers(TripEvent event) throws Exception {
        Field field = EventRegistryImpl.class.getDeclaredField("subscribers");
        field.setAccessible(true);
        // After destroy the test expects an empty list for each event, not a missing key, because
        // get would return null for a missing key and isEmpty would throw.
        return ((Map<TripEvent, List<EventSubscriber>>) field.get(null)).get(event);
    }

    @Test
    public void startSubscribesThePluginToEveryTripEventUntilDestroyed() throws Exception {
        ServiceController<TagClientSideService> service = Robolectric.buildService(TagClientSideService.class).create();
        // Subscribers are matched to the plugin by hash code, the value each one reports through
        // getPluginHash.
        int plugin = ServiceBootstrap.getInstance().getPlugin().hashCode();
        // The service is created once and then given two start commands, with start ids 1 and 2.
        service.startCommand(0, 1).startCommand(0, 2);
        for (TripEvent event : TripEvent.values()) {
            // the second start adds no second subscriber
            assertEquals(1, subscribers(event).size());
            assertEquals(plugin, subscribers(event).get(0).getPluginHash());
        }
        service.destroy();
        for (TripEvent event : TripEvent.values()) {
            assertTrue(subscribers(event).isEmpty());
        }
    }
}

/*
 * Static setters that assign the store fields of a TripRepository directly. This works because
 * those fields are package-private and this class shares their package; each call replaces
 * whatever the injector set.
 */
package app.database2;

import app.trip.storage.EventStore;
import app.trip.storage.MonthStore;
import app.trip.storage.TripBadgeRepository;
import app.trip.storage.TripDao;
import app.trip.storage.TripRecordStore;

/**
 * Has no instance state; each setter writes exactly one field of the given repository and nothing
 * else.
 */
public final class TripStoreBinder {

    public static void setTripStore(TripRepository repository, TripDao tripStore) {
        repository.tripStore = tripStore;
    }

    public static void setGpsTrailStore(TripRepository repository, TripRecordStore gpsTrailStore) {
        repository.gpsTrailStore = gpsTrailStore;
    }

    public static void setEventStore(TripRepository repository, EventStore eventStore) {
        repository.eventStore = eventStore;
    }

    public static void setMonthStore(TripRepository repository, MonthStore monthStore) {

        repository.monthStore = monthStore;
    }

    public static void setBadgeStore(TripRepository repository, TripBadgeRepository badgeStore) {
        repository.badgeStore = badgeStore;
    }
}

package app.trip.storage;

/**
 * Records the months that have trips.
 */
public interface MonthStore {
    /**
     * Stores the month of a trip's "yyyy-MM-dd'T'HH:mm:ss" start time.
     */
    void saveMonth(String tripDate);
}

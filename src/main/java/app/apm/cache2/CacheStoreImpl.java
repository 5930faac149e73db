package app.apm.cache2;

import app.apm.cache.SessionStateController;

import app.settings2.AppSettings;

import apm.cache.ApmCache;

import provider.ApmDatabaseProvider;

import java.util.List;

/**
 * Local cache for APM events.
 */
public class CacheStoreImpl implements CacheStore {
  /**
   * Local store handle.
   */
  private ApmCache store;

  /**
   * Session state controller, may be null.
   */
  private SessionStateController limiter;

  /**
   * APM configuration: duration, remaining.
   */
  private AppSettings config;

  /**
   * Constructor.
   */
  public CacheStoreImpl() {
    // All collaborators come from the provider; limiter may be null and every use checks it.
    store = ApmDatabaseProvider.getApmCache();
    limiter = ApmDatabaseProvider.getSessionStateController();
    config = ApmDatabaseProvider.getAppSettings();
  }

  /**
   * Calculates the number of records of the given type for the given duration.
   *
   * @param contentType trace or request
   * @param duration    window
   * @return record count
   */
  private int countRecords(String contentType, long duration) {
    // The store's update call returns the record count for the type within the duration.
    return store.update(contentType, duration);
  }

  /**
   * Deletes all content from local store.
   */
  @Override
  public void clear() {
    store.clear();
    // Pausing the limiter only happens when one exists; clearing works without it.
    if (limiter != null) {
      limiter.pause();
    }
  }

  /**
   * Deletes content stored under the given key.
   * @param sessionStateID key of the records to delete
   */
  @Override
  public void deleteByKey(String sessionStateID){
    store.deleteByKey(sessionStateID);
  }

  /**
   * Deletes records which has been there longer than given time.
   *
   * @param duration age limit
   */
  public void deleteOlderThan(long duration) {
    store.deleteOlderThan(duration);
  }

  /**
   * Inserts a new record. On success also updates the session counters and trims old records.
   */
  @Override
  public long insert(String contentType, com.instabug.apm.cache.model.b_2 data) {
    long inserted = store.insert(contentType, data);
    // -1 signals a failed insert; counters and trimming are skipped in that case.
    if (inserted != -1) {

      if (limiter != null) {
        // Each successful insert records a custom count of 1 for the type.
        limiter.setCustomCount(contentType, 1);
        int localCount = countRecords(contentType, config.getDuration());
        // A zero count leaves the previous frame count untouched rather than overwriting it with
        // 0.
        if (localCount > 0) {
          limiter.setFrameCount(contentType, localCount);
        }
      }

      // Trimming runs on every successful insert, even without a limiter.
      deleteOlderThan(config.getRemaining());
    }
    return inserted;
  }

  /**
   * Retrieves all records for given type.
   */
  @Override
  public List getAll(String contentType) {
    return store.getEntries(contentType);
  }
}

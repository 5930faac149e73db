package app.apm.cache2;

import java.util.List;

/**
 * Interface for the local APM cache.
 */

public interface CacheStore {

  /**
   * Clear existing records.
   */
  void clear();

  /**
   * Deletes records stored under the given key.
   */
  void deleteByKey(String key);

  /**
   * Inserts content to the local cache.
   */
  long insert(String contentType, com.instabug.apm.cache.model.b_2 data);

  /**
   * Retrieves all content of the given type.
   */
  List getAll(String contentType);
}

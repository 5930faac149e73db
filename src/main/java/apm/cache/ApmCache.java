/*
 * Declares a cache of entries kept per screen name, with insert, timestamp update, lookup, full
 * clear and deletion by key or age.
 */
package apm.cache;

import com.instabug.apm.cache.model.b_2;

import java.util.List;

public interface ApmCache {

    long insert(String screenName, b_2 data);

    int update(String screenName, long timeStamp);

    List getEntries(String screenName);

    void clear();

    void deleteByKey(String key);

    void deleteOlderThan(long timeStamp);
}

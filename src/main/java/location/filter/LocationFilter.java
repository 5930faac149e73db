/*
 * Common test for location samples: true means the sample is dropped before further processing.
 */
package location.filter;

import app.location.LocationSample2;

public interface LocationFilter {
    boolean isFiltered(LocationSample2 locationSample);
}

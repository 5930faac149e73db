/*
 * Contract for a show check on one span, a lookup by tag, and a reset.
 */
package app.apm.spans;

import java.util.List;

import com.instabug.apm.fragment.model.a_2;

public interface SpanRepository {
    boolean shouldShow(a_2 span);

    List findByTag(String tag);

    void reset();
}

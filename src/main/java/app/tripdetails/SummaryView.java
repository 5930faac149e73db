/*
 * Receives the summary sentence and the per-type counts map that SummaryBuilder.refresh passes on.
 */
package app.tripdetails;

import java.util.HashMap;

public interface SummaryView {
    void setSummaryText(String str);

    void showEventIcons(HashMap<Integer, Integer> hashMap);
}

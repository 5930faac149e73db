/*
 * Turns one trip's per-type event counts into a one-sentence summary and pushes that text and the
 * counts to a SummaryView. buildSummary writes a prefix, then the speeding, distracted and
 * sudden-braking phrases in that fixed order, and each phrase picks its joining words from which
 * of the other counts are nonzero. The append steps share lastEventType, so the closing "event."
 * or "events." follows the count of the last phrase written. The map must hold keys 0, 1, 3 and
 * 102105106, as countEventsByType fills them; a missing key makes get return null and the unboxing
 * throw a NullPointerException.
 */
package app.tripdetails;

import com.selrator.garladex.base.GarlaDexApp;

import java.util.HashMap;

import app.database2.TripRepository;

public class SummaryBuilder {
    /**
     * Per instance, so each builder keeps the counts of its own trip.
     */
    private HashMap<Integer, Integer> eventCounts;
    /**
     * -1 means no phrase was written yet; appendEventSuffix then falls back to key 0, the total.
     */
    private int lastEventType = -1;
    private final SummaryView view;
    private final TripRepository tracker;

    public SummaryBuilder(SummaryView summaryView, HashMap<Integer, Integer> hashMap) {
        this(hashMap, summaryView, TripRepository.getInstance());
    }

    /**
     * Takes the repository explicitly and also asks the app component to inject this builder, so
     * the app instance must be ready first.
     */
    SummaryBuilder(HashMap<Integer, Integer> hashMap, SummaryView summaryView, TripRepository tripRepository) {
        this.view = summaryView;
        this.tracker = tripRepository;
        eventCounts = hashMap;
        GarlaDexApp.getInstance().getAppComponent().tripDetailsComponent().injectSummaryBuilder(this);
    }

    /**
     * Braking comes last, so it needs a leading " and " only when distracted text sits right
     * before it; after speeding alone, appendSpeeding has already written " and ".
     */
    private void appendSuddenBraking(StringBuilder builder) {
        if (eventCounts.get(1).intValue() > 0) {
            this.lastEventType = 1;
            if (eventCounts.get(102105106).intValue() != 0) {
                builder.append(" and " + eventCounts.get(1) + " sudden braking");
                return;
            }
            builder.append(eventCounts.get(1) + " sudden braking");
        }
    }

    /**
     * Sits between speeding and braking and writes no joiner, because appendSpeeding supplies the
     * one before it and appendSuddenBraking the one after it.
     */
    private void appendDistracted(StringBuilder builder) {
        if (eventCounts.get(102105106).intValue() > 0) {
            this.lastEventType = 102105106;
            builder.append(String.valueOf(eventCounts.get(102105106)) + " distracted driving");
        }
    }

    private void appendPrefix(StringBuilder builder) {
        builder.append("You had ");
    }

    /**
     * Pluralises by the count of the last phrase, e.g. speeding 3 and braking 1 gives "You had 3
     * speeding and 1 sudden braking event." because braking came last with 1.
     */
    private void appendEventSuffix(StringBuilder builder) {
        builder.append(eventCounts.get(Integer.valueOf(eventCounts.containsKey(this.lastEventType) ? this.lastEventType : 0)).intValue() > 1 ? " events." : " event.");
    }

    /**
     * Speeding comes first, so its joiner depends on how many phrases follow: none writes no
     * joiner, exactly one (the XOR) writes " and ", and both write ", ", giving e.g. "3 speeding,
     * 2 distracted driving and 1 sudden braking".
     */
    private void appendSpeeding(StringBuilder builder) {
        if (eventCounts.get(3).intValue() > 0) {
            this.lastEventType = 3;
            boolean hasBraking = true;
            if (eventCounts.get(102105106).intValue() == 0 && eventCounts.get(1).intValue() == 0) {
                builder.append(eventCounts.get(3) + " speeding");
                return;
            }
            boolean hasDistracted = eventCounts.get(102105106).intValue() != 0;
            if (eventCounts.get(1).intValue() == 0) {
                hasBraking = false;
            }
            if (hasDistracted ^ hasBraking) {
                builder.append(eventCounts.get(3) + " speeding and ");
                return;
            }
            builder.append(eventCounts.get(3) + " speeding, ");
        }
    }

    public String buildSummary() {
        // Key 0 is the total. Example: {0:4, 1:0, 3:2, 102105106:2} gives "You had 2 speeding and
        // 2 distracted driving events.".
        if (eventCounts.get(0).intValue() == 0) {
            return "No events on this trip";
        }
        StringBuilder builder = new StringBuilder();
        appendPrefix(builder);
        appendSpeeding(builder);
        appendDistracted(builder);
        appendSuddenBraking(builder);
        appendEventSuffix(builder);
        return builder.toString();
    }

    /**
     * The fragment calls this only after its views are found, because both view callbacks write to
     * those views.
     */
    public void refresh() {
        this.view.setSummaryText(buildSummary());
        this.view.showEventIcons(eventCounts);
    }
}

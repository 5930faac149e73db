/*
 * Gives a TripDetailsFragment its SummaryBuilder by assigning the fragment's summaryBuilder field
 * directly.
 */
package app.tripdetails;

public final class SummaryBuilderBinder {
    public static void setSummaryBuilder(TripDetailsFragment tripDetailsFragment, SummaryBuilder summaryBuilder) {
        tripDetailsFragment.summaryBuilder = summaryBuilder;
    }
}

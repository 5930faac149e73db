/*
 * Gives a CardDetailsSheet its StreaksAnalogueRecorder by assigning the sheet's drawerPresenter
 * field directly.
 */
package app.binding;

public final class ReportHolderBinder {
    public static void bindHolder(CardDetailsSheet cardDetailsSheet, StreaksAnalogueRecorder streaksAnalogueRecorder) {
        cardDetailsSheet.drawerPresenter = streaksAnalogueRecorder;
    }
}

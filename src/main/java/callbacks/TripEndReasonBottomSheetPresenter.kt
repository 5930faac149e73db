/*
 * Maps a trip end reason code to a single ActionCallbacks call on the attached view. Codes 0, 1, 2
 * and 41 each select their own callback, 4 and 7 share one, and any other code calls nothing.
 */
package callbacks

class TripEndReasonBottomSheetPresenter {

    /**
     * Set by attachView, and showReasonView throws if it is called first.
     */
    private lateinit var tripEndReasonBottomSheetViewInterface: ActionCallbacks

    fun attachView(tripEndReasonBottomSheetViewInterface: ActionCallbacks) {
        this.tripEndReasonBottomSheetViewInterface = tripEndReasonBottomSheetViewInterface
    }

    // hides the section that belongs to the given trip end reason code
    fun showReasonView(tripEndReason: Int) {
        when (tripEndReason) {
            0 -> {
                tripEndReasonBottomSheetViewInterface.onSecondaryAction()
            }

            1 -> {
                tripEndReasonBottomSheetViewInterface.onExit()
            }

            2 -> {
                tripEndReasonBottomSheetViewInterface.onWarning()
            }

            // Codes 4 and 7 both lead to the primary action section.
            4, 7 -> {
                tripEndReasonBottomSheetViewInterface.onPrimaryAction()
            }

            41 -> {
                tripEndReasonBottomSheetViewInterface.onQueryResult()
            }
        }
    }
}
